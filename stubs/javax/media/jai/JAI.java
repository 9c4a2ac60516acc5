/*
 * Stand-in for JAI's javax.media.jai.JAI (Java Advanced Imaging, not in a public registry): only
 * the operations ImageExporter runs to make a bilevel page, computed at once on the pixels:
 * "bandCombine" (one output band from a 1 x (bands+1) matrix), "histogram" (256 bins of width 1
 * from 0, as JAI's defaults) and "binarize" (1 where the sample is at least the threshold).
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Hashtable;

public final class JAI {

    private JAI() {
    }

    public static RenderedOp create(String opName, RenderedImage source) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(source);
        return create(opName, pb);
    }

    public static RenderedOp create(String opName, ParameterBlock args) {
        Raster src = ((RenderedImage) args.getSource(0)).getData();
        int width = src.getWidth();
        int height = src.getHeight();
        int x0 = src.getMinX();
        int y0 = src.getMinY();
        if ("bandCombine".equalsIgnoreCase(opName)) {
            double[] row = ((double[][]) args.getObjectParameter(0))[0];
            int bands = src.getNumBands();
            BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            WritableRaster dst = out.getRaster();
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    double sum = row[bands];
                    for (int b = 0; b < bands; b++)
                        sum += row[b] * src.getSample(x0 + x, y0 + y, b);
                    dst.setSample(x, y, 0, Math.max(0, Math.min(255, (int) Math.round(sum))));
                }
            return new RenderedOp(out, null);
        }
        if ("histogram".equalsIgnoreCase(opName)) {
            int[] bins = new int[256];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    int v = src.getSample(x0 + x, y0 + y, 0);
                    if (v >= 0 && v < bins.length)
                        bins[v]++;
                }
            Hashtable properties = new Hashtable();
            properties.put("histogram", new Histogram(bins, 0.0, 1.0));
            // the source passes through, as in JAI; here every source is a BufferedImage
            return new RenderedOp((BufferedImage) args.getSource(0), properties);
        }
        if ("binarize".equalsIgnoreCase(opName)) {
            double threshold = ((Number) args.getObjectParameter(0)).doubleValue();
            BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
            WritableRaster dst = out.getRaster();
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    dst.setSample(x, y, 0, src.getSampleDouble(x0 + x, y0 + y, 0) >= threshold ? 1 : 0);
            return new RenderedOp(out, null);
        }
        throw new IllegalArgumentException("Operation not supported: " + opName);
    }
}
