// Stand-in for the ads SDK's flags choosing a background initialization thread; both are off.
package com.google.android.gms.internal.ads;

public final class g8 {
    public static final g8 a = new g8(Boolean.FALSE);
    public static final g8 b = new g8(Boolean.FALSE);

    public final Object value;

    public g8(Object value) {
        this.value = value;
    }

    public Object s() {
        return value;
    }
}
