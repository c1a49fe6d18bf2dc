package app.settings.ui;

import adclient.InitCompleteListener;

/**
 * Listener for the end of the ads SDK initialization. The banner is set up by SettingsTask mode 7
 * whatever the outcome, so nothing is left to do here.
 */
public final class InitComplete implements InitCompleteListener {
    @Override
    public void onInitComplete() {
    }
}
