package i6;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Kotlin's Charsets: UTF-8 for text, US-ASCII for PEM.
 */
public final class Charsets {

    public static final Charset PRIMARY = StandardCharsets.UTF_8;

    public static final Charset SECONDARY = StandardCharsets.US_ASCII;
}
