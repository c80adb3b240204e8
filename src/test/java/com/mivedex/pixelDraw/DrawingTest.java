/*
 * Checks drawing on the running program: the three touch modes, taps and drags that paint,
 * recolour or erase, undo of a drag in one step and the ten-step undo depth, panning and flinging,
 * slider and pinch zoom, and the Escape and menu keys. All tests share one program, so those that
 * move the camera or change the zoom put them back.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.SquarePosition;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class DrawingTest {

	private static final Color RED = new Color(1, 0, 0, 1);

	@BeforeClass
	public static void startProgram() throws Exception {
		Harness.start();
		Harness.dismissHelp();
	}

	/** Picks the palette colour through the colour button and Color Selection. */
	static void useColour(Color colour) throws Exception {
		// Shared with the other test classes; picking a palette colour also closes Color
		// Selection.
		Harness.click((Actor) Harness.part("colorButton1"));
		Harness.click(Harness.find(TextButton.class, b -> b.getColor().equals(colour)));
	}

	/**
	 * Checks both the square and AppData's visible list, so a square that is shown but not listed,
	 * or listed but hidden, fails.
	 */
	private static boolean painted(int i, int j, Color colour) {
		return AppData.getSquares()[i][j].isVisible() && AppData.getSquares()[i][j].getColor().equals(colour)
				&& AppData.getVisibleSquares().contains(new SquarePosition(i, j));
	}

	private static boolean empty(int i, int j) {
		return !AppData.getSquares()[i][j].isVisible() && !AppData.getVisibleSquares().contains(new SquarePosition(i, j));
	}

	private static void mode(String button) throws Exception {
		Harness.click((Actor) Harness.part(button));
		// The active mode's button is the disabled one, so exactly one of the three must be
		// disabled.
		int disabled = 0;
		for (String name : new String[] { "drawButton", "moveButton", "drawAndMoveButton" }) {
			disabled += ((ImageButton) Harness.part(name)).isDisabled() ? 1 : 0;
		}
		assertEquals(1, disabled);
		assertTrue(((ImageButton) Harness.part(button)).isDisabled());
	}

	@Test
	public void tapDrawsRecoloursAndErasesButNotOnButtonColumns() throws Exception {
		mode("drawButton");
		useColour(Color.BLACK);
		Harness.tapSquare(12, 12);
		assertTrue(painted(12, 12, Color.BLACK));

		useColour(RED);
		// Tapping a filled square with another colour recolours it; tapping it again with that
		// same colour erases it.
		Harness.tapSquare(12, 12);
		assertTrue(painted(12, 12, RED));
		Harness.tapSquare(12, 12);
		assertTrue(empty(12, 12));

		int visible = AppData.getVisibleSquares().size();
		// Taps at the far left and far right edges, where the button columns are, change nothing.
		Harness.tap(30, 480);
		Harness.tap(1250, 30);
		assertEquals(visible, AppData.getVisibleSquares().size());
	}

	@Test
	public void dragRepeatsTheFirstActionAndUndoesAsOneStep() throws Exception {
		mode("drawButton");
		useColour(Color.BLACK);
		Harness.tapSquare(14, 11);
		int[] a = Harness.screenOf(14, 10), b = Harness.screenOf(14, 11), c = Harness.screenOf(14, 12);
		// The drag starts on the empty [14][10], so it paints; it moves 5 px, crosses the already
		// black [14][11] and ends on [14][12], where Harness.drag lifts the finger.
		Harness.drag(20, a[0], a[1], a[0] + 5, a[1], b[0], b[1], c[0], c[1]);
		assertTrue(painted(14, 10, Color.BLACK) && painted(14, 11, Color.BLACK) && painted(14, 12, Color.BLACK));

		// One undo takes back both squares the drag painted, but not the tap made before the drag.
		Harness.click((Actor) Harness.part("undoButton"));
		assertTrue(empty(14, 10) && empty(14, 12));
		assertTrue(painted(14, 11, Color.BLACK));

		// starting on a square of the drawing colour erases, and leaves empty squares empty
		Harness.drag(20, b[0], b[1], b[0] + 5, b[1], c[0], c[1]);
		assertTrue(empty(14, 11) && empty(14, 12));
	}

	@Test
	public void moveModePansAndFlingsDrawAndMoveModeTapsAndPans() throws Exception {
		OrthographicCamera camera = Harness.part("camera");
		mode("moveButton");
		int visible = AppData.getVisibleSquares().size();
		float x = camera.position.x;
		// A 120 px drag to the left in move mode pans the camera right by more than 100 units and
		// paints nothing.
		Harness.drag(20, 640, 360, 600, 360, 560, 360, 520, 360);
		assertEquals(visible, AppData.getVisibleSquares().size());
		assertTrue(camera.position.x > x + 100);
		x = camera.position.x;
		Harness.frames(5);
		// Five frames after the finger lifts, the camera is still moving, as in a fling.
		assertNotEquals(x, camera.position.x, 0.5f);

		mode("drawAndMoveButton");
		Harness.frames(60);
		Harness.tapSquare(13, 13);
		// The colour is compared with itself, so this only checks that the tap made the square
		// visible and listed it.
		assertTrue(painted(13, 13, AppData.getSquares()[13][13].getColor()));
		float y = camera.position.y;
		// A slow 60 px drag downward in draw-and-move mode pans the camera up instead of painting,
		// so only the square from the tap was added.
		Harness.drag(300, 640, 300, 640, 330, 640, 360);
		assertEquals(visible + 1, AppData.getVisibleSquares().size());
		assertTrue(camera.position.y > y + 30);
	}

	@Test
	public void sliderAndPinchZoom() throws Exception {
		OrthographicCamera camera = Harness.part("camera");
		Slider slider = Harness.part("slider");
		Harness.tap(1244, 120);
		assertTrue(camera.zoom > 10);
		assertEquals(slider.getValue(), camera.zoom, 0.001f);

		mode("moveButton");
		Harness.run(() -> slider.setValue(4));
		// Doubling the finger distance from 200 to 400 px halves the zoom from 4 to 2.
		pinch(200, 400);
		assertEquals(2, camera.zoom, 0.01f);
		assertEquals(2, slider.getValue(), 0.01f);
		pinch(400, 20);
		assertEquals(2, camera.zoom, 0.01f);

		Harness.run(() -> Options.setPinchToZoom(false));
		pinch(200, 400);
		// The option is turned back on before the assert, so a failing assert does not leave pinch
		// zoom off for later tests.
		Harness.run(() -> Options.setPinchToZoom(true));
		assertEquals(2, camera.zoom, 0.01f);
		Harness.run(() -> slider.setValue(1));
	}

	@Test
	public void touchesJustBesideTheCanvasPaintNothing() throws Exception {
		OrthographicCamera camera = Harness.part("camera");
		Slider slider = Harness.part("slider");
		Vector3 position = camera.position.cpy();
		mode("drawButton");
		Harness.run(() -> camera.position.set(640, 360, 0));
		Harness.run(() -> slider.setValue(4));
		int visible = AppData.getVisibleSquares().size();
		// at zoom 4 a square is 18 px wide, so its middle is 9 px from its edge
		int[] left = Harness.screenOf(8, 0), below = Harness.screenOf(0, 12);
		// At zoom 4 this tap is 12 px left of the middle of [8][0], which is 3 px past the
		// canvas's left edge.
		Harness.tap(left[0] - 12, left[1]);
		// Rows rise up the screen, so 13 px below the middle of [0][12] is 4 px under the canvas's
		// bottom edge.
		Harness.tap(below[0], below[1] + 13);
		Harness.drag(20, left[0] - 12, left[1] - 40, left[0] - 12, left[1] - 60, left[0] - 12, left[1] - 80);
		assertEquals(visible, AppData.getVisibleSquares().size());
		Harness.run(() -> slider.setValue(1));
		Harness.run(() -> camera.position.set(position));
	}

	/** Two fingers on a line through the window's middle, spread from one distance to another. */
	private static void pinch(int from, int to) throws Exception {
		// Only finger 1 moves, to 640 - from/2 + to, so the distance goes from the first value to
		// the second: pinch(200, 400) starts with the fingers at 540 and 740 and ends with them at
		// 540 and 940.
		Harness.touch("down", 640 - from / 2, 360, 0);
		Harness.touch("down", 640 + from / 2, 360, 1);
		Harness.touch("drag", 640 - from / 2 + to, 360, 1);
		Harness.touch("up", 640 - from / 2 + to, 360, 1);
		Harness.touch("up", 640 - from / 2, 360, 0);
	}

	@Test
	public void undoKeepsTenSteps() throws Exception {
		mode("drawButton");
		useColour(Color.BLACK);
		// Eleven black taps on [18][5] to [18][15] and one red recolour make twelve steps. Twelve
		// undos take back only ten of them, the red and then [18][15] down to [18][7], so [18][5]
		// and [18][6] stay painted.
		for (int j = 5; j <= 15; j++) {
			Harness.tapSquare(18, j);
		}
		useColour(RED);
		Harness.tapSquare(18, 15);
		for (int press = 0; press < 12; press++) {
			Harness.click((Actor) Harness.part("undoButton"));
			if (press == 0) {
				assertTrue(painted(18, 15, Color.BLACK));
			}
		}
		assertTrue(painted(18, 5, Color.BLACK) && painted(18, 6, Color.BLACK));
		for (int j = 7; j <= 15; j++) {
			assertTrue(empty(18, j));
		}
	}

	@Test
	public void backClosesWindowsOrAsksToExit() throws Exception {
		ColorWindow colorWindow = Harness.part("colorWindow");
		SaveWindow2 menu = Harness.part("saveWindow2");
		Actor exitWindow = Harness.part("exitWindow");

		Harness.click((Actor) Harness.part("colorButton1"));
		// Escape closes the open colour window, then the menu, and with nothing open it brings up
		// the exit prompt; the menu key opens and closes the menu.
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		assertFalse(colorWindow.isVisible());

		Harness.click((Actor) Harness.part("menuButton"));
		assertTrue(menu.isVisible());
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		assertFalse(menu.isVisible());

		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		assertTrue(exitWindow.isVisible());
		Harness.click(Harness.button("No, It's a mistake"));
		assertFalse(exitWindow.isVisible());

		Harness.key(GLFW.GLFW_KEY_MENU);
		assertTrue(menu.isVisible());
		Harness.key(GLFW.GLFW_KEY_MENU);
		assertFalse(menu.isVisible());
	}

	@Test
	public void backClosesTheExitPromptAsNoDoes() throws Exception {
		Actor exitWindow = Harness.part("exitWindow");
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		assertTrue(exitWindow.isVisible());
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		assertFalse(exitWindow.isVisible());
	}
}
