package i6;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Kotlin's Charsets: UTF-8 for text, US-ASCII for PEM.
 */
public final class Charsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    public static final Charset US_ASCII = StandardCharsets.US_ASCII;
}
