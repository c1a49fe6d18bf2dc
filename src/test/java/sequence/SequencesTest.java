/*
 * Tests TakeSequence and FilteringSequence over a fixed source of 1 to 5, draining each result
 * through its iterator into a list.
 */
package sequence;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SequencesTest {
    /**
     * Each call builds a fresh iterator, so every sequence under test restarts from 1.
     */
    private static final Sequence SOURCE = () -> Arrays.asList(1, 2, 3, 4, 5).iterator();

    private static List<Object> list(Sequence s) {
        List<Object> out = new ArrayList<>();
        s.iterator().forEachRemaining(out::add);
        return out;
    }

    @Test
    public void takeYieldsFirstCountItemsAndRefusesNegativeCount() {
        assertEquals(Arrays.asList(1, 2, 3), list(new TakeSequence(SOURCE, 3)));
        assertEquals(Arrays.asList(), list(new TakeSequence(SOURCE, 0)));
        // A count above the source size, 9 against 5 items, yields the whole source without error.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), list(new TakeSequence(SOURCE, 9)));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new TakeSequence(SOURCE, -1));
        assertEquals("count must be non-negative, but was -1.", e.getMessage());
    }

    @Test
    public void filteringYieldsItemsWhosePredicateEqualsSendWhen() {
        // With sendWhen true only the evens 2 and 4 pass; with false the same predicate keeps 1, 3
        // and 5.
        assertEquals(Arrays.asList(2, 4), list(new FilteringSequence(SOURCE, true, i -> (Integer) i % 2 == 0)));
        assertEquals(Arrays.asList(1, 3, 5), list(new FilteringSequence(SOURCE, false, i -> (Integer) i % 2 == 0)));
    }
}
