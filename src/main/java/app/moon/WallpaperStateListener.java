package app.moon;

import consent.FormError;

import android.content.Context;

import consent.AppContainer;
import consent.ComponentHolder;
import consent.ConsentInformation;

import events.EventSubscriber;

/**
 * Failure listener of a retried consent request: it clears the store's retry flag when the retry fails.
 */
public final class WallpaperStateListener implements EventSubscriber {

    public static WallpaperStateListener instance;
    public final ConsentInformation state;

    /**
     * Gets the settings store from the application container's component holder.
     */
    public WallpaperStateListener(Context context) {
        this.state = (ConsentInformation) ((ComponentHolder) AppContainer.from(context).consentStoreHolder).get();
    }

    public WallpaperStateListener(ConsentInformation state) {
        this.state = state;
    }

    /**
     * The event's contents are ignored. Any event clears retryInProgress under the store's retryLock.
     */
    @Override
    public void onEvent(FormError wallpaperEvent) {
        ConsentInformation state = this.state;
        synchronized (state.retryLock) {
            state.retryInProgress = false;
        }
    }
}
