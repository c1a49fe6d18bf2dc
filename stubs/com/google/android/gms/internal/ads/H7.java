// Stand-in for the ads SDK's flag keys and its startup flag loader (the ads SDK is not served here).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class H7 {
    public static final Object W3 = "W3";
    public static final Object X3 = "X3";
    public static final Object Fb = "Fb";
    public static final Object za = "za";

    public static void a(Context context) {
    }
}
