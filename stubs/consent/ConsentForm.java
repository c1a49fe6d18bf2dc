// Stand-in for the consent SDK's consent form; the stand-in never loads one, and one shown closes at once.
package consent;

import android.app.Activity;

import app.settings.ui.ConsentFormDismissHandler;

public class ConsentForm {
    public void show(Activity activity, ConsentFormDismissHandler onDismissed) {
        onDismissed.deliverResult(null);
    }
}
