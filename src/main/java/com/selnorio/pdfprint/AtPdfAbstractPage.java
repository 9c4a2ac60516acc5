package com.selnorio.pdfprint;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * A page that can go into a print job: it keeps its page format and prints by drawing itself.
 */
public abstract class AtPdfAbstractPage implements Printable {

    private PageFormat pageFormat;

    /** Scale and landscape are not kept: the page draws at its media box's zoom. */
    public AtPdfAbstractPage(PageFormat pageFormat, double scale, boolean landscape) {
        this.pageFormat = pageFormat;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    /**
     * Paints the page onto the graphics.
     */
    public abstract void draw(Graphics graphics);

    /**
     * The print job hands each page its own graphics; the page index is the book's, so this page
     * always exists.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
        draw(graphics);
        return PAGE_EXISTS;
    }
}
