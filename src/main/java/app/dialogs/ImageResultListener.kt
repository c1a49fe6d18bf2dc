/*
 * Takes a scene name picked elsewhere through the fragment result API and stores it in one of four
 * time-of-day slots of a ThemeTimeDialog. It updates both the stored theme name and the thumbnail
 * shown for that slot. The index given at construction picks the slot.
 */
package app.dialogs

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.moon.SceneButtons

class ImageResultListener(val dialog: ThemeTimeDialog, val index: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Index 0 is night, 1 is morning and 2 is afternoon; every other index, negative ones
        // included, falls to the evening branch.
        when (index) {
            0 -> {
                // A result without a "bundleKey" string leaves the slot's theme and image
                // unchanged.
                val sceneName = bundle.getString("bundleKey")
                if (sceneName != null) {
                    dialog.nightTheme = sceneName
                    dialog.ivNight.setImageResource(SceneButtons.thumbnailOfScene(sceneName))
                }
            }
            1 -> {
                val sceneName = bundle.getString("bundleKey")
                if (sceneName != null) {
                    dialog.morningTheme = sceneName
                    dialog.ivMorning.setImageResource(SceneButtons.thumbnailOfScene(sceneName))
                }
            }
            2 -> {
                val sceneName = bundle.getString("bundleKey")
                if (sceneName != null) {
                    dialog.afternoonTheme = sceneName
                    dialog.ivAfternoon.setImageResource(SceneButtons.thumbnailOfScene(sceneName))
                }
            }
            else -> {
                val sceneName = bundle.getString("bundleKey")
                if (sceneName != null) {
                    dialog.eveningTheme = sceneName
                    dialog.ivEvening.setImageResource(SceneButtons.thumbnailOfScene(sceneName))
                }
            }
        }
    }
}
