// Stand-in for the consent SDK's success listener of a retried update: the retry is over.
package handlers;

import consent.InfoUpdateListener;
import consent.ConsentInformation;

public final class RetrySuccessHandler implements InfoUpdateListener {
    public final ConsentInformation store;

    public RetrySuccessHandler(ConsentInformation store) {
        this.store = store;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        store.setRetryInProgress(false);
    }
}
