/*
 * Tests PathBuilder and PredictorInputStream. For PathBuilder it checks the fill rule and the
 * matrix applied when the path becomes a java.awt Shape. For PredictorInputStream it checks that
 * PNG and TIFF predictors are undone. decode reads the stream byte by byte until -1 and trims the
 * buffer to the bytes read.
 */
package com.selnorio.pdfprint.objects;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Shape;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PathAndPredictorTest {

    /**
     * Rows follow the PDF matrix layout [a b 0] [c d 0] [e f 1], with the translation in the third
     * row.
     */
    private static final float[][] IDENTITY = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    /** An outer square with an inner one drawn the same way round. */
    private static PathBuilder nestedSquares() {
        PathBuilder path = new PathBuilder();
        path.appendRectangle(0, 0, 100, 100);
        // Both rectangles run the same way round, so the non-zero rule counts the inner one twice
        // and fills it.
        path.appendRectangle(25, 25, 50, 50);
        return path;
    }

    @Test
    void windingRuleDecidesWhetherTheInnerSquareIsAHole() {
        PathBuilder nonZero = nestedSquares();
        Shape filled = nonZero.toShape(IDENTITY, false, null, false);
        assertTrue(filled.contains(50, 50));
        assertTrue(filled.contains(10, 10));

        PathBuilder evenOdd = nestedSquares();
        // Under even-odd the inner square is crossed twice and becomes a hole.
        evenOdd.setWindingEvenOdd();
        Shape holed = evenOdd.toShape(IDENTITY, false, null, false);
        assertFalse(holed.contains(50, 50));
        assertTrue(holed.contains(10, 10));
    }

    @Test
    void matrixRowsMoveAndScaleThePath() {
        PathBuilder path = new PathBuilder();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        path.lineTo(10, 10);
        path.closePath();
        // x' = 2x + 5, y' = 3y + 7
        Shape s = path.toShape(new float[][]{{2, 0, 0}, {0, 3, 0}, {5, 7, 1}}, false, null, false);
        // The triangle spans x from 0 to 10 and y from 0 to 10, which becomes x from 5 to 25 and y
        // from 7 to 37.
        assertEquals(new java.awt.Rectangle(5, 7, 20, 30), s.getBounds());
    }

    private static byte[] decode(int predictor, Map<String, String> parms, byte[] encoded) throws Exception {
        PredictorInputStream in = new PredictorInputStream(new ByteArrayInputStream(encoded), predictor, parms);
        // 64 bytes is enough for the decoded test data.
        byte[] out = new byte[64];
        int n = 0, c;
        while ((c = in.readByte()) != -1) {
            out[n++] = (byte) c;
        }
        return java.util.Arrays.copyOf(out, n);
    }

    @Test
    void pngPredictorRowsUndoTheirFilters() throws Exception {
        Map<String, String> parms = new HashMap<>();
        // Three columns at the default single 8-bit colour give 3 data bytes per row, after the
        // tag byte.
        parms.put("Columns", "3");
        // rows: None, Sub, Up, Average, Paeth (tag byte first, as PNG writes them); the tags
        // win over the declared predictor (12, Up)
        byte[] encoded = {
            0, 10, 20, 30,
            1, 5, 1, 1,
            2, 1, 1, 1,
            3, 4, 4, 4,
            4, 1, 1, 1};
        // Average row: 4+(0+6)/2=7, 4+(7+7)/2=11, 4+(11+8)/2=13. Paeth row: each time the byte
        // above is nearest to left+above−upper-left, so it adds 7, 11 and 13.
        byte[] expected = {
            10, 20, 30,
            5, 6, 7,
            6, 7, 8,
            7, 11, 13,
            8, 12, 14};
        assertArrayEquals(expected, decode(12, parms, encoded));
    }

    @Test
    void tiffPredictorAddsTheLeftPixelPerComponent() throws Exception {
        Map<String, String> parms = new HashMap<>();
        parms.put("Columns", "2");
        parms.put("Colors", "3");
        // Each component of the second pixel adds the same component of the first: 10+1, 20+2 and
        // 30+3.
        assertArrayEquals(new byte[]{10, 20, 30, 11, 22, 33},
            decode(2, parms, new byte[]{10, 20, 30, 1, 2, 3}));
    }
}
