// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class Po {
    public final Cl a;

    public Po(Cl component) {
        this.a = component;
    }
}
