/*
 * A screen that, on show, puts the menu and a loading view on the stage and starts loading every
 * texture atlas and the menu particles. Each render reads the loader's progress into the loading
 * view; once it reaches 1 it marks the game loaded, removes the loading view and opens the privacy
 * view if the install flag and Properties.privilege are both false.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.load.LoadingView;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.FirstImg;

public class StartScreenNew implements Screen {

	MenuNew mn = new MenuNew();
	LoadingView lv = new LoadingView();
	FirstImg first = new FirstImg();


	/**
	 * Read once when the screen is constructed; false when the key is missing.
	 */
	boolean isFirst = MyPreferences.getBoolean("isFirstInstall", false);
	private Stage stage;

	public StartScreenNew(Stage stage) {
		this.stage = stage;
	}

	public void openPriviTK() {
		first.init(stage, MyGame.myInputMultiplexer);
	}

	public void jumpToWhere() {
		// The privacy view opens only when isFirstInstall is false and privilege is not set.
		if (!isFirst && !Properties.privilege) {
			openPriviTK();
		}
	}

	@Override
	public void show() {

		stage.addActor(mn);
		stage.addActor(lv);
		HolySource.init();
		Loader.loader.loadAllTextureAtlas();
		Loader.loader.loadMenuParticle();
		
		MyMusic.getMusic().PlayMusicForID(0);

	}

	@Override
	public void render(float delta) {
		float progress = Loader.loader.getLoadProgress();
		lv.setProgressValue(progress);
		// Once loading completes this branch runs on every frame, so the hasParent check stops the
		// privacy view from being added again once it is on the stage.
		if (progress == 1) {
			MyGame.mg.setLoaded();
			lv.remove();

			if (first != null && !first.hasParent()) {
				jumpToWhere();
			}
		}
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
