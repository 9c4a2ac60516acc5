/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFField (Java Advanced Imaging, not in a public
 * registry): one extra TIFF tag for TIFFEncodeParam.setExtraFields. Only the members
 * ImageExporter uses; ImageEncoder turns it into a javax.imageio.plugins.tiff.TIFFField.
 */
package com.sun.media.jai.codec;

public class TIFFField {

    /** 16-bit unsigned integer; data is a char[]. */
    public static final int TIFF_SHORT = 3;
    /** Pair of 32-bit unsigned integers, numerator and denominator; data is a long[][]. */
    public static final int TIFF_RATIONAL = 5;

    int tag;
    int type;
    int count;
    Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }
}
