package app.moon;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.dialogs.ThemeDialogFragment;
import android.content.Intent;
import androidx.activity.result.ActivityResultLauncher;
import app.settings.ui.ListClickListener;
import app.moon.util.AppUtils;

import com.selverel.moonwallpaper.R;

import java.util.ArrayList;

/**
 * Binds each scene's views and click handlers from a flat table, and builds the render settings
 * for a scene name.
 */
public final class SceneButtons {

	// Six entries per scene: image view id, preview button id, drawable id,
	// extra button id (0 if the scene has none), scene name, drawable id.
	public static final Object[] SCENE_DATA = {
		R.id.scene_sunset, R.id.preview_sunset_button, R.drawable.sunset_preview, 0,          "sunset",    R.drawable.sunset_preview,
		R.id.scene_sunset2, R.id.preview_sunset2_button, R.drawable.sunset2_preview, 0,          "sunset2",   R.drawable.sunset2_thumb,
		R.id.scene_sunset3, R.id.preview_sunset3_button, R.drawable.sunset3_preview, 0,          "sunset3",   R.drawable.sunset3_thumb,
		R.id.scene_sunset4, R.id.preview_sunset4_button, R.drawable.sunset4_preview, 0,          "sunset4",   R.drawable.sunset4_thumb,
		R.id.scene_sunset5, R.id.preview_sunset5_button, R.drawable.sunset5_preview, 0,          "sunset5",   R.drawable.sunset5_thumb,
		R.id.scene_sunset6, R.id.preview_sunset6_button, R.drawable.sunset6_preview, 0,          "sunset6",   R.drawable.sunset6_thumb,
		R.id.scene_sunset7, R.id.preview_sunset7_button, R.drawable.sunset7_preview, 0,          "sunset7",   R.drawable.sunset7_thumb,
		R.id.scene_sunset9, R.id.preview_sunset9_button, R.drawable.sunset9_preview, 0,          "sunset9",   R.drawable.sunset9_thumb,
		R.id.scene_sunset10, R.id.preview_sunset10_button, R.drawable.sunset10_preview, R.id.purchase_sunset10_lock, "sunset10",  R.drawable.sunset10_thumb,
		R.id.scene_sunset11, R.id.preview_sunset11_button, R.drawable.sunset11_preview, R.id.purchase_sunset11_lock, "sunset11",  R.drawable.sunset11_thumb,
		R.id.scene_sunset12, R.id.preview_sunset12_button, R.drawable.sunset12_preview, R.id.purchase_sunset12_lock, "sunset12",  R.drawable.sunset12_thumb,
		R.id.scene_sunset13, R.id.preview_sunset13_button, R.drawable.sunset13_preview, R.id.purchase_sunset13_lock, "sunset13",  R.drawable.sunset13_thumb,
		R.id.scene_sunset14, R.id.preview_sunset14_button, R.drawable.sunset14_preview, R.id.purchase_sunset14_lock, "sunset14",  R.drawable.sunset14_thumb,
		R.id.scene_sunset15, R.id.preview_sunset15_button, R.drawable.sunset15_preview, R.id.purchase_sunset15_lock, "sunset15",  R.drawable.sunset15_thumb,
		R.id.scene_sunset16, R.id.preview_sunset16_button, R.drawable.sunset16_preview, R.id.purchase_sunset16_lock, "sunset16",  R.drawable.sunset16_thumb,
		R.id.scene_sunset18, R.id.preview_sunset18_button, R.drawable.sunset18_preview, R.id.purchase_sunset18_lock, "sunset18",  R.drawable.sunset18_thumb,
		R.id.scene_sunset19, R.id.preview_sunset19_button, R.drawable.sunset19_preview, R.id.purchase_sunset19_lock, "sunset19",  R.drawable.sunset19_thumb,
		R.id.scene_sunset20, R.id.preview_sunset20_button, R.drawable.sunset20_preview, 0,          "sunset20",  R.drawable.sunset20_thumb,
		R.id.scene_sunset21, R.id.preview_sunset21_button, R.drawable.sunset21_preview, 0,          "sunset21",  R.drawable.sunset21_thumb,
		R.id.scene_sunset22, R.id.preview_sunset22_button, R.drawable.sunset22_preview, 0,          "sunset22",  R.drawable.sunset22_thumb,
		R.id.scene_sunset23, R.id.preview_sunset23_button, R.drawable.sunset23_preview, R.id.purchase_sunset23_lock, "sunset23",  R.drawable.sunset23_thumb,
		R.id.scene_sunset24, R.id.preview_sunset24_button, R.drawable.sunset24_preview, R.id.purchase_sunset24_lock, "sunset24",  R.drawable.sunset24_thumb,
		R.id.scene_sunset26, R.id.preview_sunset26_button, R.drawable.sunset26_preview, 0,          "sunset26",  R.drawable.sunset26_thumb,
		R.id.scene_sunset27, R.id.preview_sunset27_button, R.drawable.sunset27_preview, R.id.purchase_sunset27_lock, "sunset27",  R.drawable.sunset27_thumb,
		R.id.scene_sunset28, R.id.preview_sunset28_button, R.drawable.sunset28_preview, R.id.purchase_sunset28_lock, "sunset28",  R.drawable.sunset28_thumb,
		R.id.scene_sunset29, R.id.preview_sunset29_button, R.drawable.sunset29_preview, R.id.purchase_sunset29_lock, "sunset29",  R.drawable.sunset29_thumb,
		R.id.scene_sunset30, R.id.preview_sunset30_button, R.drawable.sunset30_preview, 0,          "sunset30",  R.drawable.sunset30_thumb,
		R.id.scene_sunset31, R.id.preview_sunset31_button, R.drawable.sunset31_preview, 0,          "sunset31",  R.drawable.sunset31_thumb,
		R.id.scene_sunset32, R.id.preview_sunset32_button, R.drawable.sunset32_preview, 0,          "sunset32",  R.drawable.sunset32_thumb,
		R.id.scene_sunset33, R.id.preview_sunset33_button, R.drawable.sunset33_preview, 0,          "sunset33",  R.drawable.sunset33_thumb,
		R.id.scene_sunset34, R.id.preview_sunset34_button, R.drawable.sunset34_preview, 0,          "sunset34",  R.drawable.sunset34_thumb,
		R.id.scene_sunset35, R.id.preview_sunset35_button, R.drawable.sunset35_preview, R.id.purchase_sunset35_lock, "sunset35",  R.drawable.sunset35_thumb,
		R.id.scene_sunset36, R.id.preview_sunset36_button, R.drawable.sunset36_preview, R.id.purchase_sunset36_lock, "sunset36",  R.drawable.sunset36_thumb,
		R.id.scene_sunset37, R.id.preview_sunset37_button, R.drawable.sunset37_preview, R.id.purchase_sunset37_lock, "sunset37",  R.drawable.sunset37_thumb,
		R.id.scene_morning, R.id.preview_morning_button, R.drawable.morning_preview, 0,          "morning",   R.drawable.morning_thumb,
		R.id.scene_twilight, R.id.preview_twilight_button, R.drawable.twilight_preview, 0,          "twilight",  R.drawable.twilight_thumb,
		R.id.scene_twilight2, R.id.preview_twilight2_button, R.drawable.twilight2_preview, 0,          "twilight2", R.drawable.twilight2_thumb,
	};

