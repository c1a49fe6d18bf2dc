// Stand-in for the ads SDK's banner view (AdView), see AdViewBase.
package ads;

import android.content.Context;

public class BannerAdView2 extends AdViewBase {
    public BannerAdView2(Context context) {
        super(context);
    }
}
