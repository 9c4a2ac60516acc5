package com.selnorio.pdfprint;

import java.io.File;

import javax.imageio.ImageIO;

import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;

/**
 * Saves one page as an image file. The page is drawn at 100% (one pixel per point) on white, on a
 * copy of the page, so the page as shown in a viewer keeps its zoom.
 */
public class AtPdfConverter {

	public static void saveAsPNG(AtStreamPdfPage page, String fileName) throws AtPdfException {
		try {
			if (!ImageIO.write(new ImageExporter().renderPages(new AtStreamPdfPage[] { fullSizeCopy(page) })[0], "png", new File(fileName)))
				throw new AtPdfException("No PNG writer is available.");
		} catch (java.io.IOException e) {
			throw new AtPdfException(e);
		}
	}

	/** quality runs from 0 (smallest file) to 1 (best image). */
	public static void saveAsJPEG(AtStreamPdfPage page, String fileName, float quality) throws AtPdfException {
		File file = new File(fileName);
		file.delete();
		try {
			new ImageExporter().writeJpeg(fullSizeCopy(page), ImageIO.createImageOutputStream(file), quality);
		} catch (java.io.IOException e) {
			throw new AtPdfException(e);
		}
	}

	/**
	 * A copy of the page at zoom 1 and without a printer format, whose page format, which
	 * ImageExporter sizes the image by, is its printable area.
	 */
	private static AtStreamPdfPage fullSizeCopy(AtStreamPdfPage page) {
		AtStreamPdfPage copy = page.newInstance();
		copy.getMediaBoxInfo().setZoom(1.0);
		copy.setPrinterPageFormat(null);
		copy.setPageFormat(AtPdfReadUtil.createOutputPageFormat(AtPdfReadUtil.getPrintableArea(copy.getMediaBoxInfo()), 1.0));
		return copy;
	}
}
