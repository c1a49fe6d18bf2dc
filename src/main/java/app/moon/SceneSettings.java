/*
 * Plain value holder that createSceneSettings fills to describe how one named scene is drawn.
 */
package app.moon;

public final class SceneSettings {

	public int sceneImageResId;
	public String sceneName;
	public float skyHeightScale;
	public boolean showLighthouse;
	public float flareHeight;
	public float skyWidthRatio;
	public float shipSize;
	public int moonLevel;
	public float sunAltitude;
}
