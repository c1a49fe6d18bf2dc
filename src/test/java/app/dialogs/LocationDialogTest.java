/*
 * Drives the location dialog the way the settings screen opens it: coordinate entry through the
 * degree, minute and second pickers, restoring picker state from a parcel, fetching a fix through
 * the location manager with its permission and provider prompts, and picking a point on the map
 * activity. Each test opens the dialog by clicking the settings activity's location button and
 * checks what OK or Cancel leaves in the preferences under locValid, latitude and longitude.
 * Clicks run the main looper afterwards so posted work and dialog callbacks finish before anything
 * is asserted.
 */
package app.dialogs;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.gms.maps.model.LatLng;
import com.selverel.moonwallpaper.R;
import com.selverel.moonwallpaper.activities.LocationGoogleMapActivity;
import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.selverel.moonwallpaper.dialogs.GeoLatLonPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import prefs.PreferencesProvider;

/** The location dialog as the settings screen's location button opens it. */
@RunWith(RobolectricTestRunner.class)
public class LocationDialogTest {
    private Application app;
    private SettingsActivity activity;
    private ShadowLocationManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow lets tests set last-known fixes, toggle providers, simulate locations and
        // inspect the registered listeners.
        lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void pickerEntryStoresCoordinateAndCancelStoresNothing() {
        LocationDialog d = openDialog();
        assertEquals(app.getString(R.string.location_undefined), d.tvLatitude.getText().toString());
        d.ibLat.performClick();
        LatLonPickerDialog lat = (LatLonPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The latitude picker's degree wheel tops out at 89; the longitude one checked below tops
        // out at 179.
        assertEquals(89, lat.getPicker().degreePicker.getMaxValue());
        pick(lat, 55, 45, 36);
        d.ibLon.performClick();
        LatLonPickerDialog lon = (LatLonPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(179, lon.getPicker().degreePicker.getMaxValue());
        pick(lon, 37, 37, 12);
        assertEquals("55°45'36'' N", d.tvLatitude.getText().toString());
        assertEquals("37°37'12'' E", d.tvLongitude.getText().toString());
        // 55°45'36'' is 55 + 45/60 + 36/3600 = 55.76 and 37°37'12'' is 37 + 37/60 + 12/3600 =
        // 37.62, the decimals OK must store.
        click(d.bOk);
        assertStored(55.76, 37.62);

        d = openDialog();
        assertEquals("55°45'36'' N", d.tvLatitude.getText().toString());
        d.ibLat.performClick();
        lat = (LatLonPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Flipping the hemisphere to S makes the confirmed value negative, so the dialog holds
        // about -55.76 while the preferences stay unchanged.
        click(lat.getPicker().hemisphereButton);
        assertEquals("S", lat.getPicker().hemisphereButton.getText().toString());
        click(lat.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(d.getLatitudeVal() < -55.7f);
        // Cancel discards the unconfirmed south latitude, so the stored values are still the
        // earlier ones.
        click(d.bCancel);
        assertStored(55.76, 37.62);
    }

    @Test
    public void pickerKeepsSecondsAndHemisphereOverRestoreAndDisablesEveryWheel() {
        openDialog().ibLat.performClick();
        LatLonPickerDialog lat = (LatLonPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        lat.getPicker().setCurrentSecond(36);
        click(lat.getPicker().hemisphereButton);
        // Writing to a parcel and reading back forces the state through real serialization, as
        // after a process restore, instead of reusing the in-memory objects.
        Parcel parcel = Parcel.obtain(); // the state as a process restore hands it back
        lat.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        // The test class loader lets the restored bundle unparcel the picker's nested saved state.
        saved.setClassLoader(getClass().getClassLoader());
        // A fresh dialog built with zero degrees, minutes and seconds, so only the restored state
        // can bring back 36 seconds and south.
        LatLonPickerDialog again = new LatLonPickerDialog(activity, null, 0, 0, 0, true, true);
        again.onRestoreInstanceState(saved);
        GeoLatLonPicker picker = again.getPicker();
        assertEquals(36, (int) picker.getCurrentSeconds());
        assertFalse(picker.isNorth);
        assertEquals("S", picker.hemisphereButton.getText().toString());
        // Disabling the picker must reach the seconds wheel as well.
        picker.setEnabled(false);
        assertFalse(picker.secondPicker.isEnabled());
    }

    @Test
    public void obtainOffersLastKnownFixAndOkStoresIt() {
        // Granted permissions, GPS enabled and a fix stamped with the current time let obtain
        // offer that fix in a confirmation dialog.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        lm.setProviderEnabled(GPS_PROVIDER, true);
        lm.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 55.76, 37.62));
        LocationDialog d = openDialog();
        click(d.bObtain);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_dialog_title), shadowOf(offer).getTitle().toString());
        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        click(d.bOk);
        assertStored(55.76, 37.62);
    }

    @Test
    public void obtainAsksPermissionOffersSettingsWaitsAndTimesOut() {
        LocationDialog d = openDialog();
        click(d.bObtain);
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, req.requestedPermissions);
        // Denying both permissions must produce the warning toast.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.dialog_location_permission_warning), ShadowToast.getTextOfLatestToast());
        click(d.bObtain); // the system prompt comes once; later presses point to the app's settings
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_dialog_title), shadowOf(again).getTitle().toString());
        // The positive button opens this app's details page in system settings through a package:
        // URI.
        click(again.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // With permission granted but both providers off, obtain offers the location source
        // settings instead of waiting for a fix.
        lm.setProviderEnabled(GPS_PROVIDER, false);
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        click(d.bObtain);
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.found_real_dialog_title), shadowOf(off).getTitle().toString());
        click(off.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        click(d.bObtain);
        assertEquals(View.VISIBLE, d.pbProgress.getVisibility());
        assertFalse(d.bObtain.isEnabled());
        // Fifteen simulated seconds pass with no fix: the timeout re-enables the button and leaves
        // no update listener registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(d.bObtain.isEnabled());
        assertTrue(lm.getLocationUpdateListeners().isEmpty());

        // A fix arriving from the network provider while waiting fills the latitude, hides the
        // progress bar and unregisters the listener.
        click(d.bObtain);
        lm.simulateLocation(fix(NETWORK_PROVIDER, 48.85, 2.35));
        idle();
        assertEquals(48.85f, d.getLatitudeVal(), 1e-4f);
        assertEquals(View.INVISIBLE, d.pbProgress.getVisibility());
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mapPickReturnsConfirmedPointAndOkStoresIt() {
        LocationDialog d = openDialog();
        click(d.bMap); // Play services are missing under Robolectric
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Launching the map through the dialog's own result launcher skips the services check that
        // produced the toast.
        d.getMapLauncher().launch(new Intent(activity, LocationGoogleMapActivity.class));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The map activity is built from the captured intent, so it sees the same extras the
        // dialog sent.
        LocationGoogleMapActivity map = Robolectric.buildActivity(LocationGoogleMapActivity.class, started.intent).setup().get();
        map.onMapClick(new LatLng(-33.86, 151.21));
        // A map click asks for confirmation, and its positive button finishes the activity with
        // RESULT_OK.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Delivering the map's result to the settings activity by hand completes the round trip to
        // the dialog's launcher.
        shadowOf(activity).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idle();
        // 33.86 is 33°51'36'' (0.86 × 60 = 51.6 minutes, 0.6 × 60 = 36 seconds), shown as S
        // because the value is negative.
        assertEquals("33°51'36'' S", d.tvLatitude.getText().toString());
        click(d.bOk);
        assertStored(-33.86, 151.21);
    }

    private LocationDialog openDialog() {
        click(activity.findViewById(R.id.locationButton));
        // The dialog is found by its fragment tag, so these tests depend on it being shown under
        // "LocationDialog".
        return (LocationDialog) activity.getSupportFragmentManager().findFragmentByTag("LocationDialog");
    }

    /** Turns each wheel as a user would: the value, then the picker's own change listener. */
    private static void pick(LatLonPickerDialog dialog, int d, int m, int s) {
        // setValue does not fire the change listener, so the picker's own listener is read by
        // reflection and called with the old and new values, as a real scroll would notify it.
        NumberPicker[] wheels = {dialog.getPicker().degreePicker, dialog.getPicker().minutePicker, dialog.getPicker().secondPicker};
        int[] values = {d, m, s};
        for (int i = 0; i < 3; i++) {
            int old = wheels[i].getValue();
            wheels[i].setValue(values[i]);
            NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(wheels[i], "mOnValueChangeListener");
            l.onValueChange(wheels[i], old, wheels[i].getValue());
        }
        // Confirming the picker dialog copies its value into the location dialog.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Reads the preferences the dialog writes; locValid must be set along with the coordinates,
     * and the stored floats are compared within 1e-4.
     */
    private void assertStored(double lat, double lon) {
        SharedPreferences p = PreferencesProvider.getPrefs(app);
        assertTrue(p.getBoolean("locValid", false));
        assertEquals(lat, p.getFloat("latitude", 0f), 1e-4);
        assertEquals(lon, p.getFloat("longitude", 0f), 1e-4);
    }

    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
