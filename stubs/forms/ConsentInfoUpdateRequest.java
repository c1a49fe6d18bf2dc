// Stand-in for the consent SDK's consent-information update: the store keeps its answer ("not required") and reports success.
package forms;

import android.app.Activity;

import consent.AppContainer;
import consent.InfoUpdateListener;
import consent.ConsentInformation;
import events.InfoUpdateFailureListener;
import requests.ConsentRequestParameters;

public final class ConsentInfoUpdateRequest implements Runnable {
    public final AppContainer container;
    public final InfoUpdateListener onSuccess;
    public final InfoUpdateFailureListener onFailure;

    /**
     * The activity, parameters, kind and retry flag are ignored, and onFailure is never called,
     * though a real update can fail.
     */
    public ConsentInfoUpdateRequest(AppContainer container, Activity activity, ConsentRequestParameters params,
                                    InfoUpdateListener onSuccess, InfoUpdateFailureListener onFailure, int kind, boolean retry) {
        this.container = container;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        ConsentInformation store = (ConsentInformation) container.consentStoreHolder.get();
        synchronized (store.lock) {
            store.consentInfoUpdateCalled = true;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }
}
