// Stand-in for the consent SDK's form-dismissed listener that ConsentFormDismissHandler forwards to outside mode 0.
package app.settings.ui;

import consent.FormError;

public interface ConsentFormDismissedListener {
    void onResult(FormError error);
}
