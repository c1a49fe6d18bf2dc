// Stand-in for Google Play Billing's PendingPurchasesParams: whether pending one-time purchases are enabled (a).
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public final boolean a;

    PendingPurchasesParams(boolean enableOneTimeProducts) {
        this.a = enableOneTimeProducts;
    }

    public static final class Builder {
        public boolean a;

        public Builder(int unused) {
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(a);
        }
    }
}
