package com.mivedex.pixelDraw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;
import com.mivedex.pixelDraw.model.Options;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SaveWindow2 {

	private float UNIT_SIZE;
	private float W_UNIT_SIZE;
	private Skin skin;
	private IActivityRequestHandler myRequestHandler;
	
	private Window window;
	private TextButton exitB;
	
	private List list;
	private ScrollPane scrollPane;
	
	private Preferences lastPathPref;
	
	private Comparator<String> comparator;
	private TextField textField;
	private Label scrollLabel;
	private TextButton saveImageB;
	private TextButton saveImageFinalB;
	private String folderPath;

	private String saveS;
	private String shareS;
	private String selectSizeS;
	private String okS;
	private String flipS;
	private String gmailS;
	private String askForInfoS;
	private String askForGmailS;
	private String askForGmailAndInternetS;
	private String askForInternetS;
	private String askForFacebookS;
	private String askForFacebookAndInternetS;
	private String screenshotTitleS;
	private String saveWholeS;
	private String enterS;
	private String noMemoryS;
	private String notEnoughMemoryS;
	private String notEnoughMemoryS2;
	private String notEnoughMemoryS3;

	private void saveImageBeforeBBody(){		
		// The slider works in powers of two. Its minimum is log2 of the canvas width, rounded, so
		// a width of 32 starts at 5, and the top value of 9 means 512 pixels.
		Long sliderMinValue = Math.round(Math.log(AppData.getSquaresInWidth()) / Math.log(2));
		Long sliderMaxValue = 9L;
		
		// A step of 1 keeps the value a whole exponent, which the power-of-two sums below rely on.
		final Slider slider = new Slider(sliderMinValue, sliderMaxValue, 1, false, skin);
		final Label sizeL = new Label("", skin);
		final CheckBox checkBox = new CheckBox(flipS, skin); 
		saveImageB = new TextButton(saveS, skin);
		saveImageB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The factor is 2^value / 2^min as whole numbers. For example, width 32 gives min
				// 5, and slider value 7 gives 128 / 32 = 4 times the canvas width.
				newSaveImageBBody(Math.round((int)Math.pow(2, slider.getValue()) / (int)Math.pow(2, slider.getMinValue())), checkBox.isChecked());
			}
		});
		TextButton sendImageB = new TextButton(gmailS, skin);
		sendImageB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// A ClickListener still gets clicks on a disabled button, so the handler tests
				// isDisabled itself.
				if(!((TextButton)event.getListenerActor()).isDisabled()){
					sendImageBBody(false, Math.round((int)Math.pow(2, slider.getValue()) / (int)Math.pow(2, slider.getMinValue())), checkBox.isChecked());
				}
			}
		});
		
		TextButton askForInfoGmailB = new TextButton(askForInfoS, skin);
		askForInfoGmailB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The popup is built on every click and added to the window's stage rather than
				// the window, so it is drawn above the dialog.
				final Table infoWindow = new Table(skin);
				infoWindow.setBackground(skin.getDrawable("default-scroll"));
				infoWindow.padTop(UNIT_SIZE * 0.25f);
				infoWindow.padBottom(UNIT_SIZE * 0.25f);
				System.out.println("Padding top:" + infoWindow.getPadTop());
				infoWindow.setSize(W_UNIT_SIZE * 12, UNIT_SIZE * 3);
				infoWindow.setPosition(W_UNIT_SIZE * 4, UNIT_SIZE * 3.5f);
				infoWindow.align(3); // center | top
				
				Label infoTextLabel = new Label("", skin);
				// When both reasons apply, the longer text gets a wider box, 19.5 units, centered
				// on the screen width.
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
				infoWindow.align(3); // center | top
				
				Label infoTextLabel = new Label("", skin);
				// Facebook counts as present if either package is installed.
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
		
		// Everything in the shared window is replaced by this dialog's layout.
		window.clear();
		window.setTitle(saveWholeS);
		window.align(3); // center | top
		Label comL = new Label(selectSizeS, skin);
		window.add().minHeight(UNIT_SIZE / 2.0f);
		window.row();
		window.add(comL).minHeight(UNIT_SIZE);
		window.row();
		slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Both sides use the same slider value. For example, 7 shows "128 x 128".
				String sizeXS = Long.toString(Math.round(Math.pow(2, slider.getValue())));
				String sizeYS = Long.toString(Math.round(Math.pow(2, slider.getValue())));
				sizeL.setText(sizeXS + " x " + sizeYS);
			}
		});
		window.add(slider).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		window.row();
		// The ChangeListener fires only when the value changes, so the label is filled once here
		// for the starting value.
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
		
		// The send button is disabled when Gmail is missing or there is no network. The info
		// button then sits in the same row beside it.
		if (!myRequestHandler.isAppInstalledByName("gmail") || !myRequestHandler.isNetAvailable())
		{
			sendImageB.setDisabled(true);
			window.add(askForInfoGmailB).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE);
		}
		window.row();
		window.add().minHeight(UNIT_SIZE / 2.0f);
		window.row();
		window.add(shareImageB).minWidth(W_UNIT_SIZE * 14).minHeight(UNIT_SIZE);
		if((!myRequestHandler.isAppInstalled("com.facebook.android") && !myRequestHandler.isAppInstalled("com.facebook.katana")) || !myRequestHandler.isNetAvailable())
		{
			shareImageB.setDisabled(true);
			window.add(askForInfoFacebookB).minWidth(UNIT_SIZE).minHeight(UNIT_SIZE);
		}
	}
		
	private void saveImageBBody(final int multipler, final boolean flipAxis)
	{
		System.out.println("mul: " + multipler);
		
		// Four bytes per pixel over both scaled sides, divided by 1,000,000 to give decimal
		// megabytes. For example, 32x32 at factor 4 is 128*128*4 = 65536 bytes, or about 0.066 MB.
		// The casts to double come first so the product is not worked out in int.
		double requiredSpaceMB = (double) AppData.getSquaresInWidth() * multipler * ((double) AppData.getSquaresInHeight() * multipler) * 4.0 / 1000000.0;
		
		System.out.println("req: " + requiredSpaceMB);

		// binary is fixed to false, so only the PNG title, the "pngPath" preference and the PNG
		// save button are ever used.
		boolean binary = false;
		
		// The window is cleared again in each error branch below, after the title has been set.
		window.clear();
		
		if(!binary)
			window.setTitle(screenshotTitleS);
		else
			window.setTitle(saveS);
		
		if (Gdx.files.isExternalStorageAvailable())
		{
			double minSpace = requiredSpaceMB;
			double freeMemory = myRequestHandler.freeMemory();
			// freeMemory is printed as MB below, so it is compared against the required MB
			// directly. The Options flag skips this check entirely.
			if(!Options.isNotCheckFreeMemory() && freeMemory < minSpace)
			{
				window.clear();
				window.align(3); // center | top
				window.add(new Label(notEnoughMemoryS, skin)).minHeight(UNIT_SIZE);
				window.row();
				String howMuchS = notEnoughMemoryS2 + String.format(Locale.US, "%.1f", freeMemory) + "MB" + notEnoughMemoryS3
					+ String.format(Locale.US, "%.1f", minSpace) + "MB";
				window.add(new Label(howMuchS, skin)).minHeight(UNIT_SIZE);
				window.row();
				window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
				
				return;
			}
		} 
		else 
		{
			window.clear();
			window.align(3); // center | top
			window.add(new Label(noMemoryS, skin)).minHeight(UNIT_SIZE);
			window.row();
			window.add(exitB).minWidth(UNIT_SIZE * 2).minHeight(UNIT_SIZE);
			
			return;
		}
	
		window.align(10); // top | left
		
		String tempPath;
		
		if(binary)
			tempPath = lastPathPref.getString("path", "-1");
		else
			tempPath = lastPathPref.getString("pngPath", "-1");
		
		// "-1" marks that no path is saved. A saved path that is no longer a directory also falls
		// back to the root of external storage.
		if(tempPath.equals("-1") || !Gdx.files.external(tempPath).isDirectory())
			folderPath = Gdx.files.external("").path();
		else
			folderPath = tempPath;
		System.out.println(lastPathPref.getString("path"));
		System.out.println(lastPathPref.getString("pngPath"));
		
		// folderPath is relative to external storage, so the listing and the stored preferences
		// use the same form.
		FileHandle[] tempFiles = Gdx.files.external(folderPath).list();
		
		java.util.List<String> tempFiles2 = new ArrayList<String>();
		for (int i = 0; i < tempFiles.length; i++)
			if (tempFiles[i].isDirectory())
				tempFiles2.add(tempFiles[i].path());

		// Only directories are listed, and they are ordered by the comparator before the "/..."
		// entry is added.
		Collections.sort(tempFiles2, comparator);
		
		// This is inserted after sorting so it always stays first, whatever the comparator does.
		tempFiles2.add(0, "/...");

		String files[] = tempFiles2.toArray(new String[tempFiles2.size()]);

		Table table11 = new Table();
		scrollLabel = new Label("/", skin);
		table11.add(scrollLabel).minWidth(W_UNIT_SIZE * 10).minHeight(UNIT_SIZE);
		window.add(table11).align(8); // left
		window.row();

		Table table2 = new Table();
		textField = new TextField("", skin);
		textField.setMessageText(enterS);

		table2.add(textField).minWidth(W_UNIT_SIZE * 10);
		table2.add().minWidth(W_UNIT_SIZE * 2);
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
		// Because binary is false, this button is always newly created above before it is added.
		table2.add(saveImageFinalB).minWidth(W_UNIT_SIZE * 6).minHeight(UNIT_SIZE);

		window.add(table2).align(8); // left
		window.row();

		Table table3 = new Table();
		list = new List<String>(skin);
		list.setItems(files);
		list.addListener(new Click());
		scrollPane = new ScrollPane(list);

		table3.add(scrollPane).minWidth(W_UNIT_SIZE * 10).maxHeight(UNIT_SIZE * 8);
		window.add(table3).align(8); // left
	}

}
