// Stand-in for the ads SDK's ad request, built from the app's request options.
package ads;

import adrequest.AdRequestOptions;

public final class AdRequest {
    public final AdRequestOptions options;

    public AdRequest(AdRequestOptions options) {
        this.options = options;
    }
}
