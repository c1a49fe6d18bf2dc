/*
 * Dialog click handler whose behaviour is fixed by the mode given at construction: modes 0 and 1
 * take no action of their own, and every other mode dismisses the dialog.
 */
package app.settings.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
