package runners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.settings.ui.DialogDismissListener;
import app.settings.ui.SettingsDialogClickListener;

import com.selverel.moonwallpaper.R;
import com.selverel.moonwallpaper.activities.SettingsActivity;

import java.lang.ref.WeakReference;

/**
 * Posted work of the settings screen. Mode 1: scroll the scene strip to the scene tile in arg.
 * Mode 2: show the rate reminder; arg is a WeakReference to the activity.
 */
public final class SettingsRunnable implements Runnable {
    public final SettingsActivity activity;
    public final int mode;
    public final Object arg;

    public SettingsRunnable(SettingsActivity activity, int mode, Object arg) {
        this.activity = activity;
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (mode == 1) {
            activity.tabScrollView.smoothScrollTo(((View) arg).getLeft(), 0);
            return;
        }
        Context context = (Context) ((WeakReference) arg).get();
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_yes, new SettingsDialogClickListener(0, arg))
                .setNegativeButton(R.string.rate_no, new DialogDismissListener(1))
                .show();
    }
}
