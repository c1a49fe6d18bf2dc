/*
 * Opens a chooser to share plain text: the app name as the subject, and a share sentence followed
 * by the store web link built from the package name.
 */
package share;

import android.app.Activity;
import android.content.Intent;

import com.selverel.moonwallpaper.R;

/** Sharing the app's store page. */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void shareApp(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping the intent in a chooser asks the user to pick the target app each time.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }
}
