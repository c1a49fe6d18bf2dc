// Stand-in for the ads SDK's wrapper around a timed task holder.
package com.google.android.gms.internal.ads;

public final class Hv extends gv {
    public final Kp a;

    public Hv(Kp timed) {
        this.a = timed;
    }
}
