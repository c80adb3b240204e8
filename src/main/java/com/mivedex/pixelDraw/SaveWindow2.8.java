package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.saveLoad.ImageSaverLogic;
import java.util.Locale;

public class SaveWindow2 {


	private IActivityRequestHandler myRequestHandler;

	private boolean toShare = false;

	private ImageSaverLogic imageSaverLogic;


	private Skin skin;
	private ImageButton.ImageButtonStyle folderButtonStyle;


	private Table menuTable;
	private Window window;


	private TextField textField;
	private String filename;

	private String directoryS;
	private String facebookSendS, gmailSendS;
	private String shareS;
	private String filenameS;

	private String folderPath;
	private String saveWholeS;
	private String gmailS;
	private String yesS;
	private String noS;
	private String alreadyS;

	private String noMemoryS;

	private String notEnoughMemoryS;

	private String notEnoughMemoryS2;
	private String notEnoughMemoryS3;
	private String imageSavedS;

	private String criticalMemoryErrorS;

	private String saveS;
	private String enterS;
	private TextButton saveImageFinalB;
	private FileHandle file;


	private Window errorWindow;
	private String invalidS;


	private float W_UNIT_SIZE;
	private float UNIT_SIZE;

	private Preferences lastPathPref, savePathPref;

	private TextButton exitB;

	private String savePathForSend;


