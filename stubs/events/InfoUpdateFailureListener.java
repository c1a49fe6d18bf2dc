// Stand-in for the consent SDK's failure-listener type of the consent-information update.
package events;

import consent.FormError;

public interface InfoUpdateFailureListener {
    void onEvent(FormError error);
}
