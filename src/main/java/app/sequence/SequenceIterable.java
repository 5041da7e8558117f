/*
 * Adapts a sequence to Iterable so it can drive a for-each loop; each iterator call asks the
 * sequence anew.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterable implements Iterable<Object>, KMappedMarker {

    public final Sequence sequence;

    public SequenceIterable(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
