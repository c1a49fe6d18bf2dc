/*
 * Holds a source sequence, a boolean flag and a predicate over elements. Each iterator call builds
 * a new FilteringIterator from this object, so the iterator reads the stored source, flag and
 * predicate.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

/**
 * A sequence over another sequence with a flag and a predicate.
 */
public final class FilteringSequence implements Sequence {
    public FilteringSequence(Sequence sequence, boolean sendWhen, Function1<Object, Boolean> predicate) {
        this.sequence = sequence;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    public final Sequence sequence;
    public final boolean sendWhen;
    public final Function1<Object, Boolean> predicate;

    @Override
    public final Iterator iterator() {
        return new FilteringIterator(this);
    }
}
