// Stand-in for the ads SDK's flag store: the flags SwitchingProvider reads, all off (the ads SDK is not served here).
package config;

import com.google.android.gms.internal.ads.H7;

public final class FlagStore {
    public static final FlagStore instance = new FlagStore();

    public final FlagReader flagReader = new FlagReader();

    private FlagStore() {
        flagReader.values.put(H7.W3, false);
        flagReader.values.put(H7.X3, 0);
        flagReader.values.put(H7.Fb, 0);
    }
}
