/*
 * Tests the document layer on the parser's sample files. It checks outline trees, including one
 * read after a user password is supplied. It also checks sampled, exponential and PostScript
 * calculator functions, StringList.mergeItems, and the printable area of a page box under rotation
 * and scaling. bookmarks loads a sample through LoadedPages and flattens the outline tree with
 * append into one text block, so a single assertEquals compares titles, nesting and pages
 * together. eval and calc build a PdfFunction, evaluate it and return the first output only.
 */
package com.selnorio.pdfprint.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.AtPdfMediaBox;
import com.selnorio.pdfprint.AtPdfTOCNodeData;
import com.selnorio.pdfprint.LoadedPages;
import com.selnorio.pdfprint.PdfPageRenderer;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Map;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.Test;

/** Outlines, functions and the printable area over the parser. */
class DocumentLayerTest {

    /** The outline tree as "title>page" lines, indented by depth, as the loader gives it to the viewer. */
    private static String bookmarks(String file, String password) throws Throwable {
        PdfPageRenderer document = LoadedPages.load("parser/" + file);
        if (password != null) {
            document.setPassword(password);
            document.reparse();
        }
        StringBuilder sb = new StringBuilder();
        // The root node comes out as ">null", with an empty title and a null page, ahead of the
        // real entries.
        append(AtPdfReadUtil.getBookmarkView(document.toDocument()), "", sb);
        return sb.toString();
    }

    private static void append(DefaultMutableTreeNode node, String indent, StringBuilder sb) {
        AtPdfTOCNodeData data = (AtPdfTOCNodeData) node.getUserObject();
        // Each node gives one line, and every level of depth adds one leading space.
        sb.append(indent).append(data.getTitle()).append('>').append(data.getPageNo()).append('\n');
        for (int i = 0; i < node.getChildCount(); i++) {
            append((DefaultMutableTreeNode) node.getChildAt(i), indent + " ", sb);
        }
    }

    @Test
    void outlinesGiveTitlesNestingAndPages() throws Throwable {
        String expected = ">null\n Part One>1\n  Section 1.1>2\n  Section 1.2 named>3\n Part Two action>4\n Last named>5\n";
        assertEquals(expected, bookmarks("outline.pdf", null));
        // The RC4-encrypted sample, opened with the password "user", must give exactly the same
        // tree as the plain one.
        assertEquals(expected, bookmarks("rc4-128-user.pdf", "user"));
        // a UTF-16 title and a name looked up in the catalogue's /Dests
        assertEquals(">null\n \u00c9t\u00e9>2\n", bookmarks("legacy-dests.pdf", null));
        // A null document gives an empty root rather than an exception.
        assertEquals(0, AtPdfReadUtil.getBookmarkView(null).getChildCount());
    }

    private static float eval(PdfFunction function, float... inputs) {
        float[] out = new float[function.getOutputCount()];
        function.evaluate(inputs, out);
        return out[0];
    }

    @Test
    void functionsEvaluate() {
        // The arguments are data, dictionary, domain, range, function type (4 is the calculator)
        // and resolver. The program gives 1 for x > 0.5 and 2x otherwise, so 0.2 gives 0.4 and 0.7
        // gives 1.
        PdfFunction calculator = PdfFunction.create("{ dup 0.5 gt { pop 1 } { 2 mul } ifelse }".getBytes(), null,
            new float[] {0, 1}, new float[] {0, 1}, 4, null);
        assertEquals(1, calculator.getOutputCount());
        assertEquals(0.4f, eval(calculator, 0.2f), 1e-6);
        assertEquals(1f, eval(calculator, 0.7f), 1e-6);

        PdfObjectResolver resolver = new PdfObjectResolver();
        Map<String, String> dict = new HashMap<String, String>();
        dict.put("BitsPerSample", "4");
        dict.put("Size", "[4]");
        // At 4 bits per sample the two bytes hold the samples 0, 5, 10 and 15, and Size [4]
        // spreads them over the domain. Input 1/3 falls on sample 1, and 5/15 gives 1/3. Input 1
        // falls on sample 3, and 15/15 gives 1.
        PdfFunction fourBits = PdfFunction.create(new byte[] {0x05, (byte) 0xaf}, dict, new float[] {0, 1}, new float[] {0, 1}, 0, resolver);
        assertEquals(1f / 3, eval(fourBits, 1f / 3), 1e-6);
        assertEquals(1f, eval(fourBits, 1f), 1e-6);

        dict.put("BitsPerSample", "8");
        dict.put("Size", "[2 2]");
        // The first input varies fastest, so (1,0) picks 85 and gives 1/3, and (0,1) picks 170 and
        // gives 2/3. The centre interpolates all four corners to 127.5/255, which is 0.5.
        PdfFunction grid = PdfFunction.create(new byte[] {0, 85, (byte) 170, (byte) 255}, dict, new float[] {0, 1, 0, 1}, new float[] {0, 1}, 0, resolver);
        assertEquals(1f / 3, eval(grid, 1, 0), 1e-6);
        assertEquals(2f / 3, eval(grid, 0, 1), 1e-6);
        assertEquals(0.5f, eval(grid, 0.5f, 0.5f), 1e-6);

        dict.clear();
        dict.put("N", "2");
        // An exponential function (type 2) with N = 2 and the default end values 0 and 1 gives x
        // squared, so 0.5 gives 0.25.
        assertEquals(0.25f, eval(PdfFunction.create(null, dict, new float[] {0, 1}, null, 2, resolver), 0.5f), 1e-6);
    }

