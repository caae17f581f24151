package com.cylaza.gwlm.game.screen.rest;

import com.badlogic.gdx.Screen;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;

/**
 * Old level map (screen 3): builds a RestGroup on the shared stage each time it is shown, and
 * holds the level-target panel opened from it.
 */
public class Rest implements Screen {
	/**
	 * The constructor sets this, so it always holds the most recently built Rest. Other code
	 * reaches the target panel and the map group through it.
	 */
	public static Rest rest;

	/** 关卡目标面板 */
	public GameBeforeGkTarget target;

	/** 关卡地图 */
	public RestGroup restGroup;

	public Rest() {
		rest = this;
	}

	@Override
	public void show() {
		// A new group is built on every show, so nothing from an earlier visit carries over. It is
		// added to the shared MyGame stage and input multiplexer.
		restGroup = new RestGroup();
		restGroup.init(MyGame.myStage, MyGame.myInputMultiplexer);
	}

	/**
	 * 释放地图资源
	 */
	public static void unLoad() {
		Loader.loader.unload("imgs/screen/rest/rest.pack");
		Loader.loader.unload("imgs/screen/rest/single/rest_target.pack");
		Loader.loader.unload("imgs/screen/rest/lock.pack");
		Loader.loader.unload("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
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
