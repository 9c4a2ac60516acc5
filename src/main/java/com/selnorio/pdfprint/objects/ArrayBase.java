package com.selnorio.pdfprint.objects;

import java.io.Serializable;

/**
 * Base of the primitive lists ({@link FloatList}, {@link IntList}): the fill count, the array
 * capacity and the step by which the array grows.
 */
public abstract class ArrayBase implements Serializable {

    protected int growth = 25;
    protected int size;
    protected int capacity = growth;
}
