/*
 * Builds the about dialog, titled with the app name followed by the installed version name, with a
 * fixed message and one OK button that only closes the dialog.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selverel.moonwallpaper.R;

/** The about box: app name, version and a short text. */
public class AboutDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the package lookup fails, version stays empty and the title ends in a trailing space.
        // A null versionName gives the bare app name.
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.app_name) + (version == null ? "" : " " + version))
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
