/*
 * Stand-in for JAI's com.sun.media.jai.codec.ImageCodec (Java Advanced Imaging, not in a public
 * registry). Only the TIFF encoder ImageExporter asks for; it writes through JDK 17's ImageIO.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {

    /** An encoder for the named format writing to dst, or null for a format this stand-in lacks. */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        if (!"TIFF".equalsIgnoreCase(name))
            return null;
        return new ImageEncoder(dst, param == null ? new TIFFEncodeParam() : param);
    }
}
