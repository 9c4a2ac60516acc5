package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.pdfprint.objects.PdfSyntaxParser;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * A PDF colour space. setColorFromStrings takes the operands of a colour operator in reverse
 * order (the last operand first) and sets currentColor; the image methods turn 8-bit samples
 * into RGB. colorSpaceType is the code of ImageColorContext.colorSpaceCode. An Indexed space is
 * its base space with a lookup table (setLookupTable or parseLookupTable); selectColor and
 * samplesToImage look the indices up before the base space converts them. The base versions of
 * setColorFromStrings keeps currentColor (Pattern, DeviceN placeholder).
 */
public class PdfColorSpace {

    protected ImageColorContext imageColorContext;
    protected int colorSpaceType;
    protected Color currentColor = Color.black;
    /** CIE XYZ unless the subclass sets its own: CalGray and Lab hand XYZ values to it. */
    protected ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
    protected int numComponents = 3;
    protected float cyan, magenta, yellow, black;
    protected float[] whitePoint = {0.9505f, 1f, 1.089f};
    protected float[] range = {-100, 100, -100, 100};
    protected float[] gammaValues = {1, 1, 1};

    /** base-space bytes of an Indexed space (numComponents per entry), null when not indexed */
    private byte[] lookupTable;
    private int hival;

    public PdfColorSpace(ImageColorContext imageColorContext) {
        this.imageColorContext = imageColorContext;
    }

    /**
     * Reads the CalGray, CalRGB or Lab parameters from their "[x y z]" text; null keeps the PDF
     * default (a single gamma such as "2.2" is used for every component). The black point and the
     * matrix are not used.
     */
    protected void setParameters(String whitePoint, String blackPoint, String range, String matrix, String gamma) {
        this.whitePoint = readFloats(whitePoint, this.whitePoint);
        this.range = readFloats(range, this.range);
        this.gammaValues = readFloats(gamma, this.gammaValues);
        this.colorSpace = new WhitePointXYZ(this.whitePoint);
    }

    /**
     * CIE XYZ relative to a white point: scaled onto the D50 white of Java's XYZ (the ICC
     * connection space), so the white point shows white and its greys neutral.
     */
    private static final class WhitePointXYZ extends ColorSpace {
        private static final ColorSpace XYZ = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
        private static final float[] D50 = {0.9642f, 1f, 0.8249f};
        private final float[] white;

        WhitePointXYZ(float[] white) {
            super(ColorSpace.TYPE_XYZ, 3);
            this.white = white;
        }

        public float[] toCIEXYZ(float[] value) {
            float[] xyz = new float[3];
            for (int i = 0; i < 3; i++) {
                xyz[i] = Math.max(0, value[i] * D50[i] / white[i]);
            }
            return xyz;
        }

        public float[] fromCIEXYZ(float[] xyz) {
            float[] value = new float[3];
            for (int i = 0; i < 3; i++) {
                value[i] = xyz[i] * white[i] / D50[i];
            }
            return value;
        }

        public float[] toRGB(float[] value) {
            return XYZ.toRGB(toCIEXYZ(value));
        }

        public float[] fromRGB(float[] rgb) {
            return fromCIEXYZ(XYZ.fromRGB(rgb));
        }
    }

    private static float[] readFloats(String text, float[] defaults) {
        float[] values = PdfSyntaxParser.floats(text);
        return values.length == 0 ? defaults : values;
    }

    /**
     * Indexed colour space: the table holds (hival+1) entries of the base space's components.
     */
    public void setLookupTable(byte[] table, int hival) {
        this.lookupTable = table;
        this.hival = hival;
    }

    /**
     * Indexed colour space with the table written inline, as a hex string "&lt;FF0000 ...&gt;" or a
     * literal string "(...)" with backslash escapes.
     */
    public void parseLookupTable(String lookup, String baseName, int hival) {
        Object table = PdfSyntaxParser.readToken(lookup.trim().getBytes(StandardCharsets.ISO_8859_1), new int[1]);
        setLookupTable(table instanceof byte[] ? (byte[]) table : new byte[0], hival);
    }

    public boolean isIndexed() {
        return lookupTable != null;
    }

    /** components per colour or image sample: 1 for an Indexed space */
    public int getComponentCount() {
        return lookupTable != null ? 1 : numComponents;
    }

