/*
 * Checks image files on the running program: exporting the canvas to PNG at a chosen size, upright
 * or flipped, refusing invalid names and asking before overwriting, sending or sharing a PNG
 * through the platform handler, saving a screenshot, and importing PNGs into a canvas that is
 * sized, centred or cropped to fit. A recording proxy stands in front of the handler, so the share
 * requests can be checked. Each test starts from a fresh 8 x 8 drawing.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class ExportTest {

	/**
	 * Packed ARGB ints, as BufferedImage.getRGB returns them; an alpha byte of 0 means
	 * transparent.
	 */
	private static final int RED = 0xffff0000, BLACK = 0xff000000;
	private static final File IMAGES = new File(Harness.HOME, "Pixel Draw/images");
	private static final File TEMP = new File(Harness.HOME, "Pixel Draw/temp/temp");
	/**
	 * Filled by the proxy that Harness puts in front of the menu's handler, and replaced after
	 * each restart, because the new program has a new menu.
	 */
	private static List<String> calls;

	@BeforeClass
	public static void startProgram() throws Exception {
		Harness.start();
		Harness.dismissHelp();
		// isNetAvailable is answered true whatever the machine's network, while share calls are
		// only noted.
		calls = Harness.recordHandlerCalls(Map.of("isNetAvailable", true));
	}

	/** An 8 x 8 drawing: a black square at [0][0], a red one at [1][2], on transparent white. */
	@Before
	public void drawing() throws Exception {
		// A menu that an earlier test left open is closed with Escape before the steps below open
		// it again.
		if (((SaveWindow2) Harness.field(Harness.program(), "saveWindow2")).isVisible()) {
			Harness.key(GLFW.GLFW_KEY_ESCAPE);
		}
		Harness.menu("OPTIONS", "Clear drawing");
		Harness.click(Harness.button("Yes"));
		Harness.click(Harness.button("8x8"));
		DrawingTest.useColour(Color.BLACK);
		Harness.tapSquare(0, 0);
		DrawingTest.useColour(new Color(1, 0, 0, 1));
		Harness.tapSquare(1, 2);
	}

	private static void typeName(String name) throws Exception {
		Harness.click(Harness.find(TextField.class, field -> field.isDescendantOf(Harness.menuWindow())));
		Harness.type(name);
	}

	private static void export(float sizeFraction, boolean flip, String name) throws Exception {
		Harness.menu("EXPORT", "Export to image");
		Slider size = Harness.find(Slider.class, slider -> slider.isDescendantOf(Harness.menuWindow()));
		Harness.tapSlider(size, sizeFraction);
		if (flip) {
			Harness.click(Harness.find(CheckBox.class, box -> box.getText().toString().equals("Flip Image")));
		}
		// The first Save opens the file browser at /Pixel Draw/images; the second, after the name
		// is typed, writes the file.
		Harness.click(Harness.button("Save"));
		assertTrue(Harness.shows("/Pixel Draw/images"));
		typeName(name);
		Harness.click(Harness.button("Save"));
	}

	@Test
	public void exportWritesTheCanvasUprightOrFlippedAtTheChosenSize() throws Exception {
		// A third of the size slider gives 32 px for 8 squares, 4 px each. Unflipped, row 0 is at
		// the bottom, so [0][0] fills x 0 to 3 and y 28 to 31, and [1][2] fills x 8 to 11 and y 24
		// to 27.
		export(1 / 3f, false, "big");
		assertTrue(Harness.shows("Image was saved"));
		Harness.click(Harness.button("Ok"));
		BufferedImage image = ImageIO.read(new File(IMAGES, "big.png"));
		assertEquals(32, image.getWidth());
		assertEquals(32, image.getHeight());
		assertEquals(BLACK, image.getRGB(0, 31));
		assertEquals(BLACK, image.getRGB(3, 28));
		assertEquals(RED, image.getRGB(8, 27));
		assertEquals(0, image.getRGB(12, 27) >>> 24);
		assertEquals(0, image.getRGB(0, 0) >>> 24);

		// With the slider at its left end there is one pixel per square, and a name that already
		// ends in .png is saved as small.png, not small.png.png.
		export(0, true, "small.png");
		Harness.click(Harness.button("Ok"));
		image = ImageIO.read(new File(IMAGES, "small.png"));
		assertEquals(8, image.getWidth());
		assertEquals(BLACK, image.getRGB(0, 0));
		assertEquals(RED, image.getRGB(1, 2));

		// An existing name brings up the overwrite question; No leaves the browser's Save button
		// showing, and Escape then closes it.
		export(0, false, "small");
		assertTrue(Harness.shows("File already exist. Do you want to overwrite it?"));
		Harness.click(Harness.button("No"));
		Harness.button("Save");
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		// A name containing * is refused, and no file is written.
		export(0, false, "a*b");
		assertTrue(Harness.shows("File name is invalid"));
		Harness.click(Harness.button("Ok"));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		assertFalse(new File(IMAGES, "a*b.png").exists());
	}

	/** Sends from the export or screenshot screen and checks what reached the handler. */
	private static void send(String screen, String button, String name, String target, int width) throws Exception {
		Harness.menu("EXPORT", screen);
		Harness.click(Harness.button(button));
		typeName(name);
		Harness.click(Harness.button(button));
		Harness.frames(2);
		// Arrays.toString of the handler's arguments gives the target and the PNG's path under
		// temp/temp.
		assertTrue(calls.contains("share[" + target + ", /Pixel Draw/temp/temp/" + name + ".png]"));
		// The export here keeps one pixel per square, so it is 8 px wide, while the screenshot is
		// the whole 1280 px window.
		assertEquals(width, ImageIO.read(new File(TEMP, name + ".png")).getWidth());
		Harness.click(Harness.button("Ok"));
	}

	@Test
	public void sendAndShareHandThePngToTheHandlerAndTempIsEmptiedAtStart() throws Exception {
		send("Export to image", "Send by gmail", "mail", "gmail", 8);
		send("Take a screenshot", "Share on Facebook", "shot", "facebook", 1280);

		Harness.restart();
		calls = Harness.recordHandlerCalls(Map.of("isNetAvailable", true));
		// A restart removes the temp folder that the sends left behind.
		assertFalse(TEMP.exists());
	}

	@Test
	public void gmailSendAfterAShareGoesToGmail() throws Exception {
		send("Export to image", "Share on Facebook", "shared", "facebook", 8);
		send("Export to image", "Send by gmail", "mailed", "gmail", 8);
	}

	@Test
	public void anInvalidNameToSendShowsOnlyTheError() throws Exception {
		Harness.menu("EXPORT", "Export to image");
		Harness.click(Harness.button("Share on Facebook"));
		typeName("a*b");
		Harness.click(Harness.button("Share on Facebook"));
		assertTrue(Harness.shows("File name is invalid"));
		Harness.click(Harness.button("Ok"));
		// After Ok the Share button is only waited for, which shows that the send screen is still
		// open; a valid send made afterwards still reaches the handler.
		Harness.button("Share on Facebook");
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		send("Export to image", "Send by gmail", "after", "gmail", 8);
	}

	@Test
	public void screenshotSavesTheWindowUpright() throws Exception {
		Harness.menu("EXPORT", "Take a screenshot");
		Harness.click(Harness.button("Save"));
		typeName("screen");
		Harness.click(Harness.button("Save"));
		assertTrue(Harness.shows("Screenshot saved"));
		Harness.click(Harness.button("Ok"));
		BufferedImage image = ImageIO.read(new File(IMAGES, "screen.png"));
		assertEquals(1280, image.getWidth());
		assertEquals(720, image.getHeight());
		// Square middles in screen coordinates, with y from the top, match the image's pixels, so
		// the screenshot is not upside down.
		int[] red = Harness.screenOf(1, 2), black = Harness.screenOf(0, 0);
		assertEquals(RED, image.getRGB(red[0], red[1]));
		assertEquals(BLACK, image.getRGB(black[0], black[1]));
	}

	private static void importImage(String name, BufferedImage image, String format) throws Exception {
		// The PNG is written into the home folder, where the import list shows it by its name
		// without .png.
		ImageIO.write(image, format, new File(Harness.HOME, name + ".png"));
		Harness.menu("EXPORT", "Import .png image");
		Harness.click(Harness.loadButton(name));
	}

	@Test
	public void importCentresSmallImagesAndCropsLargeOnes() throws Exception {
		BufferedImage small = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		small.setRGB(0, 0, RED);
		small.setRGB(39, 29, 0x800000ff);
		// The 40 x 30 image goes onto a 64 canvas, offset (64-40)/2 = 12 columns and (64-30)/2 =
		// 17 rows. Image rows run down and canvas rows run up, so pixel (0, 0) lands on
		// [17+29][12] = [46][12] and pixel (39, 29) on [17][51].
		importImage("small40x30", small, "png");
		assertEquals(64, AppData.getSquaresInWidth());
		assertEquals(2, AppData.getVisibleSquares().size());
		assertEquals(new Color(1, 0, 0, 1), AppData.getSquares()[46][12].getColor());
		assertTrue(AppData.getSquares()[17][51].isVisible());
		Harness.frames(2);
		assertEquals(new Color(1, 1, 1, 0), Harness.field(Harness.program(), "backgroundColor"));

		BufferedImage large = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
		large.setRGB(22, 22, RED);
		large.setRGB(277, 277, BLACK);
		large.setRGB(10, 10, BLACK);
		// 300 px is cropped to 256 by dropping 22 px on each side: (22, 22) lands on [255][0],
		// (277, 277) on [0][255], and (10, 10) falls outside.
		importImage("large300", large, "png");
		assertEquals(256, AppData.getSquaresInHeight());
		assertEquals(2, AppData.getVisibleSquares().size());
		assertTrue(AppData.getSquares()[255][0].isVisible());
		assertTrue(AppData.getSquares()[0][255].isVisible());

		BufferedImage opaque = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		opaque.setRGB(0, 0, RED);
		// An RGB image has no alpha, so all 64 pixels are opaque, and the pixels that were not set
		// come in black.
		importImage("rgb8", opaque, "png");
		assertEquals(8, AppData.getSquaresInWidth());
		assertEquals(64, AppData.getVisibleSquares().size());
		assertEquals(new Color(1, 0, 0, 1), AppData.getSquares()[7][0].getColor());
		assertEquals(Color.BLACK, AppData.getSquares()[7][1].getColor());
	}

	@Test
	public void importCentresAnImageAsWideAsTheCanvas() throws Exception {
		BufferedImage wide = new BufferedImage(64, 40, BufferedImage.TYPE_INT_ARGB);
		wide.setRGB(0, 0, RED);
		wide.setRGB(63, 39, BLACK);
		// A width of 64 needs no column offset, and rows are offset (64-40)/2 = 12, so (0, 0)
		// lands on [12+39][0] = [51][0] and (63, 39) on [12][63].
		importImage("wide64x40", wide, "png");
		assertEquals(64, AppData.getSquaresInWidth());
		assertEquals(2, AppData.getVisibleSquares().size());
		assertEquals(new Color(1, 0, 0, 1), AppData.getSquares()[51][0].getColor());
		assertTrue(AppData.getSquares()[12][63].isVisible());

		BufferedImage wider = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
		wider.setRGB(22, 0, RED);
		wider.setRGB(277, 99, BLACK);
		wider.setRGB(21, 50, BLACK);
		// Columns are cropped from 22 and rows offset (256-100)/2 = 78: (22, 0) lands on
		// [78+99][0] = [177][0], (277, 99) on [78][255], and (21, 50) is cut off.
		importImage("wide300x100", wider, "png");
		assertEquals(256, AppData.getSquaresInWidth());
		assertEquals(2, AppData.getVisibleSquares().size());
		assertEquals(new Color(1, 0, 0, 1), AppData.getSquares()[177][0].getColor());
		assertTrue(AppData.getSquares()[78][255].isVisible());
	}

	@Test
	public void tooSmallAndNotPngImagesAreRefused() throws Exception {
		// A 1 x 5 image is refused as too small, and a JPEG saved under a .png name is refused as
		// well.
		importImage("tiny", new BufferedImage(1, 5, BufferedImage.TYPE_INT_ARGB), "png");
		assertTrue(Harness.shows("This image is too small"));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		importImage("photo", new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg");
		assertTrue(Harness.shows("Bad News :/"));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
	}
}
