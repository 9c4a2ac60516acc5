package com.selnorio.doc;

/**
 * An event of a PDF document's life: 4 page count known, 1 page built, 25 document loaded,
 * 2 page rendered, 21 print job starting, 22 print job finished. The value is a page index or a
 * page count, as the type says. The document argument is not kept: nothing reads it.
 */
public class DocEvent {

    private final int type;
    private final int value;
    private final Object source;

    public DocEvent(Object document, int type, int value, Object source) {
        this.type = type;
        this.value = value;
        this.source = source;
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
}
