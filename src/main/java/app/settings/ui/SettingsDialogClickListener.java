/*
 * Handles a dialog button for three settings dialogs picked by mode: agreeing to rate the app,
 * asking for location permission, or opening the app's system settings page. The data object
 * differs per mode: a WeakReference to the host activity, the SettingsActivity, or any Context.
 */
package app.settings.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import base.HostActivity;

import com.selverel.moonwallpaper.activities.SettingsActivity;

import helpers.RateUtils;

import app.moon.util.AppUtils;

import java.lang.ref.WeakReference;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object data;

    public SettingsDialogClickListener(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: // user agreed to rate the app
                // The weak reference lets the dialog outlive the activity; rating is skipped when
                // the activity was collected or is finishing.
                if (((WeakReference) data).get() != null &&
                        !((HostActivity) ((WeakReference) data).get()).isFinishing()) {
                    // The stored preference and the static flag are both set before the rating
                    // screen opens.
                    AppUtils.putBooleanPref("rateReminderUserAgree", true);
                    AppUtils.rateReminderUserAgree = true;
                    RateUtils.rateApp((Context) ((WeakReference) data).get());
                }

                break;

            case 1: // request location permissions
                // Fine and coarse location are requested together through the activity's
                // registered launcher, whose callback receives the result.
                String[] arrayOfString = {Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                ((SettingsActivity) data).permissionLauncher.launch(arrayOfString);
                break;

            default: // open the app's details in the system settings
                Context context = (Context) data;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                // Failures while starting the settings screen, such as no activity handling the
                // intent, are swallowed so the click never throws, and the dialog is dismissed
                // either way.
                try {
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }

                // dismiss dialog
                dialogInterface.dismiss();
                break;
        }
    }
}
