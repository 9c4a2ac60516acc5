/*
 * Stores ints in a primitive array that ensureCapacity enlarges; add appends at size, while get
 * and set reach any index, growing first, so slots never written read as 0. reset only rewinds
 * size, clear also replaces the array with a zeroed one, and dispose drops it.
 */
package com.selnorio.pdfprint.objects;

import java.io.Serializable;

/**
 * The int twin of {@link FloatList}: reading or writing at or beyond the capacity grows the array,
 * unset slots read as 0, and size() is the count plus one.
 */
public class IntList extends ArrayBase implements Serializable {

    private int data[];

    public IntList() {
        data = new int[capacity];
    }

    public IntList(int cap) {
        capacity = cap;
        data = new int[capacity];
    }

    public final int[] getData() {
        return data;
    }

    public final void add(int value) {
        ensureCapacity(size);
        data[size] = value;
        size++;
    }

    public final void addIndex(int value) {
        add(value);
    }

    public final int get(int i) {
        if (i >= capacity) {
            ensureCapacity(i);
        }
        return data[i];
    }

    public final int getCommand(int i) {
        return get(i);
    }

    public final void set(int value, int j) {
        if (j >= capacity) {
            ensureCapacity(j);
        }
        data[j] = value;
    }

    /**
     * Records one count value.
     */
    public final void setCount(int value) {
        add(value);
    }

    public final void clear() {
        data = new int[capacity];
        size = 0;
    }

    public final void reset() {
        size = 0;
    }

    public final void dispose() {
        data = null;
        size = 0;
    }

    public final int size() {
        // Returns one more than the number of values added since the last clear or reset: after
        // three adds it is 4.
        return size + 1;
    }

    final void ensureCapacity(int k) {
        if (k >= capacity) {
            int j = capacity;
            capacity = j + growth;
            // Example: capacity 25, growth 25 and k 100 give 50, which does not pass 100, so
            // capacity becomes 100 + 25 + 2 = 127; the 25 old values are copied and growth doubles
            // to 50.
            if (capacity <= k) {
                capacity = k + growth + 2;
            }
            int tmp[] = data;
            data = new int[capacity];
            System.arraycopy(tmp, 0, data, 0, j);
            if (growth < 500) {
                growth = growth * 2;
            }
        }
    }
}
