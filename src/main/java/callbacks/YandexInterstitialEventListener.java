package callbacks;

import app.moon.util.AppUtils;

import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

/**
 * Yandex interstitial event listener, the counterpart of AdEventForwarder mode 0: each show counts
 * in "interstitialPreShowCount", and the ad is dropped once it has been dismissed, since it shows
 * only once.
 */
public final class YandexInterstitialEventListener implements InterstitialAdEventListener {
    public final int mode;
    public final SettingsActivity activity;

    public YandexInterstitialEventListener(int mode, SettingsActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAdShown() {
        AppUtils.interstitialPreShowCount++;
        AppUtils.putLongPref(AppUtils.interstitialPreShowCount, "interstitialPreShowCount");
    }

    @Override
    public void onAdDismissed() {
        activity.interstitialAd = null;
    }
}
