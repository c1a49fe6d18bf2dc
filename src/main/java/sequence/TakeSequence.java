/*
 * Holds a source sequence and a count, and each iterator call returns a new TakeIterator built
 * from this object.
 */
package sequence;

import iteration.TakeIterator;

import java.util.Iterator;

/**
 * A sequence over another sequence with a non-negative count.
 */
public final class TakeSequence implements Sequence {
    public TakeSequence(Sequence sequence, int count) {
        this.sequence = sequence;
        this.count = count;
        // count is assigned before this check, but a negative value still throws, so no instance
        // with count < 0 is returned; a count of zero is accepted.
        if (count < 0) {
            String message = "count must be non-negative, but was " + count + ".";
            throw new IllegalArgumentException(message);
        }
    }

    public final Sequence sequence;
    public final int count;

    @Override
    public final Iterator iterator() {
        return new TakeIterator(this);
    }
}
