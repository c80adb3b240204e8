/*
 * Lists the language choices POLISH, ENGLISH and AUTO.
 */
package com.mivedex.pixelDraw.enums;

public enum LanguageType {
	POLISH,
	ENGLISH,
	AUTO;
}
