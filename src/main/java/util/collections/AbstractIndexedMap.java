/*
 * Base map whose size comes from the subclass's computeSize and whose entry and key sets are
 * MapViewSet views. entrySet and keySet cast this to IndexedMap, so a subclass must also implement
 * IndexedMap or those calls throw ClassCastException.
 */
package util.collections;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;

import kotlin.SinceKotlin;

import mapview.EntrySelector;
import mapview.IndexedMap;
import mapview.KeySelector;
import mapview.MapViewSet;

@SinceKotlin(version = "1.1")
public abstract class AbstractIndexedMap extends AbstractMap {
    public abstract int computeSize();

    @Override // java.util.AbstractMap
    public final Set entrySet() {
        IndexedMap map = (IndexedMap) this;
        return new MapViewSet(map, EntrySelector.INSTANCE);
    }

    @Override // java.util.AbstractMap
    public final Set keySet() {
        IndexedMap map = (IndexedMap) this;
        return new MapViewSet(map, KeySelector.INSTANCE);
    }

    @Override // java.util.AbstractMap
    public final int size() {
        return computeSize();
    }

    /**
     * AbstractMap.values is built on entrySet, so it reads through the same entry view.
     */
    @Override // java.util.AbstractMap
    public final Collection values() {
        return super.values();
    }
}
