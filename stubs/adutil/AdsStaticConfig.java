// Stand-in for the ads SDK's static configuration.
package adutil;

import com.google.android.gms.internal.ads.Ft;

public final class AdsStaticConfig {
    public static final Ft adSizeConfig = new Ft();
}
