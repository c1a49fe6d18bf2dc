/*
 * Shows a theme picker whose scene buttons are bound by SceneButtons and passes the chosen scene
 * to the parent fragment manager as a fragment result. onCreateView binds the buttons from
 * AppUtils flags. onResume binds them again when those flags have changed since then, using
 * nightMode and accentTheme to record what was last bound.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.moon.SceneButtons
import com.selverel.moonwallpaper.R
import app.moon.util.AppUtils
import listeners.ButtonClickListener

class ThemeDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * nightMode holds prefsLoaded || tmpRusPurchased as of the last binding, and accentTheme holds
     * tmpRateReminder, so onResume can detect a change.
     */
    var nightMode: Boolean = false
    var accentTheme = false
    lateinit var mThemeViews: ArrayList<SceneButtons>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.dialog_theme, container)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val button = view.findViewById<Button>(R.id.btClose)
        button.setOnClickListener(ButtonClickListener(7, this))
        mThemeViews = ArrayList()
        var withAdds = AppUtils.prefsLoaded || AppUtils.tmpRusPurchased
        nightMode = withAdds
        accentTheme = AppUtils.tmpRateReminder
        // Unlike nightMode, the flag passed to bindScenes also counts tmpRateReminder.
        withAdds = AppUtils.prefsLoaded || AppUtils.tmpRateReminder || AppUtils.tmpRusPurchased
        val activity: FragmentActivity? = activity
        SceneButtons.bindScenes(
            activity,
            view,
            this,
            mThemeViews,
            withAdds,
            null
        )
        val tvMode = view.findViewById<TextView>(R.id.tvMode)
        tvMode.setText(R.string.styles)
        return view
    }

    override fun onResume() {
        super.onResume()
        var withAdds = AppUtils.prefsLoaded || AppUtils.tmpRusPurchased
        if (nightMode != withAdds) {
            nightMode = withAdds
            withAdds = AppUtils.prefsLoaded || AppUtils.tmpRateReminder || AppUtils.tmpRusPurchased
            val activity: FragmentActivity? = activity
            SceneButtons.bindScenes(
                activity,
                view,
                this,
                mThemeViews,
                withAdds,
                null
            )
        }
        withAdds = AppUtils.tmpRateReminder
        // Rebinding for tmpRateReminder happens only while prefsLoaded and tmpRusPurchased are
        // both false, and only when it changes to true; accentTheme is never reset to false here.
        if (!AppUtils.prefsLoaded && !AppUtils.tmpRusPurchased && accentTheme != withAdds && withAdds) {
            accentTheme = true
            val activity: FragmentActivity? = activity
            SceneButtons.bindScenes(
                activity,
                view,
                this,
                mThemeViews,
                withAdds,
                null
            )
        }
    }

    override fun onClick(v: View?) {
        // SCENE_DATA holds six values per scene: the button id at 0 and the value sent back at 4
        var i = 0
        // i takes the values 0, 6, …, 216, so 37 scenes are checked. The scan does not stop at a
        // match, and dismiss runs whether or not any id matched.
        while (i < 222) {
            if (v != null) {
                val sceneId = SceneButtons.SCENE_DATA[i]
                if (sceneId is Int && v.id == sceneId) {
                    val kind =
                        (SceneButtons.SCENE_DATA[i + 4])
                    // The value found at slot i + 4 is sent under "bundleKey" in a result keyed
                    // "requestKey".
                    parentFragmentManager.setFragmentResult(
                        "requestKey",
                        bundleOf("bundleKey" to kind)
                    )
                }
            }
            i += 6
        }
        dismiss()
    }
}
