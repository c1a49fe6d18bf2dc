/*
 * Launches the settings screen through Robolectric and taps its real views as a user would, then
 * checks the default shared preferences and AppUtils statics. Stored values must appear in the
 * controls. Unpaid users see premium items locked until a purchase stored while away is noticed on
 * resume. Each control must write its key, and AppUtils.loadPreferences must read those keys back.
 * Theme radios, scene selection, dialogs, outgoing intents, the rate reminder threshold and
 * recreation are driven the same way. Ad consent is switched off for every test and restored
 * afterwards, because the flag is static.
 */
package com.selverel.moonwallpaper.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.selverel.moonwallpaper.MoonWallpaperApp;
import com.selverel.moonwallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.moon.SceneButtons;
import app.moon.util.AppUtils;

/** The settings screen as launched: the user taps its real views. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private boolean consentAds;
    private SettingsActivity a;

    @Before public void setUp() {
        // The static flag is saved and restored so this class's change does not reach other test
        // classes.
        consentAds = MoonWallpaperApp.consentAdsEnabled;
        MoonWallpaperApp.consentAdsEnabled = false; // AdsConsentTest takes the ad paths
    }

    @After public void tearDown() {
        MoonWallpaperApp.consentAdsEnabled = consentAds;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start and resume and makes the activity visible. The controller is
     * returned for later lifecycle steps and recreate.
     */
    private ActivityController<SettingsActivity> open() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        a = c.get();
        return c;
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    private boolean checked(int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * Scene buttons show their state as a plain color background. The cast fails if the background
     * is anything else.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** A finger put down and lifted at the bar's left end. */
    private static void touchLeftEnd(SeekBar bar) {
        // x = 0 puts the thumb at minimum progress. The up event 50 ms later completes the touch
        // gesture.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 5, 0));
    }

    @Test public void opensWithStoredValuesLockedThenUnlocksOnResume() {
        // Values are chosen so each shows as a distinct control state. For example, phase 4 checks
        // last quarter, lighthouseFar false checks the near radio, waveStrength 0.07 reads as
        // progress 50, and putMoonOntoWaterMode 0 reads as spinner position 3.
        prefs().edit().putInt("moonPhase", 4).putBoolean("southernHemisphere", true).putBoolean("showShip", true)
                .putBoolean("showLightHouse", true).putBoolean("lighthouseFar", false).putFloat("waveStrength", 0.07f)
                .putInt("moonSize", 22).putInt("birdsFreq", 40).putInt("putMoonOntoWaterMode", 0)
                .putString("theme", "twilight2")
                .putInt("themeMode", 2) // custom theme without a location: falls back to default
                .putBoolean("showBirds", true) // premium, so switched off for an unpaid user
                .commit();
        ActivityController<SettingsActivity> c = open();
        // One simulated second lets delayed startup work run before the scroll position and the
        // other startup effects are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(a.lastQuarterRadio.isChecked() && a.southernHemisphereRadio.isChecked() && a.showShipCheck.isChecked());
        assertTrue(a.lighthouseNearRadio.isChecked() && a.lighthouseNearRadio.getVisibility() == View.VISIBLE);
        assertEquals(50, a.waveStrengthSeekBar.getProgress());
        assertEquals(50, a.moonDistanceSeekBar.getProgress());
        assertEquals(40, a.sizeSeekBar.getProgress());
        assertEquals(3, a.moonStyleSpinner.getSelectedItemPosition());
        assertTrue(a.themeDefaultRadio.isChecked());
        // Custom mode 2 without a valid location is rewritten to 0 in prefs, not only in the radio
        // group.
        assertEquals(0, prefs().getInt("themeMode", -1));
        assertFalse(a.showBirdsCheck.isChecked() || prefs().getBoolean("showBirds", true));
        // A 32-character installUid is created when none is stored.
        assertEquals(32, prefs().getString("installUid", "").length());
        assertTrue(prefs().contains("rate_reminder_start_ms")); // first start: the 15 days count from now
        // the stored scene is highlighted and scrolled into view
        View last = a.findViewById(2131362200);
        // The selected scene's background is 0xFFFFC107, while other scene buttons keep
        // 0xFF555555.
        assertEquals(0xFFFFC107, color(last));
        assertEquals(0xFF555555, color(a.findViewById(2131362165)));
        assertTrue(a.tabScrollView.getScrollX() > 0);

        // unpaid: premium items locked, purchase buttons shown
        assertFalse(a.customPhaseRadio.isEnabled() || a.themeNightRadio.isEnabled() || a.showBirdsCheck.isEnabled());
        assertEquals(View.VISIBLE, a.purchaseContainer.getVisibility());
        assertEquals(View.VISIBLE, a.purchaseButtonOne.getVisibility());
        int locks = 0;
        // SCENE_DATA holds six entries per scene, with the lock view id at offset 3, or zero for a
        // scene that has no lock. 17 locks must be visible.
        for (int d = 0; d < SceneButtons.SCENE_DATA.length; d += 6) {
            int lock = (Integer) SceneButtons.SCENE_DATA[d + 3];
            if (lock != 0 && a.findViewById(lock).getVisibility() == View.VISIBLE) locks++;
        }
        assertEquals(17, locks);

        // a purchase stored while away unlocks on return
        prefs().edit().putBoolean("prch", true).commit();
        // Stopping and restarting runs onResume again, which must notice the stored flag and
        // unlock without recreating the activity.
        c.pause().stop().restart().start().resume();
        assertTrue(a.customPhaseRadio.isEnabled() && a.themeNightRadio.isEnabled() && a.showBirdsCheck.isEnabled());
        assertEquals(View.GONE, a.purchaseContainer.getVisibility());
        assertEquals(View.GONE, a.findViewById(2131362102).getVisibility());
    }

    @Test public void everyControlWritesItsKeyAndLoadPreferencesReadsItBack() {
        prefs().edit().putBoolean("tmpRusPurchased", true).commit(); // premium controls open
        open();
        // Pairs of radio id and expected moonPhase. Last quarter stores 4 and custom stores 3, and
        // only phase 3 shows the custom options.
        int[] phases = {R.id.newMoonRadio, 0, R.id.firstQuarterRadio, 1, R.id.fullMoonRadio, 2,
                R.id.lastQuarterRadio, 4, R.id.customPhaseRadio, 3};
        for (int i = 0; i < phases.length; i += 2) {
            tap(phases[i]);
            assertEquals(phases[i + 1], prefs().getInt("moonPhase", -1));
            assertTrue(checked(phases[i]));
            assertEquals(phases[i + 1] == 3, a.customPhaseOptions.getVisibility() == View.VISIBLE);
        }
        tap(R.id.southernHemisphereRadio);
        assertTrue(prefs().getBoolean("southernHemisphere", false));
        tap(R.id.northernHemisphereRadio);
        assertFalse(prefs().getBoolean("southernHemisphere", true));

        String[] keys = {"showMoonForNewmoon", "showShip", "showDolphins", "showRandomStaticStars", "showBirds",
                "showLightHouse", "moonGlow"};
        int[] checks = {R.id.showNewMoonCheck, R.id.showShipCheck, R.id.showDolphinsCheck, R.id.staticStarsRandomCheck,
                R.id.showBirdsCheck, R.id.showLighthouseCheck, R.id.moonGlowCheck};
        // Each checkbox is toggled from whatever it currently shows. The default passed to
        // getBoolean is the old state, so a missing write fails.
        for (int i = 0; i < checks.length; i++) {
            boolean was = checked(checks[i]);
            tap(checks[i]);
            assertEquals(keys[i], !was, prefs().getBoolean(keys[i], was));
        }
        // After the toggles, the birds options and the lighthouse distance radios must be visible.
        // The near radio is tapped last, so lighthouseFar ends false.
        assertEquals(View.VISIBLE, a.birdsLayout.getVisibility());
        assertEquals(View.VISIBLE, a.lighthouseNearRadio.getVisibility());
        tap(R.id.lighthouseNearRadio);
        assertFalse(prefs().getBoolean("lighthouseFar", true));
        tap(R.id.lighthouseFarRadio);
        assertTrue(prefs().getBoolean("lighthouseFar", false));
        tap(R.id.lighthouseNearRadio);

        touchLeftEnd(a.waveStrengthSeekBar);
        touchLeftEnd(a.moonDistanceSeekBar);
        touchLeftEnd(a.sizeSeekBar);
        assertEquals(0.02f, prefs().getFloat("waveStrength", 0), 1e-6f);
        assertEquals(12, prefs().getInt("moonSize", 0));
        assertEquals(0, prefs().getInt("birdsFreq", -1));
        // Spinner position 2 stores putMoonOntoWaterMode 3. The selection callback is delivered
        // through the looper, hence the idle.
        a.moonStyleSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, prefs().getInt("putMoonOntoWaterMode", -1));

        // what the wallpaper reads back
        AppUtils.moonPhase = 0; AppUtils.southernHemisphere = true; AppUtils.showBirds = false;
        // Each static field is first set to a value unlike the stored one, so loadPreferences is
        // seen to overwrite it.
        AppUtils.showShip = false; AppUtils.lighthouseFar = true; AppUtils.moonGlow = false;
        AppUtils.waveStrength = 1; AppUtils.moonSize = 1; AppUtils.birdsFrequency = 1; AppUtils.putMoonOntoWaterMode = 1;
        // The expected results follow the taps above: custom phase 3, northern hemisphere, the
        // near lighthouse, each checkbox's flipped state, and the left-end values 0.02, 12 and 0.
        AppUtils.loadPreferences(a);
        assertEquals(3, AppUtils.moonPhase);
        assertFalse(AppUtils.southernHemisphere || AppUtils.lighthouseFar || AppUtils.showMoonForNewMoon
                || AppUtils.showRandomStaticStars);
        assertTrue(AppUtils.showShip && AppUtils.showDolphins && AppUtils.showBirds && AppUtils.showLightHouse && AppUtils.moonGlow);
        assertEquals(0.02f, AppUtils.waveStrength, 1e-6f);
        assertEquals(12, AppUtils.moonSize);
        assertEquals(0, AppUtils.birdsFrequency);
        assertEquals(3, AppUtils.putMoonOntoWaterMode);
    }

    @Test public void themeRadiosSetThemeModeAndSwitchRealMoonPositionOff() {
        prefs().edit().putBoolean("tmpRusPurchased", true).putBoolean("locValid", true).commit();
        open();
        // Pairs of theme radio id and expected themeMode: default 0, light 1, night 3. Custom,
        // tapped at the start of each round, is 2.
        int[] themes = {R.id.themeDefault, 0, R.id.themeLight, 1, R.id.themeNight, 3};
        for (int i = 0; i < themes.length; i += 2) {
            tap(R.id.customTheme);
            assertEquals(2, prefs().getInt("themeMode", -1));
            // Enabling the real moon position hides the moon options. Choosing a non-custom theme
            // must switch it off, disable it and show the options again.
            tap(R.id.realMoonPositionCheck);
            assertTrue(prefs().getBoolean("realMoonPosition", false));
            assertEquals(View.GONE, a.moonOptionsLayout.getVisibility());
            tap(themes[i]);
            assertEquals(themes[i + 1], prefs().getInt("themeMode", -1));
            assertEquals(themes[i + 1], a.currThemeMode);
            assertFalse(prefs().getBoolean("realMoonPosition", true));
            assertFalse(a.realMoonPositionCheck.isChecked() || a.realMoonPositionCheck.isEnabled());
            assertTrue(checked(themes[i]) && !a.themeCustomRadio.isChecked());
            assertEquals(View.VISIBLE, a.moonOptionsLayout.getVisibility());
        }
    }

    @Test public void scenesPickPreviewAndLock() {
        open();
        tap(2131362175); // sunset2, free
        assertEquals("sunset2", prefs().getString("theme", ""));
        assertEquals(0xFFFFC107, color(a.findViewById(2131362175)));
        assertEquals(0xFF555555, color(a.findViewById(2131362165)));

        tap(2131362084); // its preview button
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The captured intent is fed to a new activity to check which drawable resource the
        // preview shows.
        ImagePreviewActivity p = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ImageView image = p.findViewById(R.id.previewImage);
        assertEquals(2131231237, shadowOf(image.getDrawable()).getCreatedFromResId());

        tap(2131362166); // sunset10, locked
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A locked scene opens the pay screen instead of being chosen, so the stored theme stays
        // the same.
        assertEquals("sunset2", prefs().getString("theme", ""));
        tap(2131362102); // its lock button
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void aboutShareAndPrivacy() {
        open();
        tap(R.id.about_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("about_dialog"));
        // The dialog fragment is found by its tag, and its dialog is the latest one shown,
        // carrying the about text.
        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(a.getString(R.string.about_text), shadowOf(about).getMessage().toString());

        tap(R.id.share_button);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with an id query built from the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + a.getPackageName()));

        tap(R.id.privacypolicy_button);
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity pp = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(pp.<android.widget.TextView>findViewById(R.id.privacyPolicyText).getText().length() > 0);
    }

    @Test public void rateReminderAfterFifteenDays() {
        // 14 days is under the threshold, so no dialog appears even after 3 s of idling. 15 days
        // reaches it.
        prefs().edit().putLong("rate_reminder_start_ms", System.currentTimeMillis() - 14 * DAY).commit();
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first activity is finished before a second one is opened for the 15-day case.
        a.finish();

        prefs().edit().putLong("rate_reminder_start_ms", System.currentTimeMillis() - 15 * DAY).commit();
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Agreeing stores rateReminderUserAgree and opens the market details link for this
        // package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("rateReminderUserAgree", false));
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test public void rotationKeepsCurrThemeModeAndBadPhaseReadsAsNew() {
        // Phase 9 is out of range and reads as new moon, 0.
        prefs().edit().putInt("moonPhase", 9).commit();
        ActivityController<SettingsActivity> c = open();
        assertEquals(0, AppUtils.moonPhase);
        assertTrue(a.newMoonRadio.isChecked());
        // No GL ES 3 support is configured in this test, and the screen reports that with a toast.
        assertEquals(a.getString(R.string.opengl_es3_unsupported), ShadowToast.getTextOfLatestToast());
        tap(R.id.themeLight);
        prefs().edit().putInt("themeMode", 0).commit(); // changed elsewhere meanwhile
        // After recreation, currThemeMode is still 1 from the light tap, not the 0 stored
        // meanwhile, so the new screen keeps the earlier value instead of re-reading prefs.
        c.recreate();
        assertNotSame(a, c.get());
        assertEquals(1, c.get().currThemeMode);
    }
}
