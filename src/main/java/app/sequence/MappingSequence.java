/*
 * A lazy sequence that applies a transform to each element of another sequence as it is read; each
 * iterator opens a new iterator on the source, and the transform runs again on every pass.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import app.function.Func1;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class MappingSequence<T, R> implements Sequence<R> {

    public final Sequence<T> sequence;
    public final Func1<T, R> transform;

    public MappingSequence(Sequence<? extends T> sequence, Func1<? super T, ? extends R> transform) {
        this.sequence = (Sequence<T>) sequence;
        this.transform = (Func1<T, R>) transform;
    }

    @Override
    public Iterator<R> iterator() {
        return new MappingIterator();
    }

    private final class MappingIterator implements Iterator<R>, KMappedMarker {

        private final Iterator<T> iterator;

        MappingIterator() {
            this.iterator = MappingSequence.this.sequence.iterator();
        }

        @Override
        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        @Override
        public R next() {
            // The transform runs once per next call and its result is not stored; an exhausted
            // source makes next fail as the source iterator does.
            return MappingSequence.this.transform.apply(this.iterator.next());
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
