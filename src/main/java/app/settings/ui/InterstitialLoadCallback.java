/*
 * Receives the interstitial load result for SettingsActivity, storing or clearing its interstitial
 * and resetting its ads-in-progress flag in both cases. On success it attaches a mode 0
 * AdEventForwarder, so later close, leave and open events update the same activity.
 */
package app.settings.ui;

import adclient.AdEventSource;
import adclient.AdLoadCallbackWrapper;
import ads.AdLoadError;
import interstitial.AdmobInterstitial;
import interstitial.InterstitialAdLoadCallback;

import adutil.AdLog;

import android.os.RemoteException;

import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.google.android.gms.internal.ads.ia;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final SettingsActivity activity;

    public InterstitialLoadCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError adError) {
        // A failed load leaves no earlier ad referenced, and clearing the flag lets another load
        // begin.
        activity.admobInterstitial = null;
        activity.adsInitInProgress = false;
    }

    @Override
    public final void onAdLoaded(Object loadedAd) {
        AdmobInterstitial ad = (AdmobInterstitial) loadedAd;
        activity.admobInterstitial = ad;
        activity.adsInitInProgress = false;
        // Mode 0 ties the forwarder back to this callback, through which it reaches the activity's
        // interstitial field.
        AdEventForwarder forwarder = new AdEventForwarder(this);
        ia internalAd = (ia) ad;

        try {
            AdEventSource eventSource = internalAd.c;
            // Without an event source the ad stays stored but no forwarder is registered for its
            // events.
            if (eventSource != null) {
                eventSource.setEventCallback(new AdLoadCallbackWrapper(forwarder));
            }
        } catch (RemoteException e) {
            AdLog.warn("#007 Could not call remote method.", e);
        }
    }
}
