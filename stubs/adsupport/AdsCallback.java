// Stand-in for the consent SDK's form-load failure callback.
package adsupport;

import consent.FormError;

public interface AdsCallback {
    void onFormLoadError(FormError error);
}
