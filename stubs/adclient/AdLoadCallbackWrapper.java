// Stand-in for the ads SDK's wrapper that passes a loaded ad's events to its full-screen callback.
package adclient;

import ads.AdCallbackBase;

public final class AdLoadCallbackWrapper {
    public final AdCallbackBase callback;

    public AdLoadCallbackWrapper(AdCallbackBase callback) {
        this.callback = callback;
    }
}
