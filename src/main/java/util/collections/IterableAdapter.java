/*
 * Exposes an Iterable as a Kotlin Sequence. Each iterator() call asks the source for a new
 * iterator, so the sequence can be walked as often as the source allows.
 */
package util.collections;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import kotlin.sequences.Sequence;

public final class IterableAdapter implements Sequence {
    public final Iterable source;

    public IterableAdapter(Iterable source) {
        this.source = source;
    }

    @Override
    @NotNull
    public final Iterator iterator() {
        return source.iterator();
    }
}
