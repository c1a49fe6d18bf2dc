package transform;

import app.moon.util.AppUtils;
import app.render.Matrix4;

/**
 * Where a sprite stands: position, scale, in-plane turn and the motion values the renderer
 * animates it with.
 */
public final class SpriteTransform {
    /** Position x, y, z in world units. */
    public final float[] position;
    /** Scale of the sprite's quad. */
    public float size;
    /** Vertical speed, units per second. */
    public float speed;
    /** The y the vertical move heads for. */
    public float target;
    /** Turn of the sprite in its own plane, degrees. */
    public float heading;
    /** Phase on the circle a jumping sprite runs round its position, degrees. */
    public float baseAngle;
    /** Radius of that circle; 0 leaves the sprite at its position. */
    public float orbit;
    /** Model matrix, rebuilt by updateTransform before each draw. */
    public final Matrix4 model = new Matrix4();

    public SpriteTransform() {
        this(new float[]{0f, 0f, 0f}, 1f);
    }

    /** A jumping sprite (the dolphins): it circles 1.5 units round pos, so only the top of the
     * circle shows above the water. */
    public SpriteTransform(float[] pos) {
        this(pos, 0.02f);
        orbit = 1.5f;
    }

    public SpriteTransform(float[] pos, float size) {
        this.position = new float[]{pos[0], pos[1], pos[2]};
        this.size = size;
    }

    public void setX(float x) {
        position[0] = x;
    }

    public void setY(float y) {
        position[1] = y;
    }

    public void setZ(float z) {
        position[2] = z;
    }

    public void rotate(float angle) {
        baseAngle = angle;
    }

    /** model = translate(position) * rotateZ(heading) * translate(0, orbit, 0) * scale(size). */
    public void updateTransform() {
        AppUtils.applyMatrixTransform(model, position, heading, 1f);
        model.translate(0f, orbit, 0f);
        Matrix4 scale = new Matrix4();
        scale.elements[0] = size;
        scale.elements[5] = size;
        scale.elements[10] = size;
        model.multiply(scale);
    }
}
