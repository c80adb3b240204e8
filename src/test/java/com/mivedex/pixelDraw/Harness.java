package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.math.Vector2;
import com.mivedex.pixelDraw.desktop.DesktopLauncher;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Starts the real program (DesktopLauncher.main) once per test JVM, with its own user.home under
 * target/, and drives it through Gdx.input's input processor on the render thread.
 */
public final class Harness {

	public static final File HOME = new File("home").getAbsoluteFile();

	private Harness() {
	}

	/** Empties the home and working data folders and starts the program with these arguments. */
	public static void start(String... args) throws Exception {
		delete(HOME.toPath());
		delete(new File("data").toPath());
		HOME.mkdirs();
		System.setProperty("user.home", HOME.getPath());
		startKeepingFiles(args);
	}

	/** Starts the program over whatever files earlier runs left. */
	public static void startKeepingFiles(String... args) throws Exception {
		System.setProperty("user.home", HOME.getPath());
		Thread thread = new Thread(() -> DesktopLauncher.main(args), "program");
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (Gdx.app == null || Gdx.input == null || Gdx.input.getInputProcessor() == null) {
			if (System.currentTimeMillis() > end || !thread.isAlive()) {
				throw new IllegalStateException("the program did not start");
			}
			Thread.sleep(50);
		}
		frames(2);
	}

	/** Runs the call on the render thread and returns its result. */
	public static <T> T run(Callable<T> call) throws Exception {
		CompletableFuture<T> future = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				future.complete(call.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		return future.get(30, TimeUnit.SECONDS);
	}

	public static void run(Runnable runnable) throws Exception {
		run(() -> {
			runnable.run();
			return null;
		});
	}

	/** Lets the program render this many frames. */
	public static void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			run(() -> null);
		}
	}

	/** A tap at screen coordinates (y from the top), as the input processor gets it. */
	public static void tap(float x, float y) throws Exception {
		run(() -> {
			Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
		});
		frames(1);
	}

	/** Dismisses the first-run help with two taps far apart in time. */
	public static void dismissHelp() throws Exception {
		tap(640, 360);
		Thread.sleep(600);
		tap(640, 360);
	}

	/** Taps the middle of the actor. */
	public static void click(Actor actor) throws Exception {
		Vector2 point = run(() -> actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		tap(point.x, point.y);
	}

	/** The visible text button with this label anywhere on the stage. */
	public static TextButton button(String text) throws Exception {
		return run(() -> {
			TextButton found = find(((Stage) field(program(), "stage")).getRoot(), text);
			if (found == null) {
				throw new AssertionError("no visible button " + text);
			}
			return found;
		});
	}

	private static TextButton find(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible()) {
				continue;
			}
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				return (TextButton) actor;
			}
			if (actor instanceof Group) {
				TextButton found = find((Group) actor, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static UiTest program() {
		return (UiTest) Gdx.app.getApplicationListener();
	}

	/** A private field of the object, read as the program holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static void delete(Path path) throws Exception {
		if (Files.exists(path)) {
			try (Stream<Path> paths = Files.walk(path)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
