/*
 * Builds form-field maps in the shape readFormField hands on, puts them through FormFieldList and
 * FormFieldRenderer, and checks each resulting Swing component. The checks cover component type,
 * text, colours, font size, selection, bounds and the pixels painted at zoom 2. field makes a base
 * map with a page number and a default rectangle. onOff builds an /AP /N map holding one on state
 * and Off. renderer sets up a two-page 612 x 792 box, and page lays one page's components into a
 * null-layout panel. The last test loads a sample form and counts pixels inside field rectangles
 * on each drawn page.
 */
package com.selnorio.pdfprint.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.AtStreamPdfPage;
import com.selnorio.pdfprint.LoadedPages;
import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.objects.PageBox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

class FormFieldReaderTest {

    /** A field as readFormField hands it on: raw PDF entries and the page number. */
    private static Map field(int page, String... entries) {
        // Stores the page number as a string, as it arrives from the parser. Entries are put after
        // Rect, so a test can replace the default rectangle.
        Map map = new HashMap();
        map.put("PageNumber", String.valueOf(page));
        map.put("Rect", "[72 680 372 710]");
        for (int i = 0; i < entries.length; i += 2)
            map.put(entries[i], entries[i + 1]);
        return map;
    }

    private static Map onOff(String on) {
        Map normal = new HashMap();
        // Only the key names matter to the tests: a radio is on when its on-state name matches the
        // field's /V value.
        normal.put(on, "9 0 R");
        normal.put("Off", "10 0 R");
        Map appearance = new HashMap();
        appearance.put("N", normal);
        return appearance;
    }

    /** Puts the fields through FormFieldList and shows the given page in a panel at the scale. */
    private static FormFieldRenderer renderer(Map... fields) {
        FormFieldList list = new FormFieldList(true);
        for (Map field : fields)
            list.addField(field);
        PageBox box = new PageBox();
        // One box is set and propagated to pages 1 and 2, so both pages have the same 612 x 792
        // media box.
        box.setBox("[0 0 612 792]");
        box.propagate(1);
        box.propagate(2);
        FormFieldRenderer renderer = new FormFieldRenderer();
        renderer.init(list.getFields(), 2, 0, 0, box, null, null, null);
        return renderer;
    }

    private static Component[] page(FormFieldRenderer renderer, int page, double scale) {
        // A null layout keeps the bounds the renderer gives each component.
        JPanel panel = new JPanel(null);
        // Adds only the components of the requested page. The page-2 field in the first test is
        // left out, which is why 14 components appear.
        renderer.refreshPage(page, panel, scale, 0);
        return panel.getComponents();
    }

