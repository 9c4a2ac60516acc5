package com.selnorio.pdfprint;

/**
 * The user object of a bookmark tree node: the bookmark's title and its target page as a 1-based
 * page number text ("" or null when it has none).
 */
public class AtPdfTOCNodeData {

    private final String title;
    private final String pageNo;

    /**
     * The last three arguments (the bookmark's destination, outline item and DOM element) are not
     * kept, as nothing reads them.
     *
     * @param title the bookmark text
     * @param pageNo the 1-based target page number (String or Number), or null
     */
    public AtPdfTOCNodeData(String title, Object pageNo, Object destination, Object reference, Object element) {
        this.title = title;
        this.pageNo = pageNo == null ? null : pageNo.toString();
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
