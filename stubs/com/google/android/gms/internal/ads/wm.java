// Stand-in for an ads SDK holder built from a context, an executor and a kind.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class wm {
    public final Context a;
    public final Object b;
    public final int c;

    public wm(Context context, Object executor, int kind) {
        this.a = context;
        this.b = executor;
        this.c = kind;
    }
}
