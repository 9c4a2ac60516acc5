/*
 * Stand-in for JAI's com.sun.media.jai.codec.ImageEncoder (Java Advanced Imaging, not in a public
 * registry), TIFF only: encode writes a whole TIFF file, the given image and then the extra
 * images of the TIFFEncodeParam, with JDK 17's ImageIO TIFF writer.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Unlike JAI, where ImageEncoder is an interface that can also encode a Raster with a ColorModel,
 * this stub is a class that offers only encode(RenderedImage), and only for TIFF.
 */
public class ImageEncoder {

    /** Tags the encoder writes itself from the image; extra fields with these tags are skipped, as JAI does. */
    private static final int[] OWN_TAGS = {256, 257, 258, 259, 262, 273, 277, 278, 279, 284, 320};

    private final OutputStream output;
    private final TIFFEncodeParam param;

    ImageEncoder(OutputStream output, TIFFEncodeParam param) {
        this.output = output;
        this.param = param;
    }

    public void encode(RenderedImage image) throws IOException {
        List<RenderedImage> images = new ArrayList<>();
        images.add(image);
        while (param.extraImages != null && param.extraImages.hasNext())
            images.add((RenderedImage) param.extraImages.next());

        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (param.compression != 1) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(compressionType(param.compression));
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(output);
        try {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (RenderedImage page : images) {
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(page), writeParam);
                writer.writeToSequence(new IIOImage(page, null, addExtraFields(metadata)), writeParam);
            }
            writer.endWriteSequence();
            ios.flush();
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    private IIOMetadata addExtraFields(IIOMetadata metadata) throws IOException {
        if (param.extraFields == null)
            return metadata;
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
        BaselineTIFFTagSet baseline = BaselineTIFFTagSet.getInstance();
        for (TIFFField field : param.extraFields) {
            if (field == null || isOwnTag(field.tag))
                continue;
            TIFFTag tag = baseline.getTag(field.tag);
            if (tag == null)
                tag = new TIFFTag("Tag" + field.tag, field.tag, 1 << field.type);
            // the JDK field wants exactly count entries, JAI ignored the rest
            Object data = Array.newInstance(field.data.getClass().getComponentType(), field.count);
            System.arraycopy(field.data, 0, data, 0, field.count);
            dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tag, field.type, field.count, data));
        }
        return dir.getAsMetadata();
    }

    private static boolean isOwnTag(int tag) {
        for (int own : OWN_TAGS)
            if (own == tag)
                return true;
        return false;
    }

    /** The ImageIO name of a TIFF compression code (tag 259 value). */
    private static String compressionType(int code) {
        switch (code) {
            case 2: return "CCITT RLE";
            case 3: return "CCITT T.4";
            case 4: return "CCITT T.6";
            case 5: return "LZW";
            case 7: return "JPEG";
            case 8: return "ZLib";
            case 32773: return "PackBits";
            case 32946: return "Deflate";
            default: throw new IllegalArgumentException("Unsupported TIFF compression " + code);
        }
    }
}
