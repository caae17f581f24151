/*
 * Screen that, on each show, adds a new MyMap and a new RestView to the stage passed in and starts
 * the REST music. Its other callbacks do nothing.
 */
package com.cylaza.kxmm.game.screen.rest;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.kxmm.core.MyVoice;

public class ScrRest implements Screen {

	private Stage stage;

	private RestView rv;

	public ScrRest(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		rv = new RestView();
		// The map is added before rv, so it is drawn beneath it.
		stage.addActor(new MyMap());
		stage.addActor(rv);
		MyVoice.playMusic(MyVoice.MI.REST);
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
