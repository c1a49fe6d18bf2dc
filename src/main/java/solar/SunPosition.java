package solar;

import angles.MathUtils;
import astro.series.TrigRecurrence;
import ephemeris.EphemerisValues;

/** Low-precision position of the Sun (about 0.01 degree; Meeus, Astronomical Algorithms, ch. 25). */
public final class SunPosition {

    private SunPosition() {
    }

    /**
     * Sun at t Julian centuries (TT) from J2000, mean equinox of date with aberration: right ascension
     * [0, 2pi), declination, ecliptic longitude [0, 2pi) and ecliptic latitude (0), all radians.
     */
    public static void computeEphemeris(double t, EphemerisValues ev) {
        double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double meanAnomaly = 357.52911 + 35999.05029 * t - 0.0001537 * t * t;

        // Equation of centre in degrees: multiples 1..3 of the mean anomaly, terms in t and t^2.
        TrigRecurrence series = new TrigRecurrence();
        series.initTables(t, Math.toRadians(meanAnomaly), 0, 3, 0.0, 0, 0);
        series.addTerm(1, 0, 0, 0.0, 1.914602, 0.0, 0.0, 0.0, 0.0);
        series.addTerm(1, 0, 1, 0.0, -0.004817, 0.0, 0.0, 0.0, 0.0);
        series.addTerm(1, 0, 2, 0.0, -0.000014, 0.0, 0.0, 0.0, 0.0);
        series.addTerm(2, 0, 0, 0.0, 0.019993, 0.0, 0.0, 0.0, 0.0);
        series.addTerm(2, 0, 1, 0.0, -0.000101, 0.0, 0.0, 0.0, 0.0);
        series.addTerm(3, 0, 0, 0.0, 0.000289, 0.0, 0.0, 0.0, 0.0);

        // -0.00569 degree: annual aberration.
        double lambda = MathUtils.normalizeAngle(Math.toRadians(meanLongitude + series.xSum - 0.00569));
        double eps = 0.409092804222 - 0.000226965525 * t - 2.86e-9 * t * t + 8.78967e-9 * t * t * t;

        ev.rightAscension = MathUtils.normalizeAngle(Math.atan2(Math.cos(eps) * Math.sin(lambda), Math.cos(lambda)));
        ev.declination = Math.asin(Math.sin(eps) * Math.sin(lambda));
        ev.eclipticLongitude = lambda;
        ev.eclipticLatitude = 0.0;
    }
}
