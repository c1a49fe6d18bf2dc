// Stand-in for Google Play Billing's AcknowledgePurchaseParams: the purchase token (a).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public String a;

    public AcknowledgePurchaseParams(int unused) {
    }
}
