// Stand-in for an ads SDK dependency provider handed to Il.
package com.google.android.gms.internal.ads;

public interface wD extends xD {
}
