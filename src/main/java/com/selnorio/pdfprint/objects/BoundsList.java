/*
 * Holds Rectangle objects in an Object array that the inherited grow enlarges; add stores at
 * count, get reads any index, and clear or dispose empty it.
 */
package com.selnorio.pdfprint.objects;

import java.awt.Rectangle;

/**
 * ArrayDynamic extension that stores rectangles (null allowed).
 */
public class BoundsList extends ArrayDynamic {

    private Object[] rects;

    public BoundsList() {
        rects = new Object[capacity];
    }

    public BoundsList(int initSize) {
        capacity = initSize;
        rects = new Object[capacity];
    }

    public final void add(Rectangle rect) {
        rects = grow(rects, count);
        rects[count] = rect;
        count++;
    }

    public final Rectangle get(int index) {
        rects = grow(rects, index);
        return (Rectangle) rects[index];
    }

    public final void clear() {
        rects = new Object[capacity];
        count = 0;
    }

    /**
     * Unlike clear, this leaves no array behind, so add and get cannot be used afterwards.
     */
    public final void dispose() {
        rects = null;
        count = 0;
    }
}
