/*
 * Holds only a type code and white as its current color, and adds no conversion of its own.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

import java.awt.Color;

public class PatternSpace extends PdfColorSpace {
	public PatternSpace(ImageColorContext imageColorContext){
		super(imageColorContext);
		colorSpaceType = 9; currentColor = Color.white;
	}
}
