// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class Hq {
    public final nr a;

    public Hq(nr component) {
        this.a = component;
    }
}
