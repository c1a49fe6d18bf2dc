package ephemeris;

/** Thrown by JulianConverter when a date falls outside the range its conversion accepts. */
public class DateRangeException extends Exception {
    public DateRangeException() {
        super();
    }
}
