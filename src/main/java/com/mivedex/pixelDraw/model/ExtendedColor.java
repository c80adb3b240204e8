/*
 * Pairs a libGDX Color with a display name, and toString returns that name. When no name is given,
 * the color's own toString text is used. The copying constructor takes the source's Color object
 * through getColor and shares it rather than building a new one.
 */
package com.mivedex.pixelDraw.model;

import com.badlogic.gdx.graphics.Color;

public class ExtendedColor {

	private Color color;
	private String colorName;

	public ExtendedColor(ExtendedColor extendedColor){
		this.color = extendedColor.getColor();
		this.colorName = extendedColor.toString();
	}
	
	public ExtendedColor(Color color) {
		this.color = color;
		this.colorName = color.toString();
	}

	public ExtendedColor(Color color, String colorName) {
		this.color = color;
		this.colorName = colorName;
	}

	@Override
	public String toString() {
		return colorName;
	}

	public Color getColor() {
		return color;
	}

}
