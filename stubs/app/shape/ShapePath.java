// Stand-in for Material's ShapePath: a path that starts on the y axis, with its shadow angles and end point.
package app.shape;

import android.graphics.Path;

public class ShapePath {
    public final Path path = new Path();
    public float endX;
    public float endY;
    public float startShadowAngle;
    public float shadowSweepAngle;

    public void reset(float startY, float startShadowAngle, float shadowSweepAngle) {
        path.reset();
        path.moveTo(0f, startY);
        endX = 0f;
        endY = startY;
        this.startShadowAngle = startShadowAngle;
        this.shadowSweepAngle = shadowSweepAngle;
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        endX = x;
        endY = y;
    }
}
