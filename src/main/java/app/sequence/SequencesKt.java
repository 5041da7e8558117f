/*
 * Helper functions over sequences: map wraps a sequence in a lazy MappingSequence, and
 * toCollection drains a sequence into a collection the caller supplies.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import app.function.Func1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;

public final class SequencesKt extends SequenceBuilderKt {

    public static final <T, R> Sequence<R> map(Sequence<? extends T> sequence, Func1<? super T, ? extends R> transform) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return new MappingSequence<>(sequence, transform);
    }

    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> sequence, C destination) {
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            // Every element is passed to add, so a Set destination drops duplicates while a list
            // keeps them; the same destination object is returned.
            destination.add(it.next());
        }
        return destination;
    }
}
