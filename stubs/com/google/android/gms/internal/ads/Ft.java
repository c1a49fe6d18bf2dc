// Stand-in for the ads SDK's ad-size configuration holder (read, never used).
package com.google.android.gms.internal.ads;

public final class Ft {
}
