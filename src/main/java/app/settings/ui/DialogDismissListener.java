package app.settings.ui;

import android.content.DialogInterface;
import android.os.Handler;

import com.selverel.moonwallpaper.activities.PayActivity;
import com.selverel.moonwallpaper.activities.SettingsActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogDismissListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                Handler handler = PayActivity.mainHandler;
                break;
            case 1:
                Handler handler2 = SettingsActivity.mainHandler;
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
