/*
 * Stores a colour's red, green, blue and alpha values as floats under four keys in the startColors
 * preferences, so they can be read back later.
 */
package com.mivedex.pixelDraw.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

    public static void saveStartColorPrefs(Color backgroundColor) {
        Preferences startColorPrefs = Gdx.app.getPreferences("startColors");
        startColorPrefs.putFloat("br", backgroundColor.r);
        startColorPrefs.putFloat("bg", backgroundColor.g);
        startColorPrefs.putFloat("bb", backgroundColor.b);
        startColorPrefs.putFloat("ba", backgroundColor.a);
        // Writes the pending values to storage; without this flush the puts may not persist.
        startColorPrefs.flush();
    }

}
