/*
 * Static holder for shared assets and the music toggle button. The font loads when the class is
 * first used, so Loader.loader must be ready by then; init() must run before the other methods,
 * which all use Music.
 */
package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Loader;

public class App {
	public static BitmapFont bitmapFont = Loader.loader.getBitmapFont("font/my_info.fnt");
	public static TextureRegion tx_mg;//秘钥
	public static TextureRegion tx_sms;//试炼秘钥
	public static TextureRegion White;//消光
	public static ImageButton Music;//音效开关

	public static void init() {
		TextureAtlas atlas = Loader.loader.getTextureAtlas("imgs/screen/game/gameview.pack");

		// A 65 by 65 sub-region starting at (120, 120) inside atlas region "xg".
		White = new TextureRegion(atlas.findRegion("xg"), 120, 120, 65, 65);

		if (MyMusic.getMusic().getIsOpen()) {
			Music = new ImageButton(null, null, null);
			// The checked state mirrors whether music is currently on, so the listener in addMusic
			// reads the toggled state as the new setting.
			Music.setChecked(true);
		} else {
			Music = new ImageButton(null, null, null);
		}

		System.out.println("载入公共资源结束.....");
	}

	//音乐的开启与关闭
	public static void addMusic(Stage stage) {
		// A regular listener runs after the button's own listener, so clicked reads the check
		// state after it has toggled.
		Music.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				MyMusic.getMusic().playSound(15);//音效
				if (Music.isChecked()) { // 开启声音
					MyMusic.getMusic().setPlayMusic(true);
					System.out.println("开启");
				} else {// 关闭声音
					MyMusic.getMusic().setPlayMusic(false);
					System.out.println("关闭");
				}
			}
		});
		// Adds the shared button to the given stage; scene2d takes it out of any parent it had
		// before.
		stage.addActor(Music);
	}

	// 坐标
	public static void setMusicXY(float x, float y) {
		Music.setPosition(x, y);
	}

	// 关闭音频键
	public static void deleteMusic() {
		Music.remove();
	}
}
