/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.mivedex.pixelDraw.exception;

public class NoExternalStorageException extends Exception {
	
}
