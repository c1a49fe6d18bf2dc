/*
 * Forwards ad lifecycle callbacks to one of two targets chosen by the constructor. Mode 0 drives
 * the settings screen's interstitial through an InterstitialLoadCallback. Mode 1 relays closed and
 * opened events to a mediation listener's delegate. The target is kept as Object and cast back in
 * each callback, so mode and target type must match.
 */
package app.settings.ui;

import ads.AdCallbackBase;
import mediation.MediationCallbacks;
import adapters.MediationAdapterListener;
import checks.ThreadAssert;

import adutil.AdLog;
import app.moon.util.AppUtils;

import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdEventForwarder extends AdCallbackBase {
    /**
     * 0 selects the interstitial path; any other value takes the default branches.
     */
    public final int mode;
    public final Object target;

    public AdEventForwarder(InterstitialLoadCallback callback) {
        super();
        this.mode = 0;
        this.target = callback;
    }

    public AdEventForwarder(AbstractAdViewAdapter adapter, MediationCallbacks callback) {
        super();
        this.mode = 1;
        this.target = callback;
    }

    @Override
    public final void onAdClosed() {
        switch (mode) {
            case 0:
                ((InterstitialLoadCallback) target).activity.admobInterstitial = null;
                break;

            default:
                MediationAdapterListener listener = (MediationAdapterListener) target;
                // The thread check runs before the remote call, and a RemoteException is only
                // logged so the ad event never throws into the caller.
                ThreadAssert.assertMainThread("#008 Must be called on the main UI thread.");
                AdLog.debug("Adapter called onAdClosed.");
                try {
                    listener.delegate.d();
                } catch (RemoteException e) {
                    AdLog.warn("#007 Could not call remote method.", e);
                }
                break;
        }
    }

    @Override
    public void onAdLeftApplication() {
        // Only mode 0 reacts; in mode 1 leaving the app is ignored.
        switch (mode) {
            case 0:
                ((InterstitialLoadCallback) target).activity.admobInterstitial = null;
                break;
        }
    }

    @Override
    public final void onAdOpened() {
        switch (mode) {
            case 0:
                // The counter is raised in memory first and the new total is then persisted, so
                // the stored value matches the static field after each opening.
                AppUtils.interstitialPreShowCount++;
                AppUtils.putLongPref(AppUtils.interstitialPreShowCount, "interstitialPreShowCount");
                break;

            default:
                MediationAdapterListener listener = (MediationAdapterListener) target;
                ThreadAssert.assertMainThread("#008 Must be called on the main UI thread.");
                AdLog.debug("Adapter called onAdOpened.");
                try {
                    listener.delegate.r();
                } catch (RemoteException e) {
                    AdLog.warn("#007 Could not call remote method.", e);
                }
                break;
        }
    }
}