    public int getColorSpaceType() {
        return colorSpaceType;
    }

    /**
     * The colour of a colour operator's operands, given in reverse order; an Indexed space looks
     * up the index and hands the entry's components to the base space.
     */
    public Color selectColor(String[] reversedOperands, int n) {
        if (lookupTable != null && n > 0) {
            int index = Math.max(0, Math.min(hival, Math.round(Float.parseFloat(reversedOperands[0]))));
            String[] entry = new String[numComponents];
            for (int k = 0; k < numComponents; k++) {
                int pos = index * numComponents + k;
                int value = pos < lookupTable.length ? lookupTable[pos] & 255 : 0;
                entry[numComponents - 1 - k] = String.valueOf(tableValue(k, value));
            }
            reversedOperands = entry;
            n = numComponents;
        }
        setColorFromStrings(reversedOperands, n);
        return currentColor;
    }

    /** a lookup-table byte as a component value: 0..1, or the L*a*b* ranges for Lab */
    private float tableValue(int component, int value) {
        if (colorSpaceType == 6) {
            return component == 0 ? value * 100f / 255 : range[2 * component - 2] + value * (range[2 * component - 1] - range[2 * component - 2]) / 255;
        }
        return value / 255f;
    }

    /**
     * An image from 8-bit samples (numComponents per pixel, or one index per pixel for an Indexed
     * space).
     */
    public BufferedImage samplesToImage(byte[] samples, int w, int h) {
        if (lookupTable != null) {
            byte[] expanded = new byte[samples.length * numComponents];
            for (int i = 0; i < samples.length; i++) {
                int index = Math.min(samples[i] & 255, hival) * numComponents;
                for (int k = 0; k < numComponents; k++) {
                    expanded[i * numComponents + k] = index + k < lookupTable.length ? lookupTable[index + k] : 0;
                }
            }
            samples = expanded;
        }
        return convertRasterToImage(samples, w, h);
    }

    public void setColorFromStrings(String[] reversedOperands, int n) {
    }

    /**
     * Samples to packed RGB, pixel by pixel through setColorFromStrings (values 0..1).
     */
    public byte[] toRgbBytes(byte[] data) {
        int n = Math.max(1, numComponents);
        int count = data.length / n;
        byte[] rgb = new byte[count * 3];
        HashMap cache = new HashMap();
        String[] operands = new String[n];
        for (int p = 0; p < count; p++) {
            long key = 0;
            for (int k = 0; k < n && k < 8; k++) {
                key = (key << 8) | (data[p * n + k] & 255);
            }
            Integer value = n <= 8 ? (Integer) cache.get(Long.valueOf(key)) : null;
            if (value == null) {
                for (int k = 0; k < n; k++) {
                    operands[n - 1 - k] = String.valueOf((data[p * n + k] & 255) / 255f);
                }
                setColorFromStrings(operands, n);
                value = Integer.valueOf(currentColor.getRGB());
                cache.put(Long.valueOf(key), value);
            }
            int c = value.intValue();
            rgb[p * 3] = (byte) (c >> 16);
            rgb[p * 3 + 1] = (byte) (c >> 8);
            rgb[p * 3 + 2] = (byte) c;
        }
        return rgb;
    }

