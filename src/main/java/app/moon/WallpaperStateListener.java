package app.moon;

import consent.AdResult;

import android.content.Context;

import consent.AppContainer;
import consent.ComponentHolder;
import consent.SettingsStore;

import events.EventSubscriber;

/**
 * Failure listener of a retried consent request: it clears the store's retry flag when the retry fails.
 */
public final class WallpaperStateListener implements EventSubscriber {

    public static WallpaperStateListener instance;
    public final SettingsStore state;

    /**
     * Gets the settings store from the application container's component holder.
     */
    public WallpaperStateListener(Context context) {
        this.state = (SettingsStore) ((ComponentHolder) AppContainer.from(context).consentStoreHolder).get();
    }

    public WallpaperStateListener(SettingsStore state) {
        this.state = state;
    }

    /**
     * The event's contents are ignored. Any event clears retryInProgress under the store's retryLock.
     */
    @Override
    public void onEvent(AdResult wallpaperEvent) {
        SettingsStore state = this.state;
        synchronized (state.retryLock) {
            state.retryInProgress = false;
        }
    }
}
