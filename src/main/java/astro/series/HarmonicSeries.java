/*
 * Sums trigonometric series terms whose argument is an integer combination of four base angles.
 * Cosines and sines of each multiple are read from two tables that the caller must fill
 * beforehand. Each accumulate call starts from angle zero and folds in the table entry for every
 * nonzero multiple, using the angle-addition formulas, so it ends with the cosine and sine of the
 * combined argument. The methods only add to the public sums and never reset them.
 */
package astro.series;

/**
 * Sums terms of a harmonic series from tables of cosines and sines.
 */
public final class HarmonicSeries {

    /**
     * Row is the multiple plus 6, giving 13 rows for multiples -6 to 6; column is the base angle 0
     * to 3. A multiple outside -6..6 throws ArrayIndexOutOfBoundsException.
     */
    public final double[][] cosTable = new double[4 * 3 + 1][4];
    public final double[][] sinTable = new double[4 * 3 + 1][4];

    public double firstTerm;
    public double sinSum, cosSum;
    public double xSum, ySum;
    public double phiSum;
    public double secondTerm, thirdTerm;

    /**
     * The third multiple is fixed at 1, so angle 2 always enters exactly once. Only the sine of
     * the result, weighted by a, is added to phiSum.
     */
    public final void accumulateTerm(double a, int i, int j, int k) {
        int[] index = {i, j, 1, k};

        double cosValue = 1.0;
        double sinValue = 0.0;

        for (int p = 0; p <= 3; p++) {
            int idx = index[p];
            if (idx != 0) {
                // Multiples run from -6 to 6 and are stored shifted by 6
                idx += 6;
                double cosB = cosTable[idx][p];
                double sinB = sinTable[idx][p];

                // Angle addition: cos(x+y) = cos x cos y - sin x sin y, and likewise for sin.
                // Starting from cos 1, sin 0, the first entry is taken over unchanged.
                double newCos = cosValue * cosB - sinValue * sinB;
                double newSin = cosValue * sinB + sinValue * cosB;
                cosValue = newCos;
                sinValue = newSin;
            }
        }

        phiSum += a * sinValue;
    }

    public final void accumulateTerms(double a, double b, double c, double d, int i, int j, int k, int l) {
        int[] index = {i, j, k, l};

        double cosValue = 1.0;
        double sinValue = 0.0;

        for (int p = 0; p <= 3; p++) {
            int idx = index[p];
            if (idx != 0) {
                idx += 6;
                double cosB = cosTable[idx][p];
                double sinB = sinTable[idx][p];

                double newCos = cosValue * cosB - sinValue * sinB;
                double newSin = cosValue * sinB + sinValue * cosB;
                cosValue = newCos;
                sinValue = newSin;
            }
        }

        // a and b weight the sine and c and d weight the cosine of the same combined argument.
        sinSum += a * sinValue;
        cosSum += b * sinValue;
        xSum += c * cosValue;
        ySum += d * cosValue;
    }
}
