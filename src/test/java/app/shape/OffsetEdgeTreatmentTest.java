package app.shape;

import static org.junit.Assert.*;

import org.junit.Test;

public class OffsetEdgeTreatmentTest {
    @Test
    public void nestedWrappersFlattenAndOffsetNeverGoesBelowZero() {
        CornerSize four = bounds -> 4f;
        OffsetEdgeTreatment nested = new OffsetEdgeTreatment(2f, new OffsetEdgeTreatment(3f, four));
        assertSame(four, nested.wrapped);
        assertEquals(5f, nested.offset, 0f);
        assertEquals(new OffsetEdgeTreatment(5f, four), nested);
        assertEquals(new OffsetEdgeTreatment(5f, four).hashCode(), nested.hashCode());
        assertEquals(9f, nested.getCornerSize(null), 0f);
        assertEquals(0f, new OffsetEdgeTreatment(-6f, four).getCornerSize(null), 0f);
    }
}
