/*
 * A screen that, on show, stops the current music, adds a new StartNew group to the stage, opens
 * the privacy view while Properties.privilege is false, runs guidance and gift setup, plays track
 * 0 and asks the dialog to check payments. Its other lifecycle methods are empty, so drawing is
 * left to the stage's owner.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.FirstImg;

/**
 * 
 *	游戏开始界面主函数
 *
 */
public class StartScreen implements Screen {

	public Stage stage;
	StartNew sn;// 游戏开始界面新
	FirstImg first;//隐私说明界面

	public StartScreen(Stage stage) {
		// Built once here, so every show reuses the same privacy view.
		first = new FirstImg();
		this.stage = stage;
	}

	public void openPriviTK() {
		first.init(stage, MyGame.myInputMultiplexer);
	}

	public void jumpToWhere() {
		if (!Properties.privilege) {
			openPriviTK();
		}
	}

	@Override
	public void show() {
		// The old music is disposed before track 0 starts again.
		MyMusic.getMusic().disposeMusic();
		sn = new StartNew();
		stage.addActor(sn);
		jumpToWhere();
		Guidance.test();
		HolySource.init();// 礼包信息
		MyMusic.getMusic().PlayMusicForID(0);//声音内容
		MyGame.dialog.checkPay();
	}

	@Override
	public void render(float delta) {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {

	}

}
