package com.mivedex.pixelDraw;

import ar.com.hjg.pngj.PngjInputException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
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
import com.mivedex.pixelDraw.exception.ImageToSmallException;
import com.mivedex.pixelDraw.exception.NoExternalStorageException;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.saveLoad.ImageSaverLogic;
import com.mivedex.pixelDraw.util.StandardUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SaveWindow2 {

	private TextButton savePngBeforeB, savePngB, 
	saveImageBeforeB, saveB, loadB, loadPngB, 
	saveBinB, loadBinB, exitB, clearB, gridB, changeBackgroundColorB, optionsB, 
	changeCanvasSizeB, gmailB, shareB, likeB, marketB, aboutB, exitSendB;
	private Window window;
	private Skin skin;
	private Label scrollLabel;
	private Boolean loaded = false;
	private FileHandle file;
	private List list, listFiles;
	private ScrollPane scrollPane;
	private TextField textField;
	private float UNIT_SIZE, W_UNIT_SIZE;
	private IActivityRequestHandler myRequestHandler;
	private String cancelS, okS, noMemoryS, saveDirectoryPathS, defaultPathS, 
	imageTooSmall1S, imageTooSmall2S, 
	imageLoadingUnsuccessfulS, maybeNotPngS, 
	tryAgainWithAnotherS, badNewsS, loadPngS, iconsS1, iconsS2, iconsS3, aboutS,
	filenameS;
	private Color backgroundColor;
	private Image loadingImage, loadUpImage, loadDownImage;
	private ImageSaverLogic imageSaverLogic;
	private Comparator<String> comparator;
	private ColorWindow colorWindow2;
	private String folderPath;

	private void changeDirectoryBBody(String directoryPath, InputListener cancelListener, InputListener acceptListener,
			InputListener defaultListener){
		
		folderPath = directoryPath;
		FileHandle[] tempFiles;
		
		textField = new TextField("", skin);
		window.clear();
		// top | left
		window.align(10);
		
		tempFiles = Gdx.files.external(folderPath).list();
		java.util.List<String> tempFiles2 = new ArrayList<String>();
		
		// Only directories are listed; plain files never appear in the chooser.
		for(int i=0; i<tempFiles.length; i++){
			if(tempFiles[i].isDirectory()){
				tempFiles2.add(tempFiles[i].path());
			}
		}
		
		Collections.sort(tempFiles2, comparator);

		// "/..." is added after sorting so it always stays first. Click compares the selection to
		// this exact string, so every place that builds the list must use the same text.
		tempFiles2.add(0, "/...");
		String[] files = tempFiles2.toArray(new String[tempFiles2.size()]);
		
		// Rows in order: default-path button, cancel and accept, the path label, then the
		// scrolling directory list.
		Table table1 = new Table();
		TextButton defaultB = new TextButton(defaultPathS, skin);
		defaultB.addListener(defaultListener);
		table1.add(defaultB).minWidth(W_UNIT_SIZE*20).minHeight(UNIT_SIZE);
		// center
		window.add(table1).align(1);
		window.row();

		Table table2 = new Table();
		TextButton cancelB = new TextButton(cancelS, skin);
		cancelB.addListener(cancelListener);
		table2.add(cancelB).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		TextButton acceptB = new TextButton(saveDirectoryPathS, skin);
		acceptB.addListener(acceptListener);
		table2.add(acceptB).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		// right
		window.add(table2).align(16);
		window.row();
		
		Table table3 = new Table();
		scrollLabel = new Label("/", skin);
		table3.add(scrollLabel).minWidth(W_UNIT_SIZE*10).minHeight(UNIT_SIZE);
		// left
		window.add(table3).align(8);
		window.row();
		
		Table table4 = new Table();
		list = new List(skin);
		list.setItems(files);
		list.addListener(new Click());
		
		scrollPane = new ScrollPane(list);
		table4.add(scrollPane).minWidth(W_UNIT_SIZE*20).maxHeight(UNIT_SIZE*8);
		// left
		window.add(table4).align(8);
	}
	
	private void loadPngBBody(){
		window.clear();
		// The title is set before the storage check, so the error view carries it too.
		window.setTitle(loadPngS);
		
		if(Gdx.files.isExternalStorageAvailable()){
			
			// top | center
			window.align(3);
			// The loading image stays up until the scan clears the window and adds the results.
			window.add(loadingImage);
			
			// searching the external storage may take a while, so it runs off the calling thread
			Thread t = new Thread(new Runnable(){
				@Override
				public void run(){
					
					ArrayList<FileHandle> foundFilesList;
					Button disabledButton;
					Label nameLabel, pathLabel;
					int maxFilenameLength, maxPathLength;
					String filenameS, filePathS;
					Table leftPart, rightPart;
					ImageButton loadButton;
					
					try {
						
						// Scans the whole external storage root for "png" files. Throws
						// NoExternalStorageException, which shows the same message as the
						// unavailable-storage branch below.
						foundFilesList = StandardUtils.findAllFilesWithSpecifiedExtensionInSpecifiedDirectory(Gdx.files.external(""), "png");
						window.clear();
						window.align(3);
						
						Table table2 = new Table(skin);
						ScrollPane pane = new ScrollPane(table2, skin);
					
							// The loop variable is final so each click listener loads its own
							// file. It hides the file field inside this loop.
							for(final FileHandle file : foundFilesList){
								
								disabledButton = new Button(skin);

								table2.add(disabledButton).maxHeight(UNIT_SIZE*2).minWidth(W_UNIT_SIZE*12);
								table2.row();
							
								// left
								leftPart = new Table(skin);
								leftPart.align(8);
								disabledButton.add(leftPart).align(8).minWidth(W_UNIT_SIZE*11);
								
								// right
								rightPart = new Table(skin);
								rightPart.align(16);
								disabledButton.add(rightPart).align(16).minWidth(UNIT_SIZE);

								// The button is only a row container; disabling it leaves
								// loadButton as the only control in the row that loads.
								disabledButton.setDisabled(true);
								
								filenameS = file.nameWithoutExtension();
								maxFilenameLength = 45;
								// Names longer than 45 characters are cut to their first 45 and
								// get "...", so a 50-character name shows as 48 characters.
								if(filenameS.length() > maxFilenameLength){
									filenameS = filenameS.substring(0, maxFilenameLength)+"...";
								}
								
								nameLabel = new Label(filenameS, skin);
								leftPart.add(nameLabel).minWidth(UNIT_SIZE*11);
								
								leftPart.row();
								
								filePathS = file.path();
								maxPathLength = 45;
								if(filePathS.length() > maxPathLength){
									// Keeps only the last 45 characters so the end of the path
									// stays visible. A 60-character path becomes "..." plus
									// characters 15 to 59, and the label then adds a leading "/".
									filePathS = "..."+filePathS.substring((filePathS.length()-maxPathLength), filePathS.length());
								}
								
								pathLabel = new Label("/"+filePathS, skin);
								leftPart.add(pathLabel).minWidth(UNIT_SIZE*11);
								
								loadButton = new ImageButton(loadUpImage.getDrawable(), loadDownImage.getDrawable());
								rightPart.add(loadButton).maxHeight(UNIT_SIZE).maxWidth(UNIT_SIZE);
								
								loadButton.addListener(new ClickListener(){
									
									@Override
									public void clicked(InputEvent event, float x, float y){
										loadPng(file);
									}
								});
							}
						
						window.add(pane).minWidth(window.getWidth());
						
					} catch (final NoExternalStorageException e) {
						
						window.clear();
						window.align(3);
						window.add(new Label(noMemoryS, skin));
						e.printStackTrace();
					}
				}
			});
			
			t.start();
			
		}else{

			window.clear();
			window.align(3);
			window.add(new Label(noMemoryS, skin));
		}

	}
	
	private void loadPng(final FileHandle file){
		try {
			imageSaverLogic.loadPNGFile(file, backgroundColor);
			// loaded is set only after loadPNGFile returns without throwing. A failed load leaves
			// it unchanged.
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
					// OK on any error view re-runs loadPngBBody, which scans storage again and
					// rebuilds the file list.
					loadPngBBody();
				}
			});
			
			window.add(okButton).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
			
			e1.printStackTrace();
			
		} catch (PngjInputException e1) {

			window.clear();
			
			Label label1 = new Label(badNewsS, skin);
			Label label2 = new Label(imageLoadingUnsuccessfulS, skin);
			// Only the PNG parse failure adds the "maybe not PNG" line; the generic failure view
			// leaves it out.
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
	
	private void aboutBBody(){

		window.clear();
		window.setTitle(aboutS);
		
		Label label1 = new Label(iconsS1, skin);
		window.add(label1).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
		window.row();

		Label label2 = new Label(iconsS2, skin);
		window.add(label2).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
		window.row();
		
		Label label3 = new Label(iconsS3, skin);
		window.add(label3).minHeight(UNIT_SIZE).minWidth(UNIT_SIZE);
	}

	private class Click extends ClickListener{
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);

			FileHandle[] tempFiles;
			java.util.List<String> tempFiles2;
			
			String selected = (String) list.getSelected();
			
			// Any entry other than "/..." is a full path from the listing, so it replaces
			// folderPath instead of being joined to it.
			if(!selected.equals("/...")){
				folderPath = selected;

				// This listing rebuild must match the one in changeDirectoryBBody, including the
				// "/..." entry at index 0.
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
	
	private class ClickFiles extends ClickListener{
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);
			
			String selected = (String) listFiles.getSelected();
			ClickFilesBody();
		}

    }

	public class ButtonBinaryListener extends ClickListener{
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);

	    	TextButton clickedB = (TextButton) event.getListenerActor();
	    	
			window.padTop(UNIT_SIZE*0.7f);
			
			// This listener only handles saveB and passes true. Any other button it is attached to
			// only gets the padding change.
			if(clickedB.equals(saveB)){
				saveBBody(true);
			}
		}
	}
	
	public class ButtonListener extends ClickListener{
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			
			super.clicked(event, x, y);
	    	TextButton clickedB = (TextButton) event.getListenerActor();
		
			// The top padding is applied on every click, before the handler for that button runs.
			window.padTop(UNIT_SIZE*0.7f);
			
			// This check stands apart from the else-if chain below, so the chain is still
			// evaluated afterwards. The buttons are distinct objects, so at most one handler
			// matches.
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
				
				// The color window is made visible first, then this window is closed.
				colorWindow2.setVisible(true);
				exitBBody();
				
			} else if(clickedB.equals(optionsB)){
				optionsBBody();
			} else if(clickedB.equals(gmailB)){
				sendBBody(false);
			} else if(clickedB.equals(shareB)){
				sendBBody(true);
			} else if(clickedB.equals(likeB)){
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
