package com.selnorio.common;

/**
 * Thrown by an AtViewerActionListener to stop the command it was told of.
 */
public class AtUserActionVetoException extends Exception {

	public AtUserActionVetoException() {
		super();
	}

	public AtUserActionVetoException(String message) {
		super(message);
	}
}
