package androidx.lifecycle;

/**
 * Throw helpers of Kotlin's require and check: o rejects an argument, r a state.
 */
public final class a_2 {

    public static void o(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void r(String message) {
        throw new IllegalStateException(message);
    }
}
