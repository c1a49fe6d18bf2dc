// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class Tr {
    public final Ur a;

    public Tr(Ur component) {
        this.a = component;
    }
}
