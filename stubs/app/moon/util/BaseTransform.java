// Stand-in for Material's CornerTreatment: writes a corner of the given size into a shape path.
package app.moon.util;

import app.shape.TouchInterceptor;

public abstract class BaseTransform {
    public abstract void applyTransform(TouchInterceptor path, float interpolation, float size);
}
