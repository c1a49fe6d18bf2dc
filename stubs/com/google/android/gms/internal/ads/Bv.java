// Stand-in for the ads SDK's shared plain executor value.
package com.google.android.gms.internal.ads;

public final class Bv {
    public static final gv k = new gv();
}
