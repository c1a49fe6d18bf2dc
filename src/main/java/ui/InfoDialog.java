/*
 * Shows a modal alert whose text is the message and the body joined by a blank line, with one OK
 * button that only dismisses it.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;

/** An information dialog. */
public final class InfoDialog {
    private InfoDialog() {
    }

    public static void showInfo(Activity activity, String title, String message, String body) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message + "\n\n" + body)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
