/*
 * Lets the user pick a location by tapping a map: the map fragment fills the content view, its
 * ready callback installs the tap listener, and each tap opens a confirm dialog with the formatted
 * latitude and longitude.
 */
package com.selverel.moonwallpaper.activities;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selverel.moonwallpaper.R;

import app.settings.ui.LocationConfirmListener;
import geo.CoordinateFormatter;

/**
 * Shows a map; a tap asks to confirm the point, and OK returns it as extras "Lat"/"Lon" with
 * RESULT_OK (see LocationConfirmListener). Back returns RESULT_CANCELED.
 */
public class LocationGoogleMapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up first so a recreated activity reuses the fragment the fragment manager
        // restored instead of adding a second one.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commit();
        }
        // Map setup is asynchronous; taps are handled only once onMapReady has run.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // One listener serves both buttons and holds the tapped point.
        LocationConfirmListener listener = new LocationConfirmListener(this, latLng);
        // The boolean passed to the formatter tells latitude from longitude.
        new AlertDialog.Builder(this)
                .setTitle(R.string.map_confirm_location)
                .setMessage(CoordinateFormatter.format(this, latLng.latitude, true) + "\n"
                        + CoordinateFormatter.format(this, latLng.longitude, false))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
