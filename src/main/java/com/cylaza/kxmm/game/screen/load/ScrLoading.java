/*
 * Screen that adds a LoadingView, then on each frame asks the shared loader for progress, passes
 * it to the view, and switches to screen 0 only when progress equals exactly 1.0.
 */
package com.cylaza.kxmm.game.screen.load;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.kxmm.KxGame;
import com.cylaza.kxmm.core.util.loader.MyLoader;

public class ScrLoading implements Screen {

	private Stage stage;

	private LoadingView lv;

	public ScrLoading(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		lv = new LoadingView();
		stage.addActor(lv);
	}

	@Override
	public void render(float delta) {
		MyLoader.getInstance().initAssetManager();
		float loadProgress = MyLoader.getInstance().getLoadProgress();
		lv.setProgressValue(loadProgress);
		if (loadProgress == 1.0f) {
			KxGame.switchScreen(0);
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
