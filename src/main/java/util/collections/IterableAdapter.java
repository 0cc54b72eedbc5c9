package util.collections;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import mapview.MapViewSet;
import sequences.ElementSequence;

public final class IterableAdapter implements ElementSequence {
    public final Iterable source;

    public IterableAdapter(MapViewSet source) {
        this.source = source;
    }

    @Override
    @NotNull
    public final Iterator iterator() {
        return source.iterator();
    }
}
