package com.selnorio.pdfprint.objects;

import com.selnorio.pdfprint.AtPdfMediaBox;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * A document whose pages can be painted one at a time, as a print job or a viewer asks.
 */
public interface PdfDocumentPrintable {

    /**
     * Paints page pageIndex (0-based) onto the graphics.
     *
     * @param printerPageFormat the printer's format, or null to draw at the given scale
     * @param mediaBox the page's boxes and rotation
     * @param fitToPrintableArea fit the page into the format's imageable area
     * @param scale the zoom when not fitting
     * @param keepOrientation keeps the format's orientation as it is
     * @return Printable.PAGE_EXISTS or Printable.NO_SUCH_PAGE
     */
    int renderPage(Graphics graphics, PageFormat printerPageFormat, int pageIndex, AtPdfMediaBox mediaBox,
            boolean fitToPrintableArea, double scale, boolean keepOrientation) throws PrinterException;
}
