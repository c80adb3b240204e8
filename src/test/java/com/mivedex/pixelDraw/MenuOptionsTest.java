/*
 * Drives one running copy of the program through its menu button and checks what the grid, clear,
 * canvas-size, options and link entries do. The program is started once for the whole class, so a
 * canvas or setting left by one test is what the next test finds. For that reason, tests that need
 * a set canvas build it first, and the grid test ends on the setting it started from. Option
 * changes are checked in the preferences XML file under the harness home folder.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.mivedex.pixelDraw.model.BooleanRef;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.Undo;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

public class MenuOptionsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		Harness.start();
		Harness.dismissHelp();
	}

	/**
	 * Each call opens the menu afresh, since choosing an entry closes it.
	 */
	private static void menu(String button) throws Exception {
		Harness.click((Actor) Harness.part("menuButton"));
		Harness.click(Harness.button(button));
	}

	private static boolean visible(int i, int j) {
		return AppData.getSquares()[i][j].isVisible();
	}

	private static int undoSteps() throws Exception {
		// Undo history has no getter, so the private list is read by reflection and its size
		// counts the steps.
		return ((List<?>) Harness.field((Undo) Harness.part("undo"), "undoList")).size();
	}

	@Test
	public void gridButtonCyclesFullNoneAndPartial() throws Exception {
		BooleanRef grid = Harness.part("grid"), fullGrid = Harness.part("fullGrid");
		Harness.frames(1);
		// The grid starts full, and each entry's label names the state it switches to, so three
		// choices go full, off, partial and back to full.
		assertTrue(grid.getValue() && fullGrid.getValue());
		menu("Turn off the grid");
		assertFalse(grid.getValue() || fullGrid.getValue());
		menu("Turn on the partial grid");
		assertTrue(grid.getValue() && !fullGrid.getValue());
		menu("Turn on the full grid");
		assertTrue(grid.getValue() && fullGrid.getValue());
		// Finding "Turn off the grid" again shows the cycle is back at full; Escape then closes
		// the menu without choosing.
		Harness.click((Actor) Harness.part("menuButton"));
		Harness.button("Turn off the grid");
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
	}

	@Test
	public void clearAsksThenGivesABlankCanvasOfTheChosenSize() throws Exception {
		Harness.tapSquare(15, 15);
		menu("Clear drawing");
		// "No" and then "Cancel" at the size step must both leave the painted square in place.
		Harness.click(Harness.button("No"));
		assertTrue(visible(15, 15));
		menu("Clear drawing");
		Harness.click(Harness.button("Yes"));
		Harness.click(Harness.button("Cancel"));
		assertTrue(visible(15, 15));

		menu("Clear drawing");
		Harness.click(Harness.button("Yes"));
		Harness.click(Harness.button("16x16"));
		assertEquals(16, AppData.getSquaresInWidth());
		assertEquals(16, AppData.getSquares().length);
		assertTrue(AppData.getVisibleSquares().isEmpty() && !visible(15, 15));
		// Clearing also empties the undo history.
		assertEquals(0, undoSteps());
		OrthographicCamera camera = Harness.part("camera");
		// The camera is centred on the new canvas: 16 squares of 72 units make it 1152 wide, so
		// the middle is 576, with a tolerance of 1.
		assertEquals(8 * 72, camera.position.x, 1);
		assertEquals(8 * 72, camera.position.y, 1);

		menu("Clear drawing");
		Harness.click(Harness.button("Yes"));
		// The keep-size button puts the current size in its label.
		Harness.click(Harness.button("Keep current size [16x16]"));
		assertEquals(16, AppData.getSquaresInWidth());
		// Leaves a 32x32 canvas behind for the tests that follow.
		menu("Clear drawing");
		Harness.click(Harness.button("Yes"));
		Harness.click(Harness.button("32x32"));
	}

	@Test
	public void canvasSizeGrowsAtOnceAndShrinksAfterAsking() throws Exception {
		menu("Clear drawing");
		Harness.click(Harness.button("Yes"));
		// Starts from a known 32x32 canvas, whatever earlier tests left.
		Harness.click(Harness.button("32x32"));
		Harness.tapSquare(16, 16);
		menu("Change canvas size");
		Harness.click(Harness.button("64x64"));
		assertEquals(64, AppData.getSquaresInHeight());
		// Growing keeps the drawing centred: the square moves by (64 - 32) / 2 = 16, from [16][16]
		// to [32][32]. It happens without asking and clears undo.
		assertTrue(visible(32, 32) && !visible(16, 16));
		assertEquals(1, AppData.getVisibleSquares().size());
		assertEquals(0, undoSteps());

		menu("Change canvas size");
		Harness.click(Harness.button("16x16"));
		// Shrinking asks first, and the question names both sizes.
		Harness.find(Label.class, l -> l.getText().toString().equals("64x64 to 16x16"));
		Harness.click(Harness.button("No"));
		assertEquals(64, AppData.getSquaresInWidth());
		assertTrue(visible(32, 32));

		menu("Change canvas size");
		Harness.click(Harness.button("16x16"));
		Harness.click(Harness.button("Yes"));
		assertEquals(16, AppData.getSquaresInWidth());
		// Shrinking also keeps the drawing centred: (64 - 16) / 2 = 24, so [32][32] becomes [8][8]
		// and the square survives the crop.
		assertTrue(visible(8, 8));
		assertEquals(1, AppData.getVisibleSquares().size());
	}

	@Test
	public void optionsShowAndStoreEachSetting() throws Exception {
		menu("Options");
		CheckBox pinch = Harness.find(CheckBox.class, c -> c.getText().toString().equals("Pinch-To-Zoom"));
		assertTrue(pinch.isChecked());
		// Default values: pinch-to-zoom on, the "Start app" option off.
		assertFalse(Harness.find(CheckBox.class, c -> c.getText().toString().startsWith("Start app")).isChecked());
		Harness.click(pinch);
		// A click stores the new value at once, with no separate save step.
		assertEquals("false", storedOptions().getProperty("pinchToZoom"));

		Harness.click(Harness.find(CheckBox.class, c -> c.getText().toString().equals("Set own grid outside color")));
		assertEquals("true", storedOptions().getProperty("staticGridOutsideColor"));
		// The options show only one select box, so the first match is the outside-colour list.
		SelectBox<?> colours = Harness.find(SelectBox.class, s -> true);
		Harness.click(colours);
		com.badlogic.gdx.scenes.scene2d.ui.List<?> list = colours.getScrollPane().getList();
		// List items stack from the top while y grows upward, so height minus 2.5 item heights is
		// the middle of the third row, which holds red.
		Vector2 red = Harness.run(() -> list.getStage().stageToScreenCoordinates(list.localToStageCoordinates(
				new Vector2(list.getWidth() / 2, list.getHeight() - 2.5f * list.getItemHeight()))));
		Harness.tap(red.x, red.y);
		assertEquals(Integer.toString(Color.rgba8888(Color.RED)), storedOptions().getProperty("gridOutsideColor"));

		Thread.sleep(300); // the list fades out first
		Harness.click(colours);
		Vector2 white = Harness.run(() -> list.getStage().stageToScreenCoordinates(list.localToStageCoordinates(
				new Vector2(list.getWidth() / 2, list.getHeight() - 6.5f * list.getItemHeight()))));
		Harness.tap(white.x, white.y);
		// read back as at a next start, when the colour in memory is still the default
		Field outside = Options.class.getDeclaredField("gridOutsideColor");
		outside.setAccessible(true);
		// Setting the static field to blue first means white can only come from what was stored.
		outside.set(null, Color.BLUE);
		Harness.run(Options::loadOptions);
		assertEquals(Color.WHITE, Options.getGridOutsideColor());
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		// Escape closes the options and the whole menu window with them.
		assertFalse(((SaveWindow2) Harness.part("saveWindow2")).isVisible());
	}

	private static Properties storedOptions() throws Exception {
		Properties properties = new Properties();
		// Options are kept as an XML properties file, so loadFromXML rather than load is used.
		try (FileInputStream in = new FileInputStream(new File(Harness.HOME, ".prefs/Options"))) {
			properties.loadFromXML(in);
		}
		return properties;
	}

	@Test
	public void linksGoToTheHandlerAndCreditsShow() throws Exception {
		// The returned list fills with one string per handler call, naming the method and its
		// arguments.
		List<String> calls = Harness.recordHandlerCalls();
		SaveWindow2 menu = Harness.part("saveWindow2");
		menu("Facebook profile");
		// Following a link also closes the menu window.
		assertFalse(menu.isVisible());
		assertTrue(calls.contains("openURL[https://social.example/app-page]"));
		menu("Google Play profile");
		assertFalse(menu.isVisible());
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("openMarketApp")));

		menu("Special thanks");
		Harness.find(Label.class, l -> l.getText().toString().contains("Material Design icons"));
		Harness.click(Harness.button("Ok"));
		assertFalse(menu.isVisible());
	}
}
