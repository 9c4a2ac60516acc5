package com.selnorio.doc;

/**
 * An event of a PDF document's life: 4 page count known, 1 page built, 25 document loaded,
 * 2 page rendered, 21 print job starting, 22 print job finished. The value is a page index or a
 * page count, as the type says.
 */
public class DocEvent {

    private final Object document;
    private final int type;
    private final int value;
    private final Object source;

    public DocEvent(Object document, int type, int value, Object source) {
        this.document = document;
        this.type = type;
        this.value = value;
        this.source = source;
    }

    public Object getDocument() {
        return document;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public Object getSource() {
        return source;
    }

    public String toString() {
        return "DocEvent[type=" + type + ", value=" + value + ", source=" + source + "]";
    }
}
