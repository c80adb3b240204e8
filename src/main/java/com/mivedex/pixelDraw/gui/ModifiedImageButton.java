/*
 * Image button built from an up and a down drawable that are passed straight to ImageButton, with
 * nothing added.
 */
package com.mivedex.pixelDraw.gui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ModifiedImageButton extends ImageButton {

	public ModifiedImageButton(Drawable imageUp, Drawable imageDown) {
		super(imageUp, imageDown);
	}
	
}
