// Stand-in for the ads SDK's global flag table; every flag is off.
package adclient;

import com.google.android.gms.internal.ads.H7;

import java.util.HashMap;
import java.util.Map;

public final class AdsGlobals {
    public static final AdsGlobals settings = new AdsGlobals();

    public final Map<Object, Object> flags = new HashMap<>();

    private AdsGlobals() {
        flags.put(H7.za, Boolean.FALSE);
    }
}
