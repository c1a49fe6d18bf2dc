/*
 * Drives an animated flying sprite. The constructor loads each frame resource as a texture into a
 * private SpriteAnimation subclass, and draw and release delegate to it. On each draw, the
 * subclass first steps the flapping phase through its superclass and then moves the transform by
 * speed and drift multiplied by the elapsed seconds. It reads the enclosing instance's fields, so
 * a change to height takes effect on the next draw.
 */
package sprite;

import adapter.TaggedAdapter;
import app.render.Matrix4;
import com.selverel.moonwallpaper.R;
import transform.SpriteTransform;

/**
 * A flying sprite: flaps through its frames and moves its SpriteTransform by speed units per second
 * in x and by height units per second in y (a small drift up or down).
 */
public class BirdLayer {
    public final float speed;
    /** Vertical drift, units per second. */
    public float height;
    public final SpriteState animation;
    private final SpriteAnimation frames;

    public BirdLayer(TaggedAdapter loader, float speed) {
        // The default bird has two frames on a 64 by 32 quad and flaps at 6 frames per second.
        this(loader, speed, new int[]{R.drawable.bird_frame_0, R.drawable.bird_frame_1}, 64f, 32f, 6f);
    }

    /**
     * The height parameter is the quad size; the drift field of the same name keeps its default of
     * 0 until it is set.
     */
    protected BirdLayer(TaggedAdapter loader, float speed, int[] frameResIds, float width, float height,
                        float framesPerSecond) {
        this.speed = speed;
        frames = new FlyingFrames(loader, width, height, framesPerSecond);
        frames.frameCount = frameResIds.length;
        frames.frameIds = new int[frameResIds.length];
        for (int i = 0; i < frameResIds.length; i++) {
            frames.frameIds[i] = loader.loadTextureResource(frameResIds[i]);
        }
        animation = frames.animation;
    }

    public void draw(Matrix4 projection) {
        frames.draw(projection);
    }

    public void draw(SpriteTransform transform, Matrix4 eye, float[] clipPlane) {
        frames.draw(transform, eye, clipPlane);
    }

    public void release() {
        frames.release();
    }

    private final class FlyingFrames extends SpriteAnimation {
        FlyingFrames(TaggedAdapter loader, float width, float height, float framesPerSecond) {
            super(loader, width, height, 0f, framesPerSecond);
        }

        @Override
        protected void advance(SpriteTransform transform, float seconds) {
            super.advance(transform, seconds);
            if (transform != null) {
                transform.setX(transform.position[0] + speed * seconds);
                // The qualifier selects the outer drift field; a plain height would resolve to the
                // quad height inherited from SkyLayer.
                transform.setY(transform.position[1] + BirdLayer.this.height * seconds);
            }
        }
    }
}
