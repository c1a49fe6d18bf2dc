// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class cr {
    public final R4_2 a;

    public cr(R4_2 component) {
        this.a = component;
    }
}
