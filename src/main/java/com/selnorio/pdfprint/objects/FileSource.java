package com.selnorio.pdfprint.objects;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A PDF file read in place from disk.
 */
public class FileSource extends RandomAccessFile implements RandomAccessInput {

    public FileSource(File file) throws IOException {
        super(file, "r");
    }
}
