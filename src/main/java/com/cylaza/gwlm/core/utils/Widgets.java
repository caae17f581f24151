/*
 * Supplies scene2d Images for dialogs: one cached close button, empty masks of a given size and a
 * full-screen translucent mask.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Widgets {
	private static Image imgMask;
	private static Image btnClose;

	public static Image getBtnClose() {
		// Every caller gets the same close button Image, and clearing its listeners drops handlers
		// added by earlier users, so callers must add theirs after this call.
		btnClose = (btnClose == null ? new Image(Tools.getTexture("imgs/others/settings/btn_close.png")) : btnClose);
		btnClose.clearListeners();
		return btnClose;
	}

	public static Texture getTexture(String path) {
		return Loader.loader.getTexture(path);
	}

	public static Image getBlankMask(float width, float height) {
		Image mask = new Image();
		mask.setSize(width, height);
		return mask;
	}

	public static Image getBlankMask() {
		return getBlankMask(Def.SCREEN_W, Def.SCREEN_H);
	}

	public static Image getImgMask() {
		// A new Image is made on every call; only the most recent one is kept in the field.
		imgMask = new Image(getTexture("imgs/translucent.png"));
		imgMask.setSize(Def.SCREEN_W, Def.SCREEN_H);
		return imgMask;
	}
}
