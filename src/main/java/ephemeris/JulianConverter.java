/*
 * Turns a calendar date into a day number and Julian centuries since J2000.0 and adds a delta T
 * correction. The date fields are read as local time in the default time zone and shifted to UT by
 * that zone's offset. The day number is then converted back into a year and month to choose the
 * delta T polynomial. Results are left in two public fields that each call of the synchronized
 * computeFromDate overwrites, and that method reuses the one Calendar held here.
 */
package ephemeris;

import astro.DmsConverter;
import app.moon.util.AppUtils;

import java.util.Calendar;
import java.util.TimeZone;

public final class JulianConverter {
    // Day number of the last computed date and its Julian centuries since J2000.0
    public double centuriesJ2000;
    public double julianDay;
    /**
     * Calendar in the default time zone, reused by every call. computeFromDate is synchronized, so
     * calls cannot interleave on it.
     */
    public final Calendar calendar = Calendar.getInstance();

    public JulianConverter() {

    }

    // Computes the day number and the Julian centuries since J2000.0 for the given date
    public final synchronized void computeFromDate(CalendarFields f) {
        // Milliseconds are cleared next so the offset lookup uses exactly the given second.
        calendar.set(f.year, f.month, f.day, f.hour, f.minute, f.second);
        calendar.set(Calendar.MILLISECOND, 0);

        // Offset of the default time zone at that moment, in hours.
        double tzh = (TimeZone.getDefault().getOffset(calendar.getTimeInMillis())) / 3600000.0;

        // month + 1 turns the zero-based month into 1 to 12. Subtracting tzh / 24 shifts local
        // time to UT; for example, a zone at UTC+2 subtracts 2/24 of a day.
        double jd = AppUtils.julianDay(f.year, f.month + 1, f.day, f.hour, f.minute, f.second) - tzh / 24.0;
        julianDay = jd;

        try {
            long local = (long) (2400001.0 + jd);

            long c;
            // Below 2299161 no century correction is applied. Above it, b - b/4 accounts for the
            // leap days skipped in century years.
            if (local < 2299161) {
                c = local + 1524;
            } else {
                long b = (long) ((local - 1867216.25) / 36524.25);
                c = local + b - b / 4 + 1525L;
            }
            long d = (long) ((c - 122.1) / 365.25);
            long a = (long) ((c - (d / 4 + 365 * d)) / 30.6001);
            // a of 14 or 15 maps to month 1 or 2, since a/14 is 1 and the result is a - 13;
            // smaller a gives a - 1. Months 3 and later take year d - 4716, months 1 and 2 take d
            // - 4715.
            int month = (int) (a - 1 - a / 14 * 12);
            int year = (int) (d - 4715 - (month + 7) / 10);

            Math.abs(DmsConverter.roundTo(2, (jd - Math.floor(jd)) * 24.0));

            // Dates outside years 1 to 3000 or months 1 to 12 throw, and the catch below leaves jd
            // without delta T. As a result, only years 1 to 3000 reach the branches.
            if (year < 1 || year == 0 || year > 3000) {
                throw new DateRangeException();
            }

            if (month < 1 || month > 12) {
                throw new DateRangeException();
            }

            // Uses the middle of the month: year 2020, month 1 gives 2020 + 0.5/12 ≈ 2020.0417.
            double decimalYear = (month - 0.50) / 12.0 + (((year < 0) ? 1 : 0) + year);

            double[] coefficient;
            double y, y2, y3, y4, y5;

            // Delta T in seconds, piecewise polynomials by year
            double deltaT = 0.0;

            // The year ranges of the branches join without gaps, so each year from 1 to 3000 sets
            // deltaT exactly once.
            if (year >= -500 && year < 500) {
                y = decimalYear / 100;
                y2 = y * y;
                y3 = y2 * y;
                y4 = y3 * y;
                y5 = y4 * y;
                coefficient = new double[]{10583.6, -1014.41, 33.78311, -5.952053, -0.1798452, 0.022174192, 0.0090316521};
                deltaT = coefficient[0] + y * coefficient[1] + y2 * coefficient[2] + y3 * coefficient[3] + y4
                        * coefficient[4] + y5 * coefficient[5] + y * y5 * coefficient[6];
            }

            if (year >= 500 && year < 1600) {
                y = (decimalYear - 1000) / 100;
                y2 = y * y;
                y3 = y * y2;
                y4 = y * y3;
                y5 = y * y4;
                coefficient = new double[]{1574.2, -556.01, 71.23472, 0.319781, -0.8503463, -0.005050998, 0.0083572073};
                deltaT = coefficient[0] + y * coefficient[1] + y2 * coefficient[2] + y3 * coefficient[3] + y4
                        * coefficient[4] + y5 * coefficient[5] + y * y5 * coefficient[6];
            }

            if (year >= 1600 && year < 1700) {
                y = decimalYear - 1600;
                deltaT = 120.0 - 0.9808 * y - 0.015320 * y * y + y * y * y / 7129.0;
            }

            if (year >= 1700 && year < 1800) {
                y = decimalYear - 1700;
                y2 = y * y;
                y3 = y2 * y;
                deltaT = 8.83 + 0.1603 * y - 0.0059285 * y2 + 0.00013336 * y3 - y3 * y / 1174000.0;
            }

            if (year >= 1800 && year < 1860) {
                y = decimalYear - 1800;
                y2 = y * y;
                y3 = y2 * y;
                y4 = y3 * y;
                y5 = y4 * y;
                double y6 = y5 * y;
                deltaT = 13.72 - 0.332447 * y + 0.0068612 * y2 + 0.0041116 * y3 - 0.00037436 * y4 + 0.0000121272
                        * y5 - 0.00000016990 * y6 + y * y6 * 0.0000000008750;
            }

            if (year >= 1860 && year < 1900) {
                y = decimalYear - 1860;
                y2 = y * y;
                y3 = y2 * y;
                y4 = y3 * y;
                deltaT = 7.62 + 0.5737 * y - 0.251754 * y2 + 0.01680668 * y3 - 0.0004473624 * y4 + y4 * y / 233174;
            }

            if (year >= 1900 && year < 1920) {
                y = decimalYear - 1900;
                y2 = y * y;
                y3 = y2 * y;
                deltaT = -2.79 + 1.494119 * y - 0.0598939 * y2 + 0.0061966 * y3 - y * y3 * 0.000197;
            }

            if (year >= 1920 && year < 1941) {
                y = decimalYear - 1920;
                y2 = y * y;
                deltaT = 21.20 + 0.84493 * y - 0.076100 * y2 + y * y2 * 0.0020936;
            }

            if (year >= 1941 && year < 1961) {
                y = decimalYear - 1950;
                y2 = y * y;
                deltaT = 29.07 + 0.407 * y - y2 / 233.0 + y2 * y / 2547.0;
            }

            if (year >= 1961 && year < 1986) {
                y = decimalYear - 1975;
                y2 = y * y;
                deltaT = 45.45 + 1.067 * y - y2 / 260.0 - y * y2 / 718.0;
            }

            if (year >= 1986 && year < 2005) {
                y = decimalYear - 2000;
                y2 = y * y;
                y3 = y2 * y;
                y4 = y3 * y;
                deltaT = 63.86 + 0.3345 * y - 0.060374 * y2 + 0.0017275 * y3 + 0.000651814 * y4
                        + y * y4 * 0.00002373599;
            }

            // Example: for 2020.0417, y ≈ 20.04, and deltaT ≈ 62.92 + 6.457 + 2.245 ≈ 71.62
            // seconds.
            if (year >= 2005 && year < 2050) {
                y = decimalYear - 2000;
                deltaT = 62.92 + 0.32217 * y + 0.005589 * y * y;
            }

            if (year >= 2050 && year <= 2150) {
                y = (decimalYear - 1820.0) / 100.0;
                deltaT = 32 * y * y - 0.5628 * (2150 - decimalYear) - 20;
            }

            if (year > 2150 && year <= 3000) {
                y = (decimalYear - 1820.0) / 100.0;
                deltaT = -20 + 32 * y * y;
            }

            // 86400 seconds per day; 71.62 s adds about 0.000829 to jd.
            jd += deltaT / 86400.0; // Just add the lag in days.
        } catch (DateRangeException p) {
            // Out-of-range dates get no delta T correction.
        }

        // 36525 days per Julian century. This runs even when the delta T step was skipped.
        this.centuriesJ2000 = (jd - 51544.5) / 36525.0;

        // Day number at local midnight of the same date; the result is not kept.
        calendar.set(f.year, f.month, f.day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
        // The branches fold the month into 1 to 12. For example, f.month 12 gives month 13, which
        // becomes month 1 of the next year, and f.month -1 gives month 0, which becomes month 12
        // of the previous year.
        int month = f.month + 1;
        if (month > 0 && month <= 12) {
            AppUtils.julianDay(f.year, month, f.day, 0, 0, 0.0);
        } else if (month >= 13 && month <= 24) {
            AppUtils.julianDay(f.year + 1, f.month - 11, f.day, 0, 0, 0.0);
        } else if (month <= 0 && month >= -11) {
            AppUtils.julianDay(f.year - 1, f.month + 13, f.day, 0, 0, 0.0);
        } else {
            AppUtils.julianDay(f.year, month, f.day, 0, 0, 0.0);
        }
    }

}
