/*
 * A fresh start writes data/firstRun and shows help that keeps the colour button and the canvas
 * from responding until Escape is pressed. A restart that keeps the files opens the colour window
 * at once, with no help to dismiss.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.io.File;

public class FirstRunTest {

	@Test
	public void helpBlocksButtonsUntilEscapeAndIsGoneAtNextStart() throws Exception {
		Harness.start();
		ColorWindow colorWindow = Harness.field(Harness.program(), "colorWindow");
		Actor colorButton = Harness.field(Harness.program(), "colorButton1");
		assertTrue(new File("data/firstRun").exists());

		Harness.click(colorButton);
		Harness.tapSquare(16, 16);
		assertFalse(colorWindow.isVisible());
		assertFalse(AppData.getSquares()[16][16].isVisible());

		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		Harness.click(colorButton);
		assertTrue(colorWindow.isVisible());

		Harness.restart();
		colorWindow = Harness.field(Harness.program(), "colorWindow");
		Harness.click((Actor) Harness.field(Harness.program(), "colorButton1"));
		assertTrue(colorWindow.isVisible());
	}
}
