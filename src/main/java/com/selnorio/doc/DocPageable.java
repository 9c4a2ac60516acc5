package com.selnorio.doc;

import java.awt.print.Book;

/**
 * The pages of a loaded document, ready for a print job: a {@link Book} of printable pages.
 */
public class DocPageable extends Book {
}
