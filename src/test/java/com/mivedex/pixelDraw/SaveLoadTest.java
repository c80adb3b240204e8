/*
 * Drives the program's save, load, screenshot and folder-picker dialogs and inspects the files
 * they leave in the saves and images folders under the harness home. The program is started once
 * for the class, and most tests first clear the canvas to a known size. The private writeDrawing
 * helper builds .pixel files directly. Its layout is fixed cells for a 256x256 grid, then a
 * background colour, then an optional width and height. With it, the tests cover older files
 * without a size, canvases that are not square, and files that cannot be read.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.Square;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Map;
import javax.imageio.ImageIO;

public class SaveLoadTest {

	/**
	 * Compared with equals, so any square or button with these components matches.
	 */
	private static final Color RED = new Color(1, 0, 0, 1);
	private static final File SAVES = new File(Harness.HOME, "Pixel Draw/saves");

	@BeforeClass
	public static void startProgram() throws Exception {
		Harness.start();
		Harness.dismissHelp();
	}

	private static void saveAs(String name) throws Exception {
		Harness.menu("SAVE/LOAD", "Save to file");
		Harness.click(Harness.find(TextField.class, field -> field.isDescendantOf(Harness.menuWindow())));
		Harness.type(name);
		Harness.click(Harness.button("Save"));
	}

	private static void load(String name) throws Exception {
		Harness.menu("SAVE/LOAD", "Load from file");
		Harness.click(Harness.loadButton(name));
	}

	private static void clearTo(String size) throws Exception {
		Harness.menu("OPTIONS", "Clear drawing");
		Harness.click(Harness.button("Yes"));
		Harness.click(Harness.button(size));
	}

	@Test
	public void roundTripKeepsSquaresBackgroundAndSizeAndOpensAtStart() throws Exception {
		clearTo("8x8");
		Harness.click((Actor) Harness.part("menuButton"));
		Harness.click(Harness.button("OPTIONS"));
		Harness.click(Harness.button("Change background color"));
		ColorWindow background = Harness.part("colorWindow2");
		// Half transparency together with the red swatch gives the background (1, 0, 0, 0.5) that
		// assertDrawing expects.
		Harness.tapSlider(background.transparencySlider, 0.5f);
		Harness.click(Harness.find(TextButton.class, b -> b.getColor().equals(RED)));
		DrawingTest.useColour(Color.BLACK);
		Harness.tapSquare(3, 3);
		DrawingTest.useColour(RED);
		Harness.tapSquare(4, 3);

		saveAs("drawing");
		assertTrue(Harness.shows("File saved"));
		assertTrue(new File(SAVES, "drawing.pixel").exists());
		Harness.click(Harness.button("Ok"));

		// Clearing to a different size first makes the load prove that it restores the saved 8x8
		// size.
		clearTo("32x32");
		load("drawing");
		assertTrue(Harness.shows("File loaded"));
		Harness.click(Harness.button("Ok"));
		assertDrawing();

		clearTo("16x16");
		// The saved file's path is passed at start, and the program opens that drawing at once.
		Harness.restart(new File(SAVES, "drawing.pixel").getPath());
		assertDrawing();
	}

	private static void assertDrawing() throws Exception {
		assertEquals(8, AppData.getSquaresInWidth());
		assertEquals(8, AppData.getSquaresInHeight());
		assertEquals(2, AppData.getVisibleSquares().size());
		Square black = AppData.getSquares()[3][3], red = AppData.getSquares()[4][3];
		assertTrue(black.isVisible() && black.getColor().equals(Color.BLACK));
		assertTrue(red.isVisible() && red.getColor().equals(RED));
		// Two frames pass before the background colour is read back.
		Harness.frames(2);
		assertEquals(new Color(1, 0, 0, 0.5f), Harness.part("backgroundColor"));
	}

	@Test
	public void aMissingFileAtStartKeepsTheLastCanvas() throws Exception {
		clearTo("16x16");
		// The file does not exist, so the 16x16 canvas from before the restart remains.
		Harness.restart(new File(SAVES, "no-such-file.pixel").getPath());
		assertEquals(16, AppData.getSquaresInWidth());
	}

	@Test
	public void namesAreCheckedAndExistingFilesAskToOverwrite() throws Exception {
		saveAs("bad:name");
		assertTrue(Harness.shows("File name is invalid"));
		Harness.click(Harness.button("Ok"));
		// A rejected name writes no file.
		assertEquals(0, SAVES.list((dir, name) -> name.startsWith("bad")).length);
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		saveAs(".hidden");
		assertTrue(Harness.shows("File name is invalid"));
		Harness.click(Harness.button("Ok"));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);

		// The name already ends in ".pixel", so the file is twice.pixel and not twice.pixel.pixel.
		saveAs("twice.pixel");
		Harness.click(Harness.button("Ok"));
		long written = new File(SAVES, "twice.pixel").lastModified();
		// Without the extension the name reaches the same file and so asks about overwriting.
		saveAs("twice");
		assertTrue(Harness.shows("File already exist. Do you want to overwrite it?"));
		Harness.click(Harness.button("No"));
		// After "No" the save dialog is back, and the file keeps its earlier modification time.
		Harness.button("Save");
		assertEquals(written, new File(SAVES, "twice.pixel").lastModified());
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void folderPickerGoesUpAndInAndBackToDefault() throws Exception {
		Harness.menu("SAVE/LOAD", "Save to file");
		assertTrue(Harness.shows("/Pixel Draw/saves"));
		Harness.click(Harness.find(ImageButton.class, b -> b.isDescendantOf(Harness.menuWindow())));
		List<String> folders = Harness.find(List.class, l -> l.isDescendantOf(Harness.menuWindow()));
		// "/..." goes up one folder, and the next item goes into the images folder.
		Harness.tapItem(folders, "/...");
		Harness.tapItem(folders, "Pixel Draw/images");
		Harness.click(Harness.button("Accept"));
		assertTrue(Harness.shows("/Pixel Draw/images"));

		Harness.click(Harness.find(ImageButton.class, b -> b.isDescendantOf(Harness.menuWindow())));
		Harness.tapItem((List<String>) Harness.find(List.class, l -> l.isDescendantOf(Harness.menuWindow())), "/...");
		// Cancel throws away the move up, so the folder stays images.
		Harness.click(Harness.button("Cancel"));
		assertTrue(Harness.shows("/Pixel Draw/images"));

		Harness.click(Harness.find(ImageButton.class, b -> b.isDescendantOf(Harness.menuWindow())));
		// This restores the saves folder whatever folder was chosen before.
		Harness.click(Harness.button("Set path to default"));
		assertTrue(Harness.shows("/Pixel Draw/saves"));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
	}

	/** A .pixel file as the program writes it, with one red cell; without a size it is an old file. */
	private static void writeDrawing(String name, int visibleCell, Color background, int... size) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(new File(SAVES, name + ".pixel").toPath()))) {
			// Cells are always stored for 256 by 256, with index i * 256 + j for square [i][j]. So
			// 256 + 2 is [1][2] and 256 + 6 is [1][6], even on an 8x4 canvas.
			for (int cell = 0; cell < 256 * 256; cell++) {
				out.writeBoolean(cell == visibleCell);
				out.writeInt(Color.rgba8888(RED));
			}
			out.writeInt(Color.rgba8888(background));
			for (int side : size) {
				out.writeInt(side);
			}
		}
	}

	@Test
	public void oldGoneAndUnreadableFiles() throws Exception {
		// No size is written, and the file loads as a 256x256 canvas.
		writeDrawing("old", 256 + 2, Color.WHITE);
		// Plain text is not an object stream, so loading it must fail.
		Files.writeString(new File(SAVES, "broken.pixel").toPath(), "not a drawing");
		Files.writeString(new File(SAVES, "gone.pixel").toPath(), "");

		load("old");
		assertTrue(Harness.shows("File loaded"));
		Harness.click(Harness.button("Ok"));
		assertEquals(256, AppData.getSquaresInWidth());
		assertEquals(256, AppData.getSquaresInHeight());
		assertTrue(AppData.getSquares()[1][2].isVisible());
		assertEquals(1, AppData.getVisibleSquares().size());

		load("broken");
		assertTrue(Harness.shows("An error occured during file loading. Try to load the file again."));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		// A failed load leaves the drawing from "old" as it was.
		assertEquals(1, AppData.getVisibleSquares().size());

		Harness.menu("SAVE/LOAD", "Load from file");
		ImageButton gone = Harness.loadButton("gone");
		// The load list is built while the file still exists; deleting it before the click makes
		// the click find nothing.
		new File(SAVES, "gone.pixel").delete();
		Harness.click(gone);
		assertTrue(Harness.shows("File don't exist"));
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
	}

	@Test
	public void aCanvasWiderThanTallIsSavedWhole() throws Exception {
		// Width 8 and height 4 make a canvas wider than tall, with a half-transparent red
		// background.
		writeDrawing("wide", 256 + 6, new Color(1, 0, 0, 0.5f), 8, 4);
		load("wide");
		Harness.click(Harness.button("Ok"));
		Harness.menu("EXPORT", "Take a screenshot");
		Harness.click(Harness.button("Save"));
		Harness.click(Harness.find(TextField.class, field -> field.isDescendantOf(Harness.menuWindow())));
		Harness.type("wide");
		Harness.click(Harness.button("Save"));
		Harness.click(Harness.button("Ok"));
		// the checkerboard shows through the half-transparent background up to the last column
		int[] corner = Harness.screenOf(0, 7);
		// getRGB gives ARGB, and & 0xffff keeps green and blue. A pure red pixel gives 0 there, so
		// any other value means the checkerboard shows at square [0][7].
		assertTrue((ImageIO.read(new File(Harness.HOME, "Pixel Draw/images/wide.png")).getRGB(corner[0], corner[1]) & 0xffff) != 0);
		saveAs("wide-again");
		Harness.click(Harness.button("Ok"));
		load("wide-again");
		Harness.click(Harness.button("Ok"));
		assertEquals(8, AppData.getSquaresInWidth());
		// Saving again keeps the width and the cell at [1][6].
		assertTrue(AppData.getSquares()[1][6].isVisible());
	}

	@Test
	public void tooLittleFreeSpaceIsToldUnlessTheOptionSaysNotToCheck() throws Exception {
		Harness.recordHandlerCalls(Map.of("freeMemory", 0.1));
		Harness.menu("SAVE/LOAD", "Save to file");
		assertTrue(Harness.shows("There is not enough space on a memory card"));
		// The handler reports 0.1 MB free, against the 0.5 MB the message says a save needs.
		assertTrue(Harness.shows("You have 0.1MB of free memory and you need at least 0.5MB"));
		Harness.click(Harness.button("Ok"));

		Harness.run(() -> Options.setNotCheckFreeMemory(true));
		Harness.menu("SAVE/LOAD", "Save to file");
		// With the check turned off, the save dialog opens even with 0.1 MB free.
		Harness.button("Save");
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		Harness.run(() -> Options.setNotCheckFreeMemory(false));
		// Restores the option and reports plenty of space, so later saves pass the check.
		Harness.recordHandlerCalls(Map.of("freeMemory", 1000.0));
	}
}
