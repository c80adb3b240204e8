/*
 * Enumerates three action kinds: DRAW, ERASE and COLOR_CHANGE.
 */
package com.mivedex.pixelDraw.model;

public enum Action {
	DRAW,
	ERASE,
	COLOR_CHANGE
}
