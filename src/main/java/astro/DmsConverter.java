package astro;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Degrees (or hours), minutes and seconds to decimal, and decimal rounding. */
public final class DmsConverter {

    private DmsConverter() {
    }

    /** Rounds x half-up (halves away from zero) to the given number of decimals. */
    public static double roundTo(int digits, double x) {
        return BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** d + m/60 + s/3600; e.g. 12 h 30 min 36 s gives 12.51. */
    public static double toDecimal(int d, int m, double s) {
        return d + m / 60.0 + s / 3600.0;
    }
}
