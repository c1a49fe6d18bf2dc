/*
 * Runs the settings screen of an OpenGL live wallpaper. It loads stored settings into AppUtils
 * statics, mirrors them into the views, and writes each control change straight back to AppUtils
 * and preferences through the putXPref helpers. Whether the extra options are unlocked depends on
 * purchase flags (prefsLoaded, tmpRusPurchased, tmpRateReminder). A Play Billing client sets or
 * clears prefsLoaded, and onResume compares saved snapshots of these flags to unlock the controls
 * while the screen stays open. The custom theme needs a valid location, which comes from a
 * permission dialog, the fused location client or a manual LocationDialog. Consent and ad loading
 * run only while no unlock flag is set.
 */
package com.selverel.moonwallpaper.activities;

import app.dialogs.LocationDialog;
import app.dialogs.ThemeTimeDialog;
import dialogs.AboutDialog;
import dialogs.LocationCallback;
import app.moon.util.AppUtils;
import app.settings.ui.InterstitialLoadCallback;
import app.settings.ui.SettingsDialogClickListener;
import app.settings.ui.SettingsResultHandler;
import app.settings.ui.ConsentFormDismissHandler;
import app.settings.ui.SettingsTask;
import app.settings.ui.WaterModeSelectionListener;
import app.settings.ui.SettingsSeekBarListener;
import settings.PurchaseVerifier;
import app.moon.SceneButtons;
import app.moon.ConsentManager;

import ads.AdView;
import ads.AdRequest;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.selverel.moonwallpaper.GLWallpaperService;
import com.selverel.moonwallpaper.MoonWallpaperApp;
import com.selverel.moonwallpaper.R;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import base.HostActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import consent.ComponentHolder;
import consent.ConsentInformation;
import consent.AppContainer;
import consent.CallbackRunnable;
import consent.FormLoader;
import consent.FormLoadTask;
import consent.MainThread;
import consent.ConsentForm;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import runners.SettingsRunnable;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;
import share.ShareUtils;
import billing.SkuRegistry;
import requests.ConsentRequestParameters;
import adrequest.AdRequestOptions;
import listeners.ConsentUpdateListener;
import callbacks.ErrorCallback;
import forms.ConsentInfoUpdateRequest;
import viewtree.LayoutListener;
import handlers.RetrySuccessHandler;
import interstitial.AdmobInterstitial;

/**
 * The activity is its own click listener, billing listener and location callback, so onClick, the
 * billing callbacks and onLocationReceived all run against the same view fields and the same
 * AppUtils state.
 */
