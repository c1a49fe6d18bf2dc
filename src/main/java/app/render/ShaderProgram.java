/*
 * Wraps one GLES20 program built from vertex and fragment source. The constructor compiles and
 * attaches both shaders, lets the subclass bind attributes, links and validates, then lets the
 * subclass fetch uniform locations. start makes the program current for draws and uniform loads,
 * and cleanup deletes the program and its shaders.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ShaderProgram {

	public final int fragmentShaderId;
	public final int programId;
	public final int vertexShaderId;

	public ShaderProgram(String vertexCode, String fragmentCode) {
		vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexCode);
		fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);
		programId = GLES20.glCreateProgram();
		GLES20.glAttachShader(programId, vertexShaderId);
		GLES20.glAttachShader(programId, fragmentShaderId);
		// bindAttributes runs before linking because attribute bindings take effect at link time,
		// and getUniformLocations runs after, once locations exist. Both run from this
		// constructor, before the subclass's field initializers.
		bindAttributes();
		GLES20.glLinkProgram(programId);
		GLES20.glValidateProgram(programId);
		getUniformLocations();
		ByteBuffer.allocateDirect(64)
				.order(ByteOrder.nativeOrder());
	}

	public abstract void bindAttributes();

	public final void cleanup() {
		// The program is unbound before its shaders and the program itself are deleted.
		GLES20.glUseProgram(0);
		GLES20.glDetachShader(programId, vertexShaderId);
		GLES20.glDetachShader(programId, fragmentShaderId);
		GLES20.glDeleteShader(vertexShaderId);
		GLES20.glDeleteShader(fragmentShaderId);
		GLES20.glDeleteProgram(programId);
	}

	public abstract void getUniformLocations();

	public static void loadMatrix(int location, float[] matrix) {
		// Uploads one column-major 4×4 matrix to the program made current by start.
		GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
	}

	public static int compileShader(int type, String source) {
		int shaderId = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shaderId, source);
		GLES20.glCompileShader(shaderId);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shaderId,
				GLES20.GL_COMPILE_STATUS,
				status, 0);
		// On a failed compile the shader is deleted and its log is thrown, so no program is
		// linked without it.
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shaderId);
			GLES20.glDeleteShader(shaderId);
			throw new RuntimeException("Could not compile shader " + type + ": " + log);
		}

		return shaderId;
	}

	public final void start() {
		GLES20.glUseProgram(programId);
	}
}
