/*
 * Runs small content streams through PageResources and measures the result, either as the text it
 * collects or as the bounding box of inked pixels. The only font resource, /T, is the DejaVu
 * subset loaded as a WinAnsi TrueType font. image gives a white canvas, and draw flips it so PDF y
 * grows upward from the bottom edge. interpret sets up PageResources, attaches the graphics and
 * processes the bytes. ink scans rows for dark or red pixels and returns {minX, maxX, minY, maxY}.
 * The last test loads sample files through LoadedPages and compares their line boxes with a
 * one-pixel tolerance.
 */
package com.selnorio.pdfprint.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.LoadedPages;
import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.forms.PageResources;
import com.selnorio.pdfprint.objects.PageBox;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The text operators and whole pages of each font kind, drawn at 72 dpi. */
class TextDrawingTest {

    static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /** content drawn with /T, the embedded DejaVu subset, on a 300 x 100 page */
    static BufferedImage draw(String content) throws Exception {
        BufferedImage image = image(300, 100);
        Graphics2D g = image.createGraphics();
        // With the translation and the flip, user point (x, y) lands on pixel (x, 100 - y). Text
        // started by "10 20 Td" therefore has its baseline on row 80.
        g.translate(0, 100);
        g.scale(1, -1);
        interpret(content, g);
        return image;
    }

    static PageResources interpret(String content, Graphics2D g) throws Exception {
        Map font = FontsTest.dict("Subtype", "/TrueType", "BaseFont", "/ABCDEF+DejaVuSans", "Encoding", "/WinAnsiEncoding",
            "FontDescriptor", FontsTest.dict("Flags", "32", "FontFile2", FontsTest.dict("DecodedStream", FontsTest.subsetFont())));
        Map resources = FontsTest.dict("Font", FontsTest.dict("T", font));
        PageResources page = new PageResources(new PdfPageRenderer());
        // The same resources map is passed in both resource positions.
        page.setup(true, true, 7, 0, new PageBox(), 1, null, null, resources, resources);
        page.setGraphics(g);
        // ISO-8859-1 turns each character into exactly one byte, so string codes reach the
        // interpreter unchanged.
        page.processStream(content.getBytes(StandardCharsets.ISO_8859_1));
        return page;
    }

    @Test
    void textObjectsHandTheirTextToXFormText() throws Exception {
        // Only the collected text matters here, so a 9 x 9 canvas is enough. The second, empty
        // text object still produces entries.
        PageResources page = interpret("BT /T 12 Tf 1 1 Td (Hello,) Tj 0 -14 Td (world!) Tj ET BT ET", image(9, 9).createGraphics());
        // The downward Td between the two Tj strings joins them with a newline. The empty object
        // contributes the blank second segment and the null flag.
        assertEquals("[Hello,\nworld!, ]", page.getTextSegments().toString());
        assertEquals("[text, null]", page.getTextFlags().toString());
        assertEquals("[DejaVuSans, DejaVuSans]", page.getFontNames().toString());
        assertEquals("[12, 12]", page.getFontSizes().toString());
        assertTrue(page.getTextSegments().isEmpty());
    }

