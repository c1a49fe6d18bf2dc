package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;

/** The one preference store that the settings screen writes and the wallpaper reads. */
public final class PreferencesProvider {
    private PreferencesProvider() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
