/*
 * Checks two ways the program picks its language. In the first, a Polish default locale makes the
 * menus appear in Polish, and every letter in those menus has a glyph in its font. In the second,
 * a config file forces the language. Each language gets its own class loader, so each pass reads
 * its own copy of the properties singleton. An unsupported value comes back as AUTO.
 */
package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mivedex.pixelDraw.properties.PropertiesManager;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Locale;

public class LanguageTest {

	@Test
	public void autoFollowsThePolishLocaleAndTheFontHasItsLetters() throws Exception {
		// Set before the program starts, because the test expects the AUTO language to follow this
		// locale.
		Locale.setDefault(new Locale("pl", "PL"));
		Harness.start();
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		Harness.click(Harness.button("Nie, to pomy\u0142ka"));
		Harness.click(Harness.field(Harness.program(), "menuButton"));
		// Only looked up, not clicked, so the menu stays open for the glyph check.
		Harness.button("Wyczy\u015b\u0107 rysunek");
		assertEquals("", Harness.run(() -> lettersWithoutGlyph((Group) Harness.menuWindow())));
		Harness.click(Harness.button("Opcje"));
		// The same check runs again after the menu window switches to its options content.
		assertEquals("", Harness.run(() -> lettersWithoutGlyph((Group) Harness.menuWindow())));
	}

	/** The letters of the labels under the group that their font cannot draw. */
	private static String lettersWithoutGlyph(Group group) {
		// Descends into every nested group and checks only labels. Newlines are skipped because
		// they are never drawn as a glyph; for example, a label "ab\nc" whose font lacks 'c' adds
		// just "c".
		StringBuilder missing = new StringBuilder();
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) {
				BitmapFontData font = ((Label) actor).getStyle().font.getData();
				((Label) actor).getText().toString().chars().filter(c -> c != '\n' && font.getGlyph((char) c) == null)
						.forEach(c -> missing.append((char) c));
			} else if (actor instanceof Group) {
				missing.append(lettersWithoutGlyph((Group) actor));
			}
		}
		return missing.toString();
	}

	@Test
	public void configForcesALanguage() throws Exception {
		for (String language : new String[] { "POLISH", "ENGLISH", "GERMAN" }) {
			File root = new File("config-" + language);
			new File(root, "config").mkdirs();
			Files.writeString(new File(root, "config/config.properties").toPath(), "language=" + language + "\n");
			URL classes = PropertiesManager.class.getProtectionDomain().getCodeSource().getLocation();
			// A null parent keeps the class from being found anywhere but these two roots, and
			// root comes first. Reflection is needed because that copy of the class cannot be cast
			// to the one this test sees.
			try (URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL(), classes }, null)) {
				Object manager = loader.loadClass(PropertiesManager.class.getName()).getMethod("getInstance").invoke(null);
				Object read = manager.getClass().getMethod("getLanguageType").invoke(manager);
				// GERMAN is written to the file but expected back as AUTO, while the other two
				// come back unchanged.
				assertEquals(language.equals("GERMAN") ? "AUTO" : language, read.toString());
			}
		}
	}
}