	private void newSaveImageBBody(int multipler, boolean flipAxis) {

		System.out.println("mul: " + multipler);

		// Both counts are cast to double before multiplying, so large images cannot overflow int.
		// The size is squares times multiplier on each side, times 4.0, in decimal megabytes. For
		// example, 32x32 squares at multiplier 8 give 256*256*4 = 262,144 bytes, about 0.26 MB.
		double requiredSpaceMB = (double) AppData.getSquaresInWidth() * multipler * ((double) AppData.getSquaresInHeight() * multipler) * 4.0 / (1000 * 1000);
		System.out.println("req: " + requiredSpaceMB);

		window.clear();
		window.setTitle(saveWholeS);

		if (Gdx.files.isExternalStorageAvailable()==true) {
			double freeMemory = myRequestHandler.freeMemory();
			double minSpace = requiredSpaceMB;

			// Free space must be strictly greater than the estimate, unless the option turns the
			// check off.
			if ((freeMemory > minSpace) || Options.isNotCheckFreeMemory()) {

				// 3 is Align.center | Align.top.
				window.align(3);

				//pierwszy kontener do najwyzej polozonych elementow: label ze sciezka i wybierz folder
				String tempPath = savePathPref.getString("imagePath", "-1");
				String localDirectoryPath;

				// "-1" means no path is stored yet. A stored path that is no longer an existing
				// external directory also falls back to the default. The fallback is flushed at
				// once so the next open reads a valid path.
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
				// Only the last 45 characters are kept, after "...". A 50-character path shows as
				// "..." plus its final 45 characters.
				if (localDirectoryPath.length() > maxPathLength) {
					localDirectoryPathS = "..." + localDirectoryPathS.substring(localDirectoryPathS.length() - maxPathLength, localDirectoryPathS.length());
				}
				// The leading "/" is for display only; s keeps the path as stored.
				Label directoryPathLabel = new Label("/" + localDirectoryPathS, skin);

				window.add(directoryPathLabel).minHeight(UNIT_SIZE);

				//przycisk "Wybierz folder"
				ImageButton changeDirectoryButton = new ImageButton(folderButtonStyle);
				changeDirectoryButton.pad(0);
				changeDirectoryButton.setSize(UNIT_SIZE, UNIT_SIZE);


				final String s = localDirectoryPath;
				changeDirectoryButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						String folderPathWithoutFirstSlash;
						// Only the first "/" is removed; any later ones stay.
						if (s.startsWith("/")) {
							folderPathWithoutFirstSlash = s.replaceFirst("/","");
						} else {
							folderPathWithoutFirstSlash = s;
						}

						// The three listeners all rebuild this form with the same multiplier and
						// flip. The first keeps the stored path, the second stores the folderPath
						// field, and the third stores the default folder.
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

				// This local shadows the textField field. The save button below reads this local,
				// while saveImageFinalBBody and saveImageForSend read the field.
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
						// The directory passed is the one shown in the label when the form was
						// built, not a value re-read from preferences.
						newSaveImageFinalBBody(multipler, flipAxis, s, textField.getText());
					}
				});
				window.add(saveImageFinalB).minHeight(UNIT_SIZE).minWidth(16 * W_UNIT_SIZE).colspan(3);

			}
			else {


				window.clear();
				window.align(3);
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);

				window.row();

				// Locale.US keeps "." as the decimal separator, shown to one place, e.g. "12.3MB".
				String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", minSpace) + "MB";

				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);

				window.row();

				//przycisk "Wyjdz"
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		}
		else {


			window.clear();
			window.align(3);
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);

			window.row();

			//przycisk "Wyjdz"
			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
		}
	}

	/**
	 * This reads the textField and folderPath fields. Only this path records the folder under
	 * "pngPath", both on a new file and on a confirmed overwrite.
	 */
	private void saveImageFinalBBody(final int multipler, final boolean flipAxis) {
		filename = textField.getText();

		String savePath;

		if (isNameValid(filename)) {

			savePath = folderPath + "/" + filename;

			file = Gdx.files.external(savePath);

			// ".png" is appended unless the extension is already png in any case. "cat" becomes
			// "cat.png" and "cat.PNG" is kept, but "cat.jpg" becomes "cat.jpg.png".
			if (!(file.extension().equalsIgnoreCase("png"))) {
				savePath = savePath + ".png";
				file = Gdx.files.external(savePath);
			}

			// An existing file is never written without the Yes button.
			boolean fileExists = (file.exists());

			if (!fileExists) {
				file256ExistsBody(file, multipler, flipAxis);

				lastPathPref.putString("pngPath", folderPath);

				lastPathPref.flush();
			}
			else {


				window.clear();
				window.align(3);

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

						// This writes to the file field as it stands when Yes is clicked; any
						// later save that reassigns the field changes the target.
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
	 * Unlike saveImageFinalBBody, the directory and name come in as arguments, and "pngPath" is
	 * not updated.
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

			if (!fileExists) {
				file256ExistsBody(file, multipler, flipAxis);
			} else {


				window.clear();
				window.align(3);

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
						// No returns to a freshly built save form, so the typed name is lost.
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
	 * The PNG is written before the window switches to the saved message, so the message follows
	 * the write call.
	 */
	private void file256ExistsBody(FileHandle file, int multipler, boolean flipAxis) {

		imageSaverLogic.buildPixmapAndWriteItToPNG(file, multipler, flipAxis);

		window.clear();
		window.align(3);

		Label label = new Label(imageSavedS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		window.row();

		window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
	}

	private void sendImageBBody(final boolean share, final int multipler, final boolean flipAxis) {
		final Table table2;

		// This uses a fixed 256 per side rather than the AppData square counts. At multiplier 4 it
		// is 1024*1024*4/1e6, about 4.19 MB.
		double requiredSpaceMB = 256.0 * multipler * (256.0 * multipler) * 4.0 / (1000 * 1000);
		final double minSpace = requiredSpaceMB;

		window.clear();

		if (share == false) {
			window.setTitle(gmailS);
		} else {
			window.setTitle(shareS);
		}

		double freeMemory = myRequestHandler.freeMemory();
		// The else branch below tells apart missing storage from too little space, so these two
		// conditions must stay in step with it.
		if ((Gdx.files.isExternalStorageAvailable()==true) && ((freeMemory > minSpace) || Options.isNotCheckFreeMemory())) {

			// 10 is Align.top | Align.left.
			window.align(10);

			// The temp folder is created when missing, and folderPath is pointed at it so
			// saveImageForSend builds its path there.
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
						// The order matters: saveImageForSend sets the file field and
						// savePathForSend, and both are read by fileExistsBodyForImageSend.
						savePathForSend = saveImageForSend(multipler, flipAxis);
						System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
						fileExistsBodyForImageSend(file, multipler, flipAxis);
					}
				});
			} else {
				sendB = new TextButton(shareS, skin);
				sendB.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// toShare picks the share target and the message in writeImageSend and
						// fileExistsBodyForImageSend.
						toShare = true;
						savePathForSend = saveImageForSend(multipler, flipAxis);
						System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
						fileExistsBodyForImageSend(file, multipler, flipAxis);
					}
				});
			}

			table2.add(sendB).minWidth(W_UNIT_SIZE * 6).minHeight(UNIT_SIZE);


			// 8 is Align.left.
			window.add(table2).align(8);
		}
		else {

			window.clear();
			window.align(3);

			if(Gdx.files.isExternalStorageAvailable() == false)
			{
				window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			}
			else {
				if (freeMemory <= minSpace) {
					window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);

					window.row();

					String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", minSpace) + "MB";

					window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				} else {
					window.add(new Label(criticalMemoryErrorS, skin)).minHeight(UNIT_SIZE);
				}

			}
			window.row();

			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
		}
	}

	private String saveImageForSend(final int multipler, final boolean flipAxis) {
		String savePath;

		filename = textField.getText();

		if (isNameValid(filename)) {

			savePath = folderPath + "/" + filename;

			file = Gdx.files.external(savePath);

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

			// An empty path marks an invalid name, and writeImageSend then skips sharing.
			savePath = "";

		}

		return savePath;
	}

	private void fileExistsBodyForImageSend(FileHandle file, int multipler, boolean flipAxis) {

		setVisible(false);

		writeImageSend(file, multipler, flipAxis);


		window.clear();
		window.align(3);


		final Label label;
		if (toShare == true) {
			label = new Label(facebookSendS, skin);
		} else {
			label = new Label(gmailSendS, skin);
		}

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

	private void exitSendImageBBody() {

		window.clear();
		window.setTitle("");
		window.align(3);
		// The menu table is put back before hiding, so the next showing of the window starts from
		// the menu.
		window.add(menuTable).expand().fill();

		window.setVisible(false);

	}

	public void writeImageSend(FileHandle file, int multipler, boolean flipAxis) {

		imageSaverLogic.buildPixmapAndWriteItToPNG(file, multipler, flipAxis);

		// The window is shown again after the write, before the share request.
		window.setVisible(true);


		System.out.println("Savepath pod koniec:" + savePathForSend);

		if (toShare == true) {
			// This tests by reference, so it relies on savePathForSend holding the very "" literal
			// that saveImageForSend returns for an invalid name.
			if (savePathForSend != "") {
				myRequestHandler.share("facebook", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
		} else {
			if (savePathForSend != "") {
				myRequestHandler.share("gmail", savePathForSend);
				System.out.println("Plik w send istnieje");
			}
		}
	}

	
}
