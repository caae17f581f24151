/*
 * Screen that, on each show, adds a new StartView to the stage passed in and starts the START
 * music. The other Screen callbacks are empty.
 */
package com.cylaza.kxmm.game.screen.start;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.kxmm.core.MyVoice;

public class ScrStart implements Screen {

	private Stage stage;

	private StartView sv;

	public ScrStart(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		// A new view is built on every show rather than reused.
		sv = new StartView();
		stage.addActor(sv);
		MyVoice.playMusic(MyVoice.MI.START);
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
