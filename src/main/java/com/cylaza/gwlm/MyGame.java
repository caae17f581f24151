/*
 * Bootstraps and runs the game. On start it reads the theme config, sizes one shared
 * stretch-viewport stage from the device aspect ratio, and fades in a cover image that hands over
 * to the loading screen. switchScreen is the single path between screens: it resets shared input
 * and stage state, then lazily builds and caches each screen. render draws the active screen and
 * then the shared stage on top of it. Lifecycle hooks save player data and, when the app is paused
 * during play, overlay a pause dialog.
 */
package com.cylaza.gwlm;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.screen.game.GameScreen;
import com.cylaza.gwlm.game.screen.game.MyGamePause;
import com.cylaza.gwlm.game.screen.load.ScrLoading;
import com.cylaza.gwlm.game.screen.mmgame.MMGameScreen;
import com.cylaza.gwlm.game.screen.reden.Reden;
import com.cylaza.gwlm.game.screen.rest.Rest;
import com.cylaza.gwlm.game.screen.rest.newrest.RestScreenNew;
import com.cylaza.gwlm.game.screen.start.Start;
import com.cylaza.gwlm.game.screen.start.StartScreen;
import com.cylaza.gwlm.game.screen.start.StartScreenNew;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class MyGame extends Game {
	public static final int SCREEN_MENU=1;//菜单
	public static final int SCREEN_GAME=2;//游戏
	/**
	 * Constants are the ids accepted by switchScreen; an id without a case there only clears the
	 * stage and changes no screen.
	 */
	public static final int SCREEN_REST=3;//受难页面	
	public static final int SCREEN_MMGAME=4;//小游戏
	public static final int SCREEN_REDEN=5;//小明
	public static final int SCREEN_MYGAME=6;//极无尽玩法场景
	public static final int SCREEN_MYSTART=7;//受难界面开始场景
	public static final int SCREEN_MYREST=8;//无尽结束场景
	public static final int SCREEN_STARTNEW=9;
	public static final int SCREEN_RESTNEW=10;
	public static final int SCREEN_START=11;
	public static final int SCREEN_LOADING=12;
	public static MyGame mg;
	public static boolean isLucky,isRest,isTime,isPause,moreGame,isPush,isBackPush;
	/**
	 * Reset in create to the logical height a 480-wide layout would need at the device aspect
	 * ratio.
	 */
	public static int screenHeight=848;

	/**
	 * Screen instances are built on first use in switchScreen and reused afterwards, so state held
	 * inside a screen survives between visits.
	 */
	private Screen gs,rest,mmgs,reden,start,rest_new,start_new,loading_new,start_new_menu;
	private static int current_screen;
	private static boolean loading;
	/**
	 * A single stage shared by every screen; switchScreen empties it, and render draws it after
	 * the active screen.
	 */
	public static Stage myStage;
	public static InputMultiplexer myInputMultiplexer;
	public static DialogIntereface dialog;
	
	private Image start_page;
	private final float fade_in_duration,delay_duration;
	private boolean isLoaded;
	
	
	
	public static void setLoading(boolean loading) {
		MyGame.loading = loading;
	}
	public static boolean isLoading() {
		return loading;
	}
	public static int getCurrentScreen(){
		return current_screen;
	}
	/**
	 * Removes every actor and every input processor, so overlays and listeners added by the
	 * previous screen do not leak into the next one.
	 */
	public static void clearStage(){
		myStage.clear();
		myInputMultiplexer.clear();
	}
	/**
	 * Must follow clearStage, which also removes the stage itself from the multiplexer; without it
	 * the stage would receive no touch or key input.
	 */
	public static void setInput(){
		myInputMultiplexer.addProcessor(myStage);
		Gdx.input.setInputProcessor(myInputMultiplexer);
	}
	public static void drawStage(float delta){
		myStage.act(delta);
		myStage.draw();
	}
	public MyGame(){
		fade_in_duration=0.5f;
		delay_duration=0.8f;
		mg=this;
	}
	@Override
	public void create() {
		//读入当前主题配置
		GlobalConfig.readConfig();
		// 初始化loader，并且加载中央舞台需要的资源
		Loader.initLoader();

		// Keeps a logical width of 480 in portrait or a height of 848 in landscape, and derives
		// the other side from the aspect ratio. For 720x1280 the ratio is 0.5625, giving 480x853.3
		// with bottomY 5.3. For 1280x720 it gives 1507.6x848 with leftX about -273.8. An exactly
		// square screen keeps its pixel size and zero offsets.
		float wh = Gdx.graphics.getWidth();
        float hi = Gdx.graphics.getHeight();
        float rateChange = wh / hi;
        float leftX = 0f;
        float bottomY = 0f;
        // 竖屏显示
        if (rateChange < 1.0f) {
                wh = 480f;
                hi = 480f / rateChange;
                bottomY = hi - 848f;
        }
        // 横屏显示
        else if (rateChange > 1.0f) {
                wh = rateChange * 848f;
                hi = 848f;
                leftX = 480f - wh / 2;
        }

        // Rounds to the nearest int; for a ratio of 0.5625 it gives (int)(853.33+0.5)=853.
        screenHeight = (int) (480f / rateChange + 0.5);
        
        // 初始化屏幕参数
        Def.SCREEN_W = (int) wh;
        Def.SCREEN_H = (int) hi;
        Def.OFFX = leftX;
        Def.OFFY = bottomY;
        // Pixels per logical unit, used to map screen coordinates into stage space.
        Def.scaleX = ((float) Gdx.graphics.getWidth() / (float) Def.SCREEN_W);
        Def.scaleY = ((float) Gdx.graphics.getHeight() / (float) Def.SCREEN_H);
        createMyStage(wh, hi, leftX, bottomY);
		displayStartPage();
		MyRms.rms.readData();
		// Created after displayStartPage, but the cover's fade-in and delay run before its
		// callback calls switchScreen, and that call is the first use of the multiplexer.
		myInputMultiplexer=new InputMultiplexer();

		// 添加返回键监听
		Gdx.input.setCatchBackKey(true);
		dialog.registerRece();
		
	}
	
	private void displayStartPage() {
		Loader.loader.loadMenuParticle();
		Loader.loader.loadmore("image/public/number.pack");

		Texture texture = Loader.loader.getTexture("imgs/screen/logo/fm.jpg");
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		start_page = new Image(texture);
		// Starts fully transparent so the sequence can fade it to opaque over 0.5 s. After a
		// further 0.8 s delay it switches to the loading screen.
		start_page.setColor(1, 1, 1, 0);
		SequenceAction bg_action = Actions.sequence(
				Actions.fadeIn(fade_in_duration),
				Actions.delay(delay_duration, Actions.run(new Runnable() {
							@Override
							public void run() {
								switchScreen(SCREEN_LOADING);
							}
						})));
		start_page.addAction(bg_action);
		myStage.addActor(start_page);
	}
	

	private void createMyStage(float wh, float hi, float leftX, float bottomY) {
        // The stretch viewport scales the logical size to fill the window and ignores the aspect
        // ratio, which the sizing in create has already matched.
        myStage = new Stage(new StretchViewport(wh, hi)){   
            @Override  
            public boolean keyUp(int backCode) {  
                if(backCode == Keys.BACK){  
                    Array<Actor> actors = getActors();  
                    Actor actor;  
                    // Walks actors from last added (topmost) to first, so the newest dialog gets
                    // the back key first. The walk stops at the first listener that reports it
                    // handled the key.
                    for (int i = actors.size - 1; i >= 0; i--) {  
                        actor = actors.get(i);  
                        if(actor instanceof OnClickBackListener){  
                            OnClickBackListener onclick = (OnClickBackListener)actor;  
                            if(onclick.onClickBack()){  
                                return true;  
                            }  
                        }  
                    }   
                }  
                return false;  
            }  
        };
	}

	public void switchScreen(int sId) {
		// Background music is paused and the game-stop/touch flags are cleared on every switch;
		// each screen restarts whatever it needs.
		current_screen=sId;
		MyMusic.getMusic().pauseMusic();
		MyGame.clearStage();
		MyGame.setInput();
		
		Def.isGameStop=false;
		Def.isGameTouch=false;
		switch (sId) {
		case SCREEN_REDEN:
			if (reden == null) {
				reden = new Reden();
			}
			this.setScreen(reden);
			break;
		case SCREEN_MENU:
			if(start==null){
				start=new Start();
			}
			this.setScreen(start);
			break;
		case SCREEN_GAME:
			setLoading(true);
			if (gs == null) {
				gs = new GameScreen();
			}
			this.setScreen(gs);
			break;
		case SCREEN_REST:
			setLoading(true);
			// Entering the rest screens resets both prop listeners' temporary use counts and state
			// before the screen is shown.
			PropClickListener.initTempUseTimes();
			PropClickListener.reset();
			MMPropClickListener.initTempUseTimes();
			MMPropClickListener.reset();
			if (rest == null) {
				rest = new Rest();
			}
			this.setScreen(rest);
			break;
		case SCREEN_MMGAME:
			setLoading(true);
			if(mmgs==null){
				mmgs=new MMGameScreen();
			}
			this.setScreen(mmgs);
			break;
		case SCREEN_RESTNEW:
			setLoading(true);
			PropClickListener.initTempUseTimes();
			PropClickListener.reset();
			MMPropClickListener.initTempUseTimes();
			MMPropClickListener.reset();
			if (rest_new == null) {
				rest_new = new RestScreenNew(myStage);
			}
			this.setScreen(rest_new);
			break;
		case SCREEN_STARTNEW:
			if(start_new_menu==null){
				start_new_menu=new StartScreenNew(myStage);
			}
			this.setScreen(start_new_menu);
			break;
		case SCREEN_START:
			if(start_new==null){
				start_new=new StartScreen(myStage);
			}
			this.setScreen(start_new);
			break;
		case SCREEN_LOADING:
			if(loading_new==null){
				loading_new=new ScrLoading(myStage);
			}
			this.setScreen(loading_new);
			break;
		default:
			break;
		}
	}
	
	public void setLoaded(){
		isLoaded=true;
	}
	
	@Override
	public void render() {
		// The active screen renders first, so the shared stage (dialogs, overlays) appears above
		// it.
		super.render();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(1, 1, 1, 0);
		myStage.act(Gdx.graphics.getDeltaTime());
		myStage.draw();
		if(isLoaded){
			// Frame counter wraps at 100000. It and the sound cooldowns only advance once
			// setLoaded has been called.
			Def.Times=(++Def.Times)%100000;
			MyMusic.getMusic().actSound();	
		}
		// Caps the holy water count at 30 every frame, whatever code raised it.
		if(HolySource.myHolyWater>30){
			HolySource.myHolyWater=30;
		}
	}	
	public void exit(){
		// Data is saved before the app exits so progress is not lost.
		MyRms.rms.saveData();
		Gdx.app.exit();
		System.exit(0);

	}
	
	
	
	
	
	@Override
	public void resize (int width, int height) {
		super.resize(width, height);
		myStage.getViewport().update(width, height, true);
	}
	
	@Override
	public void dispose() {
		
		super.dispose();
		MyRms.rms.saveData();
		Loader.loader.asset_manager.dispose();
	}
	
	
	@Override
	public void pause(){
		final Image imgMask = Widgets.getImgMask();
		// Only shows the pause dialog during the main game screen, and only when no pause dialog,
		// guidance or pause flag is already active. This keeps repeated pauses from stacking
		// dialogs.
		if(this.getScreen()==gs &&!MyGamePause.isOpen && !Guidance.isGuiding &&!MyGame.isPause){
				MyGamePause myGamePause=new MyGamePause(imgMask) {
					
					// Cancelling removes the mask and clears the stop/touch flags so play resumes.
					@Override
					public void onCancel() {
						imgMask.remove();
						Def.isGameStop=false;
						Def.isGameTouch=false;
					}
				};
				MyGame.myStage.addActor(imgMask);

				myGamePause.addAction();
		        MyGame.myStage.addActor(myGamePause);
		    	
		}
		super.pause();
	}
	
	
	@Override
	public void resume() {
		super.resume();
		
	}
	
}
