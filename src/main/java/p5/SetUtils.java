package p5;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Kotlin's setOf: the elements in their given order.
 */
public final class SetUtils {

    public static Set of(Object[] elements) {
        return new LinkedHashSet(Arrays.asList(elements));
    }
}
