// Stand-in for the consent SDK's consent information: consent is not required, so ads may be requested.
package consent;

import requests.ConsentRequestParameters;

public final class ConsentInformation {
    /** Consent status: 0 unknown, 1 not required, 2 required, 3 obtained. */
    public volatile int consentStatus = 1;
    /** Privacy-options status: 0 unknown, 1 not required, 2 required. */
    public volatile int privacyStatus = 1;

    public final Object lock = new Object();
    public boolean consentInfoUpdateCalled;
    public final Object retryLock = new Object();
    public boolean retryInProgress;

    public ConsentRequestParameters requestParams;
    public final AppContainer container;
    /** The consent form of the last update; this stand-in has none to offer. */
    public final FormSource formSource = new FormSource();

    public ConsentInformation(AppContainer container) {
        this.container = container;
    }

    public boolean consentInfoUpdateHasBeenCalled() {
        synchronized (lock) {
            return consentInfoUpdateCalled;
        }
    }

    public boolean canRequestAds() {
        return consentStatus == 1 || consentStatus == 3;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public int privacyOptionsStatus() {
        return privacyStatus;
    }

    public void setRetryInProgress(boolean inProgress) {
        synchronized (retryLock) {
            retryInProgress = inProgress;
        }
    }

    public boolean retryRequestIsInProgress() {
        synchronized (retryLock) {
            return retryInProgress;
        }
    }
}
