package com.selnorio.pdfprint.objects;

/**
 * The rectangle list of {@link RectRecorder}: a {@link BoundsList} under the name it uses.
 */
public class RectList extends BoundsList {

    public RectList(int initSize) {
        super(initSize);
    }
}
