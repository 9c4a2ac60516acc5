package com.selnorio.pdfprint.objects;

/**
 * The document's loader of bundled resources. The renderer creates one per document and releases
 * it when annotations are discarded; it holds nothing of its own, so release has nothing to free.
 */
public class ResourceLoader {

    public void release() {
    }
}
