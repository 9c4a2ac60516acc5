/*
 * Converts CMYK operand strings to an AWT color through an ICC CMYK color space that is loaded
 * into a static field and shared by every instance. Image and byte conversion are handed to the
 * superclass. setColorFromStrings skips conversion when the four components equal the ones it
 * stored last time.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.InputStream;

public class CmykSpace extends PdfColorSpace {
	private float lastCyan, lastMagenta, lastYellow, lastBlack;
	////////////////////////////////////////////////////////////////
	//
	// cmyk methods
	//
	////////////////////////////////////////////////////////////////
	private static ColorSpace cmykSpace = null;
	
	public CmykSpace(ImageColorContext imageColorContext) {
		super(imageColorContext);
		// Sentinels outside 0 to 1 force the first setColorFromStrings call to convert.
		lastCyan=-1.0f; lastMagenta=-1.0f; lastYellow=-1.0f; lastBlack=-1.0f;
		numComponents = 4; 
		if (cmykSpace ==null)
			loadIccProfile();
		colorSpace = cmykSpace;
		colorSpaceType = 3;
	}
	
	private void loadIccProfile(){
    	// If the resource cannot be read or parsed, the error is only logged and cmykSpace stays
    	// null, so the next constructor tries to load it again.
    	try (InputStream profile = getClass().getResourceAsStream("/com/selnorio/pdfprint/resources/cmm/cmyk.icm")) {
    		ICC_Profile icc = ICC_Profile.getInstance(profile);
    		cmykSpace = new ICC_ColorSpace(icc);
    	} catch (Throwable t) {
    		AtDebug.debug(t);
    	}
	}

	public final void setColorFromStrings (String[] floats, int n) {
		
		boolean useSimpleConversion = false ;
		cyan = 1f; yellow = 1f; 
		magenta = 1f; black = 1f;
		if (n > 3) {
			// Operands are reversed: floats[3] is cyan and floats[0] is black. With fewer than
			// four, unsupplied components stay at 1, so n=2 sets only black and yellow.
			cyan = Float.parseFloat(floats[3]); magenta = Float.parseFloat(floats[2]); 
			yellow = Float.parseFloat(floats[1]); black = Float.parseFloat(floats[0]);
		} else {
			if (n > 3) cyan = Float.parseFloat(floats[3]);
			if (n > 2) magenta = Float.parseFloat(floats[2]);
			if (n > 1) yellow = Float.parseFloat(floats[1]);
			if (n > 0) black = Float.parseFloat(floats[0]);
		}
		
		if (lastCyan != cyan || lastMagenta != magenta || lastYellow != yellow || lastBlack != black) {
			if (useSimpleConversion) { 
				float red = cyan + black; 
				if (red > 1) red = 1;
				float green = magenta + black; 
				if (green > 1) green = 1;
				float blue = yellow + black; 
				if (blue > 1) blue = 1;
				red = (1 - red) * 255; green = (1 - green) * 255; blue = (1 - blue) * 255;
				currentColor = new Color((int)red, (int)green, (int)blue);
			} else if (cyan == 0.00f && yellow == 0.00f && magenta == 0.00f && black == 0.0f) {
				// All-zero ink maps straight to white without going through the profile.
				currentColor = new Color(1.0f,1.0f,1.0f);
			} else {
				// Components within 0.01 of 0 or 1 snap to that bound, so 0.995 becomes 1 and
				// 0.004 becomes 0; the output RGB is snapped the same way below.
				if (cyan > 0.99) cyan = 1;else if (cyan < 0.01) cyan = 0;if (magenta > 0.99) magenta = 1;else if (magenta < 0.01) magenta = 0;
				if (yellow > 0.99) yellow = 1;else if (yellow < 0.01) yellow = 0;if (black > 0.99) black = 1;else if (black < 0.01) black = 0;
				float[] cmyk = new float[] {cyan, magenta, yellow, black};
				float rgb[] = cmykSpace.toRGB(cmyk);
				for (int i = 0; i < 3; i++) {
					if (rgb[i] > 0.99) rgb[i] = 1; else if (rgb[i] < 0.01) rgb[i] = 0;
				}
				currentColor = new Color(rgb[0], rgb[1], rgb[2]);
			}
			// The snapped values are stored, so a repeated unsnapped input such as 0.995 never
			// matches them and is converted again on each call.
			lastCyan = cyan; lastMagenta = magenta; lastYellow = yellow; lastBlack = black;
		}
	}	
	
	public final BufferedImage decodeJpegToImage(byte[] cmyk, int w, int h, float[] decode) {
		return super.convertCmykImage(cmyk, w, h, decode); 
	}
	
	public final byte[] toRgbBytes(byte[] cmyk) {
		return super.convertCmykBytes(cmyk);
	}
}
