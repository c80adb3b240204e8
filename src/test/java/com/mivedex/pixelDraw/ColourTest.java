/*
 * Drives the running program through Harness to check how colours are chosen: palette buttons, the
 * transparency slider, the hex and RGB fields of the User Color window, the saved user colour
 * lists and the background picker. All tests share one program, so each puts back what it changes,
 * and restarts are used to check what was written to disk.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mivedex.pixelDraw.model.Options;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.List;

public class ColourTest {

	private static final Color RED = new Color(1, 0, 0, 1);
	private static final Color ORANGE = Color.valueOf("ff8000ff");
	private static final Color USER = Color.valueOf("123456ff");

	@BeforeClass
	public static void startProgram() throws Exception {
		// start wipes the home and data folders, so the first-run help is up and blocks the
		// buttons until it is dismissed.
		Harness.start();
		Harness.dismissHelp();
	}

	private static TextButton colourButton(Color colour) throws Exception {
		// Palette buttons differ only by their tint, so the first visible button of exactly this
		// colour is taken; find fails after five seconds if there is none.
		return Harness.find(TextButton.class, b -> b.getColor().equals(colour));
	}

	/** The Add button of the User Color window, beside the one that opens it. */
	private static TextButton addIn(ColorWindow colorWindow) throws Exception {
		// Harness.button would return the first visible Add in stage order, which can be the
		// button that opens the window rather than this one.
		return Harness.find(TextButton.class,
				b -> b.getText().toString().equals("Add") && b.isDescendantOf(colorWindow.getUserWindow()));
	}

	@Test
	public void paletteAndTransparencySetTheDrawingColour() throws Exception {
		ColorWindow colorWindow = Harness.part("colorWindow");
		Actor colorButton = Harness.part("colorButton1");
		Color foreground = Harness.part("foregroundColor");
		// foreground is the program's own Color and is changed in place, so its starting value is
		// copied to compare with later.
		Color before = new Color(foreground);
		// Painted in the old colour first, so the check below shows that a later colour change
		// leaves squares already drawn alone.
		Harness.tapSquare(10, 10);

		Harness.click(colorButton);
		Harness.click(colourButton(RED));
		assertFalse(colorWindow.isVisible());
		assertEquals(RED, foreground);
		assertEquals(RED, colorButton.getColor());
		Harness.tapSquare(10, 11);
		assertEquals(RED, AppData.getSquares()[10][11].getColor());
		assertEquals(before, AppData.getSquares()[10][10].getColor());

		Harness.click(colorButton);
		Harness.click(colourButton(Color.BLACK));
		// After black is picked, the colour button takes the MY_GRAY tint instead of black.
		assertEquals(Harness.part("MY_GRAY"), colorButton.getColor());

		Harness.click(colorButton);
		Harness.tapSlider(colorWindow.transparencySlider, 0.3f);
		// The slider at 0.3 of its range gives alpha 1 - 0.3 = 0.7 and the label 30.0%.
		assertEquals(0.7f, foreground.a, 0.001f);
		assertEquals("Transparency 30.0%", ((Label) Harness.field(colorWindow, "transparencyL")).getText().toString());
		// Sets the transparency back to 0 and picks opaque black, which also closes the window, so
		// later tests start from the usual colour.
		Harness.tapSlider(colorWindow.transparencySlider, 0);
		Harness.click(colourButton(Color.BLACK));
	}

	@Test
	public void userColoursAreTypedAddedPickedAndRemoved() throws Exception {
		ColorWindow colorWindow = Harness.part("colorWindow");
		Slider red = Harness.field(colorWindow, "rS"), green = Harness.field(colorWindow, "gS"), blue = Harness.field(colorWindow, "bS");
		Harness.click((Actor) Harness.part("colorButton1"));
		Harness.click(Harness.button("Add"));
		assertTrue(colorWindow.getUserWindow().isVisible());
		Harness.click((Actor) Harness.field(colorWindow, "hF"));
		// Hex ff8000 splits into 255, 128 and 0 on the three sliders.
		Harness.type("ff8000");
		assertEquals(255, red.getValue(), 0);
		assertEquals(128, green.getValue(), 0);
		assertEquals(0, blue.getValue(), 0);
		Harness.click((Actor) Harness.field(colorWindow, "gF"));
		Harness.type("x");
		Harness.click((Actor) Harness.field(colorWindow, "rF"));
		Harness.type("259");
		// A letter typed into the green field leaves green at 128, and typing 259 into the red
		// field leaves red at 25.
		assertEquals(128, green.getValue(), 0);
		assertEquals(25, red.getValue(), 0);
		Harness.click((Actor) Harness.field(colorWindow, "gF"));
		Harness.type("X");
		Harness.tapSlider(blue, 1);
		assertEquals(255, blue.getValue(), 0);
		Harness.click(Harness.button("Cancel"));
		assertFalse(colorWindow.getUserWindow().isVisible());

		Harness.click(Harness.button("Add"));
		Harness.click((Actor) Harness.field(colorWindow, "hF"));
		Harness.type("123456");
		Harness.click(addIn(colorWindow));
		// Adding stores the list in the working data folder, which start wipes and restart keeps.
		assertTrue(new File("data/userColorsSave.dat").exists());

		Harness.restart();
		colorWindow = Harness.part("colorWindow");
		Harness.click((Actor) Harness.part("colorButton1"));
		Harness.click(colourButton(USER));
		assertEquals(USER, Harness.part("foregroundColor"));

		Harness.click((Actor) Harness.part("colorButton1"));
		// A 1.6 s press on a user colour removes it, and removing the only one deletes the file.
		Harness.press(colourButton(USER), 1600);
		assertFalse(((List<?>) Harness.field(colorWindow, "userColorList")).contains(USER));
		assertFalse(new File("data/userColorsSave.dat").exists());
		colorWindow.setVisible(false);
	}

	@Test
	public void backgroundPickerAndLastColoursAtStart() throws Exception {
		Harness.run(() -> Options.setRememberLastEndColors(true));
		Harness.click((Actor) Harness.part("menuButton"));
		Harness.click(Harness.button("Change background color"));
		ColorWindow background = Harness.part("colorWindow2");
		assertTrue(background.isVisible());
		Harness.tapSlider(background.transparencySlider, 0);
		Harness.click(colourButton(RED));
		Harness.frames(2);
		assertEquals(RED, Harness.part("backgroundColor"));

		Harness.click((Actor) Harness.part("menuButton"));
		Harness.click(Harness.button("Change background color"));
		Harness.click(Harness.button("Add"));
		Harness.click(addIn(background));
		assertTrue(new File("data/userBackgroundColorsSave.dat").exists());
		background.setVisible(false);

		// ORANGE is the last foreground colour before the restart, so the restore of both colours
		// can be seen.
		DrawingTest.useColour(ORANGE);
		Harness.restart();
		assertEquals(RED, Harness.part("backgroundColor"));
		assertEquals(ORANGE, Harness.part("foregroundColor"));

		Harness.run(() -> Options.setRememberLastEndColors(false));
		Harness.restart();
		// With the option off, a restart brings back transparent white and black.
		assertEquals(new Color(1, 1, 1, 0), Harness.part("backgroundColor"));
		assertEquals(Color.BLACK, Harness.part("foregroundColor"));
	}
}
