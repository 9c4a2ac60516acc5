package com.selnorio.pdfprint.objects;

import java.io.IOException;

/**
 * Random access to the bytes of a PDF file, from memory ({@link ByteBufferSource}) or from disk
 * ({@link FileSource}).
 */
public interface RandomAccessInput {

    long getFilePointer() throws IOException;

    void seek(long pos) throws IOException;

    void close() throws IOException;

    long length() throws IOException;

    int read() throws IOException;

    String readLine() throws IOException;

    int read(byte[] b) throws IOException;
}
