package com.selnorio.pdfprint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;

/**
 * Saves one page as an image file. The page is drawn at 100% (one pixel per point) on white, on a
 * copy of the page, so the page as shown in a viewer keeps its zoom.
 */
public class AtPdfConverter {

	public static void saveAsPNG(AtStreamPdfPage page, String fileName) throws AtPdfException {
		try {
			if (!ImageIO.write(renderPage(page), "png", new File(fileName)))
				throw new AtPdfException("No PNG writer is available.");
		} catch (java.io.IOException e) {
			throw new AtPdfException(e);
		}
	}

	/** quality runs from 0 (smallest file) to 1 (best image). */
	public static void saveAsJPEG(AtStreamPdfPage page, String fileName, float quality) throws AtPdfException {
		BufferedImage image = renderPage(page);
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext())
			throw new AtPdfException("No JPEG writer is available.");
		ImageWriter writer = writers.next();
		File file = new File(fileName);
		file.delete();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			ImageWriteParam params = writer.getDefaultWriteParam();
			params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			params.setCompressionQuality(quality);
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), params);
		} catch (java.io.IOException e) {
			throw new AtPdfException(e);
		} finally {
			writer.dispose();
		}
	}

	private static BufferedImage renderPage(AtStreamPdfPage page) {
		AtStreamPdfPage copy = page.newInstance();
		copy.getMediaBoxInfo().setZoom(1.0);
		Rectangle2D.Float area = AtPdfReadUtil.getPrintableArea(copy.getMediaBoxInfo());
		BufferedImage image = new BufferedImage(Math.max(1, (int) area.width), Math.max(1, (int) area.height),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		copy.draw(g);
		g.dispose();
		return image;
	}
}
