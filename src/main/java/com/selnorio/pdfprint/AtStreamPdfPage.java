/*
 * Wraps one page of a PdfDocumentPrintable so it can be drawn for viewing or printing. The
 * constructor and setPrinterPageFormat both run turnFormatForWidePage, which may set the passed
 * PageFormat to landscape in place, so the caller's format object is changed. draw passes the
 * format, page index, media box, fit flag, zoom and resolution flag to printable.renderPage. After
 * a render that returns normally, draw sends a DocEvent through the listener manager when one is
 * set. newInstance builds a copy whose page format can be turned without affecting this page.
 */
package com.selnorio.pdfprint;

import com.selnorio.doc.DocEvent;
import com.selnorio.doc.DocListenerManager;
import com.selnorio.pdfprint.objects.PdfDocumentPrintable;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class AtStreamPdfPage extends AtPdfAbstractPage {
    /**
     * Does the actual drawing in draw; newInstance shares this object with the copy instead of
     * copying it.
     */
    protected PdfDocumentPrintable printable;
    protected int pageIndex;
    protected AtPdfMediaBox mediaBoxInfo;
    protected boolean fitToPrintableArea = false;//fit to printable area or not
    protected PageFormat printerPageFormat;
    protected boolean useResolutionFactor = false;
    private DocListenerManager listenerManager;

    //default reason is viewing
    private Object renderingReason = "PageRenderingReasonViewing";


    public AtStreamPdfPage newInstance() {
        int nPageIndex = pageIndex;
        // Throws NullPointerException when mediaBoxInfo is null; draw also needs it non-null
        // because it reads the zoom from it.
        AtPdfMediaBox nMediaBoxInfo = mediaBoxInfo.newInstance();
        boolean nFitToPrintableArea = fitToPrintableArea;
        // A new Paper and PageFormat get the same orientation, size and imageable area, so the
        // copy's constructor can turn its own format without changing this page's format.
        PageFormat nPrinterPageFormat = null;
        if (printerPageFormat != null) {
            nPrinterPageFormat = new PageFormat();
            nPrinterPageFormat.setOrientation(printerPageFormat.getOrientation());
            Paper nPaper = new Paper();
            nPaper.setSize(printerPageFormat.getPaper().getWidth(), printerPageFormat.getPaper().getHeight());
            nPaper.setImageableArea(printerPageFormat.getPaper().getImageableX(), printerPageFormat.getPaper().getImageableY(), printerPageFormat.getPaper().getImageableWidth(), printerPageFormat.getPaper().getImageableHeight());
            nPrinterPageFormat.setPaper(nPaper);
        }
        // printable and listenerManager are shared with the copy; the rendering reason and
        // resolution flag are set after construction because the constructor does not take them.
        AtStreamPdfPage n = new AtStreamPdfPage(printable, nPrinterPageFormat, nPageIndex, nMediaBoxInfo, nFitToPrintableArea, listenerManager);
        n.setRenderingReason(getRenderingReason());
        n.setUseResolutionFactor(isUseResolutionFactor());

        return n;
    }

    public AtStreamPdfPage(PdfDocumentPrintable printable, PageFormat printerPageFormat, int pageIndex, AtPdfMediaBox mediaBoxInfo, boolean fitToPrintableArea, DocListenerManager listenerManager) {
        // A null format gives the superclass a default PageFormat, but the field keeps the null;
        // turnFormatForWidePage then returns at once and renderPage receives null.
        super(printerPageFormat == null ? new PageFormat() : printerPageFormat, 1.0, false);
        this.printerPageFormat = printerPageFormat;
        this.mediaBoxInfo = mediaBoxInfo;
        this.pageIndex = pageIndex;
        this.printable = printable;
        this.fitToPrintableArea = fitToPrintableArea;
        this.listenerManager = listenerManager;
        turnFormatForWidePage();
    }

    /**
     * renderPage turns the format of a page wider than tall to landscape while it draws, but a
     * print job takes its copy of the format before the page draws; so a portrait sheet is
     * turned here already, when the page gets its format.
     */
    private void turnFormatForWidePage() {
        // A sheet that is already wider than tall, or square, is left alone; for example, 612x792
        // paper with an 842x595 printable area becomes LANDSCAPE.
        if (printerPageFormat == null || mediaBoxInfo == null
                || printerPageFormat.getPaper().getWidth() >= printerPageFormat.getPaper().getHeight())
            return;
        Rectangle2D.Float area = mediaBoxInfo.getPrintableArea();
        if (area.width > area.height)
            printerPageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    public boolean isUseResolutionFactor() {
        return useResolutionFactor;
    }

    public void setUseResolutionFactor(boolean useResolutionFactor) {
        this.useResolutionFactor = useResolutionFactor;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPrintable(PdfDocumentPrintable printable) {
        this.printable = printable;
    }

    public PdfDocumentPrintable getPrintable() {
        return this.printable;
    }

    public PageFormat getPrinterPageFormat() {
        return printerPageFormat;
    }

    public void setPrinterPageFormat(PageFormat printerPageFormat) {
        // The wide-page check runs again only here and in the constructor; setMediaBoxInfo does
        // not run it, so it uses whatever media box is set when the format arrives.
        this.printerPageFormat = printerPageFormat;
        turnFormatForWidePage();
    }

    public void setFitToPrintableArea(boolean fitToPrintableArea) {
        this.fitToPrintableArea = fitToPrintableArea;
    }

    public boolean isFitToPrintableArea() {
        return fitToPrintableArea;
    }

    public AtPdfMediaBox getMediaBoxInfo() {
        return mediaBoxInfo;
    }

    public void setMediaBoxInfo(AtPdfMediaBox mediaBoxInfo) {
        this.mediaBoxInfo = mediaBoxInfo;
    }

    public void setRenderingReason(Object renderingReason) {
        this.renderingReason = renderingReason;
    }

    public Object getRenderingReason() {
        return this.renderingReason;
    }


    public void draw(Graphics graphics) {
        try {
            // The zoom comes from the media box at draw time, so changing the media box's zoom
            // affects the next draw without any setter on this page.
            printable.renderPage(graphics,
                    printerPageFormat,
                    pageIndex,
                    mediaBoxInfo,
                    isFitToPrintableArea(),
                    mediaBoxInfo.getZoom(),
                    isUseResolutionFactor()
            );

            // Reached only if renderPage returns normally; the event has a null source, type 2,
            // this page's index and the rendering reason.
            if (listenerManager != null) {
                DocEvent de = new DocEvent(null, 2, getPageIndex(), renderingReason);
                listenerManager.notifyDocListeners(de);
            }

        } catch (Throwable e) {
            AtDebug.debug(e);
            // Every Throwable, Errors included, is logged and then rethrown as a RuntimeException
            // that carries only the message text.
            throw new RuntimeException(e.getMessage());
        }

    }
}
