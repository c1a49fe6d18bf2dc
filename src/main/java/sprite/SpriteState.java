package sprite;

import android.opengl.GLES30;

import app.render.SkyRenderer;
import gl.Mesh;

/**
 * A sprite's GL quad and its turn about the viewer: rotation (degrees) grows by turnRate degrees
 * per second of frame time.
 */
public final class SpriteState {
    public final Mesh mesh;
    public float rotation;
    public float turnRate;
    private long frameStamp = -1L;

    SpriteState(Mesh mesh) {
        this.mesh = mesh;
    }

    /**
     * Seconds of the last frame (SkyRenderer.timeScale) the first time it is asked in a frame, 0
     * on later draws in the same frame (the offscreen passes draw some sprites twice).
     */
    float frameSeconds() {
        if (frameStamp == SkyRenderer.initTimeMs) {
            return 0f;
        }
        frameStamp = SkyRenderer.initTimeMs;
        return SkyRenderer.timeScale;
    }

    /** Deletes the quad's vertex array. */
    public void release() {
        GLES30.glDeleteVertexArrays(1, new int[]{mesh.vaoId}, 0);
    }
}
