package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.mivedex.pixelDraw.enums.LanguageType;
import com.mivedex.pixelDraw.model.ExtendedColor;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.SaveBinary;
import com.mivedex.pixelDraw.model.Undo;
import com.mivedex.pixelDraw.properties.PropertiesManager;
import com.mivedex.pixelDraw.saveLoad.ImageSaverLogic;
import java.util.Comparator;
import java.util.Locale;

/**
 * Builds the save/load menu window, its hidden message window and the menu buttons. The skin and
 * every label are fixed once, here in the constructor, from the screen height and the language
 * setting.
 */
public class SaveWindow2 {

	private boolean justWrite=false;
	private boolean toSend=false;
	private boolean toShare=false;

	private Boolean loaded=new Boolean(false);
	private String filename;
	private FileHandle file;
	private String folderPath;
	private String savePathForSend;

	private AssetManager assetManager;
	private OrthographicCamera camera;
	private float UNIT_SIZE;
	private float W_UNIT_SIZE;
	private Color backgroundColor;
	private Color foregroundColor;
	private Undo undo;
	private int undoLength;
	private ColorWindow colorWindow2;
	private IActivityRequestHandler myRequestHandler;
	
	private Skin skin;
	private float windowTitleSize;
	
	private Label scrollLabel;
	private Image loadingImage;
	private Image loadUpImage;
	private Image loadDownImage;
	private ImageButton.ImageButtonStyle folderButtonStyle;	
	
	private SaveBinary saveBinary;
	private Preferences lastPathPref;
	private Preferences savePathPref;
	private TextField textField;
	private List list,listFiles;
	private SelectBox<ExtendedColor> outsideColorSelectBox,insideColorSelectBox;
	private ExtendedColor[] Colors;
	
	private Comparator<String> comparator;

	private ButtonListener buttonListener;
	private Window window,errorWindow;
	private TextButton exitB,savePngBeforeB,saveImageBeforeB,saveBinB,loadBinB,clearB,changeCanvasSizeB,changeBackgroundColorB,gridB,optionsB,exitSendB,likeB,marketB,loadPngB,aboutB;
	private TextButton saveImageFinalB,saveImageB,saveB,loadB,savePngB,shareB,gmailB;
	private Table menuTable;
	private ScrollPane menuScrollPane,scrollPane,scrollPaneFiles;
	private ImageSaverLogic imageSaverLogic;
	
	// texty
	private String gridOffS;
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
	private String currentDrawingSizeS;
	private String decreaseSize1S,decreaseSize2S,decreaseSize3p1S,decreaseSize3p2S,decreaseSize4S,decreaseSize5S;
	private String loadPngS;
	private String imageTooSmall1S,imageTooSmall2S;
	private String badNewsS;
	private String imageLoadingUnsuccessfulS;
	private String maybeNotPngS;
	private String tryAgainWithAnotherS;
	private String aboutS;
	private String iconsS1,iconsS2,iconsS3;

