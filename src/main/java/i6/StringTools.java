package i6;

/**
 * Kotlin's String.replace: every occurrence, taken literally.
 */
public final class StringTools {

    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}
