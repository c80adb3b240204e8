/*
 * Runs the drawing app's menu window: a menu with three tabs (options, save/load and export
 * buttons), plus the screens each button puts into the same Window by clearing it and filling it
 * again. Clicks on the shared menu buttons go through ButtonListener to a *Body method that
 * rebuilds the window, and most flows end in exitBBody, which puts menuTable back and hides the
 * window. Saves and loads use external storage. Last-used folders are kept in two Preferences
 * files, free space is checked against an estimate unless Options turns the check off, and invalid
 * names open a separate error window. Screenshot saves and sends are deferred: the screen only
 * sets justWrite or toSend and hides itself, and write() or writeSend() does the capture later.
 * reflesh hands the loaded flag and the grid mode back to its caller, and file searches run on a
 * background thread that posts its results back with Gdx.app.postRunnable.
 */
package com.mivedex.pixelDraw;

import ar.com.hjg.pngj.PngjInputException;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.mivedex.pixelDraw.enums.LanguageType;
import com.mivedex.pixelDraw.exception.ImageToSmallException;
import com.mivedex.pixelDraw.exception.InvalidCanvasSizeException;
import com.mivedex.pixelDraw.exception.NoExternalStorageException;
import com.mivedex.pixelDraw.model.BooleanRef;
import com.mivedex.pixelDraw.model.ExtendedColor;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.SaveBinary;
import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;
import com.mivedex.pixelDraw.model.SquaresManager;
import com.mivedex.pixelDraw.model.Undo;
import com.mivedex.pixelDraw.properties.PropertiesManager;
import com.mivedex.pixelDraw.saveLoad.ImageSaverLogic;
import com.mivedex.pixelDraw.util.StandardUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Owns one main Window and one error Window, which callers get through getWindow and
 * getErrorWindow. Callers also poll isJustWrite, isToSend and reflesh to learn what the last
 * screen asked for.
 */
public class SaveWindow2 {

	/**
	 * Set when a screenshot save or send has been chosen and the window hidden. isJustWrite
	 * exposes it, and write() or writeSend() clear it after the capture. While it is set, the file
	 * field must already name the target.
	 */
	private boolean justWrite=false;
	/**
	 * Set only by fileExistsBodyForSend, so the pending capture must also be shared. writeSend
	 * clears it.
	 */
	private boolean toSend=false;
	/**
	 * Picks the share target. True means the "facebook" target and false means "gmail". The send
	 * buttons set it before they build the file path. writeSend and fileExistsBodyForImageSend
	 * reset it to false.
	 */
	private boolean toShare=false;

	/**
	 * Set by a successful .pixel load or PNG import. reflesh copies it out once and clears it, so
	 * each load is reported to the caller a single time.
	 */
	private boolean loaded=false;
	/**
	 * The name typed or selected last, and the FileHandle built from it. write() and writeSend()
	 * read file later, so it has to keep pointing at the target between the click and the capture.
	 */
	private String filename;
	private FileHandle file;
	/**
	 * The folder shown by the browse screens and the picker. Click moves it on navigation, the
	 * picker's accept listeners store it, and the send flows point it at the temp folder.
	 */
	private String folderPath;
	/**
	 * Path of the file to share, or "" when the typed name was invalid. Both share calls skip an
	 * empty path.
	 */
	private String savePathForSend;

	private AssetManager assetManager;
	private OrthographicCamera camera;
	/**
	 * Layout units from the constructor. UNIT_SIZE sizes heights, square buttons and gaps, and
	 * W_UNIT_SIZE sizes most widths. For example, a menu button is 14 W_UNIT_SIZE wide and one
	 * UNIT_SIZE high.
	 */
	private float UNIT_SIZE;
	private float W_UNIT_SIZE;
	/**
	 * This object's own copy of the background colour, made in the constructor. setBackgroundColor
	 * writes into it, and the save, load, clear and resize code all receive this same object.
	 */
	private Color backgroundColor;
	private Color foregroundColor;
	private Undo undo;
	private int undoLength;
	private ColorWindow colorWindow2;
	/**
	 * Platform bridge from UiTest. It is used for the free-space, installed-app and network
	 * checks, and to share files and open pages.
	 */
	private IActivityRequestHandler myRequestHandler;
	
	private Skin skin;
	/**
	 * Top padding for the window title: 20 on screens lower than 720 pixels, 26 otherwise.
	 */
	private float windowTitleSize;
	
	/**
	 * Path label of the current browse screen or picker. reflesh rewrites it from folderPath and
	 * the typed or selected name.
	 */
	private Label scrollLabel;
	/**
	 * Spinner shown while a background file search runs. It is created once and re-added by each
	 * search screen.
	 */
	private Image loadingImage;
	private Image loadUpImage;
	private Image loadDownImage;
	/**
	 * Style shared by every change-folder button. Up, down and disabled images come from the
	 * folder textures.
	 */
	private ImageButton.ImageButtonStyle folderButtonStyle;	
	
	private SaveBinary saveBinary;
	/**
	 * Preferences file "lastPath". The key "path" holds the binary browse folder and "pngPath"
	 * holds the PNG browse folder. "-1" is the default the code reads as unset.
	 */
	private Preferences lastPathPref;
	/**
	 * Preferences file "savePath". The keys "screenshotPath", "binaryPath" and "imagePath" serve
	 * the newer save screens, and each is reset to a default folder when it is unset or no longer
	 * a directory.
	 */
	private Preferences savePathPref;
	/**
	 * Name field of the browse-based screens and the send screens. saveBBody, saveForSend,
	 * saveImageFinalBBody and saveImageForSend read it. The newer save screens use a final local
	 * field instead and leave this one as it was.
	 */
	private TextField textField;
	/**
	 * list holds folders as full paths, with "/..." first for going up, and Click drives it.
	 * listFiles holds the .pixel names of folderPath and exists only while the browse load screen
	 * is up; reflesh drops it once the window is hidden.
	 */
	private List list,listFiles;
	private SelectBox<ExtendedColor> outsideColorSelectBox,insideColorSelectBox;
	/**
	 * Eight preset grid colours, built by optionsBBody. Both select boxes map their selected index
	 * back into this array.
	 */
	private ExtendedColor[] Colors;
	
	private Comparator<String> comparator;

	/**
	 * One listener shared by all menu buttons. It tells them apart by object identity, not by
	 * text.
	 */
	private ButtonListener buttonListener;
	/**
	 * errorWindow is a separate window, so the invalid-name message can sit above the main window.
	 * reflesh sends the main window to the back while the error window is visible.
	 */
	private Window window,errorWindow;
	/**
	 * Menu buttons built once in the constructor. The tab handlers re-add these same instances, so
	 * their listeners and gridB's text survive tab switches.
	 */
	private TextButton exitB,savePngBeforeB,saveImageBeforeB,saveBinB,loadBinB,clearB,changeCanvasSizeB,changeBackgroundColorB,gridB,optionsB,exitSendB,likeB,marketB,loadPngB,aboutB;
	/**
	 * Buttons that the screens showing them create again each time. ButtonListener and
	 * ButtonBinaryListener compare against the current instance held here.
	 */
	private TextButton saveImageFinalB,saveImageB,saveB,loadB,savePngB,shareB,gmailB;
	private Table menuTable;
	private ScrollPane menuScrollPane,scrollPane,scrollPaneFiles;
	private ImageSaverLogic imageSaverLogic;
	
	// texty
	private String gridOffS;
	/**
	 * The three grid labels double as the grid state. gridBBody cycles gridB through them, and
	 * reflesh reads the mode back by comparing gridB's text with them, ignoring case.
	 */
	private String gridOnS;
	private String gridFullS;
	private String saveToFileS;
	private String loadFromFileS;
	private String screenshotS;
	private String clearS;
	private String saveS;
	private String loadS;
	private String yesS;
	private String noS;
	//clear body
	private String reallyS;
	private String unsavedS;
	private String lastEndColorsS;
	private String staticGridOutsideColorS;
	private String staticGridInsideColorS;
	private String pinchToZoomS;
	private String notCheckFreeMemoryS;
	private String shareS;
	private String gmailS;
	private String gmailSendS;
	private String facebookSendS;
	/* notEnoughMemoryS2, notEnoughMemoryS3 are combined with free memory, required memory,
	* notEnoughMemoryS is just a title
	*/
	private String noMemoryS,notEnoughMemoryS,notEnoughMemoryS2,notEnoughMemoryS3;
	private String likeS;
	private String marketS;
	private String optionsS;
	private String loadedS,savedS,screenshotSavedS,imageSavedS;
	private String invalidS;
	private String alreadyS;
	private String dontExistS;
	private String enterS;
	private String pixelCheckS;
	private String pngCheckS;
	private String optionsCheckS;
	private String screenshotTitleS;
	private String criticalMemoryErrorS;
	private String saveWholeS;
	private String flipS;
	private String selectSizeS;
	private String askForInfoS;
	private String askForGmailS;
	private String askForFacebookS;
	private String askForInternetS;
	private String askForGmailAndInternetS;
	private String askForFacebookAndInternetS;
	private String infoTitleS;
	private String okS;
	private String changeBackgroundColorS;
	private String newDrawingSizeS;
	private String newCanvasSizeS;
	private String keepCurrentSizeS;
	private String cancelS;
	private String loadErrorS;
	private String filenameS;
	private String directoryS;
	private String saveDirectoryPathS;
	private String defaultPathS;
	private String changeCanvasSizeS;
	//changeCanvasSize body
	private String currentDrawingSizeS;
	//changeCanvasSize
	private String decreaseSize1S,decreaseSize2S,decreaseSize3p1S,decreaseSize3p2S,decreaseSize4S,decreaseSize5S;
	private String loadPngS;
	private String imageTooSmall1S,imageTooSmall2S;
	private String badNewsS;
	private String imageLoadingUnsuccessfulS;
	private String maybeNotPngS;
	private String tryAgainWithAnotherS;
	private String aboutS;
	private String iconsS1,iconsS2,iconsS3;

