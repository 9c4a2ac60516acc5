/*
 * Keeps the current colour for three-component RGB operands, clamping each to 0..1, and passes
 * image bytes through as they are.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

import java.awt.Color;

/**
 * DeviceRGB: three components 0..1, image samples already RGB.
 */
public class RgbColorSpace extends PdfColorSpace {

    public RgbColorSpace(ImageColorContext imageColorContext) {
        super(imageColorContext);
        colorSpaceType = 2;
    }

    /**
     * Operands arrive reversed: floats[2] is red.
     */
    public void setColorFromStrings(String[] floats, int n) {
        if (n >= 3) {
            currentColor = new Color(unit(floats[2]), unit(floats[1]), unit(floats[0]));
        }
    }

    static float unit(String value) {
        float f = Float.parseFloat(value);
        // Out-of-range operands are clamped rather than rejected (1.4 gives 1, -0.2 gives 0), but
        // a non-number still throws NumberFormatException.
        return f < 0 ? 0 : f > 1 ? 1 : f;
    }

    public byte[] toRgbBytes(byte[] rgb) {
        return rgb;
    }
}
