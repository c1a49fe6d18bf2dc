/*
 * Drives the time-theme dialog opened from the settings screen, which holds one scene for each of
 * four six-hour slots (night, morning, afternoon, evening), and the chooser dialog that fills a
 * slot. The tests check that stored scenes and their thumbnails are shown, that an unconfirmed
 * choice survives recreation, that only OK writes the four preference keys, and that locked scenes
 * open the purchase screen until the purchase flag is set.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.selverel.moonwallpaper.R;
import com.selverel.moonwallpaper.activities.PayActivity;
import com.selverel.moonwallpaper.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.moon.SceneButtons;

/** The settings screen's time-theme button, its dialog and the scene chooser. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTimeDialogTest {
    private SharedPreferences prefs;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        // Default shared preferences are the store the dialog reads and OK writes; seeding them
        // before start() decides what the dialog opens with.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the time-theme dialog from the settings screen. */
    private ThemeTimeDialog openTimeDialog() {
        activity.findViewById(R.id.timeThemeButton).performClick();
        idle();
        ThemeTimeDialog dialog = (ThemeTimeDialog) fragment("SetTimeThemeDialog");
        assertNotNull(dialog);
        return dialog;
    }

    /** Opens the scene chooser from the evening slot. */
    private DialogFragment openChooser(ThemeTimeDialog dialog) {
        dialog.requireView().findViewById(R.id.eveningThemeButton).performClick();
        idle();
        DialogFragment chooser = fragment("ChooseThemeDialog");
        assertNotNull(chooser);
        return chooser;
    }

    private static int iconOf(ImageView v) {
        // Compares the resource id the drawable was created from, so the check is on the thumbnail
        // resource, not on pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dialogShowsStoredScenesWithThumbnailsAndTimes() {
        prefs.edit().putString("nightTheme", "sunset2").putString("morningTheme", "sunset4")
                .putString("afternoonTheme", "sunset6").putString("eveningTheme", "twilight2").commit();
        start();
        ThemeTimeDialog d = openTimeDialog();
        assertEquals("sunset2 sunset4 sunset6 twilight2",
                d.nightTheme + " " + d.morningTheme + " " + d.afternoonTheme + " " + d.eveningTheme);
        assertEquals(SceneButtons.thumbnailOfScene("sunset2"), iconOf(d.ivNight));
        assertEquals(SceneButtons.thumbnailOfScene("sunset4"), iconOf(d.ivMorning));
        assertEquals(SceneButtons.thumbnailOfScene("sunset6"), iconOf(d.ivAfternoon));
        assertEquals(SceneButtons.thumbnailOfScene("twilight2"), iconOf(d.ivEvening));
        String times = (d.tvNight.getText() + "|" + d.tvMorning.getText() + "|" + d.tvAfternoon.getText()
                + "|" + d.tvEvening.getText()).replaceAll("[\\s\u202f]", " ");
        // The four slots split the day at 0, 6, 12 and 18 hours.
        assertEquals("12:00 AM - 6:00 AM|6:00 AM - 12:00 PM|12:00 PM - 6:00 PM|6:00 PM - 12:00 AM", times);
    }

    @Test
    public void unlockedSceneInChooserFillsEveningSlot() {
        start();
        ThemeTimeDialog d = openTimeDialog();
        DialogFragment chooser = openChooser(d);
        chooser.requireView().findViewById(R.id.scene_sunset5).performClick();
        idle();
        // Choosing an unlocked scene dismisses the chooser and fills only the evening slot; night
        // keeps its default "twilight".
        assertNull(fragment("ChooseThemeDialog"));
        assertEquals("sunset5", d.eveningTheme);
        assertEquals(SceneButtons.thumbnailOfScene("sunset5"), iconOf(d.ivEvening));
        assertEquals("twilight", d.nightTheme);
        // not yet confirmed, the choice survives the screen being recreated
        activity = controller.recreate().get();
        idle();
        d = (ThemeTimeDialog) fragment("SetTimeThemeDialog");
        assertEquals("sunset5", d.eveningTheme);
        assertEquals(SceneButtons.thumbnailOfScene("sunset5"), iconOf(d.ivEvening));
    }

    @Test
    public void okStoresFourThemesAndCancelStoresNothing() {
        start();
        ThemeTimeDialog d = openTimeDialog();
        // The midnight icon opens the chooser for the night slot, so the pick lands in nightTheme.
        d.requireView().findViewById(R.id.midnightIcon).performClick();
        idle();
        fragment("ChooseThemeDialog").requireView().findViewById(R.id.scene_sunset5).performClick();
        idle();
        assertEquals("sunset5", d.nightTheme);
        d.requireView().findViewById(R.id.cancel_button).performClick();
        idle();
        assertNull(fragment("SetTimeThemeDialog"));
        // Cancel writes none of the four keys, even though the dialog held a changed night scene.
        assertFalse(prefs.contains("nightTheme") || prefs.contains("morningTheme")
                || prefs.contains("afternoonTheme") || prefs.contains("eveningTheme"));

        d = openTimeDialog();
        // Reopening starts from the defaults again, so the cancelled night choice is gone.
        assertEquals("twilight", d.nightTheme);
        openChooser(d).requireView().findViewById(R.id.scene_sunset5).performClick();
        idle();
        d.requireView().findViewById(R.id.ok_button).performClick();
        idle();
        assertNull(fragment("SetTimeThemeDialog"));
        // OK writes all four slots at once; the three untouched ones store their defaults
        // twilight, sunset3 and morning.
        assertEquals("twilight sunset3 morning sunset5", prefs.getString("nightTheme", null) + " "
                + prefs.getString("morningTheme", null) + " " + prefs.getString("afternoonTheme", null)
                + " " + prefs.getString("eveningTheme", null));
    }

    @Test
    public void lockedSceneOpensPayAndCloseButtonCloses() {
        start();
        DialogFragment chooser = openChooser(openTimeDialog());
        View v = chooser.requireView();
        // Without the purchase flag the sunset10 lock overlay is visible.
        assertEquals(View.VISIBLE, v.findViewById(R.id.purchase_sunset10_lock).getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        v.findViewById(R.id.scene_sunset10).performClick();
        idle();
        // A locked scene starts PayActivity and leaves the chooser open rather than filling the
        // slot.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(fragment("ChooseThemeDialog"));
        v.findViewById(R.id.btClose).performClick();
        idle();
        assertNull(fragment("ChooseThemeDialog"));
        assertNotNull(fragment("SetTimeThemeDialog"));
    }

    @Test
    public void purchaseRemovesChooserLocks() {
        start();
        ThemeTimeDialog d = openTimeDialog();
        View v = openChooser(d).requireView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.purchase_sunset10_lock).getVisibility());
        // the purchase, as the billing result stores it, then back from PayActivity
        prefs.edit().putBoolean("prch", true).commit();
        // Taking the activity from pause back to resume makes the still-open chooser re-read the
        // flag; the same view reference is checked afterwards.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.GONE, v.findViewById(R.id.purchase_sunset10_lock).getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        v.findViewById(R.id.scene_sunset10).performClick();
        idle();
        // Once unlocked, sunset10 behaves like a free scene: no activity starts, the chooser
        // closes and the evening slot takes it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(fragment("ChooseThemeDialog"));
        assertEquals("sunset10", d.eveningTheme);
    }
}
