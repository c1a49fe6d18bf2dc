/*
 * Drives a GLSurfaceView by handing each frame to a SkyRenderer scene chosen from AppUtils
 * preferences. RealMoonSky is used when realMoonPosition is on, themeMode is 2 and moonPhase is
 * not 4; DaySky is used otherwise. onSurfaceCreated sets GL state and makes the first scene.
 * onSurfaceChanged rebuilds the scene only when one of those settings crosses a deciding value,
 * then passes a new perspective projection to drawScene.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.moon.util.AppUtils;
import transform.SpriteTransform;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SceneRenderer implements GLSurfaceView.Renderer {

	/**
	 * The last fields hold the settings the current scene was chosen with, compared on each
	 * surface change.
	 */
	public int lastThemeMode;
	public boolean lastRealMoonPosition;
	public int lastMoonPhase;
	public SkyRenderer scene;
	public final Context context;

	public SceneRenderer(Context context) {
		this.context = context;
	}

	/**
	 * Only a DaySky at a night angle, with wasSkyEnabled clear, gets a new move. From location 0
	 * the moon heads toward moonLowY at speed -2. From location 1 it heads toward moonHighY at
	 * speed +2. DaySky.onDrawFrame then moves it and flips the location when the move ends.
	 */
	public final void startMoonMove() {

		SkyRenderer scene = this.scene;
		if (scene instanceof DaySky) {
			DaySky skyScene = (DaySky) scene;
			if (SkyRenderer.isNightAngle(skyScene.moonPhaseAngle) && !skyScene.wasSkyEnabled) {
				if (AppUtils.moonLocation == 0) {
					SpriteTransform moonState = skyScene.moonTransform;
					moonState.target = skyScene.moonLowY;
					moonState.speed = -2.0f;
				} else if (AppUtils.moonLocation == 1) {
					SpriteTransform moonState = skyScene.moonTransform;
					moonState.target = skyScene.moonHighY;
					moonState.speed = 2.0f;
				}
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// scene is set by onSurfaceCreated, which GLSurfaceView calls before the first frame.
		scene.onDrawFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		AppUtils.loadPreferences(context);
		// && binds tighter than ||, so the scene changes when realMoonPosition flips, when
		// themeMode moves to or from 2, or when moonPhase moves to or from 4. A themeMode change
		// from 1 to 0 keeps the scene.
		boolean changed = lastRealMoonPosition != AppUtils.realMoonPosition
				|| lastThemeMode != AppUtils.themeMode
				&& (lastThemeMode == 2 || AppUtils.themeMode == 2)
				|| lastMoonPhase != AppUtils.moonPhase
				&& (lastMoonPhase == 4 || AppUtils.moonPhase == 4);

		if (changed) {
			if (AppUtils.realMoonPosition && AppUtils.themeMode == 2 && AppUtils.moonPhase != 4) {
				scene = new RealMoonSky();
			} else {
				scene = new DaySky();
			}

			scene.initialize(context);
		}

		GLES20.glViewport(0, 0, width, height);
		// Perspective projection: 50 degree vertical field of view, near 0.1, far 1000
		Matrix4 projection = new Matrix4();
		// focal is 1 / tan 25°, about 2.1445. Dividing it by width / height, a 1080 × 1920 surface
		// gives about 3.81.
		float focal = (float) (1.0 / Math.tan(Math.toRadians(25.0F)));
		projection.setElement(focal / ((float) width / height), 0, 0);
		projection.setElement(focal, 1, 1);
		// -1.0002 and -0.20002 come from near 0.1 and far 1000, as (far + near) / (near − far) and
		// 2 × far × near / (near − far).
		projection.setElement(-1.0001999F, 2, 2);
		projection.setElement(-1.0F, 2, 3);
		projection.setElement(-0.20002F, 3, 2);
		projection.setElement(0.0F, 3, 3);
		scene.drawScene(width, height, projection);

		// The stored settings are updated only after the scene has been drawn with the new values.
		if (lastRealMoonPosition != AppUtils.realMoonPosition) {
			lastRealMoonPosition = AppUtils.realMoonPosition;
		}

		if (lastThemeMode != AppUtils.themeMode) {
			lastThemeMode = AppUtils.themeMode;
		}

		if (lastMoonPhase != AppUtils.moonPhase) {
			lastMoonPhase = AppUtils.moonPhase;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The clear colour is set after the first clear, so that clear uses the context's earlier
		// colour.
		GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1f);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		AppUtils.loadPreferences(context);
		lastRealMoonPosition = AppUtils.realMoonPosition;
		lastThemeMode = AppUtils.themeMode;
		lastMoonPhase = AppUtils.moonPhase;
		if (AppUtils.realMoonPosition && AppUtils.themeMode == 2 && AppUtils.moonPhase != 4) {
			scene = new RealMoonSky();
		} else {
			scene = new DaySky();
		}

		scene.initialize(context);
	}
}
