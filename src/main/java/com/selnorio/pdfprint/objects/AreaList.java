/*
 * Holds Area objects in an Object array that the inherited grow enlarges; add stores at count and
 * then advances it.
 */
package com.selnorio.pdfprint.objects;

import java.awt.geom.Area;

/**
 * ArrayDynamic extension that stores areas (null allowed).
 */
public class AreaList extends ArrayDynamic {

    private Object[] areas;

    public AreaList() {
        areas = new Object[capacity];
    }

    public AreaList(int initSize) {
        capacity = initSize;
        areas = new Object[capacity];
    }

    public final void add(Area area) {
        areas = grow(areas, count);
        areas[count] = area;
        count++;
    }

    public final Area get(int index) {
        // Past the capacity, grow enlarges the array first, so such an index returns null.
        areas = grow(areas, index);
        return (Area) areas[index];
    }

    public final void clear() {
        areas = new Object[capacity];
        count = 0;
    }
}
