// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class ns {
    public final ps a;

    public ns(ps component) {
        this.a = component;
    }
}