    @Test
    void fieldTypeAndFlagsChooseTheComponentAndItsState() {
        // Ff 49152 sets the standard Radio (32768) and NoToggleToOff (16384) bits. Here the on
        // state One differs from /V Two, so this radio shows off; radioOn's state Two matches and
        // shows on.
        Map radioOff = field(1, "FT", "Btn", "Ff", "49152", "V", "/Two");
        radioOff.put("AP", onOff("One"));
        Map radioOn = field(1, "FT", "Btn", "Ff", "49152", "V", "/Two");
        radioOn.put("AP", onOff("Two"));
        // 65536 is the standard Pushbutton bit. The caption comes from /MK /CA and the fill from
        // /BG.
        Map button = field(1, "FT", "Btn", "Ff", "65536");
        button.put("MK", new HashMap(Map.of("CA", "(Press me)", "BG", "[0.8 0.8 0.8]")));
        // The field flags follow the standard bits: 4096 Multiline, 8192 Password (with 12288
        // both, and the password field wins), 1 ReadOnly, 2 Required, 131072 Combo, and 393216
        // Combo plus Edit. The escaped parentheses and \r in the literal strings come out as plain
        // parentheses and a newline.
        Component[] c = page(renderer(
                field(1, "FT", "Tx", "T", "(name)", "V", "(Jane \\(J\\) Doe)", "DA", "(/Helv 14 Tf 0 0 1 rg)"),
                field(1, "FT", "Tx", "Ff", "4096", "V", "(one\\rtwo)", "DA", "(/Cour 10 Tf 1 0 0 rg)"),
                field(1, "FT", "Tx", "Ff", "8192", "V", "(hunter2)", "DA", "(/Helv 12 Tf 1 0 0 rg)"),
                field(1, "FT", "Tx", "Ff", "12288", "V", "(pin)"),
                field(1, "FT", "Tx", "Ff", "1", "V", "(fixed)"),
                field(1, "FT", "Tx", "Ff", "2"),
                field(1, "FT", "Ch", "Ff", "131072", "Opt", "[(Red) (Green) (Blue)]", "V", "(Green)", "DA", "(/Helv 12 Tf 1 0 0 rg)"),
                field(1, "FT", "Ch", "Opt", "[[(s) (Small)] [(l) (Large)]]", "V", "(l)"),
                field(1, "FT", "Btn", "V", "/Yes", "AS", "/Yes"),
                field(1, "FT", "Btn", "V", "/Off", "AS", "/Off"),
                radioOff, radioOn, button, field(1, "FT", "Ch", "Ff", "393216", "Opt", "[(One) (Two)]", "V", "(Custom)"),
                field(2, "FT", "Tx")), 1, 1);

        // Fourteen fields lie on page 1; the page-2 field is not included.
        assertEquals(14, c.length);
        JTextField name = (JTextField) c[0];
        assertEquals("Jane (J) Doe", name.getText());
        assertEquals("name", name.getName());
        // The colour and size come from the /DA string: "0 0 1 rg" gives blue and "14 Tf" gives
        // 14.
        assertEquals(Color.blue, name.getForeground());
        assertEquals(14, name.getFont().getSize());
        JTextArea notes = (JTextArea) c[1];
        assertEquals("one\ntwo", notes.getText());
        assertEquals(Color.red, notes.getForeground());
        assertEquals(10, notes.getFont().getSize());
        assertEquals("hunter2", new String(((JPasswordField) c[2]).getPassword()));
        assertEquals(Color.red, c[2].getForeground());
        assertEquals("pin", new String(((JPasswordField) c[3]).getPassword()));
        assertFalse(((JTextField) c[4]).isEditable());
        assertTrue(((JTextField) c[5]).isEditable());
        JComboBox combo = (JComboBox) c[6];
        assertEquals(3, combo.getItemCount());
        assertEquals("Green", combo.getSelectedItem());
        assertEquals(Color.red, combo.getForeground());
        // Each /Opt entry is an [export display] pair. /V (l) matches an export value and selects
        // its display text, Large.
        JList list = (JList) c[7];
        assertEquals(2, list.getModel().getSize());
        assertEquals("Large", list.getSelectedValue());
        // Check boxes without Ff take their state from /AS: /Yes is on, /Off is off.
        assertTrue(((JCheckBox) c[8]).isSelected());
        assertFalse(((JCheckBox) c[9]).isSelected());
        assertFalse(((JRadioButton) c[10]).isSelected());
        assertTrue(((JRadioButton) c[11]).isSelected());
        assertEquals("Press me", ((JButton) c[12]).getText());
        // Worked example: grey 0.8 * 255 = 204.
        assertEquals(new Color(204, 204, 204), c[12].getBackground());
        // With the Edit bit set, the combo shows a /V value that is not among its options.
        assertEquals("Custom", ((JComboBox) c[13]).getSelectedItem());
    }

    @Test
    void fieldsArePlacedAndPaintedInTheirRectangleAtEachZoom() {
        Map red = field(2, "FT", "Tx", "V", "(x)");
        red.put("MK", new HashMap(Map.of("BG", "[1 0 0]", "BC", "[0 0 1]")));
        // The first field covers all of page 1 but lives on page 1, so page 2 holds only the red
        // field.
        FormFieldRenderer renderer = renderer(field(1, "FT", "Tx", "Rect", "[0 0 612 792]"), red);

        // Worked example at scale 2: x = 72 * 2 = 144, y = (792 - 710) * 2 = 164, width = 300 * 2
        // = 600, height = 30 * 2 = 60. At scale 1 the same steps give 72, 82, 300, 30.
        assertEquals(new Rectangle(144, 164, 600, 60), page(renderer, 2, 2)[0].getBounds());
        assertEquals(new Rectangle(72, 82, 300, 30), page(renderer, 2, 1)[0].getBounds());

        // Painted as renderPage does: onto PDF user space (y up) at zoom 2.
        BufferedImage image = new BufferedImage(1224, 1584, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 1224, 1584);
        // Flip first, then scale by 2, so PDF (x, y) lands on pixel (2x, 1584 - 2y).
        g.translate(0, 1584);
        g.scale(1, -1);
        g.scale(2, 2);
        renderer.paintPage(g, 2, 2, 0);
        g.dispose();
        // PDF (200, 695) is inside [72 680 372 710]; (200, 675) and (60, 695) are outside it.
        assertEquals(Color.red.getRGB(), image.getRGB(400, 1584 - 1390));
        assertEquals(Color.white.getRGB(), image.getRGB(400, 1584 - 1350));
        assertEquals(Color.white.getRGB(), image.getRGB(120, 1584 - 1390));
        // Pixel x 145 is PDF x 72.5, on the left edge of the field, where the /BC border is drawn
        // in blue.
        assertEquals(Color.blue.getRGB(), image.getRGB(145, 1584 - 1390));
    }

