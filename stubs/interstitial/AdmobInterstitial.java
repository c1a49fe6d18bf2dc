// Stand-in for the ads SDK's interstitial ad: a load never fills (no ad is served here).
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdLoadError;
import ads.AdRequest;

public abstract class AdmobInterstitial {
    public abstract void show(Activity activity);

    /** Reports "no fill" to the callback, later on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new AdLoadError(AdLoadError.NO_FILL, "no fill")));
    }
}
