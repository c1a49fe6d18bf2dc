package astronomy;

import angles.MathUtils;
import astro.series.HarmonicSeries;
import ephemeris.EphemerisValues;
import ephemeris.MoonPhase;
import solar.SunPosition;

/**
 * Low-precision Moon (about 1 arcminute in longitude; the short lunar series of Montenbruck and Pfleger,
 * Astronomy on the Personal Computer, "MiniMoon") and the Moon's phase.
 */
public final class Astronomy {

    private static final double ARCSEC_PER_RAD = 3600.0 * 180.0 / Math.PI;

    private Astronomy() {
    }

    /**
     * Moon at t Julian centuries (TT) from J2000, mean equinox of date: right ascension [0, 2pi),
     * declination, ecliptic longitude [0, 2pi) and ecliptic latitude, radians.
     */
    public static void computeMoonPosition(double t, EphemerisValues ev) {
        // Mean elements (Meeus ch. 47), degrees.
        double meanLongitude = 218.3164477 + 481267.88123421 * t;
        double[] args = {
                Math.toRadians(134.9633964 + 477198.8675055 * t), // l, Moon's mean anomaly
                Math.toRadians(357.5291092 + 35999.0502909 * t),  // l', Sun's mean anomaly
                Math.toRadians(93.2720950 + 483202.0175233 * t),  // F, argument of latitude
                Math.toRadians(297.8501921 + 445267.1114034 * t)  // D, elongation
        };

        HarmonicSeries s = new HarmonicSeries();
        for (int p = 0; p < 4; p++) {
            for (int k = -6; k <= 6; k++) {
                s.cosTable[k + 6][p] = Math.cos(k * args[p]);
                s.sinTable[k + 6][p] = Math.sin(k * args[p]);
            }
        }

        // Longitude perturbations in arcseconds: a -> sinSum (dL); b -> cosSum, the extra part of the
        // argument of latitude S = F + (dL + 412 sin 2F + 541 sin l') / rho.
        s.accumulateTerms(22640, 0, 0, 0, 1, 0, 0, 0);
        s.accumulateTerms(-4586, 0, 0, 0, 1, 0, 0, -2);
        s.accumulateTerms(2370, 0, 0, 0, 0, 0, 0, 2);
        s.accumulateTerms(769, 0, 0, 0, 2, 0, 0, 0);
        s.accumulateTerms(-668, 541, 0, 0, 0, 1, 0, 0);
        s.accumulateTerms(-412, 412, 0, 0, 0, 0, 2, 0);
        s.accumulateTerms(-212, 0, 0, 0, 2, 0, 0, -2);
        s.accumulateTerms(-206, 0, 0, 0, 1, 1, 0, -2);
        s.accumulateTerms(192, 0, 0, 0, 1, 0, 0, 2);
        s.accumulateTerms(-165, 0, 0, 0, 0, 1, 0, -2);
        s.accumulateTerms(-125, 0, 0, 0, 0, 0, 0, 1);
        s.accumulateTerms(-110, 0, 0, 0, 1, 1, 0, 0);
        s.accumulateTerms(148, 0, 0, 0, 1, -1, 0, 0);
        s.accumulateTerms(-55, 0, 0, 0, 0, 0, 2, -2);

        // Latitude terms N in arcseconds, each a * sin(i l + j l' + F + k D).
        s.accumulateTerm(-526, 0, 0, -2);
        s.accumulateTerm(44, 1, 0, -2);
        s.accumulateTerm(-31, -1, 0, -2);
        s.accumulateTerm(-23, 0, 1, -2);
        s.accumulateTerm(11, 0, -1, -2);
        s.accumulateTerm(-25, -2, 0, 0);
        s.accumulateTerm(21, -1, 0, 0);

        double dL = s.sinSum;
        double argLat = args[2] + (dL + s.cosSum) / ARCSEC_PER_RAD;
        double lambda = MathUtils.normalizeAngle(Math.toRadians(meanLongitude) + dL / ARCSEC_PER_RAD);
        double beta = (18520.0 * Math.sin(argLat) + s.phiSum) / ARCSEC_PER_RAD;

        double eps = 0.409092804222 - 0.000226965525 * t - 2.86e-9 * t * t + 8.78967e-9 * t * t * t;
        ev.rightAscension = MathUtils.normalizeAngle(Math.atan2(
                Math.sin(lambda) * Math.cos(eps) - Math.tan(beta) * Math.sin(eps), Math.cos(lambda)));
        ev.declination = Math.asin(Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda));
        ev.eclipticLongitude = lambda;
        ev.eclipticLatitude = beta;
    }

    /**
     * The Moon's phase at t Julian centuries (TT) from J2000 as a fraction of a turn in [0, 1): the Moon's minus
     * the Sun's ecliptic longitude over 2pi; 0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter.
     */
    public static MoonPhase computePhase(double t) {
        EphemerisValues moon = new EphemerisValues();
        EphemerisValues sun = new EphemerisValues();
        computeMoonPosition(t, moon);
        SunPosition.computeEphemeris(t, sun);
        MoonPhase result = new MoonPhase();
        result.fraction = MathUtils.normalizeAngle(moon.eclipticLongitude - sun.eclipticLongitude) / (2.0 * Math.PI);
        return result;
    }
}
