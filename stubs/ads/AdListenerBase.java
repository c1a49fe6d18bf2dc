// Stand-in for the ads SDK's banner listener; every event is ignored unless overridden.
package ads;

public abstract class AdListenerBase {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(AdLoadError error) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
