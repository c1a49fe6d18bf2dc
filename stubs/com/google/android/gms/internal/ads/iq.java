// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class iq {
    public final nr a;

    public iq(nr component) {
        this.a = component;
    }
}
