// Stand-in for the ads SDK's listener/executor pair.
package com.google.android.gms.internal.ads;

public final class gj {
    public final Object a;
    public final Object b;

    public gj(Object listener, Object executor) {
        this.a = listener;
        this.b = executor;
    }
}
