/*
 * Runs a libGDX pixel-drawing screen in which a grid of squares held in AppData is panned, zoomed
 * and painted through gestures, while a scene2d stage holds the tool buttons, the zoom slider, two
 * color windows, a menu window and an exit dialog. create loads every asset synchronously,
 * restores the colors, builds the square grid, camera and input chain, then calls initGui. render
 * runs each frame to draw the sheet, poll the back key, draw the stage and copy state back from
 * the windows. Input passes through an InputMultiplexer where the gesture detector comes first,
 * and the stage is added only after the first-run help overlay is dismissed. Taps go through
 * changeIfTouched and drags through changeIfTouchedPan; each records prior square states in an
 * Undo buffer that the undo button replays, and each updates the squares array and the
 * visible-squares position list together.
 */
package com.mivedex.pixelDraw;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mivedex.pixelDraw.enums.LanguageType;
import com.mivedex.pixelDraw.model.Action;
import com.mivedex.pixelDraw.model.BooleanRef;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;
import com.mivedex.pixelDraw.model.SquaresManager;
import com.mivedex.pixelDraw.model.Undo;
import com.mivedex.pixelDraw.properties.PropertiesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the libGDX application lifecycle: the framework calls create once, then resize and
 * render, and dispose at shutdown. The square grid and the list of painted positions live in
 * static AppData, so this class and the windows it creates work on the same grid.
 */
public class UiTest implements ApplicationListener {

	private SpriteBatch batch;
	private Stage stage;
	private Skin skin;
	/**
	 * Skin used only for colorButton1, whose tint shows the current drawing color.
	 */
	private Skin skinWhiteB;
	private AssetManager assetManager;
	private Button colorButton1;
	private TextButton menuButton;
	private ImageButton drawButton;
	private ImageButton moveButton;
	private ImageButton undoButton;
	private ImageButton drawAndMoveButton;

	/**
	 * Localized texts filled by create from the language choice and read by initGui, so create
	 * must set them before initGui runs.
	 */
	private String colorForegroundS;
	private String colorBackgroundS;
	private String exitText;
	private String exitYesButtonText;
	private String exitNoButtonText;
	private Slider slider;
	private ColorWindow colorWindow;
	private ColorWindow colorWindow2;
	private Viewport viewport;
	/**
	 * Flipped on every tap. While the first-run help is showing, the help is dismissed each time
	 * this flips back to true, which is every second tap.
	 */
	private boolean evenClick;
	private CameraController controller;
	/**
	 * False while the first-run help overlay is showing. While false, the stage is not in the
	 * input chain, taps and drags do not paint, and ButtonListener ignores clicks. It is set to
	 * true once and never reset.
	 */
	private boolean clickedOnce;
	private GestureDetector gestureDetector;
	private ShapeRenderer renderer;
	/**
	 * Grid flags are BooleanRef holders so saveWindow2.reflesh can change them in place. grid
	 * outlines each painted square, while fullGrid draws lines across the whole sheet.
	 */
	private BooleanRef grid;
	private BooleanRef fullGrid;
	private FPSLogger fpsLogger;
	/**
	 * First-run help images. They are loaded only on a first run and are null otherwise or after
	 * disposeHelpTextures.
	 */
	private Texture helpS;
	private Texture helpB1;
	private Texture helpB2;
	private Texture helpB3;
	private Texture helpT;

	/**
	 * Static so that getMyRequestHandler can hand the platform handler to other classes; each
	 * constructor call replaces it.
	 */
	private static IActivityRequestHandler myRequestHandler;

	/**
	 * Screen height is split into 10 units and width into 20. UNIT_SIZE and W_UNIT_SIZE derive
	 * from these in create, and the height count also sets the on-screen square size used to map
	 * touches to grid indices.
	 */
	final float NUMBER_OF_UNITS_IN_HEIGHT = 10f;
	final float NUMBER_OF_UNITS_IN_WIDTH = 20f;

	/**
	 * At 720 pixels tall UNIT_SIZE is 72 and SPACING is 14.4; at 1280 pixels wide W_UNIT_SIZE is
	 * 64. Buttons, the slider and the dialogs are all laid out in these units.
	 */
	private float UNIT_SIZE;
	private float SPACING;
	private float W_UNIT_SIZE;
	private float w, h;
	private float touchX, touchY;
	private OrthographicCamera camera;
	/**
	 * Shown on colorButton1 in place of pure black.
	 */
	final Color MY_GRAY = new Color(0.11f, 0.11f, 0.11f, 1);
	private Color foregroundColor;
	private Color backgroundColor;

	/**
	 * Capacity handed both to Undo and to SaveWindow2.
	 */
	final int UNDO_LENGTH = 10;

	private Undo undo;
	private InputMultiplexer inputMultiplexer;
	private Table exitWindow;

	/**
	 * Snapshots of squares taken before the current drag changed them. panStop pushes the whole
	 * list as one undo step.
	 */
	private List<Square> squarePanList;
	/**
	 * First action of the current drag (draw, recolor or erase). Later cells in the same drag only
	 * get that same action. It is null between drags.
	 */
	private Action lastAction;
	/**
	 * Row and column, not x and y, of the last cell the current drag handled, so a cell is
	 * processed once while the finger stays inside it.
	 */
	private Integer lastPanX;
	private Integer lastPanY;
	/**
	 * Time in milliseconds of the last frame in which back, escape or menu was seen held.
	 * backKeyInput acts only after a gap of more than 100 ms.
	 */
	Long lastEscapePress;

	private SaveWindow2 saveWindow2;

	private Texture transparentBackgroundT;
	private ButtonListener buttonListener = new ButtonListener();
	/**
	 * Cached ad state, so showAds calls the handler only when the state changes.
	 */
	private boolean showAd;
	/**
	 * Inset in pixels trimmed from each side of the image buttons, so each one is UNIT_SIZE minus
	 * 2 on both axes.
	 */
	private float IMG_BUTTON_SIDE_OFFSET=1f;
	
	/**
	 * Hides ads immediately and records that in showAd, so the cache matches the handler before
	 * showAds is first used.
	 */
	public UiTest(IActivityRequestHandler handler){
		this.showAd=false;
		this.myRequestHandler = handler;
		this.myRequestHandler.showAds(false);

	}

