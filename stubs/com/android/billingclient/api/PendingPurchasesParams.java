// Stand-in for Google Play Billing's PendingPurchasesParams: the builder takes the app's setting (a); the stand-in store reads none of it.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public static final class Builder {
        public boolean a;

        public Builder(int unused) {
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
