/*
 * Starts the program, closes the help and taps the window's middle, then checks that square
 * [16][16] turns visible, black and listed among the visible squares.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;
import org.junit.Test;

public class StartTest {

	@Test
	public void tapAfterHelpPaintsSquareInDrawingColour() throws Exception {
		Harness.start();
		Harness.dismissHelp();

		// the camera starts where squares [15][15] and [16][16] meet, in the window's middle
		Harness.tap(676, 324);

		Square square = AppData.getSquares()[16][16];
		assertTrue(square.isVisible());
		assertEquals(Color.BLACK, square.getColor());
		assertTrue(AppData.getVisibleSquares().contains(new SquarePosition(16, 16)));
	}
}
