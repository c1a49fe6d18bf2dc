/*
 * Shows a dialog for picking a theme for each of four six-hour parts of the day, each with a
 * thumbnail and a localized time range. onCreateDialog fills four working theme strings from
 * AppUtils, after reloading preferences, and then from any saved state. onCreateView, which the
 * fragment runs after onCreateDialog, draws the thumbnails from those strings. Tapping a period's
 * button or icon opens a ThemeDialogFragment and registers an ImageResultListener tagged with that
 * period's index 0 to 3. OK copies the working strings into AppUtils and stores them as string
 * preferences, while Cancel just dismisses.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.moon.SceneButtons
import app.moon.util.AppUtils
import com.selverel.moonwallpaper.R
import java.util.Calendar
import java.util.Locale

/**
 * One click listener serves all ten clickable views and routes each tap by view id in onClick.
 */
class ThemeTimeDialog : DialogFragment(), View.OnClickListener {

    /**
     * Working copies of the chosen theme names, night to evening matching indexes 0 to 3 given to
     * ImageResultListener; they are set in onCreateDialog and read in onCreateView, so reading
     * them any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var nightTheme: String
    lateinit var morningTheme: String
    lateinit var afternoonTheme: String
    lateinit var eveningTheme: String

    lateinit var ivNight: ImageView
    lateinit var ivMorning: ImageView
    lateinit var ivAfternoon: ImageView
    lateinit var ivEvening: ImageView

    lateinit var tvNight: TextView
    lateinit var tvMorning: TextView
    lateinit var tvAfternoon: TextView
    lateinit var tvEvening: TextView

    lateinit var bNight: Button
    lateinit var bMorning: Button
    lateinit var bAfternoon: Button
    lateinit var bEvening: Button

    lateinit var bCancel: AppCompatButton
    lateinit var bOk: AppCompatButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_theme_time, container)

        // Removes the dialog's title bar; a window feature has to be requested before content is
        // attached, and the fragment attaches this view only after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Set up references
        ivNight = v.findViewById(R.id.midnightIcon)
        ivMorning = v.findViewById(R.id.morningIcon)
        ivAfternoon = v.findViewById(R.id.afternoonIcon)
        ivEvening = v.findViewById(R.id.eveningIcon)

        tvNight = v.findViewById(R.id.midnightText)
        tvMorning = v.findViewById(R.id.morningText)
        tvAfternoon = v.findViewById(R.id.afternoonText)
        tvEvening = v.findViewById(R.id.eveningText)

        bNight = v.findViewById(R.id.midnightThemeButton)
        bMorning = v.findViewById(R.id.morningThemeButton)
        bAfternoon = v.findViewById(R.id.afternoonThemeButton)
        bEvening = v.findViewById(R.id.eveningThemeButton)

        bCancel = v.findViewById(R.id.cancel_button)
        bOk = v.findViewById(R.id.ok_button)

        // Set up listeners
        bNight.setOnClickListener(this)
        bMorning.setOnClickListener(this)
        bAfternoon.setOnClickListener(this)
        bEvening.setOnClickListener(this)

        bCancel.setOnClickListener(this)
        bOk.setOnClickListener(this)

        // Icons are wired as well as buttons, so tapping either one opens the same theme picker
        // for that period.
        ivNight.setOnClickListener(this)
        ivMorning.setOnClickListener(this)
        ivAfternoon.setOnClickListener(this)
        ivEvening.setOnClickListener(this)

        // Set images
        ivNight.setImageResource(SceneButtons.thumbnailOfScene(nightTheme))
        ivMorning.setImageResource(SceneButtons.thumbnailOfScene(morningTheme))
        ivAfternoon.setImageResource(SceneButtons.thumbnailOfScene(afternoonTheme))
        ivEvening.setImageResource(SceneButtons.thumbnailOfScene(eveningTheme))

        // Build the time range labels for each part of the day
        val periodStart = Calendar.getInstance(Locale.getDefault())
        periodStart.set(Calendar.MINUTE, 0)
        periodStart.set(Calendar.SECOND, 0)
        periodStart.set(Calendar.MILLISECOND, 0)

        val periodEnd = Calendar.getInstance(Locale.getDefault())
        periodEnd.set(Calendar.MINUTE, 0)
        periodEnd.set(Calendar.SECOND, 0)
        periodEnd.set(Calendar.MILLISECOND, 0)

        // With a 12-hour setting this gives "12:00 AM -\n6:00 AM", and the newline puts the end
        // time on its own line.
        periodStart.set(Calendar.HOUR_OF_DAY, 0)
        periodEnd.set(Calendar.HOUR_OF_DAY, 6)
        tvNight.text = String.format("%s -\n%s",
                DateUtils.formatDateTime(context,
                        periodStart.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME),
                DateUtils.formatDateTime(context,
                        periodEnd.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME))

        periodStart.set(Calendar.HOUR_OF_DAY, 6)
        periodEnd.set(Calendar.HOUR_OF_DAY, 12)
        tvMorning.text = String.format("%s -\n%s",
                DateUtils.formatDateTime(context,
                        periodStart.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME),
                DateUtils.formatDateTime(context,
                        periodEnd.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME))

        periodStart.set(Calendar.HOUR_OF_DAY, 12)
        periodEnd.set(Calendar.HOUR_OF_DAY, 18)
        tvAfternoon.text = String.format("%s -\n%s",
                DateUtils.formatDateTime(context,
                        periodStart.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME),
                DateUtils.formatDateTime(context,
                        periodEnd.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME))

        periodStart.set(Calendar.HOUR_OF_DAY, 18)
        // Calendar is lenient by default, so hour 24 rolls over to midnight of the next day and
        // the evening label ends at the same clock time as the night label starts.
        periodEnd.set(Calendar.HOUR_OF_DAY, 24)
        tvEvening.text = String.format("%s -\n%s",
                DateUtils.formatDateTime(context,
                        periodStart.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME),
                DateUtils.formatDateTime(context,
                        periodEnd.timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME))

        // Set the title text manually
        val title = v.findViewById<View>(R.id.title)
        (title as TextView).setText(R.string.two_lines)

        return v
    }

    /**
     * Keys must match those read in onCreateDialog; saving the working copies keeps picks not yet
     * confirmed with OK across recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("nightTheme", nightTheme)
        outState.putString("morningTheme", morningTheme)
        outState.putString("afternoonTheme", afternoonTheme)
        outState.putString("eveningTheme", eveningTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When context is null, preferences are not reloaded and whatever AppUtils already holds
        // is used.
        context?.let { AppUtils.loadPreferences(it) }
        // The !! makes dialog creation throw NullPointerException if AppUtils holds no value for a
        // period.
        nightTheme = AppUtils.nightTheme!!
        morningTheme = AppUtils.morningTheme!!
        afternoonTheme = AppUtils.afternoonTheme!!
        eveningTheme = AppUtils.eveningTheme!!

        // Saved values override the stored preferences; the default argument keeps the preference
        // value when a key is absent.
        if (savedInstanceState != null) {
            nightTheme = savedInstanceState.getString("nightTheme", nightTheme)
            morningTheme = savedInstanceState.getString("morningTheme", morningTheme)
            afternoonTheme = savedInstanceState.getString("afternoonTheme", afternoonTheme)
            eveningTheme = savedInstanceState.getString("eveningTheme", eveningTheme)
        }

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Nothing is written to AppUtils or preferences on this path, so unconfirmed picks are
            // lost.
            R.id.cancel_button -> dismiss()
            R.id.ok_button -> {
                // In-memory values are updated before each one is persisted through putStringPref
                // with its period name.
                AppUtils.nightTheme = nightTheme
                AppUtils.morningTheme = morningTheme
                AppUtils.afternoonTheme = afternoonTheme
                AppUtils.eveningTheme = eveningTheme

                AppUtils.putStringPref(nightTheme, "nightTheme")
                AppUtils.putStringPref(morningTheme, "morningTheme")
                AppUtils.putStringPref(afternoonTheme, "afternoonTheme")
                AppUtils.putStringPref(eveningTheme, "eveningTheme")

                dismiss()
            }
            // All four period branches differ only in the index given to ImageResultListener; they
            // share the request key and the dialog tag.
            R.id.midnightThemeButton, R.id.midnightIcon -> {
                val chooseThemeDialog = ThemeDialogFragment()
                // FragmentManager keeps one listener per request key, so this replaces the
                // listener from any earlier tap; tying it to this fragment's lifecycle removes it
                // once this dialog is destroyed.
                parentFragmentManager.setFragmentResultListener("requestKey", this, ImageResultListener(this, 0))
                chooseThemeDialog.show(parentFragmentManager, "ChooseThemeDialog")
            }
            R.id.morningThemeButton, R.id.morningIcon -> {
                val chooseThemeDialog = ThemeDialogFragment()
                parentFragmentManager.setFragmentResultListener("requestKey", this, ImageResultListener(this, 1))
                chooseThemeDialog.show(parentFragmentManager, "ChooseThemeDialog")
            }
            R.id.afternoonThemeButton, R.id.afternoonIcon -> {
                val chooseThemeDialog = ThemeDialogFragment()
                parentFragmentManager.setFragmentResultListener("requestKey", this, ImageResultListener(this, 2))
                chooseThemeDialog.show(parentFragmentManager, "ChooseThemeDialog")
            }
            R.id.eveningThemeButton, R.id.eveningIcon -> {
                val chooseThemeDialog = ThemeDialogFragment()
                parentFragmentManager.setFragmentResultListener("requestKey", this, ImageResultListener(this, 3))
                chooseThemeDialog.show(parentFragmentManager, "ChooseThemeDialog")
            }
        }
    }
}
