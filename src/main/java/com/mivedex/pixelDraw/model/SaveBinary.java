/*
 * Writes the drawing to a file in a fixed binary layout and reads it back into the shared canvas
 * state held in AppData. save writes 256 by 256 cell records, each a boolean for visibility
 * followed by an RGBA8888 int color, then the background color, canvas width and canvas height.
 * The data goes through an ObjectOutputStream into memory and reaches the file in one write. load
 * reads in that same order, fills the background and visible-cell list, and takes the canvas size
 * from the trailer, or 256 by 256 when it is absent. It then rebuilds squares through a new
 * SquaresManager, clears the undo history and centres the camera.
 */
package com.mivedex.pixelDraw.model;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.mivedex.pixelDraw.AppData;
import com.mivedex.pixelDraw.util.ColorUtils;
import com.mivedex.pixelDraw.util.StandardUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SaveBinary {

	private static final int SAVE_SQUARES_IN_HEIGHT = 256;
	private static final int SAVE_SQUARES_IN_WIDTH = 256;

	Undo undo;
	OrthographicCamera camera;

	public SaveBinary(Undo undo, OrthographicCamera camera) {
		this.undo = undo;
		this.camera = camera;
	}

	public void save(Color backgroundColor, FileHandle aimFile) throws IOException {
		// The existing file is removed first, and the later write uses append false, so the file
		// holds only this save.
		if(aimFile.exists()) {
			aimFile.delete();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);

		// Filler for cells beyond the canvas; the components 1, 1, 1, 1 pack to 0xFFFFFFFF.
		int transparentWhiteColor = Color.rgba8888(1, 1, 1, 1);

		// always writes a full fixed-size grid; cells outside the canvas are stored as invisible
		for (int i = 0; i < SAVE_SQUARES_IN_WIDTH; i++) {
			for (int j = 0; j < SAVE_SQUARES_IN_HEIGHT; j++) {

				// Cells are indexed [row][column], so i runs along height and j along width.
				if(i < AppData.getSquaresInHeight() && j < AppData.getSquaresInWidth()){
					boolean tempVisible = AppData.getSquares()[i][j].isVisible();
					int tempColor = Color.rgba8888(AppData.getSquares()[i][j].getColor());

					oos.writeBoolean(tempVisible);
					oos.writeInt(tempColor);
				} else {
					oos.writeBoolean(false);
					oos.writeInt(transparentWhiteColor);
				}
			}
		}
		// Trailer after the 65,536 cell records; load reads background, width and height in
		// exactly this order.
		int tempColor = Color.rgba8888(backgroundColor);
		oos.writeInt(tempColor);
		oos.writeInt(AppData.getSquaresInWidth());
		oos.writeInt(AppData.getSquaresInHeight());

		oos.flush();
		oos.close();
		bos.close();
		// The object stream was closed above, which flushes everything into the byte array before
		// it is taken.
		byte[] data = bos.toByteArray();
		aimFile.writeBytes(data, false);
	}

	public void load(Color backgroundColor, FileHandle aimFile) throws IOException {

		// Listed apart while reading and put in place once the cells and background are read, so a
		// file that fails to load leaves the shown drawing as it was.
		ArrayList<SquarePosition> visibleSquares = new ArrayList<SquarePosition>();

		byte[] data = aimFile.readBytes();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ObjectInputStream ois = new ObjectInputStream(bis);
		boolean tempBoolean;
		int tempInt;
		Color tempColor = new Color();

		Square[][] tempSquares = new Square[SAVE_SQUARES_IN_WIDTH][SAVE_SQUARES_IN_HEIGHT];

		for (int i = 0; i < SAVE_SQUARES_IN_WIDTH; i++) {
			for (int j = 0; j < SAVE_SQUARES_IN_HEIGHT; j++) {

				tempBoolean = ois.readBoolean();
				tempInt = ois.readInt();
				// A new Color per cell, so the cells are not all handed one shared object.
				tempColor = new Color();
				Color.rgba8888ToColor(tempColor, tempInt);
				
				// Position and size are zero here; real placement comes later from
				// rebuildSquaresArray.
				tempSquares[i][j] = new Square(0, 0, 0, 0, tempBoolean, tempColor);
				if(tempSquares[i][j].isVisible()) {
					visibleSquares.add(new SquarePosition(i, j));
				}
			}
		}
		tempInt = ois.readInt();
		// Writes into the caller's Color object in place, so the caller sees the loaded
		// background.
		Color.rgba8888ToColor(backgroundColor, tempInt);
		AppData.getVisibleSquares().clear();
		AppData.getVisibleSquares().addAll(visibleSquares);

		ColorUtils.saveStartColorPrefs(backgroundColor);

		// older files end after the background color and have no canvas size
		try {
			// Reading past the end throws EOFException, which selects the branch for files without
			// a size trailer.
			int newSquaresInWidth = ois.readInt();
			int newSquaresInHeight = ois.readInt();

			AppData.setSquaresInWidth(newSquaresInWidth);
			AppData.setSquaresInHeight(newSquaresInHeight);
			AppData.setSquares(StandardUtils.copySquareArray(tempSquares, newSquaresInWidth, newSquaresInHeight));

			System.out.println("Loaded new type file");
		} catch (EOFException e){
			AppData.setSquaresInWidth(SAVE_SQUARES_IN_WIDTH);
			AppData.setSquaresInHeight(SAVE_SQUARES_IN_HEIGHT);
			System.out.println("Loaded old type file");
		}
		ois.close();
		bis.close();

		// 10 is the number of squares along the screen height, so each square is screen height /
		// 10 pixels.
		AppData.setSquaresManager(new SquaresManager(10f, AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));

		AppData.setSquares(new Square[AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);
		AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(tempSquares, 10f, backgroundColor));

		undo.reset();

		// For a 256 by 256 canvas this picks square [127][127]; its far corner, x + width, lies at
		// 128 squares, the middle of the grid. Both sizes need to be at least 2 for the indexes to
		// stay non-negative.
		Square centerSquare = AppData.getSquares()[(AppData.getSquaresInHeight() / 2) - 1][(AppData.getSquaresInWidth() / 2) - 1];
		camera.position.set(centerSquare.getX() + centerSquare.getWidth(), centerSquare.getY() + centerSquare.getHeight(), 0f);

	}
}
