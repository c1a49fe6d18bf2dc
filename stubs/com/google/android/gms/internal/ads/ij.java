// Stand-in for the ads SDK's listener-set provider: one listener paired with its executor.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Set;

public final class ij {
    public static Set j(Jl listener, Object executor) {
        return Collections.singleton(new gj(listener, executor));
    }
}
