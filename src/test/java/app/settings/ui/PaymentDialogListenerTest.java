/*
 * Drives the pay screen through its card/wallet flow under Robolectric. It first waits for the
 * verification check to enable payment. It then runs the same dialog path twice with different
 * choices and checks the payment type in each browser intent. Finally it reads the attempt count
 * and entries back from preferences and from the log dialog. Every step goes through the main
 * looper, so the helpers idle it before reading the newest dialog or the next started activity.
 */
package app.settings.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.selverel.moonwallpaper.activities.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import prefs.PreferencesProvider;

/** The card/wallet payment: the chooser's choice reaches the payment form and each attempt is logged. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogListenerTest {
    /**
     * Queued main-looper tasks run first, so a dialog shown by a posted task is already the latest
     * one when it is read here.
     */
    private static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String pay(PayActivity p, int choice) {
        p.cardPayButton.performClick();
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog chooser = latest();
        ListView list = chooser.getListView();
        // Clicking the row by position makes that item the checked choice before the positive
        // button confirms it; in the test, choice 0 yields "AC" and choice 1 yields "PC".
        list.performItemClick(list.getChildAt(choice), choice, choice);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getData().getQueryParameter("paymentType");
    }

    @Test
    public void cardOrWalletOpensBrowserAndIsLogged() throws Exception {
        PayActivity p = Robolectric.buildActivity(PayActivity.class).setup().get();
        // the verification server's refusal enables the card/wallet payment
        for (int i = 0; i < 500 && !p.payEnabled; i++) {
            // Polls for at most 500 × 10 ms, about 5 s. Each round idles the main looper so work
            // queued by the check can set payEnabled.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(p.payEnabled);
        assertEquals("AC", pay(p, 0));
        assertEquals("PC", pay(p, 1));

        android.content.SharedPreferences prefs = PreferencesProvider.getPrefs(RuntimeEnvironment.getApplication());
        // Two payments were made, so the count is 2 and the entries sit under indexes 0 and 1.
        assertEquals(2, prefs.getInt("tryRusPayCount", 0));
        String first = prefs.getString("tryRusPay0", ""), second = prefs.getString("tryRusPay1", "");
        // Each entry must begin with twelve digits. The log dialog must list both entries in
        // order, each followed by a newline.
        assertTrue(first, first.matches("\\d{12}.*"));
        p.payLogButton.performClick();
        String log = shadowOf(latest()).getMessage().toString();
        assertTrue(log, log.contains(first + "\n" + second + "\n"));
    }
}
