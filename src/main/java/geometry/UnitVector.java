package geometry;

import rotation.Rotation;

/** A unit vector; after computeLatitude(), latitude is its polar latitude (e.g. altitude) in radians. */
public final class UnitVector {
    public final double x, y, z;
    public double latitude;

    public UnitVector(Coordinates c) {
        this(Math.cos(c.lat) * Math.cos(c.lon), Math.cos(c.lat) * Math.sin(c.lon), Math.sin(c.lat));
    }

    private UnitVector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The vector v turned by r. */
    public static UnitVector rotate(Rotation r, UnitVector v) {
        double[][] m = r.m;
        return new UnitVector(
                m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z,
                m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z,
                m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z);
    }

    /** Computes the polar latitude of the vector into latitude. */
    public void computeLatitude() {
        latitude = Math.atan2(z, Math.sqrt(x * x + y * y));
    }
}
