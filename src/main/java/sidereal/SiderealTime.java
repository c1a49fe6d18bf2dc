package sidereal;

import angles.MathUtils;

public final class SiderealTime {

    private SiderealTime() {
    }

    /**
     * Hour angle (radians, [0, 2pi)) of a body at right ascension ra (radians), seen from east longitude lon
     * (radians) at modified Julian day mjd (UT): Greenwich mean sidereal time (IAU 1982) + lon - ra.
     */
    public static double hourAngle(double lon, double mjd, double ra) {
        double d = mjd - 51544.5;
        double t = d / 36525.0;
        double gmstDeg = 280.46061837 + 360.98564736629 * d + 0.000387933 * t * t - t * t * t / 38710000.0;
        return MathUtils.normalizeAngle(Math.toRadians(gmstDeg) + lon - ra);
    }
}
