package p5;

import java.util.Arrays;
import java.util.List;

/**
 * Kotlin's listOf: a fixed-size list of the elements.
 */
public final class ListUtils {

    public static List of(Object[] elements) {
        return Arrays.asList(elements);
    }
}
