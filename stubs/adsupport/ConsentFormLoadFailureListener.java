// Stand-in for the consent SDK's form-load failure callback.
package adsupport;

import consent.FormError;

public interface ConsentFormLoadFailureListener {
    void onFormLoadError(FormError error);
}
