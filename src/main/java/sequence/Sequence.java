package sequence;

import java.util.Iterator;

/**
 * Sequence that returns values through its iterator.
 */
public interface Sequence {
    /**
     * Returns an iterator over the values of the sequence.
     */
    Iterator iterator();
}
