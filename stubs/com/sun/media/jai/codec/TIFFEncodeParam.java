/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFEncodeParam (Java Advanced Imaging, not in a
 * public registry): the options of a TIFF write. Only the members ImageExporter uses; the
 * compression codes are the values of TIFF tag 259, as in JAI.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {

    public static final int COMPRESSION_GROUP3_1D = 2;
    public static final int COMPRESSION_GROUP3_2D = 3;
    public static final int COMPRESSION_GROUP4 = 4;
    public static final int COMPRESSION_LZW = 5;

    /** 1 is no compression. */
    int compression = 1;
    Iterator extraImages;
    TIFFField[] extraFields;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    /** Images written after the one given to ImageEncoder.encode, each as a further page. */
    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    /** Tags added to every page, except those the encoder writes itself. */
    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }
}
