package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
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
import com.mivedex.pixelDraw.exception.NoExternalStorageException;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.util.StandardUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Builds the contents of one scene2d Window for saving, loading, sharing and sending drawings;
 * each *Body method clears the window and refills it, so only one body is shown at a time.
 */
public class SaveWindow2 {

	private boolean justWrite = false;
	private boolean toSend = false;
	private boolean toShare = false;
	private ButtonListener buttonListener;
	private TextButton saveB;
	private TextButton exitSendB;
	private TextButton exitB ;
	private TextButton loadB;
	private Window errorWindow;
	private ImageButton.ImageButtonStyle folderButtonStyle;
	private Image loadingImage;
	
	private Skin skin;
	private Window window;
	private String saveS, loadS, filenameS, dontExistS, loadErrorS, invalidS, enterS, facebookSendS, gmailSendS;
	private String gmailS;

	private String shareS;
	private String savePathForSend ; 
		private String filename;
	private String noMemoryS, directoryS;
	/* notEnoughMemoryS2, notEnoughMemoryS3 are combined with free memory, required memory,
	* notEnoughMemoryS is just a title
	*/
	private String notEnoughMemoryS, notEnoughMemoryS2, notEnoughMemoryS3, criticalMemoryErrorS;
	private IActivityRequestHandler myRequestHandler;
	private FileHandle file; 
	private float UNIT_SIZE, W_UNIT_SIZE;

	private TextField textField;
	private ScrollPane scrollPane, scrollPaneFiles;
	private com.badlogic.gdx.scenes.scene2d.ui.List list, listFiles;
	private Label scrollLabel;
	private Image loadUpImage, loadDownImage;
	private String folderPath;
	private Preferences lastPathPref, savePathPref;
	private Table menuTable;
	private Comparator<String> comparator;

