/*
 * Adds frame flipping to a sprite quad. advance moves a fractional phase forward by
 * framesPerSecond times the elapsed seconds and wraps it at frameCount, and currentTexture shows
 * the frame whose index is the integer part of the phase.
 */
package sprite;

import android.opengl.GLES20;

import adapter.TaggedAdapter;
import transform.SpriteTransform;

/** A SkyLayer that shows frameIds in turn, framesPerSecond frames per second of frame time. */
public class SpriteAnimation extends SkyLayer {
    public int frameCount;
    public int[] frameIds;
    /** Current frame position, in frames. */
    public float phase;
    public final float framesPerSecond;

    public SpriteAnimation(TaggedAdapter loader, float width, float height, float phase, float framesPerSecond) {
        super(loader, width, height);
        this.phase = phase;
        this.framesPerSecond = framesPerSecond;
    }

    @Override
    protected void advance(SpriteTransform transform, float seconds) {
        if (frameCount > 0) {
            // For example, phase 1.8 at 6 fps over 0.1 s gives 2.4, which wraps to 0.4 when there
            // are two frames.
            phase = (phase + framesPerSecond * seconds) % frameCount;
        }
    }

    @Override
    protected int currentTexture() {
        if (frameIds == null || frameCount <= 0) {
            return textureId;
        }
        // The clamp keeps the index in range if phase was left at or above frameCount.
        return frameIds[Math.min((int) phase, frameCount - 1)];
    }

    /** Deletes every frame's texture. */
    @Override
    public void release() {
        if (frameIds != null) {
            GLES20.glDeleteTextures(frameIds.length, frameIds, 0);
        }
        super.release();
    }
}
