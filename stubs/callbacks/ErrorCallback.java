// Stand-in for the consent SDK's failure listener that the settings screen hands to the update request.
package callbacks;

import app.settings.ui.SettingsResultHandler;
import consent.FormError;
import events.InfoUpdateFailureListener;

public final class ErrorCallback implements InfoUpdateFailureListener {
    public final SettingsResultHandler callback;

    public ErrorCallback(int kind, SettingsResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(FormError error) {
        callback.onConsentInfoUpdated(error);
    }
}
