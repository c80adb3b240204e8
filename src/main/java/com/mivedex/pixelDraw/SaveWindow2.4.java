package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Builds the save dialogs inside one shared Window. Each *Body method clears the window and
 * refills it, so only one screen is shown at a time.
 */
public class SaveWindow2 {
	private float W_UNIT_SIZE;
	private float UNIT_SIZE;
	private Preferences savePathPref;
	private Preferences lastPathPref;

	private IActivityRequestHandler myRequestHandler;
	private Skin skin;
	private ImageButton.ImageButtonStyle folderButtonStyle;
	private Comparator<String> comparator;
	private ButtonListener buttonListener;

	private TextButton saveB;

	private Window window;

	private List list;
	private ScrollPane scrollPane;
	private Label scrollLabel;
	private TextField textField;
	private String folderPath;

	private TextButton exitB;
	private String noMemoryS;
	private String notEnoughMemoryS;
	private String notEnoughMemoryS2;
	private String notEnoughMemoryS3;
	private String enterS;
	private String saveS;
	private String askForInfoS;
	private String gmailS;
	private String shareS;
	private String askForGmailS;
	private String askForInternetS;
	private String askForFacebookS;
	private String askForGmailAndInternetS;
	private String askForFacebookAndInternetS;
	private String directoryS;
	private String filenameS;
	private String okS;
	private String screenshotTitleS;