    /** {minX, maxX, minY, maxY} of the dark (or, with red, the red) pixels in rows y0..y1-1 */
    static int[] ink(BufferedImage image, int y0, int y1, boolean red) {
        // maxX starts at -1 and stays there when no pixel matches. Tests read that value as
        // "nothing drawn".
        int[] box = {Integer.MAX_VALUE, -1, Integer.MAX_VALUE, -1};
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int r = (p >> 16) & 255, gr = (p >> 8) & 255, b = p & 255;
                // Dark means a channel sum below 615, where white is 765. Red means red above 200
                // with green and blue both below 100.
                if (red ? r > 200 && gr < 100 && b < 100 : r + gr + b < 615) {
                    box = new int[] {Math.min(box[0], x), Math.max(box[1], x), Math.min(box[2], y), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    static int[] ink(String content) throws Exception {
        return ink(draw(content), 0, 100, false);
    }

    @Test
    void spacingOperatorsMoveTheGlyphs() throws Exception {
        String start = "BT /T 50 Tf 10 20 Td ";
        int[] base = ink(start + "(oo) Tj ET");
        // the o spans 113..1141 of its 1253 units advance (2048 to the em), at 50 points
        assertEquals(10 + 113 * 50 / 2048.0, base[0], 1);
        assertEquals(10 + (1253 + 1141) * 50 / 2048.0, base[1], 1);
        // Tc adds 5 after each glyph, so only the second o's right edge moves, by 5.
        assertEquals(base[1] + 5, ink(start + "5 Tc (oo) Tj ET")[1], 1);
        // Tw widens only the space character; "o o" has one space, so the shift is 10.
        assertEquals(ink(start + "(o o) Tj ET")[1] + 10, ink(start + "10 Tw (o o) Tj ET")[1], 1);
        // A TJ number of -200 thousandths of the 50-point size moves the next glyph right by 10.
        assertEquals(base[1] + 10, ink(start + "[(o) -200 (o)] TJ ET")[1], 1);
        // Tz 50 halves the horizontal extent of the ink. The tolerance is 1.5 pixels for rounding
        // at both edges.
        assertEquals((base[1] - base[0]) / 2.0, ink(start + "50 Tz (oo) Tj ET")[1] - ink(start + "50 Tz (oo) Tj ET")[0], 1.5);
        int[] raised = ink(start + "10 Ts (oo) Tj ET");
        // Ts 10 lifts the text 10 points, which is 10 rows up in the flipped image, while x stays
        // the same.
        assertEquals(base[2] - 10, raised[2], 1);
        assertEquals(base[0], raised[0]);
        int[] nextLine = ink(start + "20 TL (o) Tj T* (o) Tj ET");
        // T* moves down by the leading TL 20, so the lowest ink row grows by 20.
        assertEquals(base[3] + 20, nextLine[3], 1);
    }

    @Test
    void renderModesFillStrokeHideAndClip() throws Exception {
        String text = "BT /T 50 Tf 10 20 Td %d Tr (oo) Tj ET";
        int[] filled = ink(String.format(text, 0));
        // Mode 3 draws nothing, so ink reports maxX -1.
        assertEquals(-1, ink(String.format(text, 3))[1], "invisible text");
        // Mode 7 only adds the glyphs to the clip. The red rectangle over the whole page therefore
        // shows only inside the glyph outlines, matching the box of the filled text.
        BufferedImage clipped = draw(String.format(text, 7) + " 1 0 0 rg 0 0 300 100 re f");
        int[] red = ink(clipped, 0, 100, true);
        for (int i = 0; i < 4; i++) {
            assertEquals(filled[i], red[i], 1, "the red fill is clipped to the glyphs");
        }
        assertEquals(0xFFFFFF, clipped.getRGB(5, 5) & 0xFFFFFF);
        // a stroked o: hollow where the filled one is solid, and a 3-point line spreads outside it
        BufferedImage solid = draw("BT /T 80 Tf 10 10 Td (o) Tj ET");
        BufferedImage stroked = draw("BT /T 80 Tf 10 10 Td 1 Tr 3 w (o) Tj ET");
        int[] outline = ink(solid, 0, 100, false);
        // Takes the middle row of the solid o's box and counts pixels that are dark when filled
        // but light when stroked. The blue channel alone decides, since these images are black on
        // white.
        int row = (outline[2] + outline[3]) / 2, hollow = 0;
        for (int x = outline[0]; x < outline[1]; x++) {
            if ((solid.getRGB(x, row) & 255) < 50 && (stroked.getRGB(x, row) & 255) > 200) {
                hollow++;
            }
        }
        assertTrue(hollow >= 2, "hollow pixels: " + hollow);
        // A 3-point stroke reaches 1.5 points beyond the outline, so its leftmost ink lies left of
        // the filled glyph's.
        assertTrue(ink(stroked, 0, 100, false)[0] < outline[0]);
    }

    /**
     * Loads the file anew on each call and draws its first page at zoom 1.
     */
    static BufferedImage page(String name) throws Throwable {
        PdfPageRenderer document = LoadedPages.load("fonts/" + name);
        return LoadedPages.draw(LoadedPages.pages(document, document, null, null)[0], 1);
    }

    /** the boxes pdftoppm -r 72 gives the text lines of the samples */
    @Test
    void pagesOfEachFontKindMatchPdftoppm() throws Throwable {
        BufferedImage trueType = page("ttf.pdf");
        // Each box is ink's {minX, maxX, minY, maxY} within the given band of rows.
        assertBox(new int[] {42, 609, 70, 97}, ink(trueType, 60, 100, false));
        assertBox(new int[] {43, 316, 197, 242}, ink(trueType, 180, 260, false));
        assertBox(new int[] {41, 169, 301, 314}, ink(trueType, 300, 320, false));
        BufferedImage type0 = page("type0.pdf");
        assertBox(new int[] {40, 530, 64, 98}, ink(type0, 60, 100, false));
        assertBox(new int[] {44, 143, 199, 232}, ink(type0, 180, 260, false));
        BufferedImage type3 = page("type3.pdf");
        assertBox(new int[] {72, 461, 132, 191}, ink(type3, 120, 200, false));
        assertBox(new int[] {72, 167, 362, 391}, ink(type3, 350, 400, false));
        // Glyphs whose procedures use d1 paint in the current fill colour.
        assertEquals(0xFF0000, type3.getRGB(100, 160) & 0xFFFFFF, "d1 glyphs take the fill colour");
        assertEquals(0x0000FF, type3.getRGB(150, 377) & 0xFFFFFF);
        assertEquals(0xFFFFFF, type3.getRGB(87, 377) & 0xFFFFFF, "the ring's hole");

        BufferedImage standard = page("text14.pdf");
        // Row bands of the four text lines; each must start within 4 pixels of x = 72.
        int[][] lines = {{60, 100}, {110, 150}, {170, 200}, {490, 560}};
        for (int[] line : lines) {
            assertEquals(72, ink(standard, line[0], line[1], false)[0], 4);
        }
        // In the band 490 to 560, red ink reaches past x = 300.
        assertTrue(ink(standard, 490, 560, true)[1] > 300, "Fill+Stroke fills red");
        assertEquals(-1, ink(standard, 640, 668, false)[1], "mode 3 draws nothing");
    }

    /**
     * Each edge may differ from the expected value by one pixel.
     */
    static void assertBox(int[] expected, int[] actual) {
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], actual[i], 1, "box " + java.util.Arrays.toString(actual));
        }
    }
}
