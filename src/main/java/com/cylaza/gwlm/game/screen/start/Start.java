/*
 * A libGDX screen that, on show, keeps a static reference to itself, runs guidance and gift setup,
 * builds the background and option-menu groups on the shared stage, and starts music track 0.
 * createRedenTimer starts a background thread that schedules a repeating check which, when the
 * network is up and no guide, loading view or red-packet view is in front and a server request
 * returns 1, posts a PortraitCaishen popup to the render thread and pauses the game. render only
 * clears the screen.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.protocol.reden.RecProtocol;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.load.LoadingView;
import com.cylaza.gwlm.game.screen.reden.RedenGroup;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.gwlm.game.screen.reden.dialogs.PortraitCaishen;
import com.cylaza.gwlm.game.single.holy.HolySource;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏开始界面
 *
 */
public class Start implements Screen {

	public static Start start; // 静态对象
	public LoadingView lv;

	public MyMuneBJ mBj;// 背景
	public Mymune mymune;// 选项菜单

	/**
	 * Static, so it outlives any one Start instance; createRedenTimer only starts a new one while
	 * this is still null.
	 */
	private static Timer reden_timer;// 红包计时器

	/**
	 * 开启红包计时器
	 */
	private void createRedenTimer() {
		if (reden_timer == null) {
			new Thread() {
				public void run() {
					// This runs on the new thread, before the timer exists.
					RedsData.checkIfIsOver();
					reden_timer = new Timer();
					// First check after 1000 ms, then every 5000 ms; any failed condition just
					// returns, so the check simply runs again on the next tick.
					reden_timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							if (Tools.isNetworkConnected())// 判断网络是否连通
							{
								if (!Guidance.guideRest || Guidance.isGuiding)// 判断游戏是否处于引导界面
									return;
								if(MyGame.isLoading())
									return;
								if (PortraitCaishen.isOnFront() || RedenGroup.isOnFront())// 判断游戏是否处于红包或者看新闻界面
									return;
								// A blocking request on the timer thread; only a result of 1 lets
								// the popup through.
								if (new RecProtocol().load("{\"act\":\"reden.fa\"}").intValue() != 1)// 判断红包是否处于关闭状态
									return;
								if (MyGame.isLoading())// 判断游戏是否处于加载界面
									return;
								// The popup is built and added on the render thread, not the timer's.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										MyGame.myStage.addActor(new PortraitCaishen());
										// The game is paused right after the popup is added.
										Def.setGamePause(true);
									}
								});
							}
						}
					}, 1000, 5000);
				}
			}.start();
		}
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0f);

	}

	// 背景
	public void openBJ() {
		mBj = new MyMuneBJ();
		mBj.init(MyGame.myStage, MyGame.myInputMultiplexer);
	}

	// 选项菜单
	public void open() {
		mymune = new Mymune();
		mymune.init(MyGame.myStage, MyGame.myInputMultiplexer);
		MyMusic.getMusic().PlayMusicForID(0);
	}

	// 加载
	public void openLoading() {
		lv = new LoadingView();
		MyGame.myStage.addActor(lv);
	}

	@Override
	public void show() {
		Guidance.test();// 引导界面调用
		// Set before openBJ and open so the static reference is ready while the groups are built.
		start = this;
		HolySource.init();// 礼包信息
		openBJ();
		open();
	}

	private void addTestFa() {
		TextureAtlas ta = Loader.loader.getTextureAtlas("imgs/month_match/cat.pack");
		Array<Sprite> spa = ta.createSprites("stay/blink/blink");
		// Frames last 0.2 s each, and LOOP_RANDOM picks frames at random instead of in order.
		Animation anim = new Animation<>(0.2f, spa);
		anim.setPlayMode(Animation.PlayMode.LOOP_RANDOM);

		Image image = new Image() {
			float stateTime;

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);

				stateTime += Gdx.graphics.getDeltaTime();
				TextureRegion frame = (TextureRegion) anim.getKeyFrame(stateTime);

				anim.isAnimationFinished(stateTime);
				batch.draw(frame, 0, 0);
				Sprite sprite = spa.get(index);
				sprite.setX(Def.SCREEN_W / 2 - sprite.getWidth() / 2);
				sprite.setY(Def.SCREEN_H / 2 - sprite.getHeight() / 2);
				sprite.draw(batch);
				// index moves to the next sprite only on frames where Def.Times is a multiple of
				// 10, wrapping at spa.size.
				if (Def.Times % 10 == 0)
					index = (++index) % spa.size;
			}

			int index;
		};
		MyGame.myStage.addActor(image);
	}

	public static void unLoad() {
		// Static, so the game-view atlas can be released without a Start instance.
		Loader.loader.unload("imgs/screen/game/gameview.pack");
	}

	@Override
	public void resize(int width, int height) {
		// Passing true also re-centres the camera on the new viewport size.
		MyGame.myStage.getViewport().update(width, height, true);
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
