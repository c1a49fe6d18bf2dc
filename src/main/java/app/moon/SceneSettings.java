package app.moon;

/**
 * Render settings for one scene, filled by SceneButtons.createSceneSettings.
 */
public final class SceneSettings {

	public int sceneImageResId;
	public String sceneName;
	public float scale;
	public boolean animated;
	public float speed;
	public float radius;
	public float intensity;
	public int level;
	/**
	 * Never set by createSceneSettings, so it stays 0.
	 */
	public float brightness;
}
