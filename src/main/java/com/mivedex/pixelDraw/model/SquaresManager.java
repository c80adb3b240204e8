/*
 * Computes the on-screen square size and lays out a grid of Square objects at that size. reload
 * derives squareSize from the screen height captured at construction divided by the number of
 * squares wanted across that height, and it also stores the canvas size in squares.
 * rebuildSquaresArray calls reload, then repositions every cell of the given array in row order,
 * keeping each cell's visibility and color.
 */
package com.mivedex.pixelDraw.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class SquaresManager {

	private float squareSize;
	private float numberOfSquares;
	private float squaresInHeight = 0;
	private float squaresInWidth = 0;
	/**
	 * Screen size is read once when the object is created; later resizes are not picked up.
	 */
	private float width = Gdx.graphics.getWidth();
	private float height = Gdx.graphics.getHeight();
	
	public SquaresManager(float numberOfSquares, float squaresInWidth, float squaresInHeight){
		reload(numberOfSquares, squaresInWidth, squaresInHeight);
	}

	public void reload(float numberOfSquares, float squaresInWidth, float squaresInHeight){
		this.numberOfSquares = numberOfSquares;
		// E.g. a 720-pixel-high screen with 10 squares gives 72-pixel squares, and a 1280-pixel
		// width then fits about 17.8 of them.
		squareSize = height / numberOfSquares;
		numberOfSquaresInWidth = width / squareSize;
		
		this.squaresInWidth = squaresInWidth;
		this.squaresInHeight = squaresInHeight;
	}
	
	public Square[][] rebuildSquaresArray(Square[][] oldSquares, float newNumberOfSquares, Color color) {

		float posX = 0;
		float posY = 0;

		// Sets a new square size before layout while keeping the stored canvas dimensions.
		reload(newNumberOfSquares, squaresInWidth, squaresInHeight);
		
		// Rows go up from y = 0 and x restarts at 0 for each row, so cell [i][j] sits at (j ×
		// size, i × size); the array must be at least squaresInHeight by squaresInWidth.
		for (int i = 0; i < squaresInHeight; i++) {
			for (int j = 0; j < squaresInWidth; j++) {

				Square square;
				// Empty slots become invisible squares in the given color.
				if (oldSquares[i][j] != null) {
					square = new Square(posX, posY, squareSize, squareSize, oldSquares[i][j].isVisible(), oldSquares[i][j].getColor());
				} else {
					square = new Square(posX, posY, squareSize, squareSize, false, color);
				}
				oldSquares[i][j] = square;
				posX += squareSize;
			}
			posY += squareSize;
			posX = 0;

		}
		// The same array passed in is changed in place and returned.
		return oldSquares;
	}
	
	public float getSquareSize() {
		return squareSize;
	}

	/**
	 * Returns the count of squares across the screen height used for sizing, not the canvas
	 * height.
	 */
	public float getNumberOfSquaresInHeight() {
		return numberOfSquares;
	}

	public float getNumberOfSquaresInWidth() {
		return numberOfSquaresInWidth;
	}

	private float numberOfSquaresInWidth;
	
	public float getSquaresInHeight() {
		return squaresInHeight;
	}

	public float getSquaresInWidth() {
		return squaresInWidth;
	}

}
