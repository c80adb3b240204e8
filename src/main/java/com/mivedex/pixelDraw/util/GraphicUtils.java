/*
 * Declares a utility class that has no members yet.
 */
package com.mivedex.pixelDraw.util;

public class GraphicUtils {
}
