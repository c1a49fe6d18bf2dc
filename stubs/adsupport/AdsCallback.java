// Stand-in for the consent SDK's form-load failure callback.
package adsupport;

import consent.AdResult;

public interface AdsCallback {
    void onFormLoadError(AdResult error);
}
