/*
 * Shows a loading actor, then builds the game scene on the first frame that loading reports
 * progress of 200 or more. `show` resets the shared static stage, screen reference and input
 * multiplexer, `render` polls the loader, and `open` creates the map, icons, effects, game view
 * and score recorder before routing input to them.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.game.pe.MyEff;
import com.cylaza.gwlm.game.screen.game.pe.ScoreRecorder;
import com.cylaza.gwlm.game.screen.game.pe.Zhuan;
import com.cylaza.gwlm.game.screen.load.LoadHelp;

public class GameScreen implements Screen {

	/**
	 * Shared with other classes and reassigned on every `show`.
	 */
	public static Stage stage;
	public static GameScreen gs;
	public static InputMultiplexer mulitiplexerGame;
	
	public boolean isDisplay;
	public LoadHelp help;
	
	/** 地图 */
	public MyMap myMap;

	public IconM iconM;

	/** 转转 */
	public Zhuan zhuan;

	/** 特效 */
	public MyEff myEff;

	public ScoreRecorder scoreRecorder;

	public MyGameViewNew mgvn;

	@Override
	public void show() {
		MyMusic.getMusic().disposeMusic();
		
		gs = this;						
		stage = MyGame.myStage;
		mulitiplexerGame = new InputMultiplexer();
		// Lets `open` run just once per `show`.
		isDisplay =false;
		
		help = new LoadHelp();
		stage.addActor(help);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The clear colour is set after `glClear`, so it takes effect on the next frame's clear.
		Gdx.gl.glClearColor(0, 0, 0, 0);

		// build the game once loading has finished
		if(help.progress_num>=200 && !isDisplay){
			// `isDisplay` is set right after `open`, so later frames skip the rebuild.
			open();
			isDisplay = true;
		}
	}
	
	private void open(){
		Def.temp_switch = true;
		myMap =new MyMap();
		iconM =new IconM();
		zhuan =new Zhuan();
		myEff =new MyEff();
		scoreRecorder =new ScoreRecorder();

		// These processors join the multiplexer before the stage at the end, so they are offered
		// input first and the stage only receives events they do not consume.
		myMap.init(stage, mulitiplexerGame);
		iconM.init(stage, mulitiplexerGame);
		zhuan.init(stage);
		myEff.init(stage, mulitiplexerGame);

		mgvn = new MyGameViewNew();
		// Added after map, icons and effects, so the view is drawn above their actors.
		stage.addActor(mgvn);
		scoreRecorder.init(stage, mulitiplexerGame);

		mulitiplexerGame.addProcessor(stage);
		Gdx.input.setInputProcessor(mulitiplexerGame);
		MyMusic.getMusic().PlayMusicForID(2);
	}
	
	@Override
	public void resize(int width, int height) {
		// The `true` argument recentres the camera on the new viewport.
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
	}

}
