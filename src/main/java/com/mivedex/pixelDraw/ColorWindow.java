/*
 * Builds a scene2d color picker made of two windows. The main window scrolls and holds a
 * transparency slider, a block of saved user colors led by an Add button, and a fixed 13 by 9
 * palette. The hidden editor window has red, green and blue sliders, their number fields and a hex
 * field, kept in step through updateHF and the hFupdated flag. Picking a swatch copies its tint
 * into currentColor, hides the main window and writes the color to preferences. User colors live
 * in userColorList: the constructor loads them from a local file before reflesh lays out the
 * table, and they are saved after every add or removal, followed by another reflesh.
 */
package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.mivedex.pixelDraw.enums.LanguageType;
import com.mivedex.pixelDraw.properties.PropertiesManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ColorWindow {

	/**
	 * Stays null until a start color is passed in or a swatch is picked, so callers of
	 * getCurrentColor must expect null. Once it exists it is changed in place with set, so a
	 * reference obtained earlier sees later picks.
	 */
	private Color currentColor = null;
	/**
	 * The swatch now showing the "+" mark; picking a different swatch clears this one's text so
	 * only one swatch carries the mark.
	 */
	private TextButton previousButton = null;
	private Table table = null;
	/**
	 * True only while a hex entry writes its values back into the RGB fields and sliders. Those
	 * slider writes fire SliderListener, which calls updateHF, and the flag makes updateHF return
	 * without overwriting the hex text being typed.
	 */
	private boolean hFupdated = false;
	/**
	 * Substrings that reject RGB field text: a field containing any entry is not used to update
	 * the slider or hex value.
	 */
	private String[] disallowed = { " ", "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "[", "]", "\\", "a", "s", "d", "f", "g", "h", "j", "k", "l", ";", "'", "z", "x",
			"c", "v", "b", "n", "m", ",", ".", "/", "*", "-", "+", "_", "=", "[", "]", "{", "}", ":", "\"", "?" };
	/**
	 * Same role for the hex field. The letters a to f are absent from this list, so hex digits
	 * pass this check.
	 */
	private String[] hexDisallowed = { " ", "q", "w", "r", "t", "y", "u", "i", "o", "p", "[", "]", "\\", "s", "g", "h", "j", "k", "l", ";", "'", "z", "x", "v", "n", "m", ",",
			".", "/", "*", "-", "+", "_", "=", "[", "]", "{", "}", ":", "\"", "?" };
	/**
	 * Side length of each swatch and height of most rows in both windows, supplied by the caller.
	 */
	private float UNIT_SIZE;
	private Skin skinWhiteB;
	private Skin standardSkin;
	private float windowTitleSize; 
	private Skin fullWhiteSkin;
	private boolean forBackground;
	private float width;
	private float height;
	/**
	 * Set to a twelfth of the window width in the constructor.
	 */
	private float UNIT;
	/**
	 * Shared preferences store that saveStartColorPrefs writes the chosen color into.
	 */
	private Preferences startColorPrefs;
	private AddButtonListener addButtonListener;
	private ButtonListener buttonListener;
	private UserButtonListener userButtonListener;
	private TextButton addButton;
	/**
	 * Saved user colors in the order they were added; reflesh shows them newest first.
	 */
	private ArrayList<Color> userColorList;
	/**
	 * Preset palette filled by colorArrayInit: one row per hue group, nine shades per row.
	 */
	private Color[][] colorArray;
	private Window colorWindow;
	private Window userColorWindow;
	private TextButton previewB;
	private TextButton previewB2;
	private TextButton cancelB;
	private TextButton addB;
	private Slider rS;
	private Slider gS;
	private Slider bS;
	private TextField rF;
	private TextField gF;
	private TextField bF;
	private TextField hF;
	/**
	 * Color composed in the editor window and shown in both previews. The editor's Add button
	 * builds its color from the slider values, not from this field.
	 */
	private Color tColor;
	private ScrollPane scrollPane;
	/**
	 * Rebuilt by every reflesh. Its 0 to 100 value is a transparency percent, so alpha is 1 minus
	 * value/100; a value of 25 gives alpha 0.75.
	 */
	Slider transparencySlider;
	Label transparencyL;
	private TextButton colorButton;
	
	// localization strings
	private String userColorWindowS;
	private String redS;
	private String greenS;
	private String blueS;
	private String hexS;
	private String cancelS;
	private String addInUserColorWindowS;
	private String transparentTitleS;

	/**
	 * The order of steps matters. localization must run before the buttons and labels that use its
	 * strings are built. userColorList must exist before loadUserColors, which returns without
	 * loading when the list is null. reflesh needs the table, the loaded list and the localized
	 * title.
	 */
	public ColorWindow(String windowName, Color startColor, float UNIT_SIZE, float posX, float posY, float width, float height, boolean forBackground, AssetManager assetManager) {

		// Initialize
		this.UNIT_SIZE = UNIT_SIZE;

		// load skins
		if (Gdx.graphics.getHeight() < 720) {
			this.skinWhiteB = assetManager.get("data/uiskin_whiteB.json", Skin.class);
			this.standardSkin = assetManager.get("data/uiskin_mod1.json", Skin.class);
			windowTitleSize = 20;
		} else {
			this.skinWhiteB = assetManager.get("data/uiskin_whiteBHD.json", Skin.class);
			this.standardSkin = assetManager.get("data/uiskin_mod1HD.json", Skin.class);
			windowTitleSize = 26;
		}


		// The swatch and preview buttons use this plain white skin, so the tint given through
		// setColor appears as the button color.
		this.fullWhiteSkin = assetManager.get("data/uiskin_fullWhiteHD.json", Skin.class);
		
		// localization
		localization();

		// Rest
		this.forBackground = forBackground;
		this.width = width;
		this.height = height;
		this.UNIT = width / 12;
		// Both the background and the foreground picker use this same store; saveStartColorPrefs
		// keeps them apart with different keys.
		this.startColorPrefs = Gdx.app.getPreferences("startColors");
		if (startColor != null) {
			// Copies the argument, so later set calls on currentColor never change the caller's
			// instance.
			this.currentColor = new Color(startColor);
		}
		this.addButtonListener = new AddButtonListener();
		this.buttonListener = new ButtonListener();
		this.userButtonListener = new UserButtonListener();
		// This button heads the user color block. It opens the editor window through
		// addButtonListener.
		this.addButton = new TextButton("Add", skinWhiteB);

		this.addButton.addListener(addButtonListener);
		this.userColorList = new ArrayList<Color>();
		this.colorArray = new Color[13][9];
		// colorArrayInit fills the array it is given and returns that same array.
		this.colorArray = colorArrayInit(colorArray);

		this.colorWindow = new Window(windowName, standardSkin);
		this.colorWindow.setPosition(posX, posY);
		this.colorWindow.setWidth(width);
		this.colorWindow.setHeight(height);

		// The top pad of windowTitleSize keeps the content below the title bar.
		this.colorWindow.pad(windowTitleSize, 0, 0, 0);
		this.colorWindow.align(Align.topLeft);

		this.userColorWindow = new Window(userColorWindowS, standardSkin);
		this.userColorWindow.padTop(windowTitleSize);

		this.userColorWindow.setPosition(0, 0);
		this.userColorWindow.setWidth(width);
		this.userColorWindow.setHeight(height);
		// Hidden until the Add button at the head of the user colors is clicked.
		this.userColorWindow.setVisible(false);

		SliderListener sliderListener = new SliderListener();
		MyEventListener eventListener = new MyEventListener();
		FieldInputListener fieldInputListener = new FieldInputListener();

		// Both previews start black to match the sliders, which start at 0.
		this.previewB = new TextButton("", fullWhiteSkin);
		this.previewB.setColor(Color.BLACK);
		this.previewB2 = new TextButton("", fullWhiteSkin);
		this.previewB2.setColor(Color.BLACK);
		this.cancelB = new TextButton(cancelS, standardSkin);
		// cancelB, addB and addButton share one listener, which tells them apart by the clicked
		// actor.
		this.cancelB.addListener(addButtonListener);
		this.addB = new TextButton(addInUserColorWindowS, standardSkin);
		this.addB.addListener(addButtonListener);
		// The range is 0 to 255 with step 1, so slider values are whole channel levels.
		this.rS = new Slider(0, 255, 1, false, skinWhiteB);
		this.rS.addListener(sliderListener);
		this.gS = new Slider(0, 255, 1, false, skinWhiteB);
		this.gS.addListener(sliderListener);
		this.bS = new Slider(0, 255, 1, false, skinWhiteB);
		this.bS.addListener(sliderListener);

		this.rF = new TextField("", standardSkin);
		// After a key is typed, keyTyped treats text at this four-character limit as overflow and
		// restarts the field with just that key; typing 7 after "255" gives "2557", which becomes
		// "7".
		this.rF.setMaxLength(4);
		this.rF.addListener(fieldInputListener);
		this.rF.setText(Integer.toString(Math.round(rS.getValue()))); // Initialize rF text field to change of slider

		this.gF = new TextField("", standardSkin);
		this.gF.setMaxLength(4);
		this.gF.addListener(fieldInputListener);
		this.gF.setText(Integer.toString(Math.round(gS.getValue()))); // Initialize gF text field to change of slider

		this.bF = new TextField("", standardSkin);
		this.bF.setMaxLength(4);
		this.bF.addListener(fieldInputListener);
		this.bF.setText(Integer.toString(Math.round(bS.getValue()))); // Initialize bF text field to change of slider

		this.hF = new TextField("000000", standardSkin);
		// The hex field is limited to seven characters; keyTyped restarts it with the last key
		// when it reaches seven.
		this.hF.setMaxLength(7);
		this.hF.addListener(fieldInputListener);
		// Starts from the sliders' 0 values, which gives opaque black.
		this.tColor = makeColor(Integer.parseInt(rF.getText()), Integer.parseInt(gF.getText()), Integer.parseInt(bF.getText())); // Init
		// Color.toString gives eight hex digits, rrggbbaa. Keeping the first six drops alpha, so
		// black becomes "000000".
		this.hF.setText(tColor.toString().substring(0, 6));

		// The editor uses three columns: label, slider, number field. The previews span all three.
		userColorWindow.align(Align.center | Align.top);
		userColorWindow.add(previewB).minWidth(width).minHeight(UNIT_SIZE * 2).colspan(3);
		userColorWindow.row();
		userColorWindow.add().minHeight(UNIT_SIZE / 2).maxHeight(UNIT_SIZE / 2);
		userColorWindow.row();
		userColorWindow.add(new Label(redS, skinWhiteB)).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(rS).minWidth(width / 4).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(rF);
		userColorWindow.row();
		userColorWindow.add(new Label(greenS, skinWhiteB)).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(gS).minWidth(width / 4).minHeight(UNIT).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(gF);
		userColorWindow.row();
		userColorWindow.add(new Label(blueS, skinWhiteB)).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(bS).minWidth(width / 4).minHeight(UNIT).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(bF);
		userColorWindow.row();
		userColorWindow.add(new Label(hexS, skinWhiteB)).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add().minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(hF);
		userColorWindow.row();
		userColorWindow.add(cancelB).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE).minWidth(width / 4).maxWidth(width / 4);
		userColorWindow.add().minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE);
		userColorWindow.add(addB).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE).minWidth(width / 4).maxWidth(width / 4);
		userColorWindow.row();
		userColorWindow.add().minHeight(UNIT_SIZE / 2).maxHeight(UNIT_SIZE / 2);
		userColorWindow.row();
		userColorWindow.add(previewB2).minWidth(width).minHeight(UNIT * 2).colspan(3);

		table = new Table();

		scrollPane = new ScrollPane(table, standardSkin);

		// The scroll pane fills the window, so a palette taller than the window can be scrolled.
		colorWindow.add(scrollPane).expand().fill();

		// A failed load is only printed; the window is still built, without saved colors.
		try {
			loadUserColors();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs after loadUserColors so the saved colors appear in the first layout.
		reflesh();

		colorWindow.setVisible(false);
	}

	/**
	 * Chooses the display strings from the configured language. AUTO follows the default locale,
	 * and only an exact pl_PL match counts as Polish, so a default locale of plain "pl" with no
	 * country gets English.
	 */
	private void localization() {
		PropertiesManager manager = PropertiesManager.getInstance();
		LanguageType language = manager.getLanguageType();
		Locale pl = new Locale("pl", "PL");
		boolean isPl;
		if (Locale.getDefault().equals(pl)) {
			isPl = true;
		} else {
			isPl = false;
		}
		
		if (language == LanguageType.POLISH || (language == LanguageType.AUTO && isPl)) {
			userColorWindowS = "Kolor Użytkownika";
			redS = "Czerwony:";
			greenS = "Zielony:";
			blueS = "Niebieski:";
			hexS = "Heksadecymalny:";
			cancelS = "Anuluj";
			addInUserColorWindowS = "Dodaj";
			transparentTitleS = "Przezroczystość ";
		} else if (language == LanguageType.ENGLISH || (language == LanguageType.AUTO && !isPl)) {
			userColorWindowS = "User Color";
			redS = "Red:";
			greenS = "Green:";
			blueS = "Blue:";
			hexS = "Hexadecimal:";
			cancelS = "Cancel";
			addInUserColorWindowS = "Add";
			transparentTitleS = "Transparency ";
		}

	}

	/**
	 * Clears the table and rebuilds every row: transparency label and slider, user colors, then
	 * the palette. All swatch buttons are new objects after each call.
	 */
	private void reflesh() {
		table.clear();

		transparencySlider = new Slider(0f, 100f, 1, false, standardSkin);
		if (currentColor != null) {
			// Transparency is the inverse of alpha in percent: alpha 0.75 gives 100 - 75 = 25.
			// Without a current color the slider stays at 0, fully opaque.
			transparencySlider.setValue(100 - Math.round(currentColor.a * 100f));
		}
		transparencySlider.addListener(new TransparencySliderListener());
		// getValue returns a float, so the label reads like "Transparency 25.0%".
		transparencyL = new Label(transparentTitleS + transparencySlider.getValue() + "%", standardSkin);
		
		table.add(transparencyL).minHeight(UNIT_SIZE/4).maxHeight(UNIT_SIZE/4).colspan(9);
		table.row();
		table.add(transparencyL).colspan(9);
		table.row();
		table.add(transparencySlider).minWidth(UNIT_SIZE * 9).minHeight(UNIT_SIZE).maxHeight(UNIT_SIZE).colspan(9);
		table.row();


		int rest = 0;
		ArrayList<TextButton> userButtonList = new ArrayList<TextButton>();
		// The list holds the Add button at index 0, then user colors from newest to oldest.
		userButtonList.add(addButton);
		for (int i = userColorList.size() - 1; i >= 0; i--) {
			Color key = userColorList.get(i);
			colorButton = new TextButton("", fullWhiteSkin);
			colorButton.setColor(key);
			colorButton.addListener(userButtonListener);
			userButtonList.add(colorButton);
		}
		// rest is how many buttons go in the first, possibly short, row, so that every row after
		// it is full. With 11 buttons, rest is 2: the first row holds index 1 then the Add button,
		// and the next row holds indices 2 to 10.
		rest = userButtonList.size() % 9;
		System.out.println(rest);
		if (rest == 0) {
			// When the count is a multiple of 9, the first row is a full 9. It is added in reverse
			// so the Add button ends up in its last cell, and rest is set to 9 so the next loop
			// starts after that row.
			for (int x = 9 - 1; x >= 0; x--) {
				table.add(userButtonList.get(x)).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE).maxWidth(UNIT_SIZE).maxHeight(UNIT_SIZE);
			}
			table.row();
			rest = 9;
		} else {
			// Adding in reverse places the Add button at the right end of the first row, after the
			// newest colors.
			for (int x = rest - 1; x >= 0; x--) {
				table.add(userButtonList.get(x)).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE).maxWidth(UNIT_SIZE).maxHeight(UNIT_SIZE);
			}
			table.row();
		}

		// Starts after the first row. xx counts cells and ends a row after every ninth. Because
		// the remaining count is a multiple of 9, the last row is also ended, and the palette
		// starts on a new row.
		for (int x = rest, xx = 1; x < userButtonList.size(); x++, xx++) {
			table.add(userButtonList.get(x)).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE).maxWidth(UNIT_SIZE).maxHeight(UNIT_SIZE);
			if (xx % 9 == 0) {
				table.row();
			}
		}

		// Every palette swatch shares buttonListener. The table gets one row per hue group.
		for (int i = 0; i < 13; i++) {
			for (int j = 0; j < 9; j++) {
				colorButton = new TextButton("", fullWhiteSkin);
				colorButton.setColor(colorArray[i][j]);
				colorButton.addListener(buttonListener);
				table.add(colorButton).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE);
			}
			table.row();
		}

	}

	public Window getWindow() {
		return colorWindow;
	}

	public Window getUserWindow() {
		return userColorWindow;
	}

	/**
	 * Returns the live instance, which later picks change in place; it may be null.
	 */
	public Color getCurrentColor() {
		return currentColor;
	}

	/**
	 * Copies c into the existing instance when there is one, so references handed out earlier stay
	 * current.
	 */
	public void setCurrentColor(Color c) {
		if (currentColor != null) {
			currentColor.set(c);
		} else {
			currentColor = new Color(c);
		}
		if (currentColor != null && transparencySlider != null) {
			// If this changes the slider's value, the slider's change listener runs and sets alpha
			// to (100 - whole percent)/100. Alpha 0.333 becomes slider 67 and alpha 0.33.
			transparencySlider.setValue(100 - Math.round(currentColor.a * 100f));
		}
		// Persists the new color under this picker's keys.
		saveStartColorPrefs();
	}

	public boolean isVisible() {
		return colorWindow.isVisible();
	}

	public void setVisible(boolean isVisible) {
		this.colorWindow.setVisible(isVisible);
	}

	public ScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * Accepts one to three digits with a value from 0 to 255. "007" passes; "256", "" and "-1"
	 * fail.
	 */
	private boolean validateRGBInt(String rgb) {
		boolean inBounds = false;
		boolean match = rgb.matches("[0-9]{1,3}");
		System.out.println("validateRGBHex, match:" + match);
		if (match) {
			int rgbInt = Integer.valueOf(rgb);
			if (rgbInt >= 0 && rgbInt <= 255) {
				inBounds = true;
			}
			System.out.println("validateRGBHex, inBounds:" + inBounds);
		}
		return inBounds;
	}

	private boolean validateRGBHex(String rgb) {
		boolean inBounds = false;

		// Matches a 6 character hexadecimal string
		inBounds = rgb.matches("[0-9A-Fa-f]{6}");

		System.out.println("validateRGBHex, match:" + inBounds);
		return inBounds;
	}

	/**
	 * Recomputes the hex text and both previews from the three RGB fields. It does nothing if any
	 * field is empty, holds a listed character or holds anything but digits.
	 */
	private void updateHF() {
		boolean fine = true;

		// Skipped while a hex entry is writing back into the RGB fields, so the hex text the user
		// is typing is not replaced.
		if (hFupdated == false && !(rF.getText().isEmpty()) && !(gF.getText().isEmpty()) && !(bF.getText().isEmpty())) {
			String rFtext = rF.getText();
			String gFtext = gF.getText();
			String bFtext = bF.getText();

			for (int i = 0; i < disallowed.length; i++) {
				if (rFtext.contains(disallowed[i]) || gFtext.contains(disallowed[i]) || bFtext.contains(disallowed[i])) {
					fine = false;
					break;
				}
			}
			if (fine && (rFtext + gFtext + bFtext).matches("[0-9]+")) {
				tColor = makeColor(Integer.parseInt(rF.getText()), Integer.parseInt(gF.getText()), Integer.parseInt(bF.getText()));

				// setText moves the caret, so its old position is put back afterwards.
				int pos = hF.getCursorPosition();
				hF.setText(tColor.toString().substring(0, 6));
				hF.setCursorPosition(pos);
				previewB.setColor(tColor);
				previewB2.setColor(tColor);
			}
		}
	}

	/**
	 * A background picker uses the b-prefixed keys and any other picker the f-prefixed keys, so
	 * both can share one store. currentColor must be set first. flush writes the values to
	 * storage.
	 */
	private void saveStartColorPrefs() {
		if (forBackground) {
			startColorPrefs.putFloat("br", currentColor.r);
			startColorPrefs.putFloat("bg", currentColor.g);
			startColorPrefs.putFloat("bb", currentColor.b);
			startColorPrefs.putFloat("ba", currentColor.a);
		} else {
			startColorPrefs.putFloat("fr", currentColor.r);
			startColorPrefs.putFloat("fg", currentColor.g);
			startColorPrefs.putFloat("fb", currentColor.b);
			startColorPrefs.putFloat("fa", currentColor.a);
		}

		startColorPrefs.flush();
	}

	/**
	 * File format: an int count, then three floats per color (red, green, blue). Alpha is not
	 * stored. Separate files keep background and foreground user colors apart. Nothing is written
	 * when local storage is unavailable.
	 */
	private void saveUserColors() throws IOException {
		String fullPath;
		if (forBackground) {
			fullPath = "data/userBackgroundColorsSave.dat";
		} else {
			fullPath = "data/userColorsSave.dat";
		}

		if (Gdx.files.isLocalStorageAvailable()) {
			FileHandle saveFile = Gdx.files.local(fullPath);

			/* In case the save file exists, delete it so it can be created anew */
			if (saveFile.exists()) {
				// Deleting first means an empty list leaves no file at all, because the method
				// returns below before writing; loadUserColors then finds nothing to load.
				saveFile.delete();
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);

			Color tempColor;
			if (userColorList != null && userColorList.size() > 0) {
				oos.writeInt(userColorList.size()); // save size
				for (int i = 0; i < userColorList.size(); i++) {
					tempColor = userColorList.get(i);
					oos.writeFloat(tempColor.r);
					oos.writeFloat(tempColor.g);
					oos.writeFloat(tempColor.b);
				}
			} else {
				return;
			}

			oos.flush();
			oos.close();

			bos.close();
			// The stream is complete once closed, so the bytes are taken afterwards.
			byte[] data = bos.toByteArray();
			
			// false overwrites the file rather than appending.
			saveFile.writeBytes(data, false);	
		}

	}
	
	/**
	 * Reads the layout written by saveUserColors: the count, then that many red, green, blue
	 * triples. Each color gets alpha 1. When the file is missing, the list keeps its current
	 * contents.
	 */
	private void loadUserColors() throws IOException {
		String fullPath;
		if (forBackground) {
			fullPath = "data/userBackgroundColorsSave.dat";
		} else {
			fullPath = "data/userColorsSave.dat";
		}

		if (Gdx.files.isLocalStorageAvailable()) { 
			/* In case the save file doesn't exist, don't bother with loading */
			if (!Gdx.files.local(fullPath).exists()) {
				return;
			}

			FileHandle saveFile = Gdx.files.local(fullPath);
			byte[] data = saveFile.readBytes();

			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(bis);
			
			int length = ois.readInt();
			Color color;
			
			if (userColorList != null) {
				// Replaces the list, so loading twice does not duplicate entries.
				userColorList = new ArrayList<Color>();
				for (int i = 0; i < length; i++) {
					color = new Color(ois.readFloat(), ois.readFloat(), ois.readFloat(), 1);
					userColorList.add(color);
				}
			} else {
				return;
			}
			
			ois.close();
			bis.close();
			
		}
	}

	/**
	 * Column 0 of each row is the lightest shade and column 8 the darkest; row 0 runs from white
	 * to black.
	 */
	Color[][] colorArrayInit(Color[][] colorArray) {
		// Gray Colors
		colorArray[0][0] = makeColor(255, 255, 255);
		colorArray[0][1] = makeColor(224, 224, 224);
		colorArray[0][2] = makeColor(192, 192, 192);
		colorArray[0][3] = makeColor(160, 160, 160);
		colorArray[0][4] = makeColor(128, 128, 128);
		colorArray[0][5] = makeColor(96, 96, 96);
		colorArray[0][6] = makeColor(64, 64, 64);
		colorArray[0][7] = makeColor(32, 32, 32);
		colorArray[0][8] = makeColor(0, 0, 0);
		// Red Colors
		colorArray[1][0] = makeColor(255, 204, 204);
		colorArray[1][1] = makeColor(255, 153, 153);
		colorArray[1][2] = makeColor(255, 102, 102);
		colorArray[1][3] = makeColor(255, 51, 51);
		colorArray[1][4] = makeColor(255, 0, 0);
		colorArray[1][5] = makeColor(204, 0, 0);
		colorArray[1][6] = makeColor(153, 0, 0);
		colorArray[1][7] = makeColor(102, 0, 0);
		colorArray[1][8] = makeColor(51, 0, 0);
		// Orange Colors
		colorArray[2][0] = makeColor(255, 229, 204);
		colorArray[2][1] = makeColor(255, 204, 153);
		colorArray[2][2] = makeColor(255, 178, 102);
		colorArray[2][3] = makeColor(255, 153, 51);
		colorArray[2][4] = makeColor(255, 128, 0); // Light Orange
		colorArray[2][5] = makeColor(204, 102, 0);
		colorArray[2][6] = makeColor(153, 76, 0);
		colorArray[2][7] = makeColor(102, 51, 0);
		colorArray[2][8] = makeColor(51, 25, 0);
		// Yellow Colors
		colorArray[3][0] = makeColor(255, 255, 204);
		colorArray[3][1] = makeColor(255, 255, 153);
		colorArray[3][2] = makeColor(255, 255, 102);
		colorArray[3][3] = makeColor(255, 255, 51);
		colorArray[3][4] = makeColor(255, 255, 0);
		colorArray[3][5] = makeColor(204, 204, 0);
		colorArray[3][6] = makeColor(153, 153, 0);
		colorArray[3][7] = makeColor(102, 102, 0);
		colorArray[3][8] = makeColor(51, 51, 0);
		// Yellow-Green Colors
		colorArray[4][0] = makeColor(229, 255, 204);
		colorArray[4][1] = makeColor(204, 255, 153);
		colorArray[4][2] = makeColor(178, 255, 102);
		colorArray[4][3] = makeColor(153, 255, 51);
		colorArray[4][4] = makeColor(128, 255, 0);
		colorArray[4][5] = makeColor(102, 204, 0);
		colorArray[4][6] = makeColor(76, 153, 0);
		colorArray[4][7] = makeColor(51, 102, 0);
		colorArray[4][8] = makeColor(25, 51, 0);
		// Green Colors
		colorArray[5][0] = makeColor(204, 255, 204);
		colorArray[5][1] = makeColor(153, 255, 153);
		colorArray[5][2] = makeColor(102, 255, 102);
		colorArray[5][3] = makeColor(51, 255, 51);
		colorArray[5][4] = makeColor(0, 255, 0);
		colorArray[5][5] = makeColor(0, 204, 0);
		colorArray[5][6] = makeColor(0, 153, 0);
		colorArray[5][7] = makeColor(0, 102, 0);
		colorArray[5][8] = makeColor(0, 51, 0);
		// Turquoise Colors
		colorArray[6][0] = makeColor(204, 255, 229);
		colorArray[6][1] = makeColor(153, 255, 204);
		colorArray[6][2] = makeColor(102, 255, 178);
		colorArray[6][3] = makeColor(51, 255, 153);
		colorArray[6][4] = makeColor(0, 255, 128);
		colorArray[6][5] = makeColor(0, 204, 102);
		colorArray[6][6] = makeColor(0, 153, 76);
		colorArray[6][7] = makeColor(0, 102, 51);
		colorArray[6][8] = makeColor(0, 51, 25);
		// Cyan Colors
		colorArray[7][0] = makeColor(204, 255, 255);
		colorArray[7][1] = makeColor(153, 255, 255);
		colorArray[7][2] = makeColor(102, 255, 255);
		colorArray[7][3] = makeColor(51, 255, 255);
		colorArray[7][4] = makeColor(0, 255, 255);
		colorArray[7][5] = makeColor(0, 204, 204);
		colorArray[7][6] = makeColor(0, 153, 153);
		colorArray[7][7] = makeColor(0, 102, 102);
		colorArray[7][8] = makeColor(0, 51, 51);
		// Blue-Sky Colors
		colorArray[8][0] = makeColor(204, 229, 255);
		colorArray[8][1] = makeColor(153, 204, 255);
		colorArray[8][2] = makeColor(102, 178, 255);
		colorArray[8][3] = makeColor(51, 153, 255);
		colorArray[8][4] = makeColor(0, 128, 255);
		colorArray[8][5] = makeColor(0, 102, 204);
		colorArray[8][6] = makeColor(0, 76, 153);
		colorArray[8][7] = makeColor(0, 51, 102);
		colorArray[8][8] = makeColor(0, 25, 51);
		// Blue Colors
		colorArray[9][0] = makeColor(204, 204, 255);
		colorArray[9][1] = makeColor(153, 153, 255);
		colorArray[9][2] = makeColor(102, 102, 255);
		colorArray[9][3] = makeColor(51, 51, 255);
		colorArray[9][4] = makeColor(0, 0, 255);
		colorArray[9][5] = makeColor(0, 0, 204);
		colorArray[9][6] = makeColor(0, 0, 153);
		colorArray[9][7] = makeColor(0, 0, 102);
		colorArray[9][8] = makeColor(0, 0, 51);
		// Violet Colors
		colorArray[10][0] = makeColor(229, 204, 255);
		colorArray[10][1] = makeColor(204, 153, 255);
		colorArray[10][2] = makeColor(178, 102, 255);
		colorArray[10][3] = makeColor(153, 51, 255);
		colorArray[10][4] = makeColor(127, 0, 255);
		colorArray[10][5] = makeColor(102, 0, 204);
		colorArray[10][6] = makeColor(76, 0, 153);
		colorArray[10][7] = makeColor(51, 0, 102);
		colorArray[10][8] = makeColor(25, 0, 51);
		// Magenta-Fuchsia Colors
		colorArray[11][0] = makeColor(255, 204, 255);
		colorArray[11][1] = makeColor(255, 153, 255);
		colorArray[11][2] = makeColor(255, 102, 255);
		colorArray[11][3] = makeColor(255, 51, 255);
		colorArray[11][4] = makeColor(255, 0, 255);
		colorArray[11][5] = makeColor(204, 0, 204);
		colorArray[11][6] = makeColor(153, 0, 153);
		colorArray[11][7] = makeColor(102, 0, 102);
		colorArray[11][8] = makeColor(51, 0, 51);
		// Pink Colors
		colorArray[12][0] = makeColor(255, 204, 229);
		colorArray[12][1] = makeColor(255, 153, 204);
		colorArray[12][2] = makeColor(255, 102, 178);
		colorArray[12][3] = makeColor(255, 51, 153);
		colorArray[12][4] = makeColor(255, 0, 127);
		colorArray[12][5] = makeColor(204, 0, 102);
		colorArray[12][6] = makeColor(153, 0, 76);
		colorArray[12][7] = makeColor(102, 0, 51);
		colorArray[12][8] = makeColor(51, 0, 25);
		return colorArray;
	}

	/* Returns a 0 to 255 color channel value scaled to the range 0 to 1 */
	float channel(int color) {
		return color / 255f;
	}

	/**
	 * Builds an opaque color from 0 to 255 levels: (255, 128, 0) gives about (1, 0.502, 0, 1).
	 */
	Color makeColor(int r, int g, int b) {
		return new Color(channel(r), channel(g), channel(b), 1);
	}
	
	/**
	 * Alpha is scaled the same way as the other channels, so 255 is fully opaque.
	 */
	Color makeColorWithAlpha(int r, int g, int b, int a) {
		return new Color(channel(r), channel(g), channel(b), channel(a));
	}
	

	/**
	 * Copies a slider's whole value into its number field, then refreshes the hex field and
	 * previews.
	 */
	private class SliderListener extends ChangeListener {

		@Override
		public void changed(ChangeEvent event, Actor actor) {
			Actor sliderActor = event.getListenerActor();

			if (sliderActor.equals(rS)) {
				rF.setText(Integer.toString(Math.round(((Slider) sliderActor).getValue())));
				// Position 3 is the end of any value up to three digits.
				rF.setCursorPosition(3);
				updateHF();
			} else if (sliderActor.equals(gS)) {
				gF.setText(Integer.toString(Math.round(((Slider) sliderActor).getValue())));
				gF.setCursorPosition(3);
				updateHF();
			} else if (sliderActor.equals(bS)) {
				bF.setText(Integer.toString(Math.round(((Slider) sliderActor).getValue())));
				bF.setCursorPosition(3);
				updateHF();
			}
		}
	}

	@SuppressWarnings("unused")
	private class MyEventListener implements EventListener {

		@Override
		public boolean handle(Event event) {
			TextField actor = (TextField) event.getListenerActor();
			String tempText;
			boolean fine;

			if (actor.equals(rF)) {
				tempText = rF.getText();
				boolean isGood = validateRGBInt(tempText);
				fine = true;
				if (!(tempText.isEmpty())) {
					for (int i = 0; i < disallowed.length; i++) {
						if (tempText.contains(disallowed[i])) {
							fine = false;
							break;
						}
					}
				} else {
					fine = false;
				}
				if (fine) {
					float tempFloat = Float.valueOf(tempText);
					if (tempFloat >= 0 && tempFloat <= 255) {
						rS.setValue(Float.valueOf(tempText));
						updateHF();
					}
				}
			} else if (actor.equals(gF)) {
				tempText = gF.getText();
				boolean isGood = validateRGBInt(tempText);
				fine = true;
				if (!(tempText.isEmpty())) {
					for (int i = 0; i < disallowed.length; i++) {
						if (tempText.contains(disallowed[i])) {
							fine = false;
							break;
						}
					}
				} else {
					fine = false;
				}
				if (fine) {
					float tempFloat = Float.valueOf(tempText);
					if (tempFloat >= 0 && tempFloat <= 255) {
						gS.setValue(Float.valueOf(tempText));
					}
					updateHF();
				}
			} else if (actor.equals(bF)) {
				tempText = bF.getText();
				boolean isGood = validateRGBInt(tempText);
				fine = true;
				if (!(tempText.isEmpty())) {
					for (int i = 0; i < disallowed.length; i++) {
						if (tempText.contains(disallowed[i])) {
							fine = false;
							break;
						}
					}
				} else {
					fine = false;
				}
				if (fine) {
					float tempFloat = Float.valueOf(tempText);
					if (tempFloat >= 0 && tempFloat <= 255) {
						bS.setValue(Float.valueOf(tempText));
						updateHF();
					}
				}
			} else if (actor.equals(hF)) {
				tempText = hF.getText();

				fine = true;
				if (!(tempText.isEmpty())) {
					for (int i = 0; i < hexDisallowed.length; i++) {
						if (tempText.contains(hexDisallowed[i])) {
							fine = false;
						}
					}
				} else {
					fine = false;
				}
				if (fine) {
					Long hex = Long.parseLong(tempText, 16);
					// Formats the number as six hex digits plus "ff", the rrggbbaa form
					// Color.valueOf reads, so the color is opaque.
					tempText = String.format("%06x%s", hex, "ff");
					System.out.println(tempText);
					tColor = Color.valueOf(tempText);

					// Set around the writes below so that slider-triggered updateHF calls do not
					// rewrite the hex field.
					hFupdated = true;
					rF.setText(Integer.toString(Math.round((tColor.r * 255))));
					gF.setText(Integer.toString(Math.round((tColor.g * 255))));
					bF.setText(Integer.toString(Math.round((tColor.b * 255))));
					rS.setValue(tColor.r * 255);
					gS.setValue(tColor.g * 255);
					bS.setValue(tColor.b * 255);
					hFupdated = false;
					
					previewB.setColor(tColor);
					previewB2.setColor(tColor);
				}
			}
			return false;
		}

	}

	private class FieldInputListener extends InputListener {

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			TextField actor = (TextField) event.getListenerActor();
			if (actor.equals(rF)) {
				System.out.println("rF touched");
				rF.selectAll();
			} else if (actor.equals(gF)) {
				System.out.println("gF touched");
				gF.selectAll();
			} else if (actor.equals(bF)) {
				System.out.println("bF touched");
				bF.selectAll();
			} else if (actor.equals(hF)) {
				System.out.println("hF touched");
				hF.selectAll();
			}
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public boolean keyTyped(InputEvent event, char character) {
			TextField actor = (TextField) event.getListenerActor();
			String tempText;

			if (actor.equals(rF)) {
				System.out.println("rF changed" + rF.getCursorPosition() + rF.getText().length());
				if (rF.getText().length() == 4) {
					rF.setText("" + character);
					rF.setCursorPosition(1);
				}
				if (validateRGBInt(rF.getText())) {
					tempText = rF.getText();
					rS.setValue(Float.valueOf(tempText));
					updateHF();
				}
			} else if (actor.equals(gF)) {
				System.out.println("gF changed");
				if (gF.getText().length() == 4) {
					gF.setText("" + character);
					gF.setCursorPosition(1);
				}
				if (validateRGBInt(gF.getText())) {
					tempText = gF.getText();
					gS.setValue(Float.valueOf(tempText));
					updateHF();
				}
			} else if (actor.equals(bF)) {
				System.out.println("bF changed");
				if (bF.getText().length() == 4) {
					bF.setText("" + character);
					bF.setCursorPosition(1);
				}
				if (validateRGBInt(bF.getText())) {
					tempText = bF.getText();
					bS.setValue(Float.valueOf(tempText));
					updateHF();
				}
			} else if (actor.equals(hF)) {
				System.out.println("hF changed");
				if (hF.getText().length() == 7) {
					hF.setText("" + character);
					hF.setCursorPosition(1);
				}
				if (validateRGBHex(hF.getText())) {
					// Worked case: "ff8000" becomes "ff8000ff", which gives red 255, green 128 and
					// blue 0 in the fields and sliders.
					Long hex = Long.parseLong(hF.getText(), 16);
					String tempText2 = String.format("%06x%s", hex, "ff");
					System.out.println(tempText2);
					tColor = Color.valueOf(tempText2);

					hFupdated = true;
					rF.setText(Integer.toString(Math.round((tColor.r * 255))));
					gF.setText(Integer.toString(Math.round((tColor.g * 255))));
					bF.setText(Integer.toString(Math.round((tColor.b * 255))));
					rS.setValue(tColor.r * 255);
					gS.setValue(tColor.g * 255);
					bS.setValue(tColor.b * 255);
					hFupdated = false;
					
					previewB.setColor(tColor);
					previewB2.setColor(tColor);
				}
			}
			// Reports the key event as handled.
			return true;
		}

	}

	/**
	 * Handles the Add button that opens the editor, plus the editor's Cancel and Add buttons.
	 * pressTime holds the touch-down time until touchUp turns it into the press length, which is
	 * only printed.
	 */
	private class AddButtonListener extends ClickListener {
		Long pressTime = 0L;

		// Listener used by various different buttons
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			TextButton clicked = (TextButton) event.getListenerActor();
			if (clicked.equals(addButton)) {
				userColorWindow.toFront();
				userColorWindow.setVisible(true);
			} else if (clicked.equals(cancelB)) {
				userColorWindow.setVisible(false);
			} else if (clicked.equals(addB)) {
				// The new color comes from the sliders, truncated to whole levels and fully
				// opaque. It is saved before reflesh rebuilds the table to show it.
				userColorList.add(makeColor((int) rS.getValue(), (int) gS.getValue(), (int) bS.getValue()));
				userColorWindow.setVisible(false);
				try {
					saveUserColors();
				} catch (IOException e) {
					e.printStackTrace();
				}
				reflesh();
			}
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			pressTime = System.currentTimeMillis();
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			pressTime = System.currentTimeMillis() - pressTime;  
			System.out.println("Press Time: " + pressTime);
		}
		
	}

	private class ButtonListener extends ClickListener {
		
		/**
		 * Listener for the ColorWindow
		 */
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			TextButton buttonClicked = (TextButton) event.getListenerActor();
			if (currentColor != null) {
				// The tint given to the swatch in reflesh is the color that gets picked.
				currentColor.set(buttonClicked.getColor());
			} else {
				currentColor = new Color(buttonClicked.getColor());
			}

			// The slider is a transparency percent, so a value of 25 gives alpha 0.75.
			currentColor.a = 1f-transparencySlider.getValue()/100;
			
			colorWindow.setVisible(false);
			buttonClicked.setText("+");
			if (previousButton != null && !previousButton.equals(buttonClicked)) {
				previousButton.setText("");
			}
			previousButton = buttonClicked;
			saveStartColorPrefs();
			System.out.println("Clicked ;)");
		}
	}

	/**
	 * A press of up to 1500 ms picks the user color. A longer press removes it from the list,
	 * saves and rebuilds the table. startTime is taken on touch-down, and clicked measures from
	 * it.
	 */
	private class UserButtonListener extends ClickListener {

		Long startTime = 0L; 
		Long pressTime = 0L; 
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			
			startTime = System.currentTimeMillis();
			return super.touchDown(event, x, y, pointer, button);
		}
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			
			pressTime = System.currentTimeMillis() - startTime;
			TextButton buttonClicked = (TextButton) event.getListenerActor();
			
			if (pressTime <= 1500) {
				// Short press selects the user color as the current color
				if (currentColor != null) {
					// The transparency slider is not applied here, so the picked color keeps the
					// swatch tint's alpha.
					currentColor.set(buttonClicked.getColor());
				} else {
					currentColor = new Color(buttonClicked.getColor());
				}
				colorWindow.setVisible(false);
				buttonClicked.setText("+");
				if (previousButton != null && !previousButton.equals(buttonClicked)) {
					previousButton.setText("");
				}
				previousButton = buttonClicked;
				saveStartColorPrefs();
				
			} else if (pressTime > 1500) {
				// Long press removes the user color
				System.out.println("User color button really long press ;)");
				Color color = buttonClicked.getColor();
				// ArrayList.remove uses Color.equals, which compares component values, so it
				// removes the first saved color with the same values; a duplicate stays.
				userColorList.remove(color);
				
				try {
					saveUserColors();
				} catch (IOException e) {
					e.printStackTrace();
				}
				reflesh();
			}
			System.out.print("Click?");

		}

	}
	
	private class TransparencySliderListener extends ChangeListener {

		@Override
		public void changed(ChangeEvent event, Actor actor) {
			transparencyL.setText(transparentTitleS + transparencySlider.getValue() + "%");
			if(currentColor!=null) {
				// The slider value is cut to a whole percent, so a value of 30 gives alpha 0.7.
				// Nothing is saved until a color has been picked.
				currentColor.a = (100-(int)transparencySlider.getValue())/100f;
				saveStartColorPrefs();
			}
		}
		
	}

}
