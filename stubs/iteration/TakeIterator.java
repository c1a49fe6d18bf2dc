// Stand-in for Kotlin's TakeSequence iterator: yields at most the first count items of the source.
package iteration;

import java.util.Iterator;
import java.util.NoSuchElementException;

import sequence.TakeSequence;

public final class TakeIterator implements Iterator {
    private final Iterator source;
    private int left;

    public TakeIterator(TakeSequence sequence) {
        this.source = sequence.sequence.iterator();
        this.left = sequence.count;
    }

    @Override
    public boolean hasNext() {
        return left > 0 && source.hasNext();
    }

    @Override
    public Object next() {
        if (left == 0) {
            throw new NoSuchElementException();
        }
        left--;
        return source.next();
    }
}
