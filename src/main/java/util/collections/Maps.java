/*
 * Turns Pair values into maps, choosing the map kind by count. mapOf copies its array into a list
 * for pairsToMap, which fills larger maps through putAllPairs.
 */
package util.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.result.Pair;
import app.internal.ObjectChecks;

public class Maps extends Rc4Cipher {
    @NotNull
    public static final Map mapOf(@NotNull Pair[] pairs) {
        return pairsToMap(new ArrayList(Arrays.asList(pairs)));
    }

    /**
     * Size 0 gives Collections.emptyMap and size 1 gives a singletonMap, both immutable. Larger
     * inputs give a LinkedHashMap that keeps pair order and is presized by capacityFor. With
     * duplicate keys, the later pair's value wins.
     */
    @NotNull
    public static final Map pairsToMap(@NotNull ArrayList pairs) {
        Map map;
        switch (pairs.size()) {
            case 0:
                map = Collections.emptyMap();
                break;
            case 1:
                Pair pair = (Pair) pairs.get(0);
                ObjectChecks.checkParameterNotNull("pair", pair);
                map = Collections.singletonMap(pair.first, pair.second);
                ObjectChecks.checkValueNotNull("singletonMap(pair.first, pair.second)", map);
                break;
            default:
                LinkedHashMap destination = new LinkedHashMap(capacityFor(pairs.size()));
                map = destination;
                putAllPairs(pairs, destination);
                break;
        }
        return map;
    }

    public static final void putAllPairs(@NotNull ArrayList pairs, @NotNull LinkedHashMap destination) {
        Iterator iterator = pairs.iterator();

        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();
            destination.put(pair.first, pair.second);
        }
    }
}
