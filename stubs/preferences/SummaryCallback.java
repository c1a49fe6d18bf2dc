// Stand-in for androidx Preference.SummaryProvider: the summary text shown for a preference.
package preferences;

import androidx.preference.Preference;

public interface SummaryCallback {
    CharSequence getSummary(Preference preference);
}
