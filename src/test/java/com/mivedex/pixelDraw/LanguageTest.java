package com.mivedex.pixelDraw;

import static org.junit.Assert.assertEquals;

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
	public void autoFollowsThePolishLocale() throws Exception {
		Locale.setDefault(new Locale("pl", "PL"));
		Harness.start();
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		Harness.key(GLFW.GLFW_KEY_ESCAPE);
		Harness.click(Harness.button("Nie, to pomy\u0142ka"));
		Harness.click(Harness.field(Harness.program(), "menuButton"));
		Harness.button("Wyczy\u015b\u0107 rysunek");
	}

	@Test
	public void configForcesALanguage() throws Exception {
		for (String language : new String[] { "POLISH", "ENGLISH", "GERMAN" }) {
			File root = new File("config-" + language);
			new File(root, "config").mkdirs();
			Files.writeString(new File(root, "config/config.properties").toPath(), "language=" + language + "\n");
			URL classes = PropertiesManager.class.getProtectionDomain().getCodeSource().getLocation();
			try (URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL(), classes }, null)) {
				Object manager = loader.loadClass(PropertiesManager.class.getName()).getMethod("getInstance").invoke(null);
				Object read = manager.getClass().getMethod("getLanguageType").invoke(manager);
				assertEquals(language.equals("GERMAN") ? "AUTO" : language, read.toString());
			}
		}
	}
}