	public SaveWindow2(String name,float x,float y,float width,float height,int SQUARES_IN_WIDTH,int SQUARES_IN_HEIGHT,
			Color backgroundColor,Color foregroundColor,float UNIT_SIZE,float W_UNIT_SIZE,AssetManager assetManager,Undo undo,int undoLength,ColorWindow colorWindow2,OrthographicCamera camera)
	{
		this.assetManager=assetManager;
		this.camera=camera;
		this.UNIT_SIZE=UNIT_SIZE;
		this.W_UNIT_SIZE=W_UNIT_SIZE;
		// Copies the components into new Color objects, so later changes to the caller's colors
		// don't change these fields, and changes here don't reach the caller.
		this.backgroundColor=new Color();
		this.backgroundColor.set(backgroundColor);
		this.foregroundColor=new Color();
		this.foregroundColor.set(foregroundColor);
		this.undo=undo;
		this.undoLength=undoLength;
		this.colorWindow2=colorWindow2;
		
		myRequestHandler=UiTest.getMyRequestHandler();
		
		// Screens under 720 pixels tall get the normal skin and a 20-unit title pad. Screens 720
		// and taller get the HD skin and 26, e.g. a 1280x720 screen takes the HD branch.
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
		// The origin must be the image centre before rotating. Otherwise the rotation turns the
		// image around its bottom-left corner instead of in place.
		loadingImage.setOrigin(loadingImage.getWidth()/2.0f, loadingImage.getHeight()/2.0f);
		// One full turn (360 degrees) per second, repeated until the action is removed.
		loadingImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 1.0f)));

		Texture loadFileDownTexture=assetManager.get("buttons/loadFileDown.png", Texture.class);
		Texture loadFileUpTexture=assetManager.get("buttons/loadFileUp.png", Texture.class);

		loadUpImage=new Image(loadFileUpTexture);
		// Makes the drawable at least UNIT_SIZE by UNIT_SIZE, so the icon's layout size follows
		// the unit size rather than the texture's pixel size.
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
		// The disabled state reuses the pressed image, so a disabled folder button looks held
		// down.
		folderButtonStyle.imageDisabled=folderButtonDownImage.getDrawable();
		
		// Both preference stores persist between runs under the names "lastPath" and "savePath".
		// Reading them here makes the saved paths available before the window is shown.
		saveBinary=new SaveBinary(undo,camera);
		lastPathPref=Gdx.app.getPreferences("lastPath");
		savePathPref=Gdx.app.getPreferences("savePath");
		
		// Must run before any button below is built. Each TextButton copies its label from these
		// string fields when it is constructed, so calling this later would leave the buttons with
		// null text.
		localization();
		
		comparator=new Comparator<String>() {
	        @Override
	        public int compare(String s1, String s2)
	        {
	            // Orders names ignoring case, e.g. "apple" before "Banana". Two names equal
	            // ignoring case, such as "a.pix" and "A.pix", give 1 rather than 0.
	            return s1.compareToIgnoreCase(s2)<0?-1:1;
	        }
	    };
		
		buttonListener=new ButtonListener();
		
		window=new Window(name,skin);
		window.setX(x);
		window.setY(y);
		window.setWidth(width);
		window.setHeight(height);
		// Pads only the top, by the title size chosen above, so the window content starts below
		// the title bar.
		window.pad(windowTitleSize, 0, 0, 0);
		window.setVisible(true);

		// Stays hidden until a message has to be shown. The title "Message" is not localized.
		errorWindow=new Window("Message",skin);
		errorWindow.setVisible(false);
		
		// Unlike the other buttons, the two "Ok" buttons use a fixed label that does not depend on
		// the language.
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
		
		// The menu table has to be filled before it is wrapped, because the scroll pane is created
		// around the existing menuTable reference.
		menuTableInit();
		menuScrollPane=new ScrollPane(menuTable,skin);
		
		// Receives the constructor's backgroundColor argument, not the copy held in
		// this.backgroundColor.
		imageSaverLogic=new ImageSaverLogic(backgroundColor, undo, camera);
		
		// Runs last, after every field above is assigned.
		exitBBody();
		
	}
	
	/**
	 * Assigns every user-facing string for the chosen language. Each branch sets the same set of
	 * fields, so a new string has to be added to both.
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
		// Polish is chosen when it is set explicitly, or when the setting is AUTO and the default
		// locale equals pl_PL. Locale.equals also compares the country and variant, so a bare "pl"
		// locale without "PL" falls to English under AUTO.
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
			// The two memory strings are joined around values, e.g. notEnoughMemoryS2 + free +
			// notEnoughMemoryS3 + needed. The leading and trailing spaces are part of that layout.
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
			// The decrease messages are joined in order, with sizes placed between them. Their
			// spaces and line splits depend on that order.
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
			// The three icon credit lines are shown together and follow each other as one
			// sentence.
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
			// Keep the trailing space, because a value is appended right after this text.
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
			// The spaces on both sides separate the old and new sizes placed around " to ".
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
	
}
