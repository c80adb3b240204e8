/*
 * Lazily creates one shared set of three UI skins and hands them out by name. The constructor
 * picks the normal or HD files for two skins depending on screen height, and always loads the HD
 * full-white skin. Because it reads Gdx.graphics and Gdx.files, getInstance has to be first called
 * after the libGDX application is running.
 */
package com.mivedex.pixelDraw.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public final class Skins {

	private static Skins instance = null;

	private Skin skin;
	private Skin skinWhiteB;
	private Skin fullWhiteSkin;
	
	private Skins() {
		// Screens shorter than 720 pixels get the smaller skin files; 720 and above get the HD
		// ones.
		if(Gdx.graphics.getHeight() < 720){
			skin = new Skin(Gdx.files.internal("data/uiskin_mod1.json"));
			skinWhiteB = new Skin(Gdx.files.internal("data/uiskin_whiteB.json"));
		}else{
			skin = new Skin(Gdx.files.internal("data/uiskin_mod1HD.json"));
			skinWhiteB = new Skin(Gdx.files.internal("data/uiskin_whiteBHD.json"));
		}
		fullWhiteSkin = new Skin(Gdx.files.internal("data/uiskin_fullWhiteHD.json")); // full white skin
	}
	
	public static Skins getInstance(){
		if(instance == null){
			instance = new Skins();
		}
		return instance;
	}
	
	public Skin getSkin(String skinName) {
		Skin skin;
		if(skinName.equals("skin")){
			skin = this.skin;
		}else if(skinName.equals("skinWhiteB")){
			skin = this.skinWhiteB;
		}else if(skinName.equals("fullWhiteSkin")){
			skin = this.fullWhiteSkin;
		}else{
			// An unknown name is logged and falls back to the main skin instead of returning null.
			System.err.println("getSkin() error! Invalid skin name");
			skin = this.skin;
		}
		return skin;
	}
}
