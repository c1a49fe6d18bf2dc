// Stand-in for the ads SDK's full-screen ad event callback; every event is ignored unless overridden.
package ads;

public abstract class AdCallbackBase {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
