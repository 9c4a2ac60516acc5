package com.selnorio.pdfprint;

import com.selnorio.pdfprint.color.PdfColorSpace;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.fonts.CompositeFont;
import com.selnorio.pdfprint.fonts.CompositeGlyph;
import com.selnorio.pdfprint.fonts.EmbeddedFont;
import com.selnorio.pdfprint.fonts.TrueTypeFont;
import com.selnorio.pdfprint.fonts.FontBase;
import com.selnorio.pdfprint.fonts.Glyph;
import com.selnorio.pdfprint.fonts.GlyphPathBuilder;
import com.selnorio.pdfprint.fonts.GlyphShape;
import com.selnorio.pdfprint.fonts.SystemFont;
import com.selnorio.pdfprint.fonts.Type3Font;
import com.selnorio.pdfprint.objects.GraphicsState;
import com.selnorio.pdfprint.objects.PageBox;
import com.selnorio.pdfprint.objects.PathBuilder;
import com.selnorio.pdfprint.objects.PdfFunction;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.pdfprint.objects.PdfSyntaxParser;
import com.selnorio.pdfprint.objects.StreamFilters;
import com.selnorio.utils.AtDebug;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content-stream interpreter ("StreamDataReader"; PageResources is its form-aware subclass).
 * It tokenizes a page, form XObject or Type 3 glyph stream, classifies each operator through
 * ContentOperatorTable, keeps the graphics state stack (q/Q), builds paths with PathBuilder,
 * selects colours through the PdfColorSpace colour spaces and draws shapes, clips, images and
 * shadings onto the target Graphics2D while it records them into the PageDisplayList.
 * <p>
 * Everything is drawn in the target's user space, which the renderer has set up as PDF default
 * user space: paths and images are carried there by the current transformation matrix.
 * <p>
 * Operands are handed to the operators as Object[]: number Float, name String with its slash
 * ("/F1"), string byte[], array Object[], dictionary Map (keys without slash), true/false Boolean.
 */
public abstract class ContentStreamHandler {

    /** the resolver of the document (or of the font, for a Type 3 glyph) */
    protected PdfObjectResolver objectReader;

    private PdfPageRenderer renderer;

    /** the rendering hints, colour conversions and font tables of the renderer */
    private ImageColorContext colorContext;

    /** the list the operations are recorded into */
    private PageDisplayList displayList;

    /** the drawing target, or null when the stream is only recorded (Type 3 glyphs) */
    private Graphics2D g2;

    /** the current graphics state; q/Q replace the object */
    private GraphicsState gs = new GraphicsState();

    /** shading dictionaries by resource name, filled by PageResources.loadResources */
    protected Map shadings = new HashMap();

    private Map colorSpaces = new HashMap();
    private Map deviceSpaces = new HashMap();
    private Map xObjects = new HashMap();

    /** resource dictionaries in force, innermost last */
    private List resourceMaps = new ArrayList();

    /** saved states: {GraphicsState, fill space, stroke space, clip at q} */
    private List stateStack = new ArrayList();

    private PathBuilder path = new PathBuilder();

    /** clip waiting for the path painting operator: 0 none, 1 nonzero (W), 2 even-odd (W*) */
    private int clipRule;

    private PdfColorSpace fillSpace;
    private PdfColorSpace strokeSpace;

    /** the target's clip before the content drew, in its user space */
    private Shape baseClip;

    private boolean isPage;
    /** the stream set its glyph metrics with d1: a Type 3 glyph that gives its shape only */
    private boolean shapeOnly;
    private int formDepth;
    private int recordedCount;

    private Map operatorTypes = ContentOperatorTable.getInstance().getOperatorTypes();

    /** the content being read and the position in it, for the data of an inline image */
    private byte[] content;
    private int[] position;
    private Map inlineImage;
    private byte[] inlineData;

    public ContentStreamHandler(PdfPageRenderer renderer) {
        this.renderer = renderer;
        this.colorContext = renderer != null ? renderer.getFontRegistry() : new ImageColorContext();
        this.displayList = new PageDisplayList(colorContext);
        resetState();
    }

    /**
     * Loads the resource categories the handler uses (colour spaces, fonts, XObjects, shadings).
     */
    public abstract void loadResources(Map resources) throws AtPdfException;

    /**
     * Per-stream setup: the first flag is true for a page and false for a Type 3 glyph. The
     * operations are recorded into list, objects come from resolver, and the inherited and own
     * resources are loaded (the own ones win for equal names).
     */
    public void setup(boolean isPage, boolean antialias, int renderFlags, int unused, PageBox pageBox, int pageNo,
                      PageDisplayList list, PdfObjectResolver resolver, Map inheritedResources, Map resources) {
        this.isPage = isPage;
        this.displayList = list != null ? list : createDisplayList();
        if (isPage) {
            // a list kept from an earlier page starts again
            displayList.resetContent();
        }
        this.objectReader = resolver;
        colorSpaces.clear();
        xObjects.clear();
        if (shadings != null) {
            shadings.clear();
        }
        resourceMaps.clear();
        resetState();
        setResources(inheritedResources, resources);
    }

    /**
     * Installs resources (a Type 3 font's, or a page's inherited and own ones).
     */
    public void setResources(Map inheritedResources, Map resources) {
        addResources(inheritedResources);
        if (resources != inheritedResources) {
            addResources(resources);
        }
    }

    private void addResources(Map resources) {
        if (resources == null) {
            return;
        }
        resourceMaps.add(resources);
        try {
            loadResources(resources);
        } catch (Exception e) {
            AtDebug.debug(e);
        }
    }

    /**
     * Builds the colour spaces of a /ColorSpace resource dictionary.
     */
    public void loadColorSpaces(Map spaces) {
        for (Iterator it = spaces.keySet().iterator(); it.hasNext(); ) {
            Object name = it.next();
            try {
                colorSpaces.put(name, createColorSpace(spaces.get(name), objectReader, colorContext));
            } catch (Exception e) {
                AtDebug.debug(e);
            }
        }
    }

    /**
     * Registers the Image and Form XObjects of a /XObject resource dictionary by name.
     */
    public void loadXObjects(Map objects) {
        xObjects.putAll(objects);
    }

    public PageDisplayList createDisplayList() {
        return new PageDisplayList(colorContext);
    }

    /**
     * Drops a path or inline image left unfinished by the last stream.
     */
    public void flush() {
        path.reset();
        clipRule = 0;
        inlineImage = null;
        inlineData = null;
    }

    /**
     * End of the page: the saved states are dropped and the target is let go.
     */
    public void finish() {
        stateStack.clear();
        g2 = null;
        baseClip = null;
    }

    /**
     * Takes the target and, for a page, paints its area (the target's clip) white.
     */
    public void paintBackground(Graphics2D g) {
        setGraphics(g);
        if (isPage && g != null && baseClip != null) {
            Color old = g.getColor();
            g.setColor(Color.white);
            g.fill(baseClip);
            g.setColor(old);
        }
    }

    /**
     * Interprets the stream(s) of a content reference, "12 0 R" or "[12 0 R 13 0 R]"; returns the
     * number of operations recorded.
     */
    public int drawContent(String contentRef, int unused1, int unused2) {
        int before = recordedCount;
        int depth = stateStack.size();
        processStream(readContent(contentRef));
        unwindStates(depth);
        flush();
        return recordedCount - before;
    }

