/*
 * Builds font dictionaries as in-memory maps, loads them into the font classes, and checks glyph
 * names, glyph codes and widths for four cases: simple TrueType fonts, a Type0 font over a
 * CIDFontType2 descendant, a TrueType program loaded as a system font, and fonts with no program
 * that fall back to Java fonts. subsetFont supplies the program bytes and dict builds the
 * attribute maps the loaders read. trueType combines both into a loaded simple font. paint turns
 * one code's glyph into a pixel array, so two codes can be shown to draw the same glyph by
 * comparing arrays. Each test builds its own fonts; nothing is shared between tests.
 */
package com.selnorio.pdfprint.fonts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.fonts.truetype.FontDataReader;
import com.selnorio.pdfprint.fonts.truetype.HorizontalMetricsTable;
import com.selnorio.pdfprint.objects.GraphicsState;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Glyph choice and widths of each kind of font, on a subset of DejaVu Sans (2048 units per em). */
class FontsTest {

    /**
     * Rereads the resource on every call. If it is absent the stream is null and readAllBytes
     * throws NullPointerException.
     */
    static byte[] subsetFont() throws Exception {
        try (InputStream in = FontsTest.class.getResourceAsStream("/fonts/DejaVuSans-subset.ttf")) {
            return in.readAllBytes();
        }
    }

    /**
     * Arguments alternate key, value, key, value. The map is raw so values can be strings, byte
     * arrays or nested maps. A repeated key keeps its last value, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static Map dict(Object... keysAndValues) {
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** the embedded subset as a simple TrueType font with the given extra font dictionary entries */
    static FontBase trueType(Object... entries) throws Exception {
        // FontFile2 is a map whose DecodedStream holds the program bytes, so no resolver is needed
        // and null is passed to the constructor. MissingWidth 250 is what the test later reads
        // back as 0.25.
        Map descriptor = dict("Flags", "32", "MissingWidth", "250", "FontFile2", dict("DecodedStream", subsetFont()));
        Map font = dict("Subtype", "/TrueType", "BaseFont", "/ABCDEF+DejaVuSans", "FontDescriptor", descriptor);
        // Applied after the defaults, so an entry such as Encoding or Subtype given by a test
        // replaces the default.
        font.putAll(dict(entries));
        FontBase f = new TrueTypeFont(null, new PdfPageRenderer());
        f.loadFont(font, "/ABCDEF+DejaVuSans", true, null);
        return f;
    }

