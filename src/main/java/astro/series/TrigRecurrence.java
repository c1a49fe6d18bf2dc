package astro.series;

/**
 * Recurrence formulas for tables of cosines and sines of multiples of two angles,
 * and sums of terms built from them.
 */
public final class TrigRecurrence {
    /**
     * Index 10 + n holds multiple n, so multiples run from -10 to 10.
     */
    public final double[] cosTable2 = new double[21];
    public final double[] sinTable2 = new double[21];
    public final double[] cosTable = new double[21];
    public final double[] sinTable = new double[21];
    public double scale;
    public double xSum, ySum, zSum;
    public double tmp2Sin, tmpSin;

    /**
     * Fills multiples iy0 to jy0 of each angle, which needs iy0 >= -10 and jy0 <= 10; for example
     * jy0 = 3 adds multiples 2 and 3. The sums are reset only here.
     */
    public final void initTables(double velocityScale, double radialVelocity, int iy0, int jy0, double horizontalVelocity, int ix0, int jx0) {
        xSum = 0.0;
        ySum = 0.0;
        zSum = 0.0;
        scale = velocityScale;

        // Index 10 holds multiple 0; index 10 + n holds multiple n
        cosTable2[10] = 1.0;
        cosTable2[11] = cosTable2[9] = Math.cos(radialVelocity);

        sinTable2[10] = 0.0;
        // Negative multiples use cos(-x) = cos x and sin(-x) = -sin x.
        sinTable2[9] = -(sinTable2[11] = Math.sin(radialVelocity));

        for (int i = 1; i < jy0; i++) {
            cosTable2[11 + i] = cosTable2[10 + i] * cosTable2[11] - sinTable2[10 + i] * sinTable2[11];
            sinTable2[11 + i] = cosTable2[10 + i] * sinTable2[11] + sinTable2[10 + i] * cosTable2[11];
        }

        for (int i = -1; i > iy0; i--) {
            cosTable2[9 + i] = cosTable2[10 + i] * cosTable2[9] - sinTable2[10 + i] * sinTable2[9];
            sinTable2[9 + i] = cosTable2[10 + i] * sinTable2[9] + sinTable2[10 + i] * cosTable2[9];
        }

        cosTable[10] = 1.0;
        cosTable[11] = cosTable[9] = Math.cos(horizontalVelocity);
        sinTable[10] = 0.0;
        sinTable[9] = -(sinTable[11] = Math.sin(horizontalVelocity));

        for (int i = 1; i < jx0; i++) {
            cosTable[11 + i] = cosTable[10 + i] * cosTable[11] - sinTable[10 + i] * sinTable[11];
            sinTable[11 + i] = cosTable[10 + i] * sinTable[11] + sinTable[10 + i] * cosTable[11];
        }

        for (int i = -1; i > ix0; i--) {
            cosTable[9 + i] = cosTable[10 + i] * cosTable[9] - sinTable[10 + i] * sinTable[9];
            sinTable[9 + i] = cosTable[10 + i] * sinTable[9] + sinTable[10 + i] * cosTable[9];
        }
    }

    /**
     * With k == 0, tmpSin gets cos(iA + jB) and tmp2Sin gets sin(iA + jB). Each k > 0 call
     * multiplies both by scale again, so calls k = 0, 1, 2 use factors 1, scale and scale². A k >
     * 0 call relies on the state left by the previous call.
     */
    public final void roundTerm(int i, int j, int k, double a, double b, double c, double d, double e, double f) {
        if (k == 0) {
            double cosI = cosTable2[10 + i];
            double sinI = sinTable2[10 + i];
            double cosJ = cosTable[10 + j];
            double sinJ = sinTable[10 + j];
            tmpSin = cosI * cosJ - sinI * sinJ;
            tmp2Sin = cosI * sinJ + sinI * cosJ;
        } else {
            tmpSin = tmpSin * scale;
            tmp2Sin = tmp2Sin * scale;
        }

        xSum += a * tmpSin + b * tmp2Sin;
        ySum += c * tmpSin + d * tmp2Sin;
        zSum += e * tmpSin + f * tmp2Sin;
    }
}
