package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.mivedex.pixelDraw.desktop.DesktopLauncher;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Starts the real program (DesktopLauncher.main) once per test JVM, with its own user.home under
 * target/, and drives it through Gdx.input's input processor on the render thread.
 */
public final class Harness {

	public static final File HOME = new File("home").getAbsoluteFile();

	private static Thread thread;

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
		// a busy X server now and then refuses the window's connection: the start is tried again
		for (int tries = 1; !started(args); tries++) {
			if (tries == 3) {
				throw new IllegalStateException("the program did not start");
			}
			Thread.sleep(1000);
		}
		frames(2);
	}

	private static boolean started(String... args) throws Exception {
		thread = new Thread(() -> DesktopLauncher.main(args), "program");
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (Gdx.app == null || Gdx.input == null || Gdx.input.getInputProcessor() == null) {
			if (System.currentTimeMillis() > end || !thread.isAlive()) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/** Ends the program as the window's close does, and starts it again over its files. */
	public static void restart(String... args) throws Exception {
		Gdx.app.exit();
		thread.join(30000);
		Gdx.app = null;
		Gdx.input = null;
		startKeepingFiles(args);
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

	/** A touch event with the time it happens, queued as the window queues it for the next frame. */
	public static void touch(String type, int x, int y, int pointer) throws Exception {
		queue(type, x, y, pointer);
		frames(2);
	}

	private static void queue(String type, int x, int y, int pointer) throws Exception {
		InputEventQueue queue = field(Gdx.input, "eventQueue");
		long time = TimeUtils.nanoTime();
		if (type.equals("down")) {
			queue.touchDown(x, y, pointer, 0, time);
		} else if (type.equals("drag")) {
			queue.touchDragged(x, y, pointer, time);
		} else {
			queue.touchUp(x, y, pointer, 0, time);
		}
	}

	/** A tap at screen coordinates (y from the top). */
	public static void tap(float x, float y) throws Exception {
		touch("down", (int) x, (int) y, 0);
		touch("up", (int) x, (int) y, 0);
	}

	/** A drag through the points (x, y pairs), pausing between them. */
	public static void drag(int pauseMillis, int... points) throws Exception {
		touch("down", points[0], points[1], 0);
		for (int i = 2; i < points.length - 2; i += 2) {
			Thread.sleep(pauseMillis);
			touch("drag", points[i], points[i + 1], 0);
		}
		// the finger lifts as it reaches the last point, as in a fling
		Thread.sleep(pauseMillis);
		queue("drag", points[points.length - 2], points[points.length - 1], 0);
		touch("up", points[points.length - 2], points[points.length - 1], 0);
	}

	/** Types the text into the focused widget, one key at a time. */
	public static void type(String text) throws Exception {
		InputEventQueue queue = field(Gdx.input, "eventQueue");
		for (char character : text.toCharArray()) {
			queue.keyTyped(character, TimeUtils.nanoTime());
			frames(2);
		}
	}

	/** Taps a horizontal slider where its knob stands at this fraction of the range. */
	public static void tapSlider(Slider slider, float fraction) throws Exception {
		Vector2 point = run(() -> {
			float knob = slider.getStyle().knob.getMinWidth();
			Vector2 local = new Vector2(knob / 2 + fraction * (slider.getWidth() - knob), slider.getHeight() / 2);
			return slider.getStage().stageToScreenCoordinates(slider.localToStageCoordinates(local));
		});
		tap(point.x, point.y);
	}

	/** Slides a finger from (x, y) by (dx, dy) and lifts it once still, as one scrolls a list. */
	public static void swipe(int x, int y, int dx, int dy) throws Exception {
		touch("down", x, y, 0);
		for (int step = 1; step <= 10; step++) {
			Thread.sleep(30);
			touch("drag", x + dx * step / 10, y + dy * step / 10, 0);
		}
		Thread.sleep(200);
		touch("up", x + dx, y + dy, 0);
		frames(30);
	}

	/** Holds the key down for a frame, through the window's key callback, then lets it go. */
	public static void key(int glfwKey) throws Exception {
		Thread.sleep(150);
		keyCallback(glfwKey, GLFW.GLFW_PRESS);
		frames(2);
		keyCallback(glfwKey, GLFW.GLFW_RELEASE);
		frames(2);
	}

	private static void keyCallback(int glfwKey, int action) throws Exception {
		long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
		Method callback = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class,
				int.class, int.class);
		callback.setAccessible(true);
		run(() -> callback.invoke(Gdx.input, window, glfwKey, 0, action, 0));
	}

	/** Where the middle of canvas square [i][j] is on the screen now (y from the top). */
	public static int[] screenOf(int i, int j) throws Exception {
		OrthographicCamera camera = field(program(), "camera");
		float size = AppData.getSquares()[i][j].getWidth();
		float x = Gdx.graphics.getWidth() / 2f + (j * size + size / 2 - camera.position.x) / camera.zoom;
		float y = Gdx.graphics.getHeight() / 2f - (i * size + size / 2 - camera.position.y) / camera.zoom;
		return new int[] { Math.round(x), Math.round(y) };
	}

	public static void tapSquare(int i, int j) throws Exception {
		int[] point = screenOf(i, j);
		tap(point[0], point[1]);
	}

	/** Dismisses the first-run help with two taps far apart in time. */
	public static void dismissHelp() throws Exception {
		tap(640, 360);
		Thread.sleep(600);
		tap(640, 360);
	}

	/** Taps the middle of the actor. */
	public static void click(Actor actor) throws Exception {
		press(actor, 0);
	}

	/** Holds a finger on the middle of the actor for this long. */
	public static void press(Actor actor, long millis) throws Exception {
		Vector2 point = screenMiddle(actor);
		// an actor scrolled out of the window is first slid into it
		for (int tries = 0; tries < 3 && (point.y < 10 || point.y > Gdx.graphics.getHeight() - 10); tries++) {
			swipe(800, 360, 0, point.y < 10 ? 300 : -300);
			point = screenMiddle(actor);
		}
		touch("down", (int) point.x, (int) point.y, 0);
		Thread.sleep(millis);
		touch("up", (int) point.x, (int) point.y, 0);
	}

	private static Vector2 screenMiddle(Actor actor) throws Exception {
		return run(() -> actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
	}

	/** The visible text button with this label anywhere on the stage. */
	public static TextButton button(String text) throws Exception {
		return find(TextButton.class, b -> b.getText().toString().equals(text));
	}

	/** The first visible actor of the type on the stage that the test accepts. */
	public static <T extends Actor> T find(Class<T> type, Predicate<T> test) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			T found = run(() -> find(((Stage) field(program(), "stage")).getRoot(), type, test));
			if (found != null) {
				return found;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no such visible " + type.getSimpleName());
			}
			Thread.sleep(100);
		}
	}

	/** Whether a visible label holds this text, waiting a little for it. */
	public static boolean shows(String text) throws Exception {
		try {
			find(Label.class, label -> label.getText().toString().equals(text));
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** Taps the item of the list. */
	public static <T> void tapItem(com.badlogic.gdx.scenes.scene2d.ui.List<T> list, T item) throws Exception {
		Vector2 point = run(() -> list.getStage().stageToScreenCoordinates(list.localToStageCoordinates(new Vector2(
				list.getWidth() / 2, list.getHeight() - (list.getItems().indexOf(item, false) + 0.5f) * list.getItemHeight()))));
		tap(point.x, point.y);
	}

	private static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible()) {
				continue;
			}
			if (type.isInstance(actor) && test.test(type.cast(actor))) {
				return type.cast(actor);
			}
			if (actor instanceof Group) {
				T found = find((Group) actor, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Puts a handler before the menu's that notes each call; calls that ask for nothing back (the
	 * share, URL and app-store requests) go no further, the others are answered by the launcher.
	 */
	public static List<String> recordHandlerCalls() throws Exception {
		return recordHandlerCalls(Map.of());
	}

	/** The same, with fixed answers for the calls named in the map. */
	public static List<String> recordHandlerCalls(Map<String, Object> answers) throws Exception {
		List<String> calls = new CopyOnWriteArrayList<>();
		Object menu = field(program(), "saveWindow2");
		IActivityRequestHandler launcher = field(menu, "myRequestHandler");
		Object recorder = Proxy.newProxyInstance(Harness.class.getClassLoader(),
				new Class<?>[] { IActivityRequestHandler.class }, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					if (answers.containsKey(method.getName())) {
						return answers.get(method.getName());
					}
					return method.getReturnType() == void.class ? null : method.invoke(launcher, args);
				});
		Field field = menu.getClass().getDeclaredField("myRequestHandler");
		field.setAccessible(true);
		field.set(menu, recorder);
		return calls;
	}

	public static Actor menuWindow() {
		try {
			return ((SaveWindow2) field(program(), "saveWindow2")).getWindow();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens a button of the SAVE/LOAD tab, or of the OPTIONS tab. */
	public static void menu(String tab, String button) throws Exception {
		click((Actor) field(program(), "menuButton"));
		click(button(tab));
		click(button(button));
	}

	/** The load button of the listed file with this name. */
	public static ImageButton loadButton(String name) throws Exception {
		return find(ImageButton.class, button -> button.isDescendantOf(menuWindow())
				&& button.getParent().getParent() instanceof Table
				&& ((Table) button.getParent().getParent()).getChild(0) instanceof Table
				&& ((Label) ((Table) ((Table) button.getParent().getParent()).getChild(0)).getChild(0)).getText()
						.toString().equals(name));
	}

	public static UiTest program() {
		return (UiTest) ((Lwjgl3Graphics) Gdx.graphics).getWindow().getListener();
	}

	/** A private field of the running program, such as one of its buttons or windows. */
	public static <T> T part(String name) throws Exception {
		return field(program(), name);
	}

	/** A private field of the object, read as the program holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (!Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
			type = type.getSuperclass();
		}
		Field field = type.getDeclaredField(name);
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
