package dialogs;

import android.location.Location;

/** Receives the result of a location request. */
public interface LocationCallback {
    void onLocationReceived(Location location);

    void restoreThemeSelection();
}
