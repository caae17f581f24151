/*
 * Screen that shows LoadingView while Loader loads every texture atlas, feeding the loader's
 * progress fraction into the view on each render. Once progress reads exactly 1, it schedules,
 * after a 0.3 s delay on the view, the switch to screen 11, marks loading done and sets
 * StartNew.loadOrRest.
 */
package com.cylaza.gwlm.game.screen.load;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.start.StartNew;

/**
 * 加载游戏资源时显示【进度条界面】
 */
public class ScrLoading implements Screen {

	/**
	 * Stage supplied by the caller; this screen only adds the view to it.
	 */
	private Stage stage;
	/**
	 * 加载视图，所有加载相关的UI，都包含在这个视图里，
	 * 这是一个 Group，加载界面的效果都写在 LoadingView 这个类里，
	 * 就像普通视图类一样，提供了普通视图所需要的方法，只不过这里多了 setProgressValue(float) 方法。
	 */
	private LoadingView lv;

	public ScrLoading(Stage stage) {
		this.stage = stage;
	}
	// 当这个界面被显示时调用
	@Override
	public void show() {
		// 先创建加载界面
		lv = new LoadingView();
		// 并且添加到舞台上
		stage.addActor(lv);
		// 加载 TextureAtlas
		Loader.loader.loadAllTextureAtlas();
	}
	/**
	 * 这个界面在不断的循环过程中所更新的代码都需要写在这里，
	 * 所以【更新进度条的进度】的代码也写在这个方法里
	 */
	@Override
	public void render(float delta) {
		// 获取进度值
		float progressValue = Loader.loader.getLoadProgress();
		// 设置到加载界面中
		lv.setProgressValue(progressValue);
		
		// 当进度值为 1 时，加载工作就完成了
		if (progressValue == 1) {
			 Runnable action = new Runnable() {
				public void run() {
					// 就切换到游戏 启动界面
					MyGame.mg.switchScreen(11);
					// 然后设置已经加载完资源了
					MyGame.mg.setLoaded();
					StartNew.loadOrRest=true;
				}
			};
			// The delay runs as an action on lv, so it fires only while the stage acts on that
			// view.
			lv.addAction(Actions.delay(0.3f, Actions.run(action)));
		}
	}

	@Override
	public void resize(int width, int height) {
	}
	// 这个界面被隐藏时调用
	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

}
