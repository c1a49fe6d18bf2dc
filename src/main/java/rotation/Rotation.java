package rotation;

/** A 3x3 rotation matrix. */
public final class Rotation {
    public final double[][] m;

    private Rotation(double[][] m) {
        this.m = m;
    }

    /**
     * Rotation of the frame about the y axis by the given angle (radians). With angle = pi/2 - latitude it turns
     * (hour angle, declination) vectors into the horizon frame: z' = sin(lat) sin(dec) + cos(lat) cos(dec) cos(ha).
     */
    public static Rotation fromAngle(double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return new Rotation(new double[][]{
                {c, 0.0, -s},
                {0.0, 1.0, 0.0},
                {s, 0.0, c}});
    }
}
