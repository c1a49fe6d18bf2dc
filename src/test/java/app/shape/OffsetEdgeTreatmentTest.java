package app.shape;

import static org.junit.Assert.*;

import org.junit.Test;

public class OffsetEdgeTreatmentTest {
    @Test
    public void nestedWrappersFlattenAndOffsetNeverGoesBelowZero() {
        ThemeChooserDialog four = bounds -> 4f;
        OffsetEdgeTreatment nested = new OffsetEdgeTreatment(2f, new OffsetEdgeTreatment(3f, four));
        assertSame(four, nested.wrapped);
        assertEquals(5f, nested.offset, 0f);
        assertEquals(new OffsetEdgeTreatment(5f, four), nested);
        assertEquals(new OffsetEdgeTreatment(5f, four).hashCode(), nested.hashCode());
        assertEquals(9f, nested.computeEdgeOffset(null), 0f);
        assertEquals(0f, new OffsetEdgeTreatment(-6f, four).computeEdgeOffset(null), 0f);
    }
}
