/*
 * Runs the settings screen for ads and consent, with the AppContainer and ConsentManager
 * singletons and the static MoonWallpaperApp ad flags reset before and after each test so no state
 * leaks between them. launch() builds the activity and, for an unpaid user, polls until the
 * background ads init has set the banner view; settle() lets main-thread and background work
 * finish between checks. The tests cover banner count and size, lifecycle calls reaching the
 * banner, how the interstitial is asked for on returns from the wallpaper picker, the second ad
 * path, each answer of the privacy-options button, and a paid user who gets neither ads nor
 * consent.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.moonwallpaper.MoonWallpaperApp;
import com.selverel.moonwallpaper.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import adclient.AdsInitializer;
import adrequest.AdRequestOptions;
import app.moon.ConsentManager;
import app.moon.util.AppUtils;
import consent.AppContainer;
import consent.ConsentForm;
import consent.ConsentInformation;
import prefs.PreferencesProvider;

/** Ads and consent on the settings screen for an unpaid user, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        // Both singletons are static, so consent state from an earlier test would otherwise carry
        // over.
        AppContainer.instance = null;
        ConsentManager.instance = null;
        defaultFlags();
    }

    @After
    public void tearDown() {
        AppContainer.instance = null;
        ConsentManager.instance = null;
        defaultFlags();
    }

    private static void defaultFlags() {
        MoonWallpaperApp.consentAdsEnabled = true;
        MoonWallpaperApp.yandexAdsEnabled = false;
        MoonWallpaperApp.useAdmobInterstitial = true;
        MoonWallpaperApp.useYandexInterstitial = false;
    }

    private ConsentInformation store() {
        // The holder's value is read again on each call; the last privacy test sets it to null.
        return (ConsentInformation) AppContainer.from(ctx).consentStoreHolder.get();
    }

    /** Launches the screen and, for an unpaid user, waits until the ads init thread has put up the banner. */
    private void launch(boolean waitForBanner) throws InterruptedException {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        if (waitForBanner) {
            waitForBanner();
        }
        settle(10);
    }

    private void waitForBanner() throws InterruptedException {
        // Up to 500 rounds of about 10 ms, some 5 s; it stops quietly, so a test then reads
        // whatever the field holds.
        for (int i = 0; i < 500 && activity.admobBannerView == null; i++) {
            settle(10);
        }
    }

    private static void settle(long ms) throws InterruptedException {
        // Idling first runs queued main-thread tasks that may start background work; the sleep
        // lets that work post back, and the second idle runs what it posted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the set-wallpaper button and delivers the picker's result back to the screen. */
    private void returnFromPicker() {
        activity.setWallpaperButton.performClick();
        // The click must have started an activity for result; its intent is answered with
        // RESULT_OK and no data.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void unpaidScreenRequestsConsentAndPutsOneSizedBanner() throws Exception {
        // A one-element array, because the anonymous listener cannot assign a local variable.
        int[] bannersAdded = {0};
        // Holding the ads init lock keeps the init thread(s) waiting until the banner container is watched.
        synchronized (AdsInitializer.getInstance().lock) {
            controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            activity = controller.get();
            // Attached while the lock is held, so no banner can be added before counting starts.
            activity.adContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override public void onChildViewAdded(View parent, View child) {
                    bannersAdded[0]++;
                }

                @Override public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        // The consent answer ("not required", status 1) came back through SettingsResultHandler(7),
        // which may also request ads: the init is still started only once.
        assertTrue(store().consentInfoUpdateHasBeenCalled());
        // For an unpaid user who has been asked for consent, the purchase container stays hidden.
        assertEquals(View.GONE, activity.adPurchaseContainer.getVisibility());
        waitForBanner();
        // About 600 ms more, so a second banner, if one were added late, would be counted.
        for (int i = 0; i < 30; i++) {
            settle(20);
        }
        assertEquals(1, bannersAdded[0]);
        ads.AdView banner = activity.admobBannerView;
        assertSame(banner, activity.adContainer.getChildAt(0));
        // Under w411dp the banner width is expected to equal the screen's 411 dp width, with
        // height 64 and the fluid flag set.
        assertEquals(411, banner.adSize.width);
        assertEquals(64, banner.adSize.height);
        assertTrue(banner.adSize.fluid);
    }

    @Test
    public void lifecycleReachesBanner() throws Exception {
        launch(true);
        ads.AdView banner = activity.admobBannerView;
        controller.pause();
        // pause and resume on the activity are expected to reach the banner, and destroy after
        // stop to end it.
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }

    @Test
    public void everySeventhPickerReturnAsksForInterstitialAgainAfterNoFill() throws Exception {
        launch(true);
        assertFalse(activity.adsInitInProgress); // the load at banner time answered "no fill"
        // Launch leaves the count at 2; each picker return adds one, so five returns reach 7, also
        // stored as a long.
        assertEquals(2, AppUtils.interstitialPreShowCount);
        for (int i = 0; i < 5; i++) {
            returnFromPicker();
        }
        assertEquals(7, AppUtils.interstitialPreShowCount);
        assertEquals(7, PreferencesProvider.getPrefs(ctx).getLong("interstitialPreShowCount", 0));
        assertFalse(activity.adsInitInProgress);

        returnFromPicker(); // the seventh: the interstitial is due and none is loaded, so it is asked for
        assertTrue(activity.adsInitInProgress);
        assertEquals(7, AppUtils.interstitialPreShowCount); // only a shown ad moves the count on
        // Lets the no-fill answer arrive, which ends the request and leaves no interstitial.
        settle(0);
        assertFalse(activity.adsInitInProgress);
        assertNull(activity.admobInterstitial);

        returnFromPicker(); // still due: after "no fill" a new request goes out
        assertTrue(activity.adsInitInProgress);
    }

    @Test
    public void yandexPathRuns() throws Exception {
        // Turns on the second ad path before launch so the screen builds its loader and banner.
        MoonWallpaperApp.yandexAdsEnabled = true;
        launch(true);
        assertTrue(activity.interstitialAdLoader.listener instanceof AdRequestOptions);
        // The banner load started on the frame's first layout, and the stand-in serves nothing.
        assertEquals("R-M-0000000-1", activity.bannerAdView.adUnitId);
        assertNotNull(activity.bannerAdView.adSize);
        // Nothing is served, so the banner view stays hidden and no interstitial is set.
        assertEquals(View.GONE, activity.bannerAdView.getVisibility());
        assertNull(activity.interstitialAd);
    }

    @Test
    public void privacyOptionsButtonAnswersEachStateAndRetriesOnceAtATime() throws Exception {
        launch(true);
        ConsentInformation store = store();

        // The store object is reused below; each step sets one more state on it before clicking.
        activity.consentButton.performClick(); // nothing to show: retry the consent request
        assertTrue(store.retryRequestIsInProgress());
        activity.consentButton.performClick(); // a retry is queued: not again
        // The second click's refusal is expected as the first entry logged under this tag.
        assertTrue(ShadowLog.getLogsForTag("UserMessagingPlatform").get(0).msg.startsWith("Retry request is not executed"));
        settle(0);
        assertEquals("No privacy options form is available.", ShadowToast.getTextOfLatestToast());
        assertFalse(store.retryRequestIsInProgress());
        activity.consentButton.performClick();
        assertTrue(store.retryRequestIsInProgress());
        settle(0);

        // Status 2 means required, and with no form it cannot be shown.
        store.privacyStatus = 2;
        activity.consentButton.performClick();
        settle(0);
        assertEquals("Privacy options are required but cannot be shown now.", ShadowToast.getTextOfLatestToast());

        store.privacyStatus = 1;
        // Status 1 with a form object that was never loaded gives the not-loaded message.
        store.formSource.currentForm.value = new ConsentForm();
        activity.consentButton.performClick();
        settle(0);
        assertEquals("The privacy options form is not loaded yet.", ShadowToast.getTextOfLatestToast());

        // An empty holder stands for no consent information at all.
        AppContainer.from(ctx).consentStoreHolder.value = null;
        activity.consentButton.performClick();
        settle(0);
        assertEquals("No consent information is available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidUserGetsNoAdsOrConsent() throws Exception {
        // A stored "prch" of true makes this user paid, so launch does not wait for a banner.
        PreferencesProvider.getPrefs(ctx).edit().putBoolean("prch", true).commit();
        launch(false);
        // About 400 ms for any stray ads or consent thread to act before the checks that none did.
        for (int i = 0; i < 20; i++) {
            settle(20);
        }
        assertEquals(View.GONE, activity.adContainer.getVisibility());
        assertEquals(View.GONE, activity.adPurchaseContainer.getVisibility());
        assertEquals(View.GONE, activity.bannerAdView.getVisibility());
        assertNull(activity.consentManager);
        assertFalse(store().consentInfoUpdateHasBeenCalled());
        assertFalse(activity.adThreadStarted.get());
        assertNull(activity.admobBannerView);
    }
}
