package ephemeris;

public final class MoonPhase {
    /**
     * The phase as a fraction of a turn; mutable, with no bounds; it starts at 0.0.
     */
    public double fraction;

}
