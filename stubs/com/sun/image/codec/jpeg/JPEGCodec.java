// Stands in for com.sun.image.codec.jpeg.JPEGCodec of the old Sun JPEG codec (no longer in the
// JDK): only createJPEGDecoder, which LabSpace calls. The decoding is done by ImageIO's JPEG reader.
package com.sun.image.codec.jpeg;

import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageDecoder createJPEGDecoder(final InputStream in) {
        return new JPEGImageDecoder() {
            public Raster decodeAsRaster() throws IOException {
                ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
                try {
                    reader.setInput(ImageIO.createImageInputStream(in));
                    return reader.readRaster(0, null);
                } finally {
                    reader.dispose();
                }
            }
        };
    }
}
