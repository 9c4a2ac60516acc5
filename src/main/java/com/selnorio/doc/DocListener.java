package com.selnorio.doc;

/**
 * Hears the {@link DocEvent}s of a document: loading, rendering and printing.
 */
public interface DocListener {

    void docEventOccurred(DocEvent event);
}
