// Stand-in for Google Play Billing's BillingResult: a response code (a) and a debug message (b).
package com.android.billingclient.api;

public final class BillingResult {
    public int a;
    public String b;

    public BillingResult(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }
}
