// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class Fo {
    public final ol a;

    public Fo(ol component) {
        this.a = component;
    }
}