	/**
	 * Uses assetManager.get for both skins' JSON, the loading image and the button textures, so
	 * those must already be loaded. Order matters here: localization fills the strings before any
	 * button takes its text, and window exists before menuTableInit, which pads it and calls
	 * exitBBody.
	 */
	public SaveWindow2(String name,float x,float y,float width,float height,int SQUARES_IN_WIDTH,int SQUARES_IN_HEIGHT,
			Color backgroundColor,Color foregroundColor,float UNIT_SIZE,float W_UNIT_SIZE,AssetManager assetManager,Undo undo,int undoLength,ColorWindow colorWindow2,OrthographicCamera camera)
	{
		this.assetManager=assetManager;
		this.camera=camera;
		this.UNIT_SIZE=UNIT_SIZE;
		this.W_UNIT_SIZE=W_UNIT_SIZE;
		// Copies the caller's colours instead of keeping them. Later set() calls on these fields
		// leave the caller's objects unchanged.
		this.backgroundColor=new Color();
		this.backgroundColor.set(backgroundColor);
		this.foregroundColor=new Color();
		this.foregroundColor.set(foregroundColor);
		this.undo=undo;
		this.undoLength=undoLength;
		this.colorWindow2=colorWindow2;
		
		myRequestHandler=UiTest.getMyRequestHandler();
		
		// A 1280x720 screen is not below 720, so it gets the HD skin and 26-pixel title padding. A
		// 480-pixel-high screen gets the small skin and 20 pixels.
		if(Gdx.graphics.getHeight()<720)
			{
			skin=assetManager.get("data/uiskin_mod1.json", Skin.class);
			windowTitleSize=20;
			}
		else
			{
			skin=assetManager.get("data/uiskin_mod1HD.json", Skin.class);
			windowTitleSize=26;
			}
		
		Texture loadingTexture=assetManager.get("image/loading.png", Texture.class);
		loadingImage=new Image(loadingTexture);
		// The origin is set to the centre so the endless rotation, 360 degrees each second, spins
		// the image in place.
		loadingImage.setOrigin(loadingImage.getWidth()/2.0f, loadingImage.getHeight()/2.0f);
		loadingImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 1.0f)));

		Texture loadFileDownTexture=assetManager.get("buttons/loadFileDown.png", Texture.class);
		Texture loadFileUpTexture=assetManager.get("buttons/loadFileUp.png", Texture.class);

		loadUpImage=new Image(loadFileUpTexture);
		// Minimum sizes on the drawables make any button built from them at least one UNIT_SIZE
		// square.
		loadUpImage.getDrawable().setMinHeight(UNIT_SIZE);
		loadUpImage.getDrawable().setMinWidth(UNIT_SIZE);
		
		loadDownImage=new Image(loadFileDownTexture);
		loadDownImage.getDrawable().setMinHeight(UNIT_SIZE);
		loadDownImage.getDrawable().setMinWidth(UNIT_SIZE);
		
		Texture folderButtonUpTexture=assetManager.get("buttons/folderUp.png", Texture.class);
		Texture folderButtonDownTexture=assetManager.get("buttons/folderDown.png", Texture.class);

		Image folderButtonUpImage=new Image(folderButtonUpTexture);
		folderButtonUpImage.getDrawable().setMinHeight(UNIT_SIZE);
		folderButtonUpImage.getDrawable().setMinWidth(UNIT_SIZE);
		
		Image folderButtonDownImage=new Image(folderButtonDownTexture);
		folderButtonDownImage.getDrawable().setMinHeight(UNIT_SIZE);
		folderButtonDownImage.getDrawable().setMinWidth(UNIT_SIZE);
		
		folderButtonStyle=new ImageButton.ImageButtonStyle();
		folderButtonStyle.imageUp=folderButtonUpImage.getDrawable();
		folderButtonStyle.imageDown=folderButtonDownImage.getDrawable();
		// The disabled state reuses the pressed image.
		folderButtonStyle.imageDisabled=folderButtonDownImage.getDrawable();
		
		saveBinary=new SaveBinary(undo,camera);
		lastPathPref=Gdx.app.getPreferences("lastPath");
		savePathPref=Gdx.app.getPreferences("savePath");
		
		// Must come before the buttons below, which take their labels from the fields it fills.
		localization();
		
		comparator=new Comparator<String>() {
	        @Override
	        public int compare(String s1, String s2)
	        {
	            // Orders names ignoring case, e.g. "apple" before "Banana". Two names equal
	            // ignoring case, such as "a.pix" and "A.pix", give 0.
	            return s1.compareToIgnoreCase(s2);
	        }
	    };
		
		buttonListener=new ButtonListener();
		
		// The padding set here is temporary. exitBBody and menuTableInit later set the top padding
		// to 0, and ButtonListener sets it to 0.7 UNIT_SIZE.
		window=new Window(name,skin);
		window.setX(x);
		window.setY(y);
		window.setWidth(width);
		window.setHeight(height);
		window.pad(windowTitleSize, 0, 0, 0);
		window.setVisible(true);

		// Stays hidden until a name fails isNameValid. Each error path then sizes it, fills it and
		// brings it to the front.
		errorWindow=new Window("Message",skin);
		errorWindow.setVisible(false);
		
		// exitB and exitSendB share the text "Ok", and ButtonListener tells them apart by
		// identity. exitB leads to exitBBody and exitSendB to exitSendBBody.
		exitB=new TextButton("Ok", skin);
		exitB.addListener(buttonListener);
		savePngBeforeB=new TextButton(screenshotS, skin);
		savePngBeforeB.addListener(buttonListener);
		saveImageBeforeB=new TextButton(saveWholeS, skin);
		saveImageBeforeB.addListener(buttonListener);
		saveBinB=new TextButton(saveToFileS, skin);
		saveBinB.addListener(buttonListener);
		loadBinB=new TextButton(loadFromFileS, skin);
		loadBinB.addListener(buttonListener);
		clearB=new TextButton(clearS, skin);
		clearB.addListener(buttonListener);
		changeCanvasSizeB=new TextButton(changeCanvasSizeS, skin);
		changeCanvasSizeB.addListener(buttonListener);
		changeBackgroundColorB=new TextButton(changeBackgroundColorS, skin);
		changeBackgroundColorB.addListener(buttonListener);
		gridB=new TextButton(gridOffS, skin);
		gridB.addListener(buttonListener);
		optionsB=new TextButton(optionsS, skin);
		optionsB.addListener(buttonListener);
		exitSendB=new TextButton("Ok", skin);
		exitSendB.addListener(buttonListener);
		likeB=new TextButton(likeS, skin);
		likeB.addListener(buttonListener);
		marketB=new TextButton(marketS, skin);
		marketB.addListener(buttonListener);
		loadPngB=new TextButton(loadPngS, skin);
		loadPngB.addListener(buttonListener);
		aboutB=new TextButton(aboutS, skin);
		aboutB.addListener(buttonListener);
		
		// Needs window and all the menu buttons created above, because the tab layout adds them
		// and ends with exitBBody.
		menuTableInit();
		menuScrollPane=new ScrollPane(menuTable,skin);
		
		// Here backgroundColor is the constructor parameter, not the copy in the field, so
		// ImageSaverLogic receives the caller's Color object.
		imageSaverLogic=new ImageSaverLogic(backgroundColor, undo, camera);
		
		// The object starts with the menu in the window and the window hidden.
		exitBBody();
		
	}
	
	/**
	 * Picks Polish strings for POLISH, or for AUTO when the default locale equals pl_PL. It picks
	 * English for ENGLISH, or for AUTO with any other locale. Locale.equals compares language,
	 * country and variant, so a default of plain "pl" with no country counts as not Polish.
	 */
	private void localization()
	{
		PropertiesManager pm=PropertiesManager.getInstance();
		LanguageType languageType=pm.getLanguageType();
		Locale PLLocale = new Locale("pl","PL");
		boolean IsPolish;
		if(Locale.getDefault().equals(PLLocale))
			IsPolish=true;
		else
			IsPolish=false;
		if(languageType==LanguageType.POLISH||(languageType==LanguageType.AUTO&&IsPolish))
		{
			System.out.println("Poland");
			gridOffS="Wyłącz siatkę";
			gridOnS="Włącz częściową siatkę";
			gridFullS="Włącz pełną siatkę";
			saveToFileS="Zapisz do pliku";
			loadFromFileS="Wczytaj z pliku";
			screenshotS="Zrób zrzut ekranu";
			clearS="Wyczyść rysunek";
			saveS="Zapisz";
			loadS="Wczytaj";
			yesS="Tak";
			noS="Nie";
			reallyS="Naprawdę chcesz wyczyścić rysunek?";
			unsavedS="Niezapisane dane zostaną utracone";
			lastEndColorsS="Uruchom z ostatio używanymi kolorami";
			staticGridOutsideColorS="Ustaw własny kolor zewn. siatki";
			staticGridInsideColorS="Ustaw własny kolor wewn. siatki";
			pinchToZoomS="Pinch-To-Zoom";
			notCheckFreeMemoryS="Nie sprawdzaj czy jest wystarczająco dużo pamięci (nie zalecane)";
			shareS="Udostępnij na Facebooku";
			gmailS="Wyślij przez gmail";
			gmailSendS="Wiadomość zostanie wysłana w tle";
			facebookSendS="Zdjęcie zostanie udostępnione w tle";
			noMemoryS="Nie ma karty pamięci, więc nie możesz nic zapisać";
			notEnoughMemoryS="Zbyt mało pamięci na karcie pamięci";
			notEnoughMemoryS2="Posiadasz ";
			notEnoughMemoryS3=" wolnego miejsca, a potrzeba co najmniej ";
			likeS="Profil na Facebooku";
			marketS="Profil w Google Play";
			optionsS="Opcje";
			loadedS="Plik został wczytany";
			savedS="Plik został zapisany";
			screenshotSavedS="Zrzut ekranu zapisany";
			invalidS="Niedozwolona nazwa pliku";
			alreadyS="Plik już istnieje. Czy chcesz go nadpisać?";
			dontExistS="Plik nie istnieje";
			enterS="Tu wprowadź nazwę";
			imageSavedS="Obraz został zapisany";
			screenshotTitleS="Zrzut Ekranu";
			optionsCheckS="OPCJE";
			pixelCheckS="ZAPIS/ODCZYT";
			pngCheckS="EKSPORT";
			criticalMemoryErrorS="Wystąpił błąd, prawdopodobnie jest za mało wolnej pamięci";
			saveWholeS="Eksportuj do obrazu";
			flipS="Obróć rysunek";
			selectSizeS="Wybierz rozmiar";
			askForInfoS="?";
			askForGmailS="Musisz mieć zainstalowaną aplikację gmail";
			askForFacebookS="Musisz mieć zainstalowaną aplikację facebook";
			askForInternetS="Musisz mieć połączenie z internetem";
			askForGmailAndInternetS="Musisz mieć połączenie z internetem i zainstalowaną aplikację gmail";
			askForFacebookAndInternetS="Musisz mieć połączenie z internetem i zainstalowaną aplikację facebook";
			infoTitleS="Info";
			okS="Ok";
			changeBackgroundColorS="Zmień kolor tła";
			newDrawingSizeS="Wybierz nowy rozmiar rysunku:";
			newCanvasSizeS="Wybierz nowy rozmiar płótna:";
			keepCurrentSizeS="Zachowaj obecny rozmiar ";
			cancelS="Anuluj";
			loadErrorS="Wystąpił błąd podczas wczytywania pliku. Spróbuj go wczytać ponownie.";
			filenameS="Nazwa pliku: ";
			directoryS="Folder: ";
			saveDirectoryPathS="Zatwierdź";
			defaultPathS="Przywróć domyślną ścieżkę";
			changeCanvasSizeS="Zmień rozmiar płótna";
			currentDrawingSizeS="Obecny rozmiar płótna: ";
			decreaseSize1S="Zmniejszasz płótno z rozmiaru";
			decreaseSize2S=" do ";
			decreaseSize3p1S="środek o rozmiarze ";
			decreaseSize3p2S=" zostanie";
			decreaseSize4S="zachowany, ale krawędzie zostaną ucięte";
			decreaseSize5S="Chcesz kontynuować?";
			loadPngS="Importuj obraz .png";
			imageTooSmall1S="Ten obraz jest zbyt mały";
			imageTooSmall2S="Powinien mieć rozmiar co najmniej 2x2 piksele";
			badNewsS="Złe wieści :/";
			imageLoadingUnsuccessfulS="Wczytywanie obrazu nie powiodło się";
			maybeNotPngS="Prawdopodobnie nie jest to obraz png, ale inny np. jpg";
			tryAgainWithAnotherS="Spróbuj ponownie z innym obrazem";
			aboutS="Specjalne podziękowania";
			iconsS1="Ta aplikacja używa 750 Material Design icons";
			iconsS2="provided by Google pobranych z phandroid.com udostępnionych na licencji";
			iconsS3="CC Attribution-ShareAlike 4.0 International Public License";
		}
		else if(languageType==LanguageType.ENGLISH||(languageType==LanguageType.AUTO&&!IsPolish))
		{
			System.out.println("Other Country");
			gridOffS="Turn off the grid";
			gridOnS="Turn on the partial grid";
			gridFullS="Turn on the full grid";
			saveToFileS="Save to file";
			loadFromFileS="Load from file";
			screenshotS="Take a screenshot";
			clearS="Clear drawing";
			saveS="Save";
			loadS="Load";
			yesS="Yes";
			noS="No";
			reallyS="Do you really want to clear drawing?";
			unsavedS="Unsaved changes will be lost.";
			lastEndColorsS="Start app with last used colors";
			staticGridOutsideColorS="Set own grid outside color";
			staticGridInsideColorS="Set own grid inside color";
			pinchToZoomS="Pinch-To-Zoom";
			notCheckFreeMemoryS="Don't alert if there is not enought free space (not recommended)";
			shareS="Share on Facebook";
			gmailS="Send by gmail";
			gmailSendS="Message will be send in the background";
			facebookSendS="Photo will be shared in the background";
			noMemoryS="There is no memory card, so you can't save anything";
			notEnoughMemoryS="There is not enough space on a memory card";
			notEnoughMemoryS2="You have ";
			notEnoughMemoryS3=" of free memory and you need at least ";
			likeS="Facebook profile";
			marketS="Google Play profile";
			optionsS="Options";
			loadedS="File loaded";
			savedS="File saved";
			screenshotSavedS="Screenshot saved";
			invalidS="File name is invalid";
			alreadyS="File already exist. Do you want to overwrite it?";
			dontExistS="File don't exist";
			enterS="Enter file name there";
			imageSavedS="Image was saved";
			screenshotTitleS="Take a Screenshot";
			optionsCheckS="OPTIONS";
			pixelCheckS="SAVE/LOAD";
			pngCheckS="EXPORT";
			criticalMemoryErrorS="An error occured, probably there is not enough memory";
			saveWholeS="Export to image";
			flipS="Flip Image";
			selectSizeS="Select image size";
			askForInfoS="?";
			askForGmailS="You need to install Gmail App";
			askForFacebookS="You need to install Facebook App";
			askForInternetS="You must first connect to the internet";
			askForGmailAndInternetS="You must have Gmail App installed and active internet connection";
			askForFacebookAndInternetS="You must have Facebook App installed and active internet connection";
			infoTitleS="Info";
			okS="Ok";
			changeBackgroundColorS="Change background color";
			newDrawingSizeS="Select new drawing size:";
			newCanvasSizeS="Select new canvas size:";
			keepCurrentSizeS="Keep current size ";
			cancelS="Cancel";
			loadErrorS="An error occured during file loading. Try to load the file again.";
			filenameS="Filename: ";
			directoryS="Directory: ";
			saveDirectoryPathS="Accept";
			defaultPathS="Set path to default";
			changeCanvasSizeS="Change canvas size";
			currentDrawingSizeS="Current canvas size: ";
			decreaseSize1S="You want to decrease canvas size from";
			decreaseSize2S=" to ";
			decreaseSize3p1S="center ";
			decreaseSize3p2S=" square will";
			decreaseSize4S="remain, but edges will be truncated";
			decreaseSize5S="Do you want to continue?";
			loadPngS="Import .png image";
			imageTooSmall1S="This image is too small";
			imageTooSmall2S="It should have at least 2x2 pixel size";
			badNewsS="Bad News :/";
			imageLoadingUnsuccessfulS="Image loading was unsuccessful";
			maybeNotPngS="Probably this image is not png but maybe jpg or other";
			tryAgainWithAnotherS="Try again with another image";
			aboutS="Special thanks";
			iconsS1="This app uses 750 Material Design icons";
			iconsS2="provided by Google downloaded from phandroid.com shared on license";
			iconsS3="CC Attribution-ShareAlike 4.0 International Public License";
		}
	}
	

	/**
	 * Builds the two-pane menu. Three tab buttons sit on the left; on the right is a scrolling
	 * column of the chosen tab's buttons with half-unit gaps between them. Each tab handler clears
	 * rightTable and re-adds the shared button instances.
	 */
	private void menuTableInit() {
		// Padding goes to 0 first, so getPadTop below returns 0 when the tab height is worked out.
		window.padTop(0);
		menuTable = new Table();
		menuTable.align(Align.top | Align.left);
		final Table leftTable = new Table();
		// ButtonGroup links the three tabs. The handlers also disable the chosen tab and re-enable
		// the others, so the disabled style marks the current tab.
		final ButtonGroup buttonGroup = new ButtonGroup();
		final TextButton optionsCheckB = new TextButton(optionsCheckS, skin);
		final TextButton pixelCheckB = new TextButton(pixelCheckS, skin);
		final TextButton pngCheckB = new TextButton(pngCheckS, skin);
		buttonGroup.add(optionsCheckB);
		buttonGroup.add(pixelCheckB);
		buttonGroup.add(pngCheckB);
		final Table rightTable = new Table();
		// The options tab holds eight buttons with gaps between them, so the right pane scrolls on
		// short screens.
		final ScrollPane rightTableScrollPane = new ScrollPane(rightTable);

		optionsCheckB.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Re-enables all three tabs, then disables the clicked one.
				// event.getListenerActor() is the tab this listener is attached to.
				optionsCheckB.setDisabled(false);
				pixelCheckB.setDisabled(false);
				pngCheckB.setDisabled(false);
				((TextButton) event.getListenerActor()).setDisabled(true);
				rightTable.clear();
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(gridB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(changeBackgroundColorB).minWidth(
						W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(clearB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(changeCanvasSizeB).minWidth(W_UNIT_SIZE * 14)
						.minHeight(UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(optionsB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(likeB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(marketB).minWidth(W_UNIT_SIZE * 14)
						.minHeight(UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(aboutB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				// Rebuilds the window around menuTable and keeps it visible, because a tab switch
				// happens inside an open menu.
				exitBBodyNoHide();
			}
		});

		pixelCheckB.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				optionsCheckB.setDisabled(false);
				pixelCheckB.setDisabled(false);
				pngCheckB.setDisabled(false);
				((TextButton) event.getListenerActor()).setDisabled(true);
				rightTable.clear();
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(saveBinB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(loadBinB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				exitBBodyNoHide();
			}
		});

		pngCheckB.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				optionsCheckB.setDisabled(false);
				pixelCheckB.setDisabled(false);
				pngCheckB.setDisabled(false);
				((TextButton) event.getListenerActor()).setDisabled(true);
				rightTable.clear();
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(saveImageBeforeB).minWidth(W_UNIT_SIZE * 14)
						.minHeight(UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(savePngBeforeB).minWidth(W_UNIT_SIZE * 14)
						.minHeight(UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				rightTable.add(loadPngB).minWidth(W_UNIT_SIZE * 14).minHeight(
						UNIT_SIZE);
				rightTable.row();
				rightTable.add().minHeight(UNIT_SIZE / 2);
				rightTable.row();
				exitBBodyNoHide();
			}
		});
		// Total tab height is ten units, minus the top padding (0 here), minus 2 pixels, split
		// into three. With UNIT_SIZE 72 that is 718, about 239.3 per tab.
		float checkButtonsSize = UNIT_SIZE * 10 - window.getPadTop() - 2;
		leftTable.add(optionsCheckB).minHeight(checkButtonsSize / 3).minWidth(
				W_UNIT_SIZE * 5);
		leftTable.row();
		leftTable.add(pixelCheckB).minHeight(checkButtonsSize / 3).minWidth(
				W_UNIT_SIZE * 5);
		leftTable.row();
		leftTable.add(pngCheckB).minHeight(checkButtonsSize / 3).minWidth(
				W_UNIT_SIZE * 5);
		menuTable.add(leftTable);
		// Options is the tab shown first, so it starts disabled and its buttons are laid out below
		// without a click.
		optionsCheckB.setDisabled(true);
		rightTable.clear();
		rightTable.align(Align.center | Align.top);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(gridB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(changeBackgroundColorB).minWidth(W_UNIT_SIZE * 14)
				.minHeight(UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(clearB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(changeCanvasSizeB).minWidth(W_UNIT_SIZE * 14).minHeight(
				UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(optionsB).minWidth(W_UNIT_SIZE * 14).minHeight(
				UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(likeB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(marketB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		rightTable.add(aboutB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		rightTable.row();
		rightTable.add().minHeight(UNIT_SIZE / 2);
		rightTable.row();
		// exitBBody puts menuTable into the window and hides it. The right pane is added to that
		// same table on the next line, so it still appears when the window opens.
		exitBBody();
		menuTable.add(rightTableScrollPane).expand().fill();
	}

	public Window getWindow() {
		return window;
	}

	public Window getErrorWindow() {
		return errorWindow;
	}

	public void setVisible(boolean b) {
		window.setVisible(b);
	}

	public boolean isVisible() {
		return window.isVisible();
	}

	/**
	 * Public way back to the menu. Whatever screen is up is thrown away and the window is hidden.
	 */
	public void cleanIfBack() {
		exitBBody();
	}

	/**
	 * Second half of a screenshot save. It captures the whole screen into the file field set by
	 * the save screen, shows the window again with the "saved" message fileExistsBody left in it,
	 * and clears justWrite.
	 */
	public void write() {
		saveScreenshot(file);
		window.setVisible(true);
		justWrite = false;
	}

	public boolean isJustWrite() {
		return justWrite;
	}

	/**
	 * Second half of a screenshot send. It writes the capture to file, clears both flags, and
	 * hands savePathForSend to the target chosen by toShare.
	 */
	public void writeSend() {
		saveScreenshot(file);
		window.setVisible(true);
		justWrite = false;
		toSend = false;
		System.out.println("Savepath pod koniec:" + savePathForSend);
		if (toShare) {
			// An empty path comes from saveForSend after an invalid name, and it skips the share
			// call.
			if (!savePathForSend.isEmpty()) {
				myRequestHandler.share("facebook", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
			toShare = false;
		} else {
			if (!savePathForSend.isEmpty()) {
				myRequestHandler.share("gmail", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
			toShare = false;
		}
	}

	public boolean isToSend() {
		return toSend;
	}

	/**
	 * Writes into the existing Color object, so anyone holding the result of getBackgroundColor
	 * sees the change.
	 */
	public void setBackgroundColor(Color color) {
		backgroundColor.set(color);
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Reports state back through the three references and keeps the browse screens' path label
	 * current. For example, folderPath "a" with typed text "x" shows "/a/x", and an empty
	 * folderPath with "x" shows "/x". The loaded flag is handed out once and then cleared.
	 */
	public void reflesh(BooleanRef loaded, BooleanRef grid, BooleanRef fullGrid) {
		if (scrollLabel != null && textField != null) {
			if (folderPath.equals("")) {
				scrollLabel.setText("/" + textField.getText());
			} else {
				scrollLabel.setText("/" + folderPath + "/" + textField.getText());
			}
		}
		// Runs after the text-field block, so on the load screen, where both may be set, the
		// selected file decides the label.
		if (scrollLabel != null && listFiles != null) {
			if (listFiles.getSelection() != null) {
				if (folderPath.equals("")) {
					scrollLabel.setText("/" + listFiles.getSelection());
				} else {
					scrollLabel.setText("/" + folderPath + "/"
							+ listFiles.getSelection());
				}
			} else {
				if (folderPath.equals("")) {
					scrollLabel.setText("/");
				} else {
					scrollLabel.setText("/" + folderPath + "/");
				}
			}
		}
		// While the error window is visible, the main window goes to the back so the message stays
		// on top.
		if (errorWindow.isVisible())
			window.toBack();
		// A hidden window means the load screen is gone, so its file list is dropped.
		// ClickFilesBody and the block above then skip it.
		if (!window.isVisible())
			listFiles = null;

		// One-shot: a load is reported on this call only.
		loaded.setValue(this.loaded);
		this.loaded = false;

		// gridB shows the next action, so its text gives the current mode. The "turn off" label
		// means the full grid is on, the "full grid" label means the partial grid is on, and the
		// "partial grid" label means there is no grid.
		if (gridB.getText().toString().equalsIgnoreCase(gridOffS)) {
			grid.setValue(true);
			fullGrid.setValue(true);
		} else if (gridB.getText().toString().equalsIgnoreCase(gridFullS)) {
			grid.setValue(true);
			fullGrid.setValue(false);
		} else {
			grid.setValue(false);
			fullGrid.setValue(false);
		}
	}

	/**
	 * Accepts a name that is not null or empty, contains none of the listed characters, and
	 * neither starts nor ends with a dot. "pic.png" passes. ".pic", "pic.", ".", "a/b", "a:b" and
	 * "" fail, and so does null, such as listFiles with nothing selected.
	 */
	private boolean isNameValid(String name) {
		boolean valid = false;
		char[] illegalCharacters = { '/', '\n', '\r', '\t', '\0', '\f', '`',
				'?', '*', '\\', '<', '>', '|', '\"', ':' };
		if (name != null)
			if (!name.equals("")) {
				for (int i = 0; i < name.length(); i++) {
					for (int j = 0; j < illegalCharacters.length; j++) {
						if (name.charAt(i) == illegalCharacters[j]) {
							return valid;
						}
					}
				}
				// The name is known to be non-empty here, so both one-character substrings are in
				// range.
				if (name.substring(name.length() - 1).equals("."))
					return valid;
				if (name.substring(0, 1).equals("."))
					return valid;
				valid = true;
			}
		return valid;
	}

	/**
	 * Refills listFiles with the files directly in folderPath whose extension is "pixel", ignoring
	 * case (so "a.PIXEL" is listed), skips folders, and sorts by the comparator. It does nothing
	 * outside the load screen, where listFiles is null.
	 */
	private void ClickFilesBody() {
		if (listFiles != null) {
			FileHandle tempFiles[];
			tempFiles = Gdx.files.external(folderPath).list();

			java.util.List<String> tempFiles3 = new ArrayList<String>();

			for (int i = 0; i < tempFiles.length; i++) {
				if (tempFiles[i].isDirectory())
					continue;
				else if (tempFiles[i].extension().equalsIgnoreCase("pixel"))
					tempFiles3.add(tempFiles[i].name());
			}

			Collections.sort(tempFiles3, comparator);
			String files[] = tempFiles3.toArray(new String[tempFiles3
					.size()]);
			listFiles.setItems(files);
		}
	}

	/**
	 * Advances the grid mode and returns to the hidden menu. The text cycles from the off label to
	 * the partial label to the full label. Read through reflesh, the grid goes full, then none,
	 * then partial, then full again. Any text other than the first two labels goes back to the off
	 * label.
	 */
	private void gridBBody() {
		if (gridB.getText().toString().equalsIgnoreCase(gridOffS)) {
			gridB.setText(gridOnS);
			exitBBody();
		} else if (gridB.getText().toString().equalsIgnoreCase(gridOnS)) {
			gridB.setText(gridFullS);
			exitBBody();
		} else {
			gridB.setText(gridOffS);
			exitBBody();
		}
	}

    /**
     * Clearing takes two steps. First a yes/no question; then, after yes, eight square sizes plus
     * "keep current size", each of which calls clearDrawing. No or cancel returns to the hidden
     * menu and leaves the drawing alone.
     */
    private void clearBBody() {
        window.clear();
        Label really = new Label(reallyS, skin);
        Label unsaved = new Label(unsavedS, skin);

        Table upLabels = new Table();
        upLabels.add(really);

        window.add(upLabels);
        window.row();

        upLabels = new Table();
        upLabels.add(unsaved);
        window.add(upLabels);

        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f);
        window.row();

        TextButton yes = new TextButton(yesS, skin);
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                window.clear();
                Label newDrawingSize = new Label(newDrawingSizeS, skin);
                // The table has four columns, because the size buttons sit four to a row.
                // Single-cell rows span all four.
                window.add(newDrawingSize).colspan(4);

                window.row();
                window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
                window.row();

                TextButton two = new TextButton("2x2", skin);
                window.add(two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton four = new TextButton("4x4", skin);
                window.add(four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton eight = new TextButton("8x8", skin);
                window.add(eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton sixteen = new TextButton("16x16", skin);
                window.add(sixteen).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);

                window.row();
                TextButton thirty_two = new TextButton("32x32", skin);
                window.add(thirty_two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton sixty_four = new TextButton("64x64", skin);
                window.add(sixty_four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton hundred_twenty_eight = new TextButton("128x128", skin);
                window.add(hundred_twenty_eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton two_hundred_fifty_six = new TextButton("256x256", skin);
                window.add(two_hundred_fifty_six).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);

                window.row();
                // Shows the size in effect when the screen is built, for example "Keep current
                // size [32x32]". Its listener reads AppData again at click time.
                TextButton keepCurrentSize = new TextButton(keepCurrentSizeS + "["
                        + AppData.getSquaresInWidth() + "x" + AppData.getSquaresInHeight() + "]", skin);
                // Minimum width is UNIT_SIZE*8 + 16: eight units for the four 2-unit buttons
                // above, plus 16 pixels.
                window.add(keepCurrentSize)
                        .minHeight(UNIT_SIZE).minWidth(UNIT_SIZE * 8 + 2 * 8)
                        .spaceTop(4).colspan(4);

                two.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(2, 2);
                    }
                });

                four.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(4, 4);
                    }
                });

                eight.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(8, 8);
                    }
                });

                sixteen.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(16, 16);
                    }
                });

                thirty_two.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(32, 32);
                    }
                });

                sixty_four.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(64, 64);
                    }
                });

                hundred_twenty_eight.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(128, 128);
                    }
                });

                two_hundred_fifty_six.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(256, 256);
                    }
                });

                keepCurrentSize.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(AppData.getSquaresInWidth(), AppData.getSquaresInHeight());
                    }
                });

                window.row();
                window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
                window.row();

                TextButton cancel = new TextButton(cancelS, skin);
                window.add(cancel).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3).colspan(4);

                cancel.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        exitBBody();
                    }
                });
            }
        });

        TextButton no = new TextButton(noS, skin);
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                exitBBody();
            }
        });

        Table downButtons = new Table();
        downButtons.add(yes).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);
        downButtons.add().minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*1.5f);
        downButtons.add(no).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);
        window.add(downButtons);
    }

    /**
     * Offers the same eight square sizes as the clear flow but keeps the drawing. Each button goes
     * to changeCanvasSize, which may ask for confirmation first. Cancel returns to the hidden
     * menu.
     */
    private void changeCanvasSizeBBody() {
        window.clear();

        // For example "Current canvas size: 32x32", from AppData at build time.
        Label canvasSizeY = new Label(currentDrawingSizeS + AppData.getSquaresInWidth() + "x" + AppData.getSquaresInHeight(), skin);
        window.add(canvasSizeY).colspan(4);
        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
        window.row();

        Label question = new Label(newCanvasSizeS, skin);
        window.add(question).colspan(4);
        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
        window.row();

        TextButton two = new TextButton("2x2", skin);
        window.add(two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton four = new TextButton("4x4", skin);
        window.add(four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton eight = new TextButton("8x8", skin);
        window.add(eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton sixteen = new TextButton("16x16", skin);
        window.add(sixteen).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        window.row();

        TextButton thirty_two = new TextButton("32x32", skin);
        window.add(thirty_two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton sixty_four = new TextButton("64x64", skin);
        window.add(sixty_four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton hundred_twenty_eight = new TextButton("128x128", skin);
        window.add(hundred_twenty_eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton two_hundred_fifty_six = new TextButton("256x256", skin);
        window.add(two_hundred_fifty_six).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);

        two.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(2, 2);
            }
        });

        four.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(4, 4);
            }
        });

        eight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(8, 8);
            }
        });

        sixteen.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(16, 16);
            }
        });

        thirty_two.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(32, 32);
            }
        });

        sixty_four.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(64, 64);
            }
        });

        hundred_twenty_eight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(128, 128);
            }
        });

        two_hundred_fifty_six.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(256, 256);
            }
        });

        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
        window.row();

        TextButton cancel = new TextButton(cancelS, skin);
        window.add(cancel).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3).colspan(4);

        cancel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                exitBBody();
            }
        });
    }

    /**
     * Replaces the canvas with an empty grid of the given size in the background colour. The size
     * goes into AppData first because the manager and the array are built from it. Undo is reset
     * because its entries describe the old grid.
     */
    private void clearDrawing(final int newSquaresInWidth, final int newSquaresInHeight) {
        AppData.setSquaresInWidth(newSquaresInWidth);
        AppData.setSquaresInHeight(newSquaresInHeight);

        AppData.setSquaresManager(new SquaresManager(10.0f, AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));
        // The array is indexed [row][column], so height comes first.
        AppData.setSquares(new Square[AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);
        // rebuildSquaresArray gets the empty array, the same 10.0f given to SquaresManager, and
        // the background colour field. Its result becomes the canvas.
        AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(AppData.getSquares(), 10.0f, backgroundColor));
        AppData.getVisibleSquares().clear();
        // The visible list is cleared before this, since none of its entries fit the new grid.
        undo.reset();
        // The camera goes to the far corner (x plus width, y plus height) of square
        // [h/2-1][w/2-1]. For 16x16 that is square [7][7]; for the smallest offered size, 2x2, it
        // is [0][0].
        Square centerSquare = AppData.getSquares()[(AppData.getSquaresInHeight()/2)-1][(AppData.getSquaresInWidth()/2)-1];
        camera.position.set(centerSquare.getX() + centerSquare.getWidth(), centerSquare.getY() + centerSquare.getHeight(), 0f);

        exitBBody();
    }

    /**
     * Growing or keeping either side applies at once; only shrinking both sides asks first. Going
     * from 32x32 to 64x64, or to 32x32 again, applies directly. Going from 32x32 to 16x16 shows
     * the confirmation with both sizes.
     */
    private void changeCanvasSize(final int newSquaresInWidth, final int newSquaresInHeight) {
        if((newSquaresInWidth >= AppData.getSquaresInWidth()) || (newSquaresInHeight >= AppData.getSquaresInHeight())) {
            changeCanvasSizeLogic(newSquaresInWidth, newSquaresInHeight);
            exitBBody();
        }

        // shrinking in both directions asks for confirmation first
        else {
            window.clear();
            Label canvasSizeYLabel = new Label(decreaseSize1S, skin);
            // For example "32x32 to 16x16", using the decreaseSize texts on both sides.
            Label canvasSizeNLabel = new Label(AppData.getSquaresInWidth() + "x" + AppData.getSquaresInHeight()+decreaseSize2S
                    + newSquaresInWidth + "x" + newSquaresInHeight, skin);
            Label canvasSizeNLabel2 = new Label(decreaseSize3p1S
                    + newSquaresInWidth + "x" + newSquaresInHeight+decreaseSize3p2S, skin);
            Label warning = new Label(decreaseSize4S, skin);
            Label recommendation = new Label(decreaseSize5S, skin);

            TextButton yes = new TextButton(yesS, skin);
            // Yes applies the resize and returns to the hidden menu. No only returns.
            yes.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changeCanvasSizeLogic(newSquaresInWidth, newSquaresInHeight);
                    exitBBody();
                }
            });
            TextButton no = new TextButton(noS, skin);
            no.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    exitBBody();
                }
            });

            window.add(canvasSizeYLabel).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(canvasSizeNLabel).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(canvasSizeNLabel2).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(warning).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(recommendation).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();

            window.add(yes).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*4);
            window.add().minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*2);
            window.add(no).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*4);
        }
    }

    /**
     * Copies the old squares before AppData's array is replaced, because that copy is the source
     * for copySquareArrayValues. copySquareArrayValues fills the new array from the copy using
     * both the old and new sizes, and rebuildSquaresArray then completes it with the background
     * colour. Undo is reset, the visible-square list is rebuilt, and the camera is centred as in
     * clearDrawing.
     */
    private void changeCanvasSizeLogic(final int newSquaresInWidth, final int newSquaresInHeight) {
        Square[][] oldSquares = StandardUtils.copySquareArray(AppData.getSquares(), AppData.getSquaresInWidth(), AppData.getSquaresInHeight());
        // The old sizes are read here, before AppData is overwritten below.
        int oldSquaresInWidth = AppData.getSquaresInWidth();
        int oldSquaresInHeight = AppData.getSquaresInHeight();

        AppData.setSquaresInWidth(newSquaresInWidth);
        AppData.setSquaresInHeight(newSquaresInHeight);

        AppData.setSquaresManager(new SquaresManager(10.0f, AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));
        AppData.setSquares(new Square[AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);
        try {
            AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(
                    StandardUtils.copySquareArrayValues(oldSquares, AppData.getSquares(), oldSquaresInWidth, oldSquaresInHeight, newSquaresInWidth, newSquaresInHeight),
                    10.0f, backgroundColor));
        } catch (InvalidCanvasSizeException e) {
            // On InvalidCanvasSizeException the window shows an error label, and the steps after
            // the try still run.
            window.clear();
            Label resizeErrorLabel= new Label("An error occured during resize", skin);
            window.add(resizeErrorLabel);
            e.printStackTrace();
        }
        AppData.getVisibleSquares().clear();
        undo.reset();

        // Rebuilds the visible list from scratch after the clear above, adding one SquarePosition
        // for each square whose isVisible is true.
        for(int x = 0; x < AppData.getSquaresInWidth(); x++) {
            for(int y = 0; y < AppData.getSquaresInHeight(); y++) {
                if(AppData.getSquares()[x][y].isVisible()) {
                    AppData.getVisibleSquares().add(new SquarePosition(x, y));
                }
            }
        }

        Square centerSquare = AppData.getSquares()[(AppData.getSquaresInHeight()/2)-1][(AppData.getSquaresInWidth()/2)-1];
        camera.position.set(centerSquare.getX() + centerSquare.getWidth(), centerSquare.getY() + centerSquare.getHeight(), 0f);
    }

	/**
	 * Screenshot sub-menu with save, send-by-mail and share buttons. A send button is disabled
	 * when its app check or the network check fails, and a "?" button is then added beside it. The
	 * "?" opens a popup that says what is missing.
	 */
	private void savePngBeforeBBody() {
		window.clear();
		window.getTitleLabel().setText(screenshotTitleS);

		TextButton saveScreenshotB = new TextButton(saveS, skin);
		saveScreenshotB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The handler checks isDisabled itself, so a disabled button does nothing when
				// clicked.
				if (!((TextButton) event.getListenerActor()).isDisabled())
					newSavePngBBody();
			}
		});

		TextButton sendScreenshotB = new TextButton(gmailS, skin);
		sendScreenshotB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!((TextButton) event.getListenerActor()).isDisabled())
					sendBBody(false);
			}
		});

		TextButton askForInfoGmailB = new TextButton(askForInfoS, skin);
		askForInfoGmailB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The popup is a Table added straight to the stage, not to window, so it floats
				// above whatever the window shows. Its Ok button hides it.
				final Table infoWindow = new Table(skin);
				infoWindow.setBackground(skin.getDrawable("default-scroll"));
				infoWindow.padTop(UNIT_SIZE * 0.25f);
				infoWindow.padBottom(UNIT_SIZE * 0.25f);
				System.out.println("Padding top:" + infoWindow.getPadTop());
				infoWindow.setSize(W_UNIT_SIZE * 12, UNIT_SIZE * 3);
				infoWindow.setPosition(W_UNIT_SIZE * 4, UNIT_SIZE * 3.5f);
				infoWindow.align(Align.top | Align.center);
				Label infoTextLabel = new Label("", skin);
				// There are three cases. If both the app and the network are missing, the longer
				// text goes in a wider 19.5-unit box centred on the screen. Otherwise a 12-unit
				// box placed 4 units from the left names the one that is missing. With both
				// present, the label stays empty.
				if (!myRequestHandler.isAppInstalledByName("gmail")
						&& !myRequestHandler.isNetAvailable()) {
					infoTextLabel = new Label(askForGmailAndInternetS, skin);
					infoWindow.setSize(W_UNIT_SIZE * 19.5f, UNIT_SIZE * 3);
					infoWindow.setPosition(
							(Gdx.graphics.getWidth() / 2)
									- (infoWindow.getWidth() / 2f),
							UNIT_SIZE * 3.5f);
				}
				else if (!myRequestHandler.isAppInstalledByName("gmail")) {
					infoTextLabel = new Label(askForGmailS, skin);
				} else if (!myRequestHandler.isNetAvailable()) {
					infoTextLabel = new Label(askForInternetS, skin);
				}
				infoTextLabel.setHeight(UNIT_SIZE);
				infoWindow.add(infoTextLabel).expand();
				infoWindow.row();
				infoWindow.add().minHeight(UNIT_SIZE * 0.5f);
				infoWindow.row();
				TextButton okButton = new TextButton(okS, skin);
				// super.clicked runs ButtonListener's body, so this Ok also sets the main window's
				// top padding to 0.7 units. None of ButtonListener's button comparisons match
				// okButton.
				okButton.addListener(new ButtonListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						infoWindow.setVisible(false);
					}
				});
				infoWindow.add(okButton)
						.minSize(W_UNIT_SIZE * 4, UNIT_SIZE).expand();
				// The popup only hides on Ok; each click on "?" adds a new one.
				window.getStage().addActor(infoWindow);
				infoWindow.setVisible(true);
			}
		});

		TextButton shareScreenshotB = new TextButton(shareS, skin);
		shareScreenshotB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!((TextButton) event.getListenerActor()).isDisabled())
					sendBBody(true);
			}
		});

		TextButton askForInfoFacebookB = new TextButton(askForInfoS, skin);
		askForInfoFacebookB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				final Table infoWindow = new Table(skin);
				infoWindow.setBackground(skin.getDrawable("default-scroll"));
				infoWindow.padTop(UNIT_SIZE * 0.25f);
				infoWindow.padBottom(UNIT_SIZE * 0.25f);
				System.out.println("Padding top:" + infoWindow.getPadTop());
				infoWindow.setSize(W_UNIT_SIZE * 12, UNIT_SIZE * 3);
				infoWindow.setPosition(W_UNIT_SIZE * 4, UNIT_SIZE * 3.5f);
				infoWindow.align(Align.top | Align.center);
				Label infoTextLabel = new Label("", skin);
				// The app counts as present when either of the two package names is installed.
				if (!myRequestHandler.isAppInstalled("com.facebook.android")
						&& !myRequestHandler
								.isAppInstalled("com.facebook.katana")
						&& !myRequestHandler.isNetAvailable()) {
					infoTextLabel = new Label(askForFacebookAndInternetS, skin);
					infoWindow.setSize(W_UNIT_SIZE * 19.5f, UNIT_SIZE * 3);
					infoWindow.setPosition(
							(Gdx.graphics.getWidth() / 2)
									- (infoWindow.getWidth() / 2f),
							UNIT_SIZE * 3.5f);
				}
				else if (!myRequestHandler.isAppInstalled("com.facebook.android")
						&& !myRequestHandler.isAppInstalled("com.facebook.katana")) {
					infoTextLabel = new Label(askForFacebookS, skin);
				} else if (!myRequestHandler.isNetAvailable()) {
					infoTextLabel = new Label(askForInternetS, skin);
				}
				infoTextLabel.setHeight(UNIT_SIZE);
				infoWindow.add(infoTextLabel).expand();
				infoWindow.row();
				infoWindow.add().minHeight(UNIT_SIZE * 0.5f);
				infoWindow.row();
				TextButton okButton = new TextButton(okS, skin);
				okButton.addListener(new ButtonListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						infoWindow.setVisible(false);
					}
				});
				infoWindow.add(okButton)
						.minSize(W_UNIT_SIZE * 4, UNIT_SIZE).expand();
				window.getStage().addActor(infoWindow);
				infoWindow.setVisible(true);
			}
		});

		window.row();
		window.add().minHeight(UNIT_SIZE / 2f);
		window.row();
		window.add(saveScreenshotB).minWidth(W_UNIT_SIZE * 14)
				.minHeight(UNIT_SIZE);
		window.row();
		window.add().minHeight(UNIT_SIZE / 2f);
		window.row();
		window.add(sendScreenshotB).minWidth(W_UNIT_SIZE * 14)
				.minHeight(UNIT_SIZE);
		// The checks run once, when the screen is built. A network coming back later does not
		// re-enable the button until the screen is opened again.
		if (!myRequestHandler.isAppInstalledByName("gmail")
				|| !myRequestHandler.isNetAvailable()) {
			sendScreenshotB.setDisabled(true);
			window.add(askForInfoGmailB).minWidth(UNIT_SIZE)
					.minHeight(UNIT_SIZE);
		}
		window.row();
		window.add().minHeight(UNIT_SIZE / 2f);
		window.row();
		window.add(shareScreenshotB).minWidth(W_UNIT_SIZE * 14)
				.minHeight(UNIT_SIZE);
		// Same rule as the popup: both packages missing, or no network, disables sharing.
		if (!(myRequestHandler
				.isAppInstalled("com.facebook.android") || myRequestHandler
				.isAppInstalled("com.facebook.katana"))
				|| !myRequestHandler.isNetAvailable()) {
			shareScreenshotB.setDisabled(true);
			window.add(askForInfoFacebookB).minWidth(UNIT_SIZE)
					.minHeight(UNIT_SIZE);
		}
	}

	/**
	 * Browse-based save screen, for a screenshot when binary is false or a .pixel file when it is
	 * true. It estimates the space needed, starts in the folder remembered in lastPathPref, and
	 * lists that folder's subfolders for Click to navigate. In the binary case the save button
	 * reaches saveBBody(true) through ButtonBinaryListener.
	 */
	private void savePngBBody(boolean binary) {
		window.clear();
		if (!binary) {
			window.getTitleLabel().setText(screenshotTitleS);
		} else {
			window.getTitleLabel().setText(saveS);
		}
		if (Gdx.files.isExternalStorageAvailable()) {
			int width = Gdx.graphics.getWidth();
			int height = Gdx.graphics.getHeight();
			double difference = 0;
			if (!binary) {
				double differenceInBytes;
				// A screenshot is estimated at four bytes per screen pixel, in decimal megabytes.
				// 1280x720 gives 3,686,400 bytes, about 3.7 MB.
				differenceInBytes = (double) width * height * 4;
				difference = differenceInBytes / 1E06;
				System.out.println("Required space for screenshot: "
						+ difference);
			} else {
				// A .pixel file is assumed to need 0.5 MB.
				difference = 0.5;
			}
			final double freeMemoryInMBytes = myRequestHandler.freeMemory();

			// Passes when the check is off or free space is at least the estimate. Equal values
			// pass here, while newSavePngBBody needs strictly more.
			if (Options.isNotCheckFreeMemory()
					|| !(freeMemoryInMBytes < difference)) {
				window.align(Align.topLeft);

				String tempPath;
				if (!binary) {
					tempPath = lastPathPref.getString("pngPath", "-1");
				} else {
					tempPath = lastPathPref.getString("path", "-1");
				}
				// "-1" is the default read as unset. A remembered folder that is no longer a
				// directory also falls back to the storage root.
				if (!tempPath.equals("-1")
						&& Gdx.files.external(tempPath).isDirectory()) {
					folderPath = tempPath;
				} else {
					folderPath = Gdx.files.external("").path();
				}

				System.out.println(lastPathPref.getString("path"));
				System.out.println(lastPathPref.getString("pngPath"));

				FileHandle[] tempFiles = Gdx.files.external(folderPath).list();
				java.util.List<String> tempFiles2 = new ArrayList<String>();

				for (int i = 0; i < tempFiles.length; i++) {
					if (tempFiles[i].isDirectory()) {
						// Entries are full paths, which Click assigns straight to folderPath.
						tempFiles2.add(tempFiles[i].path());
					}
				}
				Collections.sort(tempFiles2, comparator);
				// "/..." is inserted after sorting, so it stays at the top. Click treats it as "go
				// up".
				tempFiles2.add(0, ("/..."));

				String[] files = tempFiles2.toArray(new String[tempFiles2
						.size()]);

				Table table1 = new Table();
				scrollLabel = new Label("/", skin);
				table1.add(scrollLabel).minWidth(W_UNIT_SIZE * 10)
						.minHeight(UNIT_SIZE);
				window.add(table1).align(Align.left);
				window.row();
				Table table2 = new Table();
				textField = new TextField("", skin);
				textField.setMessageText(enterS);
				table2.add(textField).minWidth(W_UNIT_SIZE * 10);
				table2.add().minWidth(W_UNIT_SIZE * 2);
				if (!binary) {
					saveB = new TextButton(saveS, skin);
					saveB.addListener(buttonListener);
				} else {
					saveB = new TextButton(saveS, skin);
					// Binary case: ButtonBinaryListener matches this saveB and calls
					// saveBBody(true).
					saveB.addListener(new ButtonBinaryListener());
				}
				table2.add(saveB).minWidth(W_UNIT_SIZE * 6)
						.minHeight(UNIT_SIZE);
				window.add(table2).align(Align.left);
				window.row();
				Table table3 = new Table();
				list = new List<String>(skin);
				list.setItems(files);
				list.addListener(new Click());
				scrollPane = new ScrollPane(list);
				table3.add(scrollPane).minWidth(W_UNIT_SIZE * 10)
						.maxHeight(UNIT_SIZE * 8);
				window.add(table3).align(Align.left);

			} else {
				window.clear();
				window.align(Align.top | Align.center);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(
						UNIT_SIZE);
				window.row();
				// For example "You have 2.0MB of free memory and you need at least 3.7MB".
				// Locale.US keeps a dot as the decimal separator whatever the device locale.
				String howMuchS = notEnoughMemoryS2
						+ String.format(Locale.US, "%.1f", freeMemoryInMBytes) + "MB"
						+ notEnoughMemoryS3
						+ String.format(Locale.US, "%.1f", difference) + "MB";
				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		} else {
			window.clear();
			window.align(Align.top | Align.center);
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			window.row();
			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);

		}
	}

	/**
	 * Newer screenshot save screen. It shows the stored screenshot folder with a button to change
	 * it, a name field, and a save button that calls newSaveBBody(false, folder, name). Free space
	 * must be strictly above the screen's pixel count times four bytes, unless Options turns the
	 * check off.
	 */
	private void newSavePngBBody() {
		window.clear();
		window.getTitleLabel().setText(screenshotTitleS);

		if (Gdx.files.isExternalStorageAvailable()) {
			final double freeMemoryInMegaBytes = myRequestHandler.freeMemory();
			int width = Gdx.graphics.getWidth();
			int height = Gdx.graphics.getHeight();
			final double differenceInMegaBytes;
			final double differenceInBytes;
			differenceInBytes = (double) width * height * 4;
			differenceInMegaBytes = differenceInBytes / 1E06;
			System.out.println("Required space for screenshot: "
					+ differenceInMegaBytes);

			// Strictly greater: free space equal to the estimate leads to the not-enough-memory
			// message.
			if (Options.isNotCheckFreeMemory()
					|| freeMemoryInMegaBytes > differenceInMegaBytes) {
				window.align(Align.top | Align.center);

				String tempPath;
				// An unset folder, or one that is no longer a directory, is replaced by "Pixel
				// Draw/images", and that default is stored and flushed at once.
				tempPath = savePathPref.getString("screenshotPath", "-1");
				final String localDirectoryPath;

				if (!tempPath.equals("-1")
						&& Gdx.files.external(tempPath).isDirectory()) {
					localDirectoryPath = tempPath;
				} else {
					localDirectoryPath = "Pixel Draw/images";
					savePathPref.putString("screenshotPath", localDirectoryPath);
					savePathPref.flush();
				}

				window.row();
				window.add().minHeight(UNIT_SIZE * 0.5f);
				window.row();
				Label directoryLabel = new Label(directoryS, skin);
				window.add(directoryLabel).minHeight(UNIT_SIZE);

				final int maxPathLength = 45;
				String localDirectoryPathS = localDirectoryPath;
				// Only the label is shortened. A 50-character path shows as "..." plus its last 45
				// characters, while the listeners keep the full path.
				if (localDirectoryPath.length() > maxPathLength) {
					localDirectoryPathS = "..."
							+ localDirectoryPathS.substring(
									localDirectoryPathS.length() - maxPathLength,
									localDirectoryPathS.length());
				}
				Label directoryPathLabel = new Label("/"
						+ localDirectoryPathS, skin);
				window.add(directoryPathLabel).minHeight(UNIT_SIZE);

				ImageButton changeDirectoryButton = new ImageButton(
						folderButtonStyle);
				changeDirectoryButton.pad(0);
				changeDirectoryButton.setSize(UNIT_SIZE, UNIT_SIZE);
				// The listeners below take the full path, not the shortened label text.
				changeDirectoryButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						String folderPathWithoutFirstSlash;
						// A leading slash is dropped before the path goes to changeDirectoryBBody.
						// replaceFirst removes just that first "/".
						if (localDirectoryPath.startsWith("/")) {
							folderPathWithoutFirstSlash = localDirectoryPath.replaceFirst("/",
									"");
						} else {
							folderPathWithoutFirstSlash = localDirectoryPath;
						}
						// Cancel reopens this screen. Accept stores folderPath, which Click has
						// moved to the chosen folder, as the screenshot folder. Default restores
						// "Pixel Draw/images". Each then rebuilds this screen, which reads the
						// preference again.
						changeDirectoryBBody(folderPathWithoutFirstSlash,
								new ClickListener() {
									@Override
									public void clicked(InputEvent event,
											float x, float y) {
										newSavePngBBody();
									}
								}, new ClickListener() {
									@Override
									public void clicked(InputEvent event,
											float x, float y) {
										savePathPref.putString("screenshotPath", folderPath);
										savePathPref.flush();
										newSavePngBBody();
									}
								}, new ClickListener() {
									@Override
									public void clicked(InputEvent event,
										float x, float y) {
										savePathPref.putString("screenshotPath", "Pixel Draw/images");
										savePathPref.flush();
										newSavePngBBody();
								}
							});
					}
				});
				window.add(changeDirectoryButton).maxWidth(UNIT_SIZE)
						.maxHeight(UNIT_SIZE).pad(0);
				window.row();
				window.add().minHeight(UNIT_SIZE * 0.5f);
				window.row();
				Label textFieldLabel = new Label(filenameS, skin);
				window.add(textFieldLabel).minWidth(W_UNIT_SIZE * 4);
				// A local field, final so the save listener can read its text at click time. The
				// textField field is left as it was.
				final TextField textField = new TextField("", skin);
				textField.setMessageText(enterS);
				window.add(textField).minHeight(UNIT_SIZE)
						.minWidth(W_UNIT_SIZE * 12).colspan(2);
				window.row();
				window.add().minHeight(UNIT_SIZE);
				window.row();
				saveB = new TextButton(saveS, skin);
				saveB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The folder is fixed when the screen is built; the name is read when the
						// button is clicked.
						newSaveBBody(false, localDirectoryPath, textField.getText());
					}
				});
				window.add(saveB).minHeight(UNIT_SIZE)
						.minWidth(W_UNIT_SIZE * 16).colspan(3);

			} else {
				window.clear();
				window.align(Align.top | Align.center);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(
						UNIT_SIZE);
				window.row();
				String howMuchS = notEnoughMemoryS2
						+ String.format(Locale.US, "%.1f", freeMemoryInMegaBytes) + "MB"
						+ notEnoughMemoryS3
						+ String.format(Locale.US, "%.1f", differenceInMegaBytes) + "MB";
				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		} else {
			window.clear();
			window.align(Align.top | Align.center);
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			window.row();
			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
		}
	}

	/**
	 * Listener for the save button of the binary browse screen. It pads the window for a title
	 * and, when the clicked button is the current saveB, saves through saveBBody(true).
	 */
	public class ButtonBinaryListener extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			TextButton clickedB = (TextButton) event.getListenerActor();

			window.padTop(UNIT_SIZE * 0.7f);

			// Identity check against the field, so only the saveB of the screen built last
			// matches.
			if (clickedB.equals(saveB)) {
				saveBBody(true);
			}
		}
	}

	/**
	* shows the binary save body: target directory, filename field and save button,
	* or a message if storage or free memory is missing
	*/
	private void newSaveBinBBody(){
		window.clear();
		window.getTitleLabel().setText(saveS);
		
		if (Gdx.files.isExternalStorageAvailable()){
			double freeMemory = myRequestHandler.freeMemory();
			// A .pixel save is assumed to need 0.5 MB. Free space must be strictly above that
			// unless the check is off, so exactly 0.5 MB free is refused.
			double memoryReq = 0.5;
			if (Options.isNotCheckFreeMemory() || freeMemory > memoryReq)	{
				
				window.align(Align.center | Align.top);
				
				final String savePath;
				String tempPath = savePathPref.getString("binaryPath", "-1");
				// The default "Pixel Draw/saves" replaces a missing or stale folder and is stored
				// at once, so both the label and the picker start from it.
				if (tempPath.equals("-1") || !Gdx.files.external(tempPath).isDirectory()){
					tempPath =  "Pixel Draw/saves";
					savePathPref.putString("binaryPath", tempPath);
					savePathPref.flush();
				}
				 // Copied into a final local so the listeners below can use it.
				 savePath = tempPath;
				
				
				
				window.row();//Label for save's folder;
				window.add().minHeight(UNIT_SIZE*0.5f);
				window.row();
				Label label = new Label(directoryS, skin);
				window.add(label).minHeight(UNIT_SIZE);
				String savePathS = savePath;
				int length = 45;
				if (savePathS.length() > length)
					savePathS = "..." + savePathS.substring(savePathS.length() - length, savePathS.length()); 
				label = new Label("/" + savePathS, skin);
				window.add(label).minHeight(UNIT_SIZE);
				

					ImageButton changeDirectoryButton = new ImageButton(folderButtonStyle);
					changeDirectoryButton.pad(0);
					changeDirectoryButton.setSize(UNIT_SIZE, UNIT_SIZE);
					changeDirectoryButton.addListener(new ClickListener(){
						public void clicked(InputEvent event, float x, float y) {
					
							String folderPath2;
							if (savePath.startsWith("/")) folderPath2 = savePath.replaceFirst("/", "");
							else folderPath2 = savePath;

							InputListener cancelL = new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									newSaveBinBBody();
									}
								};
							InputListener  defaultL = new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									savePathPref.putString("binaryPath", "Pixel Draw/saves");
									savePathPref.flush();
									newSaveBinBBody();
									}
								};
							InputListener  acceptL = new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
											// folderPath is the folder Click navigated to inside
											// the picker, and it becomes the new binary save
											// folder.
											savePathPref.putString("binaryPath", folderPath);
											savePathPref.flush();
											newSaveBinBBody();
										}
									};
							// The picker is given the path without its leading slash, plus the
							// three listeners. Each listener rebuilds this screen afterwards.
							changeDirectoryBBody(folderPath2, cancelL, acceptL, defaultL);
						}
					});
					window.add(changeDirectoryButton).maxWidth(UNIT_SIZE).maxHeight(UNIT_SIZE).pad(0);

				
				
				
				

				window.row();
				window.add().minHeight(UNIT_SIZE * 0.5f);
				window.row();
				
				label = new Label(filenameS, skin);
				window.add(label).minWidth(4*W_UNIT_SIZE);
				
				/** field for entering filename on save*/
				final TextField textField = new TextField("", skin);
				textField.setMessageText(enterS);
				
					window.add(textField).minHeight(UNIT_SIZE).minWidth(12 * W_UNIT_SIZE).colspan(2);
					window.row();
				
				window.add().minHeight(UNIT_SIZE);
				window.row();
				
				saveB = new TextButton(saveS, skin);
				saveB.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						// The save folder is fixed when the screen is built; the name is read at
						// click time.
						newSaveBBody(true, savePath, textField.getText());
					}
				});
				window.add(saveB).minHeight(UNIT_SIZE).minWidth(16 * W_UNIT_SIZE).colspan(3);
				
			} else {
				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);
				window.row();
				String howMuch = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", memoryReq) + "MB";
				window.add(new Label(howMuch, skin)).minHeight(UNIT_SIZE);
				window.row();
				
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		} else{
				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
		} 
	}
	
	/**
	 * Browse-based load screen. Folders on the left are driven by Click; the .pixel files of the
	 * current folder are on the right. It starts in lastPathPref's "path" folder or the storage
	 * root. Creating listFiles here is what lets ClickFilesBody and reflesh update the file list
	 * and the path label.
	 */
	private void loadBinBBody(){

		
		window.clear();
		window.getTitleLabel().setText(loadS);
				if (Gdx.files.isExternalStorageAvailable()){

					window.align(Align.top | Align.left);
					
					
					// "-1" means unset; a stale folder also falls back to the storage root.
					String tempPath = lastPathPref.getString("path", "-1");
					if (tempPath.equals("-1") || !Gdx.files.external(tempPath).isDirectory()){
						tempPath = Gdx.files.external("").path();
					}

				this.folderPath = tempPath;
					// show folder contents
					System.out.println(lastPathPref.getString("path"));
					FileHandle[] tempFiles =Gdx.files.external(folderPath).list();
					java.util.List<String> tempFiles2 = new ArrayList<String>();
					java.util.List<String> tempFiles3 = new ArrayList<String>();
					// Folders go to the left list as full paths. Only files whose extension is
					// "pixel", ignoring case, go to the right list, by name alone.
					for (int i = 0; i < tempFiles.length; i++){
						if (tempFiles[i].isDirectory()) tempFiles2.add(tempFiles[i].path());
						else {
							String extension = tempFiles[i].extension();
							if (extension.equalsIgnoreCase("pixel")) tempFiles3.add(tempFiles[i].name());
							else continue;
						}
					}
					Collections.sort(tempFiles2, comparator);
					Collections.sort(tempFiles3, comparator);
					// "/..." sits above the sorted folders so it stays first.
					tempFiles2.add(0, "/...");
					String[] folders = tempFiles2.toArray(new String[tempFiles2.size()]);
					String[] files = tempFiles3.toArray(new String[tempFiles3.size()]);		
					
					
					

					

				
				
				
				window.add().minHeight(UNIT_SIZE * 0.5f);
				window.row();
				
				Table table = new Table();
				scrollLabel = new Label("/", skin);
				table.add(scrollLabel).minWidth(W_UNIT_SIZE * 14).maxWidth(W_UNIT_SIZE * 14).align(Align.left);
				loadB = new TextButton(loadS, skin);
				loadB.addListener(buttonListener);
				table.add(loadB).minWidth(W_UNIT_SIZE * 5.7f).minHeight(UNIT_SIZE);
				
				window.add(table).align(Align.left);
				window.row();
				window.add().minHeight(UNIT_SIZE * 0.5f);
				window.row();
				
				table = new Table();
				
				
				
				list = new List<String>(skin);
				list.setItems(folders);
				list.addListener(new Click());
				scrollPane = new ScrollPane(list);
				
				table.add(scrollPane).minWidth(W_UNIT_SIZE * 10).maxHeight(UNIT_SIZE * 8);
		
				
				
				// Items are names only; loadBBody joins them with folderPath.
				listFiles = new List<String>(skin);
				listFiles.setItems(files);
				scrollPaneFiles = new ScrollPane(listFiles);
				
				table.add(scrollPaneFiles).minWidth(W_UNIT_SIZE * 10).maxHeight(UNIT_SIZE * 8).align(Align.top);
				
				window.add(table).align(Align.left);
				

				
			} else{
				// Without external storage only a message is shown, with no Ok button on this
				// screen.
				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(noMemoryS, skin));
			}
	}

	/** searches external storage for .pixel files in a background thread and lists them with a load button each */
	private void newLoadBinBBody() {
		window.clear();
		window.getTitleLabel().setText(loadS);
		if (Gdx.files.isExternalStorageAvailable()){
					window.align(Align.center | Align.top);
					
					// The spinner shows until the search result is posted back to the render
					// thread.
					window.add(loadingImage);

					
					// The search runs off the calling thread. Every scene2d change happens inside
					// a runnable posted with Gdx.app.postRunnable.
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
							// Searches from the external storage root for files with the "pixel"
							// extension.
							ArrayList<FileHandle> foundFilesList = StandardUtils.findAllFilesWithSpecifiedExtensionInSpecifiedDirectory(Gdx.files.external(""), "pixel");

							// Only the search runs here: the window is rebuilt on the render thread,
							// which draws it.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
							window.clear();
							window.align(Align.center | Align.top);
								
							Table rightPartTable, leftPartTable;
							Table mainTable = new Table(skin);
							ScrollPane pane = new ScrollPane(mainTable, skin);
							
							for (final FileHandle file : foundFilesList) {

								/* create main button for each element in a table */
								Button listItem = new Button(skin);
								// A disabled Button serves as each row's frame. Its left table
								// holds the name and path, and its right table holds the load
								// button.
								mainTable.add(listItem).maxHeight(2 * UNIT_SIZE).minWidth(12 * W_UNIT_SIZE);
								mainTable.row();

								/* add its parts */
								leftPartTable = new Table(skin);
								leftPartTable.align(Align.left);
								listItem.add(leftPartTable).align(Align.left).minWidth(11 * W_UNIT_SIZE);
								rightPartTable = new Table(skin);
								rightPartTable.align(Align.right);
								listItem.add(rightPartTable).align(Align.right).minWidth(UNIT_SIZE);

								/* make button disabled */
								listItem.setDisabled(true);

								/* write file name */
								String labelText = file.nameWithoutExtension();
								// The name keeps its first 45 characters plus "...". The path
								// below keeps its last 45 characters with "..." in front, so the
								// file end of a long path stays visible.
								int length = 45;
								if (labelText.length() > length)
									labelText = labelText.substring(0, length) + "...";
								Label label = new Label(labelText, skin);
								leftPartTable.add(label).minWidth(11 * UNIT_SIZE);
								leftPartTable.row();

								/* write whole file path */
								labelText = file.path();
								length = 45;
								if (labelText.length() > length)
									labelText = "..." + labelText.substring(labelText.length() - length, labelText.length());
								label = new Label("/" + labelText, skin);
								leftPartTable.add(label).minWidth(11 * UNIT_SIZE);

								/* add button to load it */
								final ImageButton imageB = new ImageButton(loadUpImage.getDrawable(),
										loadDownImage.getDrawable());
								rightPartTable.add(imageB).maxHeight(UNIT_SIZE).maxWidth(UNIT_SIZE);
								imageB.addListener(new ClickListener() {
									public void clicked(InputEvent event, float x, float y) {
										// file is final for each loop pass, so every button loads
										// its own row's file.
										newLoadBBody(file);
									}
								});

							}
							// The list is as wide as the window at the moment the result is
							// posted.
							window.add(pane).minWidth(window.getWidth());
								}
							});
							} catch (NoExternalStorageException e){
								// A storage failure during the search is posted back as the
								// no-memory message.
								e.printStackTrace();
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
								window.clear();
								window.align(Align.center | Align.top);
								window.add(new Label(noMemoryS, skin));
									}
								});
							}
						}
					});
					t.start();
		} else {
			window.clear();
			window.align(Align.center | Align.top);
			window.add(new Label(noMemoryS, skin));
		}
	}

	/**
	 * share or sendViaGmail Body,
	 * @param share -> false for sendViaGmail, true for share
	 */
	private void sendBBody(final boolean share){
		
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// Same estimate as a screenshot save. 1920x1080 gives 8,294,400 bytes, about 8.3 MB.
		double screenshotSpaceSize = (double)width * height * 4 / 1000000;

		System.out.println("Required space for screenshot: " + screenshotSpaceSize);

		window.clear();


		if (share == false)
			window.getTitleLabel().setText(gmailS);
		else
			window.getTitleLabel().setText(shareS);
		double freeMemory = myRequestHandler.freeMemory();
		
		// Needs external storage and, unless the check is off, strictly more free space than the
		// estimate.
		if (Gdx.files.isExternalStorageAvailable() && (freeMemory > screenshotSpaceSize || Options.isNotCheckFreeMemory())){
			
				window.align(Align.top | Align.left);
				// Sends go through a fixed temp folder, created when missing. folderPath is
				// pointed at it so saveForSend builds the file path there.
				final FileHandle directoryPath = Gdx.files.external("/Pixel Draw/temp/temp/");
				if (!directoryPath.exists())
					directoryPath.mkdirs();
				folderPath = Gdx.files.external("/Pixel Draw/temp/temp/").path();

					Table table = new Table();
					
					
					
					textField = new TextField("", skin);
					textField.setMessageText(enterS);
					
					table.add().height(UNIT_SIZE / 2);
					table.row();

						table.add(textField).minWidth(W_UNIT_SIZE * 10).minHeight(UNIT_SIZE);
					

					table.add().minWidth(W_UNIT_SIZE * 2);
					
					TextButton sendB;
					
					// On the mail path, toShare is cleared before saveForSend, whose message and
					// writeSend's target both read it.
					if (share == false){
						sendB = new TextButton(gmailS, skin);
						sendB.addListener(new ClickListener() {
							public void clicked(InputEvent event, float x, float y) {
								// A share with an invalid name leaves toShare set.
								toShare = false;
								savePathForSend = saveForSend();
								System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
								}
						});
						
						
					} else {
						sendB = new TextButton(shareS, skin);
						sendB.addListener(new ClickListener() {
							public void clicked(InputEvent event, float x, float y) {
								// On the share path, toShare must be true before saveForSend,
								// because fileExistsBodyForSend picks its message from it and
								// writeSend picks its target from it.
								toShare = true;
								savePathForSend = saveForSend();
								System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
								}
						});
					}
					table.add(sendB).minWidth(W_UNIT_SIZE * 6).minHeight(UNIT_SIZE);


					window.add(table).align(Align.left);
			} else{//storage not available or not enough free memory
				window.clear();
				window.align(Align.center | Align.top);
				// The three branches are: no storage; free space at or below the estimate; and
				// anything else. The last is reached only when freeMemory is NaN, since every
				// comparison with NaN is false.
				if (!Gdx.files.isExternalStorageAvailable())
					window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
				else if (freeMemory <= screenshotSpaceSize){
					window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);
					window.row();
					String howMuch = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", screenshotSpaceSize) + "MB";
					window.add(new Label(howMuch, skin)).minHeight(UNIT_SIZE);
				} else window.add(new Label(criticalMemoryErrorS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		
		
	}

/** returns the path of the file to send if the typed name is valid, an empty string otherwise (and shows an error window)*/
	private String saveForSend(){
		// Reads the field set by sendBBody, so it must run while the send screen is up.
		filename = textField.getText();
		String savePathForSend;
		
		if (isNameValid(filename)){
			String savePath = folderPath + "/" + filename;
			file = Gdx.files.external(savePath);
				// ".png" is added unless the name already ends in it, ignoring case. "pic" becomes
				// "pic.png", while "pic.PNG" stays as it is.
				if (!file.extension().equalsIgnoreCase("png")){
					savePath = savePath + ".png";
					file = Gdx.files.external(savePath);
				}
				// No overwrite question is asked here: a file of the same name in the temp folder
				// is replaced when the capture is written.
				fileExistsBodyForSend(file);
				savePathForSend = savePath;
		} else {
			errorWindow.clear();
			errorWindow.setX(W_UNIT_SIZE * 6);
			errorWindow.setWidth(W_UNIT_SIZE * 8);
			errorWindow.setY(UNIT_SIZE * 4);
			errorWindow.setHeight(UNIT_SIZE * 4);
			errorWindow.setVisible(true);
			errorWindow.toFront();

			Label label = new Label(invalidS, skin);
			errorWindow.add(label);
			final TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener(){
		   		 public void clicked(InputEvent event, float x, float y){
		   			 super.clicked(event, x, y);
		   			 errorWindow.setVisible(false);
		   		 }
		   	 });
			errorWindow.row();

			errorWindow.add(okB).minWidth(UNIT_SIZE * 2);
			// An empty path tells writeSend not to share.
			savePathForSend = "";
		}
		return savePathForSend;
	}
	
	/** hides the window, marks the file to be written and sent, and shows the send message */
	private void fileExistsBodyForSend(FileHandle file) {

		setVisible(false);
		// toSend and justWrite together mark a pending capture that must also be sent. The capture
		// and the share happen later, in writeSend.
		toSend = true;
		justWrite = true;
		window.clear();
		window.align(Align.center | Align.top);
		
		Label label;
		// The message follows toShare, so the share button must set it before this runs.
		if (toShare)
		 label = new Label(facebookSendS, skin);
		else
		 label = new Label(gmailSendS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		
		window.row();
		window.add(exitSendB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
	}
/**
 * Back to the hidden menu after a send message. Unlike exitBBody, it leaves the top padding as
 * ButtonListener set it.
 */
private void exitSendBBody() {
		window.clear();
		window.getTitleLabel().setText("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();
		window.setVisible(false);

	}
	
	/**
	 * Common end of most flows. It drops the current screen, clears the title and top padding,
	 * puts menuTable back and hides the window.
	 */
	private void exitBBody() {
		window.clear();
		window.padTop(0);
		window.getTitleLabel().setText("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();
		window.setVisible(false);
	}

	/**
	 * Same rebuild as exitBBody but leaves the window open, for the tab switches inside the menu.
	 */
	private void exitBBodyNoHide() {
		window.clear();
		window.padTop(0);
		window.getTitleLabel().setText("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();
		window.setVisible(true);
	}

	/** loads the file selected in listFiles from folderPath and remembers the folder on success */
	private void loadBBody() {
		// getSelected gives null when nothing is selected; isNameValid then fails and the error
		// window shows.
		filename = (String) listFiles.getSelected();
		System.out.println("filename:" + filename);
		if (isNameValid(filename)) {
			String savePath = folderPath + "/" + filename;
			System.out.println("savePath:" + savePath);
			file = Gdx.files.external(savePath);
			// ".pixel" is added when missing, so a name without it still finds the file, and
			// "a.PIXEL" is used as is.
			if (!file.extension().equalsIgnoreCase("pixel")) {
				savePath = savePath + ".pixel";
				file = Gdx.files.external(savePath);
			}

			boolean fileExists = file.exists();
			if (fileExists) {
				try {
					fileLoadExistsBody(file);
					// The folder is remembered only after a load that did not throw.
					lastPathPref.putString("path", folderPath);
					lastPathPref.flush();
				} catch (IOException e) {
					e.printStackTrace();
					window.clear();
					window.align(Align.center | Align.top);
					Label label = new Label(loadErrorS, skin);
					window.add(label);
					window.row();
				}
				// Cleared once the file exists, even if loading threw: either way the list has left
				// the window, and loadBinBBody creates it again.
				listFiles = null;
			} else {
				// A file that vanished between listing and clicking ends here.
				window.clear();
				window.align(Align.center | Align.top);
				Label label = new Label(dontExistS, skin);
				window.add(label);
				window.row();
			}
		} else {
			errorWindow.clear();
			errorWindow.setX(W_UNIT_SIZE * 6);
			errorWindow.setWidth(W_UNIT_SIZE * 8);
			errorWindow.setY(UNIT_SIZE * 4);
			errorWindow.setHeight(UNIT_SIZE * 4);
			errorWindow.setVisible(true);
			errorWindow.toFront();
			Label label = new Label(invalidS, skin);
			errorWindow.add(label);
			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					errorWindow.setVisible(false);
				}
			});

			errorWindow.row();
			errorWindow.add(okB).minWidth(UNIT_SIZE * 2);

		}

	}

	/** loads the given file, or shows an error message if it doesn't exist or can't be read
	 * @param file -> the file to load*/
	private void newLoadBBody(FileHandle file){
		
		boolean fileExists = file.exists();
			if (fileExists){
				try {
					// Nothing goes into lastPathPref here, since the file came from the
					// storage-wide search rather than a browsed folder.
					fileLoadExistsBody(file);
				} catch (IOException e) {
					e.printStackTrace();
					window.clear();
					window.align(Align.center | Align.top);
					Label label = new Label(loadErrorS, skin);
					window.add(label);
					window.row();
				}
			}else
			{
				window.clear();
				window.align(Align.center | Align.top);
				Label label = new Label(dontExistS, skin);
				window.add(label);
				window.row();
			}
	}

	/**
	 * Save step of the browse screens. It checks the typed name, adds ".png" or ".pixel" unless
	 * already present (ignoring case), and asks before overwriting. A screenshot only sets up the
	 * deferred capture through fileExistsBody, while a .pixel file is written at once. The folder
	 * is remembered under "pngPath" or "path".
	 */
	private void saveBBody(boolean binary){
		filename = textField.getText();
		if(isNameValid(filename)){
			String savePath = folderPath+"/"+filename;

			file = Gdx.files.external(savePath);
			
			// "pic" becomes "pic.png" for a screenshot, and "pic.pixel" becomes "pic.pixel.png",
			// since only the last extension is compared.
			if(!binary){
				if(!file.extension().equalsIgnoreCase("png")){
					savePath += ".png";
					file = Gdx.files.external(savePath);
				}
				
			}else{
				if(!file.extension().equalsIgnoreCase("pixel")){
					savePath += ".pixel";
					file = Gdx.files.external(savePath);
				}
				
			}
			boolean fileExists = file.exists();
			
			// A new file is saved without asking; an existing one gets the yes/no question below.
			if(!fileExists){
				if(!binary){
					fileExistsBody(file);									
					lastPathPref.putString("pngPath", folderPath);
					lastPathPref.flush();
				}else{
					try {
						fileBinaryExistsBody(file);
						// Reached only when save returned normally, so a failed save leaves the
						// remembered folder unchanged.
						lastPathPref.putString("path", folderPath);
						lastPathPref.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}else{

				window.clear();
				window.align(Align.center | Align.top);
				
				Label label = new Label(alreadyS, skin);
				window.add(label);
				window.row();
				
				window.add().minHeight(UNIT_SIZE*0.25f);
				window.row();
				
				TextButton yesB = new TextButton(yesS, skin);
				yesB.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);			
						// Yes overwrites the file the same way a new file is saved.
						if(!binary){
							fileExistsBody(file);									
							lastPathPref.putString("pngPath", folderPath);
							lastPathPref.flush();
						}else{
							try {
								fileBinaryExistsBody(file);	
								lastPathPref.putString("path", folderPath);
								lastPathPref.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
				});
				TextButton noB = new TextButton(noS, skin);
				noB.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);	
						// No returns to the browse screen of the same kind, which reloads the
						// remembered folder.
						if(!binary){
							savePngBBody(false);
						}else{
							savePngBBody(true);
						}
					}
					
				});
				
				Table table2 = new Table();
				table2.add(yesB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);
				table2.add().minWidth(W_UNIT_SIZE*1.5f);
				table2.add(noB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);	
				
				window.add(table2);
				
			}						
		}else{
			errorWindow.clear();		
			errorWindow.setX(W_UNIT_SIZE*6);
			errorWindow.setWidth(W_UNIT_SIZE*8);
			errorWindow.setY(UNIT_SIZE*4);
			errorWindow.setHeight(UNIT_SIZE*4);				
			errorWindow.setVisible(true);
			errorWindow.toFront();
			
			Label label = new Label(invalidS, skin);			
			errorWindow.add(label);
			
			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					
					errorWindow.setVisible(false);
				}});
			
			errorWindow.row();				
			errorWindow.add(okB).minWidth(UNIT_SIZE*2);
			
		}

		
	}
	
	/**
	 * Save step of the newer screens. It uses the same name checks, extension rule and overwrite
	 * question as saveBBody, but the folder comes in as directoryPath and nothing is written to
	 * lastPathPref. No reopens newSavePngBBody or newSaveBinBBody.
	 */
	private void newSaveBBody(boolean binary, String directoryPath, String filename){
		if(isNameValid(filename)){
			String savePath = directoryPath+"/"+filename;
			file = Gdx.files.external(savePath);
			
			if(!binary){
				if(!file.extension().equalsIgnoreCase("png")){
					savePath += ".png";
					file = Gdx.files.external(savePath);
				}
				
			}else{
				if(!file.extension().equalsIgnoreCase("pixel")){
					savePath += ".pixel";
					file = Gdx.files.external(savePath);
				}
				
			}
			
			// The existence check uses the path after the extension was added.
			boolean fileExists = file.exists();
			
			if(!fileExists){
				if(!binary){
					fileExistsBody(file);
				}else{
					try {
						fileBinaryExistsBody(file);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}else{
				window.clear();
				window.align(Align.center | Align.top);
				
				Label label = new Label(alreadyS, skin);
				window.add(label);
				window.row();
				
				window.add().minHeight(UNIT_SIZE*0.25f);
				window.row();
				
				TextButton yesB = new TextButton(yesS, skin);
				yesB.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);								
						if(!binary){
							fileExistsBody(file);
						}else{
							try {
								fileBinaryExistsBody(file);	
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
				});
				TextButton noB = new TextButton(noS, skin);
				noB.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);	
						// Going back rebuilds the screen from the stored folder, so the typed name
						// is lost.
						if(!binary){
							newSavePngBBody();
						}else{
							newSaveBinBBody();
						}
					}
					
				});
				Table table2 = new Table();
				table2.add(yesB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);
				table2.add().minWidth(W_UNIT_SIZE*1.5f);
				table2.add(noB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);	
				
				window.add(table2);
			}						
		}else{
			errorWindow.clear();		
			errorWindow.setX(W_UNIT_SIZE*6);
			errorWindow.setWidth(W_UNIT_SIZE*8);
			errorWindow.setY(UNIT_SIZE*4);
			errorWindow.setHeight(UNIT_SIZE*4);				
			errorWindow.setVisible(true);
			errorWindow.toFront();
			
			Label label = new Label(invalidS, skin);			
			errorWindow.add(label);
			
			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					
					errorWindow.setVisible(false);
				}});
			
			errorWindow.row();				
			errorWindow.add(okB).minWidth(UNIT_SIZE*2);
			
		}
	}

	/**
	 * Writes nothing itself. It hides the window, sets justWrite, and leaves the "screenshot
	 * saved" message ready for when write() shows the window again; write() takes its target from
	 * the file field.
	 */
	private void fileExistsBody(FileHandle file) {
		setVisible(false);
		
		justWrite = true;
		
		window.clear();
		window.align(Align.center | Align.top);
		
		Label label = new Label(screenshotSavedS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		
		window.row();
		window.add(exitB).minWidth(UNIT_SIZE*2).minHeight(UNIT_SIZE);

	}
	
	/**
	 * Writes the .pixel file with the current background colour. The "saved" message appears only
	 * if save returns without an exception; otherwise the exception reaches the caller.
	 */
	private void fileBinaryExistsBody(FileHandle file) throws IOException{	
		
		saveBinary.save(backgroundColor, file);
		
		window.clear();
		window.align(Align.center | Align.top);
		
		Label label = new Label(savedS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		
		window.row();
		window.add(exitB).minWidth(UNIT_SIZE*2).minHeight(UNIT_SIZE);
	}
	
	/**
	 * Loads the .pixel file through saveBinary, passing the background colour object, then sets
	 * loaded for reflesh to report. An IOException leaves loaded unset, and the caller shows the
	 * error.
	 */
	private void fileLoadExistsBody(FileHandle file) throws IOException{
		
		saveBinary.load(backgroundColor, file);
		
		loaded = true;
		
		window.clear();
		window.align(Align.center | Align.top);
		
		Label label = new Label(loadedS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		
		window.row();
		window.add(exitB).minWidth(UNIT_SIZE*2).minHeight(UNIT_SIZE);
		System.out.println("SaveWindow2 background color: "+Color.rgba8888(backgroundColor));
	}
	/**
	 * Options screen. Check boxes and two colour select boxes are bound directly to Options, and
	 * every change is written through at once. A select box is visible only while its own-colour
	 * check box is on, and its listener writes only while that option is on.
	 */
	private void optionsBBody() {
		CheckBox lastEndColorsBox = new CheckBox(lastEndColorsS, skin);
		lastEndColorsBox.setChecked(Options.isRememberLastEndColors());
		lastEndColorsBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				
				if(((CheckBox)actor).isChecked()){
					Options.setRememberLastEndColors(true);
				}else{
					Options.setRememberLastEndColors(false);
				}
				
				System.out.println("Changed listener");
			}});
		
		// Built again on every visit; the select boxes hold this same array.
		Colors = new ExtendedColor[8];
		Colors[0] = new ExtendedColor(Color.BLUE, "Blue");
		Colors[1] = new ExtendedColor(Color.GREEN, "Green");		
		Colors[2] = new ExtendedColor(Color.RED, "Red");
		Colors[3] = new ExtendedColor(Color.ORANGE, "Orange");
		Colors[4] = new ExtendedColor(Color.YELLOW, "Yellow");
		Colors[5] = new ExtendedColor(Color.GRAY, "Gray");
		Colors[6] = new ExtendedColor(Color.WHITE, "White");
		Colors[7] = new ExtendedColor(Color.BLACK, "Black");
		
		outsideColorSelectBox = new SelectBox<ExtendedColor>(skin);
		
		outsideColorSelectBox.setItems(Colors);
		
		// Starts hidden when the own-colour option is off; its check box toggles it later.
		if(Options.isStaticGridOutsideColor()){
			outsideColorSelectBox.setVisible(true);
		}else{
			outsideColorSelectBox.setVisible(false);
		}
		
		// Preselects the preset equal to the current option. If none is equal, the box keeps its
		// default selection. The listener is added only after this, so the preselection writes
		// nothing back.
		for(int i=0;i<8;i++){
			if(Colors[i].getColor().equals(Options.getGridOutsideColor())){
				outsideColorSelectBox.setSelectedIndex(i);
				break;
			}
		}
		
		outsideColorSelectBox.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(Options.isStaticGridOutsideColor()){
					ExtendedColor tempColor;
					// The index maps back into Colors because the items were set from this same
					// array.
					tempColor = Colors[((SelectBox<ExtendedColor>)actor).getSelectedIndex()];

					Options.setGridOutsideColor(tempColor.getColor());
				}
				System.out.println("Changed select listener");
			}});
		
		
		CheckBox staticGridOutsideColorBox = new CheckBox(staticGridOutsideColorS, skin);
		staticGridOutsideColorBox.setChecked(Options.isStaticGridOutsideColor());
		// Turning the option on shows the select box but does not write its colour; the colour is
		// written on the next change in the select box.
		staticGridOutsideColorBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(((CheckBox)actor).isChecked()){
					outsideColorSelectBox.setVisible(true);
					Options.setStaticGridOutsideColor(true);					
				}else{
					outsideColorSelectBox.setVisible(false);	
					Options.setStaticGridOutsideColor(false);	
				}
				System.out.println("Changed listener");
			}});

		insideColorSelectBox = new SelectBox<ExtendedColor>(skin);
		
		insideColorSelectBox.setItems(Colors);
		
		if(Options.isStaticGridInsideColor()){
			insideColorSelectBox.setVisible(true);
		}else{
			insideColorSelectBox.setVisible(false);
		}
		
		for(int i=0;i<8;i++){
			if(Colors[i].getColor().equals(Options.getGridInsideColor())){
				insideColorSelectBox.setSelectedIndex(i);
				break;
			}
		}
		
		insideColorSelectBox.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(Options.isStaticGridInsideColor()){
					ExtendedColor tempColor;
					tempColor = Colors[((SelectBox<ExtendedColor>)actor).getSelectedIndex()];

					Options.setGridInsideColor(tempColor.getColor());

				}
				System.out.println("Changed select listener");
			}});
		
		CheckBox staticGridInsideColorBox = new CheckBox(staticGridInsideColorS, skin);
		staticGridInsideColorBox.setChecked(Options.isStaticGridInsideColor());
		staticGridInsideColorBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(((CheckBox)actor).isChecked()){
					insideColorSelectBox.setVisible(true);
					Options.setStaticGridInsideColor(true);					
				}else{
					insideColorSelectBox.setVisible(false);	
					Options.setStaticGridInsideColor(false);	
				}

				System.out.println("Changed listener");
			}});

		CheckBox pinchToZoomBox = new CheckBox(pinchToZoomS, skin);
		pinchToZoomBox.setChecked(Options.isPinchToZoom());
		pinchToZoomBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(((CheckBox)actor).isChecked()){
					Options.setPinchToZoom(true);
				}else{
					Options.setPinchToZoom(false);	
				}

				System.out.println("Changed listener");
			}});
		
		CheckBox notCheckFreeMemoryBox = new CheckBox(notCheckFreeMemoryS, skin);
		notCheckFreeMemoryBox.setChecked(Options.isNotCheckFreeMemory());
		// When checked, every free-space test on the save and send screens passes.
		notCheckFreeMemoryBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(((CheckBox)actor).isChecked()){
					Options.setNotCheckFreeMemory(true);
				}else{					
					Options.setNotCheckFreeMemory(false);
				}

				System.out.println("Changed listener");
			}});
		
		Table optionsTable = new Table();
		window.clear();
		window.getTitleLabel().setText(optionsS);
		window.align(Align.center | Align.top);
		
		optionsTable.clear();
		optionsTable.align(Align.center | Align.top);
		optionsTable.add(lastEndColorsBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		optionsTable.row();
		optionsTable.add().minHeight(UNIT_SIZE/2);
		optionsTable.row();
		optionsTable.add(staticGridOutsideColorBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		optionsTable.row();
		optionsTable.add(outsideColorSelectBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		optionsTable.row();
		optionsTable.add().minHeight(UNIT_SIZE/2);
		optionsTable.row();
		optionsTable.add(staticGridInsideColorBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		optionsTable.row();
		optionsTable.add(insideColorSelectBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		optionsTable.row();
		optionsTable.add().minHeight(UNIT_SIZE/2);
		optionsTable.row();
		optionsTable.add(pinchToZoomBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		optionsTable.row();
		optionsTable.add().minHeight(UNIT_SIZE/2);
		optionsTable.row();
		optionsTable.add(notCheckFreeMemoryBox).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		
		ScrollPane optionsPane = new ScrollPane(optionsTable, skin);			
		window.add(optionsPane).expand().fill();


	}
		
	/**
	 * The path is resolved against external storage. On an IOException exitBBody is skipped and
	 * the window opens with the load error.
	 */
	public void openAtStartFileLoad(String path){
		// The path is taken relative to external storage.
		FileHandle tempFile = Gdx.files.external(path);
		
		try {
			fileLoadExistsBody(tempFile);
			// On success the window is left hidden at the menu, so nothing shows at start.
			exitBBody();
		} catch (IOException e) {
			e.printStackTrace();
			window.clear();
			window.align(Align.center | Align.top);
			window.add(new Label(loadErrorS, skin));
			window.setVisible(true);
		}
		
	}
	
	/**
	 * Captures the whole framebuffer, flipped so rows run top-down, and writes it as PNG. A
	 * GdxRuntimeException from the write is only logged.
	 */
	public void saveScreenshot(FileHandle file) {		
        Pixmap pixmap = getScreenshot( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        try {
        	PixmapIO.writePNG(file, pixmap);
        } catch (GdxRuntimeException e) {            
            System.out.println("Error occured during saving png file");
        }
        // The pixmap holds native memory and is disposed on both paths, since the catch does not
        // rethrow.
        pixmap.dispose();
	}
	/**
	 * Reads a w by h RGBA block from the current framebuffer straight into the pixmap's buffer.
	 * OpenGL returns the bottom row first, so with flipY the rows are copied in reverse through a
	 * temporary array and written back.
	 */
	public Pixmap getScreenshot (int x, int y, int w, int h, boolean flipY) {
		// Pack alignment 1 makes each returned row exactly w*4 bytes, the stride the row copy
		// below assumes.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
	
		final Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		if (flipY) {
		// Output row i comes from source row h-i-1. With h=3, row 0 takes source row 2 and row 2
		// takes source row 0.
		final int numBytesPerLine = w * 4;
		// copy the rows bottom-up so the image is flipped vertically
		for (int i = 0; i < h; i++) {
		((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
		pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		}
		((Buffer) pixels).clear();
		// clear() reset the position to 0, so put overwrites the buffer from its start with the
		// flipped rows.
		pixels.put(lines);
		} else {
		((Buffer) pixels).clear();
		pixels.get(lines);
		}
		return pixmap; 
	}

	/**
	 * Export screen. A slider picks the output side as a power of two, from the canvas width up to
	 * 512, and a check box sets flipping. Save, send and share all pass on the multiplier 2^value
	 * / 2^min, which scales the canvas width up to the size shown.
	 */
	private void saveImageBeforeBBody(){		
		// The slider minimum is log2 of the canvas width, rounded. 32 squares give 5, so the
		// values run from 5 to 9, that is 32 to 512 pixels.
		Long sliderMinValue = Math.round(Math.log(AppData.getSquaresInWidth()) / Math.log(2));
		Long sliderMaxValue = 9L;
		
		// Step 1 keeps the values whole powers.
		final Slider slider = new Slider(sliderMinValue, sliderMaxValue, 1, false, skin);
		final Label sizeL = new Label("", skin);
		final CheckBox checkBox = new CheckBox(flipS, skin); 
		saveImageB = new TextButton(saveS, skin);
		saveImageB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Integer powers are divided: with minimum 5 and value 7, 128 / 32 gives 4.
				newSaveImageBBody(Math.round((int)Math.pow(2, slider.getValue()) / (int)Math.pow(2, slider.getMinValue())), checkBox.isChecked());
			}
		});
		TextButton sendImageB = new TextButton(gmailS, skin);
		sendImageB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(!((TextButton)event.getListenerActor()).isDisabled()){
					sendImageBBody(false, Math.round((int)Math.pow(2, slider.getValue()) / (int)Math.pow(2, slider.getMinValue())), checkBox.isChecked());
				}
			}
		});
		
		TextButton askForInfoGmailB = new TextButton(askForInfoS, skin);
		askForInfoGmailB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				final Table infoWindow = new Table(skin);
				infoWindow.setBackground(skin.getDrawable("default-scroll"));
				infoWindow.padTop(UNIT_SIZE * 0.25f);
				infoWindow.padBottom(UNIT_SIZE * 0.25f);
				System.out.println("Padding top:" + infoWindow.getPadTop());
				infoWindow.setSize(W_UNIT_SIZE * 12, UNIT_SIZE * 3);
				infoWindow.setPosition(W_UNIT_SIZE * 4, UNIT_SIZE * 3.5f);
				infoWindow.align(Align.center | Align.top);
				
				Label infoTextLabel = new Label("", skin);
				if(!myRequestHandler.isAppInstalledByName("gmail") && !myRequestHandler.isNetAvailable()){
					infoTextLabel = new Label(askForGmailAndInternetS, skin);
					infoWindow.setSize(W_UNIT_SIZE * 19.5f, UNIT_SIZE * 3);
					infoWindow.setPosition(Gdx.graphics.getWidth() / 2 - infoWindow.getWidth() / 2.0f, UNIT_SIZE * 3.5f);
				}
				else if(!myRequestHandler.isAppInstalledByName("gmail"))
					infoTextLabel = new Label(askForGmailS, skin);
				else if(!myRequestHandler.isNetAvailable())				
					infoTextLabel = new Label(askForInternetS, skin);
				infoTextLabel.setHeight(UNIT_SIZE);
				infoWindow.add(infoTextLabel).expand();
				infoWindow.row();
				infoWindow.add().minHeight(UNIT_SIZE * 0.5f);
				infoWindow.row();
				TextButton okButton = new TextButton(okS, skin);
				okButton.addListener(new ButtonListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						infoWindow.setVisible(false);
					}
				});
				infoWindow.add(okButton).minSize(W_UNIT_SIZE * 4, UNIT_SIZE).expand();
					
				window.getStage().addActor(infoWindow);
				infoWindow.setVisible(true);
			}
		});
		
		TextButton shareImageB = new TextButton(shareS, skin);
		shareImageB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(!((TextButton)event.getListenerActor()).isDisabled()){
					sendImageBBody(true, Math.round((int)Math.pow(2, slider.getValue()) / (int)Math.pow(2, slider.getMinValue())), checkBox.isChecked());
				}
			}
		});
		
		TextButton askForInfoFacebookB = new TextButton(askForInfoS, skin);
		askForInfoFacebookB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				final Table infoWindow = new Table(skin);
				infoWindow.setBackground(skin.getDrawable("default-scroll"));
				infoWindow.padTop(UNIT_SIZE * 0.25f);
				infoWindow.padBottom(UNIT_SIZE * 0.25f);
				System.out.println("Padding top:" + infoWindow.getPadTop());
				infoWindow.setSize(W_UNIT_SIZE * 12, UNIT_SIZE * 3);
				infoWindow.setPosition(W_UNIT_SIZE * 4, UNIT_SIZE * 3.5f);
				infoWindow.align(Align.center | Align.top);
				
				Label infoTextLabel = new Label("", skin);
				if(!myRequestHandler.isAppInstalled("com.facebook.android") && !myRequestHandler.isAppInstalled("com.facebook.katana") && 
						!myRequestHandler.isNetAvailable()){
					infoTextLabel = new Label(askForFacebookAndInternetS, skin);
					infoWindow.setSize(W_UNIT_SIZE * 19.5f, UNIT_SIZE * 3);
					infoWindow.setPosition(Gdx.graphics.getWidth() / 2 - infoWindow.getWidth() / 2.0f, UNIT_SIZE * 3.5f);
				}
				else if(!myRequestHandler.isAppInstalled("com.facebook.android") && !myRequestHandler.isAppInstalled("com.facebook.katana"))
					infoTextLabel = new Label(askForFacebookS, skin);
				else if(!myRequestHandler.isNetAvailable())				
					infoTextLabel = new Label(askForInternetS, skin);
				infoTextLabel.setHeight(UNIT_SIZE);
				infoWindow.add(infoTextLabel).expand();
				infoWindow.row();
				infoWindow.add().minHeight(UNIT_SIZE * 0.5f);
				infoWindow.row();
				TextButton okButton = new TextButton(okS, skin);
				okButton.addListener(new ButtonListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						infoWindow.setVisible(false);
					}
				});
				infoWindow.add(okButton).minSize(W_UNIT_SIZE * 4, UNIT_SIZE).expand();

				window.getStage().addActor(infoWindow);
				infoWindow.setVisible(true);
			}
		});
		
		window.clear();
		window.getTitleLabel().setText(saveWholeS);
		window.align(Align.center | Align.top);
		Label comL = new Label(selectSizeS, skin);
		window.add().minHeight(UNIT_SIZE / 2.0f);
		window.row();
		window.add(comL).minHeight(UNIT_SIZE);
		window.row();
		// The label shows 2^value on both sides, for example "128 x 128" at value 7.
		slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				String sizeXS = Long.toString(Math.round(Math.pow(2, slider.getValue())));
				String sizeYS = Long.toString(Math.round(Math.pow(2, slider.getValue())));
				sizeL.setText(sizeXS + " x " + sizeYS);
			}
		});
		window.add(slider).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		window.row();
		// The label is filled once here, because the listener fires only on later changes.
		String sizeXS = Long.toString(Math.round(Math.pow(2, slider.getValue())));
		String sizeYS = Long.toString(Math.round(Math.pow(2, slider.getValue())));
		sizeL.setText(sizeXS + " x " + sizeYS);
		window.add(sizeL);
		window.row();
		window.add(checkBox).minHeight(UNIT_SIZE);
		window.row();
		window.add().minHeight(UNIT_SIZE / 2.0f);
		window.row();
		window.add(saveImageB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		window.row();
		window.add().minHeight(UNIT_SIZE / 2.0f);
		window.row();
		window.add(sendImageB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		
		// Same availability rule as the screenshot sub-menu: no mail app or no network disables
		// sending and adds the "?" button.
		if (!myRequestHandler.isAppInstalledByName("gmail") || !myRequestHandler.isNetAvailable())
		{
			sendImageB.setDisabled(true);
			window.add(askForInfoGmailB).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE);
		}
		window.row();
		window.add().minHeight(UNIT_SIZE / 2.0f);
		window.row();
		window.add(shareImageB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		// Sharing is disabled only when both packages are missing or there is no network.
		if((!myRequestHandler.isAppInstalled("com.facebook.android") && !myRequestHandler.isAppInstalled("com.facebook.katana")) || !myRequestHandler.isNetAvailable())
		{
			shareImageB.setDisabled(true);
			window.add(askForInfoFacebookB).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE);
		}
	}
		
	/**
	 * Browse-based export screen. It checks space for width*multiplier by height*multiplier pixels
	 * at four bytes each, lists the subfolders of the remembered PNG folder, and saves through
	 * saveImageFinalBBody.
	 */
	private void saveImageBBody(final int multipler, final boolean flipAxis)
	{
		System.out.println("mul: " + multipler);
		
		// For example, 64x64 squares with multiplier 8 give 512*512*4 = 1,048,576 bytes, about
		// 1.05 MB.
		double requiredSpaceMB = (double) AppData.getSquaresInWidth() * multipler * ((double) AppData.getSquaresInHeight() * multipler) * 4.0 / 1000000.0;
		
		System.out.println("req: " + requiredSpaceMB);

		// With binary false, the screenshot title and the "pngPath" key are used below.
		boolean binary = false;
		
		window.clear();
		
		if(!binary)
			window.getTitleLabel().setText(screenshotTitleS);
		else
			window.getTitleLabel().setText(saveS);
		
		if (Gdx.files.isExternalStorageAvailable())
		{
			double freeMemory = myRequestHandler.freeMemory();
			// Fails only when the check is on and free space is strictly below the estimate; equal
			// values pass.
			if(!Options.isNotCheckFreeMemory() && freeMemory < requiredSpaceMB)
			{
				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);
				window.row();
				String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3
					+ String.format(Locale.US, "%.1f", requiredSpaceMB) + "MB";
				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
				
				return;
			}
		} 
		else 
		{
			window.clear();
			window.align(Align.center | Align.top);
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			window.row();
			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			
			return;
		}
	
		window.align(Align.top | Align.left);
		
		String tempPath;
		
		if(binary)
			tempPath = lastPathPref.getString("path", "-1");
		else
			tempPath = lastPathPref.getString("pngPath", "-1");
		
		// "-1" or a stale folder falls back to the storage root.
		if(tempPath.equals("-1") || !Gdx.files.external(tempPath).isDirectory())
			folderPath = Gdx.files.external("").path();
		else
			folderPath = tempPath;
		System.out.println(lastPathPref.getString("path"));
		System.out.println(lastPathPref.getString("pngPath"));
		
		FileHandle[] tempFiles = Gdx.files.external(folderPath).list();
		
		java.util.List<String> tempFiles2 = new ArrayList<String>();
		for (int i = 0; i < tempFiles.length; i++)
			if (tempFiles[i].isDirectory())
				tempFiles2.add(tempFiles[i].path());

		Collections.sort(tempFiles2, comparator);
		
		tempFiles2.add(0, "/...");

		String files[] = tempFiles2.toArray(new String[tempFiles2.size()]);

		Table table1 = new Table();
		scrollLabel = new Label("/", skin);
		table1.add(scrollLabel).minWidth(W_UNIT_SIZE * 10).minHeight(UNIT_SIZE);
		window.add(table1).align(Align.left);
		window.row();

		Table table2 = new Table();
		textField = new TextField("", skin);
		textField.setMessageText(enterS);

		table2.add(textField).minWidth(W_UNIT_SIZE * 10);
		table2.add().minWidth(W_UNIT_SIZE * 2);
		// Built only in the PNG case; its listener carries the multiplier and flip flag.
		if(!binary) // PNG
		{
			saveImageFinalB = new TextButton(saveS, skin);
			saveImageFinalB.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					saveImageFinalBBody(multipler, flipAxis);
				}
			});
		}
		// Adds the saveImageFinalB built just above.
		table2.add(saveImageFinalB).minWidth(W_UNIT_SIZE * 6).minHeight(UNIT_SIZE);

		window.add(table2).align(Align.left);
		window.row();

		Table table3 = new Table();
		list = new List<String>(skin);
		list.setItems(files);
		list.addListener(new Click());
		scrollPane = new ScrollPane(list);

		table3.add(scrollPane).minWidth(W_UNIT_SIZE * 10).maxHeight(UNIT_SIZE * 8);
		window.add(table3).align(Align.left);
	}

	/**
	 * Newer export screen. It uses the same estimate as saveImageBBody and the folder stored under
	 * "imagePath" (default "Pixel Draw/images") with a change-folder picker. Its save button calls
	 * newSaveImageFinalBBody with that folder and the typed name. The multiplier and flip flag are
	 * carried through every rebuild.
	 */
	private void newSaveImageBBody(int multipler, boolean flipAxis) {

		System.out.println("mul: " + multipler);

		double requiredSpaceMB = (double) AppData.getSquaresInWidth() * multipler * ((double) AppData.getSquaresInHeight() * multipler) * 4.0 / (1000 * 1000);
		System.out.println("req: " + requiredSpaceMB);

		window.clear();
		window.getTitleLabel().setText(saveWholeS);

		if (Gdx.files.isExternalStorageAvailable()==true) {
			double freeMemory = myRequestHandler.freeMemory();

			// Strictly greater, unlike saveImageBBody, which accepts equal values.
			if ((freeMemory > requiredSpaceMB) || Options.isNotCheckFreeMemory()) {

				window.align(Align.center | Align.top);

				//pierwszy kontener do najwyzej polozonych elementow: label ze sciezka i wybierz folder
				String tempPath = savePathPref.getString("imagePath", "-1");
				// Left without final, but assigned exactly once on each branch, so the listeners
				// below can still read it.
				String localDirectoryPath;

				// An unset or stale folder becomes "Pixel Draw/images", stored at once.
				if ((tempPath.equals("-1")) || (!Gdx.files.external(tempPath).isDirectory())) {
					localDirectoryPath = "Pixel Draw/images";
					savePathPref.putString("imagePath", localDirectoryPath);
					savePathPref.flush();
				} else {
					localDirectoryPath = tempPath;
				}

				window.row();
				window.add().minHeight(0.5f * UNIT_SIZE);
				window.row();

				//etykieta "Katalog"
				Label directoryLabel = new Label(directoryS, skin);
				window.add(directoryLabel).minHeight(UNIT_SIZE);

				//etykieta ze sciezka katalogu
				final int maxPathLength = 45;
				String localDirectoryPathS = localDirectoryPath;
				if (localDirectoryPath.length() > maxPathLength) {
					localDirectoryPathS = "..." + localDirectoryPathS.substring(localDirectoryPathS.length() - maxPathLength, localDirectoryPathS.length());
				}
				// The leading "/" is for display only; localDirectoryPath keeps the path as stored.
				Label directoryPathLabel = new Label("/" + localDirectoryPathS, skin);

				window.add(directoryPathLabel).minHeight(UNIT_SIZE);

				//przycisk "Wybierz folder"
				ImageButton changeDirectoryButton = new ImageButton(folderButtonStyle);
				changeDirectoryButton.pad(0);
				changeDirectoryButton.setSize(UNIT_SIZE, UNIT_SIZE);


				changeDirectoryButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						String folderPathWithoutFirstSlash;
						if (localDirectoryPath.startsWith("/")) {
							folderPathWithoutFirstSlash = localDirectoryPath.replaceFirst("/","");
						} else {
							folderPathWithoutFirstSlash = localDirectoryPath;
						}

						// Each of the three picker listeners rebuilds this screen with the same
						// multiplier and flip, after storing the navigated folderPath or the
						// default as "imagePath".
						changeDirectoryBBody(folderPathWithoutFirstSlash, new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {

								newSaveImageBBody(multipler, flipAxis);
							}
						}, new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {


								savePathPref.putString("imagePath", folderPath);

								savePathPref.flush();


								newSaveImageBBody(multipler, flipAxis);
							}
						}, new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								savePathPref.putString("imagePath", "Pixel Draw/images");

								savePathPref.flush();

								newSaveImageBBody(multipler, flipAxis);
							}
						});


					}
				});

				window.add(changeDirectoryButton).maxWidth(UNIT_SIZE).maxHeight(UNIT_SIZE).pad(0);
				//drugi kontener do drugiego w kolejnosci rzedu: Label "Nazwa pliku" i textField z nazwa
				window.row();

				window.add().minHeight(0.5f * UNIT_SIZE);
				window.row();

				Label textFieldLabel = new Label(filenameS, skin);
				window.add(textFieldLabel).minWidth(4 * W_UNIT_SIZE);

				final TextField textField = new TextField("", skin);
				textField.setMessageText(enterS);
				window.add(textField).minHeight(UNIT_SIZE).minWidth(12 * W_UNIT_SIZE).colspan(2);

				//przycisk "Zapisz plik"
				window.row();
				window.add().minHeight(UNIT_SIZE);
				window.row();

				saveImageFinalB = new TextButton(saveS, skin);
				saveImageFinalB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The folder is fixed when the screen is built; the name is read at click
						// time.
						newSaveImageFinalBBody(multipler, flipAxis, localDirectoryPath, textField.getText());
					}
				});
				window.add(saveImageFinalB).minHeight(UNIT_SIZE).minWidth(16 * W_UNIT_SIZE).colspan(3);

			}
			else {


				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);

				window.row();

				String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", requiredSpaceMB) + "MB";

				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);

				window.row();

				//przycisk "Wyjdz"
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		}
		else {


			window.clear();
			window.align(Align.center | Align.top);
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);

			window.row();

			//przycisk "Wyjdz"
			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
		}
	}

	/**
	 * Checks the typed name, adds ".png" when missing, and either writes the export at once or
	 * asks before overwriting. No returns to saveImageBBody with the same multiplier and flip.
	 * After each write the folder goes into "pngPath".
	 */
	private void saveImageFinalBBody(final int multipler, final boolean flipAxis) {
		filename = textField.getText();

		String savePath;

		if (isNameValid(filename)) {

			savePath = folderPath + "/" + filename;

			file = Gdx.files.external(savePath);

			// ".png" is compared ignoring case, so "art.PNG" is kept as typed.
			if (!(file.extension().equalsIgnoreCase("png"))) {
				savePath = savePath + ".png";
				file = Gdx.files.external(savePath);
			}

			boolean fileExists = (file.exists());

			// A new file is written without asking.
			if (!fileExists) {
				file256ExistsBody(file, multipler, flipAxis);

				lastPathPref.putString("pngPath", folderPath);

				lastPathPref.flush();
			}
			else {


				window.clear();
				window.align(Align.center | Align.top);

				final Label label = new Label(alreadyS, skin);
				window.add(label);

				window.row();

				window.add().minHeight(UNIT_SIZE * 0.25f);

				window.row();

				final TextButton yesB = new TextButton(yesS, skin);
				yesB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);

						file256ExistsBody(file, multipler, flipAxis);

						lastPathPref.putString("pngPath", folderPath);

						lastPathPref.flush();
					}
				});

				TextButton noB = new TextButton(noS, skin);
				noB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						// Going back rebuilds the browse screen from the remembered folder.
						saveImageBBody(multipler, flipAxis);
					}
				});

				Table table2 = new Table();
				table2.add(yesB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE * 3);
				table2.add().minWidth(W_UNIT_SIZE * 1.5f);
				table2.add(noB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE * 3);

				window.add(table2);


			}
		}
		else {
			errorWindow.clear();

			errorWindow.setX(W_UNIT_SIZE * 6);
			errorWindow.setWidth(W_UNIT_SIZE * 8);
			errorWindow.setY(UNIT_SIZE * 4);
			errorWindow.setHeight(UNIT_SIZE * 4);

			errorWindow.setVisible(true);
			errorWindow.toFront();


			Label label = new Label(invalidS, skin);
			errorWindow.add(label);

			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					errorWindow.setVisible(false);
				}
			});
			errorWindow.row();
			errorWindow.add(okB).minWidth(UNIT_SIZE * 2);
		}
	}

	/**
	 * Works like saveImageFinalBBody for the newer screen. The folder and name come in as
	 * arguments, nothing is remembered in lastPathPref, and No reopens newSaveImageBBody.
	 */
	private void newSaveImageFinalBBody(final int multipler, final boolean flipAxis, final String directoryPath, final String filename) {
		String savePath;

		if (isNameValid(filename)) {

			savePath = directoryPath + "/" + filename;

			file = Gdx.files.external(savePath);

			if (!(file.extension().equalsIgnoreCase("png"))) {
				savePath = savePath + ".png";
				file = Gdx.files.external(savePath);
			}

			boolean fileExists = (file.exists());

			// Unlike the screenshot path, the export is written here and not deferred.
			if (!fileExists) {
				file256ExistsBody(file, multipler, flipAxis);
			} else {


				window.clear();
				window.align(Align.center | Align.top);

				final Label label = new Label(alreadyS, skin);
				window.add(label);

				window.row();

				window.add().minHeight(UNIT_SIZE * 0.25f);

				window.row();

				final TextButton yesB = new TextButton(yesS, skin);
				yesB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);

						file256ExistsBody(file, multipler, flipAxis);
					}
				});

				TextButton noB = new TextButton(noS, skin);
				noB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						newSaveImageBBody(multipler, flipAxis);
					}
				});

				Table table2 = new Table();
				table2.add(yesB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE * 3);
				table2.add().minWidth(W_UNIT_SIZE * 1.5f);
				table2.add(noB).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE * 3);

				window.add(table2);


			}
		} else {
			errorWindow.clear();

			errorWindow.setX(W_UNIT_SIZE * 6);
			errorWindow.setWidth(W_UNIT_SIZE * 8);
			errorWindow.setY(UNIT_SIZE * 4);
			errorWindow.setHeight(UNIT_SIZE * 4);

			errorWindow.setVisible(true);
			errorWindow.toFront();


			Label label = new Label(invalidS, skin);
			errorWindow.add(label);

			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					errorWindow.setVisible(false);
				}
			});
			errorWindow.row();
			errorWindow.add(okB).minWidth(UNIT_SIZE * 2);
		}
	}

	/**
	 * Writes the export at once through imageSaverLogic, then shows the "image saved" message with
	 * Ok.
	 */
	private void file256ExistsBody(FileHandle file, int multipler, boolean flipAxis) {

		imageSaverLogic.buildPixmapAndWriteItToPNG(file, multipler, flipAxis);

		window.clear();
		window.align(Align.center | Align.top);

		Label label = new Label(imageSavedS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		window.row();

		window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
	}

	/**
	 * Send or share of the exported image. The file goes to the temp folder under the typed name,
	 * then is written and shared straight away, without the deferred capture the screenshot send
	 * uses.
	 */
	private void sendImageBBody(final boolean share, final int multipler, final boolean flipAxis) {
		final Table table2;

		// The estimate assumes 256 squares per side. Multiplier 2 gives 512*512*4 bytes, about
		// 1.05 MB.
		double requiredSpaceMB = 256.0 * multipler * (256.0 * multipler) * 4.0 / (1000 * 1000);

		window.clear();

		if (share == false) {
			window.getTitleLabel().setText(gmailS);
		} else {
			window.getTitleLabel().setText(shareS);
		}

		double freeMemory = myRequestHandler.freeMemory();
		// Needs storage and, unless the check is off, strictly more free space than the estimate.
		if ((Gdx.files.isExternalStorageAvailable()==true) && ((freeMemory > requiredSpaceMB) || Options.isNotCheckFreeMemory())) {

			window.align(Align.top | Align.left);

			// The same temp folder as the screenshot send, created when missing.
			FileHandle directoryPath = Gdx.files.external("/Pixel Draw/temp/temp/");

			if (directoryPath.exists() == false) {
				directoryPath.mkdirs();
			}
			folderPath = Gdx.files.external("/Pixel Draw/temp/temp/").path();


			table2 = new Table();

			textField = new TextField("", skin);
			textField.setMessageText(enterS);


			table2.add().minHeight(UNIT_SIZE / 2);
			table2.row();
			table2.add(textField).minWidth(W_UNIT_SIZE * 10).minHeight(UNIT_SIZE);
			table2.add().minWidth(W_UNIT_SIZE * 2);

			TextButton sendB;

			if (share == false) {
				sendB = new TextButton(gmailS, skin);
				sendB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// A share with an invalid name leaves toShare set.
						toShare = false;
						// The order matters: saveImageForSend sets the file field and
						// savePathForSend, and both are read by fileExistsBodyForImageSend. An
						// invalid name gives an empty path, and only the error window shows.
						savePathForSend = saveImageForSend(multipler, flipAxis);
						System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
						if (!savePathForSend.isEmpty()) {
							fileExistsBodyForImageSend(file, multipler, flipAxis);
						}
					}
				});
			} else {
				sendB = new TextButton(shareS, skin);
				sendB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						toShare = true;
						savePathForSend = saveImageForSend(multipler, flipAxis);
						System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
						if (!savePathForSend.isEmpty()) {
							fileExistsBodyForImageSend(file, multipler, flipAxis);
						}
					}
				});
			}

			table2.add(sendB).minWidth(W_UNIT_SIZE * 6).minHeight(UNIT_SIZE);


			window.add(table2).align(Align.left);
		}
		else {

			window.clear();
			window.align(Align.center | Align.top);

			if(Gdx.files.isExternalStorageAvailable() == false)
			{
				window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			}
			else {
				// As in sendBBody, the final branch is reached only when freeMemory is NaN.
				if (freeMemory <= requiredSpaceMB) {
					window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);

					window.row();

					String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", requiredSpaceMB) + "MB";

					window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				} else {
					window.add(new Label(criticalMemoryErrorS, skin)).minHeight(UNIT_SIZE);
				}

			}
			window.row();

			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
		}
	}

	/**
	 * Builds the send path in folderPath (the temp folder) from the typed name, adding ".png" when
	 * missing, and sets the file field. An invalid name shows the error window and returns "". No
	 * overwrite question is asked.
	 */
	private String saveImageForSend(final int multipler, final boolean flipAxis) {
		String savePath;

		filename = textField.getText();

		if (isNameValid(filename)) {

			savePath = folderPath + "/" + filename;

			file = Gdx.files.external(savePath);

			// "x" becomes "x.png", and the file field is replaced to match.
			if (!(file.extension().equalsIgnoreCase("png"))) {
				savePath = savePath + ".png";
				file = Gdx.files.external(savePath);
			}
		} else {
			errorWindow.clear();

			errorWindow.setX(W_UNIT_SIZE * 6);
			errorWindow.setWidth(W_UNIT_SIZE * 8);
			errorWindow.setY(UNIT_SIZE * 4);
			errorWindow.setHeight(UNIT_SIZE * 4);

			errorWindow.setVisible(true);
			errorWindow.toFront();


			final Label label = new Label(invalidS, skin);
			errorWindow.add(label);

			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					errorWindow.setVisible(false);
				}
			});

			errorWindow.row();
			errorWindow.add(okB).minWidth(UNIT_SIZE * 2);

			// An empty path keeps the send buttons from writing anything.
			savePath = "";

		}

		return savePath;
	}

	/**
	 * Hides the window, writes and shares the image, then shows the send message with its own Ok
	 * button.
	 */
	private void fileExistsBodyForImageSend(FileHandle file, int multipler, boolean flipAxis) {

		setVisible(false);

		// writeImageSend reads toShare to pick the target, and the label below reads it too; only
		// after both is it reset. writeImageSend makes the window visible again, so the window
		// ends up showing this message.
		writeImageSend(file, multipler, flipAxis);


		window.clear();
		window.align(Align.center | Align.top);


		final Label label;
		if (toShare == true) {
			label = new Label(facebookSendS, skin);
		} else {
			label = new Label(gmailSendS, skin);
		}
		// Reset here so the next send starts with the mail target unless share sets it again.
		toShare = false;

		window.add(label).minHeight(UNIT_SIZE);
		window.row();

		final TextButton exitImageSendB = new TextButton("Ok", skin);
		exitImageSendB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				exitSendImageBBody();
			}
		});
		window.add(exitImageSendB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
	}

	/**
	 * Back to the hidden menu after an image send. Unlike exitBBody, it leaves the top padding
	 * unchanged.
	 */
	private void exitSendImageBBody() {

		window.clear();
		window.getTitleLabel().setText("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();

		window.setVisible(false);

	}

	/**
	 * Writes the export to file and hands savePathForSend to the target chosen by toShare. It does
	 * not reset toShare; its caller does that.
	 */
	public void writeImageSend(FileHandle file, int multipler, boolean flipAxis) {

		imageSaverLogic.buildPixmapAndWriteItToPNG(file, multipler, flipAxis);

		// Reopens the window that the caller hid, so its message can show after the write.
		window.setVisible(true);


		System.out.println("Savepath pod koniec:" + savePathForSend);

		if (toShare == true) {
			// saveImageForSend returns an empty path for an invalid name.
			if (!savePathForSend.isEmpty()) {
				myRequestHandler.share("facebook", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
		} else {
			if (!savePathForSend.isEmpty()) {
				myRequestHandler.share("gmail", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
		}
	}

	/**
	 * Folder picker shared by the newer save screens. It shows a default button, cancel and accept
	 * buttons wired to the caller's listeners, the path label, and a subfolder list driven by
	 * Click. folderPath starts at directoryPath and follows the navigation, so the accept
	 * listeners store it as the chosen folder.
	 */
	private void changeDirectoryBBody(String directoryPath, InputListener cancelListener, InputListener acceptListener,
			InputListener defaultListener){
		
		// Overwrites the shared folderPath, so any screen still reading it now sees the picker's
		// folder.
		folderPath = directoryPath;
		FileHandle[] tempFiles;
		
		// A fresh empty field that is never added to the window. reflesh therefore shows the path
		// label as "/" + folderPath + "/".
		textField = new TextField("", skin);
		window.clear();
		window.align(Align.top | Align.left);
		
		tempFiles = Gdx.files.external(folderPath).list();
		java.util.List<String> tempFiles2 = new ArrayList<String>();
		
		for(int i=0; i<tempFiles.length; i++){
			if(tempFiles[i].isDirectory()){
				tempFiles2.add(tempFiles[i].path());
			}
		}
		
		Collections.sort(tempFiles2, comparator);

		// "/..." stays above the sorted subfolders and lets Click go up.
		tempFiles2.add(0, "/...");
		String[] files = tempFiles2.toArray(new String[tempFiles2.size()]);
		
		Table table1 = new Table();
		// Each button carries exactly the listener the caller passed in.
		TextButton defaultB = new TextButton(defaultPathS, skin);
		defaultB.addListener(defaultListener);
		table1.add(defaultB).minWidth(W_UNIT_SIZE*20).minHeight(UNIT_SIZE);
		window.add(table1).align(Align.center);
		window.row();

		Table table2 = new Table();
		TextButton cancelB = new TextButton(cancelS, skin);
		cancelB.addListener(cancelListener);
		table2.add(cancelB).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		TextButton acceptB = new TextButton(saveDirectoryPathS, skin);
		acceptB.addListener(acceptListener);
		table2.add(acceptB).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		window.add(table2).align(Align.right);
		window.row();
		
		Table table3 = new Table();
		scrollLabel = new Label("/", skin);
		table3.add(scrollLabel).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		window.add(table3).align(Align.left);
		window.row();
		
		Table table4 = new Table();
		list = new List(skin);
		list.setItems(files);
		list.addListener(new Click());
		
		scrollPane = new ScrollPane(list);
		table4.add(scrollPane).minWidth(W_UNIT_SIZE*20).maxHeight(UNIT_SIZE*8);
		window.add(table4).align(Align.left);
	}
	
	/**
	 * PNG import screen. Like newLoadBinBBody, it runs a background search for "png" files from
	 * the storage root and posts back one row per file, each with a load button that calls
	 * loadPng.
	 */
	private void loadPngBBody(){
		window.clear();
		window.getTitleLabel().setText(loadPngS);
		
		if(Gdx.files.isExternalStorageAvailable()){
			
			window.align(Align.center | Align.top);
			window.add(loadingImage);
			
			// searching the external storage may take a while, so it runs off the calling thread
			Thread t = new Thread(new Runnable(){
				@Override
				public void run(){
					
					ArrayList<FileHandle> foundFilesList;
					
					try {
						
						// Searches from the external storage root for the "png" extension.
						foundFilesList = StandardUtils.findAllFilesWithSpecifiedExtensionInSpecifiedDirectory(Gdx.files.external(""), "png");
						// Only the scan runs here: the window is rebuilt on the render thread,
						// which draws it.
						Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run(){
						Button disabledButton;
						Label nameLabel, pathLabel;
						int maxFilenameLength, maxPathLength;
						String filenameS, filePathS;
						Table leftPart, rightPart;
						ImageButton loadButton;
						window.clear();
						window.align(Align.center | Align.top);
						
						Table table2 = new Table(skin);
						ScrollPane pane = new ScrollPane(table2, skin);
					
							// Rows are built in the order the search returns them; they are not
							// sorted.
							for(final FileHandle file : foundFilesList){
								
								disabledButton = new Button(skin);

								table2.add(disabledButton).maxHeight(UNIT_SIZE*2).minWidth(W_UNIT_SIZE*12);
								table2.row();
							
								leftPart = new Table(skin);
								leftPart.align(Align.left);
								disabledButton.add(leftPart).align(Align.left).minWidth(W_UNIT_SIZE*11);
								
								rightPart = new Table(skin);
								rightPart.align(Align.right);
								disabledButton.add(rightPart).align(Align.right).minWidth(UNIT_SIZE);

								// The row frame is disabled; only the load button in the row acts
								// on clicks.
								disabledButton.setDisabled(true);
								
								// The name keeps its first 45 characters plus "..."; the path
								// keeps its last 45 with "..." in front.
								filenameS = file.nameWithoutExtension();
								maxFilenameLength = 45;
								if(filenameS.length() > maxFilenameLength){
									filenameS = filenameS.substring(0, maxFilenameLength)+"...";
								}
								
								nameLabel = new Label(filenameS, skin);
								leftPart.add(nameLabel).minWidth(UNIT_SIZE*11);
								
								leftPart.row();
								
								filePathS = file.path();
								maxPathLength = 45;
								if(filePathS.length() > maxPathLength){
									filePathS = "..."+filePathS.substring((filePathS.length()-maxPathLength), filePathS.length());
								}
								
								pathLabel = new Label("/"+filePathS, skin);
								leftPart.add(pathLabel).minWidth(UNIT_SIZE*11);
								
								loadButton = new ImageButton(loadUpImage.getDrawable(), loadDownImage.getDrawable());
								rightPart.add(loadButton).maxHeight(UNIT_SIZE).maxWidth(UNIT_SIZE);
								
								loadButton.addListener(new ClickListener(){
									
									@Override
									public void clicked(InputEvent event, float x, float y){
										// file is final for each loop pass, so each button imports
										// its own row's file.
										loadPng(file);
									}
								});
							}
						
						window.add(pane).minWidth(window.getWidth());
							}
						});
						
					} catch (final NoExternalStorageException e) {
						
						e.printStackTrace();
						Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run(){
						window.clear();
						window.align(Align.center | Align.top);
						window.add(new Label(noMemoryS, skin));
							}
						});
					}
				}
			});
			
			t.start();
			
		}else{

			window.clear();
			window.align(Align.center | Align.top);
			window.add(new Label(noMemoryS, skin));
		}

	}
	
	/**
	 * Imports a PNG into the drawing through imageSaverLogic, passing the background colour
	 * object. On success it sets loaded and returns to the hidden menu. Each failure shows its own
	 * message with an Ok button that runs the search screen again.
	 */
	private void loadPng(final FileHandle file){
		try {
			// The specific catches below must stay above the Exception catch, which takes every
			// other failure.
			imageSaverLogic.loadPNGFile(file, backgroundColor);
			loaded = true;
			exitBBody();
			
			System.out.println("SaveWindow2 background color (after load png):  r"+backgroundColor.r+" g"+backgroundColor.g+" b"+backgroundColor.b+" a"+backgroundColor.a);
			
		} catch (final ImageToSmallException e1) {

			window.clear();
			
			Label label1 = new Label(imageTooSmall1S, skin);
			Label label2 = new Label(imageTooSmall2S, skin);

			window.add(label1).minHeight(UNIT_SIZE);
			window.row();
			window.add(label2).minHeight(UNIT_SIZE);
			window.row();
			
			TextButton okButton = new TextButton(okS, skin);
			okButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y){
					loadPngBBody();
				}
			});
			
			window.add(okButton).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
			
			e1.printStackTrace();
			
		} catch (PngjInputException e1) {

			// PngjInputException comes from the PNG reader when the data cannot be read as PNG, so
			// this message suggests the file may be in another format.
			window.clear();
			
			Label label1 = new Label(badNewsS, skin);
			Label label2 = new Label(imageLoadingUnsuccessfulS, skin);
			Label label3 = new Label(maybeNotPngS, skin);
			Label label4 = new Label(tryAgainWithAnotherS, skin);

			window.add(label1).minHeight(UNIT_SIZE);
			window.row();
			window.add(label2).minHeight(UNIT_SIZE);
			window.row();
			window.add(label3).minHeight(UNIT_SIZE);
			window.row();
			window.add(label4).minHeight(UNIT_SIZE);
			window.row();
			
			TextButton okButton = new TextButton(okS, skin);
			okButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y){
					loadPngBBody();
				}
			});
			
			window.add(okButton).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
			
			e1.printStackTrace();
			
		} catch (Exception e1) {

			// Any other failure gets the general message without the format hint.
			window.clear();
			
			Label label1 = new Label(badNewsS, skin);
			Label label2 = new Label(imageLoadingUnsuccessfulS, skin);
			Label label3 = new Label(tryAgainWithAnotherS, skin);

			window.add(label1).minHeight(UNIT_SIZE);
			window.row();
			window.add(label2).minHeight(UNIT_SIZE);
			window.row();
			window.add(label3).minHeight(UNIT_SIZE);
			window.row();
			
			TextButton okButton = new TextButton(okS, skin);
			okButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y){
					loadPngBBody();
				}
			});
			
			window.add(okButton).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
			
			e1.printStackTrace();
			
		}
	}
	
	/**
	 * Shows the three icon-licence lines with the shared exitB, which returns to the hidden menu.
	 */
	private void aboutBBody(){

		window.clear();
		window.getTitleLabel().setText(aboutS);
		
		Label label1 = new Label(iconsS1, skin);
		window.add(label1).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
		window.row();

		Label label2 = new Label(iconsS2, skin);
		window.add(label2).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
		window.row();
		
		Label label3 = new Label(iconsS3, skin);
		window.add(label3).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
		window.row();
		window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
	}

	/**
	 * Folder navigation for every list built by the browse screens and the picker. A path entry
	 * becomes folderPath and the list is refilled with its subfolders. "/..." moves folderPath to
	 * its parent unless folderPath is already "". Either way, ClickFilesBody then refreshes the
	 * load screen's file list.
	 */
	private class Click extends ClickListener{
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);

			FileHandle[] tempFiles;
			java.util.List<String> tempFiles2;
			
			// list is the field, so this acts on whichever list the latest screen created.
			String selected = (String) list.getSelected();
			
			// Folder entries are full paths, so the selected text can be used as folderPath
			// directly.
			if(!selected.equals("/...")){
				folderPath = selected;

				tempFiles = Gdx.files.external(folderPath).list();
				tempFiles2 = new ArrayList<String>();
				
				for(int i=0; i<tempFiles.length; i++){
					if(tempFiles[i].isDirectory()){
						tempFiles2.add(tempFiles[i].path());
					}
				}
				
				Collections.sort(tempFiles2, comparator);
				tempFiles2.add(0, "/...");
				
				String[] files = tempFiles2.toArray(new String[tempFiles2.size()]);
				list.setItems(files);
				
				ClickFilesBody();
				
			} else if(!folderPath.equals("")){
				// "/..." goes up to the parent directory
				folderPath = Gdx.files.external(folderPath).parent().path();

				// Lists the parent's subfolders, sorted, with "/..." again first.
				tempFiles = Gdx.files.external(folderPath).list();
				tempFiles2 = new ArrayList<String>();
				
				for(int i=0; i<tempFiles.length; i++){
					if(tempFiles[i].isDirectory()){
						tempFiles2.add(tempFiles[i].path());
					}
				}
				
				Collections.sort(tempFiles2, comparator);
				tempFiles2.add(0, "/...");

				String[] files = tempFiles2.toArray(new String[tempFiles2.size()]);
				list.setItems(files);
				ClickFilesBody();
			}
		}
    }
	
	/**
	 * On a click, refreshes listFiles from folderPath through ClickFilesBody.
	 */
	private class ClickFiles extends ClickListener{
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);
			
			String selected = (String) listFiles.getSelected();
			ClickFilesBody();
		}

    }

	/**
	 * Dispatcher for the shared menu buttons, matched by identity. It first sets a top padding of
	 * 0.7 units so the next screen's title has room; exitBBody sets it back to 0.
	 */
	public class ButtonListener extends ClickListener{
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);
	    	TextButton clickedB = (TextButton) event.getListenerActor();
		
			window.padTop(UNIT_SIZE*0.7f);
			
			// This is a separate if, not part of the chain below. After exitSendBBody the chain is
			// still checked, and no other button matches exitSendB.
			if(clickedB.equals(exitSendB)){
				exitSendBBody();
			}
			if(clickedB.equals(exitB)){
				exitBBody();
			} else if(clickedB.equals(savePngBeforeB)){
				savePngBeforeBBody();
			} else if(clickedB.equals(savePngB)){
				savePngBBody(false);
			} else if(clickedB.equals(saveImageBeforeB)){
				saveImageBeforeBBody();
			} else if(clickedB.equals(loadB)){
				// loadB does nothing here
			} else if(clickedB.equals(saveBinB)){
				newSaveBinBBody();
			} else if(clickedB.equals(loadBinB)){
				newLoadBinBBody();
			} else if(clickedB.equals(loadPngB)){
				loadPngBBody();
			} else if(clickedB.equals(clearB)){
				clearBBody();
			} else if(clickedB.equals(changeCanvasSizeB)){
				changeCanvasSizeBBody();
			} else if(clickedB.equals(gridB)){
				gridBBody();
			} else if(clickedB.equals(changeBackgroundColorB)){
				
				// Opens the colour window and hides this one.
				colorWindow2.setVisible(true);
				exitBBody();
				
			} else if(clickedB.equals(optionsB)){
				optionsBBody();
			} else if(clickedB.equals(gmailB)){
				sendBBody(false);
			} else if(clickedB.equals(shareB)){
				sendBBody(true);
			} else if(clickedB.equals(likeB)){
				// The menu is hidden before the external page opens.
				exitBBody();
				myRequestHandler.openURL("https://social.example/app-page");
				
			} else if(clickedB.equals(marketB)){
				exitBBody();
				myRequestHandler.openMarketApp("market://details?id=APP_ID_PLACEHOLDER");
				
			} else if(clickedB.equals(aboutB)){
				aboutBBody();
			}
		}
	}
}
