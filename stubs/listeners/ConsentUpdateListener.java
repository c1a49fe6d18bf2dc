// Stand-in for the consent SDK's success listener that the settings screen hands to the update request.
package listeners;

import app.settings.ui.SettingsResultHandler;
import com.selverel.moonwallpaper.activities.SettingsActivity;
import consent.InfoUpdateListener;

public final class ConsentUpdateListener implements InfoUpdateListener {
    public final SettingsResultHandler callback;

    public ConsentUpdateListener(SettingsActivity activity, int kind, SettingsResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        callback.onConsentInfoUpdated(null);
    }
}
