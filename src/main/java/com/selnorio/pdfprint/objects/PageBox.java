/*
 * Keeps per-index box geometry in parallel lists, fed through a staging step. setBox or setBoxInt
 * parses a four-number string into staged fields, and propagate then copies every staged value
 * into the lists at a given index. Staged values persist, so a later propagate without a new
 * setBox writes the same values again. setRotation skips staging and writes its list directly, and
 * dispose drops every list, after which any getter throws NullPointerException.
 */
package com.selnorio.pdfprint.objects;

import com.selnorio.utils.AtDebug;

import java.util.StringTokenizer;

public class PageBox implements BoxSource {

    /**
     * Initial capacity for every list built in the constructor.
     */
    private int capacity = 20;
    private IntList rotation;
    private StringList boxRaw;
    private StringList boxText;

    private IntList width;
    private IntList height;
    private IntList originX;
    private IntList originY;
    private IntList boxWidth;
    private IntList boxHeight;
    private IntList minX;
    private IntList minY;

    /**
     * Last value parsed by setRotation; 0 when parsing failed.
     */
    private int rotationValue = 0;
    /**
     * The second box, set by setBoxInt and also by setBox, staged until propagate stores it.
     */
    private int left;
    private int bottom;
    private int boxW;
    private int boxH;
    /**
     * Origin and size, staged by setBox only; w and h stay 0 until then, which triggers the
     * fallback in propagate.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private String boxTextCopy;
    private String boxRawCopy;


    /**
     * dispose
     */
    public void dispose() {
        if (rotation != null) {
            rotation.dispose();
            rotation = null;
        }
        if (boxRaw != null) {
            boxRaw.reset();
            boxRaw = null;
        }
        if (boxText != null) {
            boxText.reset();
            boxText = null;
        }
        if (width != null) {
            width.dispose();
            width = null;
        }
        if (height != null) {
            height.dispose();
            height = null;
        }
        if (originX != null) {
            originX.dispose();
            originX = null;
        }
        if (originY != null) {
            originY.dispose();
            originY = null;
        }
        if (boxWidth != null) {
            boxWidth.dispose();
            boxWidth = null;
        }
        if (boxHeight != null) {
            boxHeight.dispose();
            boxHeight = null;
        }
        if (minX != null) {
            minX.dispose();
            minX = null;
        }
        if (minY != null) {
            minY.dispose();
            minY = null;
        }
    }


    /**
     * Constructor
     */
    public PageBox() {
        rotation = new IntList(capacity);
        boxRaw = new StringList(capacity);
        boxText = new StringList(capacity);
        width = new IntList(capacity);
        height = new IntList(capacity);
        originX = new IntList(capacity);
        originY = new IntList(capacity);
        boxWidth = new IntList(capacity);
        boxHeight = new IntList(capacity);
        minX = new IntList(capacity);
        minY = new IntList(capacity);

        // Placeholders that propagate stores if neither setBox nor setBoxInt has run; y, w and h
        // keep Java's default of 0.
        left = -99999;
        bottom = -1;
        boxW = -1;
        boxH = -1;
        x = -1;

        boxTextCopy = "";
        boxRawCopy = "";
    }


    /**
     * propagate
     *
     * @param index int
     */
    public void propagate(int index) {
        // fall back to a letter-size page when no size was set
        if (w == 0 | h == 0) {
            // Assigning the fields means the fallback also persists into later propagate calls.
            w = 612;
            h = 792;
        }
        originX.set(x, index);
        originY.set(y, index);
        width.set(w, index);
        height.set(h, index);
        minX.set(left, index);
        minY.set(bottom, index);
        boxWidth.set(boxW, index);
        boxHeight.set(boxH, index);

        boxText.setItem(boxTextCopy, index);
        boxRaw.setItem(boxRawCopy, index);
    }


    /**
     * getHeight
     *
     * @param index int
     * @return int
     */
    public final int getHeight(int index) {
        return height.get(index);
    }


    /**
     * getRotation
     *
     * @param index int
     * @return int
     */
    public final int getRotation(int index) {
        return rotation.get(index);
    }


    /**
     * getY
     *
     * @param index int
     * @return int
     */
    public final int getY(int index) {
        return originY.get(index);
    }


    /**
     * getX
     *
     * @param index int
     * @return int
     */
    public final int getX(int index) {
        return originX.get(index);
    }


    /**
     * setBox
     *
     * @param s String
     */
    public void setBox(String s) {
        // Expects lower-left x and y, then upper-right x and y; width and height come from
        // subtraction and are rounded, so "0 0 612 792" stages origin 0,0 and size 612 by 792.
        // Fewer than four tokens throws NoSuchElementException, and a non-number throws
        // NumberFormatException.
        s = AtPdfReadUtil.removeArrayDeleminators(s);
        StringTokenizer sp = new StringTokenizer(s, " ");
        boxRawCopy = s;
        boxTextCopy = s;
        x = Math.round(Float.parseFloat(sp.nextToken()));
        y = Math.round(Float.parseFloat(sp.nextToken()));
        w = Math.round(Float.parseFloat(sp.nextToken()) - x);
        h = Math.round(Float.parseFloat(sp.nextToken()) - y);
        // Fills the second box with the same values, so both boxes match after setBox.
        left = x;
        bottom = y;
        boxW = w;
        boxH = h;
    }


    /**
     * setBoxInt
     *
     * @param s String
     */
    public void setBoxInt(String s) {
        // Updates only the second box and its text, leaving origin, size and raw string as staged
        // before. The int cast truncates rather than rounds: "10.7 0 100.9 50" gives left 10 and
        // width 90.
        s = AtPdfReadUtil.removeArrayDeleminators(s);

        StringTokenizer sp = new StringTokenizer(s, " ");

        boxTextCopy = s;
        left = (int) Float.parseFloat(sp.nextToken());
        bottom = (int) Float.parseFloat(sp.nextToken());
        boxW = (int) Float.parseFloat(sp.nextToken()) - left;
        boxH = (int) Float.parseFloat(sp.nextToken()) - bottom;
    }


    /**
     * setRotation
     *
     * @param s String
     * @param i int
     * @return int
     */
    public int setRotation(String s, int i) {
        // Reset first so a failed parse returns 0; in that case nothing is written for index i.
        rotationValue = 0;

        try {
            rotationValue = Integer.parseInt(s);
            // Negative angles wrap by adding a full turn, so -90 becomes 270.
            if (rotationValue < 0) {
                rotationValue = 360 + rotationValue;
            }
            rotation.set(rotationValue, i);
        } catch (Exception ex) {
            AtDebug.debug(ex);

        }
        return rotationValue;
    }


    /**
     * getWidth
     *
     * @param index int
     * @return int
     */
    public final int getWidth(int index) {
        return width.get(index);
    }


    /**
     * getBoxString
     *
     * @param i int
     * @return String
     */
    public String getBoxString(int i) {
        return boxRaw.getItem(i);
    }

    public String getBoxText(int i) {
        return boxText.getItem(i);
    }


    public int getMinX(int index) {
        return minX.get(index);
    }

    public int getBoxWidth(int index) {
        return boxWidth.get(index);
    }

    public int getMinY(int index) {
        return minY.get(index);
    }


    public int getBoxHeight(int index) {
        return boxHeight.get(index);
    }
}
