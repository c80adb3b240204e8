/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.mivedex.pixelDraw.exception;

public class InvalidCanvasSizeException extends Exception {
	
	public InvalidCanvasSizeException() {
		super();
	}

	public InvalidCanvasSizeException(String message) {
		super(message);
	}

}
