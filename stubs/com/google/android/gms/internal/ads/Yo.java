// Stand-in for an ads SDK holder built from a kind and a value.
package com.google.android.gms.internal.ads;

public final class Yo {
    public final int a;
    public final Object b;

    public Yo(int kind, Object value) {
        this.a = kind;
        this.b = value;
    }
}
