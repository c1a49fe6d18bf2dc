package ephemeris;

/**
 * Holder for four computed values.
 */
public final class EphemerisValues {

    /**
     * Plain mutable fields with no checks; all start at 0.0.
     */
    public double valueOne;

    public double valueTwo;

    public double valueThree;

    public double valueFour;

}
