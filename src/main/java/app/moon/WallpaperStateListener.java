package app.moon;

import ads.AdResult;

import android.content.Context;

import data.AppContainer;
import data.ComponentHolder;
import data.SettingsStore;

import events.EventSubscriber;

/**
 * Event subscriber that clears the changed flag of the settings store when an event arrives.
 */
public final class WallpaperStateListener implements EventSubscriber {

    public static WallpaperStateListener instance;
    public final SettingsStore state;

    /**
     * Gets the settings store from the application container's component holder.
     */
    public WallpaperStateListener(Context context) {
        this.state = (SettingsStore) ((ComponentHolder) AppContainer.getInstance(context).components).get();
    }

    public WallpaperStateListener(SettingsStore state) {
        this.state = state;
    }

    /**
     * The event's contents are ignored. Any event clears wallpaperChanged under the store's lock.
     */
    @Override
    public void onEvent(AdResult wallpaperEvent) {
        SettingsStore state = this.state;
        synchronized (state.lock) {
            state.wallpaperChanged = false;
        }
    }
}