	public ImageView sceneImage;
	public ImageButton sceneButton;
	public ImageButton sceneExtraButton;
	public String sceneName;

	/**
	 * Returns the last column (a drawable id) of the first row whose name matches, not a position.
	 * Returns 0 when no row matches.
	 */
	public static int thumbnailOfScene(String scene) {
		for (int d = 0; d < SCENE_DATA.length; d += 6) {
			if (SCENE_DATA[d + 4] instanceof String && SCENE_DATA[d + 4].equals(scene))
				return (int) SCENE_DATA[d + 5];
		}
		return 0;
	}

	/**
	 * Starts from defaults and lets each case override them. An unknown name keeps the defaults
	 * and leaves sceneImageResId at 0. A null name throws NullPointerException, because switching
	 * on a null String does.
	 */
	public static SceneSettings createSceneSettings(String sceneName) {
		SceneSettings settings = new SceneSettings();
		settings.skyHeightScale = 1.0f;
		settings.sceneName = sceneName;
		settings.showLighthouse = true;
		settings.flareHeight = 3.0f;
		settings.skyWidthRatio = 1.5878906f;
		settings.shipSize = .06f;
		settings.moonLevel = 0;

		switch (sceneName) {
			case "sunset2":settings.sceneImageResId = R.drawable.sunset2;return settings;
			case "sunset3":settings.sceneImageResId = R.drawable.sunset3;return settings;
			case "sunset4":settings.sceneImageResId = R.drawable.sunset4;return settings;
			case "sunset5":settings.sceneImageResId = R.drawable.sunset5;return settings;
			case "sunset6":settings.sceneImageResId = R.drawable.sunset6;return settings;
			case "sunset7":settings.sceneImageResId = R.drawable.sunset7;return settings;
			// The sunset9 to sunset36 cases turn animation off and mostly raise speed to 8 and
			// level to 1. sunset26 keeps the default speed and level, and sunset29 keeps the
			// default level.
			case "sunset9":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset9;settings.flareHeight=8;settings.skyWidthRatio=3.3085938f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset10":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset10;settings.flareHeight=8;settings.skyWidthRatio=2.9199219f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset11":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset11;settings.flareHeight=8;settings.skyWidthRatio=2.1679688f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset12":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset12;settings.flareHeight=8;settings.skyWidthRatio=3.1660156f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset13":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset13;settings.flareHeight=8;settings.skyWidthRatio=2.0039062f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset14":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset14;settings.flareHeight=8;settings.skyWidthRatio=2.7890625f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset15":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset15;settings.flareHeight=8;settings.skyWidthRatio=3.1347656f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset16":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset16;settings.flareHeight=8;settings.skyWidthRatio=1.9785156f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset18":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset18;settings.flareHeight=8;settings.skyWidthRatio=2.4316406f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset19":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset19;settings.flareHeight=8;settings.skyWidthRatio=2.4492188f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset20":settings.sceneImageResId = R.drawable.sunset20;settings.skyWidthRatio=2.2285156f;return settings;
			case "sunset21":settings.sceneImageResId = R.drawable.sunset21;settings.skyWidthRatio=2.34375f;settings.shipSize=.09f;return settings;
			case "sunset22":settings.sceneImageResId = R.drawable.sunset22;settings.skyWidthRatio=2.5039062f;return settings;
			case "sunset23":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset23;settings.flareHeight=14;settings.skyWidthRatio=2.34375f;settings.shipSize=.11f;settings.moonLevel=2;return settings;
			case "sunset24":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset24;settings.flareHeight=8;settings.skyWidthRatio=2.2207031f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset26":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset26;settings.skyWidthRatio=1.96875f;settings.shipSize=.09f;return settings;
			case "sunset27":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset27;settings.flareHeight=8;settings.skyWidthRatio=2.4453125f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset28":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset28;settings.flareHeight=8;settings.skyWidthRatio=1.5800781f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset29":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset29;settings.flareHeight=8;settings.skyWidthRatio=2.5390625f;settings.shipSize=.11f;return settings;
			case "sunset30":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset30;settings.flareHeight=8;settings.skyWidthRatio=2.2617188f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset31":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset31;settings.flareHeight=8;settings.skyWidthRatio=2.5253906f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset32":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset32;settings.flareHeight=8;settings.skyWidthRatio=2.4179688f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset33":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset33;settings.flareHeight=8;settings.skyWidthRatio=2.1601562f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset34":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset34;settings.flareHeight=8;settings.skyWidthRatio=2.2109375f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset35":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset35;settings.flareHeight=8;settings.skyWidthRatio=2.34375f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset36":settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset36;settings.flareHeight=8;settings.skyWidthRatio=2.1484375f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset37":
				// sunset37 sets level back to 0 explicitly, unlike its neighbours.
				settings.showLighthouse = false;settings.sceneImageResId = R.drawable.sunset37;settings.flareHeight=9f;settings.skyWidthRatio=2.34375f;settings.shipSize=.11f;settings.moonLevel=0;return settings;
			// Only "sunset" and "twilight" use a scale of 1.5 instead of 1.0.
			case "sunset":settings.sceneImageResId = R.drawable.sunset;settings.skyHeightScale = 1.5f;return settings;
			case "twilight2": settings.sceneImageResId = R.drawable.twilight2;return settings;
			case "morning": settings.sceneImageResId = R.drawable.morning;return settings;
			case "twilight": settings.sceneImageResId = R.drawable.twilight;settings.skyHeightScale=1.5f;return settings;
		}
		return settings;
	}

