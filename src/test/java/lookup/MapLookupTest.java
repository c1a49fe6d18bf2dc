/*
 * Checks that MapLookup returns a map's value by name, gives null for an absent name, and throws
 * ClassCastException when built from a non-map.
 */
package lookup;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;

public class MapLookupTest {
    @Test
    public void getReadsTheMapByName() {
        MapLookup lookup = new MapLookup(Collections.singletonMap("a", 1L));
        assertEquals(1L, lookup.get("a"));
        assertNull(lookup.get("b"));
        assertThrows(ClassCastException.class, () -> new MapLookup("not a map").get("a"));
    }
}
