package app.dialogs;

import com.selverel.moonwallpaper.dialogs.GeoLatLonPicker;

/** Told whenever the picker's degree, minute, second or hemisphere changes. */
public interface LatLonChangeListener {
    void onLatLonChanged(GeoLatLonPicker picker);
}
