/*
 * Opens the app's store listing, trying the store app's market link first and falling back to the
 * web page when no activity handles that scheme.
 */
package helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opening the app's store page for a rating. */
public final class RateUtils {
    private RateUtils() {
    }

    public static void rateApp(Context context) {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // This uses the same package id, as an https link that a browser can open.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
