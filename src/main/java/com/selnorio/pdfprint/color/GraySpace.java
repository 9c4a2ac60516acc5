/*
 * Maps gray levels to RGB, either as one AWT color from an operand string or by expanding gray
 * sample bytes into RGB triples.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

import java.awt.Color;
import java.awt.color.ColorSpace;

public class GraySpace extends PdfColorSpace {
	public GraySpace(ImageColorContext imageColorContext){
		super(imageColorContext);
		colorSpaceType = 1;
		numComponents = 1;
		colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);	
	}
	
	public final void setColorFromStrings (String[] floats, int n) {
		//map the gray level to an equal rgb color
		int gray = (int)(255 * Float.parseFloat(floats[0]));
		currentColor = new Color(gray, gray, gray);
	}
	
	public byte[] toRgbBytes(byte[] gray){
		int size = gray.length;
		byte[] rgb = new byte[size * 3];
		// Each gray byte is copied three times, so [a, b] becomes [a, a, a, b, b, b].
		for(int i = 0; i < size; i++){
			byte b = gray[i];
			for(int j = 0; j < 3; j++){
				rgb[i * 3 + j] = b;
			}
		}
		return rgb;
	}
}
