// Stand-in for Material's CornerSize: a size computed from the shape's bounds.
package app.shape;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF bounds);
}
