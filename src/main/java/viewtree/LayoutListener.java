package viewtree;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.selverel.moonwallpaper.activities.SettingsActivity;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

/**
 * Starts the Yandex banner load once the banner frame has been laid out, so the banner can be as
 * wide as the frame.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FrameLayout adFrame;
    public final SettingsActivity activity;
    public final BannerAdView bannerView;

    public LayoutListener(FrameLayout adFrame, SettingsActivity activity, BannerAdView bannerView) {
        this.adFrame = adFrame;
        this.activity = activity;
        this.bannerView = bannerView;
    }

    @Override
    public void onGlobalLayout() {
        // Only the first layout counts.
        adFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Frame width in dp; before the frame has a width, the screen width.
        float density = activity.getResources().getDisplayMetrics().density;
        float widthPx = adFrame.getWidth();
        if (widthPx == 0.0f) {
            widthPx = activity.getResources().getDisplayMetrics().widthPixels;
        }
        int widthDp = Math.round(widthPx / density);

        bannerView.setAdUnitId("R-M-0000000-1");
        bannerView.setAdSize(BannerAdSize.stickySize(activity, widthDp));
        bannerView.loadAd(new AdRequest.Builder().build());
    }
}
