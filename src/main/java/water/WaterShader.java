/*
 * Holds a water shader program's uniform locations, looked up by name, and binds vertex attribute
 * 0 to "position".
 */
package water;

import static android.opengl.GLES20.glBindAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import app.render.ShaderProgram;

public final class WaterShader extends ShaderProgram {

    /**
     * Each field stays at 0 until getUniformLocations assigns it.
     */
    public int projectionMatrixLocation;
    public int viewMatrixLocation;
    public int modelMatrixLocation;
    public int reflectionTextureLocation;
    public int refractionTextureLocation;
    public int dudvMapLocation;
    public int moveFactorLocation;
    public int cameraPositionLocation;
    public int waveStrengthLocation;

    public WaterShader(String vs, String fs) {
        super(vs, fs);
    }

    @Override
    public final void bindAttributes() {
        // glBindAttribLocation takes effect only at the next link, so this binding counts only if
        // it is made before the program is linked.
        glBindAttribLocation(programId, 0, "position");
    }

    @Override
    public final void getUniformLocations() {
        // Each lookup returns -1 if the linked program has no active uniform of that name, and GL
        // silently ignores uniform calls on location -1.
        final int programId = this.programId;

        projectionMatrixLocation = glGetUniformLocation(programId, "projectionMatrix");
        viewMatrixLocation = glGetUniformLocation(programId, "viewMatrix");
        modelMatrixLocation = glGetUniformLocation(programId, "modelMatrix");
        reflectionTextureLocation = glGetUniformLocation(programId, "reflectionTexture");
        refractionTextureLocation = glGetUniformLocation(programId, "refractionTexture");
        dudvMapLocation = glGetUniformLocation(programId, "dudvMap");
        moveFactorLocation = glGetUniformLocation(programId, "moveFactor");
        cameraPositionLocation = glGetUniformLocation(programId, "cameraPosition");
        waveStrengthLocation = glGetUniformLocation(programId, "waveStrength");
    }

}
