package app.dialogs

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.moon.SceneButtons

/**
 * Receives a picked scene name for one ThemeTimeDialog slot: 0 night, 1 morning, 2 afternoon, any
 * other index evening. A missing "bundleKey" string leaves that slot unchanged.
 */
class ImageResultListener(val dialog: ThemeTimeDialog, val index: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (index) {
            0 -> {
                val string = bundle.getString("bundleKey")
                if (string != null) {
                    dialog.nightTheme = string
                    // Setting the name and the image together keeps the stored theme and its
                    // preview in step.
                    dialog.ivNight.setImageResource(SceneButtons.thumbnailOfScene(string))
                }
            }
            1 -> {
                val string = bundle.getString("bundleKey")
                if (string != null) {
                    dialog.morningTheme = string
                    dialog.ivMorning.setImageResource(SceneButtons.thumbnailOfScene(string))
                }
            }
            2 -> {
                val string = bundle.getString("bundleKey")
                if (string != null) {
                    dialog.afternoonTheme = string
                    dialog.ivAfternoon.setImageResource(SceneButtons.thumbnailOfScene(string))
                }
            }
            else -> {
                val string = bundle.getString("bundleKey")
                if (string != null) {
                    dialog.eveningTheme = string
                    dialog.ivEvening.setImageResource(SceneButtons.thumbnailOfScene(string))
                }
            }
        }
    }
}
