package com.selnorio.pdfprint.objects;

import java.io.Serializable;

/**
 * Base of the object lists ({@link StringList}, {@link PathList}, {@link AreaList},
 * {@link BoundsList}): the item count, the array capacity and the step by which the array grows.
 */
public abstract class ArrayDynamic implements Serializable {

    protected int capacity = 25;
    protected int increment = 25;
    protected int count;

    /**
     * Returns items, or a larger copy of it when requiredIndex is at or beyond the capacity. The
     * array grows by the increment, or to requiredIndex + increment + 2 when that is not enough,
     * and the increment doubles while under 500.
     */
    protected final Object[] grow(Object[] items, int requiredIndex) {
        if (requiredIndex < capacity) {
            return items;
        }
        int oldSize = capacity;
        capacity += increment;
        if (capacity <= requiredIndex) {
            capacity = requiredIndex + increment + 2;
        }
        Object[] larger = new Object[capacity];
        System.arraycopy(items, 0, larger, 0, oldSize);
        if (increment < 500) {
            increment = increment * 2;
        }
        return larger;
    }
}