	/**
	 * First screen of the screenshot flow: save to storage, send by Gmail, or share to Facebook.
	 */
	private void savePngBeforeBBody() {
		window.clear();
		window.setTitle(screenshotTitleS);

		TextButton saveScreenshotB = new TextButton(saveS, skin);
		saveScreenshotB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The listener checks isDisabled itself, so a disabled button does nothing when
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
				// Builds a separate info panel on the stage, outside the window, explaining why
				// the send button is disabled.
				final Table infoWindow = new Table(skin);
				infoWindow.setBackground(skin.getDrawable("default-scroll"));
				infoWindow.padTop(UNIT_SIZE * 0.25f);
				infoWindow.padBottom(UNIT_SIZE * 0.25f);
				System.out.println("Padding top:" + infoWindow.getPadTop());
				infoWindow.setSize(W_UNIT_SIZE * 12, UNIT_SIZE * 3);
				infoWindow.setPosition(W_UNIT_SIZE * 4, UNIT_SIZE * 3.5f);
				infoWindow.align(Align.top | Align.center);
				Label infoTextLabel = new Label("", skin);
				// With both Gmail and a network connection missing, the longer message gets a
				// wider panel, centred horizontally on the screen.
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
				okButton.addListener(new ButtonListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						// OK only hides the panel; it stays on the stage.
						infoWindow.setVisible(false);
					}
				});
				infoWindow.add(okButton)
						.minSize(W_UNIT_SIZE * 4, UNIT_SIZE).expand();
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
				// Facebook counts as installed if either of the two packages is present.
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
		// The send button stays visible but disabled. The info button appears next to it only in
		// that case.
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
		// The share button needs at least one Facebook package and a network connection.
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
	 * Fills the window with a folder browser and file name field. With binary false it saves a
	 * screenshot and remembers its folder under "pngPath"; with binary true it saves a file and
	 * remembers its folder under "path".
	 */
	private void savePngBBody(boolean binary) {
		window.clear();
		if (!binary) {
			window.setTitle(screenshotTitleS);
		} else {
			window.setTitle(saveS);
		}
		final double freeMemoryInMegaBytes;
		double difference2;
		if (Gdx.files.isExternalStorageAvailable()) {
			int width = Gdx.graphics.getWidth();
			int height = Gdx.graphics.getHeight();
			double difference = 0;
			if (!binary) {
				double differenceInBytes;
				// Estimates the screenshot at 4 bytes per pixel, in decimal megabytes. For
				// example, 1280 x 720 x 4 = 3,686,400 bytes, which is about 3.69 MB.
				differenceInBytes = (double) width * (double) height
						* (double) (4);
				difference = differenceInBytes / 1E06;
				System.out.println("Required space for screenshot: "
						+ difference);
			} else {
				// A binary save always reserves a fixed 0.5 MB.
				difference = 0.5;
			}
			final double freeMemoryInMBytes = myRequestHandler.freeMemory();

			freeMemoryInMegaBytes = freeMemoryInMBytes;
			difference2 = difference;

			// The free memory check can be turned off in Options. Free memory exactly equal to the
			// requirement counts as enough here.
			if (Options.isNotCheckFreeMemory()
					|| !(freeMemoryInMBytes < difference)) {
				window.align(Align.topLeft);

				String tempPath;
				if (!binary) {
					tempPath = lastPathPref.getString("pngPath", "-1");
				} else {
					tempPath = lastPathPref.getString("path", "-1");
				}
				// "-1" marks a preference that was never set. A stored path that is no longer a
				// directory also falls back to the external storage root.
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

				// Only subdirectories are listed, because the list is for choosing a folder, not a
				// file.
				for (int i = 0; i < tempFiles.length; i++) {
					if (tempFiles[i].isDirectory()) {
						tempFiles2.add(tempFiles[i].path());
					}
				}
				Collections.sort(tempFiles2, comparator);
				// The "/..." entry is inserted after sorting so it always stays first, whatever
				// order the comparator gives.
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
				String howMuchS = notEnoughMemoryS2
						+ String.format(Locale.US, "%.1f", freeMemoryInMegaBytes) + "MB"
						+ notEnoughMemoryS3
						+ String.format(Locale.US, "%.1f", difference2) + "MB";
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
	 * Screenshot save screen: shows the remembered folder, a file name field and a save button. It
	 * falls back to the memory messages when external storage is unavailable or too full.
	 */
	private void newSavePngBBody() {
		window.clear();
		window.setTitle(screenshotTitleS);

		if (Gdx.files.isExternalStorageAvailable()) {
			final double freeMemoryInMegaBytes = myRequestHandler.freeMemory();
			int width = Gdx.graphics.getWidth();
			int height = Gdx.graphics.getHeight();
			final double requiredMemory;
			final double differenceInMegaBytes;
			final double differenceInBytes;
			differenceInBytes = (double) width * (double) height
					* (double) 4;
			differenceInMegaBytes = differenceInBytes / 1E06;
			System.out.println("Required space for screenshot: "
					+ differenceInMegaBytes);
			requiredMemory = differenceInMegaBytes;

			// Unlike savePngBBody, this requires strictly more free memory than the estimate.
			// Equal amounts show the not-enough-memory message.
			if (Options.isNotCheckFreeMemory()
					|| freeMemoryInMegaBytes > requiredMemory) {
				window.align(Align.top | Align.center);

				String tempPath;
				tempPath = savePathPref.getString("screenshotPath", "-1");
				final String localDirectoryPath;

				// When no usable folder is stored, the default is written and flushed at once.
				// Later rebuilds then read it back from the preferences.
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

				// Paths longer than 45 characters are shortened to "..." plus their last 45
				// characters. For example, a 60-character path drops its first 15 characters.
				final int x = 45;
				String localDirectoryPathS = localDirectoryPath;
				if (localDirectoryPath.length() > x) {
					localDirectoryPathS = "..."
							+ localDirectoryPathS.substring(
									localDirectoryPathS.length() - x,
									localDirectoryPathS.length());
				}
				Label directoryPathLabel = new Label("/"
						+ localDirectoryPathS, skin);
				window.add(directoryPathLabel).minHeight(UNIT_SIZE);

				ImageButton changeDirectoryButton = new ImageButton(
						folderButtonStyle);
				changeDirectoryButton.pad(0);
				changeDirectoryButton.setSize(UNIT_SIZE, UNIT_SIZE);
				// Keeps the full path, not the shortened label text, for the listeners below.
				final String s = localDirectoryPath;
				changeDirectoryButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						String folderPathWithoutFirstSlash;
						// Only a single leading slash is removed. Since the string starts with
						// "/", replaceFirst removes exactly that one.
						if (s.startsWith("/")) {
							folderPathWithoutFirstSlash = s.replaceFirst("/",
									"");
						} else {
							folderPathWithoutFirstSlash = s;
						}
						// The three listeners handle, in order: return without changes, keep the
						// folder chosen in the browser, and reset to the default folder. Each one
						// rebuilds this screen afterwards so the new path is shown.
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
										// Stores folderPath as it is at the moment this is
										// clicked, that is, the folder the browser is showing.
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
				// This local field is separate from the textField member used by savePngBBody.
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
						newSaveBBody(false, s, textField.getText());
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
	 * Listener for the save button in binary mode. It acts only when the clicked actor is the
	 * current saveB, because saveB is replaced each time the screen is rebuilt.
	 */
	public class ButtonBinaryListener extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			TextButton clickedB = (TextButton) event.getListenerActor();

			// Adds top padding before the next screen is built.
			window.padTop(UNIT_SIZE * 0.7f);

			if (clickedB.equals(saveB)) {
				saveBBody(true);
			}
		}
	}
}
