// Stand-in for an ads SDK provider: yields its value on each j() (the ads SDK is not served here).
package com.google.android.gms.internal.ads;

public interface xD {
    Object j();
}
