/*
 * Routes a view click to one of two actions picked by an integer mode. The object to act on is
 * stored at construction and cast only when a click arrives.
 */
package listeners;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selverel.moonwallpaper.dialogs.GeoLatLonPicker;

/** Mode 7: closes the DialogFragment target. Mode 8: flips the GeoLatLonPicker target between N/S or E/W. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (mode == 7) {
            ((DialogFragment) target).dismiss();
        } else if (mode == 8) {
            GeoLatLonPicker picker = (GeoLatLonPicker) target;
            // Passing the negation of the current flag makes each click toggle between the two
            // hemispheres.
            picker.setNorthEast(!picker.isNorth);
        }
    }
}
