package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** Loading through PdfPageRenderer: the page tree it keeps, and the password rule of loadPages. */
class PdfPageRendererLoadTest {

    private static File file(String name) throws Exception {
        return new File(PdfPageRendererLoadTest.class.getResource("/parser/" + name).toURI());
    }

    @Test
    void loadKeepsEachPageWithItsBoxAndRotation() throws Throwable {
        PdfPageRenderer renderer = LoadedPages.load("parser/paths.pdf");
        assertEquals(3, renderer.getPageCount());
        Hashtable boxes = renderer.getPageBoxes();
        assertEquals(90, ((AtPdfMediaBox) boxes.get(2)).getRotation());
        assertEquals("[100 100 300 300]", ((AtPdfMediaBox) boxes.get(3)).getMediaBox());
        renderer.close();
    }

    @Test
    void passwordFileStaysClosedUntilSetPasswordAndReparse() throws Throwable {
        PdfPageRenderer renderer = LoadedPages.load("parser/rc4-128-user.pdf");
        assertTrue(renderer.isEncrypted() && !renderer.hasObjectStreams());
        assertEquals(0, renderer.getPageCount());
        renderer.setPassword("wrong");
        renderer.reparse();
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
