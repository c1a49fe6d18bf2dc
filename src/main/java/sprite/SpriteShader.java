/*
 * Compiles a GL ES 3.0 sprite program that places quad vertices with model, view and projection
 * matrices. It computes each vertex's signed distance to a plane so that fragments can be clipped,
 * and it samples one texture with alpha blending. One static instance is shared and rebuilt when a
 * different loader asks for it. draw builds the model matrix, loads the uniforms, binds the
 * texture and vertex array, and issues an indexed triangle draw; it then disables blending and
 * unbinds the program.
 */
package sprite;

import android.opengl.GLES20;

import adapter.TaggedAdapter;
import app.moon.util.AppUtils;
import app.render.Matrix4;
import app.render.ShaderProgram;
import gl.Mesh;
import transform.SpriteTransform;

/**
 * Draws textured quads. Fragments on the negative side of the clip plane, and fully transparent
 * ones, are dropped (GLES has no user clip planes).
 */
public final class SpriteShader extends ShaderProgram {

    private static final String VERTEX = "#version 300 es\n"
            + "in vec3 position;\nin vec2 texCoords;\n"
            + "uniform mat4 projectionMatrix;\nuniform mat4 viewMatrix;\nuniform mat4 modelMatrix;\n"
            + "uniform vec4 plane;\nout vec2 uv;\nout float clipDistance;\n"
            + "void main(void) {\n"
            + "    vec4 worldPosition = modelMatrix * vec4(position, 1.0);\n"
            + "    clipDistance = dot(worldPosition, plane);\n"
            + "    gl_Position = projectionMatrix * viewMatrix * worldPosition;\n"
            + "    uv = texCoords;\n}";
    private static final String FRAGMENT = "#version 300 es\n"
            + "precision mediump float;\nin vec2 uv;\nin float clipDistance;\n"
            + "uniform sampler2D spriteTexture;\nout vec4 fragmentColor;\n"
            + "void main(void) {\n"
            + "    if (clipDistance < 0.0) discard;\n"
            + "    vec4 color = texture(spriteTexture, uv);\n"
            + "    if (color.a < 0.01) discard;\n"
            + "    fragmentColor = color;\n}";

    // One program per GL context; each SkyRenderer.initialize makes a new loader in a new context.
    private static TaggedAdapter currentLoader;
    private static SpriteShader current;

    public int projectionMatrixLocation;
    public int viewMatrixLocation;
    public int modelMatrixLocation;
    public int planeLocation;
    public int textureLocation;

    private final Matrix4 model = new Matrix4();

    private SpriteShader() {
        super(VERTEX, FRAGMENT);
        // The sampler uniform can only be set while the program is in use, so the program is
        // started, the sampler is pointed at texture unit 0, and the program is unbound.
        start();
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUseProgram(0);
    }

    static SpriteShader forLoader(TaggedAdapter loader) {
        // Loaders are compared by identity, so the cached program is reused only while callers
        // pass the same loader instance.
        if (current == null || currentLoader != loader) {
            current = new SpriteShader();
            currentLoader = loader;
        }
        return current;
    }

    /** A w x h quad centred on the origin in the xy plane, facing +z. */
    static Mesh createQuad(float w, float h) {
        float x = w / 2f;
        float y = h / 2f;
        // For a 64 by 32 quad the corners sit at plus or minus 32 and 16, listed counter-clockwise
        // from bottom-left. The bottom edge gets v=1, so the image's top row lands on top. The
        // indices form triangles 0-1-2 and 2-3-0.
        return TaggedAdapter.createMesh(
                new float[]{-x, -y, 0f, x, -y, 0f, x, y, 0f, -x, y, 0f},
                new float[]{0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f},
                new int[]{0, 1, 2, 2, 3, 0});
    }

    @Override
    public void bindAttributes() {
        // Slots 0 and 1 match the attribute arrays enabled in draw.
        GLES20.glBindAttribLocation(programId, 0, "position");
        GLES20.glBindAttribLocation(programId, 1, "texCoords");
    }

    @Override
    public void getUniformLocations() {
        projectionMatrixLocation = GLES20.glGetUniformLocation(programId, "projectionMatrix");
        viewMatrixLocation = GLES20.glGetUniformLocation(programId, "viewMatrix");
        modelMatrixLocation = GLES20.glGetUniformLocation(programId, "modelMatrix");
        planeLocation = GLES20.glGetUniformLocation(programId, "plane");
        textureLocation = GLES20.glGetUniformLocation(programId, "spriteTexture");
    }

    /**
     * model = rotateY(rotationY) * transform.model: the sprite is turned about the viewer's
     * vertical axis; view = translate(-eye).
     */
    void draw(Mesh mesh, int texture, SpriteTransform transform, float rotationY,
              Matrix4 projection, Matrix4 eye, float[] plane) {
        transform.updateTransform();
        model.setIdentity();
        // The rotation sits on the left, so the quad is first placed by transform.model, and that
        // placement is then turned about the world y axis through the origin.
        model.rotate(rotationY, 0f, 1f, 0f);
        model.multiply(transform.model);

        start();
        loadMatrix(projectionMatrixLocation, projection.elements);
        // eye is the camera's own transform, so its inverse is the view matrix.
        loadMatrix(viewMatrixLocation, AppUtils.invertMatrix(eye).elements);
        loadMatrix(modelMatrixLocation, model.elements);
        // The plane is dotted with the homogeneous world position, so w=1 adds d. For example,
        // plane (0,1,0,-2) keeps points with y at or above 2.
        GLES20.glUniform4f(planeLocation, plane[0], plane[1], plane[2], plane[3]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        android.opengl.GLES30.glBindVertexArray(mesh.vaoId);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);
        // vertexCount is the index count, which is 6 for a quad from createQuad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.vertexCount, GLES20.GL_UNSIGNED_INT, 0);
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        android.opengl.GLES30.glBindVertexArray(0);

        // Blending and the program are switched off so that later draws start from the default
        // state.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }
}
