/*
 * Runs the premium purchase screen. onCreate wires the buttons, connects the billing client and,
 * when its flags allow, starts a background server check whose outcome is posted back as a
 * PayActivityTask. A store purchase goes from startStorePurchase through onProductDetailsResponse
 * to the billing flow, whose result arrives in onPurchasesUpdated and is applied by
 * handlePurchases. Billing callbacks may come off the main thread, so UI and preference changes go
 * through runOnMainThread.
 */
package com.selverel.moonwallpaper.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.moon.util.AppUtils;
import app.settings.ui.ListClickListener;
import app.settings.ui.PayActivityTask;
import app.settings.ui.PreferenceTask;
import app.settings.ui.PurchaseResponseHandler;
import app.settings.ui.VisibilityTask;

import base.HostActivity;
import billing.SkuRegistry;
import settings.PurchaseVerifier;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.selverel.moonwallpaper.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The purchase screen: the store purchase of the premium product, the card/wallet payment with
 * its log, and the server check of a card/wallet payment. The helpers in app.settings.ui do the
 * work; this class holds the state they read.
 */
public class PayActivity extends HostActivity implements BillingClientStateListener, PurchasesUpdatedListener,
        ProductDetailsResponseListener {
    /**
     * Static and bound to the main looper, so helpers and background threads can post to it
     * without holding a view.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Whether the card/wallet payment may start; set by the server check (tasks 0 and 4). */
    public boolean payEnabled;
    public BillingClient billingClient;
    public Button payButton;
    public View progressView;
    public Button cardPayButton;
    public Button payLogButton;
    public TextView statusText;
    /**
     * Reconnect delay in milliseconds; starts at one second and grows in
     * onBillingServiceDisconnected.
     */
    public long billingRetryDelayMs = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        AppUtils.loadPreferences(this);

        statusText = findViewById(R.id.payStatusText);
        payButton = findViewById(R.id.payStoreButton);
        cardPayButton = findViewById(R.id.payCardButton);
        payLogButton = findViewById(R.id.payLogButton);
        progressView = findViewById(R.id.payProgress);

        // Either purchase path counts as bought, which hides both pay buttons.
        setPurchased(AppUtils.isPurchaseVerified() || AppUtils.isTmpRusPurchased());

        payButton.setOnClickListener(v -> startStorePurchase());
        // Task code 1 starts the card/wallet payment on the main thread.
        cardPayButton.setOnClickListener(v -> mainHandler.post(new PayActivityTask(this, 1)));
        // The log is read at each click, so attempts made since the screen opened are listed.
        payLogButton.setOnClickListener(v -> new ListClickListener(this, AppUtils.getTryRusPayList(), 0).onClick(v));

        // The activity is handed to the builder and to startConnection, whose result comes back in
        // onBillingSetupFinished or onBillingServiceDisconnected.
        BillingClient.Builder builder = new BillingClient.Builder(this);
        builder.c = this;
        PendingPurchasesParams.Builder pendingBuilder = new PendingPurchasesParams.Builder(0);
        pendingBuilder.a = true;
        builder.a = pendingBuilder.build();
        billingClient = builder.build();
        billingClient.startConnection(this);

        // The card/wallet payment is checked by the server; a confirmed payment unlocks (task 3),
        // otherwise paying is enabled (task 4).
        if (!AppUtils.prefsLoaded && !AppUtils.tmpRusPurchased) {
            new Thread(new PurchaseVerifier(AppUtils.installUid,
                    () -> mainHandler.post(new PayActivityTask(this, 3)),
                    () -> mainHandler.post(new PayActivityTask(this, 4)))).start();
        }
    }

    @Override
    protected void onDestroy() {
        // endConnection is called only on a ready client; one still connecting or never connected
        // is left as is.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    /** Shows the bought or not-bought state. */
    public void setPurchased(boolean purchased) {
        statusText.setText(purchased ? R.string.pay_status_bought : R.string.pay_status_not_bought);
        payButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
        cardPayButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
    }

    /**
     * On the main thread the runnable runs at once, keeping order with the caller's next steps;
     * from any other thread it is queued on mainHandler.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }

    public void startStorePurchase() {
        // Visibility code 1 is switched on here and off again when product details fail or a
        // purchase update arrives.
        runOnMainThread(new VisibilityTask(this, true, 1));
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : SkuRegistry.skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        // An empty details list is handled like a failed query: visibility code 1 is cleared and a
        // toast is shown.
        if (billingResult.a != BillingClient.BillingResponseCode.OK || productDetails.isEmpty()) {
            runOnMainThread(new VisibilityTask(this, false, 1));
            runOnMainThread(() -> Toast.makeText(this, R.string.pay_store_unavailable, Toast.LENGTH_LONG).show());
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        for (ProductDetails details : productDetails) {
            params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        }
        // All returned products go into one billing flow; its outcome arrives in
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        boolean ok = billingResult.a == BillingClient.BillingResponseCode.OK;
        // Visibility code 0 follows the setup result, so a failed setup turns it off.
        runOnMainThread(new VisibilityTask(this, ok, 0));
        if (ok) {
            // Only a working connection is asked, through g, for results handed to a
            // PurchaseResponseHandler.
            billingClient.g(new PurchaseResponseHandler(this));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects after a delay that doubles on each disconnect, up to one minute.
        mainHandler.postDelayed(new PayActivityTask(this, 2), billingRetryDelayMs);
        // Example: delays run 1, 2, 4, 8, 16 and 32 seconds, then 64 is capped to 60 and each
        // later retry waits 60.
        billingRetryDelayMs = Math.min(billingRetryDelayMs * 2, 60000L);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        runOnMainThread(new VisibilityTask(this, false, 1));
        // A non-OK result only clears visibility code 1; the stored purchase state is left
        // unchanged.
        if (billingResult.a == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchases(list);
        }
    }

    /**
     * The same rules as the settings screen's: no purchase, a pending one or one whose signature
     * fails revokes the premium flag; a verified one grants it, after acknowledging it if needed.
     */
    public void handlePurchases(List list) {
        // With either flag set the store list is ignored, so it can neither grant nor revoke.
        if (AppUtils.tmpRateReminder || AppUtils.tmpRusPurchased)
            return;
        if (list == null || list.isEmpty()) {
            revokePurchase();
            return;
        }
        List<String> skuList = Arrays.asList(SkuRegistry.skus);
        for (Purchase purchase : (List<Purchase>) list) {
            for (String sku : purchase.a()) {
                // A product outside SkuRegistry.skus ends the whole pass, so later purchases in
                // the list are not handled either.
                if (!skuList.contains(sku))
                    return;
            }
            JSONObject obj = purchase.c;
            if (obj.optInt("purchaseState", 1) == 4) {
                revokePurchase();
                continue;
            }
            if (SkuRegistry.verifyPurchase(purchase.a, purchase.b)) {
                // A missing acknowledged field counts as acknowledged; an unacknowledged purchase
                // is acknowledged first, with the result going to a PurchaseResponseHandler
                // instead of granting here.
                if (!obj.optBoolean("acknowledged", true)) {
                    AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(0);
                    // Uses the token field, falling back to purchaseToken, and an empty string if
                    // both are missing.
                    params.a = obj.optString("token", obj.optString("purchaseToken"));
                    billingClient.acknowledgePurchase(params, new PurchaseResponseHandler(this));
                } else {
                    runOnMainThread(new PreferenceTask(0));
                    runOnMainThread(() -> setPurchased(true));
                }
            } else {
                revokePurchase();
            }
        }
    }

    /**
     * Clears the premium preference with task 1, where a grant uses task 0, and shows the
     * not-bought state, both on the main thread.
     */
    private void revokePurchase() {
        runOnMainThread(new PreferenceTask(1));
        runOnMainThread(() -> setPurchased(false));
    }
}