    /** Pixels inside the PDF rectangle [x1 y1 x2 y2] of a page drawn at zoom 1 that are of the wanted kind. */
    private static int count(BufferedImage image, int x1, int y1, int x2, int y2, String kind) {
        // Keeps 3 pixels in from every edge to skip borders. PDF y converts to image rows as 792 -
        // y. Ink means any colour other than white or the pale yellow (255, 255, 204) field
        // background.
        int n = 0;
        for (int x = x1 + 3; x < x2 - 3; x++)
            for (int y = 792 - y2 + 3; y < 792 - y1 - 3; y++) {
                Color c = new Color(image.getRGB(x, y));
                boolean ink = c.getRGB() != Color.white.getRGB() && c.getRGB() != new Color(255, 255, 204).getRGB();
                if (kind.equals("ink") ? ink : kind.equals("blue") ? c.getBlue() > 150 && c.getRed() < 100
                        : kind.equals("green") ? c.getGreen() > 80 && c.getRed() < 60 && c.getBlue() < 60 : false)
                    n++;
            }
        return n;
    }

    @Test
    void aFormPdfShowsEveryFieldWithItsValueAndState() throws Throwable {
        PdfPageRenderer document = LoadedPages.load("forms/fields.pdf");
        assertEquals(3, document.getPageCount());
        AtStreamPdfPage[] pages = LoadedPages.pages(document, document, null, null);
        // All three pages are drawn at zoom 1, so PDF (x, y) maps to pixel (x, 792 - y) on the
        // upright pages.
        BufferedImage turned = LoadedPages.draw(pages[2], 1), two = LoadedPages.draw(pages[1], 1), one = LoadedPages.draw(pages[0], 1);
        // Each field fills its rectangle with its /MK background, and nothing spills next to it.
        assertEquals(new Color(255, 255, 204).getRGB(), one.getRGB(300, 792 - 685));
        // The strips just left and right of the text field must hold no ink at all.
        assertEquals(0, count(one, 20, 680, 70, 710, "ink") + count(one, 374, 680, 420, 710, "ink"));
        assertTrue(count(one, 72, 680, 372, 710, "blue") > 20, "blue value of the text field");
        assertTrue(count(one, 72, 560, 372, 660, "ink") > 0, "multi-line value");
        assertTrue(count(one, 72, 510, 272, 540, "ink") > 0, "password echo");
        assertTrue(count(one, 72, 450, 272, 480, "green") > 10, "selected combo value");
        assertTrue(count(one, 300, 400, 500, 480, "ink") > 0, "list items");
        // A box that is on carries more ink than one that is off, in same-sized squares.
        assertTrue(count(two, 72, 700, 92, 720, "ink") > count(two, 72, 660, 92, 680, "ink"), "check box on and off");
        assertTrue(count(two, 112, 600, 132, 620, "ink") > count(two, 72, 600, 92, 620, "ink"), "radio on and off");
        assertTrue(count(two, 72, 500, 222, 540, "ink") > 0, "push button caption");
        // "Launch" from the appearance stream (its /Resources an indirect object), centred
        assertTrue(count(two, 300, 500, 450, 540, "blue") > 0 && count(two, 300, 500, 345, 540, "blue") == 0, "appearance caption");
        // [72 600 372 630] on the /Rotate 90 page: PDF (x, y) shows at (y, x)
        assertEquals(new Color(255, 255, 204).getRGB(), turned.getRGB(615, 300), "field on a turned page");
    }
}
