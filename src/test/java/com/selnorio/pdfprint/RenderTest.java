package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.color.PdfColorSpace;
import com.selnorio.pdfprint.fonts.Glyph;
import com.selnorio.pdfprint.objects.GraphicsState;
import com.selnorio.pdfprint.objects.PdfObjectResolver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * Pages drawn by PdfPageRenderer through AtStreamPdfPage, checked a few pixels per rule against
 * what pdftoppm shows of the same page. images/colors.pdf are copies of the shared samples, paths.pdf
 * is the parser's; render.pdf holds the cases they lack.
 */
class RenderTest {

    private static final Map<String, PdfPageRenderer> DOCUMENTS = new HashMap<>();

    /** Page (from 1) of the file under src/test/resources, each file loaded once. */
    private static BufferedImage render(String file, int page, double zoom) throws Throwable {
        PdfPageRenderer document = DOCUMENTS.get(file);
        if (document == null) {
            document = LoadedPages.load(file);
            DOCUMENTS.put(file, document);
        }
        return LoadedPages.draw(LoadedPages.pages(document, document, null, null)[page - 1], zoom);
    }

    /**
     * Checks colours at points of an upright 612 x 792 page: each probe is {x, y, rgb} in PDF
     * units; every channel may be off by 40.
     */
    private static void assertColors(BufferedImage image, double zoom, double[]... probes) {
        for (double[] p : probes) {
            assertPixel(image, (int) (p[0] * zoom), (int) ((792 - p[1]) * zoom), (int) p[2], p[0] + "," + p[1]);
        }
    }

    private static void assertPixel(BufferedImage image, int x, int y, int rgb, String where) {
        Color actual = new Color(image.getRGB(x, y));
        Color expected = new Color(rgb);
        assertTrue(Math.abs(actual.getRed() - expected.getRed()) <= 40 && Math.abs(actual.getGreen() - expected.getGreen()) <= 40
            && Math.abs(actual.getBlue() - expected.getBlue()) <= 40, where + ": expected " + expected + " but was " + actual);
    }

    private static double[] at(double x, double y, int rgb) {
        return new double[] {x, y, rgb};
    }

    @Test
    void pathsAreFilledStrokedDashedAndClipped() throws Throwable {
        assertColors(render("parser/paths.pdf", 1, 1), 1,
            at(150, 700, 0xFF0000),                          // re f
            at(425, 700, 0x0000FF), at(425, 720, 0xFFFFFF),  // 8 w ... S
            at(150, 550, 0x000000), at(51, 550, 0x808080),   // B: fill, then the 4 wide stroke
            at(350, 550, 0xE9058A),                          // k through the CMYK profile
            at(424.9, 503.5, 0x339933), at(432.2, 508.7, 0xFFFFFF), // [12 6] 0 d: dash, gap
            at(200, 380, 0xFFFFFF), at(200, 440, 0x0000FF),  // f*: hole, point of the star
            at(340, 310, 0xFF8000), at(310, 290, 0xFFFFFF),  // W n clips the fill
            at(150, 212.5, 0x000000), at(150, 217, 0xFFFFFF), // curve
            at(420, 228, 0x000000), at(315, 115, 0x000000)); // 20 w with round join and cap
    }

    @Test
    void zoomTwoScalesTheDrawing() throws Throwable {
        BufferedImage page = render("parser/paths.pdf", 1, 2);
        assertEquals(1224, page.getWidth());
        assertColors(page, 2, at(49.7, 700, 0xFFFFFF), at(50.3, 700, 0xFF0000), at(329.7, 310, 0xFFFFFF), at(330.3, 310, 0xFF8000));
        assertColors(render("render/render.pdf", 1, 2), 2, at(70, 350, 0xFFF000), at(99.5, 350, 0x0000FF), at(100.5, 350, 0xFFFFFF));
    }

    @Test
    void turnedPagesShowTheirBoxTurned() throws Throwable {
        // crop box [40 30 500 700]: 90 turns its top left to the top right, 270 to the bottom left
        BufferedImage cropped = render("render/render.pdf", 2, 1);
        assertEquals(670, cropped.getWidth());
        assertPixel(cropped, 70, 60, 0xFF0000, "90: red");
        assertPixel(cropped, 620, 400, 0x0000FF, "90: blue");
        cropped = render("render/render.pdf", 3, 1);
        assertPixel(cropped, 600, 400, 0xFF0000, "270: red");
        assertPixel(cropped, 50, 50, 0x0000FF, "270: blue");
        // /Rotate 90 from its parent node despite its own MediaBox, /Resources from the root
        BufferedImage inherited = render("render/render.pdf", 4, 1);
        assertEquals(792, inherited.getWidth());
        assertPixel(inherited, 100, 100, 0x0000FF, "image of the root's resources");
    }

    @Test
    void extGStateSetsLineWidthAndAlpha() throws Throwable {
        // /GS1 gs: ca 0.5 fill over white, CA 0.5 stroke over it, LW 6
        assertColors(render("render/colors.pdf", 1, 1), 1, at(100, 470, 0x7F7FFF), at(140, 430, 0xBF3F7F), at(139, 432, 0xBF3F7F), at(138, 434.5, 0x7F7FFF));
    }

