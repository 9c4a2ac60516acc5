package com.selnorio.pdfprint.objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;

/**
 * The PDF graphics state as the content interpreter keeps it and the display list records it:
 * the current transformation matrix as rows [a b 0] [c d 0] [e f 1], the clip, the fill and stroke
 * colours, the line settings, the paint style (1 stroke, 2 fill, 3 fill then stroke), the text
 * render mode (0..7), the constant alpha (-1 keeps the composite) and the device position of the
 * object being drawn.
 */
public class GraphicsState implements Cloneable {

    private float[][] CTM = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
    private Area clip;
    private Color fillColor = Color.black;
    private Color strokeColor = Color.black;
    private float lineWidth = 1;
    private int lineCap = BasicStroke.CAP_BUTT;
    private int lineJoin = BasicStroke.JOIN_MITER;
    private float miterLimit = 10;
    private float[] dashArray;
    private float dashPhase;
    private int paintStyle = 2;
    private int renderMode;
    private float alpha = -1;
    private float strokeAlpha = 1;
    private float x;
    private float y;

    public float[][] getMatrix() {
        return CTM;
    }

    public void setMatrix(float[][] matrix) {
        CTM = matrix;
    }

    /**
     * Multiplies the matrix given in PDF order [a b c d e f] onto the CTM, as the cm operator does.
     */
    public void concatenate(float[] m) {
        float[][] c = CTM;
        CTM = new float[][]{
            {m[0] * c[0][0] + m[1] * c[1][0], m[0] * c[0][1] + m[1] * c[1][1], 0},
            {m[2] * c[0][0] + m[3] * c[1][0], m[2] * c[0][1] + m[3] * c[1][1], 0},
            {m[4] * c[0][0] + m[5] * c[1][0] + c[2][0], m[4] * c[0][1] + m[5] * c[1][1] + c[2][1], 1}};
    }

    /**
     * A stroke of the line width, cap, join, miter limit and dash. A width of 0 gives the
     * thinnest line the device can draw. The settings are in user space while the shapes it is
     * given are already carried into device space by the CTM, so under a CTM other than a
     * translation the outline is worked out in user space and carried over.
     */
    public Stroke getStroke() {
        float[] dash = dashArray;
        if (dash != null) {
            float sum = 0;
            for (float d : dash) {
                sum += d;
            }
            if (sum <= 0) {
                dash = null;
            }
        }
        final BasicStroke stroke = new BasicStroke(lineWidth, lineCap, lineJoin, Math.max(1, miterLimit), dash, dashPhase);
        final AffineTransform ctm = new AffineTransform(CTM[0][0], CTM[0][1], CTM[1][0], CTM[1][1], CTM[2][0], CTM[2][1]);
        if (lineWidth == 0 || (ctm.getType() & ~AffineTransform.TYPE_TRANSLATION) == 0) {
            return stroke;
        }
        final AffineTransform inverse;
        try {
            inverse = ctm.createInverse();
        } catch (NoninvertibleTransformException e) {
            return stroke;
        }
        return new Stroke() {
            public Shape createStrokedShape(Shape deviceShape) {
                return ctm.createTransformedShape(stroke.createStrokedShape(inverse.createTransformedShape(deviceShape)));
            }
        };
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineCap(int pdfCap) {
        lineCap = pdfCap == 1 ? BasicStroke.CAP_ROUND : pdfCap == 2 ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT;
    }

    public void setLineJoin(int pdfJoin) {
        lineJoin = pdfJoin == 1 ? BasicStroke.JOIN_ROUND : pdfJoin == 2 ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public void setDash(float[] dashArray, float dashPhase) {
        this.dashArray = dashArray == null || dashArray.length == 0 ? null : dashArray;
        this.dashPhase = dashPhase;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getPaintStyle() {
        return paintStyle;
    }

    public void setPaintStyle(int paintStyle) {
        this.paintStyle = paintStyle;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** the constant alpha of stroking (CA); getAlpha is that of filling and images (ca) */
    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The current clip in device space, or null when nothing is clipped.
     */
    public Area getClip() {
        return clip;
    }

    public Area getClipArea() {
        return clip;
    }

    public void setClip(Area clip) {
        this.clip = clip;
    }

    /**
     * Narrows the clip to the given area (the whole area when nothing was clipped).
     */
    public void intersectClip(Area area) {
        if (clip == null) {
            clip = new Area(area);
        } else {
            clip.intersect(area);
        }
    }

    /**
     * A copy to be saved by q or recorded with a shape; the matrix, clip and dash are copied, so
     * later changes to this state leave the copy as it was.
     */
    @Override
    public Object clone() {
        try {
            GraphicsState copy = (GraphicsState) super.clone();
            copy.CTM = new float[][]{CTM[0].clone(), CTM[1].clone(), CTM[2].clone()};
            copy.clip = clip == null ? null : new Area(clip);
            copy.dashArray = dashArray == null ? null : dashArray.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /** resources carried with the state: those a Type 3 font's glyph procedures run with */
    private java.util.Map resources;

    public java.util.Map getResources() {
        return resources;
    }

    public void setResources(java.util.Map resources) {
        this.resources = resources;
    }

    public void clear() {
        clip = null;
        dashArray = null;
    }
}
