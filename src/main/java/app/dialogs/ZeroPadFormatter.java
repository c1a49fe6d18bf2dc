package app.dialogs;

import android.widget.NumberPicker;

import java.util.Locale;

/** Shows picker values with two digits, e.g. 7 as "07". */
public final class ZeroPadFormatter implements NumberPicker.Formatter {
    @Override
    public String format(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
