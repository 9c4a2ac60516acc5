/*
 * Stores floats in a growable array whose fill count, capacity and growth step are fields from the
 * superclass. add appends after ensureCapacity has made room, while get and set grow the array
 * themselves once an index reaches capacity, so an index past the fill count but inside the array
 * reads or writes zeros instead of failing. ensureCapacity replaces the array when it grows,
 * copying the old contents across.
 */
package com.selnorio.pdfprint.objects;

import java.io.Serializable;

public class FloatList extends ArrayBase implements Serializable {

    private float data[];

    public FloatList() {
        super();

        growth = 25;
        size = 0;
        capacity = growth;
        data = new float[capacity];
    }

    public FloatList(int cap) {
        super();

        growth = 25;
        size = 0;
        capacity = growth;
        data = new float[capacity];
        capacity = cap;

        data = new float[capacity];
    }


    public void finalize() {

        data = null;
    }



    /**
     *
     * @return float []
     */
    public final float[] getData() {
        return data;
    }

    /**
     *
     * @param i int
     */
    public final void removeAt(int i) {


        if (i >= 0) {
            for (int l = i; l < size - 1; l++) {
                data[l] = data[l + 1];
            }
            data[size - 1] = 0;
        } else {
            data[0] = 0;
        }
        size--;

    }

    /**
     *
     * @param test int
     * @return boolean
     */
    public final boolean contains(int test) {
        boolean found = false;
        for (int k = 0; k < size; k++) {
            if (data[k] == test) {
                k = size + 1;
                found = true;
            }
        }
        return found;
    }


    /**
     *
     * @param value float
     */
    public final void add(float value) {
        // Grows only when size has reached capacity, so the write below always has a slot.
        ensureCapacity(size);
        data[size] = value;
        size++;
    }

    /**
     *
     * @param data float []
     */
    public final void setData(float[] data) {
        this.data = data;
    }

    /**
     *
     * @param i int
     * @return float
     */
    public final float get(int i) {


        if (i >= capacity) {
            ensureCapacity(i);
        }

        return data[i];
    }

    /**
     * Unlike reset, which only zeroes the count and leaves the old values in place, clear
     * allocates a fresh zero-filled array of the current capacity.
     */
    public final void clear() {
        data = null;
        data = new float[capacity];
        size = 0;
    }

    public final void reset() {
        size = 0;
    }


    /**
     *
     * @return int
     */
    public final int size(){
        return size + 1;
    }


    /**
     *
     * @param value float
     * @param index int
     */
    public final void set(float value, int index) {

        if (index >= capacity) {
            ensureCapacity(index);
        }

        data[index] = value;
    }

    /**
     *
     * @param k int
     */
    final void ensureCapacity(int k) {
        // Grows by the current step, or to k plus step plus two if that is still too small. From
        // capacity 25 and growth 25, k=25 gives 50, while k=100 gives 127. The step then doubles
        // while it is below 500: 25, 50, 100, 200, 400, 800.
        if (k >= capacity) {
            int j = capacity;
            capacity = j + growth;
            if (capacity <= k) {
                capacity = k + growth + 2;
            }
            float tmp[] = data;

            data = new float[capacity];
            System.arraycopy(tmp, 0, data, 0, j);
            if (growth < 500) {
                growth = growth * 2;
            }
        }
    }
}
