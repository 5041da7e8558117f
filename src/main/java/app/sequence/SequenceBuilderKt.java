/*
 * Turns an iterator into a sequence guarded by ConstrainedOnceSequence, so only the first
 * iterator() call succeeds and a second one throws IllegalStateException.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.sequences.ConstrainedOnceSequence;

public class SequenceBuilderKt {

    /**
     * Wraps the iterator in a sequence that can be iterated only once.
     */
    public static final <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        Sequence<T> sequence = new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // Every call hands out the same iterator, which is why only a single pass is
                // allowed.
                return (Iterator<T>) iterator;
            }
        };
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence<>(sequence) : sequence;
    }
}