    @Test
    void colourSpacesGiveTheirColours() throws Throwable {
        assertColors(render("render/colors.pdf", 1, 1), 1,
            at(80, 720, 0xFF0000),                          // CalRGB
            at(180, 720, 0x868080),                         // CalGray 0.5
            at(280, 720, 0xD73C37),                         // Lab 50 60 40
            at(480, 720, 0x008000),                         // Separation, exponential tint transform
            at(80, 610, 0xFF0080),                          // DeviceN, PostScript tint transform
            at(180, 610, 0x00FF00),                         // Indexed, inline table
            at(280, 610, 0x80BF80));                        // Separation stroke
        assertColors(render("render/render.pdf", 1, 1), 1,
            at(50, 730, 0x009900),                          // ICCBased without alternate
            at(130, 730, 0x00A7EA),                         // Separation over DeviceCMYK
            at(210, 730, 0xE9058A),                         // DeviceN over DeviceCMYK
            at(290, 730, 0xFF8000),                         // Indexed, table in a stream
            at(370, 730, 0xFFF000),                         // k
            at(450, 730, 0x0000FF),                         // Indexed over an inline ICCBased
            at(530, 730, 0x008000));                        // Indexed over an inline Separation
    }

    @Test
    void labParametersMayStandDirectlyInTheAttributeMap() {
        ImageColorContext context = new ImageColorContext();
        PdfColorSpace lab = context.createColorSpace("[/Lab << /WhitePoint [0.9505 1 1.089] >>]", null, new PdfObjectResolver(), context);
        // L 50, a 60, b 40 (operands last first), as the Lab probe of colourSpacesGiveTheirColours
        assertEquals(new Color(0xD53C37), lab.selectColor(new String[] {"40", "60", "50"}, 3));
    }

    @Test
    void imagesOfEachKindAreDrawn() throws Throwable {
        assertColors(render("render/images.pdf", 1, 1), 1,
            at(60, 740, 0x101080), at(190, 610, 0xEEEE80),  // RGB, its first row at the top
            at(240, 740, 0x000000), at(250, 740, 0x313131), // gray
            at(420, 740, 0xFFFFFF), at(460, 740, 0x000000), // 1 bit
            at(52, 500, 0xFF0000), at(57, 500, 0x00FF00),   // Indexed 4 bit
            at(260, 520, 0x333090), at(260, 420, 0x00A7EA), at(340, 520, 0xE9058A), at(340, 420, 0xFFFFFF), // CMYK
            at(420, 540, 0xEE000F), at(420, 420, 0x1F01DE), // DCT
            at(60, 210, 0xFFFFFF), at(125, 275, 0xFF0000),  // stencil mask in the fill colour
            at(240, 300, 0x0000FF), at(280, 300, 0xFF0000)); // inline image
        assertColors(render("render/render.pdf", 1, 1), 1,
            at(25, 630, 0x000000), at(40, 630, 0xAAAAAA),   // gray 2 bit
            at(110, 630, 0x000000), at(115, 630, 0xFFFFFF), // gray 4 bit, /Decode [1 0]
            at(210, 630, 0xC86400),                         // CalRGB samples stay as they are
            at(290, 630, 0x0000FF),                         // ICCBased
            at(370, 630, 0xFFFFFF),                         // Lab
            at(430, 630, 0x00FF00),                         // 16 bit
            at(50, 530, 0x404040), at(130, 530, 0x333090),  // DCT gray, DCT CMYK
            at(50, 430, 0x1B1A00), at(130, 430, 0x0080FF),  // DCT CMYK: Adobe marker, no /Decode; DCT RGB, /Decode [1 0 1 0 1 0]
            at(200, 520, 0xFF00FF),                         // inline Indexed with /Decode
            at(300, 520, 0xFF8000),                         // inline Flate
            at(390, 520, 0x008000), at(410, 520, 0xFFFFFF)); // inline mask, /Decode [1 0]
    }

    @Test
    void formXObjectKeepsItsMatrixBBoxAndResources() throws Throwable {
        // /Matrix [2 0 0 2 0 0] and /BBox [0 0 40 40]; an inner form fills with its own /C0
        assertColors(render("render/render.pdf", 1, 1), 1, at(30, 310, 0x0000FF), at(70, 350, 0xFFF000), at(110, 340, 0xFFFFFF));
    }

    @Test
    void axialAndRadialShadingsFollowTheirFunctions() throws Throwable {
        assertColors(render("render/colors.pdf", 1, 1), 1,
            at(50.5, 200, 0xFF0000), at(150, 200, 0x00FF00), at(249, 200, 0x0000FF), // sampled function
            at(430, 200, 0xFFFF00), at(430, 270, 0x3939C6), at(515, 200, 0x0D0DF2),   // radial, exponential
            at(530, 200, 0xFFFFFF));                                                    // no Extend
    }

    @Test
    void displayListReplaysGlyphsAmongOtherOperations() {
        PageDisplayList list = new PageDisplayList(new ImageColorContext());
        GraphicsState state = new GraphicsState();
        list.setGraphicsState(state);
        state.setFillColor(Color.red);
        list.addShape(new Rectangle(0, 0, 4, 4), state);
        list.addGlyphs(new float[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}}, 1, new Glyph(new PageDisplayList(new ImageColorContext()), 0), 6, state, new AffineTransform());
        state.setFillColor(Color.blue);
        list.addShape(new Rectangle(4, 0, 4, 4), state);
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        list.paintOps(g, null, true);
        assertEquals(Color.red.getRGB(), image.getRGB(1, 1));
        assertEquals(Color.blue.getRGB(), image.getRGB(6, 1));
    }
}