    private byte[] readContent(String contentRef) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Matcher refs = Pattern.compile("\\d+\\s+\\d+\\s+R").matcher(contentRef == null ? "" : contentRef);
        while (refs.find()) {
            String ref = refs.group().replaceAll("\\s+", " ");
            byte[] data = objectReader.getStreamBytes(ref);
            if (data == null) {
                // an indirect array of streams
                String value = objectReader.resolveValue(ref);
                if (value != null && value.trim().startsWith("[")) {
                    data = readContent(value);
                }
            }
            if (data != null) {
                out.write(data, 0, data.length);
                out.write('\n');
            }
        }
        return out.toByteArray();
    }

    /**
     * Sets a fresh graphics state with an empty stack and path, and drops the text of earlier
     * streams not yet handed over (see getTextSegments).
     */
    public void resetState() {
        gs = new GraphicsState();
        stateStack.clear();
        path.reset();
        textSegments.clear();
        textFlags.clear();
        fontNames.clear();
        fontSizes.clear();
        clipRule = 0;
        fillSpace = deviceSpace("/DeviceGray");
        strokeSpace = fillSpace;
        if (displayList != null) {
            displayList.setGraphicsState(gs);
        }
    }

    /** whether a d1 was met: the glyph is painted in the text's fill colour (see Type3Font) */
    public boolean isShapeOnly() {
        return shapeOnly;
    }

    public Graphics2D getGraphics() {
        return g2;
    }

    public void setGraphics(Graphics2D g) {
        g2 = g;
        baseClip = g == null ? null : g.getClip();
    }

    /**
     * Frees the handler; it can't be used afterwards.
     */
    public void release() {
        colorSpaces.clear();
        deviceSpaces.clear();
        xObjects.clear();
        resourceMaps.clear();
        stateStack.clear();
        path.reset();
        g2 = null;
        baseClip = null;
        objectReader = null;
    }

    // ---------------------------------------------------------------------------------------
    // interpreter loop

    /**
     * Interprets decoded content bytes with the current state and resources.
     */
    public void processStream(byte[] data) {
        if (data == null) {
            return;
        }
        byte[] outerContent = content;
        int[] outerPosition = position;
        content = data;
        position = new int[1];
        try {
            List operands = new ArrayList();
            for (Object token = PdfSyntaxParser.readToken(data, position); token != null; token = PdfSyntaxParser.readToken(data, position)) {
                if (token instanceof String && !((String) token).startsWith("/")) {
                    dispatch((String) token, operands.toArray());
                    operands.clear();
                } else {
                    operands.add(token);
                }
            }
        } finally {
            content = outerContent;
            position = outerPosition;
        }
    }

    private void dispatch(String op, Object[] operands) {
        String type = (String) operatorTypes.get(op);
        if (type == null) {
            return;
        }
        try {
            switch (type.charAt(0)) {
                case 's':
                    pathOperator(op, operands);
                    break;
                case 'g':
                    graphicsOperator(op, operands);
                    break;
                case 't':
                    textOperator(op, operands);
                    break;
                case 'i':
                    imageOperator(op, operands);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AtDebug.debug("operator " + op + ": " + e);
        }
    }

    private void pathOperator(String op, Object[] o) {
        switch (op) {
            case "m": path.moveTo(num(o, 0), num(o, 1)); break;
            case "l": path.lineTo(num(o, 0), num(o, 1)); break;
            case "c": path.curveTo(num(o, 0), num(o, 1), num(o, 2), num(o, 3), num(o, 4), num(o, 5)); break;
            case "v": path.curveToFirstControlAtStart(num(o, 0), num(o, 1), num(o, 2), num(o, 3)); break;
            case "y": path.curveToSecondControlAtEnd(num(o, 0), num(o, 1), num(o, 2), num(o, 3)); break;
            case "h": path.closePath(); break;
            case "re": path.appendRectangle(num(o, 0), num(o, 1), num(o, 2), num(o, 3)); break;
            case "S": endPath(1, false, false); break;
            case "s": endPath(1, true, false); break;
            case "f":
            case "F": endPath(2, false, false); break;
            case "f*": endPath(2, false, true); break;
            case "B": endPath(3, false, false); break;
            case "B*": endPath(3, false, true); break;
            case "b": endPath(3, true, false); break;
            case "b*": endPath(3, true, true); break;
            case "n": endPath(0, false, false); break;
            case "W": clipRule = 1; break;
            case "W*": clipRule = 2; break;
            default: break;
        }
    }

    /**
     * Paints the path (style 1 stroke, 2 fill, 3 both, 0 none) and applies a pending clip.
     */
    private void endPath(int style, boolean close, boolean evenOdd) {
        if (close) {
            path.closePath();
        }
        if (evenOdd) {
            path.setWindingEvenOdd();
        }
        Shape shape = path.toShape(gs.getMatrix(), false, null, false);
        if (shape != null) {
            if (style != 0) {
                paintShape(shape, style);
            }
            if (clipRule != 0) {
                GeneralPath clip = new GeneralPath(shape);
                clip.setWindingRule(clipRule == 2 ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);
                clipTo(clip);
            }
        }
        path.reset();
        clipRule = 0;
    }

    /**
     * Records a shape already in device space and draws it on the target, filled and/or stroked
     * (paint style 1 stroke, 2 fill, 3 fill then stroke) with the current state.
     */
    private void paintShape(Shape shape, int paintStyle) {
        gs.setPaintStyle(paintStyle);
        displayList.addShape(shape, gs);
        if (g2 != null) {
            displayList.drawShape(shape, gs, g2);
        }
        recordedCount++;
    }

    /**
     * Narrows the clip to a shape in device space (null: the state's clip was changed in place),
     * records it and applies it to the target.
     */
    private void clipTo(Shape shape) {
        if (shape != null) {
            Area area = new Area(shape);
            if (gs.getClip() != null) {
                area.intersect(gs.getClip());
            }
            gs.setClip(area);
        }
        displayList.addClip(gs);
        applyClip();
    }

    private void applyClip() {
        if (g2 != null) {
            g2.setClip(baseClip);
            if (gs.getClip() != null) {
                g2.clip(gs.getClip());
            }
        }
    }

    /** the current transformation matrix */
    private AffineTransform ctm() {
        float[][] m = gs.getMatrix();
        return new AffineTransform(m[0][0], m[0][1], m[1][0], m[1][1], m[2][0], m[2][1]);
    }

    private void graphicsOperator(String op, Object[] o) {
        switch (op) {
            case "BT":
            case "ET": textOperator(op, o); break;
            case "w": gs.setLineWidth(num(o, 0)); break;
            case "J": gs.setLineCap((int) num(o, 0)); break;
            case "j": gs.setLineJoin((int) num(o, 0)); break;
            case "M": gs.setMiterLimit(num(o, 0)); break;
            case "d": gs.setDash(PdfSyntaxParser.floats(o[0]), num(o, 1)); break;
            case "gs": applyExtGState(o[0]); break;
            case "q": saveState(); break;
            case "Q": restoreState(); break;
            case "cm": gs.concatenate(new float[] {num(o, 0), num(o, 1), num(o, 2), num(o, 3), num(o, 4), num(o, 5)}); break;
            case "cs": fillSpace = colorSpaceFor(o[0]); setInitialColor(false); break;
            case "CS": strokeSpace = colorSpaceFor(o[0]); setInitialColor(true); break;
            case "sc":
            case "scn": setColor(false, fillSpace, o); break;
            case "SC":
            case "SCN": setColor(true, strokeSpace, o); break;
            case "g": fillSpace = deviceSpace("/DeviceGray"); setColor(false, fillSpace, o); break;
            case "G": strokeSpace = deviceSpace("/DeviceGray"); setColor(true, strokeSpace, o); break;
            case "rg": fillSpace = deviceSpace("/DeviceRGB"); setColor(false, fillSpace, o); break;
            case "RG": strokeSpace = deviceSpace("/DeviceRGB"); setColor(true, strokeSpace, o); break;
            case "k": fillSpace = deviceSpace("/DeviceCMYK"); setColor(false, fillSpace, o); break;
            case "K": strokeSpace = deviceSpace("/DeviceCMYK"); setColor(true, strokeSpace, o); break;
            case "sh": shade(o[0]); break;
            case "Do": doXObject(o[0]); break;
            case "d1": shapeOnly = true; break;
            default: break;
        }
    }

    private void saveState() {
        stateStack.add(new Object[] {gs.clone(), fillSpace, strokeSpace, gs.getClip()});
    }

    private void restoreState() {
        if (stateStack.isEmpty()) {
            return;
        }
        Object[] saved = (Object[]) stateStack.remove(stateStack.size() - 1);
        boolean clipChanged = gs.getClip() != saved[3];
        gs = (GraphicsState) saved[0];
        fillSpace = (PdfColorSpace) saved[1];
        strokeSpace = (PdfColorSpace) saved[2];
        displayList.setGraphicsState(gs);
        if (clipChanged) {
            clipTo(null);
        }
    }

    private void unwindStates(int depth) {
        while (stateStack.size() > depth) {
            restoreState();
        }
    }

    private void applyExtGState(Object name) {
        Object value = lookupResource("ExtGState", name);
        Map dict = value instanceof Map ? (Map) value : value instanceof String ? objectReader.resolveObject(((String) value).trim(), false, null) : null;
        if (dict == null) {
            return;
        }
        Object entry;
        if ((entry = dict.get("LW")) != null) {
            gs.setLineWidth(PdfSyntaxParser.num(entry));
        }
        if ((entry = dict.get("LC")) != null) {
            gs.setLineCap((int) PdfSyntaxParser.num(entry));
        }
        if ((entry = dict.get("LJ")) != null) {
            gs.setLineJoin((int) PdfSyntaxParser.num(entry));
        }
        if ((entry = dict.get("ML")) != null) {
            gs.setMiterLimit(PdfSyntaxParser.num(entry));
        }
        if ((entry = dict.get("D")) != null) {
            Object[] dash = (Object[]) PdfSyntaxParser.parseObjects(PdfObjectResolver.text(entry))[0];
            gs.setDash(PdfSyntaxParser.floats(dash[0]), num(dash, 1));
        }
        if ((entry = dict.get("CA")) != null) {
            gs.setStrokeAlpha(PdfSyntaxParser.num(entry));
            gs.setStrokeColor(withAlpha(gs.getStrokeColor(), gs.getStrokeAlpha()));
        }
        if ((entry = dict.get("ca")) != null) {
            gs.setAlpha(PdfSyntaxParser.num(entry));
            gs.setFillColor(withAlpha(gs.getFillColor(), gs.getAlpha()));
        }
    }

    private static Color withAlpha(Color c, float alpha) {
        int a = alpha < 0 || alpha > 1 ? 255 : Math.round(alpha * 255);
        return c.getAlpha() == a ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
    }

    // ---------------------------------------------------------------------------------------
    // colour

    private PdfColorSpace deviceSpace(String name) {
        PdfColorSpace space = (PdfColorSpace) deviceSpaces.get(name);
        if (space == null) {
            space = colorContext.createColorSpace(name, null, objectReader, colorContext);
            deviceSpaces.put(name, space);
        }
        return space;
    }

    /**
     * The colour space of an operand or image entry: a resource name, a device name (inline
     * abbreviations too), an array or a reference.
     */
    private PdfColorSpace colorSpaceFor(Object value) {
        if (value instanceof String && ((String) value).startsWith("/")) {
            String name = ((String) value).substring(1);
            PdfColorSpace space = (PdfColorSpace) colorSpaces.get(name);
            if (space == null) {
                Object resource = lookupResource("ColorSpace", value);
                if (resource != null) {
                    space = createColorSpace(resource, objectReader, colorContext);
                    colorSpaces.put(name, space);
                } else {
                    space = deviceSpace((String) expandAbbreviation(value));
                }
            }
            return space;
        }
        if (value instanceof Object[]) {
            Object[] array = (Object[]) ((Object[]) value).clone();
            for (int i = 0; i < array.length; i++) {
                array[i] = expandAbbreviation(array[i]);
            }
            if (array.length > 1 && "/Indexed".equals(array[0]) && array[1] instanceof String && colorSpaces.get(((String) array[1]).substring(1)) != null) {
                // base given by resource name
                array[1] = lookupResource("ColorSpace", array[1]);
            }
            value = array;
        }
        return createColorSpace(value, objectReader, colorContext);
    }

    private static Object expandAbbreviation(Object name) {
        if ("/G".equals(name)) {
            return "/DeviceGray";
        } else if ("/RGB".equals(name)) {
            return "/DeviceRGB";
        } else if ("/CMYK".equals(name)) {
            return "/DeviceCMYK";
        } else if ("/I".equals(name)) {
            return "/Indexed";
        }
        return name;
    }

    /**
     * The colour space of a PDF value: a name, an array (as text or Object[]), or a reference to
     * one. CalGray, CalRGB and Lab get their parameter dictionary as attribute map.
     */
    public static PdfColorSpace createColorSpace(Object value, PdfObjectResolver resolver, ImageColorContext context) {
        String text = value instanceof Map ? (String) ((Map) value).get("pdfBytes") : PdfObjectResolver.text(value);
        text = text.trim();
        if (PdfSyntaxParser.isReference(text)) {
            Map resolved = resolver.resolveObject(text, false, null);
            text = ((String) resolved.get("pdfBytes")).trim();
        }
        Object[] parts = PdfSyntaxParser.parseObjects(text);
        parts = parts.length == 1 && parts[0] instanceof Object[] ? (Object[]) parts[0] : parts;
        if (parts.length > 3 && "/Indexed".equals(parts[0]) && parts[1] instanceof Object[]) {
            // Indexed over an inline array base: the base space, given the lookup table
            PdfColorSpace base = createColorSpace(parts[1], resolver, context);
            base.setLookupTable(parts[3] instanceof byte[] ? (byte[]) parts[3] : resolver.getStreamBytes(PdfObjectResolver.text(parts[3])), (int) PdfSyntaxParser.num(parts[2]));
            return base;
        }
        Map attributes = null;
        if (parts.length > 1 && parts[1] instanceof Map && (parts[0].equals("/CalGray") || parts[0].equals("/CalRGB") || parts[0].equals("/Lab"))) {
            Hashtable parameters = new Hashtable();
            for (Iterator it = ((Map) parts[1]).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                parameters.put(e.getKey(), PdfObjectResolver.text(e.getValue()));
            }
            attributes = new Hashtable();
            attributes.put("pdfBytes", parts[0]);
            attributes.put(((String) parts[0]).substring(1), parameters);
        }
        return context.createColorSpace(text, attributes, resolver, context);
    }

    private void setInitialColor(boolean stroke) {
        PdfColorSpace space = stroke ? strokeSpace : fillSpace;
        int type = space.getColorSpaceType();
        if (type == 9) {
            return;
        }
        int n = space.getComponentCount();
        Object[] initial = new Object[n];
        for (int i = 0; i < n; i++) {
            initial[i] = (type == 10 || type == 11) && !space.isIndexed() ? 1f : 0f;
        }
        if (type == 3 && !space.isIndexed()) {
            initial[3] = 1f;
        }
        setColor(stroke, space, initial);
    }

    private void setColor(boolean stroke, PdfColorSpace space, Object[] operands) {
        List values = new ArrayList();
        for (int i = 0; i < operands.length; i++) {
            if (operands[i] instanceof Number) {
                values.add(operands[i]);
            }
        }
        int n = values.size();
        if (space == null || (n == 0 && space.getColorSpaceType() != 9)) {
            return;
        }
        String[] reversed = new String[n];
        for (int i = 0; i < n; i++) {
            reversed[i] = String.valueOf(((Number) values.get(n - 1 - i)).floatValue());
        }
        Color color = space.selectColor(reversed, n);
        if (stroke) {
            gs.setStrokeColor(withAlpha(color, gs.getStrokeAlpha()));
        } else {
            gs.setFillColor(withAlpha(color, gs.getAlpha()));
        }
    }

    // ---------------------------------------------------------------------------------------
    // resources, XObjects

    /**
     * A resource entry, innermost resources first; the name may carry its slash.
     */
    private Object lookupResource(String category, Object name) {
        String key = PdfObjectResolver.text(name);
        if (key.startsWith("/")) {
            key = key.substring(1);
        }
        for (int i = resourceMaps.size() - 1; i >= 0; i--) {
            Object group = ((Map) resourceMaps.get(i)).get(category);
            if (PdfSyntaxParser.isReference(group)) {
                group = objectReader.resolveObject(((String) group).trim(), false, null);
            }
            if (group instanceof Map && ((Map) group).get(key) != null) {
                return ((Map) group).get(key);
            }
        }
        return null;
    }

    private void doXObject(Object name) {
        String key = ((String) name).substring(1);
        Object value = xObjects.get(key);
        if (value == null) {
            value = lookupResource("XObject", name);
        }
        String ref = value instanceof String ? ((String) value).trim() : null;
        Map object = ref != null ? objectReader.resolveObject(ref, false, null) : (Map) value;
        if (object == null) {
            return;
        }
        String subtype = PdfObjectResolver.text(object.get("Subtype"));
        if (subtype.equals("/Form")) {
            drawForm(object, ref);
        } else if (subtype.equals("/Image")) {
            drawImage(object, streamData(object, ref), false);
        }
    }

    private byte[] streamData(Map object, String ref) {
        byte[] data = (byte[]) object.get("DecodedStream");
        if (data == null && ref != null) {
            data = objectReader.getStreamBytes(ref);
        }
        return data;
    }

    /**
     * A form XObject: its /Matrix joins the CTM, its /BBox clips, and its own resources are in
     * force while its stream runs.
     */
    private void drawForm(Map form, String ref) {
        if (formDepth > 20) {
            return;
        }
        byte[] data = streamData(form, ref);
        saveState();
        int depth = stateStack.size();
        Map savedSpaces = new HashMap(colorSpaces);
        Map savedObjects = new HashMap(xObjects);
        Map savedShadings = shadings == null ? null : new HashMap(shadings);
        Map savedFonts = new Hashtable(fontTable);
        Map resources = null;
        formDepth++;
        try {
            Object matrix = form.get("Matrix");
            if (matrix != null) {
                gs.concatenate(PdfSyntaxParser.floats(matrix));
            }
            Object bbox = form.get("BBox");
            if (bbox != null) {
                float[] b = PdfSyntaxParser.floats(bbox);
                Rectangle2D box = new Rectangle2D.Float(Math.min(b[0], b[2]), Math.min(b[1], b[3]), Math.abs(b[2] - b[0]), Math.abs(b[3] - b[1]));
                clipTo(ctm().createTransformedShape(box));
            }
            Object res = form.get("Resources");
            if (res != null) {
                resources = objectReader.resolveResources(res);
                addResources(resources);
            }
            processStream(data);
        } finally {
            formDepth--;
            unwindStates(depth);
            if (resources != null) {
                resourceMaps.remove(resourceMaps.size() - 1);
                colorSpaces = savedSpaces;
                xObjects = savedObjects;
                fontTable = savedFonts;
                if (savedShadings != null) {
                    shadings.clear();
                    shadings.putAll(savedShadings);
                }
            }
            restoreState();
        }
    }

    // ---------------------------------------------------------------------------------------
    // images

    private void imageOperator(String op, Object[] o) throws IOException {
        if (op.equals("BI")) {
            inlineImage = null;
        } else if (op.equals("ID")) {
            Map dict = new HashMap();
            for (int i = 0; i + 1 < o.length; i += 2) {
                dict.put(((String) o[i]).substring(1), o[i + 1]);
            }
            inlineImage = dict;
            inlineData = readInlineData(dict.get("F") == null && dict.get("Filter") == null ? inlineLength(dict) : -1);
        } else if (op.equals("EI") && inlineImage != null) {
            Map dict = inlineImage;
            inlineImage = null;
            drawImage(dict, StreamFilters.decodeInline(inlineData, PdfObjectResolver.text(entry(dict, "Filter", "F")),
                PdfObjectResolver.text(entry(dict, "DecodeParms", "DP"))), true);
        }
    }

    /**
     * The data of an inline image after ID, up to the EI that ends it; length is the size when it
     * is known (no filter), else -1.
     */
    private byte[] readInlineData(int length) {
        byte[] b = content;
        int start = position[0] < b.length && PdfSyntaxParser.isWhite(b[position[0]] & 255) ? position[0] + 1 : position[0];
        if (length >= 0 && start + length <= b.length) {
            int after = start + length;
            while (after < b.length && PdfSyntaxParser.isWhite(b[after] & 255)) {
                after++;
            }
            if (after + 1 < b.length && b[after] == 'E' && b[after + 1] == 'I') {
                position[0] = start + length;
                return Arrays.copyOfRange(b, start, start + length);
            }
        }
        for (int i = start; i + 1 < b.length; i++) {
            if (b[i] == 'E' && b[i + 1] == 'I' && (i == start || PdfSyntaxParser.isWhite(b[i - 1] & 255))
                && (i + 2 >= b.length || PdfSyntaxParser.isWhite(b[i + 2] & 255) || PdfSyntaxParser.isDelimiter(b[i + 2] & 255))) {
                position[0] = i;
                return Arrays.copyOfRange(b, start, Math.max(start, i - 1));
            }
        }
        position[0] = b.length;
        return Arrays.copyOfRange(b, start, b.length);
    }

    private int inlineLength(Map dict) {
        int w = (int) PdfSyntaxParser.num(entry(dict, "Width", "W"));
        int h = (int) PdfSyntaxParser.num(entry(dict, "Height", "H"));
        boolean mask = Boolean.TRUE.equals(entry(dict, "ImageMask", "IM"));
        Object bpcValue = entry(dict, "BitsPerComponent", "BPC");
        int bpc = bpcValue == null ? (mask ? 1 : 8) : (int) PdfSyntaxParser.num(bpcValue);
        int n = mask ? 1 : colorSpaceFor(entry(dict, "ColorSpace", "CS")).getComponentCount();
        return h * ((w * n * bpc + 7) / 8);
    }

    private static Object entry(Map dict, String name, String abbreviation) {
        Object value = dict.get(name);
        return value != null || abbreviation == null ? value : dict.get(abbreviation);
    }

    /**
     * Draws an image XObject or inline image: the unit square mapped by the CTM.
     */
    private void drawImage(Map dict, byte[] data, boolean inline) {
        if (data == null) {
            return;
        }
        int w = (int) PdfSyntaxParser.num(entry(dict, "Width", inline ? "W" : null));
        int h = (int) PdfSyntaxParser.num(entry(dict, "Height", inline ? "H" : null));
        Object maskValue = entry(dict, "ImageMask", inline ? "IM" : null);
        boolean mask = Boolean.TRUE.equals(maskValue) || "true".equals(maskValue);
        Object bpcValue = entry(dict, "BitsPerComponent", inline ? "BPC" : null);
        int bpc = bpcValue == null ? (mask ? 1 : 8) : (int) PdfSyntaxParser.num(bpcValue);
        Object decodeValue = entry(dict, "Decode", inline ? "D" : null);
        float[] decode = decodeValue == null ? null : PdfSyntaxParser.floats(decodeValue);
        if (w <= 0 || h <= 0) {
            return;
        }
        BufferedImage image;
        if (mask) {
            image = stencil(data, w, h, decode != null && decode.length > 0 && decode[0] == 1, gs.getFillColor());
        } else {
            PdfColorSpace space = colorSpaceFor(entry(dict, "ColorSpace", inline ? "CS" : null));
            String filter = PdfObjectResolver.text(entry(dict, "Filter", inline ? "F" : null));
            if (filter.indexOf("DCT") != -1 && data.length > 2 && (data[0] & 255) == 0xFF && (data[1] & 255) == 0xD8) {
                image = space.decodeJpegToImage(data, w, h, decode);
            } else {
                int n = space.getComponentCount();
                byte[] samples = unpack(data, w, h, bpc, n, space.isIndexed());
                if (decode != null) {
                    applyDecode(samples, n, bpc, decode, space.isIndexed());
                }
                image = space.samplesToImage(samples, w, h);
            }
        }
        if (image == null) {
            return;
        }
        recordImage(image);
        if (g2 != null) {
            Object oldInterpolation = g2.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            AffineTransform toDevice = g2.getTransform();
            toDevice.concatenate(ctm());
            // images enlarged four times or more keep sharp pixels, as other viewers show them
            double scaleX = Math.hypot(toDevice.getScaleX(), toDevice.getShearY()) / image.getWidth();
            double scaleY = Math.hypot(toDevice.getShearX(), toDevice.getScaleY()) / image.getHeight();
            if (scaleX >= 4 || scaleY >= 4) {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            }
            displayList.drawImage(image, gs.getAlpha(), gs, g2, 0, 0, true);
            if (oldInterpolation != null) {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldInterpolation);
            }
        }
        recordedCount++;
    }

    /**
     * Samples of 1, 2, 4, 8 or 16 bits to one byte each: scaled to 0..255, or kept as indices.
     */
    private static byte[] unpack(byte[] data, int w, int h, int bpc, int n, boolean indices) {
        byte[] out = new byte[w * h * n];
        int rowBytes = (w * n * bpc + 7) / 8;
        int max = (1 << Math.min(bpc, 8)) - 1;
        for (int y = 0, o = 0; y < h; y++) {
            int row = y * rowBytes;
            for (int i = 0; i < w * n; i++, o++) {
                int value;
                if (bpc == 8) {
                    value = row + i < data.length ? data[row + i] & 255 : 0;
                } else if (bpc == 16) {
                    value = row + 2 * i < data.length ? data[row + 2 * i] & 255 : 0;
                } else {
                    int bit = i * bpc;
                    int b = row + bit / 8 < data.length ? data[row + bit / 8] & 255 : 0;
                    value = (b >> (8 - bpc - bit % 8)) & max;
                    if (!indices) {
                        value = value * 255 / max;
                    }
                }
                out[o] = (byte) value;
            }
        }
        return out;
    }

    /**
     * Applies /Decode: each component's range maps onto [Dmin, Dmax].
     */
    private static void applyDecode(byte[] samples, int n, int bpc, float[] decode, boolean indices) {
        float max = indices ? (1 << bpc) - 1 : 255;
        for (int i = 0; i < samples.length; i++) {
            int c = i % n;
            if (2 * c + 1 >= decode.length) {
                continue;
            }
            float v = decode[2 * c] + (samples[i] & 255) * (decode[2 * c + 1] - decode[2 * c]) / max;
            int value = indices ? Math.round(v) : Math.round(v * 255);
            samples[i] = (byte) Math.max(0, Math.min(255, value));
        }
    }

    /**
     * A stencil mask: painted samples (0, or 1 when /Decode is [1 0]) in the colour, the rest
     * transparent.
     */
    private static BufferedImage stencil(byte[] data, int w, int h, boolean paintOnes, Color color) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int rowBytes = (w + 7) / 8;
        int argb = color.getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * rowBytes + x / 8;
                int bit = index < data.length ? (data[index] >> (7 - x % 8)) & 1 : 1;
                if ((bit == 1) == paintOnes) {
                    image.setRGB(x, y, argb);
                }
            }
        }
        return image;
    }

    /**
     * Records an image drawn into device space at one pixel a unit, as the display list wants it.
     */
    private void recordImage(BufferedImage image) {
        AffineTransform ctm = ctm();
        Rectangle2D bounds = ctm.createTransformedShape(new Rectangle(0, 0, 1, 1)).getBounds2D();
        int width = (int) Math.ceil(bounds.getWidth());
        int height = (int) Math.ceil(bounds.getHeight());
        if (width <= 0 || height <= 0 || (long) width * height > 16000000L) {
            return;
        }
        BufferedImage placed = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = placed.createGraphics();
        g.setRenderingHints(colorContext.getRenderingHints());
        g.transform(new AffineTransform(1, 0, 0, -1, -bounds.getX(), bounds.getY() + height));
        g.transform(ctm);
        g.transform(new AffineTransform(1.0 / image.getWidth(), 0, 0, -1.0 / image.getHeight(), 0, 1));
        g.drawImage(image, 0, 0, null);
        g.dispose();
        GraphicsState state = (GraphicsState) gs.clone();
        state.setPosition((float) bounds.getX(), (float) bounds.getY());
        displayList.addImage(placed, state);
    }

    // ---------------------------------------------------------------------------------------
    // shadings

    /**
     * sh: paints an axial (type 2) or radial (type 3) shading over the current clip.
     */
    private void shade(Object name) {
        String key = ((String) name).substring(1);
        Object value = shadings == null ? null : shadings.get(key);
        if (value == null) {
            value = lookupResource("Shading", name);
        }
        if (PdfSyntaxParser.isReference(value)) {
            value = objectReader.resolveObject(((String) value).trim(), false, null);
        }
        if (!(value instanceof Map)) {
            return;
        }
        ShadingPaint paint = createShading((Map) value, ctm());
        if (paint == null) {
            return;
        }
        Shape area = gs.getClip() != null ? gs.getClip() : baseClip;
        if (area == null) {
            return;
        }
        Rectangle2D bounds = area.getBounds2D();
        int width = (int) Math.ceil(bounds.getWidth());
        int height = (int) Math.ceil(bounds.getHeight());
        if (width > 0 && height > 0 && (long) width * height <= 16000000L) {
            BufferedImage placed = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = placed.createGraphics();
            g.transform(new AffineTransform(1, 0, 0, -1, -bounds.getX(), bounds.getY() + height));
            g.setPaint(paint);
            g.fill(area);
            g.dispose();
            GraphicsState state = (GraphicsState) gs.clone();
            state.setPosition((float) bounds.getX(), (float) bounds.getY());
            displayList.addImage(placed, state);
        }
        if (g2 != null) {
            Paint old = g2.getPaint();
            java.awt.Composite oldComposite = g2.getComposite();
            if (gs.getAlpha() >= 0 && gs.getAlpha() < 1) {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, gs.getAlpha()));
            }
            g2.setPaint(paint);
            g2.fill(area);
            g2.setPaint(old);
            g2.setComposite(oldComposite);
        }
        recordedCount++;
    }

    private ShadingPaint createShading(Map shading, AffineTransform ctm) {
        int type = (int) PdfSyntaxParser.num(shading.get("ShadingType"));
        if (type != 2 && type != 3) {
            return null;
        }
        float[] coords = PdfSyntaxParser.floats(shading.get("Coords"));
        Object domainValue = shading.get("Domain");
        float[] domain = domainValue == null ? new float[] {0, 1} : PdfSyntaxParser.floats(domainValue);
        boolean[] extend = new boolean[2];
        Object extendValue = shading.get("Extend");
        if (extendValue != null) {
            Object[] e = (Object[]) PdfSyntaxParser.parseObjects(PdfObjectResolver.text(extendValue))[0];
            extend[0] = Boolean.TRUE.equals(e[0]);
            extend[1] = e.length > 1 && Boolean.TRUE.equals(e[1]);
        }
        PdfColorSpace space = colorSpaceFor(shading.get("ColorSpace"));
        Object functionValue = shading.get("Function");
        PdfFunction[] functions;
        Object[] parsed = functionValue instanceof String ? PdfSyntaxParser.parseObjects((String) functionValue) : new Object[] {functionValue};
        if (parsed.length == 1 && parsed[0] instanceof Object[]) {
            Object[] array = (Object[]) parsed[0];
            functions = new PdfFunction[array.length];
            for (int i = 0; i < array.length; i++) {
                functions[i] = createFunction(array[i], objectReader);
            }
        } else {
            functions = new PdfFunction[] {createFunction(functionValue, objectReader)};
        }
        // colours of 256 steps across the domain
        int[] colors = new int[256];
        for (int i = 0; i < 256; i++) {
            float t = domain[0] + i * (domain[1] - domain[0]) / 255f;
            String[] reversed;
            if (functions.length == 1) {
                reversed = functions[0].evaluateAsStrings(new float[] {t});
            } else {
                reversed = new String[functions.length];
                for (int k = 0; k < functions.length; k++) {
                    reversed[functions.length - 1 - k] = functions[k].evaluateAsStrings(new float[] {t})[0];
                }
            }
            colors[i] = space.selectColor(reversed, reversed.length).getRGB();
        }
        return new ShadingPaint(type, coords, extend, colors, ctm);
    }

    /**
     * Paints an axial or radial shading: each device pixel is taken back to shading space, where
     * its parameter s (0..1 between the two ends) picks the colour.
     */
    private static final class ShadingPaint implements Paint {
        private final int type;
        private final float[] c;
        private final boolean[] extend;
        private final int[] colors;
        private final AffineTransform ctm;

        ShadingPaint(int type, float[] coords, boolean[] extend, int[] colors, AffineTransform ctm) {
            this.type = type;
            this.c = coords;
            this.extend = extend;
            this.colors = colors;
            this.ctm = ctm;
        }

        public int getTransparency() {
            return Transparency.TRANSLUCENT;
        }

        /** the parameter of a point in shading space, or NaN where nothing is painted */
        private double parameter(double x, double y) {
            if (type == 2) {
                double dx = c[2] - c[0], dy = c[3] - c[1];
                double length = dx * dx + dy * dy;
                return length == 0 ? Double.NaN : ((x - c[0]) * dx + (y - c[1]) * dy) / length;
            }
            double cdx = c[3] - c[0], cdy = c[4] - c[1], dr = c[5] - c[2];
            double pdx = x - c[0], pdy = y - c[1];
            double a = cdx * cdx + cdy * cdy - dr * dr;
            double b = pdx * cdx + pdy * cdy + c[2] * dr;
            double cc = pdx * pdx + pdy * pdy - c[2] * c[2];
            if (Math.abs(a) < 1e-9) {
                double s = b == 0 ? Double.NaN : cc / (2 * b);
                return c[2] + s * dr >= 0 ? s : Double.NaN;
            }
            double disc = b * b - a * cc;
            if (disc < 0) {
                return Double.NaN;
            }
            double root = Math.sqrt(disc);
            double s1 = (b + root) / a, s2 = (b - root) / a;
            double high = Math.max(s1, s2), low = Math.min(s1, s2);
            if (inRange(high) && c[2] + high * dr >= 0) {
                return high;
            }
            if (inRange(low) && c[2] + low * dr >= 0) {
                return low;
            }
            return Double.NaN;
        }

        private boolean inRange(double s) {
            return (s >= 0 || extend[0]) && (s <= 1 || extend[1]);
        }

        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
            AffineTransform toShading;
            try {
                AffineTransform t = new AffineTransform(xform);
                t.concatenate(ctm);
                toShading = t.createInverse();
            } catch (NoninvertibleTransformException e) {
                toShading = new AffineTransform();
            }
            final AffineTransform inverse = toShading;
            return new PaintContext() {
                public void dispose() {
                }

                public ColorModel getColorModel() {
                    return ColorModel.getRGBdefault();
                }

                public Raster getRaster(int x, int y, int w, int h) {
                    WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
                    int[] row = new int[w];
                    double[] point = new double[2];
                    for (int j = 0; j < h; j++) {
                        for (int i = 0; i < w; i++) {
                            point[0] = x + i + 0.5;
                            point[1] = y + j + 0.5;
                            inverse.transform(point, 0, point, 0, 1);
                            double s = parameter(point[0], point[1]);
                            if (Double.isNaN(s) || (s < 0 && !extend[0]) || (s > 1 && !extend[1])) {
                                row[i] = 0;
                            } else {
                                row[i] = colors[(int) Math.round(Math.max(0, Math.min(1, s)) * 255)];
                            }
                        }
                        raster.setDataElements(0, j, w, 1, row);
                    }
                    return raster;
                }
            };
        }
    }

    // ---------------------------------------------------------------------------------------
    // PDF values

    /**
     * A PDF function from its reference or dictionary (keys without slash, values text or
     * objects); sampled and PostScript functions get their decoded stream.
     */
    public static PdfFunction createFunction(Object value, PdfObjectResolver resolver) {
        Map dict;
        byte[] data = null;
        if (PdfSyntaxParser.isReference(value)) {
            String ref = ((String) value).trim();
            dict = resolver.resolveObject(ref, false, null);
            data = (byte[]) dict.get("DecodedStream");
            if (data == null) {
                data = resolver.getStreamBytes(ref);
            }
        } else if (value instanceof Map) {
            dict = new HashMap();
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                dict.put(e.getKey(), e.getValue() instanceof byte[] && "DecodedStream".equals(e.getKey()) ? e.getValue() : PdfObjectResolver.text(e.getValue()));
            }
            data = (byte[]) ((Map) value).get("DecodedStream");
        } else {
            return null;
        }
        int type = (int) PdfSyntaxParser.num(resolver.resolveValue(PdfObjectResolver.text(dict.get("FunctionType"))));
        Object domain = dict.get("Domain");
        Object range = dict.get("Range");
        return PdfFunction.create(data, dict,
            domain == null ? null : PdfSyntaxParser.floats(resolver.resolveValue(PdfObjectResolver.text(domain))),
            range == null ? null : PdfSyntaxParser.floats(resolver.resolveValue(PdfObjectResolver.text(range))),
            type, resolver);
    }

    private static float num(Object[] operands, int index) {
        return index < operands.length ? PdfSyntaxParser.num(operands[index]) : 0;
    }

    // ---------------------------------------------------------------------------------------
    // text: the text state and the text operators. The interpreter calls textOperator for BT ET Tf Tc
    // Tw Tz TL Ts Tr Td TD Tm T* Tj TJ ' " and loadResources calls loadFonts for /Font.

    /** the fonts of the resources in force by resource name, and every font read, by reference */
    private Map fontTable = new Hashtable(), fontsByReference = new Hashtable();

    private FontBase font;

    private float fontSize, charSpacing, wordSpacing, horizontalScale = 1, leading, rise;

    /** the text matrix and the text line matrix */
    private AffineTransform textMatrix = new AffineTransform(), lineMatrix = new AffineTransform();

    private GlyphPathBuilder glyphSink = new GlyphPathBuilder();

    /** the outlines of the glyphs shown in a clip mode (4-7) of this text object, device space */
    private Area textClip;

    /** the text of each text object (XFormText reads these), its flag, font name and size */
    private Vector textSegments = new Vector(), textFlags = new Vector(), fontNames = new Vector(), fontSizes = new Vector();

    private StringBuffer textBuffer = new StringBuffer();

    /** a target for glyphs that only give their outline to the text clip */
    private Graphics2D scratchGraphics;

    /**
     * The font factory: builds the fonts of a /Font resource dictionary. widthsOnly reads the
     * dictionaries without the font programs; clearFirst drops the fonts of earlier resources.
     */
    protected void loadFonts(boolean widthsOnly, Map fonts, boolean clearFirst) {
        if (clearFirst) {
            fontTable.clear();
        }
        for (Iterator it = fonts.keySet().iterator(); it.hasNext(); ) {
            Object name = it.next();
            Object value = fonts.get(name);
            String ref = value instanceof String ? ((String) value).trim() : null;
            try {
                FontBase loaded = ref == null ? null : (FontBase) fontsByReference.get(ref);
                if (loaded == null) {
                    Map dict = ref != null ? objectReader.resolveObject(ref, false, null) : (Map) value;
                    loaded = createFont(dict, (String) name, !widthsOnly);
                    if (ref != null) {
                        fontsByReference.put(ref, loaded);
                    }
                }
                fontTable.put(name, loaded);
            } catch (Exception e) {
                AtDebug.debug("font " + name + ": " + e);
                AtDebug.debug(e);
            }
        }
    }

    /**
     * The font class for a font dictionary: Type 3; Type0 with an embedded CID TrueType font or
     * else a composite font; embedded TrueType (FontFile2), or a TrueType file of the registry for
     * the name; else a font drawn through a Java font (the standard 14, Type 1 and CFF programs).
     */
    private FontBase createFont(Map dict, String resourceName, boolean loadData) throws Exception {
        String subtype = PdfObjectResolver.text(dict.get("Subtype"));
        String baseFont = dict.get("BaseFont") == null ? null : PdfObjectResolver.text(dict.get("BaseFont"));
        FontBase created;
        Map extraData = null;
        if (subtype.equals("/Type3")) {
            GraphicsState resources = null;
            Object own = dict.get("Resources");
            if (own != null) {
                resources = new GraphicsState();
                resources.setResources(objectReader.resolveResources(own));
            }
            created = new Type3Font(objectReader, renderer, resources);
        } else if (subtype.equals("/Type0")) {
            Object[] descendants = (Object[]) PdfSyntaxParser.parseObjects(objectReader.resolveValue(PdfObjectResolver.text(dict.get("DescendantFonts"))))[0];
            extraData = descendants[0] instanceof Map ? (Map) descendants[0] : objectReader.resolveObject((String) descendants[0], false, null);
            Map descriptor = resolveFontMap(extraData.get("FontDescriptor"));
            if (PdfObjectResolver.text(extraData.get("Subtype")).equals("/CIDFontType2") && descriptor != null && descriptor.get("FontFile2") != null) {
                created = new EmbeddedFont(objectReader, renderer);
            } else {
                created = new CompositeFont(objectReader, renderer);
            }
        } else {
            Map descriptor = resolveFontMap(dict.get("FontDescriptor"));
            String file = null;
            if (baseFont != null && (descriptor == null || descriptor.get("FontFile2") == null)) {
                String name = baseFont.substring(baseFont.indexOf('+') == 7 ? 8 : 1).toLowerCase();
                Map paths = colorContext.getFontFileMap();
                file = (String) paths.get(name);
                Object alias = colorContext.getFontAliasMap().get(name);
                if (file == null && alias != null) {
                    file = (String) paths.get(alias);
                }
            }
            if (descriptor != null && descriptor.get("FontFile2") != null) {
                created = new TrueTypeFont(objectReader, renderer);
            } else if (file != null) {
                created = new TrueTypeFont(objectReader, renderer, file);
            } else {
                created = new SystemFont(objectReader, renderer, resourceName, subtype.equals("/TrueType"));
            }
        }
        created.loadFont(dict, baseFont, loadData, extraData);
        return created;
    }

    private Map resolveFontMap(Object value) {
        if (value instanceof Map) {
            return (Map) value;
        }
        return PdfSyntaxParser.isReference(value) ? objectReader.resolveObject(((String) value).trim(), false, null) : null;
    }

    private void textOperator(String op, Object[] operands) {
        switch (op) {
            case "BT":
                textMatrix = new AffineTransform();
                lineMatrix = new AffineTransform();
                textClip = null;
                textBuffer = new StringBuffer();
                break;
            case "ET":
                if (textClip != null) {
                    clipTo(textClip);
                    textClip = null;
                }
                if (textBuffer.length() > 0 || font != null) {
                    textSegments.add(textBuffer);
                    textFlags.add(textBuffer.length() > 0 ? "text" : null);
                    fontNames.add(font == null ? "" : String.valueOf(font.getPsName()));
                    fontSizes.add(Integer.valueOf(Math.round(fontSize)));
                }
                textBuffer = new StringBuffer();
                break;
            case "Tf":
                Object name = operands.length > 0 && operands[0] instanceof String ? ((String) operands[0]).substring(1) : null;
                font = name == null ? null : (FontBase) fontTable.get(name);
                fontSize = num(operands, 1);
                break;
            case "Tc": charSpacing = num(operands, 0); break;
            case "Tw": wordSpacing = num(operands, 0); break;
            case "Tz": horizontalScale = num(operands, 0) / 100; break;
            case "TL": leading = num(operands, 0); break;
            case "Ts": rise = num(operands, 0); break;
            case "Tr": gs.setRenderMode((int) num(operands, 0)); break;
            case "Td": moveLine(num(operands, 0), num(operands, 1)); break;
            case "TD":
                leading = -num(operands, 1);
                moveLine(num(operands, 0), num(operands, 1));
                break;
            case "Tm":
                double lastY = lineMatrix.getTranslateY();
                lineMatrix = new AffineTransform(num(operands, 0), num(operands, 1), num(operands, 2), num(operands, 3), num(operands, 4), num(operands, 5));
                textMatrix = new AffineTransform(lineMatrix);
                if (lineMatrix.getTranslateY() != lastY) {
                    newLine();
                }
                break;
            case "T*": moveLine(0, -leading); break;
            case "Tj":
                showText(operands.length > 0 ? operands[0] : null);
                break;
            case "TJ":
                Object[] parts = operands.length > 0 && operands[0] instanceof Object[] ? (Object[]) operands[0] : new Object[0];
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i] instanceof Number) {
                        // a number moves the next glyph back by thousandths of the font size
                        textMatrix.translate(-((Number) parts[i]).floatValue() / 1000 * fontSize * horizontalScale, 0);
                    } else {
                        showText(parts[i]);
                    }
                }
                break;
            case "'":
                moveLine(0, -leading);
                showText(operands.length > 0 ? operands[0] : null);
                break;
            case "\"":
                wordSpacing = num(operands, 0);
                charSpacing = num(operands, 1);
                moveLine(0, -leading);
                showText(operands.length > 2 ? operands[2] : null);
                break;
            default:
                break;
        }
    }

    /** starts the next line, offset from the start of this one */
    private void moveLine(float tx, float ty) {
        lineMatrix.translate(tx, ty);
        textMatrix = new AffineTransform(lineMatrix);
        if (ty != 0) {
            newLine();
        }
    }

    private void newLine() {
        if (textBuffer.length() > 0 && textBuffer.charAt(textBuffer.length() - 1) != '\n') {
            textBuffer.append('\n');
        }
    }

    /**
     * Shows a string: each code's glyph is drawn on the target and recorded in the display list at
     * the text rendering matrix, then the text matrix moves on by the glyph's width with Tc, Tw
     * (for the one-byte code 32) and Tz.
     */
    private void showText(Object string) {
        if (!(string instanceof byte[]) || font == null) {
            return;
        }
        byte[] bytes = (byte[]) string;
        int mode = gs.getRenderMode();
        boolean twoBytes = font.isCidFont();
        // the graphics state the glyphs paint with: under the glyph transform its matrix undoes the
        // glyph-to-user part, so a stroke keeps its line width in user space
        GraphicsState glyphState = (GraphicsState) gs.clone();
        GraphicsState clipState = null;
        double[] fm = font.getFontMatrix();
        for (int i = 0; i < bytes.length; ) {
            int code = bytes[i++] & 255;
            if (twoBytes && i < bytes.length) {
                code = (code << 8) | (bytes[i++] & 255);
            }
            String text = font.getUnicodeText(code);
            if (text != null) {
                textBuffer.append(text);
            }
            // glyph space -> text space -> user space -> device space
            AffineTransform glyphToUser = new AffineTransform(textMatrix);
            glyphToUser.concatenate(new AffineTransform(fontSize * horizontalScale, 0, 0, fontSize, 0, rise));
            AffineTransform trm = ctm();
            trm.concatenate(glyphToUser);
            glyphToUser.concatenate(new AffineTransform(fm));
            AffineTransform letterPosition = ctm();
            letterPosition.concatenate(glyphToUser);
            if (mode != 3) {
                float[][] vertices = {{(float) trm.getScaleX(), (float) trm.getShearY(), 0},
                    {(float) trm.getShearX(), (float) trm.getScaleY(), 0},
                    {(float) trm.getTranslateX(), (float) trm.getTranslateY(), 1}};
                GlyphShape glyph = font.getGlyph(glyphSink, font.getCharName(code), vertices,
                    font.getGlyphCode(code), text, fontSize);
                if (glyph != null) {
                    try {
                        AffineTransform inverse = new AffineTransform(glyphToUser.getScaleX(), glyphToUser.getShearY(),
                            glyphToUser.getShearX(), glyphToUser.getScaleY(), 0, 0).createInverse();
                        glyphState.setMatrix(new float[][] {{(float) inverse.getScaleX(), (float) inverse.getShearY(), 0},
                            {(float) inverse.getShearX(), (float) inverse.getScaleY(), 0}, {0, 0, 1}});
                    } catch (NoninvertibleTransformException e) {
                        glyph = null;
                    }
                }
                if (glyph != null && mode != 7) {
                    paintGlyph(glyph, glyphState, letterPosition, vertices);
                }
                if (glyph != null && mode >= 4) {
                    // the glyph narrows a fresh clip, which then joins the text clip in device space
                    clipState = new GraphicsState();
                    clipState.setRenderMode(7);
                    if (scratchGraphics == null) {
                        scratchGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
                    }
                    glyph.render(scratchGraphics, clipState, false);
                    if (clipState.getClip() != null) {
                        Area outline = clipState.getClip().createTransformedArea(letterPosition);
                        if (textClip == null) {
                            textClip = outline;
                        } else {
                            textClip.add(outline);
                        }
                    }
                }
            }
            float advance = (font.getCharWidth(code) * fontSize + charSpacing + (code == 32 && !twoBytes ? wordSpacing : 0)) * horizontalScale;
            textMatrix.translate(advance, 0);
        }
        if (mode >= 4 && textClip == null) {
            // clip modes with nothing drawable still clip everything away at ET
            textClip = new Area();
        }
    }

    /** draws a glyph on the target under its position and records it in the display list */
    private void paintGlyph(GlyphShape glyph, GraphicsState glyphState, AffineTransform letterPosition,
                            float[][] vertices) {
        int opType = glyph instanceof Glyph ? 6 : glyph instanceof CompositeGlyph ? 5 : 4;
        double scale = Math.sqrt(Math.abs(letterPosition.getDeterminant())) * 1000;
        glyphState.setPosition(vertices[2][0], vertices[2][1]);
        displayList.addGlyphs(vertices, (int) Math.max(1, Math.ceil(scale)), glyph, opType, glyphState, letterPosition);
        if (g2 != null) {
            AffineTransform old = g2.getTransform();
            g2.transform(letterPosition);
            glyph.render(g2, glyphState, false);
            g2.setTransform(old);
        }
    }

    /**
     * The text of each text object shown since the last call (a StringBuffer each); the other
     * three vectors run parallel to it and are handed over the same way, so XFormText gets the
     * text of one stream at a time.
     */
    public Vector getTextSegments() {
        Vector segments = textSegments;
        textSegments = new Vector();
        return segments;
    }

    /** "text" for a text object that showed text, else null */
    public Vector getTextFlags() {
        Vector flags = textFlags;
        textFlags = new Vector();
        return flags;
    }

    /** the PostScript name of the font each text object ended with */
    public Vector getFontNames() {
        Vector names = fontNames;
        fontNames = new Vector();
        return names;
    }

    /** the font size (Integer) each text object ended with */
    public Vector getFontSizes() {
        Vector sizes = fontSizes;
        fontSizes = new Vector();
        return sizes;
    }
}
