/*
 * Keeps the canvas in static fields, so the drawing screen, the menu and the file code all read
 * and write one grid, one list of visible positions and one manager. Nothing here ties the counts
 * to the array, so a caller that resizes the canvas sets the counts and the array itself.
 */
package com.mivedex.pixelDraw;

import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;
import com.mivedex.pixelDraw.model.SquaresManager;

import java.util.ArrayList;

/**
 * The canvas state shared by the drawing screen, the menu and the file code. Squares are indexed
 * [row][column]; the canvas starts at 32 x 32.
 */
public class AppData {

	private static int squaresInWidth = 32;
	private static int squaresInHeight = 32;
	/**
	 * Null until setSquares is first called; getSquares returns this array itself, so a change to
	 * one of its squares is seen by every caller.
	 */
	private static Square[][] squares;
	private static ArrayList<SquarePosition> visibleSquares;
	private static SquaresManager squaresManager;

	public static int getSquaresInWidth() {
		return squaresInWidth;
	}

	public static void setSquaresInWidth(int squaresInWidth) {
		AppData.squaresInWidth = squaresInWidth;
	}

	public static int getSquaresInHeight() {
		return squaresInHeight;
	}

	public static void setSquaresInHeight(int squaresInHeight) {
		AppData.squaresInHeight = squaresInHeight;
	}

	public static Square[][] getSquares() {
		return squares;
	}

	public static void setSquares(Square[][] squares) {
		AppData.squares = squares;
	}

	public static ArrayList<SquarePosition> getVisibleSquares() {
		return visibleSquares;
	}

	public static void setVisibleSquares(ArrayList<SquarePosition> visibleSquares) {
		AppData.visibleSquares = visibleSquares;
	}

	public static SquaresManager getSquaresManager() {
		return squaresManager;
	}

	public static void setSquaresManager(SquaresManager squaresManager) {
		AppData.squaresManager = squaresManager;
	}
}
