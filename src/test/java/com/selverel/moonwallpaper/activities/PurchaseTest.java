/*
 * Tests the purchase handling shared by the settings screen and the pay screen. With billing
 * reporting no purchase, a stored "prch" flag is revoked and premium values fall back: moonPhase 3
 * becomes 2 and showBirds is switched off. The locked UI then shows. handlePurchases is also fed
 * purchase JSON directly: pending and even purchased premium entries revoke, while a foreign
 * product listed first leaves the unlock in place. Other tests check that disconnects reconnect
 * after a doubling delay, and that the verifier's refusal leaves tmpRusPurchased unset and shows
 * the card payment button. The static AppUtils flags are reset after each test.
 */
package com.selverel.moonwallpaper.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.selverel.moonwallpaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.moon.SceneButtons;
import app.moon.util.AppUtils;
import prefs.PreferencesProvider;

/** Purchases: opening the pay screen, the store's unpaid answer, the purchase rules, reconnects, the verifier. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Premium purchase JSON with purchaseState 4 and 1. The second argument used with them in the
     * Purchase constructor is the signature.
     */
    private static final String PENDING = "{\"productId\":\"premium\",\"purchaseState\":4}";
    private static final String BOUGHT = "{\"productId\":\"premium\",\"purchaseState\":1}";

    @After
    public void tearDown() {
        // These AppUtils fields are static, so each test starts with prefs not loaded and the card
        // purchase unset.
        AppUtils.prefsLoaded = false;
        AppUtils.tmpRusPurchased = false;
    }

    private static SharedPreferences prefs() {
        return PreferencesProvider.getPrefs(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static SceneButtons lockedScene(SettingsActivity a) {
        // A scene with a sceneExtraButton is one the unpaid screen locks. The first such scene is
        // used for the visibility check, and the test fails if none exists.
        for (SceneButtons s : a.itemViews) if (s.sceneExtraButton != null) return s;
        throw new AssertionError("no locked scene");
    }

    private static void assertLocked(SettingsActivity a) {
        // Each default is the opposite of the expected value, so a missing key fails just as a
        // wrong one does.
        assertFalse(prefs().getBoolean("prch", true));
        assertFalse(a.customPhaseRadio.isEnabled());
        assertFalse(a.themeNightRadio.isEnabled());
        assertEquals(View.VISIBLE, a.purchaseContainer.getVisibility());
        assertEquals(View.VISIBLE, lockedScene(a).sceneExtraButton.getVisibility());
    }

    /** A purchase granted by some earlier path: the flag and the unlocked screen. */
    private static void unlock(SettingsActivity a, PayActivity p) {
        // Sets the flag and marks prefs as loaded before calling the screens' unlock methods, so
        // each handlePurchases call starts unlocked. Either screen may be null.
        AppUtils.putBooleanPref("prch", true);
        AppUtils.prefsLoaded = true;
        if (a != null) a.onPremiumUnlocked();
        if (p != null) p.setPurchased(true);
    }

    private static PayActivity waitForVerifier(PayActivity p) throws InterruptedException {
        // Waits at most 500 × 10 ms, about 5 s, for the verifier's answer, idling the main looper
        // each round so its result reaches payEnabled.
        for (int i = 0; i < 500 && !p.payEnabled; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("verifier answered", p.payEnabled);
        return p;
    }

    @Test
    public void payButtonOpensPayActivity() {
        SettingsActivity a = settings();
        a.findViewById(R.id.pay_button).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store stand-in has no purchase: a stored "prch" is revoked (empty list, task 3) and all stays locked. */
    @Test
    public void storeWithoutPurchaseRevokesAndLocks() {
        prefs().edit().putBoolean("prch", true).putInt("moonPhase", 3).putBoolean("showBirds", true).commit();
        SettingsActivity a = settings();
        assertLocked(a);
        // Once the purchase is revoked, the stored phase 3 is reset to 2 and birds are switched
        // off.
        assertEquals(2, prefs().getInt("moonPhase", -1));
        assertFalse(a.showBirdsCheck.isChecked());

        // The same values are stored again, so the pay screen's own check is seen to revoke them
        // too.
        prefs().edit().putBoolean("prch", true).putInt("moonPhase", 3).putBoolean("showBirds", true).commit();
        PayActivity p = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertFalse(prefs().getBoolean("prch", true));
        assertEquals(2, prefs().getInt("moonPhase", -1));
        assertFalse(prefs().getBoolean("showBirds", true));
        assertEquals(p.getString(R.string.pay_status_not_bought), p.statusText.getText().toString());
        assertTrue(p.payButton.isEnabled());
        // With no store reachable, paying shows the unavailable toast, hides the progress view and
        // leaves the button usable and the flag false.
        p.payButton.performClick();
        idle();
        assertEquals(p.getString(R.string.pay_store_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, p.progressView.getVisibility());
        assertTrue(p.payButton.isEnabled());
        assertFalse(prefs().getBoolean("prch", true));
    }

    /** Pending (task 2) and unverifiable (task 1) purchases revoke; an unknown product ends the check. */
    @Test
    public void settingsHandlePurchasesRules() throws Exception {
        SettingsActivity a = settings();
        unlock(a, null);
        // Each rule starts from an unlocked screen, so a relock shows that this call itself
        // revoked the purchase.
        a.handlePurchases(Collections.singletonList(new Purchase(PENDING, "c2ln")));
        assertLocked(a);
        unlock(a, null);
        // A purchased state alone is not enough: this premium entry is still revoked.
        a.handlePurchases(Collections.singletonList(new Purchase(BOUGHT, "c2ln")));
        assertLocked(a);
        unlock(a, null);
        // Because the other product comes first, the pending premium entry after it is never acted
        // on and premium stays unlocked.
        a.handlePurchases(Arrays.asList(new Purchase("{\"productId\":\"other\"}", "c2ln"), new Purchase(PENDING, "c2ln")));
        assertTrue(prefs().getBoolean("prch", false));
        assertTrue(a.customPhaseRadio.isEnabled());
    }

    @Test
    public void payActivityHandlePurchasesRules() throws Exception {
        PayActivity p = Robolectric.buildActivity(PayActivity.class).setup().get();
        String notBought = p.getString(R.string.pay_status_not_bought);
        for (String json : new String[] {PENDING, BOUGHT}) {
            unlock(null, p);
            // Phase 3 is set both in prefs and in AppUtils, so the revocation is seen to reset the
            // stored value to 2 on each round.
            AppUtils.putIntPref(3, "moonPhase");
            AppUtils.moonPhase = 3;
            p.handlePurchases(Collections.singletonList(new Purchase(json, "c2ln")));
            assertFalse(json, prefs().getBoolean("prch", true));
            assertEquals(2, prefs().getInt("moonPhase", -1));
            assertEquals(notBought, p.statusText.getText().toString());
            assertEquals(View.VISIBLE, p.payButton.getVisibility());
        }
        unlock(null, p);
        // Here the foreign product uses the productIds array form. Listed first, it again stops
        // handling before the pending entry, so the pay button stays hidden.
        p.handlePurchases(Arrays.asList(new Purchase("{\"productIds\":[\"other\"]}", "c2ln"), new Purchase(PENDING, "c2ln")));
        assertTrue(prefs().getBoolean("prch", false));
        assertEquals(View.GONE, p.payButton.getVisibility());
    }

    /** Each disconnect reconnects after 1 s, 2 s, 4 s ... capped at 60 s. */
    @Test
    public void billingDisconnectRetriesWithDoublingDelay() {
        SettingsActivity a = settings();
        assertRetries(a, a.billingClient);
        PayActivity p = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertRetries(p, p.billingClient);
    }

    private static void assertRetries(BillingClientStateListener listener, BillingClient client) {
        // Delays double from 1 s to 32 s and then hold at 60 s. Idling one millisecond short must
        // leave the client unready, and the last millisecond must reconnect it.
        for (long delay : new long[] {1000, 2000, 4000, 8000, 16000, 32000, 60000, 60000}) {
            // Ending the connection first makes isReady false, so only the scheduled retry can
            // make it true again.
            client.endConnection();
            listener.onBillingServiceDisconnected();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 1));
            assertFalse("reconnected before " + delay, client.isReady());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue("reconnected after " + delay, client.isReady());
        }
    }

    /** The verification server refuses: "tmpRusPurchased" stays unset and the card/wallet payment is offered. */
    @Test
    public void verifierRefusalLeavesUnpaid() throws Exception {
        SettingsActivity a = settings();
        PayActivity p = waitForVerifier(Robolectric.buildActivity(PayActivity.class).setup().get());
        // One more idle runs any remaining main-looper work before the stored flags are checked.
        idle();
        assertFalse(prefs().contains("tmpRusPurchased"));
        assertFalse(AppUtils.tmpRusPurchased);
        assertLocked(a);
        assertEquals(p.getString(R.string.pay_status_not_bought), p.statusText.getText().toString());
        assertEquals(View.VISIBLE, p.cardPayButton.getVisibility());
    }
}
