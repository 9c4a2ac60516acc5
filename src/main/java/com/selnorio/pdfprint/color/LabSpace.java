/*
 * Converts Lab values, from operand strings, raw sample bytes or a JPEG stream, to RGB. Every path
 * goes through setLab, which clamps the inputs, builds XYZ from the inherited white point,
 * converts through the inherited color space, and leaves the result in the red, green and blue
 * fields that the caller reads next. setLab skips work when the input repeats the previous one,
 * and a table keyed on truncated Lab values keeps packed RGB results across calls.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.utils.AtDebug;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;

public class LabSpace extends PdfColorSpace {

	private int red, green, blue;
	private float lastL, lastA, lastLabB;
	private Hashtable cache;

	private final float linearScale = 0.1284185F;
	private final float labOffset = 0.137931F;
	private final float labThreshold = 0.2068966F;
	/**
	 * Maps a byte from 0 to 255 onto L from 0 to about 99.6, so 128 gives 50.
	 */
	private final float byteScale = 100 / 256.0f;
	private final float chromaOffset = 128f;	
	
	public LabSpace(String whitePoint, String blackPoint, String range, ImageColorContext imageColorContext) {
		super(imageColorContext);
		// lastL starts at -1, below the clamped L range of 0 to 100, so the first setLab call
		// always converts.
		lastL = -1f; lastA = 256f * 256; cache = new Hashtable();
		colorSpaceType = 6;
		setParameters(whitePoint, blackPoint, range, null, null);
	}
	
	public byte[] toRgbBytes(byte[] lab) {
		int size = lab.length; float L, A, labB;
		for (int i = 0; i < size; i += 3) {
			// Java bytes are signed, so negatives get 256 added to read them as 0 to 255; a and b
			// are then centred by subtracting 128. The array is overwritten with RGB, and its
			// length must be a multiple of 3.
			if (lab[i] < 0) L = (256 + lab[i]) * byteScale; else L = lab[i] * byteScale;
			if (lab[i + 1] < 0) A = 256 + lab[i + 1] - chromaOffset; else A = lab[i + 1] - chromaOffset;
			if (lab[i + 2] < 0) labB = 256 + lab[i + 2] - chromaOffset; else labB = lab[i + 2] - chromaOffset;
			setLab(L, A, labB);
			lab[i] = (byte)red; lab[i + 1] = (byte)green; lab[i + 2] = (byte)blue;
		}
		return lab;
	}
	
	public BufferedImage decodeJpegToImage (byte[] jpeg, int w, int h) {
		ByteArrayInputStream bais = null; BufferedImage bimg = null;  Raster imgRaster = null;
		try {
			bais = new ByteArrayInputStream(jpeg);
			JPEGImageDecoder dec = JPEGCodec.createJPEGDecoder(bais);
			// Dimensions come from the decoded raster, whose buffer is rewritten in place from Lab
			// to RGB and then wrapped as an image; any failure is logged and gives null.
			imgRaster = dec.decodeAsRaster();
			int w2 = imgRaster.getWidth(), h2 = imgRaster.getHeight();
			int size = w2 * h2;  float L, A, labB;
			DataBuffer dbf = imgRaster.getDataBuffer();
			for (int i = 0; i < size * 3; i += 3) {
				L = dbf.getElemFloat(i) * byteScale; A = dbf.getElemFloat(i + 1) - chromaOffset; labB = dbf.getElemFloat(i + 2) - chromaOffset; 
				setLab(L, A, labB);
				dbf.setElem(i, red); dbf.setElem(i + 1, green); dbf.setElem(i + 2, blue);
			}
			int bandOffsets[] = {0, 1, 2};
			int scanlineStride = w2 * 3;
			bimg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
			bimg.setData(Raster.createInterleavedRaster(dbf, w2, h2, scanlineStride, 3, bandOffsets, null));
			bais.close();
		} catch (Exception e) { 
			bimg = null;
			AtDebug.debug(e);
		}
		bais = null;  imgRaster = null; return bimg;
	}
	
	public BufferedImage convertRasterToImage(byte[] rasterLAB, int w, int h) {
		BufferedImage bimg = null;
		// Wraps the caller's array, so it is overwritten with RGB values.
		DataBufferByte dbf = new DataBufferByte(rasterLAB, rasterLAB.length);
		int size = w * h;  float L, A, labB;
		try {
			for (int i = 0; i < size * 3; i += 3) {
				L = dbf.getElemFloat(i) * byteScale; A = dbf.getElemFloat(i + 1) - chromaOffset; labB = dbf.getElemFloat(i + 2) - chromaOffset;
				setLab(L, A, labB);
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
		return bimg;
	}
	
	private void setLab (float L, float A, float labB) {
		
		//make sure l, a, and b are within boundaries
		if (L < 0) L = 0f; else if (L > 100) L = 100f;
		// range holds the minimum and maximum of a at indices 0 and 1, and of b at 2 and 3.
		if (A < range[0]) A = range[0]; else if (A > range[1]) A = range[1];
		if (labB < range[2]) labB = range[2]; else if (labB > range[3]) labB = range[3];		
		
		if (lastL != L || lastA != A || lastLabB != labB) {
			

			//create key for caching
			int lKey = (int)L;
			int aKey = (int)(A - range[0]);
			int bKey = (int)(labB - range[2]);
			// Truncated L fills the bits from 16 up, and a and b go in as offsets from their
			// minima, so inputs that truncate alike, such as L 50.2 and 50.9, share one cached
			// color.
			Integer indexKey = new Integer((lKey << 16) + (aKey << 8) + bKey);
			Integer cachedRGB = (Integer) cache.get(indexKey);
			
			//if cached color values not available
			if (cachedRGB == null) {
				float l = (L + 16) / 116;
				float cxyz[] = new float[3];
				cxyz[0] = l + A / 500; cxyz[1] = l; cxyz[2] = l - labB / 200;
				
				//set values
				float[] xyz = new float[3];
				for (int i = 0; i < 3; i++) {
					// At or above the threshold the value is cubed, and below it a linear segment
					// is used; with L=100 and a=b=0, l is 1 and each XYZ coordinate equals the
					// white point.
					if (cxyz[i] >= labThreshold) xyz[i] = whitePoint[i] * cxyz[i] * cxyz[i] * cxyz[i];
					else xyz[i] = whitePoint[i] * linearScale * (cxyz[i] - labOffset);
				}
				//convert to rgb
				float rgb[] = colorSpace.toRGB(xyz);
				red = (int)(rgb[0] * 255); green = (int)(rgb[1] * 255); blue = (int)(rgb[2] * 255);
				
				// Scaled values are clamped to 0 to 255 before being packed with red shifted 16
				// bits and green shifted 8.
				if (red < 0) red = 0; if (green < 0) green = 0; if (blue < 0) blue = 0;
				if (red > 255) red = 255; if (green > 255) green = 255; if (blue > 255) blue = 255;
				lKey = (red << 16) + (green << 8) + blue;
				cachedRGB = new Integer(lKey);
				cache.put(indexKey, cachedRGB);
				

			} else {
				lKey = cachedRGB.intValue();
				red = ((lKey >> 16) & 0xFF); green = ((lKey >> 8) & 0xFF); blue = (lKey & 0xFF);
			}
			lastL = L; lastA = A; lastLabB = labB;			
		}
	}
	
	public final void setColorFromStrings(String[] floats, int howmany) {
		// Operands are reversed: floats[2] is L, floats[1] is a and floats[0] is b.
		setLab(Float.parseFloat(floats[2]), Float.parseFloat(floats[1]), Float.parseFloat(floats[0]));
		currentColor = new Color(red, green, blue);
	}	
}
