package androidx.lifecycle;

/**
 * Throw helpers of Kotlin's require and check: throwIllegalArgument rejects an argument,
 * throwIllegalState a state.
 */
public final class Preconditions {

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }
}
