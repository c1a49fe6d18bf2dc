package app.settings.ui;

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
        if (which == -1) {
            Intent intent = locationActivity.activity.getIntent();
            Bundle bundle = new Bundle();
            String LATITUDE_KEY = "Lat";
            LatLng coords = this.coordinates;
            bundle.putDouble(LATITUDE_KEY, coords.latitude);
            bundle.putDouble("Lon", coords.longitude);
            intent.putExtras(bundle);
            locationActivity.activity.setResult(-1, intent);
            locationActivity.activity.finish();
            return;
        }
        int dialogCode = LocationGoogleMapActivity.dialogCode;
        locationActivity.getClass();
    }
}
