package sprite;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import adapter.TaggedAdapter;
import app.render.Matrix4;
import transform.SpriteTransform;

/** A textured quad of width x height world units, placed by a SpriteTransform. */
public class SkyLayer {
    public int textureId;
    public float width;
    public float height;
    public final SpriteState animation;
    protected final SpriteShader shader;
    protected Matrix4 projection;

    protected SkyLayer(TaggedAdapter loader, float width, float height) {
        this.width = width;
        this.height = height;
        this.shader = SpriteShader.forLoader(loader);
        this.animation = new SpriteState(SpriteShader.createQuad(width, height));
    }

    public SkyLayer(TaggedAdapter loader, int resId, float width, float height) {
        this(loader, width, height);
        textureId = loader.loadTextureResource(resId);
    }

    /** The flag is accepted as the callers pass it (always 0); it changes nothing. */
    public SkyLayer(TaggedAdapter loader, int resId, float width, float height, int flag) {
        this(loader, resId, width, height);
    }

    /** Uploads the bitmap (and recycles it). */
    public SkyLayer(TaggedAdapter loader, Bitmap bitmap, float width, float height) {
        this(loader, width, height);
        textureId = TaggedAdapter.loadTexture(bitmap, true);
    }

    /** Sets the projection the sprite is drawn with. */
    public void draw(Matrix4 projection) {
        this.projection = projection;
    }

    /**
     * Draws the quad at transform, seen from the camera position eye, keeping only what lies on
     * the positive side of clipPlane (a, b, c, d: a x + b y + c z + d >= 0). Each frame the sprite
     * turns about the viewer by animation.turnRate degrees per second.
     */
    public void draw(SpriteTransform transform, Matrix4 eye, float[] clipPlane) {
        float seconds = animation.frameSeconds();
        animation.rotation += animation.turnRate * seconds;
        advance(transform, seconds);
        if (transform == null || projection == null || eye == null) {
            return;
        }
        shader.draw(animation.mesh, currentTexture(), transform, animation.rotation, projection, eye, clipPlane);
    }

    /** Frame-time step of subclasses (frames, flight). */
    protected void advance(SpriteTransform transform, float seconds) {
    }

    protected int currentTexture() {
        return textureId;
    }

    /** Deletes the texture only; the quad stays for the next texture. */
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
