/*
 * Holds a static table of scenes and uses it three ways. thumbnailOfScene looks up a thumbnail
 * drawable by scene name. bindScenes walks the table and builds one SceneButtons holder per row,
 * with its views and click listeners. highlightCurrentScene marks the holder whose name matches
 * AppUtils.theme. createSceneSettings does not read the table; it builds a SceneSettings from
 * defaults plus per-name overrides. The holder list belongs to the caller, and bindScenes must
 * fill it before highlightCurrentScene can find anything.
 */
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

import java.util.ArrayList;

/**
 * One instance per scene row, holding the views looked up for that row; instances are created only
 * inside bindScenes.
 */
public final class SceneButtons {

	// Six entries per scene: image view id, preview button id, drawable id,
	// extra button id (0 if the scene has none), scene name, drawable id.
	public static final Object[] SCENE_DATA = {
		2131362165, 2131362099, 2131231282, 0,          "sunset",    2131231282,
		2131362175, 2131362084, 2131231237, 0,          "sunset2",   2131231238,
		2131362185, 2131362093, 2131231264, 0,          "sunset3",   2131231265,
		2131362194, 2131362094, 2131231267, 0,          "sunset4",   2131231268,
		2131362195, 2131362095, 2131231270, 0,          "sunset5",   2131231271,
		2131362196, 2131362096, 2131231273, 0,          "sunset6",   2131231274,
		2131362197, 2131362097, 2131231276, 0,          "sunset7",   2131231277,
		2131362198, 2131362098, 2131231280, 0,          "sunset9",   2131231281,
		2131362166, 2131362066, 2131231183, 2131362102, "sunset10",  2131231184,
		2131362167, 2131362067, 2131231186, 2131362103, "sunset11",  2131231187,
		2131362168, 2131362068, 2131231189, 2131362104, "sunset12",  2131231190,
		2131362169, 2131362069, 2131231192, 2131362105, "sunset13",  2131231193,
		2131362170, 2131362070, 2131231195, 2131362106, "sunset14",  2131231196,
		2131362171, 2131362071, 2131231198, 2131362107, "sunset15",  2131231199,
		2131362172, 2131362072, 2131231201, 2131362108, "sunset16",  2131231202,
		2131362173, 2131362073, 2131231204, 2131362109, "sunset18",  2131231205,
		2131362174, 2131362074, 2131231207, 2131362110, "sunset19",  2131231208,
		2131362176, 2131362075, 2131231211, 0,          "sunset20",  2131231212,
		2131362177, 2131362076, 2131231214, 0,          "sunset21",  2131231215,
		2131362178, 2131362077, 2131231217, 0,          "sunset22",  2131231218,
		2131362179, 2131362078, 2131231220, 2131362111, "sunset23",  2131231221,
		2131362180, 2131362079, 2131231223, 2131362112, "sunset24",  2131231224,
		2131362181, 2131362080, 2131231226, 0,          "sunset26",  2131231227,
		2131362182, 2131362081, 2131231229, 2131362113, "sunset27",  2131231230,
		2131362183, 2131362082, 2131231232, 2131362114, "sunset28",  2131231233,
		2131362184, 2131362083, 2131231235, 2131362115, "sunset29",  2131231236,
		2131362186, 2131362085, 2131231241, 0,          "sunset30",  2131231242,
		2131362187, 2131362086, 2131231244, 0,          "sunset31",  2131231245,
		2131362188, 2131362087, 2131231247, 0,          "sunset32",  2131231248,
		2131362189, 2131362088, 2131231250, 0,          "sunset33",  2131231251,
		2131362190, 2131362089, 2131231253, 0,          "sunset34",  2131231254,
		2131362191, 2131362090, 2131231256, 2131362116, "sunset35",  2131231257,
		2131362192, 2131362091, 2131231259, 2131362117, "sunset36",  2131231260,
		2131362193, 2131362092, 2131231262, 2131362118, "sunset37",  2131231263,
		2131362161, 2131362065, 2131231057, 0,          "morning",   2131231058,
		2131362199, 2131362101, 2131231296, 0,          "twilight",  2131231297,
		2131362200, 2131362100, 2131231293, 0,          "twilight2", 2131231294,
	};

