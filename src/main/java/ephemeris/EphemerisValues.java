package ephemeris;

/**
 * Position of a body: right ascension, declination, ecliptic longitude and latitude, radians.
 */
public final class EphemerisValues {

    /**
     * Plain mutable fields with no checks; all start at 0.0.
     */
    public double rightAscension;

    public double declination;

    public double eclipticLongitude;

    public double eclipticLatitude;

}
