package astro.series;

/**
 * Recurrence formulas for tables of cosines and sines of multiples of two angles,
 * and sums of terms built from them.
 */
public final class TrigRecurrence {
    /**
     * Index 10 + n holds multiple n, so multiples run from -10 to 10.
     */
    public final double[] cosMultiplesA = new double[21];
    public final double[] sinMultiplesA = new double[21];
    public final double[] cosMultiplesB = new double[21];
    public final double[] sinMultiplesB = new double[21];
    public double scale;
    public double xSum, ySum, zSum;
    public double sinTerm, cosTerm;

    /**
     * Fills multiples minA to maxA of each angle, which needs minA >= -10 and maxA <= 10; for example
     * maxA = 3 adds multiples 2 and 3. The sums are reset only here.
     */
    public final void initTables(double termScale, double angleA, int minA, int maxA, double angleB, int minB, int maxB) {
        xSum = 0.0;
        ySum = 0.0;
        zSum = 0.0;
        scale = termScale;

        // Index 10 holds multiple 0; index 10 + n holds multiple n
        cosMultiplesA[10] = 1.0;
        cosMultiplesA[11] = cosMultiplesA[9] = Math.cos(angleA);

        sinMultiplesA[10] = 0.0;
        // Negative multiples use cos(-x) = cos x and sin(-x) = -sin x.
        sinMultiplesA[9] = -(sinMultiplesA[11] = Math.sin(angleA));

        for (int i = 1; i < maxA; i++) {
            cosMultiplesA[11 + i] = cosMultiplesA[10 + i] * cosMultiplesA[11] - sinMultiplesA[10 + i] * sinMultiplesA[11];
            sinMultiplesA[11 + i] = cosMultiplesA[10 + i] * sinMultiplesA[11] + sinMultiplesA[10 + i] * cosMultiplesA[11];
        }

        for (int i = -1; i > minA; i--) {
            cosMultiplesA[9 + i] = cosMultiplesA[10 + i] * cosMultiplesA[9] - sinMultiplesA[10 + i] * sinMultiplesA[9];
            sinMultiplesA[9 + i] = cosMultiplesA[10 + i] * sinMultiplesA[9] + sinMultiplesA[10 + i] * cosMultiplesA[9];
        }

        cosMultiplesB[10] = 1.0;
        cosMultiplesB[11] = cosMultiplesB[9] = Math.cos(angleB);
        sinMultiplesB[10] = 0.0;
        sinMultiplesB[9] = -(sinMultiplesB[11] = Math.sin(angleB));

        for (int i = 1; i < maxB; i++) {
            cosMultiplesB[11 + i] = cosMultiplesB[10 + i] * cosMultiplesB[11] - sinMultiplesB[10 + i] * sinMultiplesB[11];
            sinMultiplesB[11 + i] = cosMultiplesB[10 + i] * sinMultiplesB[11] + sinMultiplesB[10 + i] * cosMultiplesB[11];
        }

        for (int i = -1; i > minB; i--) {
            cosMultiplesB[9 + i] = cosMultiplesB[10 + i] * cosMultiplesB[9] - sinMultiplesB[10 + i] * sinMultiplesB[9];
            sinMultiplesB[9 + i] = cosMultiplesB[10 + i] * sinMultiplesB[9] + sinMultiplesB[10 + i] * cosMultiplesB[9];
        }
    }

    /**
     * With k == 0, cosTerm gets cos(iA + jB) and sinTerm gets sin(iA + jB). Each k > 0 call
     * multiplies both by scale again, so calls k = 0, 1, 2 use factors 1, scale and scale². A k >
     * 0 call relies on the state left by the previous call.
     */
    public final void addTerm(int i, int j, int k, double a, double b, double c, double d, double e, double f) {
        if (k == 0) {
            double cosI = cosMultiplesA[10 + i];
            double sinI = sinMultiplesA[10 + i];
            double cosJ = cosMultiplesB[10 + j];
            double sinJ = sinMultiplesB[10 + j];
            cosTerm = cosI * cosJ - sinI * sinJ;
            sinTerm = cosI * sinJ + sinI * cosJ;
        } else {
            cosTerm = cosTerm * scale;
            sinTerm = sinTerm * scale;
        }

        xSum += a * cosTerm + b * sinTerm;
        ySum += c * cosTerm + d * sinTerm;
        zSum += e * cosTerm + f * sinTerm;
    }
}