    /**
     * A TYPE_INT_RGB image of the samples converted by toRgbBytes.
     */
    public BufferedImage convertRasterToImage(byte[] data, int w, int h) {
        byte[] rgb = toRgbBytes(data);
        if (rgb.length < w * h * 3) {
            byte[] padded = new byte[w * h * 3];
            System.arraycopy(rgb, 0, padded, 0, rgb.length);
            rgb = padded;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setData(Raster.createInterleavedRaster(new DataBufferByte(rgb, rgb.length), w, h, w * 3, 3, new int[] {0, 1, 2}, null));
        return image;
    }

    /**
     * A JPEG (DCTDecode) image; ImageIO does the colour conversion of gray and YCbCr data.
     */
    public BufferedImage decodeJpegToImage(byte[] jpeg, int w, int h) {
        try {
            return ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (Exception e) {
            AtDebug.debug(e);
            return null;
        }
    }

    /**
     * A JPEG image with /Decode (null when absent) applied to its gray or RGB samples; CmykSpace
     * applies it to the CMYK samples before they are converted.
     */
    public BufferedImage decodeJpegToImage(byte[] jpeg, int w, int h, float[] decode) {
        BufferedImage image = decodeJpegToImage(jpeg, w, h);
        if (image != null && decode != null && decode.length >= 2) {
            WritableRaster raster = image.getRaster();
            for (int y = 0; y < raster.getHeight(); y++) {
                for (int x = 0; x < raster.getWidth(); x++) {
                    for (int b = 0; b < raster.getNumBands(); b++) {
                        raster.setSample(x, y, b, decoded(raster.getSample(x, y, b), decode, 2 * b + 1 < decode.length ? 2 * b : 0));
                    }
                }
            }
        }
        return image;
    }

    /** a sample 0..255 mapped onto the /Decode range that starts at index d */
    private static int decoded(int value, float[] decode, int d) {
        return clampByte((decode[d] + value * (decode[d + 1] - decode[d]) / 255) * 255);
    }

    /**
     * A four-channel (CMYK or YCCK) JPEG to RGB: the raw channels are read without colour
     * conversion, YCCK is turned into CMYK, /Decode (null when absent) maps the CMYK samples (an
     * Adobe marker alone inverts nothing), and the CMYK bytes go through convertCmykBytes.
     */
    protected BufferedImage convertCmykImage(byte[] jpeg, int w, int h, float[] decode) {
        ImageReader reader = null;
        try {
            reader = (ImageReader) ImageIO.getImageReadersByFormatName("jpeg").next();
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(jpeg));
            reader.setInput(in);
            Raster raster = reader.readRaster(0, null);
            w = raster.getWidth();
            h = raster.getHeight();
            int adobeTransform = adobeTransform(jpeg);
            byte[] cmyk = new byte[w * h * 4];
            int[] pixel = new int[4];
            for (int y = 0, i = 0; y < h; y++) {
                for (int x = 0; x < w; x++, i += 4) {
                    raster.getPixel(x, y, pixel);
                    int c = pixel[0], m = pixel[1], ye = pixel[2], k = pixel[3];
                    if (adobeTransform == 2) {
                        double lum = pixel[0], cb = pixel[1] - 128, cr = pixel[2] - 128;
                        c = 255 - clampByte(lum + 1.402 * cr);
                        m = 255 - clampByte(lum - 0.34414 * cb - 0.71414 * cr);
                        ye = 255 - clampByte(lum + 1.772 * cb);
                    }
                    if (decode != null && decode.length >= 8) {
                        c = decoded(c, decode, 0);
                        m = decoded(m, decode, 2);
                        ye = decoded(ye, decode, 4);
                        k = decoded(k, decode, 6);
                    }
                    cmyk[i] = (byte) c;
                    cmyk[i + 1] = (byte) m;
                    cmyk[i + 2] = (byte) ye;
                    cmyk[i + 3] = (byte) k;
                }
            }
            byte[] rgb = convertCmykBytes(cmyk);
            if (rgb.length != w * h * 3) {
                return imageColorContext.cmykToImage(cmyk, w, h);
            }
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            image.setData(Raster.createInterleavedRaster(new DataBufferByte(rgb, rgb.length), w, h, w * 3, 3, new int[] {0, 1, 2}, null));
            return image;
        } catch (Exception e) {
            AtDebug.debug(e);
            return null;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    private static int clampByte(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }

    /** the transform flag of an Adobe APP14 marker, or -1 when the JPEG has none */
    private static int adobeTransform(byte[] jpeg) {
        int i = 2;
        while (i + 4 < jpeg.length && (jpeg[i] & 255) == 0xFF) {
            int marker = jpeg[i + 1] & 255;
            int length = ((jpeg[i + 2] & 255) << 8) | (jpeg[i + 3] & 255);
            if (marker == 0xEE && length >= 12 && i + 15 < jpeg.length && jpeg[i + 4] == 'A' && jpeg[i + 5] == 'd') {
                return jpeg[i + 15] & 255;
            }
            if (marker == 0xDA) {
                break;
            }
            i += 2 + length;
        }
        return -1;
    }

    /**
     * Packed CMYK (4 bytes a pixel) to packed RGB through the bundled CMYK profile.
     */
    protected byte[] convertCmykBytes(byte[] cmyk) {
        return imageColorContext.convertCmykToRgb(cmyk, null);
    }
}
