// Stand-in for an ads SDK dependency provider handed to SwitchingProvider.
package com.google.android.gms.internal.ads;

public interface wD extends xD {
}
