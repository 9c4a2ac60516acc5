/*
 * Loads a three-page PDF through LoadedPages and checks output in four ways. Loading through
 * AtPdfStreamPrinter ends in the licence refusal. Two copies print to PostScript, collated or page
 * by page. Fit to the printable area decides scale and placement. All pages export into a single
 * Group 4 TIFF. The pages are built fresh for each check, with a format given by the caller.
 * printTwoCopies reads the printed colours back from the PostScript text, and the TIFF test reads
 * its output back through ImageIO.
 */
package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.doc.DocPageable;
import com.selnorio.exceptions.AtLicenseException;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.print.StreamPrintService;

import org.junit.jupiter.api.Test;

/**
 * Printing and image export of a 3-page document: red square top left on page 1, green square
 * bottom right on page 2, blue box bottom left on the wide (792 x 612) page 3.
 */
class PrintAndExportTest {

    private static final File PDF = new File("src/test/resources/print/three-pages.pdf");
    /**
     * ARGB values, because BufferedImage.getRGB returns the alpha byte as well.
     */
    private static final int RED = 0xffff0000, WHITE = 0xffffffff, BLACK = 0xff000000;

    /** The pages as AtPdfStreamPrinter's loader builds them, each with its copy of the format. */
    private static AtStreamPdfPage[] pages(PageFormat format) throws Throwable {
        PdfPageRenderer document = LoadedPages.load("print/three-pages.pdf");
        return LoadedPages.pages(document, document, format, null);
    }

    @Test
    void everyLoadThroughTheStreamPrinterEndsInTheLicenceRefusal() throws Exception {
        AtPdfStreamPrinter printer = new AtPdfStreamPrinter();
        AtPdfException e = assertThrows(AtPdfException.class, () -> printer.getPageable(PDF));
        assertEquals("No valid licence is installed.", e.getMessage());
        assertEquals(3, printer.getErrorType());
        // The failed load leaves an error type and flag on the printer, and a print through it
        // fails with the licence exception as its cause.
        assertTrue(printer.hasError());

        StreamPrintService service = PrinterJob.lookupStreamPrintServices("application/postscript")[0]
                .getPrintService(new ByteArrayOutputStream());
        e = assertThrows(AtPdfException.class, () -> printer.print(PDF.toURI().toURL(), new PageFormat(), service, false));
        assertInstanceOf(AtLicenseException.class, e.getCause());
    }

    /** Per printed PostScript page: its fill colour, and "turned" when drawn on a landscape format. */
    private static List<String> printTwoCopies(boolean collate) throws Throwable {
        ByteArrayOutputStream ps = new ByteArrayOutputStream();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(ps));
        DocPageable doc = new DocPageable();
        // Each page gets its copy of the print service's validated default format and is set to
        // fit, then is added with its own printer format.
        for (AtStreamPdfPage page : pages(job.validatePage(job.defaultPage()))) {
            page.setFitToPrintableArea(true);
            doc.append(page, page.getPrinterPageFormat());
        }
        // Builds two copies, either as whole runs or with each page repeated.
        Book book = AtPdfReadUtil.createCollatedCopiesForPrint(doc, collate, 2);
        job.setPageable(book);
        job.print();
        List<String> pages = new ArrayList<>();
        // The text before the first page marker is the document header, so the loop starts at 1.
        String[] parts = ps.toString("ISO-8859-1").split("%%Page:");
        for (int i = 1; i < parts.length; i++) {
            // Takes the numbers on the first line ending in " SC" within the page; the lazy match
            // stops at the first such line.
            String colour = parts[i].replaceAll("(?s).*?\n([0-9. ]+) SC\n.*", "$1").trim();
            // A page whose text contains a matrix beginning "[0.0 -" is marked turned.
            pages.add(colour + (parts[i].contains("[0.0 -") ? " turned" : ""));
        }
        return pages;
    }

    @Test
    void copiesPrintCollatedOrPageByPageWithTheWidePageTurned() throws Throwable {
        String red = "1.0 0.0 0.0", green = "0.0 1.0 0.0", blue = "0.0 0.0 1.0 turned";
        assertEquals(List.of(red, green, blue, red, green, blue), printTwoCopies(true));
        // Only the wide third page is turned, whatever the order of the copies.
        assertEquals(List.of(red, red, green, green, blue, blue), printTwoCopies(false));
    }

    @Test
    void fitScalesThePageIntoTheImageableAreaOtherwiseItKeepsItsOwnScale() throws Throwable {
        // letter with one-inch margins: fitted, page 1 shrinks to 0.76 and is centred
        for (boolean fit : new boolean[] {true, false}) {
            AtStreamPdfPage page = pages(new PageFormat())[0];
            page.setFitToPrintableArea(fit);
            BufferedImage image = LoadedPages.draw(page, 1);
            // Fitted, the shrunken and centred square covers (115, 130) and leaves (360, 350)
            // white; unfitted, it is the other way round.
            assertEquals(fit ? RED : WHITE, image.getRGB(115, 130));
            assertEquals(fit ? WHITE : RED, image.getRGB(360, 350));
        }
    }

    @Test
    void allPagesGoIntoOneTiffOnceWithCompressionAndResolution() throws Throwable {
        // the pages as AtPdfStreamPrinter.getPageable(pdf, 1.0) prepares them for images
        AtStreamPdfPage[] pages = pages(null);
        for (AtStreamPdfPage page : pages) {
            // Each page's format is its printable area at factor 1.0, so the wide page keeps its
            // 792-point width.
            PageFormat own = AtPdfReadUtil.createOutputPageFormat(page.getMediaBoxInfo().getPrintableArea(), 1.0);
            page.setPrinterPageFormat(own);
            page.setPageFormat(own);
            page.setUseResolutionFactor(true);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        new ImageExporter().writeTiffWithOptions(pages, os, true, TIFFEncodeParam.COMPRESSION_GROUP4, 200, false);
        byte[] tiff = os.toByteArray();
        String text = new String(tiff, "ISO-8859-1");
        // The first four bytes, the byte order and magic number, must appear only once; a second
        // TIFF header would repeat them.
        assertEquals(-1, text.indexOf(text.substring(0, 4), 1), "a second TIFF header was appended");

        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));
        // One image per page.
        assertEquals(3, reader.getNumImages(true));
        for (int i = 0; i < 3; i++) {
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(i));
            // TIFF tags: Compression (259) 4 is CCITT Group 4, XResolution (282) is 200, and
            // ResolutionUnit (296) 2 is inches.
            assertEquals(4, dir.getTIFFField(259).getAsInt(0));
            assertEquals(200, dir.getTIFFField(282).getAsRational(0)[0]);
            assertEquals(2, dir.getTIFFField(296).getAsInt(0));
        }
        BufferedImage first = reader.read(0), last = reader.read(2);
        // In a bilevel image, page 1's red square comes out black.
        assertEquals(BLACK, first.getRGB(100, 100));
        assertEquals(WHITE, first.getRGB(500, 700));
        assertEquals(792, last.getWidth());
        assertEquals(BLACK, last.getRGB(100, 500));
    }
}
