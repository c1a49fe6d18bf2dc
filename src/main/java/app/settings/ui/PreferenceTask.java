/*
 * Runnable running one of three preference actions by task id. Id 0 turns the stored prch flag and
 * prefsLoaded on, 1 turns both off and resets related settings, and 2 calls into the analytics
 * library; any other id does nothing.
 */
package app.settings.ui;

import android.os.Handler;

import app.moon.util.AppUtils;

import com.selverel.moonwallpaper.activities.PayActivity;

import io.appmetrica.analytics.impl.j0_2;

public final class PreferenceTask implements Runnable {
    public final int taskId;

    public PreferenceTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                Handler handler = PayActivity.mainHandler;
                AppUtils.putBooleanPref("prch", true);
                AppUtils.prefsLoaded = true;
                return;
            case 1:
                Handler handler2 = PayActivity.mainHandler;
                AppUtils.putBooleanPref("prch", false);
                AppUtils.prefsLoaded = false;
                // Turning the flag off lowers a moonPhase of 3 to 2 and switches off showBirds,
                // and each is written to preferences only when it actually changes.
                if (AppUtils.moonPhase == 3) {
                    AppUtils.moonPhase = 2;
                    AppUtils.putIntPref(2, "moonPhase");
                }
                if (AppUtils.showBirds) {
                    AppUtils.showBirds = false;
                    AppUtils.putBooleanPref("showBirds", false);
                    return;
                }
                return;
            case 2:
                j0_2.e();
                return;
            default:
                return;
        }
    }
}
