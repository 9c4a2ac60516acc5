package com.selnorio.pdfprint.objects;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the outline (bookmark) tree of a PDF as a DOM document:
 * <pre>
 * &lt;outlines&gt;
 *   &lt;bookmark title="Part One" page="1"&gt;
 *     &lt;bookmark title="Section 1.1" page="2" .../&gt;
 *   &lt;/bookmark&gt;
 * &lt;/outlines&gt;
 * </pre>
 * The page is the 1-based number of the destination's page, or "" when the item has no
 * destination in this document.
 */
public class DomBuilder {

    static final String ROOT = "outlines";
    static final String BOOKMARK = "bookmark";
    static final String TITLE = "title";
    static final String PAGE = "page";

    private final int pageCount;
    private Document document;

    public DomBuilder(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * @param outlines the catalogue's /Outlines: a reference "N G R" or the dictionary
     * @param resolver the document's parser; named destinations come from its name trees
     * @param pageIndex page object reference to 1-based page number
     */
    public void build(Object outlines, PdfObjectResolver resolver, NameIndex pageIndex) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement(ROOT);
        document.appendChild(root);
        Map top = outlines instanceof Map ? (Map) outlines : resolver.resolveObject((String) outlines, false, null);
        addItems(root, (String) top.get("First"), resolver, pageIndex, new HashSet<String>());
    }

    /** Adds the item ref and its following siblings (/Next) under parent, with their children. */
    private void addItems(Element parent, String ref, PdfObjectResolver resolver, NameIndex pageIndex, Set<String> seen) {
        while (ref != null && seen.add(ref)) {
            Map item = resolver.resolveObject(ref, false, null);
            Element bookmark = document.createElement(BOOKMARK);
            String title = PdfObjectResolver.toText(resolver.resolveValue((String) item.get("Title")));
            bookmark.setAttribute(TITLE, title == null ? "" : title);
            Object dest = item.get("Dest");
            if (dest == null && item.get("A") != null) {
                Map action = item.get("A") instanceof Map ? (Map) item.get("A") : resolver.resolveObject((String) item.get("A"), false, null);
                if ("/GoTo".equals(action.get("S"))) {
                    dest = action.get("D");
                }
            }
            String page = "";
            if (dest instanceof String) {
                String pageRef = resolver.getDestinationPage((String) dest);
                int number = pageRef == null ? -1 : pageIndex.indexOf(pageRef);
                if (number >= 1 && number <= pageCount) {
                    page = String.valueOf(number);
                }
            }
            bookmark.setAttribute(PAGE, page);
            parent.appendChild(bookmark);
            addItems(bookmark, (String) item.get("First"), resolver, pageIndex, seen);
            ref = (String) item.get("Next");
        }
    }

    public Document getDocument() {
        return document;
    }
}
