// Stand-in for the maps SDK's bundle helpers: copies entries between bundles and puts a parcelable.
package remote;

import android.os.Bundle;
import android.os.Parcelable;

public final class BundleUtils {
    public static void copy(Bundle from, Bundle to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }

    public static void putParcelable(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}
