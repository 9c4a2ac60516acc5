package com.selnorio.pdfprint;

/**
 * The user object of a bookmark tree node: the bookmark's title and its target page as a 1-based
 * page number text ("" or null when it has none), plus where it came from.
 */
public class AtPdfTOCNodeData {

    private final String title;
    private final String pageNo;
    private final Object destination;
    private final Object reference;
    private final Object element;

    /**
     * @param title the bookmark text
     * @param pageNo the 1-based target page number (String or Number), or null
     * @param destination the destination as PDF text, e.g. "[3 0 R /Fit]" or "(chap3)"
     * @param reference the outline item's object reference "N G R"
     * @param element the DOM element the node was built from
     */
    public AtPdfTOCNodeData(String title, Object pageNo, Object destination, Object reference, Object element) {
        this.title = title;
        this.pageNo = pageNo == null ? null : pageNo.toString();
        this.destination = destination;
        this.reference = reference;
        this.element = element;
    }

    public String getTitle() {
        return title;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String toString() {
        return title;
    }
}
