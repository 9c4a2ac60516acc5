/*
 * Tests PdfObjectResolver on sample files found under /parser on the classpath. pages walks the
 * page tree from the catalogue's /Pages through /Kids and collects the leaf page references in
 * order. content decodes a page's /Contents stream as text. On these helpers the tests check
 * cross-reference and object streams, an incremental update, each stream filter, and encryption
 * with an empty user password. They also check the textual form in which objects come back, name
 * values in direct dictionaries, and the page number given to a form widget.
 */
package com.selnorio.pdfprint.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import org.junit.jupiter.api.Test;

/** The parser on the sample files in src/test/resources/parser (made by the samples' make_samples.py). */
class PdfObjectResolverTest {

    private static PdfObjectResolver open(String name) throws Exception {
        PdfObjectResolver resolver = new PdfObjectResolver();
        // Turning the resource URI into a File works only while the samples are plain files, not
        // entries inside a jar.
        resolver.load(new File(PdfObjectResolverTest.class.getResource("/parser/" + name).toURI()));
        return resolver;
    }

    /** The leaf page references in order, walking /Kids as PdfPageRenderer.parsePageTree does. */
    private static List<String> pages(PdfObjectResolver resolver) {
        List<String> pages = new ArrayList<String>();
        String catalog = resolver.getRootReference();
        // The catalogue's /Pages value comes back as reference text such as "3 0 R", which walk
        // resolves in turn.
        walk(resolver, (String) resolver.resolveObject(catalog, false, null).get("Pages"), pages);
        return pages;
    }

    private static void walk(PdfObjectResolver resolver, String ref, List<String> pages) {
        // A node without /Kids gives null here and is taken as a leaf page.
        String kids = resolver.resolveValue((String) resolver.resolveObject(ref, false, null).get("Kids"));
        if (kids == null) {
            pages.add(ref);
            return;
        }
        // With the brackets gone, "4 0 R 5 0 R" splits on R into "4 0 " and " 5 0 ". Each piece is
        // trimmed and given " R" back, so it is a reference again.
        StringTokenizer st = new StringTokenizer(AtPdfReadUtil.removeArrayDeleminators(kids), "R");
        while (st.hasMoreTokens()) {
            walk(resolver, st.nextToken().trim() + " R", pages);
        }
    }

    private static String content(PdfObjectResolver resolver, String page) {
        byte[] data = resolver.resolveBytes((String) resolver.resolveObject(page, false, null).get("Contents"));
        // ISO-8859-1 maps each byte to one char, so the operators come through unchanged whatever
        // bytes the stream holds.
        return new String(data, StandardCharsets.ISO_8859_1).trim();
    }

    /** paths.pdf and its qpdf variants share these page contents. */
    private static void assertPathsPages(PdfObjectResolver resolver) {
        List<String> pages = pages(resolver);
        assertEquals(3, pages.size());
        assertTrue(content(resolver, pages.get(0)).startsWith("1 0 0 rg 50 650 200 100 re f"));
        assertEquals("0 0 1 rg 50 50 300 100 re f 1 0 0 rg 50 600 100 100 re f", content(resolver, pages.get(1)));
        assertEquals("0 1 0 rg 110 110 80 80 re f", content(resolver, pages.get(2)));
    }

    @Test
    void xrefAndObjectStreamsAreRead() throws Exception {
        PdfObjectResolver resolver = new PdfObjectResolver();
        // This loads from a byte array rather than a File, so both load paths are used.
        resolver.load(PdfObjectResolverTest.class.getResourceAsStream("/parser/objstm.pdf").readAllBytes());
        List<String> pages = pages(resolver);
        assertEquals(5, pages.size());
        assertEquals("BT /F1 48 Tf 72 700 Td (Page 3) Tj ET 0 0 1 rg 72 100 450 450 re f", content(resolver, pages.get(2)));
    }

    @Test
    void incrementalUpdateReplacesTheFirstPage() throws Exception {
        PdfObjectResolver resolver = open("incremental.pdf");
        List<String> pages = pages(resolver);
        assertEquals(3, pages.size());
        // The first page must show the updated content, while the third page still shows the
        // original one.
        assertEquals("0 0 0 rg 100 100 400 600 re f 1 1 1 rg 200 300 200 200 re f", content(resolver, pages.get(0)));
        assertEquals("0 1 0 rg 110 110 80 80 re f", content(resolver, pages.get(2)));
    }

