package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mivedex.pixelDraw.model.BooleanRef;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SaveWindow2 {

	private Skin skin;
	private TextField textField;
	private String folderPath;
	private List listFiles;
	private Comparator<String> comparator;
	private IActivityRequestHandler myRequestHandler;
	private boolean justWrite = false;
	private boolean toSend = false;
	private boolean toShare = false;
	private Boolean loaded = new Boolean(false);
	private float UNIT_SIZE;
	private float W_UNIT_SIZE;
	private Window window;
	private Window errorWindow;
	private Label scrollLabel;
	private String savePathForSend;
	private TextButton savePngBeforeB;
	private TextButton saveImageBeforeB;
	private TextButton saveBinB;
	private TextButton loadBinB;
	private TextButton clearB;
	private TextButton changeCanvasSizeB;
	private TextButton changeBackgroundColorB;
	private TextButton gridB;
	private TextButton optionsB;
	private TextButton likeB;
	private TextButton marketB;
	private TextButton loadPngB;
	private TextButton aboutB;
	private String optionsCheckS, pixelCheckS, pngCheckS;
	private String gridOffS, gridOnS, gridFullS;
	private FileHandle file;
	private Color backgroundColor;
	private Table menuTable;

	private void menuTableInit() {
		window.padTop(0);
		menuTable = new Table();
		// top | left
		menuTable.align(10);
		final Table leftTable = new Table();
		// The group allows one checked tab at a time. Each listener also re-enables all three tabs
		// and disables the clicked one, so the active tab cannot be clicked again.
		final ButtonGroup buttonGroup = new ButtonGroup();
		final TextButton optionsCheckB = new TextButton(optionsCheckS, skin);
		final TextButton pixelCheckB = new TextButton(pixelCheckS, skin);
		final TextButton pngCheckB = new TextButton(pngCheckS, skin);
		buttonGroup.add(optionsCheckB);
		buttonGroup.add(pixelCheckB);
		buttonGroup.add(pngCheckB);
		final Table rightTable = new Table();
		final ScrollPane rightTableScrollPane = new ScrollPane(rightTable);

		optionsCheckB.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				optionsCheckB.setDisabled(false);
				pixelCheckB.setDisabled(false);
				pngCheckB.setDisabled(false);
				((TextButton) event.getListenerActor()).setDisabled(true);
				// The same button instances are shared across tabs. Clearing removes them before
				// they are re-added, so a button is never in two cells. Half-unit empty rows space
				// the buttons apart.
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
		// padTop is zeroed at the start of this method, so getPadTop() is 0 here. With UNIT_SIZE
		// 40 this gives 400 - 0 - 2 = 398, so each tab button is at least about 132.7 high.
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
		// The options tab starts disabled, so the content below must match what its listener
		// builds. Change both together.
		optionsCheckB.setDisabled(true);
		rightTable.clear();
		// center | top
		rightTable.align(3);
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
		exitBBody();
		// The scroll pane is added after the left table, so it sits in the right column and takes
		// the remaining space.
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

	public void cleanIfBack() {
		exitBBody();
	}

	/**
	 * The window is shown again only after the screenshot has been written.
	 */
	public void write() {
		saveScreenshot(file);
		window.setVisible(true);
		justWrite = false;
	}

	public boolean isJustWrite() {
		return justWrite;
	}

	public void writeSend() {
		saveScreenshot(file);
		window.setVisible(true);
		justWrite = false;
		toSend = false;
		System.out.println("Savepath pod koniec:" + savePathForSend);
		// toShare picks the share target, and both branches clear it afterwards.
		if (toShare) {
			if (savePathForSend != "") {
				myRequestHandler.share("facebook", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
			toShare = false;
		} else {
			if (savePathForSend != "") {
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
	 * The color is copied into the existing instance. Holders of getBackgroundColor() therefore
	 * see the change.
	 */
	public void setBackgroundColor(Color color) {
		backgroundColor.set(color);
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * A label, text field or list that is null is skipped. When both the text field and the list
	 * exist, the list's text is written last and wins.
	 */
	public void reflesh(BooleanRef loaded, BooleanRef grid, BooleanRef fullGrid) {
		if (scrollLabel != null && textField != null) {
			if (folderPath.equals("")) {
				scrollLabel.setText("/" + textField.getText());
			} else {
				scrollLabel.setText("/" + folderPath + "/" + textField.getText());
			}
		}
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
		// This keeps the error window drawn above the save window.
		if (errorWindow.isVisible())
			window.toBack();
		// Dropping the list while the window is hidden keeps a stale list from driving the label
		// or the file refresh.
		if (!window.isVisible())
			listFiles = null;

		// The loaded flag is handed out once and then cleared, so one load is reported by only one
		// refresh.
		loaded.setValue(this.loaded);
		this.loaded = false;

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
	 * Null, empty, any listed character, or a leading or trailing dot makes the name invalid. For
	 * example, "cat.pixel" passes, while ".cat" and "cat." fail.
	 */
	private boolean isNameValid(String name) {
		boolean console = false;
		char[] illegalCharacters = { '/', '\n', '\r', '\t', '\0', '\f', '`',
				'?', '*', '\\', '<', '>', '|', '\"', ':' };
		if (name != null)
			if (!name.equals("")) {
				for (int i = 0; i < name.length(); i++) {
					for (int j = 0; j < illegalCharacters.length; j++) {
						if (name.charAt(i) == illegalCharacters[j]) {
							return console;
						}
					}
				}
				if (name.substring(name.length() - 1).equals("."))
					return console;
				if (name.substring(0, 1).equals("."))
					return console;
				// This is reached only when the name is non-empty and passed every check.
				console = true;
			}
		return console;
	}

	/**
	 * This runs only while the list exists. Directories are skipped, and only files whose
	 * extension is "pixel" in any case are shown, sorted by the comparator. An empty folder gives
	 * an empty list.
	 */
	private void ClickFilesBody() {
		if (listFiles != null) {
			FileHandle tempFiles[];
			tempFiles = Gdx.files.external(folderPath).list();

			java.util.List tempFiles3 = new ArrayList<String>();

			for (int i = 0; i < tempFiles.length; i++) {
				if (tempFiles[i].isDirectory())
					continue;
				else if (tempFiles[i].extension().equalsIgnoreCase("pixel"))
					tempFiles3.add(tempFiles[i].name());
			}

			Collections.sort(tempFiles3, comparator);
			String files[] = (String[]) tempFiles3.toArray(new String[tempFiles3
					.size()]);
			listFiles.setItems(files);
		}
	}

	/**
	 * The grid text cycles off, on, full, then off again. Any other text resets it to off.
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
}