    private static float calc(String program, float input) {
        // The wide domain and range keep the results of the operator checks from being clipped.
        return eval(PdfFunction.create(program.getBytes(), null, new float[] {-1000, 1000}, new float[] {-1000, 1000}, 4, null), input);
    }

    @Test
    void calculatorOperatorsFollowPostScript() {
        // Angles are in degrees, as in PostScript.
        assertEquals(1f, calc("{ sin }", 90), 1e-6);
        assertEquals(-1f, calc("{ cos }", 180), 1e-6);
        // The stack holds 1 and then -1, and atan of numerator 1 over denominator -1 gives 135
        // degrees.
        assertEquals(135f, calc("{ -1 atan }", 1), 1e-4);
        // 0.7 > 0.5 gives true, "dup and" keeps it true, and "not" makes it false, so the else
        // branch pushes 0.
        assertEquals(0f, calc("{ 0.5 gt dup and not { 1 } { 0 } ifelse }", 0.7f), 1e-6);
        assertEquals(0.5f, calc("{ .5 mul }", 1), 1e-6);
        // With the input 1 the stack is 1 2 3. "3 1 roll" turns it into 3 1 2, and the two pops
        // leave 3.
        assertEquals(3f, calc("{ 2 3 3 1 roll pop pop }", 1), 1e-6);
        // A negative bitshift shifts right, so 8 becomes 4.
        assertEquals(4f, calc("{ cvi -1 bitshift }", 8), 1e-6);
    }

    @Test
    void containsSkipsTheSlotMergeItemsEmptied() {
        StringList list = new StringList();
        list.add("a");
        list.add("b");
        list.add("c");
        // After the first two items are merged with a space between them, contains must still find
        // the third.
        list.mergeItems(0, 1, " ");
        assertTrue(list.contains("c"));
    }

    @Test
    void printableAreaIsTheCropBoxTurnedWithThePage() {
        AtPdfMediaBox box = new AtPdfMediaBox("[0 0 612 792]", "[100 100 300 400]");
        // The crop box [100 100 300 400] gives the area at (100,100), 200 wide and 300 high.
        assertEquals(new Rectangle2D.Float(100, 100, 200, 300), box.getPrintableArea());
        box.setRotation(-90);
        // A rotation of -90 is kept as 270.
        assertEquals(270, box.getRotation());
        // At 270 the width and height swap while the origin stays the same.
        assertEquals(new Rectangle2D.Float(100, 100, 300, 200), AtPdfReadUtil.getPrintableArea(box));
        // With no crop box the media box is used, and a scale of 0.5 halves 612 x 792 to 306 x
        // 396, with the whole height imageable.
        PageFormat format = AtPdfReadUtil.createOutputPageFormat(new AtPdfMediaBox("[0 0 612 792]", null).getPrintableArea(), 0.5);
        assertEquals(306, format.getWidth(), 1e-9);
        assertEquals(396, format.getImageableHeight(), 1e-9);
    }
}
