/*
 * Delivers the outcome of dismissing a consent form, either as a short toast on the settings
 * screen or by handing it to another listener.
 */
package app.settings.ui;

import consent.FormError;

import android.widget.Toast;

import com.selverel.moonwallpaper.activities.SettingsActivity;

/**
 * Mode 0 expects target to be a SettingsActivity; any other mode expects a ConsentFormDismissedListener.
 */
public final class ConsentFormDismissHandler {
    public final int mode;
    public final Object target;

    public ConsentFormDismissHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void deliverResult(FormError result) {
        switch (mode) {
            case 0:
                SettingsActivity activity = (SettingsActivity) target;
                // A null result carries no error, so no toast is shown.
                if (result != null) {
                    Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                ((ConsentFormDismissedListener) target).onResult(result);
                break;
        }
    }
}
