/*
 * Receives billing results for the pay screen. An acknowledgement with response code 0 marks the
 * activity purchased and sets the stored prch flag on the main thread. Any other code is logged
 * and still marks the activity purchased when prefsLoaded is already true. A successful purchase
 * query hands the list to handlePurchases, and a failed one is only logged.
 */
package app.settings.ui;

import android.os.Handler;
import android.util.Log;

import app.moon.util.AppUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.selverel.moonwallpaper.activities.PayActivity;

import java.util.List;

public final class PurchaseResponseHandler implements AcknowledgePurchaseResponseListener, PurchasesResponseListener {
    public final PayActivity activity;

    public PurchaseResponseHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Handler handler = PayActivity.mainHandler;
        PayActivity activity = this.activity;
        activity.getClass();
        int responseCode = billingResult.a;
        if (responseCode == 0) {
            Log.d("PayActivity", "disburseNonConsumableEntitlement()");
            activity.setPurchased(true);
            // Posting PreferenceTask 0 sets prch and prefsLoaded on the main thread.
            PayActivity.runOnMainThread(new PreferenceTask(0));
            return;
        }
        Log.d("PayActivity", "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.b);
        // A failed acknowledgement keeps a purchase that is already recorded in preferences
        // instead of revoking it.
        if (AppUtils.prefsLoaded) {
            activity.setPurchased(true);
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
        Handler handler = PayActivity.mainHandler;
        PayActivity activity = this.activity;
        activity.getClass();
        int responseCode = billingResult.a;
        if (responseCode != 0) {
            Log.d("PayActivity", "Problem getting purchases: " + billingResult.b);
            return;
        }
        Log.d("PayActivity", "Getting purchases success");
        activity.handlePurchases(purchasesList);
    }
}
