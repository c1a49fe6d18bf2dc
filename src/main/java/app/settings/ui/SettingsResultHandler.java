/*
 * Serves as the settings screen's callback for billing, consent, activity results and location,
 * with a mode chosen at construction steering onActivityResult. Billing acknowledgement and
 * purchase-query replies feed the purchase state, and a consent update may start ad loading once
 * and toggles the ad-purchase container. Mode 4 results count toward or show an interstitial, mode
 * 5 results reconnect or query billing, and other modes treat the result as a permission map.
 * Location success and failure both end in onLocationReceived, with failure falling back to the
 * last known location.
 */
package app.settings.ui;

import android.location.Location;
import android.os.Handler;
import android.view.View;

import app.moon.util.AppUtils;
import app.dialogs.LocationDialog;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.selverel.moonwallpaper.MoonWallpaperApp;
import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import interstitial.AdmobInterstitial;
import callbacks.YandexInterstitialEventListener;
import consent.FormError;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;
import java.util.Map;

public final class SettingsResultHandler implements PurchasesResponseListener, AcknowledgePurchaseResponseListener, OnSuccessListener, OnFailureListener, ActivityResultCallback {
    public final int mode;
    public final SettingsActivity activity;

    public SettingsResultHandler(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.activity = settingsActivity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Handler handler = SettingsActivity.mainHandler;
        SettingsActivity settingsActivity = this.activity;
        settingsActivity.getClass();
        // Either temporary flag blocks the update even for response code 0.
        if (billingResult.a == 0 && !AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased) {
            AppUtils.putBooleanPref("prch", true);
            AppUtils.prefsLoaded = true;
            SettingsActivity.runOnCoroutineMainDispatcher(new SettingsTask(settingsActivity, 5));
        }
    }

    public void onConsentInfoUpdated(FormError error) {
        SettingsActivity settingsActivity = this.activity;
        // getAndSet lets the ad thread start at most once per activity however often consent
        // updates arrive; the container is shown only when the consent status equals 3.
        if (settingsActivity.consentManager.state.canRequestAds() && !settingsActivity.adThreadStarted.getAndSet(true)) {
            new Thread(new SettingsTask(settingsActivity, 4)).start();
        }
        settingsActivity.adPurchaseContainer.setVisibility(settingsActivity.consentManager.state.getConsentStatus() == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(Object obj) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.mode) {
            case 4:
                // Starting at 1, six results raise the count to 7, each saved; at a multiple of 7
                // the show branch runs and leaves the count unchanged.
                long showCount = AppUtils.interstitialPreShowCount;
                // Nothing is counted or shown while either prefsLoaded or tmpRusPurchased is set.
                if (!AppUtils.prefsLoaded && !AppUtils.tmpRusPurchased) {
                    // An interstitial is due on every seventh attempt
                    if (showCount % 7 == 0) {
                        // The first network shows a loaded ad, or loads one when none is ready and
                        // consent allows requests; the second network shows its ad, with a fresh
                        // event listener, only when one is already loaded.
                        if (MoonWallpaperApp.useAdmobInterstitial) {
                            AdmobInterstitial admobInterstitial = settingsActivity.admobInterstitial;
                            if (admobInterstitial != null) {
                                admobInterstitial.show(settingsActivity);
                                break;
                            } else if (settingsActivity.consentManager.state.canRequestAds()) {
                                settingsActivity.loadAdmobInterstitial();
                                break;
                            }
                        } else if (MoonWallpaperApp.useYandexInterstitial && settingsActivity.interstitialAd != null) {
                            YandexInterstitialEventListener eventListener = new YandexInterstitialEventListener(19, settingsActivity);
                            InterstitialAd interstitialAd = settingsActivity.interstitialAd;
                            interstitialAd.setAdEventListener(eventListener);
                            interstitialAd.show(settingsActivity);
                            break;
                        }
                    } else {
                        long nextCount = showCount + 1;
                        AppUtils.interstitialPreShowCount = nextCount;
                        AppUtils.putLongPref(nextCount, "interstitialPreShowCount");
                    }
                }
                break;
            case 5:
                ActivityResult activityResult2 = (ActivityResult) obj;
                // A ready client is asked for purchases with a mode 0 handler, whose
                // onQueryPurchasesResponse passes them on; a client that is not ready reconnects
                // with the activity as listener. Both steps are skipped while either temporary
                // flag is set, and a null client does nothing.
                BillingClient billingClient = settingsActivity.billingClient;
                if (billingClient != null) {
                    if (!billingClient.isReady()) {
                        if (!AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased && !settingsActivity.billingClient.isReady()) {
                            settingsActivity.billingClient.startConnection(settingsActivity);
                            break;
                        }
                    } else if (!AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased) {
                        settingsActivity.billingClient.g(new SettingsResultHandler(settingsActivity, 0));
                        break;
                    }
                }
                break;
            default:
                // The result is a permission map: if any permission was granted the location is
                // requested, and otherwise the LocationDialog fragment is shown.
                Map map = (Map) obj;
                if (map.containsValue(Boolean.TRUE)) {
                    settingsActivity.requestLocation();
                } else {
                    new LocationDialog().show(settingsActivity.getSupportFragmentManager(), "LocationDialog");
                }
                break;
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
        Handler handler = SettingsActivity.mainHandler;
        SettingsActivity settingsActivity = this.activity;
        settingsActivity.getClass();
        // A nonzero code drops the reply without logging.
        if (billingResult.a != 0) {
            return;
        }
        settingsActivity.handlePurchases(purchasesList);
    }

    @Override
    public void onSuccess(Object obj) {
        Location location = (Location) obj;
        this.activity.onLocationReceived(location);
    }

    @Override
    public void onFailure(Exception exc) {
        SettingsActivity settingsActivity = this.activity;
        // When the location request fails, the last known location is passed to the same handler
        // as a success.
        settingsActivity.onLocationReceived(AppUtils.getLastKnownLocation(settingsActivity));
    }
}