	public ImageView sceneImage;
	public ImageButton sceneButton;
	/**
	 * Stays null when the row's fourth column is 0; bindScenes tests this to decide whether a row
	 * depends on the purchased flag.
	 */
	public ImageButton sceneExtraButton;
	/**
	 * Copied from the fifth column, and left null if that value is not a String.
	 */
	public String sceneName;

	/**
	 * Scans rows in order and returns the sixth column of the first row whose name equals scene;
	 * for "sunset3" the match is at d = 12, so SCENE_DATA[17] is returned.
	 */
	public static int thumbnailOfScene(String scene) {
		for (int d = 0; d < SCENE_DATA.length; d += 6) {
			// A null scene never matches, because String.equals(null) returns false.
			if (SCENE_DATA[d + 4] instanceof String && SCENE_DATA[d + 4].equals(scene))
				return (int) SCENE_DATA[d + 5];
		}
		// 0 is the result for a null or unknown name, so callers receive it as "no thumbnail".
		return 0;
	}

	/**
	 * Starts from a default setup and lets the switch override only the fields in which a scene
	 * differs, returning as soon as a case matches. sunAltitude is never set here, so it stays at
	 * 0. A null name throws NullPointerException from the String switch.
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

		// Example: "sunset20" keeps the lighthouse, flareHeight 3, shipSize .06 and moonLevel 0
		// from the defaults, and changes only the image and skyWidthRatio (to 2.2285156).
		switch (sceneName) {
			case "sunset2":settings.sceneImageResId = 2131231209;return settings;
			case "sunset3":settings.sceneImageResId = 2131231239;return settings;
			case "sunset4":settings.sceneImageResId = 2131231266;return settings;
			case "sunset5":settings.sceneImageResId = 2131231269;return settings;
			case "sunset6":settings.sceneImageResId = 2131231272;return settings;
			case "sunset7":settings.sceneImageResId = 2131231275;return settings;
			// From here on most scenes hide the lighthouse and raise flareHeight, shipSize and
			// moonLevel; each case sets its own values, so editing one scene touches only its own
			// line.
			case "sunset9":settings.showLighthouse = false;settings.sceneImageResId = 2131231279;settings.flareHeight=8;settings.skyWidthRatio=3.3085938f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset10":settings.showLighthouse = false;settings.sceneImageResId = 2131231182;settings.flareHeight=8;settings.skyWidthRatio=2.9199219f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset11":settings.showLighthouse = false;settings.sceneImageResId = 2131231185;settings.flareHeight=8;settings.skyWidthRatio=2.1679688f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset12":settings.showLighthouse = false;settings.sceneImageResId = 2131231188;settings.flareHeight=8;settings.skyWidthRatio=3.1660156f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset13":settings.showLighthouse = false;settings.sceneImageResId = 2131231191;settings.flareHeight=8;settings.skyWidthRatio=2.0039062f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset14":settings.showLighthouse = false;settings.sceneImageResId = 2131231194;settings.flareHeight=8;settings.skyWidthRatio=2.7890625f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset15":settings.showLighthouse = false;settings.sceneImageResId = 2131231197;settings.flareHeight=8;settings.skyWidthRatio=3.1347656f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset16":settings.showLighthouse = false;settings.sceneImageResId = 2131231200;settings.flareHeight=8;settings.skyWidthRatio=1.9785156f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset18":settings.showLighthouse = false;settings.sceneImageResId = 2131231203;settings.flareHeight=8;settings.skyWidthRatio=2.4316406f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset19":settings.showLighthouse = false;settings.sceneImageResId = 2131231206;settings.flareHeight=8;settings.skyWidthRatio=2.4492188f;settings.shipSize=.09f;settings.moonLevel=1;return settings;
			case "sunset20":settings.sceneImageResId = 2131231210;settings.skyWidthRatio=2.2285156f;return settings;
			case "sunset21":settings.sceneImageResId = 2131231213;settings.skyWidthRatio=2.34375f;settings.shipSize=.09f;return settings;
			case "sunset22":settings.sceneImageResId = 2131231216;settings.skyWidthRatio=2.5039062f;return settings;
			// sunset23 is the only case with moonLevel 2 and flareHeight 14.
			case "sunset23":settings.showLighthouse = false;settings.sceneImageResId = 2131231219;settings.flareHeight=14;settings.skyWidthRatio=2.34375f;settings.shipSize=.11f;settings.moonLevel=2;return settings;
			case "sunset24":settings.showLighthouse = false;settings.sceneImageResId = 2131231222;settings.flareHeight=8;settings.skyWidthRatio=2.2207031f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			// With no flareHeight or moonLevel override, sunset26 keeps 3 and 0 from the defaults
			// while still hiding the lighthouse.
			case "sunset26":settings.showLighthouse = false;settings.sceneImageResId = 2131231225;settings.skyWidthRatio=1.96875f;settings.shipSize=.09f;return settings;
			case "sunset27":settings.showLighthouse = false;settings.sceneImageResId = 2131231228;settings.flareHeight=8;settings.skyWidthRatio=2.4453125f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset28":settings.showLighthouse = false;settings.sceneImageResId = 2131231231;settings.flareHeight=8;settings.skyWidthRatio=1.5800781f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset29":settings.showLighthouse = false;settings.sceneImageResId = 2131231234;settings.flareHeight=8;settings.skyWidthRatio=2.5390625f;settings.shipSize=.11f;return settings;
			case "sunset30":settings.showLighthouse = false;settings.sceneImageResId = 2131231240;settings.flareHeight=8;settings.skyWidthRatio=2.2617188f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset31":settings.showLighthouse = false;settings.sceneImageResId = 2131231243;settings.flareHeight=8;settings.skyWidthRatio=2.5253906f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset32":settings.showLighthouse = false;settings.sceneImageResId = 2131231246;settings.flareHeight=8;settings.skyWidthRatio=2.4179688f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset33":settings.showLighthouse = false;settings.sceneImageResId = 2131231249;settings.flareHeight=8;settings.skyWidthRatio=2.1601562f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset34":settings.showLighthouse = false;settings.sceneImageResId = 2131231252;settings.flareHeight=8;settings.skyWidthRatio=2.2109375f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset35":settings.showLighthouse = false;settings.sceneImageResId = 2131231255;settings.flareHeight=8;settings.skyWidthRatio=2.34375f;settings.shipSize=.11f;settings.moonLevel=1;return settings;
			case "sunset36":settings.showLighthouse = false;settings.sceneImageResId = 2131231258;settings.flareHeight=8;settings.skyWidthRatio=2.1484375f;settings.shipSize=.14f;settings.moonLevel=1;return settings;
			case "sunset37":
				// moonLevel is set explicitly to the default 0 here, and flareHeight 9 appears in
				// no other case.
				settings.showLighthouse = false;settings.sceneImageResId = 2131231261;settings.flareHeight=9f;settings.skyWidthRatio=2.34375f;settings.shipSize=.11f;settings.moonLevel=0;return settings;
			// Only "sunset" and "twilight" change skyHeightScale, both to 1.5.
			case "sunset":settings.sceneImageResId = 2131231181;settings.skyHeightScale = 1.5f;return settings;
			case "twilight2": settings.sceneImageResId = 2131231292;return settings;
			case "morning": settings.sceneImageResId = 2131231055;return settings;
			case "twilight": settings.sceneImageResId = 2131231291;settings.skyHeightScale=1.5f;return settings;
		}
		// Reached only when no case matched: the defaults, with sceneImageResId still 0.
		return settings;
	}

	/**
	 * Rebuilds the caller's list with one holder per SCENE_DATA row, looking views up in v when it
	 * is given and in the activity otherwise. A row with a nonzero extra button id behaves
	 * differently by purchase state. When purchased is false, its image and extra button get
	 * PayClickListener (modes 0 and 1) and the extra button is shown. When purchased is true, the
	 * extra button is hidden and the image selects the scene. Calling this again after a purchase
	 * rebinds every listener.
	 */
	public static void bindScenes(final Activity activity, View v, final ThemeDialogFragment themeDialog, final ArrayList<SceneButtons> 
			sceneButtons, final boolean purchased, final ActivityResultLauncher<Intent> intentStarter) {
		// Clearing first keeps repeated calls from appending a second set of holders to the same
		// list.
		sceneButtons.clear();
		if (v != null) {
			for (int d = 0; d < SCENE_DATA.length; d += 6) {
				final SceneButtons data = new SceneButtons();
				// The holder joins the list before its views are set, so the list handed to
				// ListClickListener in the activity branch already contains it.
				sceneButtons.add(data);
				data.sceneImage = (ImageView)v.findViewById((int)SCENE_DATA[d]);
				data.sceneButton = (ImageButton)v.findViewById((int)SCENE_DATA[d + 1]);
				// An id of 0 means the row has no extra button, so no lookup is made and the
				// holder keeps null.
				data.sceneExtraButton = (int)SCENE_DATA[d + 3] == 0 ? null : (ImageButton)v.findViewById((int)SCENE_DATA[d + 3]);
				if (SCENE_DATA[d + 4] instanceof String) data.sceneName = (String)SCENE_DATA[d + 4];
				// Example: for "sunset10" (extra id present) with purchased false, tapping the
				// image starts the pay flow instead of opening the theme dialog; for "sunset"
				// (extra id 0) the dialog handles the tap regardless of purchased.
				if (data.sceneExtraButton != null && !purchased) {
					data.sceneImage.setOnClickListener(new PayClickListener(activity, v, intentStarter, 0));
				} else data.sceneImage.setOnClickListener(themeDialog);
				// d is the row's offset into SCENE_DATA, not its index: the third row passes 12.
				data.sceneButton.setOnClickListener(new ImagePreviewClickListener(activity, d));
				if (data.sceneExtraButton != null && !purchased) {
					data.sceneExtraButton.setOnClickListener(new PayClickListener(activity, v, intentStarter, 1));
				}
				// Rows without an extra button skip the visibility change entirely.
				if (data.sceneExtraButton != null) {
					if (purchased) {
						data.sceneExtraButton.setVisibility(View.GONE);
					} else data.sceneExtraButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Same steps as the branch above, except that views are found in the activity's own
			// layout and a selectable image gets a ListClickListener over the whole holder list
			// instead of the dialog.
			for (int d = 0; d < SCENE_DATA.length; d += 6) {
				final SceneButtons data = new SceneButtons();
				sceneButtons.add(data);
				data.sceneImage = (ImageView)activity.findViewById((int)SCENE_DATA[d]);
				data.sceneButton = (ImageButton)activity.findViewById((int)SCENE_DATA[d + 1]);
				data.sceneExtraButton = (int)SCENE_DATA[d + 3] == 0 ? null : (ImageButton)activity.findViewById((int)SCENE_DATA[d + 3]);
				if (SCENE_DATA[d + 4] instanceof String) data.sceneName = (String)SCENE_DATA[d + 4];
				if (data.sceneExtraButton != null && !purchased) {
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
	 * Passing a null view selects bindScenes' activity branch, and that branch never uses the
	 * dialog, so it can be null.
	 */
	public static void bindScenesToActivity(Activity activity, ArrayList<SceneButtons> sceneButtons, 
			boolean purchased, ActivityResultLauncher<Intent> intentStarter) {
		bindScenes(activity, null, null, sceneButtons, purchased, intentStarter);
	}

	/**
	 * Paints the first holder whose name equals AppUtils.theme with the opaque ARGB color
	 * 0xFFFFC107 and returns that holder's image view. Other holders' backgrounds are not reset,
	 * so a view highlighted earlier keeps its color. Returns null when the list is empty, not yet
	 * bound, or has no matching name.
	 */
	public static ImageView highlightCurrentScene(ArrayList<SceneButtons> sceneButtons) {
		for (SceneButtons button : sceneButtons) {
			// The comparison is case-sensitive against the names stored in SCENE_DATA, so
			// AppUtils.theme must hold the exact name, such as "sunset12".
			if (button.sceneName.equals(AppUtils.theme)) {
				button.sceneImage.setBackgroundColor(0xFFFFC107);
				return button.sceneImage;
			}
		}

		return null;
	}
}
