package i6;

/**
 * Kotlin's isBlank and trim for a CharSequence.
 */
public final class TextUtils {

    public static boolean isBlank(CharSequence text) {
        return text.toString().trim().isEmpty();
    }

    public static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }
}
