/*
 * Scans the iterable in order and stops at the first item that ObjectChecks.areEqual matches; an
 * empty iterable gives false.
 */
package p5;

import app.internal.ObjectChecks;

/**
 * Kotlin's Iterable.contains, null-safe.
 */
public final class CollectionUtils {

    public static boolean contains(Iterable iterable, Object element) {
        for (Object item : iterable) {
            if (ObjectChecks.areEqual(item, element)) {
                return true;
            }
        }
        return false;
    }
}
