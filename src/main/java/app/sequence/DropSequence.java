/*
 * A lazy sequence that yields the elements of another sequence after skipping a fixed count of
 * them. Nothing is skipped until an iterator is first queried, and each iterator call starts a
 * fresh pass over the source.
 */
package app.sequence;

import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class DropSequence<T> implements Sequence<T>, DropTakeSequence<T> {

    public final int count;
    public final Sequence<T> sequence;

    public DropSequence(Sequence<? extends T> sequence, int dropCount) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequence = (Sequence<T>) sequence;
        this.count = dropCount;
        if (!(this.count >= 0)) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + this.count + '.').toString());
        }
    }

    @Override
    public Sequence<T> drop(int n) {
        int newCount = this.count + n;
        // Chained drops add their counts, so drop(2) followed by drop(3) skips 5 elements of the
        // source; if the sum overflows int and turns negative, this sequence is wrapped instead of
        // merged.
        if (newCount < 0) {
            return new DropSequence<>(this, n);
        }
        return new DropSequence<>(this.sequence, newCount);
    }

    @Override
    public Iterator<T> iterator() {
        return new DropIterator(this);
    }

    /**
     * Iterator that skips the first {@code count} elements before handing out the rest.
     */
    private final class DropIterator implements Iterator<T>, KMappedMarker {

        private final Iterator<T> iterator;
        private int left;

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        DropIterator(DropSequence<T> drop) {
            this.iterator = drop.sequence.iterator();
            this.left = drop.count;
        }

        /**
         * Skipping stops early when the source runs out, so with elements a and b and a count of
         * 5, hasNext returns false.
         */
        public final void drop() {
            while (this.left > 0 && this.iterator.hasNext()) {
                this.iterator.next();
                this.left--;
            }
        }

        @Override
        public boolean hasNext() {
            // Both hasNext and next skip first, so whichever is called first does the skipping;
            // after that, left is 0 or the source is exhausted.
            drop();
            return this.iterator.hasNext();
        }

        @Override
        public T next() {
            drop();
            return this.iterator.next();
        }
    }
}
