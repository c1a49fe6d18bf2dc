package geo;

import android.content.Context;

import java.util.Locale;

/** A coordinate in degrees as D°MM'SS'' plus its hemisphere letter (N/S for latitude, E/W otherwise). */
public final class CoordinateFormatter {
    private CoordinateFormatter() {
    }

    public static String format(Context context, double value, boolean isLatitude) {
        long total = Math.round(Math.abs(value) * 3600.0);
        int side;
        if (isLatitude) {
            side = value >= 0 ? 2131886391 : 2131886466; // N : S
        } else {
            side = value >= 0 ? 2131886180 : 2131886487; // E : W
        }
        return String.format(Locale.US, "%d°%02d'%02d'' %s",
                total / 3600, (total % 3600) / 60, total % 60, context.getString(side));
    }
}
