package com.mivedex.pixelDraw.saveLoad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/*
 * Widok pozwalający na wybór miejsca i właściwego zapisania pliku *.png
 */
public class ImageSaverView {

	private float UNIT_SIZE;
	private float W_UNIT_SIZE;

	private String windowTitleS;
	private String noS;
	private String yesS;
	private String noMemoryS;
	private String notEnoughMemoryS;
	private String notEnoughMemoryS2;
	private String notEnoughMemoryS3;
	private String enterS;
	private String saveS;
	private String alreadyS;
	private String invalidS;
	private String screenshotSavedS;

	private Preferences lastPathPref;

	private IActivityRequestHandler myRequestHandler;
	private Comparator<String> comparator;

	private Window window;
	private Window errorWindow;

	private Label scrollLabel;
	private List list;
	private TextField textField;
	private Skin skin;
	private TextButton exitB;
	private TextButton saveFinalB;

	private ClickListener buttonListener;
	private ClickListener click;

	private int SQUARES_IN_WIDTH;
	private int SQUARES_IN_HEIGHT;
	private Square[][] squaresArray;
	private ArrayList<SquarePosition> visibleSquares;
	private Color backgroundColor;

	/**
	 * Konstruktor
	 * 
	 * @param UNIT_SIZE
	 *            Wysokość jednostki określającej rozmiar aplikacji
	 * @param W_UNIT_SIZE
	 *            Szerokość jednostki określającej rozmiar aplikacji
	 * @param myRequestHandler
	 *            Uchwyt interfejsu encapsulatora klasy obsługi androida
	 */
	public ImageSaverView(float UNIT_SIZE, float W_UNIT_SIZE, IActivityRequestHandler myRequestHandler) {

		this.UNIT_SIZE = UNIT_SIZE;
		this.W_UNIT_SIZE = W_UNIT_SIZE;
		this.myRequestHandler = myRequestHandler;

		// One preferences store keeps both remembered folders, under the keys path and pngPath.
		lastPathPref = Gdx.app.getPreferences("lastPath");
		// Case-insensitive order for the folder paths shown in the picker.
		comparator = new Comparator<String>() {

			@Override
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}

		};
	}

	/**
	 * Metoda ustawiająca napisy i zakodująca danym językiem
	 * 
	 * @param windowTitleS
	 *            Tytuł okna
	 * @param noMemoryS
	 *            Informacja o braku trwałej pamięci przenośnej
	 * @param notEnoughMemoryS
	 *            Informacja o niewystarczającej ilości pamięci
	 * @param notEnoughMemoryS2
	 *            2 częsc informacji o niewystarczającej ilości pamięci
	 * @param notEnoughMemoryS3
	 *            3 częsc informacji o niewystarczającej ilości pamięci
	 * @param enterS
	 *            Nagłówek obszaru wprowadzania nazwy pliku
	 * @param saveS
	 *            Nagłówek przycisku zapisania
	 * @param alreadyS
	 *            Informacja o istniejącym już zapisie o danej nazwie
	 * @param yesS
	 *            Potwierdzenie nadpisania zapisu
	 * @param noS
	 *            Nieprzyjęcie nadpisania zapisu
	 * @param invalidS
	 *            Informacja o błędnie wprowadzonym tytule zapisu
	 * @param screenshotSavedS
	 *            Informacja o zawartości projektowa pomyślnie zapisanej w obrazku
	 */
	public void setStrings(String windowTitleS, String noMemoryS, String notEnoughMemoryS,
			String notEnoughMemoryS2, String notEnoughMemoryS3, String enterS, String saveS,
			String alreadyS, String yesS, String noS, String invalidS, String screenshotSavedS) {

		this.windowTitleS = windowTitleS;
		this.noMemoryS = noMemoryS;
		this.notEnoughMemoryS = notEnoughMemoryS;
		this.notEnoughMemoryS2 = notEnoughMemoryS2;
		this.notEnoughMemoryS3 = notEnoughMemoryS3;
		this.enterS = enterS;
		this.saveS = saveS;
		this.alreadyS = alreadyS;
		this.yesS = yesS;
		this.noS = noS;
		this.invalidS = invalidS;
		this.screenshotSavedS = screenshotSavedS;
	}

	/**
	 * Metoda ustawiająca obiekty interfejsu graficznego
	 * 
	 * @param window
	 *            Okno zapisania pliku *.png
	 * @param errorWindow
	 *            Okno informujące o błędzie zapisu
	 * @param scrollLabel
	 *            Etykieta przyjmująca wygenerowaną ścieżkę
	 * @param textField
	 *            Obszar wprowadzenie nazwy zapisu
	 * @param list
	 *            Lista wyboru ścieżki
	 * @param skin
	 *            Skin definiujący wygląd komponentów interfejsu graficznego
	 */
	public void setUI(Window window, Window errorWindow, Label scrollLabel, TextField textField,
			List list, Skin skin) {
		this.window = window;
		this.errorWindow = errorWindow;
		this.scrollLabel = scrollLabel;
		this.textField = textField;
		this.list = list;
		this.skin = skin;
	}

	/**
	 * Metoda ustawiająca przyciski
	 * 
	 * @param exitB
	 *            Zwrócenie się do powrotu ekranu projektowania
	 * @param saveFinalB
	 *            Zapisanie projektu w obrazek *.png
	 */
	public void setButtons(TextButton exitB, TextButton saveFinalB) {
		this.exitB = exitB;
		this.saveFinalB = saveFinalB;
	}

	/**
	 * Metoda ustawiająca obsługujące akcje użytkownika na powyższch obiektach
	 * interfejsu graficznego
	 * 
	 * @param buttonListener
	 *            Obsługa przycisków
	 * @param click
	 *            Obsługa wyboru ścieżki
	 */
	public void setListeners(ClickListener buttonListener, ClickListener click) {
		this.buttonListener = buttonListener;
		this.click = click;
	}

	/**
	 * Metoda ustawiająca model rysowanego projektu
	 * 
	 * @param SQUARES_IN_WIDTH
	 *            Szerokość projektu w kafelkach
	 * @param SQUARES_IN_HEIGHT
	 *            Wysokość projektu w kafelkach
	 * @param squaresArray
	 *            Tablica bieżąca zawierająca projekt
	 * @param visibleSquares
	 *            Kolejka widocznych kafelków
	 * @param backgroundColor
	 *            Kolor funkcyjny tła imitującego przezroczystość
	 */
	public void setSquares(int SQUARES_IN_WIDTH, int SQUARES_IN_HEIGHT, Square[][] squaresArray,
			ArrayList<SquarePosition> visibleSquares, Color backgroundColor) {
		this.SQUARES_IN_WIDTH = SQUARES_IN_WIDTH;
		this.SQUARES_IN_HEIGHT = SQUARES_IN_HEIGHT;
		this.squaresArray = squaresArray;
		this.visibleSquares = visibleSquares;
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Metoda służąca generacji nagłówka, a także wybrania zakładek zapamiętanych
	 * lub zewnętrznej pamięci dla jej przejrzenia
	 * 
	 * @param folderPath
	 *            Ścieżka generowana w oknie przeglądu zewnętrznej pamięci przenośnej
	 * @param requiredSpaceMB
	 *            Wartość wymaganego miejsca do stworzenia zapisu w pamięci trwałej
	 */
	public void saveImageBBody(String folderPath, double requiredSpaceMB) {

		boolean binary = false;
		// The window is rebuilt from scratch on every call, so the No button of the overwrite
		// prompt can call this again.
		window.clear();
		window.getTitleLabel().setText(windowTitleS);

		// Without external storage only a message and exitB are shown.
		if (Gdx.files.isExternalStorageAvailable()) {
			final double freeMemory = myRequestHandler.freeMemory();

			// Saving goes ahead when the memory check is switched off or free space is at least
			// the required amount; equal values pass.
			if (Options.isNotCheckFreeMemory() || !(freeMemory < requiredSpaceMB)) {

				window.align(Align.topLeft);

				String shownPath, tempPath;

				// binary chooses the remembered-folder key: path when set, pngPath otherwise.
				if (binary)
					tempPath = lastPathPref.getString("path", "-1");
				else
					tempPath = lastPathPref.getString("pngPath", "-1");

				// A folder passed in (one picked in the list, or the one the overwrite prompt came
				// from) is shown first. Otherwise "-1" marks no remembered folder; a remembered
				// folder that is no longer a directory also falls back to the external storage root.
				if (folderPath != null && Gdx.files.external(folderPath).isDirectory())
					shownPath = folderPath;
				else if (tempPath.equals("-1") || !Gdx.files.external(tempPath).isDirectory())
					shownPath = Gdx.files.external("").path();
				else
					shownPath = tempPath;

				System.out.println(lastPathPref.getString("path"));
				System.out.println(lastPathPref.getString("pngPath"));

				FileHandle[] tempFiles = Gdx.files.external(shownPath).list();
				java.util.List<String> tempFiles2 = new ArrayList<String>();

				// Only directories are listed; files in the folder are left out of the picker.
				for (int i = 0; i < tempFiles.length; ++i) {
					if (tempFiles[i].isDirectory()) {
						tempFiles2.add(tempFiles[i].path());
					}
				}

				Collections.sort(tempFiles2, comparator);
				// Added after sorting so the parent entry always stays first, above the sorted
				// folder paths.
				tempFiles2.add(0, "/...");

				String[] files = tempFiles2.toArray(new String[tempFiles2.size()]);

				Table table1 = new Table();
				// These widgets replace any passed to setUI, so the text field read on save and
				// the list the click listener sees are the ones built here.
				scrollLabel = new Label("/", skin);
				table1.add(scrollLabel).minWidth(10 * W_UNIT_SIZE).minHeight(UNIT_SIZE);
				window.add(table1).align(Align.left);
				window.row();

				Table table2 = new Table();
				textField = new TextField("", skin);
				textField.setMessageText(enterS);
				table2.add(textField).minWidth(10 * W_UNIT_SIZE);

				table2.add().minWidth(2 * W_UNIT_SIZE);

				// Only in PNG mode is a fresh save button built with buttonListener; otherwise the
				// one from setButtons is added.
				if (!binary) {
					saveFinalB = new TextButton(saveS, skin);
					saveFinalB.addListener(buttonListener);
				}

				table2.add(saveFinalB).minWidth(6 * W_UNIT_SIZE).minHeight(UNIT_SIZE);

				window.add(table2).align(Align.left);
				window.row();

				Table table3 = new Table();
				list = new List<String>(skin);
				list.setItems(files);
				list.addListener(click);

				ScrollPane scrollPane = new ScrollPane(list);
				table3.add(scrollPane).minWidth(10 * W_UNIT_SIZE).maxHeight(8 * UNIT_SIZE);

				window.add(table3).align(Align.left);
			} else {
				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);
				window.row();
				// Locale.US keeps a dot as decimal separator on every device; for example 12.34
				// free and 20.0 required show as 12.3MB and 20.0MB.
				String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB"
						+ notEnoughMemoryS3 + String.format(Locale.US, "%.1f", requiredSpaceMB) + "MB";
				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(2 * UNIT_SIZE).minHeight(UNIT_SIZE);
			}

		} else {
			window.clear();
			window.align(Align.center | Align.top);
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			window.row();
			window.add(exitB).minWidth(2 * UNIT_SIZE).minHeight(UNIT_SIZE);
		}
	}

	/**
	 * Metoda niosąca ścieżkę pliku. Sprawdzenie poprawności nazwy, rozszerzenia
	 * oraz istnienia już tego pliku, po czym zwołuje metodę tworzenia Pixmapy
	 * oraz jej zapisu do pliku obrazka PNG
	 * 
	 * @param folderPath
	 *            Ścieżka generowana w liście wyboru ścieżki zapisu
	 * @param requiredSpaceMB
	 *            Wartość wymaganego miejsca do stworzenia zapisu w pamięci trwałej
	 */
	public void saveImageFinalBBody(String folderPath, double requiredSpaceMB) {

		// Reads the text field built by the latest saveImageBBody call.
		String filename = textField.getText();

		if (Validator.isNameValid(filename)) {

			// folderPath comes from the picker; a name that passed the validator has no / or \, so
			// it stays a single path element.
			String savePath = folderPath + "/" + filename;
			FileHandle file = Gdx.files.external(savePath);

			// Any other extension gets .png appended: cat becomes cat.png, cat.PNG stays, cat.jpg
			// becomes cat.jpg.png.
			if (!file.extension().equalsIgnoreCase("png")) {
				savePath = savePath + ".png";
				file = Gdx.files.external(savePath);
			}
			// An existing file is never written without the yes/no confirmation below.
			boolean fileExists = file.exists();

			if (!fileExists) {
				writeImageToFile(file, 1, false);
				// The folder is remembered only after a write, so a cancelled or rejected save
				// keeps the previous one.
				lastPathPref.putString("pngPath", folderPath);
				lastPathPref.flush();
			} else {
				window.clear();
				window.align(Align.center | Align.top);

				Label label = new Label(alreadyS, skin);
				window.add(label);

				window.row();
				window.add().minHeight(0.25f * UNIT_SIZE);
				window.row();

				// Copies for the anonymous listeners, which need effectively final values.
				final String tempFolderPath = folderPath;
				final FileHandle tempFile = file;

				TextButton yesB = new TextButton(yesS, skin);
				yesB.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);

						writeImageToFile(tempFile, 1, false);

						lastPathPref.putString("pngPath", tempFolderPath);
						lastPathPref.flush();
					}
				});

				TextButton noB = new TextButton(noS, skin);
				noB.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						// No rebuilds the folder view for the same folder instead of writing.
						saveImageBBody(tempFolderPath, requiredSpaceMB);
					}
				});

				Table table = new Table();
				table.add(yesB).minHeight(UNIT_SIZE).minWidth(3 * W_UNIT_SIZE);
				table.add().minWidth(1.5f * W_UNIT_SIZE);
				table.add(noB).minHeight(UNIT_SIZE).minWidth(3 * W_UNIT_SIZE);

				window.add(table);
			}
		} else {
			// Cleared first so repeated invalid names don't stack labels and Ok buttons.
			errorWindow.clear();
			// The error window sits at a fixed place: 6 width units from the left, 8 wide, 4
			// height units up and 4 high.
			errorWindow.setX(6 * W_UNIT_SIZE);
			errorWindow.setWidth(8 * W_UNIT_SIZE);
			errorWindow.setY(4 * UNIT_SIZE);
			errorWindow.setHeight(4 * UNIT_SIZE);

			errorWindow.setVisible(true);
			errorWindow.toFront();

			Label label = new Label(invalidS, skin);
			errorWindow.add(label);

			TextButton okB = new TextButton("Ok", skin);
			okB.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Ok only hides the window; its content is removed on the next clear.
					errorWindow.setVisible(false);
				}
			});

			errorWindow.row();
			errorWindow.add(okB).minWidth(2 * UNIT_SIZE);
		}
	}

	/**
	 * Metoda odpalająca zapis modelu do pliku
	 * 
	 * @param file
	 *            Handler uchwytu pliku
	 * @param multipler
	 *            Zwielokatnianie pixmapy cyfrowo
	 * @param flipAxis
	 *            Przekładanie os rzędów i kolumn dla specyficznego PixmapIO z
	 *            framework
	 */
	private void writeImageToFile(FileHandle file, int multipler, boolean flipAxis) {

		ImageSaverLogic imageSaverLogic = new ImageSaverLogic(backgroundColor);
		// Every call here passes multiplier 1 and no axis flip.
		imageSaverLogic.buildPixmapAndWriteItToPNG(file, multipler, flipAxis);

		// After the write the save form is replaced by a confirmation, with exitB as the way back.
		window.clear();
		window.align(Align.center | Align.top);
		Label label = new Label(screenshotSavedS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		window.row();
		window.add(exitB).minWidth(2 * UNIT_SIZE).minHeight(UNIT_SIZE);
	}

}
