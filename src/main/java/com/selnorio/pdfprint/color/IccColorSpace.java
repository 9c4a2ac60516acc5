/*
 * Builds a colour space from an ICCBased array: the first indirect reference in the text names the
 * profile stream, whose /N entry and bytes are read through the resolver. If reading or parsing
 * fails, /N (3 when absent) chooses gray, CmykSpace's profile or sRGB. Colour operands are then
 * converted by the chosen space into currentColor.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.pdfprint.objects.PdfSyntaxParser;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.util.Map;

/**
 * ICCBased without a usable /Alternate: the colours go through the embedded profile. When the
 * profile can't be read, /N picks gray, RGB or the bundled CMYK profile.
 */
public class IccColorSpace extends PdfColorSpace {

    public IccColorSpace(PdfObjectResolver resolver, String colorSpace, ImageColorContext imageColorContext) {
        super(imageColorContext);
        colorSpaceType = 7;
        String ref = null;
        // Only the first reference counts; later ones are skipped by the null check.
        for (Object part : PdfSyntaxParser.parseObjects(colorSpace)) {
            if (ref == null && PdfSyntaxParser.isReference(part)) {
                ref = (String) part;
            }
        }
        ColorSpace space = null;
        int n = 3;
        if (ref != null) {
            try {
                Map dict = resolver.getObjectMap(ref, false, null);
                if (dict != null && dict.get("N") != null) {
                    n = Integer.parseInt(resolver.resolveValue((String) dict.get("N")).trim());
                }
                // A failure here leaves space null while n keeps any value already parsed, so /N 4
                // with an unreadable profile falls back to CMYK.
                space = new ICC_ColorSpace(ICC_Profile.getInstance(resolver.getStreamBytes(ref)));
            } catch (Exception e) {
                AtDebug.debug(e);
            }
        }
        if (space == null) {
            space = n == 1 ? ColorSpace.getInstance(ColorSpace.CS_GRAY) : n == 4 ? new CmykSpace(imageColorContext).colorSpace : ColorSpace.getInstance(ColorSpace.CS_sRGB);
        }
        this.colorSpace = space;
        // Taken from the final space, so the profile's own count wins over /N.
        numComponents = space.getNumComponents();
    }

    public void setColorFromStrings(String[] floats, int n) {
        float[] components = new float[numComponents];
        for (int i = 0; i < numComponents && i < n; i++) {
            // Operands are reversed, so floats[n-1] is the first component; missing components
            // stay 0 and operands beyond numComponents are ignored.
            components[i] = Float.parseFloat(floats[n - 1 - i]);
        }
        float[] rgb = colorSpace.toRGB(components);
        currentColor = new Color(rgb[0], rgb[1], rgb[2]);
    }
}
