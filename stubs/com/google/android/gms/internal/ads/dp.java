// Stand-in for an ads SDK holder built from an executor, a kind and a component.
package com.google.android.gms.internal.ads;

public final class dp {
    public final Object a;
    public final int b;
    public final Object c;

    public dp(Object executor, int kind, Object component) {
        this.a = executor;
        this.b = kind;
        this.c = component;
    }
}
