/*
 * Map screen: each show releases the current music, adds a new RestView to the stage passed in and
 * starts music ID 1. The other Screen callbacks do nothing.
 */
package com.cylaza.gwlm.game.screen.rest.newrest;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.core.MyMusic;

/**
 * 
 *	新关卡地图界面主函数
 *
 */
public class RestScreenNew implements Screen {

	public Stage stage;
	RestView rv;// 关卡地图

	public RestScreenNew(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		// Existing music is released before PlayMusicForID(1) starts the map track.
		MyMusic.getMusic().disposeMusic();
		// A new RestView is built on every show rather than reused.
		rv = new RestView();
		stage.addActor(rv);
		MyMusic.getMusic().PlayMusicForID(1);//声音内容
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
