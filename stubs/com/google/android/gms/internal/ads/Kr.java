// Stand-in for an ads SDK holder built from a kind and a component.
package com.google.android.gms.internal.ads;

public final class Kr {
    public final int a;
    public final Cl b;

    public Kr(int kind, Cl component) {
        this.a = kind;
        this.b = component;
    }
}
