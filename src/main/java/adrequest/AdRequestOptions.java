package adrequest;

import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

/**
 * Two uses under one name. Built with a SettingsActivity it is the Yandex interstitial load
 * listener: a loaded ad is kept in activity.interstitialAd for the wallpaper-picker return to show.
 * Built with an int it holds the options of an AdMob ad request.
 */
public final class AdRequestOptions implements InterstitialAdLoadListener {
    public final SettingsActivity activity;
    public final int kind;

    public AdRequestOptions(SettingsActivity activity) {
        this.activity = activity;
        this.kind = 0;
    }

    public AdRequestOptions(int kind) {
        this.activity = null;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
    }
}
