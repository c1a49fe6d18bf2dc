package ephemeris;

public final class OffsetValue {
    /**
     * Mutable field with no bounds; it starts at 0.0.
     */
    public double offset;

}
