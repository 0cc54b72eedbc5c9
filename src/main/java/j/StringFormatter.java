package j;

/**
 * String templates of the Kotlin code, joined into one string.
 */
public final class StringFormatter {

    public static String prefixed(String prefix, String value) {
        return prefix + value;
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
