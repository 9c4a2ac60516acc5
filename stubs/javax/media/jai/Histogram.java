/*
 * Stand-in for JAI's javax.media.jai.Histogram (Java Advanced Imaging, not in a public registry):
 * the bins of one band, as the "histogram" operation of JAI.create counts them. Only the members
 * ImageExporter uses.
 */
package javax.media.jai;

public class Histogram {

    private final int[] bins;
    private final double lowValue;
    private final double binWidth;

    Histogram(int[] bins, double lowValue, double binWidth) {
        this.bins = bins;
        this.lowValue = lowValue;
        this.binWidth = binWidth;
    }

    /**
     * The p-tile threshold: the low edge of the first bin at which the share of pixels counted
     * so far, that bin included, reaches p.
     */
    public double[] getPTileThreshold(double p) {
        if (p <= 0.0 || p >= 1.0)
            throw new IllegalArgumentException("p must lie between 0 and 1");
        long total = 0;
        for (int count : bins)
            total += count;
        int k = 0;
        long count = bins[0];
        while ((double) count / total < p && k < bins.length - 1)
            count += bins[++k];
        return new double[] {lowValue + k * binWidth};
    }
}
