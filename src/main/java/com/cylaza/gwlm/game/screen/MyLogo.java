/*
 * Splash screen that shows one logo image and polls the shared asset manager each frame, printing
 * load progress until loading is complete and then asking the game to switch to screen 1.
 */
package com.cylaza.gwlm.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.MyScreen;
import com.cylaza.gwlm.core.utils.Loader;

public class MyLogo extends MyScreen {


	private Image imgLogo;

	private final float fade_in_duration = 0.50f;
	private final float delay_duration = 1.00f;

	/**
	 * The back key is ignored so loading cannot be interrupted from here.
	 */
	@Override
	public void onClickKeyBack() {
	}

	@Override
	public void showMainView() {
		imgLogo = new Image(new Texture(Gdx.files.internal("imgs/screen/logo/fm.jpg")));
		getStage().addActor(imgLogo);

	}

	@Override
	public void render(float dt) {
		super.render(dt);

		// 资源加载完毕后切换界面
		if (!Loader.loader.asset_manager.update()) {
			System.out.println("Loader.loader.aManager.getProgress(): " + Loader.loader.asset_manager.getProgress());
		}
		// update() is called a second time rather than reusing the first result, so each frame
		// advances loading by up to two steps; only this second result decides the switch.
		if (Loader.loader.asset_manager.update()) {
			MyGame.mg.switchScreen(1);
		}

	}

}