	/**
	 * With a null view, lookups go through the activity and image clicks use ListClickListener.
	 * Otherwise they go to themeDialog.
	 */
	public static void bindScenes(final Activity activity, View v, final ThemeDialogFragment themeDialog, final ArrayList<SceneButtons> 
			sceneButtons, final boolean purchased, final ActivityResultLauncher<Intent> intentStarter) {
		// Cleared first so that binding again does not append a second set of entries.
		sceneButtons.clear();
		if (v != null) {
			for (int d = 0; d < SCENE_DATA.length; d += 6) {
				final SceneButtons data = new SceneButtons();
				// The list is passed to ListClickListener while it is still filling. By the time
				// any click arrives the loop has finished, so it holds every row.
				sceneButtons.add(data);
				data.sceneImage = (ImageView)v.findViewById((int)SCENE_DATA[d]);
				data.sceneButton = (ImageButton)v.findViewById((int)SCENE_DATA[d + 1]);
				// A 0 in the extra-button column means that view is never looked up and the field
				// stays null.
				data.sceneExtraButton = (int)SCENE_DATA[d + 3] == 0 ? null : (ImageButton)v.findViewById((int)SCENE_DATA[d + 3]);
				if (SCENE_DATA[d + 4] instanceof String) data.sceneName = (String)SCENE_DATA[d + 4];
				// Scenes with an extra button are locked until purchased. Their image click opens
				// the purchase flow (mode 0) instead of applying the scene.
				if (data.sceneExtraButton != null && !purchased) {
					data.sceneImage.setOnClickListener(new PayClickListener(activity, v, intentStarter, 0));
				} else data.sceneImage.setOnClickListener(themeDialog);
				// Passes the row's table offset, not its row number. For example, the third row
				// gets 12.
				data.sceneButton.setOnClickListener(new ImagePreviewClickListener(activity, d));
				if (data.sceneExtraButton != null && !purchased) {
					data.sceneExtraButton.setOnClickListener(new PayClickListener(activity, v, intentStarter, 1));
				}
				// Visibility is reset on every bind, so a purchase made since the last bind hides
				// the button. Scenes without an extra button are left untouched.
				if (data.sceneExtraButton != null) {
					if (purchased) {
						data.sceneExtraButton.setVisibility(View.GONE);
					} else data.sceneExtraButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			for (int d = 0; d < SCENE_DATA.length; d += 6) {
				final SceneButtons data = new SceneButtons();
				sceneButtons.add(data);
				data.sceneImage = (ImageView)activity.findViewById((int)SCENE_DATA[d]);
				data.sceneButton = (ImageButton)activity.findViewById((int)SCENE_DATA[d + 1]);
				data.sceneExtraButton = (int)SCENE_DATA[d + 3] == 0 ? null : (ImageButton)activity.findViewById((int)SCENE_DATA[d + 3]);
				if (SCENE_DATA[d + 4] instanceof String) data.sceneName = (String)SCENE_DATA[d + 4];
				if (data.sceneExtraButton != null && !purchased) {
					// Receives the null view here, since this branch runs only when v is null.
					data.sceneImage.setOnClickListener(new PayClickListener(activity, v, intentStarter, 0));
				} else data.sceneImage.setOnClickListener(new ListClickListener(data, sceneButtons, 1));
				data.sceneButton.setOnClickListener(new ImagePreviewClickListener(activity, d));
				if (data.sceneExtraButton != null && !purchased) {
					data.sceneExtraButton.setOnClickListener(new PayClickListener(activity, v, intentStarter, 1));
				}
				if (data.sceneExtraButton != null) {
					if (purchased) {
						data.sceneExtraButton.setVisibility(View.GONE);
					} else data.sceneExtraButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Passes a null view and dialog so that bindScenes takes its activity branch.
	 */
	public static void bindScenesToActivity(Activity activity, ArrayList<SceneButtons> sceneButtons, 
			boolean purchased, ActivityResultLauncher<Intent> intentStarter) {
		bindScenes(activity, null, null, sceneButtons, purchased, intentStarter);
	}

	/**
	 * Matches on AppUtils.theme, not on a passed name. It highlights the first match with an
	 * opaque background and returns it, or returns null when nothing matches. It does not clear
	 * the highlight on other entries.
	 */
	public static ImageView highlightCurrentScene(ArrayList<SceneButtons> sceneButtons) {
		for (SceneButtons button : sceneButtons) {
			if (button.sceneName.equals(AppUtils.theme)) {
				button.sceneImage.setBackgroundColor(0xFFFFC107);
				return button.sceneImage;
			}
		}

		return null;
	}
}
