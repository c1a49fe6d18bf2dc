/*
 * Runnable that performs one of five actions on a pay screen, chosen by the task id. Id 0 turns
 * payEnabled off, and any id other than 0 to 3 turns it on, each only while the activity is alive.
 * Id 1 asks a yes/no question, 2 connects the billing client, and 3 records a temporary purchase
 * and refreshes the purchased state.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;

import app.moon.util.AppUtils;

import com.android.billingclient.api.BillingClient;
import com.selverel.moonwallpaper.activities.PayActivity;

public final class PayActivityTask implements Runnable {
    public final int taskId;
    public final PayActivity activity;

    public PayActivityTask(PayActivity payActivity, int i) {
        this.taskId = i;
        this.activity = payActivity;
    }

    @Override
    public final void run() {
        boolean purchased = true;
        PayActivity payActivity = this.activity;
        switch (this.taskId) {
            case 0:
                Handler handler = PayActivity.mainHandler;
                // A finishing or destroyed activity is left untouched, so a task that runs late
                // changes nothing.
                if (payActivity.isFinishing() || payActivity.isDestroyed()) {
                    return;
                }
                payActivity.payEnabled = false;
                return;
            case 1:
                Handler handler2 = PayActivity.mainHandler;
                // The dialog is not cancelable, so only yes or no closes it; yes opens the payment
                // method dialog through PaymentDialogListener mode 0.
                new AlertDialog.Builder(payActivity).setMessage(payActivity.getString(2131886433)).setCancelable(false).setPositiveButton(payActivity.getString(android.R.string.yes), new PaymentDialogListener(payActivity, 0)).setNegativeButton(payActivity.getString(android.R.string.no), new DialogDismissListener(0)).show();
                return;
            case 2:
                Handler handler3 = PayActivity.mainHandler;
                payActivity.getClass();
                try {
                    BillingClient billingClient = payActivity.billingClient;
                    if (billingClient != null) {
                        // The activity receives the connection callbacks; a null client ends the
                        // task quietly, and a thrown exception is only logged.
                        billingClient.startConnection(payActivity);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.d("PayActivity", "startConnection error: " + e.getMessage());
                    return;
                }
            case 3:
                Handler handler4 = PayActivity.mainHandler;
                payActivity.getClass();
                AppUtils.putBooleanPref("tmpRusPurchased", true);
                AppUtils.tmpRusPurchased = true;
                // purchased stays true unless both checks report false, and the flag has just been
                // set.
                if (!AppUtils.isPurchaseVerified() && !AppUtils.isTmpRusPurchased()) {
                    purchased = false;
                }
                payActivity.setPurchased(purchased);
                return;
            default:
                Handler handler5 = PayActivity.mainHandler;
                if (payActivity.isFinishing() || payActivity.isDestroyed()) {
                    return;
                }
                payActivity.payEnabled = true;
                return;
        }
    }
}
