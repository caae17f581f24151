/*
 * Runs the month-match game screen. show publishes this instance, the shared stage and a new
 * InputMultiplexer through static fields. open then adds a background and builds the map, icons,
 * wheel, effects, game view and score recorder, each initialized on that stage. addTop builds a
 * header group holding score, step and target counters and a pause button, and the update methods
 * redraw each counter as digit images tagged with a key inside that group. The stage goes into the
 * multiplexer last, and asset packs are loaded and released in matching lists.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.LogUtils;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIconM;
import com.cylaza.gwlm.game.screen.mmgame.pe.MyEff;
import com.cylaza.gwlm.game.screen.mmgame.pe.ScoreRecorder;
import com.cylaza.gwlm.game.screen.mmgame.pe.Zhuan;

public class MMGameScreen implements Screen {
	/**
	 * These three fields are static so other classes can reach the multiplexer, this screen and
	 * the stage. All three are set only in show.
	 */
	public static InputMultiplexer mulitiplexerGame;
	public static MMGameScreen gs;
	public static Stage stage;

	/**游戏地图*/
	public MMMap myMap;

	/**小图标*/
	public MMIconM iconM;

	/**幸运转盘*/
	public Zhuan zhuan;

	public MyEff myEff;

	/**游戏界面*/
	public MMGameView mView;

	/**点出现的分数*/
	public ScoreRecorder scoreRecorder;
	/**
	 * The distance the header group slides down from SCREEN_H when it appears.
	 */
	private float TOP_HEIGHT = 126;
	/**
	 * Holds every counter digit, so the update methods need addTop to have created the group
	 * first.
	 */
	private Group topGroup;


	@Override
	public void show() {
		// Set before open, so the static fields already hold this screen's values while open runs.
		gs = this;
		stage= MyGame.myStage;
		mulitiplexerGame = new InputMultiplexer();

		open();

	}
	/**
	 * The icon pack goes through Load with the stage. Every other pack is queued with loadmore,
	 * and each of those has a matching unload call in unLoad.
	 */
	private void loadAssets(){
		Loader.loader.Load("imgs/screen/game/pe/icon/tl/icon.pack" , stage);

		Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		Loader.loader.loadmore("imgs/screen/game/gameview.pack");
		Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_eliminate.pack");
		Loader.loader.loadmore("imgs/screen/game/praise.pack");
		Loader.loader.loadmore("imgs/others/numbers.pack");
		Loader.loader.loadmore("imgs/others/prop/prop.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_mallet.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_revoke.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_shuffle.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_exchange.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_vary.pack");

		Loader.loader.loadmore("imgs/screen/game/single/game_target.pack");
		Loader.loader.loadmore("imgs/screen/game/single/game_win.pack");
		Loader.loader.loadmore("imgs/screen/game/single/pause.pack");
		Loader.loader.loadmore("imgs/screen/game/single/help.pack");

		Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_victory.pack");
		Loader.loader.loadmore("imgs/screen/game/single/game_fail.pack");
		Loader.loader.loadmore("imgs/screen/rest/single/rest_target.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_add_steps.pack");

		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_add_steps1.pack");
		Loader.loader.loadmore("imgs/others/score_numbers.pack");
		Loader.loader.loadmore("imgs/screen/game/frame_anim/warp_gate.pack");

		Loader.loader.loadmore("imgs/month_match/cat.pack");
		Loader.loader.loadmore("imgs/month_match/frame_anim/fa_cat_vanish.pack");
		Loader.loader.loadmore("imgs/month_match/reel.pack");
		loadTopRes();
	}
	@Override
	public void render(float delta) {
		// 初始化屏幕,每帧都要进行(必须)
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// glClearColor is set after glClear, so the transparent black set here applies from the
		// next frame's clear.
		Gdx.gl.glClearColor(0,0,0,0);
	}

	@Override
	public void resize(int width, int height) {
		 // Passing true recentres the camera on the new viewport size.
		 stage.getViewport().update(width, height, true);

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

	/**
	 * Releases each pack that loadAssets queues through loadmore, then the header packs.
	 */
	public  void unLoad(){
		Loader.loader.unload("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		Loader.loader.unload("imgs/screen/game/gameview.pack");
		Loader.loader.unload("imgs/screen/game/frame_anim/fa_eliminate.pack");
		Loader.loader.unload("imgs/screen/game/praise.pack");
		Loader.loader.unload("imgs/screen/game/single/game_target.pack");
		Loader.loader.unload("imgs/screen/game/single/game_win.pack");
		Loader.loader.unload("imgs/screen/game/single/pause.pack");
		Loader.loader.unload("imgs/screen/game/single/help.pack");
		Loader.loader.unload("imgs/screen/game/frame_anim/fa_victory.pack");
		Loader.loader.unload("imgs/screen/game/single/game_fail.pack");

		Loader.loader.unload("imgs/screen/rest/single/rest_target.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_add_steps.pack");
		Loader.loader.unload("imgs/others/prop/prop.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_mallet.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_revoke.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_shuffle.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_exchange.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_vary.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_add_steps1.pack");
		Loader.loader.unload("imgs/others/numbers.pack");
		Loader.loader.unload("imgs/others/score_numbers.pack");
		Loader.loader.unload("imgs/screen/game/frame_anim/warp_gate.pack");
		Loader.loader.unload("imgs/month_match/cat.pack");
		Loader.loader.unload("imgs/month_match/frame_anim/fa_cat_vanish.pack");

		Loader.loader.unload("imgs/month_match/reel.pack");
		unloadTopRes();
	}
	@Override
	public void dispose() {

	}

	/**
	 * 加载对象
	 */
	private void open(){
		// The background is added first so all later actors draw over it.
		stage.addActor(new Image(Loader.loader.getTexture("imgs/month_match/mm_bg.png")));
		myMap = new MMMap();
		iconM = new MMIconM();
		zhuan = new Zhuan();
		myEff = new MyEff();
		mView = new MMGameView();
		scoreRecorder = new ScoreRecorder();
		// Each component is initialized on the same stage before addTop, whose counters read
		// MMGameView.score, MMMap.myMap and myMap.
		myMap.init(stage);
		iconM.init(stage, mulitiplexerGame);
		zhuan.init(stage);
		myEff.init(stage , mulitiplexerGame);
		mView.init(stage , mulitiplexerGame);
		scoreRecorder.init(stage, mulitiplexerGame);
		addTop();
		//添加全部控制交给舞台调用
		mulitiplexerGame.addProcessor(stage);
		Gdx.input.setInputProcessor(mulitiplexerGame);
		MyMusic.getMusic().PlayMusicForID(2);
	}

	private void addTop(){
		// Removing an existing header first keeps repeated calls from stacking two headers on the
		// stage.
		if(topGroup != null){
			topGroup.remove();
		}
		topGroup = new Group();
		TextureAtlas atlas = Loader.loader.getTextureAtlas("imgs/month_match/public.pack");
		// The header starts at SCREEN_H and slides down by TOP_HEIGHT (126) over 0.3 seconds; that
		// action is queued at the end of this method.
		topGroup.setPosition(0 , Def.SCREEN_H);
		Image topBg = new Image(atlas.findRegion("bg_top_all"));
		topBg.setPosition(0 , 20);
		topGroup.addActor(topBg);

		//分数
		updateScore(MMGameView.score);

		//步数
		updateStep(MMMap.myMap.getSteps());
		//目标分数
		updateTarget(myMap.getCollectedReds());
		//暂停按钮
		final ImageButton pause = Tools.createImageButton(atlas.findRegion("btn_suspended"));
		// Right-aligned, so the button's right edge meets SCREEN_W.
		pause.setPosition(Def.SCREEN_W - pause.getWidth() , 65);
		pause.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {

				mView.openMune();
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				// Turns grey while pressed and white again on release.
				pause.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
				pause.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		topGroup.addActor(pause);
		topGroup.addAction(Actions.moveBy(0 ,- TOP_HEIGHT , 0.3f));
		stage.addActor(topGroup);
	}

	public void updateScore(int score){
		updateTopNum("score_num",score, 370 , 78,12,Loader.loader.getTextureAtlas("imgs/month_match/score_num.pack"));
	}
	public void updateProgress(float value){
        // Maps a 0 to 100 value to a frame number from 35 down to 0. A value of 40 gives 35 - 14 =
        // 21, so "progress21", and 100 gives 0. It only checks whether topGroup has a child with
        // that name and logs the index when none does.
        int index = (int)(35.0f -(value / 100.0f * 35.0f ));
        String name = "progress" + index;
        boolean haveExcit = false;
        for(Actor actor : topGroup.getChildren()){
            if(actor instanceof Image){
                if(name.equals(actor.getName())){
                    haveExcit = true;
                    break;
                }
            }

        }
        if(!haveExcit){
            LogUtils.e("mm" , "progres " + index);
        }
    }

	public void updateStep(int step){
		// Digit spacing is 28 for steps, 12 for score and 15 for target, and each counter is
		// centred on its x.
		updateTopNum("step_num",step, 42 , 65,28,Loader.loader.getTextureAtlas("imgs/month_match/step_num.pack"));
	}

	public void updateTarget(int target){
		updateTopNum("target_num",target, 200 , 78,15,Loader.loader.getTextureAtlas("imgs/month_match/score_num.pack"));
	}

	/**
	 * Uses the width of the "1" region as the spacing between digits.
	 */
	private void updateTopNum(String key,int num ,float x , float y , TextureAtlas atlas){
		updateTopNum(key,num , x , y , atlas.findRegion("1").getRegionWidth(),atlas);
	}

	private void updateTopNum(String key,int num ,float x , float y ,int w, TextureAtlas atlas){
		// Negative values are shown as 0, so the atlas is never asked for a "-" region.
		if(num < 0){
			num = 0;
		}
		// Children are walked from the end, so earlier digits under the same key can be removed
		// without skipping any.
		for(int i = topGroup.getChildren().size - 1 ; i >= 0 ; i --){
			Actor actor = topGroup.getChildren().get(i);
			if(actor instanceof Image){
				if(key.equals(actor.getName())){
					actor.remove();
				}
			}

		}
		String msg = String.valueOf(num);
		// Centres the digit row on x using integer arithmetic. For 1234 with w = 12, x1 = -24 and
		// the digits sit at x-24, x-12, x and x+12. An odd product is truncated toward zero, so
		// three digits at w = 15 give -22.
		float x1 = -msg.length() * w / 2;
		for(int i = 0 ; i < msg.length() ; i ++){
			Image img = new Image(atlas.findRegion(String.valueOf(msg.charAt(i))));
			img.setPosition(x + x1 , y);
			// Tagging each digit with key lets the next update for that counter find and remove
			// it.
			img.setName(key);
			x1 += w;
			topGroup.addActor(img);
		}
	}

	/**加载资源文件*/
	private void loadTopRes(){
		// These are the four header packs, and unloadTopRes releases the same four.
		Loader.loader.loadmore("imgs/month_match/public.pack");
		Loader.loader.loadmore("imgs/month_match/level_num.pack");
		Loader.loader.loadmore("imgs/month_match/score_num.pack");
		Loader.loader.loadmore("imgs/month_match/step_num.pack");
	}
	private void unloadTopRes(){
		Loader.loader.unload("imgs/month_match/public.pack");
		Loader.loader.unload("imgs/month_match/level_num.pack");
		Loader.loader.unload("imgs/month_match/score_num.pack");
		Loader.loader.unload("imgs/month_match/step_num.pack");
	}
}