    /** the glyph of a code painted black in glyph space at 1/20 scale, as pixels */
    static int[] paint(FontBase font, int code) {
        // The glyph is looked up by both the encoded name and the glyph code. This is how
        // /Differences and CIDToGIDMap can change what paint returns.
        GlyphShape glyph = font.getGlyph(new GlyphPathBuilder(), font.getCharName(code), new float[3][3],
            font.getGlyphCode(code), null, 10);
        assertNotNull(glyph, "glyph of " + code);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 100, 100);
        // Puts the baseline at row 80 and scales glyph units by 1/20 with y turned up. A 2048-unit
        // em then spans about 102 pixels.
        g.translate(0, 80);
        g.scale(0.05, -0.05);
        glyph.render(g, new GraphicsState(), false);
        // Row-major ARGB values; pixel (x, y) is at index y * 100 + x.
        return image.getRGB(0, 0, 100, 100, null, 0, 100);
    }

    @Test
    void trueTypeGlyphsFollowEncodingDifferencesAndMetrics() throws Exception {
        // Differences [65 /o /a] gives o to code 65 and a to the next code, 66. The WinAnsi base
        // still names 0x80 Euro.
        FontBase font = trueType("Encoding", dict("BaseEncoding", "/WinAnsiEncoding", "Differences", "[65 /o /a]"));
        assertEquals("Euro", font.getCharName(0x80));
        assertEquals("o", font.getCharName(65));
        int[] o = paint(font, 'o');
        assertArrayEquals(o, paint(font, 65), "/Differences names the glyph");
        assertArrayEquals(paint(font, 'a'), paint(font, 66));
        assertFalse(java.util.Arrays.equals(o, paint(font, 'e')));
        // the counter of the o stays open, its ring is painted
        assertEquals(0xFFFFFF, o[67 * 100 + 15] & 0xFFFFFF);
        assertEquals(0, o[67 * 100 + 4] & 0xFFFFFF);
        // no /Widths: hmtx advances over units per em
        assertEquals(1253 / 2048f, font.getCharWidth('o'), 1e-4);
        assertEquals(1540 / 2048f, font.getCharWidth('H'), 1e-4);
        assertEquals(651 / 2048f, font.getCharWidth(' '), 1e-4);

        // With FirstChar 72 the four widths cover codes 72 to 75. H (72) gets 700 and K (75) gets
        // 600, each divided by 1000. o (111) falls outside that range and takes MissingWidth 250,
        // giving 0.25.
        FontBase widths = trueType("FirstChar", "72", "Widths", "[700 0 0 600]", "Encoding", "/WinAnsiEncoding");
        assertEquals(0.7f, widths.getCharWidth('H'), 1e-6);
        assertEquals(0.6f, widths.getCharWidth('K'), 1e-6);
        assertEquals(0.25f, widths.getCharWidth('o'), 1e-6, "outside /Widths: /MissingWidth");
    }

    @Test
    void cidTrueTypeMapsCidsThroughCidToGidMapAndW() throws Exception {
        // The resolver answers "1 0 R" with the program and every other reference with the
        // CIDToGIDMap bytes.
        final byte[] program = subsetFont();
        // CID 3 draws glyph 20 (o), CID 4 glyph 10 (H)
        final byte[] cidToGid = {0, 0, 0, 0, 0, 0, 0, 20, 0, 10};
        PdfObjectResolver resolver = new PdfObjectResolver() {
            public byte[] resolveBytes(String ref) {
                return ref.equals("1 0 R") ? program : cidToGid;
            }
        };
        // In W, "3 [500]" gives CID 3 width 500, and "4 5 900" gives CIDs 4 through 5 width 900.
        // Every other CID falls back to DW 700, so CID 9 reads 0.7.
        Map descendant = dict("Subtype", "/CIDFontType2", "W", "[3 [500] 4 5 900]", "DW", "700",
            "CIDToGIDMap", "2 0 R", "FontDescriptor", dict("Flags", "4", "FontFile2", "1 0 R"));
        FontBase font = new EmbeddedFont(resolver, new PdfPageRenderer());
        // The Type0 dictionary and its descendant are passed separately, the descendant as the
        // last argument.
        font.loadFont(dict("Subtype", "/Type0", "Encoding", "/Identity-H"), "/GHIJKL+DejaVuSans", true, descendant);
        assertTrue(font.isCidFont());
        assertEquals(20, font.getGlyphCode(3));
        assertEquals(0.5f, font.getCharWidth(3), 1e-6);
        assertEquals(0.9f, font.getCharWidth(5), 1e-6);
        assertEquals(0.7f, font.getCharWidth(9), 1e-6, "/DW");
        FontBase simple = trueType("Encoding", "/WinAnsiEncoding");
        // The pixels of the simple font's o and H must equal those of CIDs 3 and 4. This shows the
        // CIDs reach glyphs 20 and 10 through the map.
        assertArrayEquals(paint(simple, 'o'), paint(font, 3));
        assertArrayEquals(paint(simple, 'H'), paint(font, 4));
    }

    @Test
    void trueTypeLoadedAsSystemFontDrawsWithItsOwnProgram() throws Exception {
        final byte[] program = subsetFont();
        PdfObjectResolver resolver = new PdfObjectResolver() {
            public byte[] resolveBytes(String ref) {
                return program;
            }
        };
        // The base font name is not installed, so the PostScript name checked below can only come
        // from the program fetched through the resolver.
        FontBase font = new SystemFont(resolver, new PdfPageRenderer(), "F1", true);
        font.loadFont(dict("Subtype", "/TrueType", "FontDescriptor", dict("Flags", "32", "FontFile2", "1 0 R")),
            "/ABCDEF+NotInstalled", true, null);
        assertEquals("DejaVuSans", font.getJavaFont().getPSName());
        assertEquals(0, font.getCharWidth('Z'), "not in the subset");
    }

    @Test
    void horizontalMetricsGiveEachGlyphItsOwnBearing() {
        // an hmtx table alone: (500, 10) and (600, -5), then the bearings 20 and 30 of glyphs 2 and 3
        byte[] data = {0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 'h', 'm', 't', 'x', 0, 0, 0, 0, 0, 0, 0, 28, 0, 0, 0, 12,
            1, -12, 0, 10, 2, 88, -1, -5, 0, 20, 0, 30};
        // Only glyphs 0 and 1 have full pairs. Glyphs 2 and 3 carry bearings alone and take the
        // last advance, 600.
        HorizontalMetricsTable metrics = new HorizontalMetricsTable(new FontDataReader(data), 4, 2);
        assertEquals(10, metrics.getLeftSideBearing(0));
        assertEquals(-5, metrics.getLeftSideBearing(1));
        assertEquals(20, metrics.getLeftSideBearing(2));
        assertEquals(30, metrics.getLeftSideBearing(3));
        assertEquals(600, metrics.getAdvanceWidth(3));
    }

    @Test
    void fontsWithoutProgramUseJavaFontsThroughRegistryAndStandardEncodings() throws Exception {
        PdfPageRenderer renderer = new PdfPageRenderer();
        // Aliases MyMono to Java's logical Monospaced font. registerStandardFonts then fills the
        // registry's alias map, which the next line reads.
        renderer.mapFontAliases(new String[] {"MyMono"}, "Monospaced");
        renderer.registerStandardFonts();
        assertEquals("nimbus sans bold", renderer.getFontRegistry().getFontAliasMap().get("arial,bold"));
        FontBase mono = new SystemFont(null, renderer, "F1", false);
        mono.loadFont(dict("Subtype", "/Type1", "BaseFont", "/MyMono", "Encoding", "/WinAnsiEncoding"), "/MyMono", true, null);
        // Equal widths for W and i show the monospaced face was chosen.
        assertEquals(mono.getCharWidth('W'), mono.getCharWidth('i'), 1e-4, "the alias's Monospaced font");
        assertTrue(mono.getCharWidth('W') > 0.3);
        assertEquals("Euro", mono.getCharName(0x80));
        int[] w = paint(mono, 'W');
        assertFalse(java.util.Arrays.equals(w, paint(mono, 'i')));

        FontBase helvetica = new SystemFont(null, renderer, "F2", false);
        // There is no Encoding entry, so StandardEncoding applies, where 0x27 is quoteright.
        // Widths [667] from FirstChar 65 makes A 0.667.
        helvetica.loadFont(dict("Subtype", "/Type1", "BaseFont", "/Helvetica", "FirstChar", "65", "Widths", "[667]"),
            "/Helvetica", true, null);
        assertEquals("quoteright", helvetica.getCharName(0x27), "StandardEncoding by default");
        assertEquals(0.667f, helvetica.getCharWidth('A'), 1e-6);
        FontBase symbol = new SystemFont(null, renderer, "F3", false);
        // Symbol uses its own built-in encoding, in which code 'a' names alpha.
        symbol.loadFont(dict("Subtype", "/Type1", "BaseFont", "/Symbol"), "/Symbol", true, null);
        assertEquals("alpha", symbol.getCharName('a'));
    }
}
