/*
 * Confirms a point picked on the map screen. When the positive button is pressed, the chosen
 * coordinates go into the activity's launching intent as Lat and Lon doubles and are returned with
 * RESULT_OK, and the screen closes. Any other button leaves the map screen open and returns
 * nothing.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.selverel.moonwallpaper.activities.LocationGoogleMapActivity;
import com.google.android.gms.maps.model.LatLng;

public final class LocationConfirmListener implements DialogInterface.OnClickListener {
    public final LocationGoogleMapActivity activity;
    public final LatLng coordinates;

    public LocationConfirmListener(LocationGoogleMapActivity activity, LatLng coordinates) {
        this.activity = activity;
        this.coordinates = coordinates;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        LocationGoogleMapActivity locationActivity = this.activity;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = locationActivity.getIntent();
            Bundle bundle = new Bundle();
            LatLng coords = this.coordinates;
            bundle.putDouble("Lat", coords.latitude);
            bundle.putDouble("Lon", coords.longitude);
            // Reuses the intent that started the activity, so the caller gets back that intent's
            // extras along with the new coordinates.
            intent.putExtras(bundle);
            locationActivity.setResult(Activity.RESULT_OK, intent);
            locationActivity.finish();
        }
    }
}
