/*
 * Checks that an AdjustedCornerSize wrapped in another flattens to one wrapper around the
 * innermost size, with offset 2 + 3 = 5. Equality and hash code then match a direct build, the
 * size is 4 + 5 = 9, and 4 − 6 clamps to 0.
 */
package app.shape;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdjustedCornerSizeTest {
    @Test
    public void nestedWrappersFlattenAndOffsetNeverGoesBelowZero() {
        CornerSize four = bounds -> 4f;
        AdjustedCornerSize nested = new AdjustedCornerSize(2f, new AdjustedCornerSize(3f, four));
        assertSame(four, nested.wrapped);
        assertEquals(5f, nested.offset, 0f);
        assertEquals(new AdjustedCornerSize(5f, four), nested);
        assertEquals(new AdjustedCornerSize(5f, four).hashCode(), nested.hashCode());
        assertEquals(9f, nested.getCornerSize(null), 0f);
        assertEquals(0f, new AdjustedCornerSize(-6f, four).getCornerSize(null), 0f);
    }
}
