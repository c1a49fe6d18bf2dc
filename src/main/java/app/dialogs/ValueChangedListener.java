/*
 * The field number fixed at construction picks which GeoLatLonPicker value a NumberPicker change
 * overwrites, and oldVal is ignored.
 */
package app.dialogs;

import android.widget.NumberPicker;

import com.selverel.moonwallpaper.dialogs.GeoLatLonPicker;

/** Copies a picker's new value into the GeoLatLonPicker (field 0 degree, 1 minute, 2 second) and notifies its listener. */
public final class ValueChangedListener implements NumberPicker.OnValueChangeListener {
    public final GeoLatLonPicker picker;
    public final int field;

    public ValueChangedListener(GeoLatLonPicker picker, int field) {
        this.picker = picker;
        this.field = field;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        switch (field) {
            case 0:
                picker.currentDegree = newVal;
                break;
            case 1:
                picker.currentMinute = newVal;
                break;
            // Any field number other than 0 or 1, not only 2, writes the second.
            default:
                picker.currentSecond = newVal;
                break;
        }
        // Called after the write, so the listener already sees the new value.
        picker.notifyListener();
    }
}
