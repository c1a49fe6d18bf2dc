/*
 * Exercises the custom-theme radio of the settings screen in different location situations. With
 * permissions granted and a last known network fix, one tap selects custom and stores themeMode 2,
 * locValid and the coordinates. Without permission, an explanation dialog leads to a runtime
 * request. When that request is denied, LocationDialog opens while the previous radio stays
 * checked. With permission but no fix, a new dialog instance opens instead. Entering a location
 * there and confirming finally checks custom. Each step idles the main looper so clicks, dialogs
 * and fragment transactions have finished before the asserts.
 */
package com.selverel.moonwallpaper.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selverel.moonwallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dialogs.LocationDialog;
import prefs.PreferencesProvider;

/** The custom-theme radio of the settings screen asks for a location. */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeLocationTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferencesProvider.getPrefs(app);
    }

    @Test
    public void customThemeTakesLastKnownLocation() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(55.76);
        fix.setLongitude(37.62);
        // The test expects the screen to pick up this fix as the last known location. The stored
        // coordinates are floats, so they are compared within 1e-4.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(a, R.id.customTheme);
        assertTrue(a.themeCustomRadio.isChecked());
        assertEquals(2, prefs.getInt("themeMode", -1));
        assertTrue(prefs.getBoolean("locValid", false));
        assertEquals(55.76, prefs.getFloat("latitude", 0f), 1e-4);
        assertEquals(37.62, prefs.getFloat("longitude", 0f), 1e-4);
    }

    @Test
    public void customThemeWithoutLocationKeepsOldRadioAndOpensDialog() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Night is chosen first so the test can show that a failed custom choice leaves the
        // earlier radio checked.
        click(a, R.id.themeNight);
        click(a, R.id.customTheme);
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.conf_location_permission), shadowOf(why).getTitle().toString());
        // Confirming the explanation triggers the permission request. The test answers it by hand,
        // denying both permissions in the order the request recorded them.
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        LocationDialog d = (LocationDialog) a.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        assertNotNull(d);
        assertTrue(a.themeNightRadio.isChecked());
        // Cancelling the dialog must neither switch the radio nor leave custom checked.
        d.bCancel.performClick();
        idle();
        assertTrue(a.themeNightRadio.isChecked());
        assertFalse(a.themeCustomRadio.isChecked());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Permission is granted now, but no fix is registered, so there is still no location:
        // themeMode stays 3 (night), locValid stays false and a fresh dialog opens.
        click(a, R.id.customTheme);
        assertTrue(a.themeNightRadio.isChecked());
        assertEquals(3, prefs.getInt("themeMode", -1));
        assertFalse(prefs.getBoolean("locValid", false));

        LocationDialog again = (LocationDialog) a.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        assertNotSame(d, again);
        // A location with an arbitrary provider name is put into the dialog through showLocation.
        // OK then makes custom the checked theme, mode 2.
        Location entered = new Location("no provider");
        entered.setLatitude(55.76);
        entered.setLongitude(37.62);
        again.showLocation(entered);
        again.bOk.performClick();
        idle();
        assertTrue(a.themeCustomRadio.isChecked());
        assertEquals(2, prefs.getInt("themeMode", -1));
    }

    private static void click(SettingsActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs pending main-looper tasks, including fragment transactions and dialog callbacks posted
     * by clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
