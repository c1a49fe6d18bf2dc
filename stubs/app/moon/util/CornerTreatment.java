// Stand-in for Material's CornerTreatment: writes a corner of the given size into a shape path.
package app.moon.util;

import app.shape.ShapePath;

public abstract class CornerTreatment {
    public abstract void getCornerPath(ShapePath path, float interpolation, float size);
}
