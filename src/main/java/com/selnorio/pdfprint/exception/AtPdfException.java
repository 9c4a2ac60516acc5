package com.selnorio.pdfprint.exception;

/**
 * Checked exception for every failure while loading, rendering, printing or exporting a PDF.
 */
public class AtPdfException extends Exception {

	public AtPdfException(String message) {
		super(message);
	}

	/** Wraps another failure; it stays reachable through getCause(). */
	public AtPdfException(Throwable cause) {
		super(cause);
	}
}
