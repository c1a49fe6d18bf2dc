// Stand-in for the consent SDK's success listener of a retried update: the retry is over.
package handlers;

import consent.InfoUpdateListener;
import consent.SettingsStore;

public final class RetrySuccessHandler implements InfoUpdateListener {
    public final SettingsStore store;

    public RetrySuccessHandler(SettingsStore store) {
        this.store = store;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        store.setRetryInProgress(false);
    }
}
