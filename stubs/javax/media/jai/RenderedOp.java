/*
 * Stand-in for JAI's javax.media.jai.RenderedOp (Java Advanced Imaging, not in a public
 * registry): the result of JAI.create, already computed, with the properties the operation set
 * (the "histogram" operation sets "histogram"). Only the members ImageExporter uses.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class RenderedOp extends BufferedImage {

    RenderedOp(BufferedImage image, Hashtable properties) {
        super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    public BufferedImage getAsBufferedImage() {
        return this;
    }
}
