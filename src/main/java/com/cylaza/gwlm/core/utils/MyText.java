/*
 * Lazily loads up to three bitmap fonts through the shared Loader and draws strings with them on a
 * caller-supplied Batch. Each draw method first calls its matching init method and then sets color
 * and scale on the shared font before drawing. Because those settings stay on the font, each call
 * must set its own color and scale rather than rely on an earlier call.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class MyText {
	/**
	 * Shared by every draw method that uses it; it stays null until initFont runs and is then
	 * reused.
	 */
	public static BitmapFont font;
	public static BitmapFont font4;
	public static BitmapFont font5;

	public static void initFont() {
		if (font == null) {
			font = Loader.loader.getBitmapFont("font/bf.fnt");
		}
	}

	public static void initFont4() {
		if (font4 == null) {
			font4 = Loader.loader.getBitmapFont("font/jiazaitiao.fnt");
		}
	}

	public static void initFont5() {
		if (font5 == null) {
			font5 = Loader.loader.getBitmapFont("font/choujiangjihui.fnt");
		}
	}

	public static void drawTextforLeft(Batch batch, float shadowOffset, String str, float x, float y, Color color,
			float scal) {
		initFont();
		font.setColor(color);
		// Scale is set on the font's shared data, so it also applies to any later drawing with
		// this font until changed.
		font.getData().setScale(scal);
		font.draw(batch, str, x, y);
	}

	public static void drawTextforLeft2(Batch batch, float shadowOffset, String str, float x, float y, Color color,
			float scal) {
		initFont4();
		font4.setColor(color);
		font4.getData().setScale(scal);
		font4.draw(batch, str, x, y);
	}

	public static void drawTextforLineMiddle(Batch batch, float shadowOffset, String str, float x, float y, float aw,
			Color color, float scal) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scal);
		// Align value 1 centers each line within width aw starting at x; wrap is on, so long text
		// breaks into several lines.
		font.draw(batch, str, x, y, aw, 1, true);
	}

	public static void drawTextforLineLeft(Batch batch, float shadowOffset, String str, float x, float y, float aw,
			Color color, float scal) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scal);
		// Align value 8 is left alignment, and text wraps at width aw.
		font.draw(batch, str, x, y, aw, 8, true);
	}

	public static void drawTextforMiddle(Batch batch, float shadowOffset, String str, float x, float y, float width,
			Color color, float scal) {
		initFont();
		font.setColor(color);
		font.getData().setScale(scal);
		// Centered within width but not wrapped, so text wider than width spills past both edges.
		font.draw(batch, str, x, y, width, 1, false);

	}

	public static void drawTextforMiddle3(Batch batch, float shadowOffset, String str, float x, float y, float width,
			Color color, float scal) {
		initFont4();
		font4.setColor(color);
		font4.getData().setScale(scal);
		font4.draw(batch, str, x, y, width, 1, false);
	}

	public static void drawTextfotMiddle4(Batch batch, float shadowOffset, String str, float x, float y, float width,
			Color color, float scal) {
		initFont5();
		font5.setColor(color);
		font5.getData().setScale(scal);
		font5.draw(batch, str, x, y, width, 1, false);
	}

	public static void drawTextforMiddle(Batch batch, float shadowOffset, String str, float x, float y, float width,
			float r, float g, float b, float scal) {
		initFont();
		font.setColor(r, g, b, 1);
		font.getData().setScale(scal);
		font.draw(batch, str, x, y, width, 1, false);
	}

	public static void DrawFPS(Batch batch, float shadowOffset) {
		initFont();
		// Heap sizes go from bytes to megabytes with one decimal: 52428800 bytes times 10 is
		// 524288000, shifted right by 20 gives 500, and dividing by 10.0 gives 50.0.
		String str = "F:"+Gdx.graphics.getFramesPerSecond()+"--J:"+(Gdx.app.getJavaHeap() * 10L >> 20) / 10.0f+" MB--N:"+(Gdx.app.getNativeHeap() * 10L >> 20) / 10.0f+" MB";
		font.setColor(Color.GREEN);
		font.getData().setScale(1);
		// Places the text near the top-right corner by treating every character as wide as a
		// space.
		font.draw(batch, str, Def.SCREEN_W-font.getSpaceXadvance()*str.length(), Def.SCREEN_H);
	}

}
