// Stand-in for an ads SDK holder wrapping one component.
package com.google.android.gms.internal.ads;

public final class Qq {
    public final deps.Dependency a;

    public Qq(deps.Dependency component) {
        this.a = component;
    }
}
