package com.google.android.gms.internal.ads;

/** Small numeric helpers of the renderer. */
public final class aC {
    /** Linear interpolation: from {@code y} toward {@code x} by {@code t}, offset by {@code z} (callers pass z = y). */
    public static float e(float x, float y, float t, float z) {
        return (x - y) * t + z;
    }
}
