/*
 * Converts one calibrated gray component to an AWT color: the component is raised to the gamma
 * value, scales the white point, and that XYZ triple is converted to RGB.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

import java.awt.Color;

public class CalGraySpace extends PdfColorSpace {
	public CalGraySpace(String whitePoint, String blackPoint, String gamma, ImageColorContext imageColorContext){
		super(imageColorContext);
		numComponents = 1; 
		setParameters(whitePoint, blackPoint, null, null, gamma);
		colorSpaceType = 4;
	}
	
	public final void setColorFromStrings (String[] floats, int n) {
		//calculate rgb values based on gamma
		float gam = Float.parseFloat(floats[0]);
		float xyz[] = new float[3];
		// With component 0.5 and gamma 2, the factor is 0.25, so each white point coordinate is
		// scaled by 0.25.
		float gamma = (float)Math.pow(gam, gammaValues[0]);
		xyz[0] = whitePoint[0] * gamma;
		xyz[1] = whitePoint[1] * gamma;
		xyz[2] = whitePoint[2] * gamma;
		float[] rgb = colorSpace.toRGB(xyz);
		currentColor = new Color(rgb[0], rgb[1], rgb[2]);
	}
}