	/**
	* shows the binary save body: target directory, filename field and save button,
	* or a message if storage or free memory is missing
	*/
	private void newSaveBinBBody(){
		window.clear();
		window.setTitle(saveS);
		
		if (Gdx.files.isExternalStorageAvailable()){
			double freeMemory = myRequestHandler.freeMemory();
			// Compared with freeMemory and printed with an "MB" suffix in the message below.
			double memoryReq = 0.5;
			// When free-memory checking is turned off in Options, the save form is shown
			// regardless of freeMemory.
			if (Options.isNotCheckFreeMemory() || freeMemory > memoryReq)	{
				
				window.align(Align.center | Align.top);
				
				// Final because the listeners below capture it; it is the value read when this
				// body was built, not when a button is clicked.
				final String savePath;
				// "-1" marks an unset preference; a stored folder that no longer exists also falls
				// back to the default, and the fallback is written back so the next call finds it.
				String smth = savePathPref.getString("binaryPath", "-1");
				if (smth.equals("-1") || !Gdx.files.external(smth).isDirectory()){
					smth =  "Pixel Draw/saves";
					savePathPref.putString("binaryPath", smth);
					savePathPref.flush();
				}
				 savePath = smth;
				
				
				
				window.row();//Label for save's folder;
				window.add().minHeight(UNIT_SIZE*0.5f);
				window.row();
				Label label = new Label(directoryS, skin);
				window.add(label).minHeight(UNIT_SIZE);
				String smth2 = savePath;
				// Long paths keep only their last 45 characters behind "..."; a 60-character path
				// shows as "..." plus its final 45, 48 characters in all.
				int length = 45;
				if (smth2.length() > length)
					smth2 = "..." + smth2.substring(smth2.length() - length, smth2.length()); 
				label = new Label("/" + smth2, skin);
				window.add(label).minHeight(UNIT_SIZE);
				

					ImageButton changeDirectoryButton = new ImageButton(folderButtonStyle);
					changeDirectoryButton.pad(0);
					changeDirectoryButton.setSize(UNIT_SIZE, UNIT_SIZE);
					changeDirectoryButton.addListener(new ClickListener(){
						public void clicked(InputEvent event, float x, float y) {
					
							String folderPath2;
							// Drops the single leading slash before the path is passed to the
							// folder picker; paths without one are passed unchanged.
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
											// Stores the folderPath field as it is when accept is
											// clicked, not folderPath2.
											savePathPref.putString("binaryPath", folderPath);
											savePathPref.flush();
											newSaveBinBBody();
										}
									};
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
	 * Lists the last used folder: sub-folders on the left, .pixel files on the right, each sorted
	 * with comparator.
	 */
	private void loadBinBBody(){

		
		window.clear();
		window.setTitle(loadS);
				if (Gdx.files.isExternalStorageAvailable()){

					window.align(Align.top | Align.left);
					
					
					String smth = lastPathPref.getString("path", "-1");
					// Falls back to the root of external storage when no folder is stored or the
					// stored one is gone.
					if (smth.equals("-1") || !Gdx.files.external(smth).isDirectory()){
						smth = Gdx.files.external("").path();
					}

				this.folderPath = smth;
					// show folder contents
					System.out.println(lastPathPref.getString("path"));
					FileHandle[] tempFiles =Gdx.files.external(folderPath).list();
					java.util.List<String> tempFiles2 = new ArrayList<String>();
					java.util.List<String> tempFiles3 = new ArrayList<String>();
					for (int i = 0; i < tempFiles.length; i++){
						// Folders are kept as full paths and files as bare names; the .pixel match
						// ignores case, and all other files are skipped.
						if (tempFiles[i].isDirectory()) tempFiles2.add(tempFiles[i].path());
						else {
							String smthh = tempFiles[i].extension();
							if (smthh.equalsIgnoreCase("pixel")) tempFiles3.add(tempFiles[i].name());
							else continue;
						}
					}
					Collections.sort(tempFiles2, comparator);
					Collections.sort(tempFiles3, comparator);
					// Inserted after sorting so that "/..." is always the first entry, whatever
					// comparator does.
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
		
				
				
				listFiles = new List<String>(skin);
				listFiles.setItems(files);
				scrollPaneFiles = new ScrollPane(listFiles);
				
				table.add(scrollPaneFiles).minWidth(W_UNIT_SIZE * 10).maxHeight(UNIT_SIZE * 8).align(Align.top);
				
				window.add(table).align(Align.left);
				

				
			} else{
				window.clear();
				window.align(Align.center | Align.top);
				window.add(new Label(noMemoryS, skin));
			}
	}

	/** searches external storage for .pixel files in a background thread and lists them with a load button each */
	private void newLoadBinBBody() {
		window.clear();
		window.setTitle(loadS);
		if (Gdx.files.isExternalStorageAvailable()){
					window.align(Align.center | Align.top);
					
					window.add(loadingImage);

					
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
							ArrayList<FileHandle> foundFilesList = StandardUtils.findAllFilesWithSpecifiedExtensionInSpecifiedDirectory(Gdx.files.external(""), "pixel");

							window.clear();
							window.align(Align.center | Align.top);
								
							Table rightPartTable, leftPartTable;
							Table mainTable = new Table(skin);
							ScrollPane pane = new ScrollPane(mainTable, skin);
							
							// Final so each load button's listener loads its own file; it shadows
							// the file field.
							for (final FileHandle file : foundFilesList) {

								/* create main button for each element in a table */
								Button listItem = new Button(skin);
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
								String smth = file.nameWithoutExtension();
								int length = 45;
								// Names keep their first 45 characters and get "..." appended,
								// while paths below keep their last 45 characters.
								if (smth.length() > length)
									smth = smth.substring(0, length) + "...";
								Label label = new Label(smth, skin);
								leftPartTable.add(label).minWidth(11 * UNIT_SIZE);
								leftPartTable.row();

								/* write whole file path */
								smth = file.path();
								length = 45;
								if (smth.length() > length)
									smth = "..." + smth.substring(smth.length() - length, smth.length());
								label = new Label("/" + smth, skin);
								leftPartTable.add(label).minWidth(11 * UNIT_SIZE);

								/* add button to load it */
								final ImageButton imageB = new ImageButton(loadUpImage.getDrawable(),
										loadDownImage.getDrawable());
								rightPartTable.add(imageB).maxHeight(UNIT_SIZE).maxWidth(UNIT_SIZE);
								imageB.addListener(new ClickListener() {
									public void clicked(InputEvent event, float x, float y) {
										newLoadBBody(file);
									}
								});

							}
							window.add(pane).minWidth(window.getWidth());
							} catch (NoExternalStorageException e){
								window.clear();
								window.align(Align.center | Align.top);
								window.add(new Label(noMemoryS, skin));
								e.printStackTrace();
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

		// Four bytes per pixel, divided by 1,000,000 to give MB; for example 1280 x 720 gives
		// 1280*720*4/1e6 = 3.6864, shown as 3.7MB.
		double screenshotSpaceSize = (double)width * height * 4 / 1000000;

		System.out.println("Required space for screenshot: " + screenshotSpaceSize);

		double memoryRequired = screenshotSpaceSize;
		window.clear();


		if (share == false)
			window.setTitle(gmailS);
		else
			window.setTitle(shareS);
		double freeMemory = myRequestHandler.freeMemory();
		
		// Needs external storage, plus either more free memory than one screenshot takes or
		// free-memory checking turned off.
		if (Gdx.files.isExternalStorageAvailable() && (freeMemory > memoryRequired || Options.isNotCheckFreeMemory())){
			
				window.align(Align.top | Align.left);
				// The temp folder is created on first use; folderPath is pointed at it because
				// saveForSend builds the target path from folderPath.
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
					
					if (share == false){
						sendB = new TextButton(gmailS, skin);
						sendB.addListener(new ClickListener() {
							public void clicked(InputEvent event, float x, float y) {
								savePathForSend = saveForSend();
								System.out.println("Sciezka zapisu do wyslania:" + savePathForSend);
								}
						});
						
						
					} else {
						sendB = new TextButton(shareS, skin);
						sendB.addListener(new ClickListener() {
							public void clicked(InputEvent event, float x, float y) {
								// Set before saveForSend, since fileExistsBodyForSend chooses the
								// share or Gmail message from toShare.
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
				if (!Gdx.files.isExternalStorageAvailable())
					window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
				else if (freeMemory <= memoryRequired){
					window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);
					window.row();
					String howMuch = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3 + String.format(Locale.US, "%.1f", memoryRequired) + "MB";
					window.add(new Label(howMuch, skin)).minHeight(UNIT_SIZE);
				} else window.add(new Label(criticalMemoryErrorS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			}
		
		
	}

/** returns the path of the file to send if the typed name is valid, an empty string otherwise (and shows an error window)*/
	private String saveForSend(){
		filename = textField.getText();
		String savePathForSend;
		
		if (isNameValid(filename)){
			String savePath = folderPath + "/" + filename;
			file = Gdx.files.external(savePath);
				if (!file.extension().equalsIgnoreCase("png")){
					savePath = savePath + ".png";
					file = Gdx.files.external(savePath);
				}
				// Called whether or not the file already exists.
				fileExistsBodyForSend(file);
				savePathForSend = savePath;
		} else {
			errorWindow.clear();
			// The error box is placed in layout units: x at 6 W_UNIT_SIZE, 8 wide, y at 4
			// UNIT_SIZE, 4 high.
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
			savePathForSend = "";
		}
		return savePathForSend;
	}
	
	/** hides the window, marks the file to be written and sent, and shows the send message */
	private void fileExistsBodyForSend(FileHandle file) {

		setVisible(false);
		toSend = true;
		justWrite = true;
		window.clear();
		window.align(Align.center | Align.top);
		
		Label label;
		if (toShare)
		 label = new Label(facebookSendS, skin);
		else
		 label = new Label(gmailSendS, skin);
		window.add(label).minHeight(UNIT_SIZE);
		
		window.row();
		window.add(exitSendB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
	}
/**
 * Unlike exitBBody, this leaves the window's top padding as it is.
 */
private void exitSendBBody() {
		window.clear();
		window.setTitle("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();
		window.setVisible(false);

	}
	
	private void exitBBody() {
		window.clear();
		window.padTop(0);
		window.setTitle("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();
		window.setVisible(false);
	}

	/**
	 * Same as exitBBody but leaves the window visible.
	 */
	private void exitBBodyNoHide() {
		window.clear();
		window.padTop(0);
		window.setTitle("");
		window.align(Align.center | Align.top);
		window.add(menuTable).expand().fill();
		window.setVisible(true);
	}

	/** loads the file selected in listFiles from folderPath and remembers the folder on success */
	private void loadBBody() {
		filename = (String) listFiles.getSelected();
		System.out.println("filename:" + filename);
		if (isNameValid(filename)) {
			String savePath = folderPath + "/" + filename;
			System.out.println("savePath:" + savePath);
			file = Gdx.files.external(savePath);
			// A name without the pixel extension, in any case, gets ".pixel" appended before the
			// existence check.
			if (!file.extension().equalsIgnoreCase("pixel")) {
				savePath = savePath + ".pixel";
				file = Gdx.files.external(savePath);
			}

			boolean fileExists = file.exists();
			if (fileExists) {
				try {
					fileLoadExistsBody(file);
					// The folder is remembered only if loading did not throw, so the next load
					// opens here.
					lastPathPref.putString("path", folderPath);
					lastPathPref.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Cleared once the file exists, even if loading threw; loadBinBBody creates the
				// list again.
				listFiles = null;
			} else {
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
	}
