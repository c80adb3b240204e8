package com.mivedex.pixelDraw.model;

import com.badlogic.gdx.graphics.Color;

/**
 * One cell of the canvas. It keeps its own copy of its colour, so a Color the caller changes
 * later does not repaint it. Two squares are equal when they stand at the same position.
 */
public class Square {

	private float x;
	private float y;
	private float width;
	private float height;
	private boolean visible;
	private Color color;

	public Square(float x, float y, float width, float height, boolean visible, Color color) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.visible = visible;
		this.color = new Color(color);
	}

	public Square(Square square) {
		this(square.x, square.y, square.width, square.height, square.visible, square.color);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = new Color(color);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		Square square = (Square) obj;
		return square.x == x && square.y == y;
	}

	@Override
	public int hashCode() {
		return 31 * Float.hashCode(x) + Float.hashCode(y);
	}
}