public class SettingsActivity extends HostActivity implements View.OnClickListener, PurchasesUpdatedListener,
                            BillingClientStateListener, LocationCallback {
    public Button setWallpaperButton, shareButton, payButton, aboutButton, privacyButton, consentButton;
    public LinearLayout purchaseContainer, customPhaseOptions, moonOptionsLayout, birdsLayout;
    public TableRow extraRowTop, extraRowBottom;
    public CheckBox showNewMoonCheck, realMoonPositionCheck, showShipCheck,
             showLighthouseCheck,showDolphinsCheck, randomStaticStarsCheck,
             showBirdsCheck, moonGlowCheck;
    public SeekBar waveStrengthSeekBar, moonDistanceSeekBar, sizeSeekBar;
    public RadioButton newMoonRadio, firstQuarterRadio, fullMoonRadio, customPhaseRadio, lastQuarterRadio,
            northernHemisphereRadio, southernHemisphereRadio, lighthouseNearRadio, lighthouseFarRadio,
            themeDefaultRadio, themeLightRadio, themeNightRadio, themeCustomRadio;
    public ImageButton timeThemeButton, locationButton, purchaseButtonOne, purchaseButtonTwo, purchaseButtonThree;
    /**
     * The last theme mode that was actually applied (0 default, 1 light, 2 custom, 3 night). When
     * a switch to the custom theme fails for lack of a location, this value decides which radio
     * gets checked again.
     */
    public int currThemeMode;
    /**
     * True when location was requested by tapping the custom theme radio, and false when it was
     * requested from the location button. restoreThemeSelection changes the theme radios only when
     * this is true.
     */
    public boolean locDialogOpenedByRadio;
    public Spinner moonStyleSpinner;
    public BillingClient billingClient;
    /**
     * Holds the product ids from SkuRegistry.skus. handlePurchases stops at the first purchase
     * that contains an id outside this list.
     */
    public List skuList;
    /**
     * Delay before the next billing reconnect attempt. onBillingServiceDisconnected doubles it
     * after each use, up to 60000 ms.
     */
    public long billingRetryDelayMs = 1000;
    /**
     * Static and bound to the main looper, so reconnect tasks posted from the billing callbacks
     * always run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public InterstitialAdLoader interstitialAdLoader = null;
    public InterstitialAd interstitialAd = null;
    /**
     * Set by loadAdmobInterstitial before it starts a load, so a second call does not start a
     * parallel load.
     */
    public boolean adsInitInProgress;
    public AdView admobBannerView;
    /**
     * Guards the thread started in onCreate. getAndSet lets only the first caller that finds it
     * false start the thread, once per activity instance.
     */
    public final AtomicBoolean adThreadStarted = new AtomicBoolean(false);
    public AdmobInterstitial admobInterstitial;
    public FusedLocationProviderClient fusedLocationClient;

    public HorizontalScrollView tabScrollView;
    public ConsentManager consentManager;
    /**
     * Scene tiles that SceneButtons.bindScenesToActivity fills. updateViewsFromSettings resets
     * their highlight color.
     */
    public ArrayList<SceneButtons> itemViews;
    /**
     * Snapshot of (prefsLoaded || tmpRusPurchased). onResume compares it with the live flags to
     * detect an unlock that happened while the activity was away.
     */
    public boolean themeChanged;
    /**
     * Snapshot of tmpRateReminder, used by onResume in the same way to detect that flag turning
     * on.
     */
    public boolean wasPremium;

    /**
     * The result launchers are created as field initializers because AndroidX allows
     * registerForActivityResult only before the activity reaches the STARTED state. Each launcher
     * reports to a SettingsResultHandler with its own code.
     */
    public final ActivityResultLauncher<Intent> wallpaperPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new SettingsResultHandler(this, 4));

    public BannerAdView bannerAdView;
    public FrameLayout adContainer;
    public LinearLayout adPurchaseContainer;

    public final ActivityResultLauncher<Intent> payLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new SettingsResultHandler(this, 5));

    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new SettingsResultHandler(this, 6));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_main);

        // Preferences must be in the AppUtils statics before any check below reads the ad and
        // purchase flags or updateViewsFromSettings fills the views.
        AppUtils.loadPreferences(this);

        bannerAdView = findViewById(R.id.adView);
        // All three ad areas start hidden. Only the consent branch below shows the ad container
        // and its purchase prompt again.
        bannerAdView.setVisibility(View.GONE);

        adContainer = findViewById(R.id.adLayout);
        adContainer.setVisibility(View.GONE);

        adPurchaseContainer = findViewById(R.id.adPurchaseContainer);
        adPurchaseContainer.setVisibility(View.GONE);

        // The consent flow and ad thread run only when consent ads are enabled and neither
        // prefsLoaded nor tmpRusPurchased is set.
        if ( MoonWallpaperApp.consentAdsEnabled && !AppUtils.prefsLoaded && !AppUtils.tmpRusPurchased ) {
                adContainer.setVisibility(View.VISIBLE);
                adPurchaseContainer.setVisibility(View.VISIBLE);

                Context ctx = getApplicationContext();
                // One ConsentManager is created on the application context and reused by later
                // instances of this activity.
                if (ConsentManager.instance == null) {
                    ConsentManager.instance = new ConsentManager(ctx);
                }
                consentManager = ConsentManager.instance;

                // A single handler with code 7 is shared by the success listener and the error
                // listener of the update request.
                SettingsResultHandler consentCallback = new SettingsResultHandler(this, 7);

                ConsentRequestParameters requestParams = new ConsentRequestParameters();
                ConsentInformation consentStore = consentManager.state;

                ConsentUpdateListener updateListener =
                        new ConsentUpdateListener(SettingsActivity.this, 5, consentCallback);
                ErrorCallback errorListener = new ErrorCallback(14, consentCallback);

                // Marked under the store's lock before the request is queued. The consent button
                // path checks consentInfoUpdateHasBeenCalled before it tries a retry.
                synchronized (consentStore.lock) {
                    consentStore.consentInfoUpdateCalled = true;
                }

                // The parameters are kept on the store so the retry in onClick can send the same
                // request again.
                consentStore.requestParams = requestParams;
                AppContainer container = consentStore.container;

                ConsentInfoUpdateRequest request = new ConsentInfoUpdateRequest(
                        container,
                        SettingsActivity.this,
                        requestParams,
                        updateListener,
                        errorListener,
                        3,
                        false);

                // The update request runs on the container's executor, so onCreate goes on without
                // waiting for its result.
                container.executor.execute(request);

                // If consent from an earlier session already allows ads, the ad thread starts
                // right away instead of waiting for the update result.
                if (consentManager.state.canRequestAds() && !adThreadStarted.getAndSet(true)) {
                    new Thread(new SettingsTask(this, 4)).start();
                }
        }

        // Baseline for the onResume unlock check. It is taken after preferences are loaded, so a
        // state already present at creation does not trigger onPremiumUnlocked again.
        themeChanged = AppUtils.prefsLoaded || AppUtils.tmpRusPurchased;
        wasPremium = AppUtils.tmpRateReminder;

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        itemViews = new ArrayList<>();

        setWallpaperButton = findViewById(R.id.setWallpaper);
        waveStrengthSeekBar = findViewById(R.id.waveStrengthSeekBar);
        newMoonRadio = findViewById(R.id.newMoonRadio);
        firstQuarterRadio = findViewById(R.id.firstQuarterRadio);
        fullMoonRadio = findViewById(R.id.fullMoonRadio);
        customPhaseRadio = findViewById(R.id.customPhaseRadio);
        lastQuarterRadio = findViewById(R.id.lastQuarterRadio);
        customPhaseOptions = findViewById(R.id.customPhaseOptions);
        showNewMoonCheck = findViewById(R.id.showNewMoonCheck);
        northernHemisphereRadio = findViewById(R.id.northernHemisphereRadio);
        southernHemisphereRadio = findViewById(R.id.southernHemisphereRadio);
        moonOptionsLayout = findViewById(R.id.moonOptionsLayout);
        extraRowTop = findViewById(R.id.extraRowTop);
        extraRowBottom = findViewById(R.id.extraRowBottom);
        moonStyleSpinner = findViewById(R.id.moonStyleSpinner);
        moonDistanceSeekBar = findViewById(R.id.moonDistanceSeekBar);
        showShipCheck = findViewById(R.id.showShipCheck);
        showDolphinsCheck = findViewById(R.id.showDolphinsCheck);
        randomStaticStarsCheck = findViewById(R.id.staticStarsRandomCheck);
        showBirdsCheck = findViewById(R.id.showBirdsCheck);
        showLighthouseCheck = findViewById(R.id.showLighthouseCheck);
        moonGlowCheck = findViewById(R.id.moonGlowCheck);
        birdsLayout = findViewById(R.id.birdsOptionsLayout);
        sizeSeekBar = findViewById(R.id.sizeSeekBar);
        lighthouseFarRadio = findViewById(R.id.lighthouseFarRadio);
        lighthouseNearRadio = findViewById(R.id.lighthouseNearRadio);
        purchaseContainer = findViewById(R.id.purchaseContainer);
        aboutButton = findViewById(R.id.about_button);
        shareButton = findViewById(R.id.share_button);
        payButton = findViewById(R.id.pay_button);
        purchaseButtonOne = findViewById(R.id.purchaseButtonOne);
        purchaseButtonTwo = findViewById(R.id.purchaseButtonTwo);
        purchaseButtonThree = findViewById(R.id.purchaseButtonThree);
        privacyButton = findViewById(R.id.privacypolicy_button);
        consentButton = findViewById(R.id.usermessages_button);
        themeDefaultRadio = findViewById(R.id.themeDefault);
        themeNightRadio = findViewById(R.id.themeNight);
        themeLightRadio = findViewById(R.id.themeLight);
        themeCustomRadio = findViewById(R.id.customTheme);
        timeThemeButton = findViewById(R.id.timeThemeButton);
        locationButton = findViewById(R.id.locationButton);
        realMoonPositionCheck = findViewById(R.id.realMoonPositionCheck);
        tabScrollView = findViewById(R.id.tabScrollView);

        // The scene tiles are bound as unlocked when any one of the three sources holds: verified
        // purchase, tmpRateReminder or tmpRusPurchased.
        boolean bPremium = AppUtils.isPurchaseVerified() || AppUtils.tmpRateReminder || AppUtils.isTmpRusPurchased();
        SceneButtons.bindScenesToActivity(this, itemViews, bPremium, payLauncher);

        // Banner and interstitial loading use the same two locking flags as the consent branch,
        // gated here by yandexAdsEnabled.
        if ( ! AppUtils.prefsLoaded && ! AppUtils.tmpRusPurchased && MoonWallpaperApp.yandexAdsEnabled) {
            FrameLayout adFrame = findViewById(R.id.bannerAdLayout);
            BannerAdView bannerView = this.bannerAdView;
            ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                    new LayoutListener(adFrame, SettingsActivity.this, bannerView );
            // The banner is set up from a global layout listener, so the frame has its measured
            // size when LayoutListener runs.
            adFrame.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            interstitialAdLoader = new InterstitialAdLoader(this);

            AdRequestOptions loadListener = new AdRequestOptions(this);

            if (this.interstitialAdLoader != null) {
                AdRequestConfiguration config =
                        new AdRequestConfiguration
                                .Builder("R-M-0000000-0")
                                .build();
                InterstitialAdLoader loader = this.interstitialAdLoader;
                // The listener is attached before loadAd, so the load result cannot arrive with no
                // listener set.
                loader.setAdLoadListener(loadListener);
                loader.loadAd(config);
            }
        }

        setWallpaperButton.setOnClickListener(this);
        // Each seek bar gets its own SettingsSeekBarListener code: 0 for wave strength, 1 for moon
        // distance, 2 for size.
        waveStrengthSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(0));
        moonDistanceSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(1));
        sizeSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(2));
        newMoonRadio.setOnClickListener(this);
        firstQuarterRadio.setOnClickListener(this);
        fullMoonRadio.setOnClickListener(this);
        customPhaseRadio.setOnClickListener(this);
        lastQuarterRadio.setOnClickListener(this);
        showNewMoonCheck.setOnClickListener(this);
        lighthouseFarRadio.setOnClickListener(this);
        lighthouseNearRadio.setOnClickListener(this);
        northernHemisphereRadio.setOnClickListener(this);
        southernHemisphereRadio.setOnClickListener(this);
        themeDefaultRadio.setOnClickListener(this);
        themeNightRadio.setOnClickListener(this);
        themeLightRadio.setOnClickListener(this);
        themeCustomRadio.setOnClickListener(this);
        timeThemeButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        realMoonPositionCheck.setOnClickListener(this);
        moonStyleSpinner.setOnItemSelectedListener(new WaterModeSelectionListener());
        showShipCheck.setOnClickListener(this);
        showDolphinsCheck.setOnClickListener(this);
        randomStaticStarsCheck.setOnClickListener(this);
        showBirdsCheck.setOnClickListener(this);
        showLighthouseCheck.setOnClickListener(this);
        moonGlowCheck.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        purchaseButtonOne.setOnClickListener(this);
        purchaseButtonTwo.setOnClickListener(this);
        purchaseButtonThree.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        consentButton.setOnClickListener(this);

        // The views are filled from AppUtils before the saved state is read. A restored
        // currThemeMode therefore replaces the value updateViewsFromSettings set from
        // AppUtils.themeMode.
        updateViewsFromSettings();

        if ( savedInstanceState != null ) {
            // The keys must match those written in onSaveInstanceState. The current field value is
            // the default when a key is missing.
            currThemeMode = savedInstanceState.getInt("currThemeMode",currThemeMode);
            locDialogOpenedByRadio = savedInstanceState.getBoolean("locDialogOpenedByRadioBtn",locDialogOpenedByRadio);
        }

        // The set-wallpaper button is hidden in every case. The GL check below only disables it
        // and tells the user.
        setWallpaperButton.setVisibility(View.GONE);
        boolean isSupported;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion stores the major version in the upper 16 bits, so this requires OpenGL ES
        // 3.0 or newer.
        isSupported = configurationInfo.reqGlEsVersion >= 0x30000;
        if ( !isSupported ) {
            setWallpaperButton.setEnabled(false);
            Toast.makeText(this, R.string.opengl_es3_unsupported, Toast.LENGTH_LONG).show();
        }

        // Unlock state picks the control set. disablePremiumOptions also moves any locked
        // selection back to a free default and saves it.
        if ( AppUtils.isPurchaseVerified() ||
                AppUtils.tmpRateReminder ||
                AppUtils.isTmpRusPurchased() ) {
            enableThemeOptions();
        } else
            disablePremiumOptions();

        // While the user has not agreed, a start time less than a minute old is written to
        // preferences. For example, a value set 30000 ms ago passes the check and is saved.
        if (!AppUtils.rateReminderUserAgree &&
                System.currentTimeMillis() - AppUtils.rateReminderStartMs < 60000)
            AppUtils.putLongPref(AppUtils.rateReminderStartMs, "rate_reminder_start_ms");

        // check if need show rate reminder
        if (!AppUtils.rateReminderUserAgree &&
                (System.currentTimeMillis() - AppUtils.rateReminderStartMs) >= 1296000000) { // 15 days
            // The delayed runnable holds the activity only weakly, so a destroyed activity is not
            // kept alive for the 2 seconds before the reminder check.
            WeakReference<Context> weakContext = new WeakReference<>(this);
            final Handler handler = new Handler();
            handler.postDelayed(new SettingsRunnable(this, 2, weakContext), 2000);
        }

        // Billing runs only when neither tmpRateReminder nor tmpRusPurchased already unlocks the
        // app. The client reports purchase updates and connection state back to this activity.
        if (!AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased) {
            skuList = Arrays.asList(SkuRegistry.skus);
            BillingClient.Builder builder = new BillingClient.Builder(this);
            builder.c = this;
            PendingPurchasesParams.Builder pendingBuilder = new PendingPurchasesParams.Builder(0);
            pendingBuilder.a = true;
            builder.a = pendingBuilder.build();
            billingClient = builder.build();
            billingClient.startConnection(this);
        }

        // A missing install id is created once and saved. A random UUID with its four hyphens
        // removed leaves 32 hex characters.
        if (AppUtils.installUid.isEmpty()) {
            AppUtils.installUid = UUID.randomUUID().toString().replace("-", "");
            AppUtils.putStringPref(AppUtils.installUid, "installUid");
        }
    }

    @Override
    public final void onDestroy() {
        // The connection is ended and the field cleared only when the client reports ready.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }

        if (admobBannerView != null)
            admobBannerView.destroy();

        // The banner is destroyed before super.onDestroy. The interstitial references are only
        // dropped afterwards.
        super.onDestroy();

        if (interstitialAdLoader != null) {
            this.interstitialAdLoader = null;
        }
        if (interstitialAd != null) {
            this.interstitialAd = null;
        }
    }

    @Override
    public final void onPause() {
        if (admobBannerView != null)
            admobBannerView.pause();

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // With no unlock flag set, each resume restarts the AdMob banner and, unless
        // tmpRateReminder is set, checks the purchase again.
        if (!AppUtils.prefsLoaded && !AppUtils.tmpRusPurchased) {
            if (admobBannerView != null && MoonWallpaperApp.consentAdsEnabled) {
                admobBannerView.resume();
            }

            if (!AppUtils.tmpRateReminder) {
                // PurchaseVerifier runs on its own thread with the install id. It receives two
                // SettingsTask callbacks, codes 8 and 9.
                new Thread(
                        new PurchaseVerifier(
                                AppUtils.installUid,
                                new SettingsTask(this, 8),
                                new SettingsTask(this, 9)
                        )
                ).start();
            }
        }

        // Acts only when the unlock flags differ from the snapshot. A change to true unlocks the
        // UI; a change to false only updates the snapshot and disables no controls here.
        if ( themeChanged != (AppUtils.prefsLoaded || AppUtils.tmpRusPurchased) ) {
            themeChanged = AppUtils.prefsLoaded || AppUtils.tmpRusPurchased;

            if ( AppUtils.prefsLoaded || AppUtils.tmpRusPurchased ) {
                onPremiumUnlocked();
            }
        }

        if ( ! AppUtils.prefsLoaded && ! AppUtils.tmpRusPurchased ) {
            // Fires once, when tmpRateReminder has turned on since the snapshot. wasPremium is
            // then set so later resumes skip this block.
            if (wasPremium != AppUtils.tmpRateReminder && AppUtils.tmpRateReminder) {
                wasPremium = true;

                SceneButtons.bindScenesToActivity(this, itemViews, true, payLauncher);
                enableThemeOptions();
            }
        }
    }

    /**
     * Switches the open screen to its unlocked look: scene tiles rebound as unlocked, locked
     * options enabled, and every visible ad area hidden.
     */
    public final void onPremiumUnlocked() {
        SceneButtons.bindScenesToActivity(this, itemViews, true, payLauncher);

        enableThemeOptions();

        if (this.bannerAdView.getVisibility() == View.VISIBLE)
            this.bannerAdView.setVisibility(View.GONE);

        if (this.adContainer.getVisibility() == View.VISIBLE) {
            this.adContainer.setVisibility(View.GONE);
            this.adPurchaseContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the two values onCreate reads back, so a recreated activity keeps the theme to
        // revert to and the origin of the location request.
        super.onSaveInstanceState(outState);
        outState.putInt("currThemeMode",currThemeMode);
        outState.putBoolean("locDialogOpenedByRadioBtn",locDialogOpenedByRadio);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the AppUtils statics from preferences on every start, including the first right
        // after onCreate. The views are not refreshed here.
        AppUtils.loadPreferences(this);
    }

    /**
     * Unchecks all five phase radios and hides the custom phase options, so the click handlers can
     * check exactly one radio afterwards.
     */
    public final void clearMoonPhaseSelection() {
        customPhaseRadio.setChecked(false);
        newMoonRadio.setChecked(false);
        firstQuarterRadio.setChecked(false);
        fullMoonRadio.setChecked(false);
        lastQuarterRadio.setChecked(false);
        customPhaseOptions.setVisibility(View.GONE);
    }

    public final void clearThemeSelection() {
        themeLightRadio.setChecked(false);
        themeDefaultRadio.setChecked(false);
        themeCustomRadio.setChecked(false);
        themeNightRadio.setChecked(false);
    }

    /**
     * Turns on the three locked options. It copies the full-moon radio's current text color to
     * undo the red color set by disablePremiumOptions, and it hides every purchase prompt.
     */
    public final void enableThemeOptions() {
        customPhaseRadio.setEnabled(true);
        customPhaseRadio.setTextColor(fullMoonRadio.getCurrentTextColor());

        showBirdsCheck.setEnabled(true);
        showBirdsCheck.setTextColor(fullMoonRadio.getCurrentTextColor());
        // The birds options appear only if the birds box is already checked.
        birdsLayout.setVisibility(showBirdsCheck.isChecked() ? View.VISIBLE : View.GONE);

        themeNightRadio.setEnabled(true);
        themeNightRadio.setTextColor(fullMoonRadio.getCurrentTextColor());

        purchaseButtonOne.setVisibility(View.GONE);
        purchaseButtonTwo.setVisibility(View.GONE);
        purchaseButtonThree.setVisibility(View.GONE);
        purchaseContainer.setVisibility(View.GONE);
    }

    /**
     * Locks custom phase, night theme and birds, and marks them red. Any of them that is selected
     * falls back to a free choice that is saved at once: full moon (phase 2), default theme (mode
     * 0), birds off.
     */
    public final void disablePremiumOptions() {
        customPhaseRadio.setEnabled(false);
        customPhaseRadio.setTextColor(0xFFFF5555);
        if (customPhaseRadio.isChecked()) {
            customPhaseRadio.setChecked(false);
            customPhaseOptions.setVisibility(View.GONE);
            fullMoonRadio.setChecked(true);
            AppUtils.moonPhase = 2;
            AppUtils.putIntPref(AppUtils.moonPhase, "moonPhase");
        }

        themeNightRadio.setEnabled(false);
        themeNightRadio.setTextColor(0xFFFF5555);
        if (themeNightRadio.isChecked()) {
            themeNightRadio.setChecked(false);
            themeDefaultRadio.setChecked(true);
            AppUtils.themeMode = 0;
            AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
        }

        showBirdsCheck.setEnabled(false);
        showBirdsCheck.setTextColor(0xFFFF5555);
        if (showBirdsCheck.isChecked()) {
            showBirdsCheck.setChecked(false);
            AppUtils.showBirds = false;
            AppUtils.putBooleanPref("showBirds", AppUtils.showBirds);
        }

        purchaseButtonOne.setVisibility(View.VISIBLE);
        purchaseButtonTwo.setVisibility(View.VISIBLE);
        purchaseButtonThree.setVisibility(View.VISIBLE);
        purchaseContainer.setVisibility(View.VISIBLE);
        birdsLayout.setVisibility(View.GONE);
    }

    /**
     * One switch for the moon placement rows. Callers pass true unless real moon position is on
     * together with the custom theme.
     */
    public final void setExtraRowsVisible(boolean b) {
        extraRowBottom.setVisibility(b ? View.VISIBLE : View.GONE);
        extraRowTop.setVisibility(b ? View.VISIBLE : View.GONE);
        moonOptionsLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches on the view id. Each setting branch updates the AppUtils static and its
     * preference in the same step, so the stored value always follows the UI.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.setWallpaper) {
            try {
                // First tries the picker that opens straight on this wallpaper service. If
                // launching throws, the generic live wallpaper chooser is tried, and only if that
                // also throws is the error toast shown.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, GLWallpaperService.class));

                wallpaperPickerLauncher.launch(intent);
            } catch (Exception e) {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                } catch (Exception e3) {

                    Toast.makeText(this, R.string.oops_error, Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.newMoonRadio) {
            clearMoonPhaseSelection();

            newMoonRadio.setChecked(true);
            // The stored phase codes are 0 new moon, 1 first quarter, 2 full moon, 3 custom and 4
            // last quarter, the same as in updateViewsFromSettings.
            AppUtils.moonPhase = 0;
            AppUtils.putIntPref(AppUtils.moonPhase, "moonPhase");
            customPhaseOptions.setVisibility(View.GONE);

        } else if (v.getId() == R.id.firstQuarterRadio) {
            clearMoonPhaseSelection();

            firstQuarterRadio.setChecked(true);
            AppUtils.moonPhase = 1;
            AppUtils.putIntPref(AppUtils.moonPhase, "moonPhase");
            customPhaseOptions.setVisibility(View.GONE);
        } else if (v.getId() == R.id.fullMoonRadio) {
            clearMoonPhaseSelection();

            fullMoonRadio.setChecked(true);
            AppUtils.moonPhase = 2;
            AppUtils.putIntPref(AppUtils.moonPhase, "moonPhase");
            customPhaseOptions.setVisibility(View.GONE);

        } else if (v.getId() == R.id.lastQuarterRadio) {
            clearMoonPhaseSelection();

            lastQuarterRadio.setChecked(true);
            AppUtils.moonPhase = 4;
            AppUtils.putIntPref(AppUtils.moonPhase, "moonPhase");
            customPhaseOptions.setVisibility(View.GONE);
        } else if (v.getId() == R.id.customPhaseRadio) {
            clearMoonPhaseSelection();

            customPhaseRadio.setChecked(true);
            // Custom phase is the only phase that shows the custom phase options.
            AppUtils.moonPhase = 3;
            AppUtils.putIntPref(AppUtils.moonPhase, "moonPhase");
            customPhaseOptions.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.showNewMoonCheck) {
            AppUtils.showMoonForNewMoon = showNewMoonCheck.isChecked();
            AppUtils.putBooleanPref("showMoonForNewmoon", AppUtils.showMoonForNewMoon);
        } else if ( v.getId() == R.id.realMoonPositionCheck ) {
            AppUtils.realMoonPosition = realMoonPositionCheck.isChecked();
            AppUtils.putBooleanPref("realMoonPosition", AppUtils.realMoonPosition);
            // Real moon position hides the manual moon placement rows. Unchecking it shows them
            // again.
            setExtraRowsVisible(!AppUtils.realMoonPosition);
        } else if ( v.getId() == R.id.northernHemisphereRadio ) {
            AppUtils.southernHemisphere = false;
            AppUtils.putBooleanPref("southernHemisphere", AppUtils.southernHemisphere);
        } else if ( v.getId() == R.id.southernHemisphereRadio ) {
            AppUtils.southernHemisphere = true;
            AppUtils.putBooleanPref("southernHemisphere", AppUtils.southernHemisphere);
        } else if (v.getId() == R.id.about_button) {
            FragmentManager fm = getSupportFragmentManager();
            final AboutDialog aboutDlg = new AboutDialog();
            aboutDlg.show(fm, "about_dialog");
        } else if (v.getId() == R.id.share_button) {
            ShareUtils.shareApp(this);
        }  else if (v.getId() == R.id.privacypolicy_button) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.usermessages_button) {
            ConsentFormDismissHandler resultCallback = new ConsentFormDismissHandler(0, this);
            // The form loader and consent store come from the AppContainer holders.
            // checkMainThread then requires the rest to run on the UI thread.
            FormLoader formLoader = (FormLoader) ((ComponentHolder) AppContainer.from(this).formLoaderHolder).get();
            MainThread.checkMainThread();
            ConsentInformation store = (ConsentInformation) ((ComponentHolder) AppContainer.from(this).consentStoreHolder).get();
            // With no store, the dismiss handler receives code 0 through the main handler and
            // nothing else happens.
            if (store == null) {
                MainThread.handler.post(new CallbackRunnable(resultCallback, 0));
                return;
            }
            // With a current form or privacy options status 2: status 2 reports code 2, a missing
            // loaded form reports code 3, and otherwise the form is shown and a FormLoadTask is
            // queued for the next load.
            if (store.formSource.currentForm.get() != null || store.privacyOptionsStatus() == 2) {
                if (store.privacyOptionsStatus() == 2) {
                    MainThread.handler.post(new CallbackRunnable(resultCallback, 2));
                    return;
                }
                ConsentForm form = (ConsentForm) formLoader.loadedForm.get();
                if (form == null) {
                    MainThread.handler.post(new CallbackRunnable(resultCallback, 3));
                    return;
                }
                form.show(this, resultCallback);
                formLoader.executor.execute(new FormLoadTask(0, formLoader));
                return;
            }
            // With no current form and a status other than 2, code 1 is always reported. A retry
            // of the update request may also be started below.
            MainThread.handler.post(new CallbackRunnable(resultCallback, 1));
            // retry the consent info update once it was requested and no retry is running
            if (store.consentInfoUpdateHasBeenCalled()) {
                boolean retryInProgress;
                synchronized (store.retryLock) {
                    retryInProgress = store.retryInProgress;
                }
                if (!retryInProgress) {
                    // The in-progress flag is set before queueing, so a second tap before the
                    // request finishes ends at the warning log instead.
                    store.setRetryInProgress(true);
                    ConsentRequestParameters requestParams = store.requestParams;
                    RetrySuccessHandler onSuccess = new RetrySuccessHandler(store);
                    ConsentManager onFailure = new ConsentManager(store);
                    AppContainer container = store.container;
                    ConsentInfoUpdateRequest request = new ConsentInfoUpdateRequest(
                            container, this, requestParams, onSuccess, onFailure, 3, false);
                    container.executor.execute(request);
                    return;
                }
            }
            Log.w("UserMessagingPlatform",
                    "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + store.consentInfoUpdateHasBeenCalled()
                    + ", retryRequestIsInProgress=" + store.retryRequestIsInProgress());
        } else if (v.getId() == R.id.pay_button || v.getId() == R.id.purchaseButtonOne || v.getId() == R.id.purchaseButtonTwo || v.getId() == R.id.purchaseButtonThree) {

            // All four purchase controls open the same PayActivity. Its result goes to the handler
            // with code 5.
            Intent intent = new Intent(this, PayActivity.class);
            payLauncher.launch(intent);

        } else if (v.getId() == R.id.showShipCheck) {
            AppUtils.showShip = showShipCheck.isChecked();
            AppUtils.putBooleanPref("showShip", AppUtils.showShip);
        } else if (v.getId() == R.id.showDolphinsCheck) {
            AppUtils.showDolphins = showDolphinsCheck.isChecked();
            AppUtils.putBooleanPref("showDolphins", AppUtils.showDolphins);
        } else if (v.getId() == R.id.staticStarsRandomCheck) {
            AppUtils.showRandomStaticStars = randomStaticStarsCheck.isChecked();
            AppUtils.putBooleanPref("showRandomStaticStars", AppUtils.showRandomStaticStars);
        } else if (v.getId() == R.id.showBirdsCheck) {
            AppUtils.showBirds = showBirdsCheck.isChecked();
            AppUtils.putBooleanPref("showBirds", AppUtils.showBirds);
            // The birds options are shown or hidden together with the checkbox.
            birdsLayout.setVisibility(AppUtils.showBirds ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.showLighthouseCheck) {
            AppUtils.showLightHouse = showLighthouseCheck.isChecked();
            AppUtils.putBooleanPref("showLightHouse", AppUtils.showLightHouse);
            // The two lighthouse distance radios are shown only while the lighthouse is enabled.
            lighthouseFarRadio.setVisibility(showLighthouseCheck.isChecked() ? View.VISIBLE : View.GONE);
            lighthouseNearRadio.setVisibility(showLighthouseCheck.isChecked() ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.lighthouseFarRadio || v.getId() == R.id.lighthouseNearRadio) {
            // Both distance radios share this branch. The far radio's checked state alone is
            // stored.
            AppUtils.lighthouseFar = lighthouseFarRadio.isChecked();
            AppUtils.putBooleanPref("lighthouseFar", AppUtils.lighthouseFar);
        } else if (v.getId() == R.id.themeDefault) {
            // The default, night and light themes all turn off real moon position and disable its
            // box, since only the custom theme uses it. The moon placement rows are shown again.
            clearThemeSelection();

            themeDefaultRadio.setChecked(true);
            AppUtils.themeMode = 0;
            AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
            currThemeMode = AppUtils.themeMode;
            realMoonPositionCheck.setEnabled(false);
            realMoonPositionCheck.setChecked(false);
            AppUtils.realMoonPosition = false;
            AppUtils.putBooleanPref("realMoonPosition", AppUtils.realMoonPosition);
            setExtraRowsVisible(true);
        } else if (v.getId() == R.id.themeNight) {
            clearThemeSelection();

            themeNightRadio.setChecked(true);
            // Night is mode 3, light is mode 1 and default is mode 0.
            AppUtils.themeMode = 3;
            AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
            currThemeMode = AppUtils.themeMode;
            realMoonPositionCheck.setEnabled(false);
            realMoonPositionCheck.setChecked(false);
            AppUtils.realMoonPosition = false;
            AppUtils.putBooleanPref("realMoonPosition", AppUtils.realMoonPosition);
            setExtraRowsVisible(true);
        } else if (v.getId() == R.id.themeLight) {
            clearThemeSelection();

            themeLightRadio.setChecked(true);
            AppUtils.themeMode = 1;
            AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
            currThemeMode = AppUtils.themeMode;
            realMoonPositionCheck.setEnabled(false);
            realMoonPositionCheck.setChecked(false);
            AppUtils.realMoonPosition = false;
            AppUtils.putBooleanPref("realMoonPosition", AppUtils.realMoonPosition);
            setExtraRowsVisible(true);
        } else if (v.getId() == R.id.customTheme) {
            clearThemeSelection();

            // The custom theme (mode 2) is applied only when a location is already stored.
            // Otherwise the previous theme's radio is checked again and a location is requested.
            if (AppUtils.locationValid) {
                themeCustomRadio.setChecked(true);
                realMoonPositionCheck.setEnabled(true);
                AppUtils.themeMode = 2;
                AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
                currThemeMode = AppUtils.themeMode;
                // For example, if real moon position is on, both conditions are false and the rows
                // are hidden.
                setExtraRowsVisible(!AppUtils.realMoonPosition || !themeCustomRadio.isChecked());
            } else {
                // Until a location arrives, the radio for currThemeMode is checked again. Any
                // unknown mode counts as custom.
                if (currThemeMode == 0) {
                    themeDefaultRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else if (currThemeMode == 1) {
                    themeLightRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else if (currThemeMode == 3) {
                    themeNightRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else {
                    themeCustomRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(true);
                }
                setExtraRowsVisible(!AppUtils.realMoonPosition || !themeCustomRadio.isChecked());

                // Marks the request as coming from the radio, so restoreThemeSelection switches to
                // the custom theme once a location is stored.
                locDialogOpenedByRadio = true;
                if (AppUtils.hasLocationPermission(this))
                    requestLocation();
                else {
                    String permissionTitle = getString(R.string.conf_location_permission);
                    String permissionMessage = getString(R.string.conf_location_permission_msg);

                    // With no location permission, an explanation dialog comes first. It cannot be
                    // cancelled, and its OK button goes to the listener with code 1.
                    SettingsDialogClickListener listener = new SettingsDialogClickListener(1, this);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle(permissionTitle)
                            .setCancelable(false)
                            .setMessage(permissionMessage)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("OK", listener)
                            .create()
                            .show();
                }
            }
        } else if (v.getId() == R.id.locationButton) {
            // A location set through this button must not change the theme radios, so the flag is
            // cleared.
            locDialogOpenedByRadio = false;
            new LocationDialog().show(getSupportFragmentManager(), "LocationDialog");
        } else if (v.getId() == R.id.timeThemeButton) {
            // Refreshes the snapshots that onResume compares against before the theme time dialog
            // opens.
            this.themeChanged = AppUtils.isPurchaseVerified() || AppUtils.isTmpRusPurchased();
            this.wasPremium = AppUtils.tmpRateReminder;
            new ThemeTimeDialog().show(getSupportFragmentManager(), "SetTimeThemeDialog");
        } else if (v.getId() == R.id.moonGlowCheck) {
            AppUtils.moonGlow = moonGlowCheck.isChecked();
            AppUtils.putBooleanPref("moonGlow", AppUtils.moonGlow);
        }
    }

    /**
     * Uses the fused client's last location when Google Play services is available. Success and
     * failure arrive on the main thread through handlers 2 and 3.
     */
    public final void requestLocation() {
        int availability = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(
                SettingsActivity.this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Without Play services, the location from AppUtils is passed straight to
        // onLocationReceived, which also handles null.
        if ( availability == ConnectionResult.SUCCESS) {
            FusedLocationProviderClient client = SettingsActivity.this.fusedLocationClient;
            Task<Location> request = client.getLastLocation();
            SettingsResultHandler onSuccess = new SettingsResultHandler(this, 2);
            Executor executor = TaskExecutors.MAIN_THREAD;
            request.addOnSuccessListener(executor, onSuccess);
            request.addOnFailureListener(executor, new SettingsResultHandler(this, 3));
        } else
            onLocationReceived(AppUtils.getLastKnownLocation(SettingsActivity.this));
    }

    /**
     * A null location restores the previous theme radio, marks the request as radio-driven and
     * opens LocationDialog for manual entry.
     */
    public final void onLocationReceived(Location loc) {
            if (loc == null) {
                clearThemeSelection();
                if (currThemeMode == 0) {
                    themeDefaultRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else if (currThemeMode == 1) {
                    themeLightRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else if (currThemeMode == 3) {
                    themeNightRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else {
                    themeCustomRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(true);
                }
                setExtraRowsVisible(!AppUtils.realMoonPosition || !themeCustomRadio.isChecked());
                locDialogOpenedByRadio = true;
                new LocationDialog().show(getSupportFragmentManager(), "LocationDialog");
            } else {
                // A real location is stored as floats, marked valid and persisted, and themeMode
                // becomes 2 whatever the flag. The radios follow only when locDialogOpenedByRadio
                // is true.
                AppUtils.latitude = (float) loc.getLatitude();
                AppUtils.longitude = (float) loc.getLongitude();
                AppUtils.locationValid = true;
                AppUtils.putFloatPref("latitude", (float) loc.getLatitude());
                AppUtils.putFloatPref("longitude", (float) loc.getLongitude());
                AppUtils.putBooleanPref("locValid", true);
                AppUtils.themeMode = 2;
                AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
                currThemeMode = AppUtils.themeMode;
            }

            // Runs for both outcomes, so the radios always reflect whether a location is now
            // valid.
            restoreThemeSelection();
        }

    /**
     * Purchases are handled only when neither tmpRateReminder nor tmpRusPurchased is set, the
     * result matches BillingResponseCode.OK, and the list is not null.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (!AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased &&
                billingResult.a == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchases(list);
        }
    }

    /**
     * Sets the stored purchase flag (prch) and prefsLoaded from the purchase list, then posts a
     * SettingsTask code to the UI thread. With several purchases, the last purchase that reaches a
     * branch decides the final flag.
     */
    public final void handlePurchases(List list) {
        if (AppUtils.tmpRateReminder || AppUtils.tmpRusPurchased)
            return;

        // An empty or null list clears the flag and runs task 3.
        if (list == null || list.isEmpty()) {
            AppUtils.putBooleanPref("prch", false);
            AppUtils.prefsLoaded = false;

            runOnCoroutineMainDispatcher(new SettingsTask(this, 3));
            return;
        }

        for (Purchase purchase : (List<Purchase>) list) {
            // a purchase holding any product outside the known list ends the check
            for (String sku : purchase.a()) {
                if (!skuList.contains(sku))
                    return;
            }

            String originalJson = purchase.a;
            String signature = purchase.b;
            JSONObject obj1 = purchase.c;
            // A purchase with no purchaseState field is read as state 1.
            int purchaseState = obj1.optInt("purchaseState", /* default */ 1);

            // State 4 clears the flag and runs task 2, then moves on to the next purchase instead
            // of stopping.
            if (purchaseState == 4) {
                AppUtils.putBooleanPref("prch", false);
                AppUtils.prefsLoaded = false;

                runOnCoroutineMainDispatcher(new SettingsTask(this, 2));
                continue;
            }

            // Checks the raw purchase data against its signature. A mismatch clears the flag and
            // runs task 1.
            if (SkuRegistry.verifyPurchase(originalJson, signature)) {
                // A missing acknowledged field counts as already acknowledged.
                boolean acknowledged = obj1.optBoolean("acknowledged", true);
                if (!acknowledged) {
                    // The token is read from "token", with "purchaseToken" as the fallback key.
                    String token = obj1.optString("token", obj1.optString("purchaseToken"));

                    BillingClient bc = this.billingClient;
                    if (token == null) throw new IllegalArgumentException("Purchase token must be set");

                    AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(0);
                    params.a = token;

                    // The flag is not written on this path. The acknowledgement result goes to the
                    // handler with code 1.
                    bc.acknowledgePurchase(params, new SettingsResultHandler(this, 1));
                } else if ( !AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased ) {
                    // Grant entitlement to the user and save it in preferences
                    AppUtils.putBooleanPref("prch", true);
                    AppUtils.prefsLoaded = true;

                    // Task 5 runs on the UI thread after prefsLoaded is set.
                    runOnCoroutineMainDispatcher(new SettingsTask(this, 5));
                }
            } else {
                AppUtils.putBooleanPref("prch", false);
                AppUtils.prefsLoaded = false;

                runOnCoroutineMainDispatcher(new SettingsTask(this, 1));
            }
        }
    }

    /**
     * Runs after a location result or location dialog. Nothing changes unless the request came
     * from the custom theme radio. With a valid location the custom theme is applied and saved;
     * without one the radio for currThemeMode is checked again.
     */
    public final void restoreThemeSelection() {
        if (AppUtils.locationValid) {
            if (locDialogOpenedByRadio) {
                clearThemeSelection();

                themeCustomRadio.setChecked(true);
                realMoonPositionCheck.setEnabled(true);
                AppUtils.themeMode = 2;
                AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
                currThemeMode = AppUtils.themeMode;
                setExtraRowsVisible(!AppUtils.realMoonPosition || !themeCustomRadio.isChecked());
            }
        } else {
            if (locDialogOpenedByRadio) {
                clearThemeSelection();
                if (currThemeMode == 0) {
                    themeDefaultRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else if (currThemeMode == 1) {
                    themeLightRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else if (currThemeMode == 3) {
                    themeNightRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(false);
                } else {
                    themeCustomRadio.setChecked(true);
                    realMoonPositionCheck.setEnabled(true);
                }
                setExtraRowsVisible(!AppUtils.realMoonPosition || !themeCustomRadio.isChecked());
            }
        }
    }

    /**
     * Fills every control from the AppUtils statics. A stored custom theme without a valid
     * location is reset to default and saved.
     */
    public final void updateViewsFromSettings() {

        // set wave strength seek bar
        float maxWaveStrengthValue = 0.12f;
        float minWaveStrengthValue = 0.02f;
        // Maps wave strength 0.02 to 0.12 onto 0 to 100. For example 0.07 gives (0.05 × 100) /
        // 0.10 = 50.
        int progress = Math.round((AppUtils.waveStrength - minWaveStrengthValue) * 100.0f / (maxWaveStrengthValue - minWaveStrengthValue));
        waveStrengthSeekBar.setProgress(progress);

        // Maps moon size 12 to 32 onto 0 to 100. For example 22 gives (10 × 100) / 20 = 50.
        progress = Math.round((AppUtils.moonSize - 12) * 100.0f / (32 - 12));
        moonDistanceSeekBar.setProgress(progress);

        sizeSeekBar.setProgress(AppUtils.birdsFrequency);

        // A phase outside 0 to 4 leaves every phase radio unchecked.
        switch (AppUtils.moonPhase) {
            case 0: //New Moon
                newMoonRadio.setChecked(true);
                break;
            case 1: //First Quarter
                firstQuarterRadio.setChecked(true);
                break;
            case 2: //Full Moon
                fullMoonRadio.setChecked(true);
                break;
            case 3: //Custom
                customPhaseRadio.setChecked(true);
                break;
            case 4: //Last Quarter
                lastQuarterRadio.setChecked(true);
                break;
        }

        showNewMoonCheck.setChecked(AppUtils.showMoonForNewMoon);
        if (customPhaseRadio.isChecked())
            customPhaseOptions.setVisibility(View.VISIBLE);
        else
            customPhaseOptions.setVisibility(View.GONE);

        if (AppUtils.southernHemisphere)
            southernHemisphereRadio.setChecked(true);
        else
            northernHemisphereRadio.setChecked(true);

        showShipCheck.setChecked(AppUtils.showShip);

        showLighthouseCheck.setChecked(AppUtils.showLightHouse);

        lighthouseFarRadio.setChecked(AppUtils.lighthouseFar);
        lighthouseNearRadio.setChecked(!AppUtils.lighthouseFar);

        lighthouseFarRadio.setVisibility(showLighthouseCheck.isChecked() ? View.VISIBLE : View.GONE);
        lighthouseNearRadio.setVisibility(showLighthouseCheck.isChecked() ? View.VISIBLE : View.GONE);

        showDolphinsCheck.setChecked(AppUtils.showDolphins);

        randomStaticStarsCheck.setChecked(AppUtils.showRandomStaticStars);

        showBirdsCheck.setChecked(AppUtils.showBirds);

        moonGlowCheck.setChecked(AppUtils.moonGlow);

        // All scene tiles are reset to gray before the current one is highlighted.
        for (SceneButtons button : itemViews)
            button.sceneImage.setBackgroundColor(0xFF555555);

        View sceneImageView = SceneButtons.highlightCurrentScene(itemViews);
        if (sceneImageView != null) {
            RelativeLayout sceneTile = (RelativeLayout) sceneImageView.getParent();
            // The scroll to the highlighted tile is posted to the scroll view, so it runs later on
            // the UI thread, after this method returns.
            tabScrollView.post(new SettingsRunnable(this, 1, sceneTile));
        }

        // The spinner order differs from the stored mode: 0 maps to item 3, and 1, 2, 3 map to
        // items 0, 1, 2. Any other mode keeps the current selection.
        switch (AppUtils.putMoonOntoWaterMode) {
            case 0:
                moonStyleSpinner.setSelection(3);
                break;
            case 1:
                moonStyleSpinner.setSelection(0);
                break;
            case 2:
                moonStyleSpinner.setSelection(1);
                break;
            case 3:
                moonStyleSpinner.setSelection(2);
                break;
        }

        clearThemeSelection();

        // Modes 0, 1 and 3 check their radios directly. Mode 2 needs a valid location.
        currThemeMode = AppUtils.themeMode;
        if (currThemeMode == 0)
            themeDefaultRadio.setChecked(true);
        else if (currThemeMode == 1)
            themeLightRadio.setChecked(true);
        else if (currThemeMode == 2) {
            if (AppUtils.locationValid)
                themeCustomRadio.setChecked(true);
            else {
                AppUtils.themeMode = 0;
                currThemeMode = AppUtils.themeMode;
                AppUtils.putIntPref(AppUtils.themeMode, "themeMode");
                themeDefaultRadio.setChecked(true);
            }
        } else if (currThemeMode == 3) {
            themeNightRadio.setChecked(true);
        }

        realMoonPositionCheck.setChecked(AppUtils.realMoonPosition);
        // Real moon position can be changed only under the custom theme. Its rows are hidden only
        // when both are on.
        realMoonPositionCheck.setEnabled(themeCustomRadio.isChecked());
        setExtraRowsVisible(!AppUtils.realMoonPosition || !themeCustomRadio.isChecked());
    }

    /**
     * Once setup succeeds and no unlock flag is set, a SettingsResultHandler with code 0 is passed
     * to the client's g call.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (AppUtils.tmpRateReminder || AppUtils.tmpRusPurchased)
            return;

        if (billingResult.a == BillingClient.BillingResponseCode.OK &&
                !AppUtils.tmpRateReminder && !AppUtils.tmpRusPurchased) {
            billingClient.g(new SettingsResultHandler(this, 0));
        }
    }

    /**
     * Schedules SettingsTask code 0 after the current delay, then doubles the delay for the next
     * disconnect: 1000, 2000, 4000, 8000, 16000, 32000, then 60000 ms from then on.
     */
    @Override
    public final void onBillingServiceDisconnected() {
        if (AppUtils.tmpRateReminder || AppUtils.tmpRusPurchased)
            return;

        if (mainHandler != null) {
            mainHandler.postDelayed(new SettingsTask(this, 0), billingRetryDelayMs);

            billingRetryDelayMs = Math.min(billingRetryDelayMs * 2, 60000L);
        }
    }

    /**
     * Runs the task at once when already on the main looper. Otherwise it is posted there, so
     * callers on any thread get their UI work on the main thread.
     */
    public static void runOnCoroutineMainDispatcher(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Starts at most one AdMob interstitial load. It returns early while a load is marked in
     * progress or an interstitial already exists; the result goes to InterstitialLoadCallback.
     */
    public final void loadAdmobInterstitial() {
        if (!adsInitInProgress && admobInterstitial == null) {
            adsInitInProgress = true;
            AdRequestOptions requestOptions = new AdRequestOptions(6);
            AdmobInterstitial.load(this, "ca-app-pub-0000000000000000~0000000000",
                    new AdRequest(requestOptions), new InterstitialLoadCallback(this));
        }
    }

}
