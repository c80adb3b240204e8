/*
 * Keeps user settings in static fields backed by the libGDX Preferences store named "Options".
 * Every getter calls loadOptions on first use through optionsLoaded, so the first read of any one
 * setting pulls in all stored values. Each setter changes one field, then saveOptions writes every
 * field and flushes. Because a save writes all fields, loadOptions needs to have run before a
 * setter if the other stored values are to survive. Grid colors are stored as packed RGBA8888
 * ints.
 */
package com.mivedex.pixelDraw.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class Options {

	private static Preferences prefs;

	private static boolean optionsLoaded = false;
	
	private static boolean rememberLastEndColors = false;
	private static boolean staticGridOutsideColor = false;
	/**
	 * The libGDX BLUE constant is held here as the default, and getGridOutsideColor returns this
	 * field itself until a stored color or a setter replaces it.
	 */
	private static Color gridOutsideColor = Color.BLUE;
	private static boolean staticGridInsideColor = false;
	private static Color gridInsideColor = Color.BLUE;
	private static boolean pinchToZoom = false;
	private static boolean notCheckFreeMemory = false;
	
	/**
	 * A color is read only when one is stored, so the default is kept otherwise. Opaque white
	 * packs to 0xFFFFFFFF, which reads as -1.
	 */
	public static void loadOptions(){
		prefs = Gdx.app.getPreferences("Options");
		rememberLastEndColors = prefs.getBoolean("rememberLastEndColors", false);
		staticGridOutsideColor = prefs.getBoolean("staticGridOutsideColor", false);
		int tempColor = prefs.getInteger("gridOutsideColor", -1);
		if(prefs.contains("gridOutsideColor")){
			gridOutsideColor = new Color();
			Color.rgba8888ToColor(gridOutsideColor, tempColor);
		}
		staticGridInsideColor = prefs.getBoolean("staticGridInsideColor", false);
		tempColor = prefs.getInteger("gridInsideColor", -1);
		if(prefs.contains("gridInsideColor")){
			gridInsideColor = new Color();
			Color.rgba8888ToColor(gridInsideColor, tempColor);
		}
		// Unlike the field's initial false, a missing key yields true here, so pinch to zoom reads
		// as on once options are loaded.
		pinchToZoom = prefs.getBoolean("pinchToZoom", true);
		notCheckFreeMemory = prefs.getBoolean("notCheckFreeMemory", false);
		optionsLoaded = true;
	}
	
	/**
	 * Gets the store on its own when a setter runs before any load, so saving never hits a null
	 * prefs.
	 */
	private static void saveOptions(){
		if(prefs == null){
			prefs = Gdx.app.getPreferences("Options");
		}
		prefs.putBoolean("rememberLastEndColors", rememberLastEndColors);
		prefs.putBoolean("staticGridOutsideColor", staticGridOutsideColor);
		// Colors are packed one byte per component in RGBA order, e.g. opaque blue (0, 0, 1, 1)
		// becomes 0x0000FFFF.
		prefs.putInteger("gridOutsideColor", Color.rgba8888(gridOutsideColor));
		prefs.putBoolean("staticGridInsideColor", staticGridInsideColor);
		prefs.putInteger("gridInsideColor", Color.rgba8888(gridInsideColor));
		prefs.putBoolean("pinchToZoom", pinchToZoom);
		prefs.putBoolean("notCheckFreeMemory", notCheckFreeMemory);
		prefs.flush();
	}
	
	public static boolean isRememberLastEndColors() {
		if(!optionsLoaded){
			loadOptions();
		}
		return rememberLastEndColors;
	}

	public static void setRememberLastEndColors(boolean rememberLastStartColors) {
		Options.rememberLastEndColors = rememberLastStartColors;
		saveOptions();
	}

	public static boolean isStaticGridOutsideColor() {
		if(!optionsLoaded){
			loadOptions();
		}
		return staticGridOutsideColor;
	}

	public static void setStaticGridOutsideColor(boolean staticGridColor) {
		Options.staticGridOutsideColor = staticGridColor;
		saveOptions();
	}

	public static Color getGridOutsideColor() {
		if(!optionsLoaded){
			loadOptions();
		}
		return gridOutsideColor;
	}

	/**
	 * Keeps the passed Color object itself and saves it straight away.
	 */
	public static void setGridOutsideColor(Color gridColor) {
		Options.gridOutsideColor = gridColor;
		saveOptions();
	}

	public static boolean isStaticGridInsideColor() {
		if(!optionsLoaded){
			loadOptions();
		}
		return staticGridInsideColor;
	}

	public static void setStaticGridInsideColor(boolean staticGridInsideColor) {
		Options.staticGridInsideColor = staticGridInsideColor;
		saveOptions();
	}

	public static Color getGridInsideColor() {
		if(!optionsLoaded){
			loadOptions();
		}
		return gridInsideColor;
	}

	public static void setGridInsideColor(Color gridInsideColor) {
		Options.gridInsideColor = gridInsideColor;
		saveOptions();
	}

	public static boolean isPinchToZoom() {
		if(!optionsLoaded){
			loadOptions();
		}
		return pinchToZoom;
	}

	public static void setPinchToZoom(boolean pinchToZoom) {
		Options.pinchToZoom = pinchToZoom;
		saveOptions();
	}

	public static boolean isNotCheckFreeMemory() {
		if(!optionsLoaded){
			loadOptions();
		}
		return notCheckFreeMemory;
	}

	public static void setNotCheckFreeMemory(boolean notCheckFreeMemory) {
		Options.notCheckFreeMemory = notCheckFreeMemory;
		saveOptions();
	}

	
}
