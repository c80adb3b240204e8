package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.mivedex.pixelDraw.model.ExtendedColor;
import com.mivedex.pixelDraw.model.Options;
import com.mivedex.pixelDraw.model.SaveBinary;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Fills the shared window with the save, load and options dialogs and writes .png or .pixel files
 * under external storage; the last folder used for each type is kept in lastPathPref.
 */
public class SaveWindow2 {
	
	private Color backgroundColor;
	private Skin skin;
	private SaveBinary saveBinary;
	
	private float UNIT_SIZE;
	private float W_UNIT_SIZE;
	
	private String folderPath;
	private String filename;
	private FileHandle file;
	private Preferences lastPathPref;
	
	private String pinchToZoomS;
	private String notCheckFreeMemoryS;
	private String optionsS;
	private String yesS;
	private String noS;
	private String invalidS;
	private String alreadyS;
	private String loadedS;
	private String savedS;
	private String screenshotSavedS;
	private String lastEndColorsS;
	private String staticGridInsideColorS;
	private String staticGridOutsideColorS;
	
	private SelectBox outsideColorSelectBox;
	private SelectBox insideColorSelectBox;
	
	private TextField textField;
	
	private Window window;
	private Window errorWindow;
	
	private ExtendedColor[] Colors;
	private TextButton exitB;
	
	private boolean justWrite = false;
	
	private Boolean loaded = new Boolean(false);

	/**
	 * Takes the file name from the text field and saves it under folderPath. An existing file
	 * first brings up a Yes/No prompt.
	 */
	private void saveBBody(boolean binary){
		filename = textField.getText();
		if(isNameValid(filename)){
			String savePath = folderPath+"/"+filename;

			file = Gdx.files.external(savePath);
			
			if(!binary){
				// The extension check ignores case, so "a.PNG" is kept as it is. "a.txt" becomes
				// "a.txt.png", and so does a name with no extension.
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
			
			if(!fileExists){
				if(!binary){
					// This does not write the PNG. It hides the window and sets justWrite, so the
					// image file does not exist yet when the folder is stored below.
					fileExistsBody(file);									
					// PNG and binary saves remember separate folders, under "pngPath" and "path".
					lastPathPref.putString("pngPath", folderPath);
					lastPathPref.flush();
				}else{
					try {
						fileBinaryExistsBody(file);
						// Runs only if the binary save returns without an IOException, so a failed
						// save leaves the stored folder unchanged.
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
				// Reads the field file when the button is clicked, not when the listener is
				// created.
				yesB.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);			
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
			// Cleared on every failed attempt, because the Ok button only hides this window and
			// would otherwise leave its old label and button in place.
			errorWindow.clear();		
			// Placed in unit sizes, for example with W_UNIT_SIZE=40 and UNIT_SIZE=50: x 240, width
			// 320, y 200, height 200.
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
	 * Same flow as saveBBody, but the directory and file name come from the caller and no folder
	 * is stored in the preferences.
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
	 * If save throws, the exception propagates before the window is rebuilt, so the dialog keeps
	 * its previous contents.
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
	 * loaded becomes true only after load returns normally.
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
	 * Rebuilds every widget and the Colors array on each call. Every control writes to Options as
	 * soon as it changes.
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
		
		// The select boxes index into this array, so their order has to match Colors.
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
		
		if(Options.isStaticGridOutsideColor()){
			outsideColorSelectBox.setVisible(true);
		}else{
			outsideColorSelectBox.setVisible(false);
		}
		
		// If the stored colour is not one of the eight, nothing matches and the box keeps its
		// default index 0. The bound 8 must equal Colors.length.
		for(int i=0;i<8;i++){
			if(Colors[i].getColor().equals(Options.getGridOutsideColor())){
				outsideColorSelectBox.setSelectedIndex(i);
				break;
			}
		}
		
		// The listener is attached after the initial selection, so setting that selection does not
		// write back into Options.
		outsideColorSelectBox.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// While the static option is off, changes to the selection are not stored in
				// Options.
				if(Options.isStaticGridOutsideColor()){
					ExtendedColor tempColor;
					tempColor = Colors[((SelectBox<ExtendedColor>)actor).getSelectedIndex()];

					Options.setGridOutsideColor(tempColor.getColor());
				}
				System.out.println("Changed select listener");
			}});
		
		
		CheckBox staticGridOutsideColorBox = new CheckBox(staticGridOutsideColorS, skin);
		staticGridOutsideColorBox.setChecked(Options.isStaticGridOutsideColor());
		staticGridOutsideColorBox.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Visibility of the box and the stored flag are switched together, so the box is
				// shown exactly when its choice is applied.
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
		window.setTitle(optionsS);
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
		// The options list scrolls inside the window, so every row stays reachable when the window
		// is shorter than the list.
		window.add(optionsPane).expand().fill();


	}
		
	/**
	 * The path is resolved against external storage. On an IOException the window stays open,
	 * because exitBBody is skipped.
	 */
	public void openAtStartFileLoad(String path){
		FileHandle tempFile = Gdx.files.external(path);
		
		try {
			fileLoadExistsBody(tempFile);
			exitBBody();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Captures the whole screen. The Pixmap is disposed even when the PNG write fails, because
	 * only GdxRuntimeException is caught and handled here.
	 */
	public void saveScreenshot(FileHandle file) {		
        Pixmap pixmap = getScreenshot( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        try {
        	PixmapIO.writePNG(file, pixmap);
        } catch (GdxRuntimeException e) {            
            System.out.println("Error occured during saving png file");
        }
        pixmap.dispose();
	}
	/**
	 * Reads a w×h block of the current framebuffer into a new RGBA8888 Pixmap; the caller owns the
	 * result and must dispose it.
	 */
	public Pixmap getScreenshot (int x, int y, int w, int h, boolean flipY) {
		// Alignment 1 packs the rows with no padding, so row i starts at byte i*w*4, which the
		// flip loop relies on.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
	
		final Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
		// Four bytes per RGBA pixel: for w=100 and h=50 this is 20000 bytes, with 400 bytes per
		// row.
		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		// glReadPixels returns the bottom row first, so without the flip the saved PNG would be
		// upside down.
		if (flipY) {
		final int numBytesPerLine = w * 4;
		// copy the rows bottom-up so the image is flipped vertically
		for (int i = 0; i < h; i++) {
		((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
		pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		}
		((Buffer) pixels).clear();
		pixels.put(lines);
		} else {
		((Buffer) pixels).clear();
		pixels.get(lines);
		}
		return pixmap; 
	}
	


}
