/*
 * Renders stream PDF pages into images and writes them as a single JPEG or as a TIFF of one or
 * more pages, using ImageIO for JPEG and the JAI codec for TIFF. Each page is drawn by its own
 * draw method onto a white RGB image sized from its page format. For TIFF, the images may first be
 * reduced to one bit per pixel. The first image is handed to the encoder and the rest ride along
 * as extra images. Both write paths close the stream they are given and wrap any failure in
 * AtPdfException.
 */
package com.selnorio.pdfprint;

import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.utils.AtDebug;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ImageExporter implements Serializable
{
    /**
     * Encodes exactly one page, so only bufs[0] is written; compLevel is passed as the ImageIO
     * compression quality, which the JPEG writer reads on a 0 to 1 scale.
     */
    void writeJpeg(AtPdfAbstractPage page, ImageOutputStream os,float compLevel) throws AtPdfException
    {
	AtStreamPdfPage[] pages = new AtStreamPdfPage[]{(AtStreamPdfPage)page};
	BufferedImage[] bufs = null;
	BufferedImage[] newBufs;

	if(pages == null)
	    throw new NullPointerException("null pages can not convert.");
	else
	{
	    newBufs = new BufferedImage[pages.length];
	    for (int i = 0; i < pages.length; i++)
	    {
		AtStreamPdfPage sp = pages[i];
		preparePage(sp);


		PageFormat pf = sp.getPageFormat();
		int pageWidth = (int)pf.getWidth();
		int pageHeight = (int)pf.getHeight();

		AtDebug.debug("saveAsJPEG()..."+
		    "pageW="+pageWidth+", pageH="+pageHeight);

		BufferedImage bi = new
		    BufferedImage(pageWidth, pageHeight,
			BufferedImage.TYPE_INT_RGB);

		Graphics graph = bi.getGraphics();
		graph.setColor(SystemColor.white);
		graph.fillRect(0,0,bi.getWidth(),bi.getHeight());

		try
		{
		    sp.draw(graph);
		}catch(Throwable t)
		{
		    throw new AtPdfException(t);
		}
		newBufs[i] = bi;
	    }
	    bufs = newBufs;
	}

	try
	{
	    Iterator writers = ImageIO.getImageWritersByFormatName("JPEG");
	    // If no JPEG writer is installed, nothing is written, but the stream is still flushed and
	    // closed below.
	    if(writers.hasNext())
	    {
		ImageWriter writer = (ImageWriter)writers.next();
		IIOImage image = new IIOImage(bufs[0],null, null);

		ImageWriteParam params = writer.getDefaultWriteParam();
		params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		params.setCompressionQuality(compLevel);

		writer.setOutput(os);
		writer.write(null, image, params);
	    }

	    os.flush();
	    os.close();
	}catch(Throwable t)
	{
	    throw new AtPdfException(t);
	}
    }

    /**
     * Passes dpi -1 with defaultDpi true, so no resolution fields are added and the encoder keeps
     * its defaults.
     */
    final void writeTiff(AtStreamPdfPage[] pages, OutputStream os, boolean compression, int mode)
	throws AtPdfException
    {
	writeTiffWithOptions(pages, os, compression, mode, -1, true);
    }

    final void writeTiffWithOptions(AtStreamPdfPage[] pages,
	OutputStream os,
	boolean compression,
	int compType, //determines compression algorithm
	int dpi,
	boolean defaultDpi) throws AtPdfException
    {
	try
	{
	    BufferedImage[] inputImage = renderPages(pages);

	    if (compression)
	    {
		// The three fax-style codes get one-bit images from binarizeImages; LZW is refused; any
		// other code keeps the RGB images as rendered.
		if (compType == TIFFEncodeParam.COMPRESSION_GROUP4)
		    inputImage = binarizeImages(inputImage, os);
		else if (compType == TIFFEncodeParam.COMPRESSION_GROUP3_1D)
		    inputImage = binarizeImages(inputImage, os);
		else if (compType == TIFFEncodeParam.COMPRESSION_GROUP3_2D)
		    inputImage = binarizeImages(inputImage, os);
		else if (compType == TIFFEncodeParam.COMPRESSION_LZW)
		    throw new AtPdfException("LZW: unsupported compression. Use " +
			"other compression algorithms.");
	    }

	    // Pages after the first become extra images, e.g. with 3 pages, inputImage[0] is encoded
	    // directly and [1] and [2] follow it in the same file.
	    Vector extraImages = new Vector();

	    for (int i = 1; i < inputImage.length; i++)
		extraImages.add(inputImage[i]);

	    TIFFEncodeParam params = new TIFFEncodeParam();

	    if (compression)
		params.setCompression(compType);

	    params.setExtraImages(extraImages.iterator());

	    // Only when defaultDpi is false are the four fields from createTiffFields attached, so dpi
	    // is ignored otherwise.
	    if (!defaultDpi)
	    {
		TIFFField[] extraFields = createTiffFields(dpi);
		params.setExtraFields(extraFields);
		AtDebug.debug("DPI: " + dpi);
	    }
	    else
	    {
		AtDebug.debug("DPI (default is used)");
	    }

	    ImageEncoder enc = ImageCodec.createImageEncoder("TIFF",
		os, params);

	    // encode writes the first page and then all the extra images, so it runs once.
	    if (inputImage != null && inputImage.length > 0)
	    	enc.encode(inputImage[0]);

	    // The caller's stream is closed here, so it can't be written to after this returns.
	    os.close();
	}
	catch (Throwable t)
	{
	    throw new AtPdfException(t);
	}
    }

    /**
     * Both rational fields hold dpi over 1, e.g. 300 gives {300, 1}; with a count of 1, the second
     * pair {0, 0} is not read.
     */
    final TIFFField[] createTiffFields(int dpi)
    {
	TIFFField[] fields = new TIFFField[4];
	fields[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1,
	    new long[][]
	    {{dpi, 1},{0, 0}});
	fields[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1,
	    new long[][]
	    {{dpi, 1},{0, 0}});
	fields[2] = new TIFFField(262, TIFFField.TIFF_SHORT, 1, new char[]
	{0});
	fields[3] = new TIFFField(296, TIFFField.TIFF_SHORT, 1, new char[]
	{2});

	return fields;
    }

    /**
     * For each image, one band is built, a threshold is found from its histogram, and the image is
     * split at that threshold; a null array returns null.
     */
    final BufferedImage[] binarizeImages(RenderedImage[] bufs, OutputStream os)
	throws Throwable
    {
	RenderedOp thresholdedImage = null;

        BufferedImage[] newBufs = null;

	for (int i = 0; bufs != null && i < bufs.length; i++)
	{
	    if(newBufs == null)
		newBufs = new BufferedImage[bufs.length];
	    RenderedOp rebandImage = null;

	    // combine the colour bands into a single band
	    double matrix[][] = {
		{
		    0.00392156862745098, 0.00392156862745098, 0.00392156862745098, 0
		}};

	    // Each colour band has the same weight, so white (255, 255, 255) becomes about 3.0 and
	    // black 0 in the single output band.
	    ParameterBlock pb = new ParameterBlock();
            pb.addSource(bufs[i]);
            pb.add(matrix);
	    rebandImage = JAI.create("bandCombine", pb);
	    Histogram histogram = (Histogram) JAI.create("histogram", rebandImage).getProperty("histogram");
	    // The 0.5 p-tile threshold puts about half the pixels on each side, so the cut follows the
	    // page's own tones instead of a fixed grey level.
	    double thresholdsOut[] = histogram.getPTileThreshold(.5);
	    pb = new ParameterBlock();
            pb.addSource(rebandImage);
            pb.add(new Double(thresholdsOut[0]));
	    thresholdedImage = JAI.create("binarize", pb);
	    newBufs [i] = thresholdedImage.getAsBufferedImage();
	}

	return newBufs;
    }

    /**
     * Same rendering as in writeJpeg but for any number of pages; the image is sized by truncating
     * the page format, e.g. 612.5 by 792.0 becomes 612 by 792.
     */
    final BufferedImage[] renderPages(AtStreamPdfPage[] pages) throws AtPdfException
    {
	BufferedImage[] newBufs;

	if(pages == null)
	    throw new AtPdfException("null pages can not convert.");
	else
	{
	    newBufs = new BufferedImage[pages.length];
	    for (int i = 0; i < pages.length; i++)
	    {
		AtStreamPdfPage sp = pages[i];
		preparePage(sp);

		PageFormat pf = sp.getPageFormat();
		int pageWidth = (int)pf.getWidth();
		int pageHeight = (int)pf.getHeight();

		AtDebug.debug("saveAsJPEG()..."+
		    "pageW="+pageWidth+", pageH="+pageHeight);

		BufferedImage bi = new
		    BufferedImage(pageWidth, pageHeight,
			BufferedImage.TYPE_INT_RGB);

		Graphics graph = bi.getGraphics();
		// The background is filled white first, so areas the page leaves undrawn come out white
		// instead of black.
		graph.setColor(SystemColor.white);
		graph.fillRect(0,0,bi.getWidth(),bi.getHeight());

		// Any Throwable from drawing, including errors, is rethrown as AtPdfException, so one bad
		// page stops the whole conversion.
		try
		{
		    sp.draw(graph);
		} catch(Throwable t)
		{
		    throw new AtPdfException(t);
		}
		newBufs[i] = bi;
	    }
	    return newBufs;
	}
    }

    final void preparePage(AtStreamPdfPage page)
    {
    }
}
