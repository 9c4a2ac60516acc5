package com.selnorio.pdfprint.objects;

import java.io.ByteArrayInputStream;

/**
 * Reads bytes one by one and can step back over the last one read.
 */
public class ByteStreamReader extends ByteArrayInputStream {

    public ByteStreamReader(byte[] data) {
        super(data);
    }

    /**
     * Steps back one byte; -1 (the end of the data) is not stepped back over.
     */
    public void unread(int c) {
        if (c != -1 && pos > 0) {
            pos--;
        }
    }
}
