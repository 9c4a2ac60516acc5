/*
 * Builds a Separation or DeviceN colour space from the text of its array. The first element picks
 * the kind and the component count, the third becomes the alternate space and the fourth the tint
 * function. Setting a colour reads the tint operands and runs them through the function. The
 * alternate space then turns the outputs into the colour, which is copied here.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ContentStreamHandler;
import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.pdfprint.objects.PdfFunction;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.pdfprint.objects.PdfSyntaxParser;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.util.Map;

/**
 * Separation ("/Separation name alternate tintTransform") and DeviceN
 * ("/DeviceN [names] alternate tintTransform"): the tint transform turns the components into
 * the alternate space's, which gives the colour. The colorant /None paints nothing.
 */
public class SeparationColorSpace extends PdfColorSpace {

    private PdfColorSpace alternate;
    private PdfFunction tintTransform;
    private boolean noColorant;

    public SeparationColorSpace(PdfObjectResolver resolver, String colorSpaceType, Map attributeMap, ImageColorContext imageColorContext) {
        super(imageColorContext);
        Object[] parts = PdfSyntaxParser.parseObjects(colorSpaceType);
        boolean deviceN = parts.length > 0 && "/DeviceN".equals(parts[0]);
        this.colorSpaceType = deviceN ? 11 : 10;
        // DeviceN takes one component per name in its array, so [/Cyan /Spot] gives 2; Separation
        // or a malformed array gives 1.
        numComponents = deviceN && parts.length > 1 && parts[1] instanceof Object[] ? ((Object[]) parts[1]).length : 1;
        noColorant = !deviceN && parts.length > 1 && "/None".equals(parts[1]);
        // A short array or a failing lookup is only logged, which leaves the field null so that
        // setColorFromStrings falls back to gray.
        try {
            alternate = ContentStreamHandler.createColorSpace(parts[2], resolver, imageColorContext);
            tintTransform = ContentStreamHandler.createFunction(parts[3], resolver);
        } catch (Exception e) {
            AtDebug.debug(e);
        }
    }

    public void setColorFromStrings(String[] floats, int n) {
        if (noColorant) {
            currentColor = new Color(0, 0, 0, 0);
            return;
        }
        float[] tints = new float[numComponents];
        for (int i = 0; i < numComponents && i < n; i++) {
            // The operands are reversed, so the first tint is the last string: with n = 2,
            // tints[0] = floats[1]; tints without an operand stay 0.
            tints[i] = Float.parseFloat(floats[n - 1 - i]);
        }
        if (tintTransform == null || alternate == null) {
            // The first tint is read as ink coverage, so tint 0.25 gives gray 0.75 and tint 1
            // gives black.
            float gray = 1 - Math.max(0, Math.min(1, tints[0]));
            currentColor = new Color(gray, gray, gray);
            return;
        }
        // the function's outputs come back reversed, as the alternate space wants them
        String[] outputs = tintTransform.evaluateAsStrings(tints);
        alternate.setColorFromStrings(outputs, outputs.length);
        currentColor = alternate.currentColor;
    }
}