	/**
	 * Builds the whole screen, and the order of steps matters. Assets must finish loading before
	 * skins and textures are fetched. The colors must exist before the squares array is rebuilt
	 * and before initGui hands them to the windows. initGui must run before an opened file is
	 * passed to saveWindow2.
	 */
	@Override
	public void create() {
		System.out.println("Create call");

		this.lastPanX = null;
		this.lastPanY = null;
		this.lastAction = null;

		this.assetManager = new AssetManager();

		// Screens under 720 pixels tall get the smaller skins and the 64-pixel checker tile;
		// taller screens get the HD skins and the 128-pixel tile. The same test picks the assets
		// again further down, so both branches must stay in step.
		if (Gdx.graphics.getHeight() < 720) {
			this.assetManager.load("data/uiskin_mod1.json", Skin.class);
			this.assetManager.load("data/uiskin_whiteB.json", Skin.class);
			this.assetManager.load("image/transparent_background64.png",
					Texture.class);
		} else {
			this.assetManager.load("data/uiskin_mod1HD.json", Skin.class);
			this.assetManager.load("data/uiskin_whiteBHD.json", Skin.class);
			this.assetManager.load("image/transparent_background128.png",
					Texture.class);
		}

		// Loaded for every resolution. The button textures below are fetched by path in initGui.
		this.assetManager.load("data/uiskin_fullWhiteHD.json", Skin.class);
		this.assetManager.load("buttons/penUp.png", Texture.class);
		this.assetManager.load("buttons/penDown.png", Texture.class);
		this.assetManager.load("buttons/moveUp.png", Texture.class);
		this.assetManager.load("buttons/moveDown.png", Texture.class);
		this.assetManager.load("buttons/penAndMoveUp.png", Texture.class);
		this.assetManager.load("buttons/penAndMoveDown.png", Texture.class);
		this.assetManager.load("buttons/undoUp.png", Texture.class);
		this.assetManager.load("buttons/undoDown.png", Texture.class);
		this.assetManager.load("image/loading.png", Texture.class);
		this.assetManager.load("buttons/loadFileDown.png", Texture.class);
		this.assetManager.load("buttons/loadFileUp.png", Texture.class);
		this.assetManager.load("buttons/folderDown.png", Texture.class);
		this.assetManager.load("buttons/folderUp.png", Texture.class);
		// Blocks until everything queued is loaded, so the get calls later in create and in
		// initGui find the assets ready.
		this.assetManager.finishLoading();

		System.out.println(Locale.getDefault());

		this.w = Gdx.graphics.getWidth();
		this.h = Gdx.graphics.getHeight();

		this.UNIT_SIZE = h / NUMBER_OF_UNITS_IN_HEIGHT;
		this.SPACING = UNIT_SIZE / 5;
		this.W_UNIT_SIZE = w / NUMBER_OF_UNITS_IN_WIDTH;

		this.batch = new SpriteBatch();

		this.stage = new Stage();
		this.viewport = new FitViewport(w, h);

		this.stage.setViewport(viewport);

		// Tapping anywhere on the stage except a text field hides the on-screen keyboard.
		this.stage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (!(event.getTarget() instanceof TextField))
					Gdx.input.setOnscreenKeyboardVisible(false);
			}
		});

		// Releasing Enter also hides the keyboard, and the super call keeps the default return
		// value.
		this.stage.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {

				if (keycode == Keys.ENTER)
					Gdx.input.setOnscreenKeyboardVisible(false);

				return super.keyUp(event, keycode);
			}
		});

		this.renderer = new ShapeRenderer();
		this.grid = new BooleanRef(false);
		this.fullGrid = new BooleanRef(false);
		this.fpsLogger = new FPSLogger();
		
		// Starts with no painted squares. The list of painted positions lets drawing loop over
		// painted cells only, instead of over the whole grid.
		AppData.setVisibleSquares(new ArrayList<SquarePosition>());

		if (Gdx.graphics.getHeight() < 720) {
			this.skin = this.assetManager.get("data/uiskin_mod1.json",
					Skin.class);
			this.skinWhiteB = this.assetManager.get("data/uiskin_whiteB.json",
					Skin.class);
			this.transparentBackgroundT = this.assetManager.get(
					"image/transparent_background64.png", Texture.class);
		} else {
			this.skin = this.assetManager.get("data/uiskin_mod1HD.json",
					Skin.class);
			this.skinWhiteB = this.assetManager.get("data/uiskin_whiteBHD.json",
					Skin.class);
			this.transparentBackgroundT = this.assetManager.get(
					"image/transparent_background128.png", Texture.class);
		}

		// Repeat wrapping lets drawRectangles tile the checker texture across the sheet in a
		// single draw call by passing UV coordinates above 1.
		this.transparentBackgroundT.setWrap(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.Repeat);

		// When the option is on, the last colors are read from the startColors preferences. Since
		// -1 is the default for a missing key, the built-in color is used if any one of the four
		// channels is absent.
		if (Options.isRememberLastEndColors()) {
			Preferences prefs = Gdx.app.getPreferences("startColors");

			float br = prefs.getFloat("br", -1f);
			float bg = prefs.getFloat("bg", -1f);
			float bb = prefs.getFloat("bb", -1f);
			float ba = prefs.getFloat("ba", -1f);

			if (!(br == -1 || bg == -1 || bb == -1 || ba == -1)) {
				System.out.println("Za\u0142adowany zewn kolor");
				this.backgroundColor = new Color(br, bg, bb, ba);
			} else
				this.backgroundColor = new Color(1f, 1f, 1f, 0f);

			float fr = prefs.getFloat("fr", -1f);
			float fg = prefs.getFloat("fg", -1f);
			float fb = prefs.getFloat("fb", -1f);
			float fa = prefs.getFloat("fa", -1f);

			if (!(fr == -1 || fg == -1 || fb == -1 || fa == -1)) {
				System.out.println("Za\u0142adowany zewn kolor");
				this.foregroundColor = new Color(fr, fg, fb, fa);
			} else
				this.foregroundColor = new Color(0f, 0f, 0f, 1f);
		} else {
			// The default background is white with alpha 0, so the checkerboard shows through, and
			// the default drawing color is opaque black.
			this.backgroundColor = new Color(1f, 1f, 1f, 0f);
			this.foregroundColor = new Color(0f, 0f, 0f, 1f);
		}

		// The array is created empty, with rows by height and columns by width, then rebuilt by
		// SquaresManager and filled with the background color. All later code indexes it as
		// [row][column].
		AppData.setSquares(new Square[AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);

		AppData.setSquaresManager(new SquaresManager(NUMBER_OF_UNITS_IN_HEIGHT,
				AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));

		AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(AppData.getSquares(),
				NUMBER_OF_UNITS_IN_HEIGHT, this.backgroundColor));
		this.undo = new Undo(UNDO_LENGTH);
		
		this.squarePanList = new ArrayList<Square>();

		this.camera = new OrthographicCamera(w, h);

		// Places the camera at the far corner of the cell at row height/2-1, column width/2-1. For
		// a contiguous grid with even counts, that is the corner shared by the four middle cells.
		Square centerSquare = AppData.getSquares()[(AppData.getSquaresInHeight() / 2) - 1][(AppData
				.getSquaresInWidth() / 2) - 1];
		camera.position.set(centerSquare.getX() + centerSquare.getWidth(),
				centerSquare.getY() + centerSquare.getHeight(), 0);
		camera.zoom = 1f;
		this.controller = new CameraController();
		// GestureDetector arguments in libGDX order: half tap square size 3, tap count interval
		// 0.5 s, long press 2 s, max fling delay 0.15 s. The small tap square means slight finger
		// movement already counts as a pan.
		this.gestureDetector = new GestureDetector(3f, 0.5f, 2f, 0.15f,
				this.controller);

		// The gesture detector is always first. Every CameraController handler returns false, so
		// events also reach the stage once it is added behind it.
		this.inputMultiplexer = new InputMultiplexer();
		this.inputMultiplexer.addProcessor(this.gestureDetector);

		Gdx.input.setInputProcessor(this.inputMultiplexer);

		// A missing local firstRun marker means a first launch: the help overlay is shown, the
		// marker is created, and the stage stays out of the input chain until the help is
		// dismissed. Otherwise the stage is added at once.
		if (!Gdx.files.local("data/firstRun").exists()) {
			this.clickedOnce = false;
			FileHandle firstRun = Gdx.files.local("data/firstRun");
			firstRun.write(false);
		} else {
			this.clickedOnce = true;
			this.inputMultiplexer.addProcessor(this.stage);
		}

		this.evenClick = true;

		// Creates the images and saves folders on external storage, then deletes the leftover temp
		// folder.
		createAppExternalStorageDirectories();
		cleanTemp();

		PropertiesManager propertiesManager = PropertiesManager.getInstance();

		LanguageType language = propertiesManager.getLanguageType();

		// AUTO picks Polish only for the exact pl_PL default locale. Any other locale, including
		// Polish with another country, gets English.
		Locale poland = new Locale("pl", "PL");
		boolean polishLocale;

		if (Locale.getDefault().equals(poland)) {
			polishLocale = true;
		} else {
			polishLocale = false;
		}

		if (language == LanguageType.POLISH
				|| (language == LanguageType.AUTO && polishLocale)) {
			System.out.println("Poland");
			// Help textures are loaded only on a first run; disposeHelpTextures later frees all
			// five.
			if (!this.clickedOnce) {
				this.helpS = new Texture(Gdx.files.internal("locale/zoomPL.png"));
				this.helpB1 = new Texture(Gdx.files.internal("locale/b1PL.png"));
				this.helpB2 = new Texture(
						Gdx.files.internal("locale/b2PLv2.png"));
				this.helpB3 = new Texture(Gdx.files.internal("locale/b3PL.png"));
				this.helpT = new Texture(Gdx.files.internal("locale/textPL.png"));
			}

			this.colorForegroundS = "Kolor Rysowania";
			this.colorBackgroundS = "Kolor T\u0142a";
			this.exitText = "Naprawd\u0119 chcesz wyj\u015b\u0107?";
			this.exitYesButtonText = "Tak, naprawd\u0119";
			this.exitNoButtonText = "Nie, to pomy\u0142ka";

		} else if (language == LanguageType.ENGLISH
				|| (language == LanguageType.AUTO && !polishLocale)) {
			System.out.println("Other Country");
			if (!this.clickedOnce) {
				this.helpS = new Texture(Gdx.files.internal("locale/zoomEN.png"));
				this.helpB1 = new Texture(Gdx.files.internal("locale/b1EN.png"));
				this.helpB2 = new Texture(
						Gdx.files.internal("locale/b2ENv2.png"));
				this.helpB3 = new Texture(Gdx.files.internal("locale/b3EN.png"));
				this.helpT = new Texture(Gdx.files.internal("locale/textEN.png"));
			}

			this.colorForegroundS = "Color Selection";
			this.colorBackgroundS = "Background Color Selection";
			this.exitText = "Do you really want to quit?";
			this.exitYesButtonText = "Yes, really";
			this.exitNoButtonText = "No, It's a mistake";

		}

		// Lets the back key reach the app instead of closing it, so backKeyInput can handle it.
		Gdx.input.setCatchBackKey(true);

		initGui();
		
		// Starts the back-key timer now, so a key already held at startup is not acted on within
		// the first 100 ms.
		this.lastEscapePress=System.currentTimeMillis();

		System.out.println("Opened pixel file?:" + myRequestHandler.isOpenActivity());
		System.out.println("Opened File Path:" + myRequestHandler.getOpenedFilePath());

		// When the app was opened with a file, known storage mount prefixes are stripped so the
		// path becomes relative to the external storage root before saveWindow2 loads it. Only the
		// first matching prefix is removed. For example, /mnt/sdcard/Pixel Draw/a.png becomes
		// /Pixel Draw/a.png and keeps its leading slash, while /storage/emulated/0/Pixel
		// Draw/a.png becomes Pixel Draw/a.png.
		if (this.myRequestHandler.isOpenActivity()) {
			String openedFilePath = this.myRequestHandler.getOpenedFilePath();

			if (openedFilePath.startsWith("/mnt/sdcard"))
				openedFilePath = openedFilePath.replaceFirst("/mnt/sdcard", "");
			else if (openedFilePath.startsWith("/storage/emulated/0/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/0/", "");
			else if (openedFilePath.startsWith("/storage/emulated/1/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/1/", "");
			else if (openedFilePath.startsWith("/storage/emulated/2/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/2/", "");
			else if (openedFilePath.startsWith("/storage/emulated/3/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/3/", "");
			else if (openedFilePath.startsWith("/storage/emulated/4/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/4/", "");
			else if (openedFilePath.startsWith("/storage/emulated/5/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/5/", "");
			else if (openedFilePath.startsWith("/storage/emulated/legacy/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/emulated/legacy/", "");
			else if (openedFilePath.startsWith("/storage/sdcard0/"))
				openedFilePath = openedFilePath.replaceFirst(
						"/storage/sdcard0/", "");

			System.out.println("AfterReplacement:" + openedFilePath);

			// saveWindow2 exists only after initGui has run, which is why this step comes last.
			this.saveWindow2.openAtStartFileLoad(openedFilePath);

		}

		System.out.println("Free memory on external storage:"
				+ myRequestHandler.freeMemory());
	}

	/**
	 * Runs once per frame. The sheet is drawn in world space through the camera before the stage
	 * is drawn, so buttons and windows always sit on top. Camera bounds, color syncing and window
	 * state are handled after drawing, so their effects appear in the next frame.
	 */
	@Override
	public void render() {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g,
				backgroundColor.b, backgroundColor.a);// zmiana na base kolor
														// okna
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Applies any fling momentum before the camera matrices are rebuilt and handed to the
		// renderer and batch.
		this.controller.update();
		this.camera.update();
		this.renderer.setProjectionMatrix(this.camera.combined);

		this.batch.setProjectionMatrix(this.camera.combined);

		this.drawRectangles();

		this.backKeyInput();
		
		this.drawHelp();

		this.stage.act(Gdx.graphics.getDeltaTime());
		this.stage.draw();

		// Keeps the view over the sheet. When the view pokes past an edge, the camera is nudged
		// back by twice the zoom each frame rather than snapped. The test uses half the unzoomed
		// screen size, w/2 and h/2, at every zoom level. At zoom 3 the camera moves 6 units a
		// frame until it is back inside.
		if (this.camera.position.x - (this.w / 2f) < AppData.getSquares()[0][0].getX())
			this.camera.position.x += this.camera.zoom * 2f;

		if (this.camera.position.y - (this.h / 2f) < AppData.getSquares()[0][0].getY())
			this.camera.position.y += this.camera.zoom * 2f;

		if (this.camera.position.x + (this.w / 2f) > AppData.getSquares()[AppData
				.getSquaresInHeight()- 1][AppData.getSquaresInWidth() - 1]
				.getX()
				+ AppData.getSquares()[AppData.getSquaresInHeight() - 1]
						[AppData.getSquaresInWidth() - 1].getWidth())
			this.camera.position.x -= this.camera.zoom * 2f;

		if (this.camera.position.y + (this.h / 2f) > AppData.getSquares()[AppData
				.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
				.getY()
				+ AppData.getSquares()[AppData.getSquaresInHeight() - 1]
						[AppData.getSquaresInWidth() - 1].getHeight())
			this.camera.position.y -= this.camera.zoom * 2f;

		// Copies a new drawing color from the color window into foregroundColor with set. The
		// existing Color object is updated in place, so every holder of that reference sees the
		// change.
		if (this.colorWindow.getCurrentColor() != null
				&& !this.colorWindow.getCurrentColor().equals(
						this.foregroundColor)) {

			this.foregroundColor.set(this.colorWindow.getCurrentColor());

			// The button shows MY_GRAY instead of pure black; any other color is shown as is.
			if (!this.foregroundColor.equals(Color.BLACK))
				this.colorButton1.setColor(this.foregroundColor);
			else
				this.colorButton1.setColor(this.MY_GRAY.r, this.MY_GRAY.g,
						this.MY_GRAY.b, this.MY_GRAY.a);
		}

		// A fresh flag each frame. reflesh sets it when a file was loaded and may also change the
		// grid flags in place.
		BooleanRef loaded = new BooleanRef(false);

		this.saveWindow2.reflesh(loaded, this.grid, this.fullGrid);

		if (loaded.getValue()) {
			System.out.println("Ui test: loaded==true");
		}

		// After a load with a different background, the color is pushed into the background color
		// window. The next block then copies that window's color into backgroundColor, so the load
		// path and the picker path both end there.
		if (!this.saveWindow2.getBackgroundColor().equals(this.backgroundColor)
				&& loaded.getValue()) {
			System.out.println("UiTest background color before: "
					+ Color.rgba8888(this.backgroundColor));
			this.colorWindow2.setCurrentColor(this.saveWindow2.getBackgroundColor());
			System.out.println("UiTest background color after: "
					+ Color.rgba8888(this.backgroundColor));
		}

		if (this.colorWindow2.getCurrentColor() != null
				&& !this.colorWindow2.getCurrentColor().equals(this.backgroundColor))
			this.backgroundColor.set(this.colorWindow2.getCurrentColor());

		// Whenever the menu window is not visible, every toolbar widget hidden when it opened is
		// shown again.
		if (!this.saveWindow2.isVisible()) {
			if (!this.slider.isVisible()) {
				this.slider.setVisible(true);
			}
			if (!this.colorButton1.isVisible()) {
				this.colorButton1.setVisible(true);
			}
			if (!this.menuButton.isVisible()) {
				this.menuButton.setVisible(true);
			}

			if (!this.drawButton.isVisible()) {
				this.drawButton.setVisible(true);
			}

			if (!this.moveButton.isVisible()) {
				this.moveButton.setVisible(true);
			}

			if (!this.drawAndMoveButton.isVisible()) {
				this.drawAndMoveButton.setVisible(true);
			}

			if (!this.undoButton.isVisible()) {
				this.undoButton.setVisible(true);
			}
		}

		// Pending saves requested by the menu window are carried out here on the render thread.
		// writeSend is used when the file is also to be sent.
		if (this.saveWindow2.isJustWrite()) {

			if (this.saveWindow2.isToSend()) {
				this.saveWindow2.writeSend();
			} else {
				this.saveWindow2.write();
			}
		}

		// Ads come back only while none of the three windows is open; showAds skips the call if
		// they are already on.
		if (!this.colorWindow.isVisible() && !this.colorWindow2.isVisible()
				&& !this.saveWindow2.isVisible()) {
			this.showAds(true);
		}

	}

	/**
	 * Builds every stage actor. It reads foregroundColor, backgroundColor, the localized strings,
	 * the unit sizes and the loaded assets, so create must set all of these first. The right
	 * column, from the bottom, holds undo, menu, the color button and then the zoom slider. The
	 * left column, from the bottom, holds draw-and-move, move and draw.
	 */
	private void initGui() {

		this.colorButton1 = new Button(this.skinWhiteB);
		if (!this.foregroundColor.equals(Color.BLACK))
			this.colorButton1.setColor(this.foregroundColor.r,
					this.foregroundColor.g, this.foregroundColor.b,
					this.foregroundColor.a);
		else
			this.colorButton1.setColor(this.MY_GRAY.r, this.MY_GRAY.g,
					this.MY_GRAY.b, this.MY_GRAY.a);

		// At 720 pixels tall the color button sits at y = 144 + 43.2 = 187.2, the third slot of
		// the right column.
		this.colorButton1.setX(this.w - UNIT_SIZE);
		this.colorButton1.setY((2f * UNIT_SIZE) + (this.SPACING * 3f));
		this.colorButton1.setHeight(this.UNIT_SIZE);
		this.colorButton1.setWidth(this.UNIT_SIZE);
		this.colorButton1.addListener(this.buttonListener);

		this.stage.addActor(this.colorButton1);

		this.menuButton = new TextButton("M", skin);

		this.menuButton.setX(this.w - UNIT_SIZE);
		this.menuButton.setY((1f * UNIT_SIZE) + (2f * SPACING));
		this.menuButton.setHeight(UNIT_SIZE);
		this.menuButton.setWidth(UNIT_SIZE);
		this.menuButton.addListener(this.buttonListener);

		this.stage.addActor(this.menuButton);

		TextureRegionDrawable drawButtonUp = new TextureRegionDrawable(
				new TextureRegion(assetManager.get("buttons/penUp.png",
						Texture.class)));

		TextureRegionDrawable drawButtonDown = new TextureRegionDrawable(
				new TextureRegion(assetManager.get("buttons/penDown.png",
						Texture.class)));

		// The disabled image is the pressed image, so the one disabled mode button looks held
		// down; being disabled marks the active mode.
		ImageButton.ImageButtonStyle drawButtonStyle = new ImageButton.ImageButtonStyle();
		drawButtonStyle.imageUp = drawButtonUp;
		drawButtonStyle.imageDown = drawButtonDown;
		drawButtonStyle.imageDisabled = drawButtonDown;

		this.drawButton = new ImageButton(drawButtonStyle);
		this.drawButton.setX(0f+IMG_BUTTON_SIDE_OFFSET);
		this.drawButton.setY((2f * UNIT_SIZE) + (SPACING * 3f)+IMG_BUTTON_SIDE_OFFSET);
		this.drawButton.setHeight(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		this.drawButton.setWidth(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		// The three mode listeners keep exactly one of draw, move and draw-and-move disabled. The
		// gesture handlers read isDisabled to decide what a touch does.
		this.drawButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				UiTest.this.drawButton.setDisabled(true);
				UiTest.this.moveButton.setDisabled(false);
				UiTest.this.drawAndMoveButton.setDisabled(false);
				super.clicked(event, x, y);
			}
		});
		// Draw mode is active at start.
		this.drawButton.setDisabled(true);

		this.stage.addActor(this.drawButton);

		TextureRegionDrawable moveButtonUp = new TextureRegionDrawable(
				new TextureRegion(assetManager.get("buttons/moveUp.png",
						Texture.class)));

		TextureRegionDrawable moveButtonDown = new TextureRegionDrawable(
				new TextureRegion(assetManager.get("buttons/moveDown.png",
						Texture.class)));

		ImageButton.ImageButtonStyle moveButtonStyle = new ImageButton.ImageButtonStyle();
		moveButtonStyle.imageUp = moveButtonUp;
		moveButtonStyle.imageDown = moveButtonDown;
		moveButtonStyle.imageDisabled = moveButtonDown;

		this.moveButton = new ImageButton(moveButtonStyle);
		this.moveButton.setX(0f+IMG_BUTTON_SIDE_OFFSET);
		this.moveButton.setY(UNIT_SIZE + (SPACING * 2f)+IMG_BUTTON_SIDE_OFFSET);
		this.moveButton.setHeight(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		this.moveButton.setWidth(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));

		this.moveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				UiTest.this.moveButton.setDisabled(true);
				UiTest.this.drawButton.setDisabled(false);
				UiTest.this.drawAndMoveButton.setDisabled(false);
				super.clicked(event, x, y);
			}
		});

		this.stage.addActor(this.moveButton);

		TextureRegionDrawable undoButtonUp = new TextureRegionDrawable(
				new TextureRegion(assetManager.get("buttons/undoUp.png",
						Texture.class)));

		TextureRegionDrawable undoButtonDown = new TextureRegionDrawable(
				new TextureRegion(assetManager.get("buttons/undoDown.png",
						Texture.class)));

		ImageButton.ImageButtonStyle undoButtonStyle = new ImageButton.ImageButtonStyle();
		undoButtonStyle.imageUp = undoButtonUp;
		undoButtonStyle.imageDown = undoButtonDown;
		undoButtonStyle.imageDisabled = undoButtonDown;

		this.undoButton = new ImageButton(undoButtonStyle);
		this.undoButton.setX(w - UNIT_SIZE+IMG_BUTTON_SIDE_OFFSET);
		this.undoButton.setY((0f * UNIT_SIZE) + (1f * SPACING)+IMG_BUTTON_SIDE_OFFSET);
		this.undoButton.setHeight(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		this.undoButton.setWidth(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		// Replays the most recent undo step, restoring each saved square's color and visibility.
		// The cell is found again from the snapshot's position by integer division by the square
		// size: with 72-pixel squares, a snapshot at x 144, y 216 maps to row 3, column 2. The
		// visible-squares list is updated first so it matches the restored visibility. The
		// position is removed when the snapshot was hidden, and added when the snapshot was shown
		// but the cell is now hidden.
		this.undoButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						List<Square> oldSquares = undo.getLastMove();

						// A null result means there is nothing to undo, and the click changes
						// nothing.
						if (oldSquares != null)
							for (Square oldSquare : oldSquares) {
								float squareSize = Gdx.graphics.getHeight()
										/ NUMBER_OF_UNITS_IN_HEIGHT;

								int i = (int) oldSquare.getY()
										/ (int) squareSize;
								int j = (int) oldSquare.getX()
										/ (int) squareSize;

								Square square = AppData.getSquares()[i][j];

								if (!oldSquare.isVisible()) {
									int k = 0;
									for (SquarePosition tSquare : AppData
											.getVisibleSquares()) {
										if (tSquare.getI() == i
												&& tSquare.getJ() == j) {
											AppData.getVisibleSquares().remove(k);
											break;
										}

										k++;
									}
								} else if (!square.isVisible()) {
									AppData.getVisibleSquares().add(new SquarePosition(i, j));
								}

								square.setColor(oldSquare.getColor());
								square.setVisible(oldSquare.isVisible());
							}

						super.clicked(event, x, y);
					}
				});

		this.stage.addActor(this.undoButton);

		TextureRegionDrawable drawAndMoveButtonUp = new TextureRegionDrawable(
				new TextureRegion(assetManager.get(
						"buttons/penAndMoveUp.png", Texture.class)));

		TextureRegionDrawable drawAndMoveButtonDown = new TextureRegionDrawable(
				new TextureRegion(assetManager.get(
						"buttons/penAndMoveDown.png", Texture.class)));

		ImageButton.ImageButtonStyle drawAndMoveButtonStyle = new ImageButton.ImageButtonStyle();
		drawAndMoveButtonStyle.imageUp = drawAndMoveButtonUp;
		drawAndMoveButtonStyle.imageDown = drawAndMoveButtonDown;
		drawAndMoveButtonStyle.imageDisabled = drawAndMoveButtonDown;

		this.drawAndMoveButton = new ImageButton(drawAndMoveButtonStyle);
		this.drawAndMoveButton.setX(0f+IMG_BUTTON_SIDE_OFFSET);
		this.drawAndMoveButton.setY(0f + (SPACING * 1f)+IMG_BUTTON_SIDE_OFFSET);
		this.drawAndMoveButton.setHeight(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		this.drawAndMoveButton.setWidth(UNIT_SIZE-(2f*IMG_BUTTON_SIDE_OFFSET));
		this.drawAndMoveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				UiTest.this.drawButton.setDisabled(false);
				UiTest.this.moveButton.setDisabled(false);
				UiTest.this.drawAndMoveButton.setDisabled(true);
				super.clicked(event, x, y);
			}
		});

		this.stage.addActor(this.drawAndMoveButton);

		// Vertical zoom slider from 1 to 24 with a step of 0.001. Pinch zoom uses the same range
		// and rounding and writes its value back here, so the two stay in step.
		this.slider = new Slider(1f, 24f, 0.001f, true, skin);
		this.slider.setX(this.w - UNIT_SIZE);
		this.slider.setY((3f * UNIT_SIZE) + (4f * SPACING));
		this.slider.setWidth(UNIT_SIZE);
		// The slider runs from the top of the right button stack up to 9 units. At 720 pixels tall
		// it starts at 273.6 and is 374.4 tall.
		this.slider.setHeight((9f * UNIT_SIZE)
				- ((3f * UNIT_SIZE) + (4f * SPACING)));
		this.slider.setValue(1f);

		this.slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Slider slider = (Slider) actor;
				UiTest.this.camera.zoom = slider.getValue();
			}
		});

		this.stage.addActor(this.slider);

		// Both color windows receive the same Color objects used for drawing. render compares each
		// window's current color with these fields every frame.
		this.colorWindow = new ColorWindow(this.colorForegroundS,
				this.foregroundColor, this.UNIT_SIZE, 0, 0, this.w, this.h,
				false, this.assetManager);

		this.stage.addActor(this.colorWindow.getWindow());
		this.stage.addActor(this.colorWindow.getUserWindow());
		
		if(this.backgroundColor!=null)
			System.out.println("init gui background color "+"r"+this.backgroundColor.r+" g"+this.backgroundColor.g+" b"+this.backgroundColor.b+" a"+this.backgroundColor.a);
		else
			System.out.println("init gui background color is null");
		
		this.colorWindow2 = new ColorWindow(this.colorBackgroundS,
				this.backgroundColor, this.UNIT_SIZE, 0, 0, this.w, this.h,
				true, this.assetManager);

		this.stage.addActor(this.colorWindow2.getWindow());
		this.stage.addActor(this.colorWindow2.getUserWindow());

		// The menu window receives the shared undo buffer, the camera, both colors and the
		// background color window.
		this.saveWindow2 = new SaveWindow2("Menu", 0f, 0f, w, h,
				AppData.getSquaresInWidth(), AppData.getSquaresInHeight(),
				this.backgroundColor, this.foregroundColor, UNIT_SIZE,
				W_UNIT_SIZE, this.assetManager, this.undo, UNDO_LENGTH, this.colorWindow2, this.camera);

		this.stage.addActor(this.saveWindow2.getWindow());
		this.stage.addActor(this.saveWindow2.getErrorWindow());

		// The exit dialog is 12 width units wide at x = 4 units and 3 height units tall at y = 3.5
		// units, so it is centered in the 20 by 10 unit screen.
		this.exitWindow = new Table(skin);
		this.exitWindow.setBackground(skin.getDrawable("default-scroll"));
		this.exitWindow.padTop(this.UNIT_SIZE * 0.25f);
		this.exitWindow.padBottom(this.UNIT_SIZE * 0.25f);

		System.out.println("Padding top:" + this.exitWindow.getPadTop());
		this.exitWindow.setSize(this.W_UNIT_SIZE * 12f, this.UNIT_SIZE * 3f);
		this.exitWindow.setPosition(this.W_UNIT_SIZE * 4f,
				this.UNIT_SIZE * 3.5f);
		this.exitWindow.align(Align.center | Align.top);

		this.exitWindow.setVisible(false);

		Label exitTextLabel = new Label(this.exitText, skin);
		exitTextLabel.setHeight(this.UNIT_SIZE);
		this.exitWindow.add(exitTextLabel).colspan(3);
		this.exitWindow.row();

		this.exitWindow.add().minHeight(this.UNIT_SIZE * 0.5f);
		this.exitWindow.row();

		TextButton yesExitButton = new TextButton(this.exitYesButtonText, skin);
		TextButton noExitButton = new TextButton(this.exitNoButtonText, skin);

		// These listeners subclass ButtonListener, but its base handling does nothing here because
		// the clicked actor is neither the color button nor the menu button.
		yesExitButton.addListener(new ButtonListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				UiTest.this.exitApp();
			}
		});

		noExitButton.addListener(new ButtonListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				UiTest.this.exitWindow.setVisible(false);

			}
		});

		this.exitWindow.add(yesExitButton).minSize(W_UNIT_SIZE * 4f,
				this.UNIT_SIZE);
		this.exitWindow.add().minWidth(this.W_UNIT_SIZE);
		this.exitWindow.add(noExitButton).minSize(W_UNIT_SIZE * 4f,
				this.UNIT_SIZE);

		this.stage.addActor(this.exitWindow);
	}

	/**
	 * Updates the stage viewport only; the world camera keeps the size set in create.
	 */
	public void resize(int width, int height) {
		this.viewport.update(width, height, true);
	}

	/**
	 * Draws the sheet in layers, each over the one before: checker tile, background fill, outline,
	 * optional full grid, painted squares, and optional outlines around painted squares. Blending
	 * is on from the background fill onward, so translucent colors mix with the checker, and it is
	 * switched off at the end.
	 */
	private void drawRectangles() {

		// Narysowanie arkusza kalkowego
		this.batch.setColor(1f, 1f, 1f, 1f);

		this.batch.begin();

		float tempX = AppData.getSquares()[0][0].getX();
		float tempY = AppData.getSquares()[0][0].getY();
		float tempWidth = AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData
				.getSquaresInWidth() - 1].getX()
				+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData
						.getSquaresInWidth() - 1].getWidth();
		float tempHeight = AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData
				.getSquaresInWidth() - 1].getY()
				+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData
						.getSquaresInWidth() - 1].getHeight();

		// Repeat counts scale with zoom so checker tiles keep the same on-screen size. For a sheet
		// 1440 wide, a 64-pixel tile at zoom 2 gives 1440 / 128 = 11.25, which rounds to 11
		// repeats.
		int repeatInWidth = Math.round(tempWidth
				/ (this.transparentBackgroundT.getWidth() * this.camera.zoom));
		int repeatInHeight = Math.round(tempHeight
				/ (this.transparentBackgroundT.getHeight() * this.camera.zoom));

		batch.draw(this.transparentBackgroundT, tempX, tempY, tempWidth,
				tempHeight, 0, 0, repeatInWidth, repeatInHeight);

		this.batch.end();

		// Narysowanie podkładu arkusza kalkowego
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Standard alpha blending. With the default background alpha of 0, the fill is invisible
		// and the checker shows through.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		this.renderer.setColor(this.backgroundColor);
		this.renderer.begin(ShapeRenderer.ShapeType.Filled);
		this.renderer.rect(
				AppData.getSquares()[0][0].getX(), 
				AppData.getSquares()[0][0].getY(),
				AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
						.getX()
						+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
								.getWidth(),
				AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
						.getY()
						+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
								.getHeight());

		this.renderer.end();

		// Dookoła całego arkusza
		this.renderer.setColor(foregroundColor);
		this.renderer.begin(ShapeRenderer.ShapeType.Line);

		this.renderer.rect(
				AppData.getSquares()[0][0].getX(),
				AppData.getSquares()[0][0].getY(),
				AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
						.getX()
						+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
								.getWidth(),
				AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
						.getY()
						+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
								.getHeight());

		this.renderer.end();

		// Siatka dla całego arkusza
		if (fullGrid.getValue()) {

			// The loops draw one line at the starting edge of each column and row. The final right
			// and top edges come from the outline drawn just before.
			float xStart = AppData.getSquares()[0][0].getX();
			float yStart = AppData.getSquares()[0][0].getY();
			float xEnd = AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
					.getX()
					+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
							.getWidth();
			float yEnd = AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
					.getY()
					+ AppData.getSquares()[AppData.getSquaresInHeight() - 1][AppData.getSquaresInWidth() - 1]
							.getHeight();
			float size = AppData.getSquares()[0][0].getWidth();

			this.renderer.begin(ShapeRenderer.ShapeType.Line);
			
			if(Options.isStaticGridOutsideColor()){
				this.renderer.setColor(Options.getGridOutsideColor());
			}
			else{
				// Without a fixed grid color, the drawing color is used with its alpha raised to
				// at least 0.3, so the grid stays visible when that color is nearly transparent.
				Color tempFullGridColor = new Color(foregroundColor);
	
				if (tempFullGridColor.a < 0.3f)
					tempFullGridColor.a = 0.3f;
	
				this.renderer.setColor(tempFullGridColor);
			}
			float tX = xStart;
			for (int i = 0; i < AppData.getSquaresInWidth(); i++) {
				this.renderer.line(tX, yStart, tX, yEnd);
				tX += size;
			}

			float tY = yStart;
			for (int i = 0; i < AppData.getSquaresInHeight(); i++) {
				this.renderer.line(xStart, tY, xEnd, tY);
				tY += size;
			}

			this.renderer.end();
		}

		// Narysowanie kwadratów
		if (AppData.getSquares() != null) {
			this.renderer.setColor(foregroundColor);
			this.renderer.begin(ShapeRenderer.ShapeType.Filled);

			// Whatever their names, these values bound the visible world area: the camera center
			// plus or minus half the viewport scaled by zoom. A painted square is drawn only if it
			// overlaps that area, so draw calls go only to squares in view.
			float leftTopCornerX = this.camera.position.x
					- ((this.camera.viewportWidth * this.camera.zoom) / 2f);
			float leftTopCornerY = this.camera.position.y
					+ ((this.camera.viewportHeight * this.camera.zoom) / 2f);

			float rightBottomCornerX = leftTopCornerX
					+ (this.camera.viewportWidth * this.camera.zoom);
			float rightBottomCornerY = leftTopCornerY
					- (this.camera.viewportHeight * this.camera.zoom);

			for (SquarePosition visibleSquarePosition : AppData
					.getVisibleSquares()) {

				Square tempSquare = AppData.getSquares()[visibleSquarePosition
						.getI()][visibleSquarePosition.getJ()];

				if (tempSquare.getX() + tempSquare.getWidth() >= leftTopCornerX
						&& (tempSquare.getY() <= leftTopCornerY)
						&& (tempSquare.getX() <= rightBottomCornerX)
						&& ((tempSquare.getY() + tempSquare.getHeight()) >= rightBottomCornerY)) {
					// Each painted square uses its own color, overriding the foreground color set
					// before the loop.
					this.renderer.setColor(tempSquare.getColor());
					this.renderer
							.rect(tempSquare.getX(), tempSquare.getY(),
									tempSquare.getWidth(),
									tempSquare.getHeight());
				}
			}

		}

		this.renderer.end();

		// Siatka dla przyblizonej czesci arkusza
		this.renderer.begin(ShapeRenderer.ShapeType.Line);

		// Painted-square outlines use the background color with alpha of at least 0.3, unless a
		// fixed inside grid color is set.
		if(!Options.isStaticGridInsideColor()){
			Color tempPartialGridColor = new Color(backgroundColor);
			
			if (tempPartialGridColor.a < 0.3f)
				tempPartialGridColor.a = 0.3f;
			
			this.renderer.setColor(tempPartialGridColor);
		}
		else{
			this.renderer.setColor(Options.getGridInsideColor());
		}
			
		for (SquarePosition visibleSquarePosition : AppData
				.getVisibleSquares()) {

			Square tempSquare = AppData.getSquares()[visibleSquarePosition
					.getI()][visibleSquarePosition.getJ()];

			// The grid flag is checked per square, so with it off the loop still runs but draws
			// nothing.
			if (this.grid.getValue()) {
				this.renderer.rect(tempSquare.getX(), tempSquare.getY(),
						tempSquare.getWidth(), tempSquare.getHeight());
			}
		}

		this.renderer.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Polls back, escape and menu each frame instead of using key events. Because lastEscapePress
	 * is refreshed on every frame a key is held, a held key acts once, and it acts again only
	 * after being released for more than 100 ms.
	 */
	private void backKeyInput() {
		if (Gdx.input.isKeyPressed(Keys.BACK)
				|| Gdx.input.isKeyPressed(Keys.ESCAPE)
				|| Gdx.input.isKeyPressed(Keys.MENU)) {

			// Ignore repeats while the key stays pressed
			if(System.currentTimeMillis()-this.lastEscapePress>100){

				// When several keys are held, back wins over escape, and escape wins over menu.
				int keycode = Keys.BACK;

				if (Gdx.input.isKeyPressed(Keys.BACK)) {
					System.out.println("back");
					keycode = Keys.BACK;
				} else if (Gdx.input.isKeyPressed(Keys.ESCAPE)) {
					System.out.println("escape");
					keycode = Keys.ESCAPE;
				} else if (Gdx.input.isKeyPressed(Keys.MENU)) {
					System.out.println("menu");
					keycode = Keys.MENU;
				}

				// Back or escape with nothing open shows the exit dialog, or dismisses the help
				// during the first run. With any window open, it closes all of them instead,
				// including the color windows' user windows and the menu window through
				// cleanIfBack.
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					if (!this.colorWindow.isVisible()
							&& !this.colorWindow2.isVisible()
							&& !this.saveWindow2.isVisible()
							&& !this.exitWindow.isVisible()) {

						if (this.clickedOnce) {
							this.exitWindow.setVisible(true);
						}
						else{
							this.clickedOnce=true;
							this.inputMultiplexer.addProcessor(this.stage);
							this.disposeHelpTextures();
						}
					} 
					else {
						this.showAds(true);
						if (this.colorWindow.isVisible())
							this.colorWindow.setVisible(false);
						
						if (this.colorWindow2.isVisible())
							this.colorWindow2.setVisible(false);
						
						if (this.colorWindow.getUserWindow().isVisible())
							this.colorWindow.getUserWindow().setVisible(false);
	
						if (this.colorWindow2.getUserWindow().isVisible())
							this.colorWindow2.getUserWindow().setVisible(false);
						
						if (this.saveWindow2.isVisible())
							this.saveWindow2.cleanIfBack();
						
						this.exitWindow.setVisible(false);
					}
				} else if (keycode == Keys.MENU) {
					// After the help is gone, menu toggles the menu window, hiding the toolbar the
					// same way the M button does.
					if(this.clickedOnce){
						if (!this.saveWindow2.isVisible()) {
							System.out.println("Menu Button Pressed");
							this.saveWindow2.setVisible(true);
	
							this.slider.setVisible(false);
							this.colorButton1.setVisible(false);
							this.drawButton.setVisible(false);
							this.moveButton.setVisible(false);
							this.drawAndMoveButton.setVisible(false);
							this.undoButton.setVisible(false);
							this.menuButton.setVisible(false);
	
							this.saveWindow2.setBackgroundColor(this.backgroundColor);
							
							this.showAds(false);
						} else {
							this.showAds(true);
							this.saveWindow2.cleanIfBack();
						}
					}
				}
			}
			this.lastEscapePress=System.currentTimeMillis();
		}
	}

	/**
	 * Draws the first-run help in world space with the camera's batch: the text centered on the
	 * camera, plus two hints to the left of the color and menu buttons. Button screen positions
	 * become world positions by adding their offset from screen center to the camera position,
	 * without zoom scaling. The opaque black batch color tints the textures, since the batch color
	 * multiplies the texture color.
	 */
	private void drawHelp() {
		if (!this.clickedOnce) {
			this.batch.setColor(0f, 0f, 0f, 1f);
			this.batch.begin();
			
			// Each help texture is checked for null before drawing, since disposeHelpTextures
			// nulls them.
			if (this.helpT != null)
				this.batch.draw(
						this.helpT,
						this.camera.position.x - (this.helpT.getWidth() / 2),
						this.camera.position.y
								- (this.helpT.getHeight() / 2));
			
			float PosX = this.camera.position.x
					+ (this.colorButton1.getX() - this.w / 2f);
			float PosY = this.camera.position.y
					+ (this.colorButton1.getY() - this.h / 2f);
			
			if (this.helpB1 != null)
				this.batch.draw(
						this.helpB1,
						PosX
								- this.helpB1.getWidth(),
						(this.colorButton1.getHeight() / 2f)
								+ PosY
								- (this.helpB1.getHeight() / 2));

			PosX = this.camera.position.x
					+ (this.menuButton.getX() - this.w / 2f);
			PosY = this.camera.position.y
					+ (this.menuButton.getY() - this.h / 2f);

			if (this.helpB3 != null)
				this.batch.draw(
						this.helpB3,
						PosX
								- this.helpB3.getWidth(),
								(this.menuButton.getHeight() / 2f)
										+ PosY
										- (this.helpB3.getHeight() / 2));
			
			this.batch.end();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Clears the shared square data in AppData before releasing the rendering and asset resources
	 * owned here.
	 */
	public void dispose() {
		AppData.setSquares(null);
		AppData.setVisibleSquares(null);
		this.assetManager.dispose();
		this.stage.dispose();
		this.skin.dispose();
		this.batch.dispose();
		this.renderer.dispose();
	}

	private void createAppExternalStorageDirectories() {
		if (Gdx.files.isExternalStorageAvailable()) {
			FileHandle directoryPath = Gdx.files.external("Pixel Draw/images");

			if (!directoryPath.exists()) {
				directoryPath.mkdirs();
			}

			directoryPath = Gdx.files.external("Pixel Draw/saves");

			if (!directoryPath.exists()) {
				directoryPath.mkdirs();
			}
		}
	}

	/**
	 * Deletes only the nested temp/temp folder under Pixel Draw, and only when external storage is
	 * available.
	 */
	private void cleanTemp() {
		if (Gdx.files.isExternalStorageAvailable()) {
			FileHandle directoryPath = Gdx.files.external("Pixel Draw/temp/temp/");

			if (directoryPath.exists()) {
				System.out.println("Deleting temp directory...");
				directoryPath.deleteDirectory();
			}
		}
	}

	/**
	 * Frees the asset manager, stage and skin, then ends the JVM directly instead of returning
	 * through the lifecycle.
	 */
	private void exitApp() {
		this.assetManager.dispose();
		this.stage.dispose();
		this.skin.dispose();

		System.exit(0);
	}

	/**
	 * Frees all five help textures and nulls them. Precondition: they were loaded, which happens
	 * only on a first run. Both callers set clickedOnce to true just before calling, so it runs at
	 * most once.
	 */
	private void disposeHelpTextures() {
		this.helpS.dispose();
		this.helpS = null;
		this.helpB1.dispose();
		this.helpB1 = null;
		this.helpB2.dispose();
		this.helpB2 = null;
		this.helpB3.dispose();
		this.helpB3 = null;
		this.helpT.dispose();
		this.helpT = null;
		System.gc();
	}

	/**
	 * Shared click handler for the color and menu buttons, told apart by the listener actor.
	 * Clicks before the help is dismissed are ignored, and the stage receives no input then
	 * anyway.
	 */
	class ButtonListener extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);

			if (UiTest.this.clickedOnce) {
				if (event.getListenerActor().equals(UiTest.this.colorButton1)) {

					UiTest.this.colorWindow.setVisible(true);
					UiTest.this.showAds(false);
				}

				// Opening the menu hides every toolbar widget; render shows them again once the
				// menu window is no longer visible.
				if (event.getListenerActor().equals(UiTest.this.menuButton)) {
					UiTest.this.saveWindow2.setVisible(true);

					UiTest.this.slider.setVisible(false);
					UiTest.this.colorButton1.setVisible(false);
					UiTest.this.drawButton.setVisible(false);
					UiTest.this.moveButton.setVisible(false);
					UiTest.this.drawAndMoveButton.setVisible(false);
					UiTest.this.undoButton.setVisible(false);
					UiTest.this.menuButton.setVisible(false);

					UiTest.this.saveWindow2
							.setBackgroundColor(UiTest.this.backgroundColor);

					UiTest.this.showAds(false);
				}
			}
		}
	}

	/**
	 * Applies one tap at touchX, touchY. The screen point becomes a world point by scaling its
	 * offset from screen center by the zoom: with the camera at 500, zoom 2 and a touch 10 pixels
	 * right of center, the world x is 520. Dividing by the integer square size gives row i and
	 * column j; with 72-pixel squares, a world y of 150 gives row 2.
	 */
	private void changeIfTouched() {

		float tempTouchX = this.camera.position.x
				+ (this.touchX - (this.w / 2f)) * this.camera.zoom;
		float tempTouchY = this.camera.position.y
				+ (this.touchY - (this.h / 2f)) * this.camera.zoom;

		// Square size in pixels at zoom 1, one tenth of the screen height.
		float squareSize = Gdx.graphics.getHeight() / NUMBER_OF_UNITS_IN_HEIGHT;

		// Rounds down to a grid cell. Points left of or below the sheet give a negative or
		// out-of-range index and are rejected by the bounds check below.
		int i = (int) Math.floor(tempTouchY / (int) squareSize);
		int j = (int) Math.floor(tempTouchX / (int) squareSize);

		if (i >= 0 && i < AppData.getSquaresInHeight() && j >= 0 && j < AppData.getSquaresInWidth()) {

			// The cell's prior state is saved as a one-square undo step before any change,
			// including when the change turns out to be an erase.
			ArrayList<Square> squaresBeforeChange = new ArrayList<Square>();
			squaresBeforeChange
					.add(new Square(AppData.getSquares()[i][j]));

			this.undo.addMove(squaresBeforeChange);

			Square tempSquare = AppData.getSquares()[i][j];

			// Tapping a painted cell of the current color erases it, a painted cell of another
			// color is recolored, and an empty cell is painted and its position appended to the
			// visible list. Colors are compared as packed RGBA8888 ints, so they match at 8-bit
			// precision.
			if (tempSquare.isVisible()) {
				if (Color.rgba8888(AppData.getSquares()[i][j].getColor()) == Color
						.rgba8888(this.foregroundColor)) {
					AppData.getSquares()[i][j].setVisible(false);

					int k = 0;
					for (SquarePosition tSquare : AppData.getVisibleSquares()) {
						if (tSquare.getI() == i && tSquare.getJ() == j) {
							AppData.getVisibleSquares().remove(k);
							// Returning as soon as the matching position is removed ends the
							// method without iterating further over a list that was just changed.
							return;
						}

						k++;
					}

				} else
					AppData.getSquares()[i][j].setColor(this.foregroundColor);
			} else {
				AppData.getSquares()[i][j].setVisible(true);
				AppData.getSquares()[i][j].setColor(this.foregroundColor);
				AppData.getVisibleSquares().add(new SquarePosition(i, j));

			}
		}
	}
	
	/**
	 * Applies one drag step in draw mode. The first cell of a drag fixes lastAction from its
	 * state, and later cells only get that action. A drag started on an empty cell only paints
	 * empty cells, one started on a cell of another color only recolors, and one started on a cell
	 * of the current color only erases. Snapshots go into squarePanList rather than straight into
	 * undo.
	 */
	private void changeIfTouchedPan() {

		float tempTouchX = this.camera.position.x
				+ (this.touchX - (this.w / 2f)) * this.camera.zoom;
		float tempTouchY = this.camera.position.y
				+ (this.touchY - (this.h / 2f)) * this.camera.zoom;

		float squareSize = Gdx.graphics.getHeight() / NUMBER_OF_UNITS_IN_HEIGHT;

		int i = (int) Math.floor(tempTouchY / (int) squareSize);
		int j = (int) Math.floor(tempTouchX / (int) squareSize);

		if (i >= 0 && i < AppData.getSquaresInHeight() && j >= 0 && j < AppData.getSquaresInWidth()) {

			Square tempSquare = AppData.getSquares()[i][j];

			// A cell is handled once per entry, so staying inside the same cell across pan events
			// does nothing. The null test covers the start of a drag, when both fields are still
			// null.
			if ((this.lastPanX == null && this.lastPanY == null)
					|| (this.lastPanX != i || this.lastPanY != j)) {
				Square oldSquare = new Square(AppData.getSquares()[i][j]);
				// A snapshot equal to one already in the list is not added again.
				if (!this.squarePanList.contains(oldSquare))
					this.squarePanList.add(oldSquare);

				this.lastPanX = i;
				this.lastPanY = j;

				if (tempSquare.isVisible()) {
					// When lastAction is null and this cell gets recolored, lastAction becomes
					// COLOR_CHANGE. The erase test just below then fails, so the freshly recolored
					// cell is not erased in the same step.
					if ((this.lastAction == null || this.lastAction==Action.COLOR_CHANGE)
							&& Color.rgba8888(AppData.getSquares()[i][j].getColor()) != Color
									.rgba8888(this.foregroundColor)) {

						this.lastAction = Action.COLOR_CHANGE;
						AppData.getSquares()[i][j].setColor(this.foregroundColor);
					}
					
					if((this.lastAction == null || this.lastAction==Action.ERASE)
							&& Color.rgba8888(AppData.getSquares()[i][j].getColor()) == Color
							.rgba8888(this.foregroundColor)){
							
							this.lastAction = Action.ERASE;
							AppData.getSquares()[i][j].setVisible(false);
							int k = 0;
							for (SquarePosition tSquare : AppData.getVisibleSquares()) {
								if (tSquare.getI() == i && tSquare.getJ() == j) {
									AppData.getVisibleSquares().remove(k);
									return;
								}

								k++;
							}
					}

				} else {
					if (this.lastAction == null || this.lastAction==Action.DRAW) {
						this.lastAction = Action.DRAW;

						AppData.getSquares()[i][j].setVisible(true);
						AppData.getSquares()[i][j].setColor(this.foregroundColor);
						AppData.getVisibleSquares().add(new SquarePosition(i, j));


					}
				}
			} 
		}
	}

	/**
	 * Turns gestures into camera moves, zoom and drawing, reading the mode buttons' disabled state
	 * to choose among them. Every handler returns false, so the stage behind it in the multiplexer
	 * still sees the events. velX, velY and flinging carry fling momentum between update calls.
	 */
	class CameraController implements GestureDetector.GestureListener {
		float velX, velY;
		boolean flinging = false;
		float initialScale = 1;

		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			this.flinging = false;
			// Records the zoom at the start of a touch, so pinch zoom scales from it instead of
			// compounding on each event.
			this.initialScale = UiTest.this.camera.zoom;
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {

			// Taps paint in draw or draw-and-move mode once the help is dismissed, and y is
			// flipped because gesture coordinates run downward. Taps in the right button column,
			// or in the left button block up to 3 units plus 3 spacings high, are ignored. At 720
			// pixels tall, that block is 72 wide and 259.2 high.
			if ((UiTest.this.drawButton.isDisabled() || UiTest.this.drawAndMoveButton.isDisabled()) && UiTest.this.clickedOnce) {

				float reversedY = Gdx.graphics.getHeight() - y;
				if (x < UiTest.this.w - UiTest.this.UNIT_SIZE
						&& !(reversedY <= UiTest.this.UNIT_SIZE * 3f + UiTest.this.SPACING * 3f
								&& x <= UiTest.this.UNIT_SIZE)) {

					UiTest.this.touchX = x;
					UiTest.this.touchY = UiTest.this.h - y;

					if (!UiTest.this.colorWindow.isVisible()
							&& !UiTest.this.colorWindow2.isVisible()
							&& !UiTest.this.saveWindow2.isVisible()
							&& !UiTest.this.exitWindow.isVisible()) {
						changeIfTouched();
					}

				}

			}

			// Taps are counted even while drawing is blocked. With the help showing, every second
			// tap dismisses it and adds the stage to the input chain.
			if(UiTest.this.evenClick)
				UiTest.this.evenClick=false;
			else
				UiTest.this.evenClick=true;
			
			if (!UiTest.this.clickedOnce) {

				if (UiTest.this.evenClick) {
					
					UiTest.this.clickedOnce = true;
					UiTest.this.inputMultiplexer.addProcessor(UiTest.this.stage);
					
					UiTest.this.disposeHelpTextures();
				}
			}

			return false;
		}

		@Override
		public boolean longPress(float x, float y) {
			Gdx.app.log("GestureDetectorTest", "long press at " + x + ", " + y);
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {

			if (!UiTest.this.colorWindow.isVisible()
					&& !UiTest.this.colorWindow2.isVisible()
					&& !UiTest.this.saveWindow2.isVisible()
					&& !UiTest.this.exitWindow.isVisible()) {
				// Fling momentum applies only in move or draw-and-move mode. The velocity is
				// halved and scaled by zoom, so a flick covers more of the world at higher zoom.
				if (UiTest.this.moveButton.isDisabled() || UiTest.this.drawAndMoveButton.isDisabled()) {
					flinging = true;
					velX = UiTest.this.camera.zoom * velocityX * 0.5f;
					velY = UiTest.this.camera.zoom * velocityY * 0.5f;
				}
			}

			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {

			// The camera moves against the finger, scaled by zoom so the content tracks the
			// finger. x is negated and y kept, because screen y runs down while world y runs up.
			if ((UiTest.this.moveButton.isDisabled() || UiTest.this.drawAndMoveButton.isDisabled())
					&& !UiTest.this.colorWindow.isVisible()
					&& !UiTest.this.colorWindow2.isVisible()
					&& !UiTest.this.saveWindow2.isVisible()
					&& !UiTest.this.exitWindow.isVisible()) {
				UiTest.this.camera.position.add(-deltaX * UiTest.this.camera.zoom, deltaY
						* UiTest.this.camera.zoom, 0);
			}

			// Drag-painting happens only in pure draw mode; in draw-and-move mode a drag only
			// pans.
			if (UiTest.this.drawButton.isDisabled() && UiTest.this.clickedOnce) {

				float reversedY = Gdx.graphics.getHeight() - y;
				if (x < UiTest.this.w - UiTest.this.UNIT_SIZE
						&& !(reversedY <= UiTest.this.UNIT_SIZE * 3f + UiTest.this.SPACING * 3f
								&& x <= UiTest.this.UNIT_SIZE)) {
					UiTest.this.touchX = x;
					UiTest.this.touchY = UiTest.this.h - y;

					if (!UiTest.this.colorWindow.isVisible()
							&& !UiTest.this.colorWindow2.isVisible()
							&& !UiTest.this.saveWindow2.isVisible()
							&& !UiTest.this.exitWindow.isVisible()) {
						changeIfTouchedPan();
					}
				}
			}

			return false;
		}

		@Override
		public boolean zoom(float originalDistance, float currentDistance) {

			if(Options.isPinchToZoom())
				if (!UiTest.this.colorWindow.isVisible()
						&& !UiTest.this.colorWindow2.isVisible()
						&& !UiTest.this.saveWindow2.isVisible()
						&& !UiTest.this.exitWindow.isVisible()) {
					// The ratio of start to current finger distance scales the zoom recorded in
					// touchDown, so spreading the fingers lowers the zoom and shows the sheet
					// larger. With a start zoom of 2 and the distance going from 200 to 400, zoom
					// becomes 1. Results outside 1 to 24 are ignored rather than clamped, and kept
					// values are rounded to three decimals to match the slider step.
					if (UiTest.this.moveButton.isDisabled() || UiTest.this.drawAndMoveButton.isDisabled()) {
						float ratio = originalDistance / currentDistance;
						float newZoom = this.initialScale * ratio;
						if (newZoom >= 1 && newZoom <= 24) {

							int iNewZoom = Math.round(newZoom * 1000);
							newZoom = iNewZoom / 1000f;

							UiTest.this.camera.zoom = newZoom;
							UiTest.this.slider
									.setValue(UiTest.this.camera.zoom);
						}
					}
				}

			return false;
		}

		@Override
		public boolean pinch(Vector2 initialFirstPointer,
				Vector2 initialSecondPointer, Vector2 firstPointer,
				Vector2 secondPointer) {
			return false;
		}

		@Override
		public void pinchStop() {
		}

		/**
		 * Called from render each frame. Velocity decays by 6 percent per frame and is zeroed
		 * below 0.01 on each axis; flinging stays true until the next touchDown.
		 */
		public void update() {
			if (this.flinging) {
				this.velX *= 0.94f;
				this.velY *= 0.94f;
				UiTest.this.camera.position.add(-this.velX * Gdx.graphics.getDeltaTime(),
						this.velY * Gdx.graphics.getDeltaTime(), 0);
				if (Math.abs(this.velX) < 0.01f)
					this.velX = 0;
				if (Math.abs(this.velY) < 0.01f)
					this.velY = 0;
			}
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			// Ends a drag by resetting the per-drag state and pushing all collected snapshots as
			// one undo step. A new list is assigned instead of clearing the old one, so the list
			// object passed to addMove is left intact.
			UiTest.this.lastPanX = null;
			UiTest.this.lastPanY = null;
			UiTest.this.lastAction = null;

			if (UiTest.this.squarePanList.size() > 0)
				UiTest.this.undo.addMove(UiTest.this.squarePanList);

			UiTest.this.squarePanList = new ArrayList<Square>();

			return false;
		}

	}
	
	/**
	 * Forwards to the platform handler only when the requested state differs from showAd, so the
	 * repeated calls from render are filtered out.
	 */
	private void showAds(boolean show){
		if (this.myRequestHandler != null){
			if(this.showAd!=show){
				this.myRequestHandler.showAds(show);
				this.showAd=show;
			}
		}
	}
	
	/**
	 * Static access to the handler set by the most recent constructor call.
	 */
	public static IActivityRequestHandler getMyRequestHandler(){
		return myRequestHandler;
	}

}
