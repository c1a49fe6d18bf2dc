/*
 * Runs one of several settings-screen jobs chosen by mode. Mode 4 starts ads initialization unless
 * it has already started or finished, then posts mode 7 to the UI thread, which sizes the banner
 * to the ad container, loads it and asks the activity to load an interstitial. Modes 1 to 3 turn
 * off premium options and rebind the scene buttons as not premium. Modes 5, 6 and 8 unlock
 * premium, with 8 checking that the activity is alive before posting 6, which also persists a
 * purchase flag.
 */
package app.settings.ui;

import adclient.AdsGlobals;
import adclient.AdsInitCallback;
import adclient.AdsInitTask;
import adclient.AdsInitializer;

import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import ads.AdRequest;
import ads.AdSize;
import ads.AdViewBase;
import ads.AdView;

import adutil.AdExecutors;
import adutil.AdLog;

import com.android.billingclient.api.BillingClient;
import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.google.android.gms.internal.ads.H7;
import com.google.android.gms.internal.ads.Ma;
import com.google.android.gms.internal.ads.g8;

import adrequest.AdRequestOptions;
import app.moon.SceneButtons;
import app.moon.util.AppUtils;

public final class SettingsTask implements Runnable {
    public final int mode;
    public final SettingsActivity activity;

    public SettingsTask(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // hand the activity to the billing client
                // Any exception while connecting is caught, so run() returns normally and the
                // screen stays usable.
                try {
                    BillingClient billingClient = activity.billingClient;
                    if (billingClient != null) {
                        billingClient.startConnection(activity);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                break;

            case 1:
                // Modes 1, 2 and 3 do exactly the same work.
                activity.disablePremiumOptions();
                SceneButtons.bindScenesToActivity(activity, activity.itemViews, false, activity.payLauncher);
                break;

            case 2:
                activity.disablePremiumOptions();
                SceneButtons.bindScenesToActivity(activity, activity.itemViews, false, activity.payLauncher);
                break;

            case 3:
                activity.disablePremiumOptions();
                SceneButtons.bindScenesToActivity(activity, activity.itemViews, false, activity.payLauncher);
                break;

            case 4: // initialize the ads SDK, then set up the banner
                InitComplete initListener = new InitComplete();
                AdsInitializer initializer = AdsInitializer.getInstance();
                boolean startInit = false;
                // Under the lock there are three outcomes. If init has started, the listener
                // queues for it. If it is done, the listener fires at once. Otherwise this caller
                // claims the start and queues too. Checking and setting initStarted inside one
                // block keeps two callers from both starting.
                synchronized (initializer.lock) {
                    if (initializer.initStarted) {
                        initializer.listeners.add(initListener);
                    } else if (initializer.initDone) {
                        initListener.onInitComplete();
                    } else {
                        initializer.initStarted = true;
                        initializer.listeners.add(initListener);
                        startInit = true;
                    }
                }
                // The setup runs outside the first lock but inside serviceLock, so other callers
                // can still queue listeners meanwhile.
                if (startInit) {
                    synchronized (initializer.serviceLock) {
                        try {
                            initializer.loadSettings(activity);
                            initializer.adsService.setInitCallback(new AdsInitCallback(0, initializer));
                            initializer.adsService.setListener(new Ma());
                        } catch (RemoteException e) {
                            AdLog.error("MobileAdsSettingManager initialization failed", e);
                        }

                        H7.a(activity);

                        // Depending on the two flags, initialization runs on the background
                        // executor, on the secondary executor, or synchronously on this thread.
                        if (((Boolean) g8.a.s()) && (Boolean) AdsGlobals.settings.flags.get(H7.za)) {
                            AdLog.debug("Initializing on bg thread");
                            AdExecutors.backgroundExecutor.execute(new AdsInitTask(initializer, activity, 0));
                        } else if ((Boolean) g8.b.s() && (Boolean) AdsGlobals.settings.flags.get(H7.za)) {
                            AdExecutors.secondaryExecutor.execute(new AdsInitTask(initializer, activity, 1));
                        } else {
                            AdLog.debug("Initializing on calling thread");
                            initializer.initialize(activity);
                        }
                    }
                }

                // The banner task is posted whether or not initialization has finished; it does
                // not wait for the init listener.
                activity.runOnUiThread(new SettingsTask(activity, 7));
                break;

            case 5:
                activity.onPremiumUnlocked();
                break;

            case 6:
                // The flag is persisted and the static field set before the screen unlocks
                // premium.
                AppUtils.putBooleanPref("tmpRusPurchased", true);
                AppUtils.tmpRusPurchased = true;
                activity.onPremiumUnlocked();
                break;

            case 7: // create and load the banner
                activity.admobBannerView = new AdView(activity);

                activity.admobBannerView.setAdUnitId(
                        "ca-app-pub-0000000000000000~0000000000"
                );

                AdViewBase adView = activity.admobBannerView;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float density = displayMetrics.density;
                // The container can still be 0 wide before layout, so the full screen width in
                // pixels is used instead; either value is then divided by density.
                float adWidth = activity.adContainer.getWidth();

                if (adWidth == 0.0f) {
                    adWidth = displayMetrics.widthPixels;
                }

                // For example, 1080 px at density 3.0 gives 360 dp.
                int adWidthDp = (int) (adWidth / density);

                Context context = activity.getApplicationContext();

                if (context == null) {
                    context = activity;
                }

                Resources resources = context.getResources();
                // -1 marks an unknown screen height, which selects the fallback size below.
                int screenHeightDp = -1;

                if (resources != null) {
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    if (metrics != null && resources.getConfiguration() != null) {
                        float heightPx = metrics.heightPixels;
                        float density2 = metrics.density;
                        screenHeightDp = Math.round(heightPx / density2);
                    }
                }

                AdSize maxSize;

                if (screenHeightDp == -1) {
                    maxSize = AdSize.fallbackSize;
                } else {
                    // banner height from the width, capped at 15% of the screen height and at least 50
                    int heightCap = Math.min(90, Math.round(screenHeightDp * 0.15f));
                    int bannerHeight;

                    // Wide bands scale the 728x90, 468x60 and 320x50 shapes, with fixed heights in
                    // the gaps between them. For example, 360 dp gives round(56.25) = 56, 600 dp
                    // gives round(76.92) = 77, and 700 dp gives round(86.54) = 87.
                    if (adWidthDp > 655) {
                        bannerHeight = Math.round(adWidthDp / 728.0f * 90.0f);
                    } else if (adWidthDp > 632) {
                        bannerHeight = 81;
                    } else if (adWidthDp > 526) {
                        bannerHeight = Math.round(adWidthDp / 468.0f * 60.0f);
                    } else if (adWidthDp > 432) {
                        bannerHeight = 68;
                    } else {
                        bannerHeight = Math.round(adWidthDp / 320.0f * 50.0f);
                    }

                    // The cap applies first and the floor of 50 second, so the floor wins. A 300
                    // dp screen caps at 45 but still gets 50, while an 800 dp screen caps at 90
                    // and keeps 56.
                    bannerHeight = Math.max(Math.min(bannerHeight, heightCap), 50);
                    maxSize = new AdSize(adWidthDp, bannerHeight);
                }

                maxSize.fluid = true;
                adView.setAdSize(maxSize);

                // Clearing the container first leaves only this banner in it when the task runs
                // again.
                activity.adContainer.removeAllViews();
                activity.adContainer.addView(activity.admobBannerView);

                AdRequestOptions options = new AdRequestOptions(6);
                AdRequest request = new AdRequest(options);

                adView.loadAd(request);
                adView.setAdListener(new NoOpAdListener());
                // The interstitial load starts right after the banner request.
                activity.loadAdmobInterstitial();
                break;

            case 8:
                // A finishing or destroyed activity is not unlocked; otherwise mode 6 is posted so
                // its UI work runs on the UI thread.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new SettingsTask(activity, 6));
                }
                break;
        }
    }
}
