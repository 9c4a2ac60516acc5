// Stands in for com.sun.image.codec.jpeg.JPEGImageDecoder of the old Sun JPEG codec (no longer in
// the JDK): only decodeAsRaster, which LabSpace calls.
package com.sun.image.codec.jpeg;

import java.awt.image.Raster;
import java.io.IOException;

public interface JPEGImageDecoder {

    /**
     * The decoded components of the JPEG as they are stored (no colour conversion), in a raster
     * whose data buffer may be rewritten.
     */
    Raster decodeAsRaster() throws IOException;
}
