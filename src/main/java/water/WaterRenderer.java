/*
 * Draws a water surface as one quad. The constructor loads the dudv texture, assigns the shader's
 * reflection, refraction and dudv samplers to texture units 0, 1 and 2, and builds the quad's
 * vertex array. Each render call loads the view matrix from the camera, advances the wave offset
 * kept in moveFactor, binds the three textures to those same units, and draws the quad with alpha
 * blending on.
 */
package water;

import static android.opengl.GLES20.*;

import android.opengl.GLES30;

import com.google.android.gms.internal.ads.WaterFramebuffers;

import adapter.TaggedAdapter;

import gl.Mesh;

import app.render.Matrix4;
import app.render.ShaderProgram;
import app.render.SkyRenderer;

import scene.Scene;

import app.moon.util.AppUtils;

public final class WaterRenderer {

    public final Mesh quad;
    public final WaterShader shader;
    public final WaterFramebuffers textures;
    public final int dudvTexture;
    public float moveFactor = 0;

    public final Matrix4 modelMatrix = new Matrix4();
    public final Matrix4 viewMatrix = new Matrix4();

    public WaterRenderer(TaggedAdapter loader, WaterShader shader, WaterFramebuffers textures) {
        this.shader = shader;
        this.textures = textures;
        // dudv map texture resource
        this.dudvTexture = loader.loadTextureResource(2131231301);
        // Sampler units are set only once, here, so the glActiveTexture units used in render must
        // stay 0, 1 and 2 in this order.
        shader.start();
        glUniform1i(shader.reflectionTextureLocation, 0);
        glUniform1i(shader.refractionTextureLocation, 1);
        glUniform1i(shader.dudvMapLocation, 2);
        glUseProgram(0);

        int[] vaoId = new int[1];
        GLES30.glGenVertexArrays(1, vaoId, 0);
        GLES30.glBindVertexArray(vaoId[0]);

        int vao = vaoId[0];
        // Quad as two triangles, two coordinates per vertex
        TaggedAdapter.bindVertexAttribute(0, 2, new float[]{
                -1, -1, -1, 1, 1, -1,
                1, -1, -1, 1, 1, 1
        });
        GLES30.glBindVertexArray(0);

        int vertexCount = 6;
        // The quad has six vertices, since the twelve floats above hold two coordinates each.
        quad = new Mesh(vao, vertexCount);
    }

    public final void render(Scene s, Matrix4 camera) {

        Mesh quad = this.quad;
        WaterShader shader = this.shader;
        WaterFramebuffers textures = this.textures;

        shader.start();

        Matrix4 viewMatrix = this.viewMatrix;
        // The view matrix is rebuilt from the camera each frame into the reused field, so no new
        // matrix is allocated per frame.
        AppUtils.applyInverseTransform(viewMatrix, camera);
        ShaderProgram.loadMatrix(shader.viewMatrixLocation, viewMatrix.elements);

        glUniform3f(shader.cameraPositionLocation, camera.elements[0], camera.elements[1], camera.elements[2]);

        // % 1 keeps the offset below 1. With a frame time of 1 s, 0.98 + 0.03 gives 1.01, which
        // becomes 0.01. Java's % keeps the sign, so a negative product stays in (-1, 0].
        moveFactor = (moveFactor + SkyRenderer.timeScale * 0.03F) % 1;

        final float waveStrength = AppUtils.waveStrength;
        final int waveStrengthLocation = shader.waveStrengthLocation;
        final float moveFactor = this.moveFactor;
        glUniform1f(shader.moveFactorLocation, moveFactor);
        glUniform1f(waveStrengthLocation, waveStrength);

        GLES30.glBindVertexArray(quad.vaoId);
        // Attribute 0 matches the "position" binding set in WaterShader.
        glEnableVertexAttribArray(0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textures.reflectionTexture[0]);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textures.refractionTexture[0]);
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, dudvTexture);

        // Blending is on only for this draw and is turned off after it, so later passes are not
        // blended.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        final float[] camPos = {0.0F, 0.0F, 0.0F};
        // The model matrix is rebuilt each frame from the origin and the constants 0 and 60.
        AppUtils.applyMatrixTransform(modelMatrix, camPos, 0.0F, 60.0F);
        ShaderProgram.loadMatrix(shader.modelMatrixLocation, modelMatrix.elements);

        glDrawArrays(GL_TRIANGLES, 0, quad.vertexCount);

        glDisable(GL_BLEND);

        glDisableVertexAttribArray(0);
        GLES30.glBindVertexArray(0);

        glUseProgram(0);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        shader.cleanup();
    }

}
