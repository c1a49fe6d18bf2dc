// Stand-in for an ads SDK holder built from an executor and a kind.
package com.google.android.gms.internal.ads;

public final class Ap {
    public final Object a;
    public final int b;

    public Ap(Object executor, int kind) {
        this.a = executor;
        this.b = kind;
    }
}
