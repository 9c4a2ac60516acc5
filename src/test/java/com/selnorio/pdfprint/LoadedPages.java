package com.selnorio.pdfprint;

import com.selnorio.doc.DocListenerManager;
import com.selnorio.pdfprint.objects.PdfDocumentPrintable;
import com.selnorio.utils.AtComponentUtil;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Map;

/** Test files loaded and their pages built as AtPdfStreamPrinter's loader does behind its licence check, and drawn. */
public final class LoadedPages {

    /** The file under src/test/resources, loaded as the loader loads it. */
    public static PdfPageRenderer load(String name) throws Throwable {
        PdfPageRenderer document = new PdfPageRenderer();
        document.registerStandardFonts();
        document.discardAnnotations(true);
        document.load(new File("src/test/resources/" + name));
        return document;
    }

    /** Each page over its box with its own copy of the format, drawn by the printable. */
    public static AtStreamPdfPage[] pages(PdfPageRenderer document, PdfDocumentPrintable printable, PageFormat format, DocListenerManager listeners) {
        Map boxes = document.getPageBoxes();
        AtStreamPdfPage[] pages = new AtStreamPdfPage[document.getPageCount()];
        for (int i = 0; i < pages.length; i++)
            pages[i] = new AtStreamPdfPage(printable, AtComponentUtil.getClonedPageFormat(format), i, (AtPdfMediaBox) boxes.get(i + 1), false, listeners);
        return pages;
    }

    /** The page drawn at the zoom onto an image the size of its printable area. */
    public static BufferedImage draw(AtStreamPdfPage page, double zoom) {
        page.getMediaBoxInfo().setZoom(zoom);
        Rectangle2D area = page.getMediaBoxInfo().getPrintableArea();
        BufferedImage image = new BufferedImage((int) Math.round(area.getWidth() * zoom), (int) Math.round(area.getHeight() * zoom), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        page.draw(g);
        g.dispose();
        return image;
    }
}
