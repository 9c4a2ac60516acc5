package com.selnorio.pdfprint.exception;

/**
 * Thrown when a font bundled with the library can not be found or loaded.
 */
public class FontLoadException extends AtPdfException {

	public FontLoadException(String message) {
		super(message);
	}
}
