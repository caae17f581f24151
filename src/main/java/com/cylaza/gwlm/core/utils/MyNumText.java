/*
 * Draws text with one shared bitmap font that initFont loads on first use through the Loader
 * singleton, so Loader.initLoader must have run before any draw call. Each draw method sets colour
 * and scale on that shared font and leaves them set for the next caller.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class MyNumText {

	public static BitmapFont font;
	public static FileHandle myfonTextureRegion;

	public static void initFont() {
		if (font == null) {

			if (myfonTextureRegion == null) {
				myfonTextureRegion = Gdx.files.internal("font/wawaziti.png");
			}
			font = Loader.loader.getBitmapFont("font/wawaziti.fnt");
		}

	}

	public static void drawTextforLeft(Batch batch, float parentAlpha, String string, float x, float y, Color color,
			float scale) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scale);
		font.draw(batch, string, x, y);
	}
	
	public static void drawTextforLineMiddle(Batch batch, float parentAlpha, String string, float x, float y,float targetWidth,Color color,
			float scale) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scale);
		// Alignment 1 is Align.center and wrap is true, so the string is centred and broken into
		// lines within targetWidth starting at x.
		font.draw(batch, string, x, y,targetWidth,1,true);
	}
	
	public static void drawTextforLineLeft(Batch batch, float parentAlpha, String string, float x, float y,float targetWidth,Color color,
			float scale) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scale);
		font.draw(batch, string, x, y,targetWidth,1,true);
	}

	public static void drawTextforMiddle(Batch batch, float parentAlpha, String string, float x, float y,float width,Color color,
			float scale) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scale);
		font.draw(batch, string, x, y);
	}

	public static void drawTextforMiddle(Batch batch, float parentAlpha, String string, float x, float y, float width,
			float r, float g, float b, float scale) {
		initFont();
		font.setColor(r, g, b, 1);
		font.getData().setScale(scale);
		font.draw(batch, string, x, y);
	}

	public static void DrawFPS(Batch batch, float delatTime) {
		initFont();
		// Heap sizes in bytes become megabytes with one decimal: multiply by 10, shift right by 20
		// to divide by 1048576, then divide by 10; 52,428,800 bytes gives 524,288,000 >> 20 = 500,
		// so 50.0 MB.
		String s = "F:" + Gdx.graphics.getFramesPerSecond() + "--J:" + ((Gdx.app.getJavaHeap() * 10) >> 20) / 10.0f
				+ " MB--N:" + ((Gdx.app.getNativeHeap() * 10) >> 20) / 10.0f + " MB";
		font.setColor(Color.GREEN);
		font.getData().setScale(1.f);
		// Right-aligns roughly by treating every character as wide as a space, and draws from the
		// top edge of the screen.
		font.draw(batch, s, Def.SCREEN_W - font.getSpaceXadvance() * s.length(), Def.SCREEN_H);

	}

}
