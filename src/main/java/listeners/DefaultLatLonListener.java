package listeners;

import app.dialogs.LatLonChangeListener;
import com.selverel.moonwallpaper.dialogs.GeoLatLonPicker;

/** The picker's listener until a dialog installs its own; it ignores every change. */
public final class DefaultLatLonListener implements LatLonChangeListener {
    public final int mode;

    public DefaultLatLonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onLatLonChanged(GeoLatLonPicker picker) {
    }
}
