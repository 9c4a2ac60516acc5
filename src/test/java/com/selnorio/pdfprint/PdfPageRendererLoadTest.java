/*
 * Loads test PDFs through LoadedPages.load and checks what PdfPageRenderer keeps: the page count,
 * each page's box and rotation, and how a form field is drawn. For an encrypted file, it checks
 * that the pages only appear after setPassword is followed by reparse, with either the user or the
 * owner password. AtPdfStreamPrinter's password and version checks read the files without loading
 * pages. Each test closes the renderer it opened.
 */
package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** Loading through PdfPageRenderer: the page tree it keeps, and the password rule of loadPages. */
class PdfPageRendererLoadTest {

    /**
     * Resolved through the test classpath rather than the working directory.
     */
    private static File file(String name) throws Exception {
        return new File(PdfPageRendererLoadTest.class.getResource("/parser/" + name).toURI());
    }

    @Test
    void loadKeepsEachPageWithItsBoxAndRotation() throws Throwable {
        PdfPageRenderer renderer = LoadedPages.load("parser/paths.pdf");
        assertEquals(3, renderer.getPageCount());
        Hashtable boxes = renderer.getPageBoxes();
        // The boxes are keyed by 1-based page number.
        assertEquals(90, ((AtPdfMediaBox) boxes.get(2)).getRotation());
        assertEquals("[100 100 300 300]", ((AtPdfMediaBox) boxes.get(3)).getMediaBox());
        renderer.close();
    }

    @Test
    void indirectBoxesGiveTheBoxTheirObjectNames() throws Throwable {
        // /MediaBox and /CropBox point to dictionaries holding /MediaBox and /CropBox
        PdfPageRenderer renderer = LoadedPages.load("parser/indirect-boxes.pdf");
        AtPdfMediaBox box = (AtPdfMediaBox) renderer.getPageBoxes().get(1);
        assertEquals("[0 0 300 400]", box.getMediaBox());
        assertEquals("[0 0 200 400]", box.getCropBox());
        renderer.close();
    }

    @Test
    void fieldsGivenByReferenceAreShown() throws Throwable {
        // /Fields is an indirect array; its field fills [20 300 180 330] with its red /MK background
        PdfPageRenderer renderer = LoadedPages.load("parser/indirect-fields.pdf");
        // The renderer also serves as the printable; there is no printer format and no listeners.
        BufferedImage page = LoadedPages.draw(LoadedPages.pages(renderer, renderer, null, null)[0], 1);
        // PDF y counts up from the bottom of the 400-point page, so y 315, inside the field's 300
        // to 330 band, is image row 400 - 315 = 85, and x 100 lies within 20 to 180.
        assertEquals(0xFF0000, page.getRGB(100, 400 - 315) & 0xFFFFFF);
        renderer.close();
    }

    @Test
    void passwordFileStaysClosedUntilSetPasswordAndReparse() throws Throwable {
        PdfPageRenderer renderer = LoadedPages.load("parser/rc4-128-user.pdf");
        assertTrue(renderer.isEncrypted() && !renderer.hasObjectStreams());
        // An encrypted file loads with no pages until a password is set and the file is parsed
        // again.
        assertEquals(0, renderer.getPageCount());
        renderer.setPassword("wrong");
        renderer.reparse();
        // The wrong password leaves the file as closed as before.
        assertFalse(renderer.hasObjectStreams());
        renderer.setPassword("user");
        renderer.reparse();
        assertTrue(renderer.hasObjectStreams());
        assertEquals(5, renderer.getPageCount());
        renderer.close();
        // the owner password opens it too
        renderer = LoadedPages.load("parser/rc4-128-user.pdf");
        renderer.setPassword("owner");
        renderer.reparse();
        assertEquals(5, renderer.getPageCount());
        renderer.close();
    }

    @Test
    void printerTellsWhichFilesNeedAPassword() throws Exception {
        AtPdfStreamPrinter printer = new AtPdfStreamPrinter();
        assertTrue(printer.isPasswordProtected(file("rc4-128-user.pdf")));
        assertFalse(printer.isPasswordProtected(file("aes-empty.pdf")));
        assertEquals("1.5", printer.getPdfVersion(file("objstm.pdf")));
    }
}
