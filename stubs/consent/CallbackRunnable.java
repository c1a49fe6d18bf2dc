// Stand-in for the consent SDK's posted privacy-options error: it hands the callback a result for its code.
package consent;

import app.settings.ui.ConsentFormDismissHandler;

public final class CallbackRunnable implements Runnable {
    private static final String[] MESSAGES = {
            "No consent information is available.",
            "No privacy options form is available.",
            "Privacy options are required but cannot be shown now.",
            "The privacy options form is not loaded yet.",
    };

    public final ConsentFormDismissHandler callback;
    public final int code;

    public CallbackRunnable(ConsentFormDismissHandler callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.deliverResult(new FormError(code, MESSAGES[code]));
    }
}
