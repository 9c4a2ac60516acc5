/*
 * Turns calibrated RGB values, given as operand strings or as interleaved sample bytes, into AWT
 * colors and RGB images. Both paths go through setRgb, which writes the red, green and blue fields
 * that the caller reads right after it returns.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;

public class CalRgbSpace extends PdfColorSpace {		
	private int red, green, blue;
	/**
	 * Last inputs passed to setRgb; the constructor seeds them with -255 so the first call always
	 * computes.
	 */
	private float lastRed, lastGreen, lastBlue;

	public CalRgbSpace(String whitePoint, String blackPoint, String matrix, String gamma, ImageColorContext imageColorContext) {
		super(imageColorContext);
		lastRed  = -255f;
		lastGreen= -255f;
		lastBlue = -255f;
		setParameters(whitePoint, blackPoint, null, matrix, gamma);
		colorSpaceType = 5;
	}
	
	//build an RGB image from interleaved RGB samples, null on failure
	public final BufferedImage convertRasterToImage (byte[] data, int w, int h) {
		BufferedImage bimg = null;
		DataBufferByte dbf = new DataBufferByte(data, data.length);
		int size = w * h;
		try {
			// Samples are converted in place in the caller's array, which must hold at least w*h*3
			// bytes; a shorter array throws inside the try and the method returns null.
			for (int i = 0; i < size * 3; i += 3) {
				setRgb(dbf.getElemFloat(i) / 255, dbf.getElemFloat(i + 1) / 255, dbf.getElemFloat(i + 2) / 255);
				dbf.setElem(i, red); dbf.setElem(i + 1, green); dbf.setElem(i + 2, blue);
			}
			int bandOffsets[] = {0, 1, 2};
			int scanlineStride = w * 3;
			bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			bimg.setData(Raster.createInterleavedRaster(dbf, w, h, scanlineStride, 3, bandOffsets, null));
		} catch (Exception e) { 
			bimg = null;
			AtDebug.debug(e);
		}
		dbf = null;  return bimg;
	}	
	
	public final void setColorFromStrings (String[] floats, int howmany) {
		float[] rgb = new float[] {1f, 1f, 1f};
		if (howmany == 3) {
			for (int i = 0; i < howmany; i++) {
				// Operands arrive in reverse order, so floats[2] is red and floats[0] is blue; any
				// count other than 3 leaves the color white.
				rgb[i] = Float.parseFloat(floats[2 - i]);
			}
		}
		setRgb(rgb[0], rgb[1], rgb[2]);
		currentColor = new Color(red, green, blue);
	}
	
	private final void setRgb (float lred, float lgreen, float lblue) {	
		if (lastRed != lred || lastGreen != lgreen || lastBlue != lblue) {

			// Truncates rather than rounds, so 0.5 gives 127.
			red = (int)(lred * 255);
			green = (int)(lgreen * 255);
			blue = (int)(lblue * 255);
			//remember the last input values to skip recomputation
			lastRed = lred;  lastGreen = lgreen;  lastBlue = lblue;
		}
	}	
	
	public final byte[] toRgbBytes (byte[] rgb) {
		return rgb;
	}
}
