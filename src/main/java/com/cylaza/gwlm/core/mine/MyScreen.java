/*
 * Base screen that owns one scene2d Stage, sized by a StretchViewport from the configured screen
 * width and height. show() disposes any earlier stage, builds a new one, lets the subclass fill it
 * through showMainView(), and then routes input through a multiplexer. Processors a subclass adds
 * with setInputProcessor during showMainView() sit ahead of the stage, because the stage is
 * appended only afterwards. The Back key goes first to stage actors that are input processors, and
 * otherwise falls through to onClickKeyBack().
 */
package com.cylaza.gwlm.core.mine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cylaza.kxmm.core.config.GlobalConfig;

public abstract class MyScreen implements Screen {
	private Stage stage;
	private InputMultiplexer inputMultiplexer;

	public Stage getStage() {
		return stage;
	}

	@Override
	public void show() {
		if (stage != null)
			stage.dispose();
		stage = createStage();
        inputMultiplexer = new InputMultiplexer();
        showMainView();
        inputMultiplexer.addProcessor(stage);
		// 设置事件输入监听器。
        Gdx.input.setInputProcessor(inputMultiplexer);
	}

	/**
	 * 创建舞台和绑定返回键
	 *
	 * @return stage
	 */
	private Stage createStage() {
		return new Stage(new StretchViewport(GlobalConfig.getScWidth(), GlobalConfig.getScHeight())) {
			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Keys.BACK) {
					Array<Actor> children = getActors();
					// Walks from the last-added actor down, so the popup drawn on top gets the
					// Back key first; the first one that returns true ends the search.
					for (int i = children.size - 1; i >= 0; i--) {
						Actor child = children.get(i);
						if (child instanceof InputProcessor && ((InputProcessor) child).keyUp(keyCode))
							return true;
					}
					onClickKeyBack();
					// Back is always consumed here, so super.keyUp never sees it.
					return true;
				}
				return super.keyUp(keyCode);
			}
		};
	}

	/**
	 * 实现返回键逻辑
	 */
	public abstract void onClickKeyBack();

	public abstract void showMainView();

	/**
	 * Only usable after show() has created the multiplexer; before that, inputMultiplexer is still
	 * null.
	 */
	public void setInputProcessor(InputProcessor processor) {
		inputMultiplexer.addProcessor(processor);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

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
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
	}
}
