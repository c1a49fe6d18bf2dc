// Stand-in for the ads SDK's provider null check.
package com.google.android.gms.internal.ads;

public final class qt {
    public static void F(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
