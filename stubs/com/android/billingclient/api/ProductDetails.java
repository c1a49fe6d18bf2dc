// Stand-in for Google Play Billing's ProductDetails: the stand-in store offers none, so it carries nothing.
package com.android.billingclient.api;

public final class ProductDetails {
    private ProductDetails() {
    }
}