    @Test
    void eachFilterDecodes() throws Exception {
        PdfObjectResolver resolver = open("filters.pdf");
        String[] names = {"ASCIIHex", "ASCII85", "LZW", "RunLength", "Flate PNG predictor", "Flate then A85"};
        List<String> pages = pages(resolver);
        for (int i = 0; i < names.length; i++) {
            // The filter name is passed as the assertion message, so a failure names the filter
            // that broke.
            assertTrue(content(resolver, pages.get(i)).startsWith("BT /F1 36 Tf 72 700 Td (" + names[i] + ") Tj ET"), names[i]);
        }
    }

    @Test
    void emptyUserPasswordOpensAtOnce() throws Exception {
        for (String name : new String[] {"rc4-40-empty.pdf", "aes-empty.pdf"}) {
            PdfObjectResolver resolver = open(name);
            // The files are encrypted, yet they are readable without a password and give the same
            // pages as paths.pdf.
            assertTrue(resolver.isEncrypted(), name);
            assertTrue(resolver.isReadable(), name);
            assertPathsPages(resolver);
        }
    }

    @Test
    void objectsComeInTheCallersTextForm() throws Exception {
        PdfObjectResolver resolver = open("form.pdf");
        // Values keep their PDF source form. Names keep the slash, strings keep the parentheses,
        // arrays keep the brackets and references stay as "n 0 R". Nested dictionaries come back
        // as Hashtables, and "pdfBytes" holds the object's whole text.
        Map field = resolver.resolveObject("11 0 R", false, null);
        assertEquals("/Btn", field.get("FT"));
        assertEquals("(agree)", field.get("T"));
        assertEquals("[72 700 92 720]", field.get("Rect"));
        assertEquals("5 0 R", field.get("P"));
        assertTrue(field.get("MK") instanceof Hashtable);
        assertEquals("(4)", ((Map) field.get("MK")).get("CA"));
        assertTrue(((String) field.get("pdfBytes")).startsWith("<< /Type /Annot /Subtype /Widget"));
        assertEquals("[0 0 612 792]", resolver.resolveObject("4 0 R", false, null).get("MediaBox"));
        // A null input gives null. A reference gives the text of its object, and a direct value
        // comes back as it is.
        assertNull(resolver.resolveValue(null));
        assertEquals("<< /Type /Pages /Kids [4 0 R 5 0 R] /Count 2 >>", resolver.resolveValue("3 0 R"));
        assertEquals("[1 2]", resolver.resolveValue("[1 2]"));
        // An object the file lacks still gives a map, whose pdfBytes is "null".
        assertEquals("null", resolver.resolveObject("99 0 R", false, null).get("pdfBytes"));

        Map resources = resolver.resolveResources(resolver.resolveObject("4 0 R", false, null).get("Resources"));
        assertEquals("2 0 R", ((Map) resources.get("Font")).get("F1"));
        // A null /Resources gives an empty map rather than null.
        assertTrue(resolver.resolveResources(null).isEmpty());
    }

    @Test
    void directValuesTakeNameValues() {
        // A leading name before the dictionary is skipped, and names written with no space between
        // them, as in /Type/Font, are still split into key and value.
        Map font = AtPdfReadUtil.directValuesToMap("/F3 <</Type/Font/Subtype/Type1/BaseFont/Times-ItalicMT/Name/F3 >>");
        assertEquals("/Times-ItalicMT", font.get("BaseFont"));
        assertEquals("/F3", font.get("Name"));
        assertEquals("/DeviceRGB", AtPdfReadUtil.directValuesToMap("<< /N 3 /Alternate /DeviceRGB >>").get("Alternate"));
    }

    @Test
    void aWidgetWithoutPGetsThePageWhoseAnnotsHoldIt() throws Exception {
        PdfObjectResolver legacy = open("legacy-dests.pdf");
        NameIndex index = new NameIndex();
        List<String> pages = pages(legacy);
        for (int i = 0; i < pages.size(); i++) {
            // The index maps each page reference to its page number, counting from 1.
            index.put(pages.get(i), i + 1);
        }
        HashMap out = new HashMap();
        legacy.readFormField(legacy.resolveObject("7 0 R", false, null), out, null, index, "7 0 R");
        // The page number comes back in the output map as the text "2".
        assertEquals("2", out.get("PageNumber"));
    }
}
