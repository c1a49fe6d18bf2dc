package app.moon;

import consent.FormError;

import android.content.Context;

import consent.AppContainer;
import consent.ComponentHolder;
import consent.ConsentInformation;

import events.InfoUpdateFailureListener;

/**
 * Holds the consent information (one instance for the settings screen), and is the failure
 * listener of a retried consent request: it clears the store's retry flag when the retry fails.
 */
public final class ConsentManager implements InfoUpdateFailureListener {

    public static ConsentManager instance;
    public final ConsentInformation state;

    /**
     * Gets the settings store from the application container's component holder.
     */
    public ConsentManager(Context context) {
        this.state = (ConsentInformation) ((ComponentHolder) AppContainer.from(context).consentStoreHolder).get();
    }

    public ConsentManager(ConsentInformation state) {
        this.state = state;
    }

    /**
     * The event's contents are ignored. Any event clears retryInProgress under the store's retryLock.
     */
    @Override
    public void onEvent(FormError error) {
        ConsentInformation state = this.state;
        synchronized (state.retryLock) {
            state.retryInProgress = false;
        }
    }
}
