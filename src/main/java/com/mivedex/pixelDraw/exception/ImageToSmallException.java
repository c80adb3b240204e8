/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package com.mivedex.pixelDraw.exception;

public class ImageToSmallException extends Exception {
	
	public ImageToSmallException(){
		super();
	}
	
	public ImageToSmallException(String message){
		super(message);
	}
}
