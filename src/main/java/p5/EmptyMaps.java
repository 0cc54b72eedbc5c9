/*
 * Holds one shared, immutable empty map that callers reuse.
 */
package p5;

import java.util.Collections;
import java.util.Map;

/**
 * Kotlin's emptyMap.
 */
public final class EmptyMaps {

    public static final Map INSTANCE = Collections.emptyMap();
}
