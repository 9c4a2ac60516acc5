package com.selnorio.exceptions;

/**
 * Thrown when the license check refuses a job; the message is the one the checker gave.
 */
public class AtLicenseException extends Exception {

	public AtLicenseException(String message) {
		super(message);
	}
}
