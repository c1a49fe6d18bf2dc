package angles;

public final class MathUtils {

    private MathUtils() {
    }

    /** The angle in radians reduced to [0, 2pi). */
    public static double normalizeAngle(double rad) {
        double twoPi = 2.0 * Math.PI;
        double r = rad - twoPi * Math.floor(rad / twoPi);
        return r >= twoPi ? 0.0 : r;
    }
}
