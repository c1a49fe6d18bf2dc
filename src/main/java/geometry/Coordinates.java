package geometry;

/** A point on the sphere: longitude-like angle (e.g. hour angle) and latitude-like angle (e.g. declination), radians. */
public final class Coordinates {
    public final double lon;
    public final double lat;

    public Coordinates(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }
}
