/*
 * Builds the in-game pause menu. The constructor sets the static isOpen flag and the global stop
 * and touch flags, pauses the music, and builds the images. The background draws the current level
 * number on itself. Callers invoke addAction after construction: it sizes the group to the
 * background so the appear animation scales around the middle. Continue and the back key resume
 * the music and clear the pause flags. Restart keeps the game frozen and opens the pre-level
 * target screen for the same level. Exit switches to screen 10. All three go through close(),
 * which calls the subclass's onCancel and plays a disappear animation. The sound button toggles
 * music, and strategy opens a MyStrategy panel.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * Subclasses supply onCancel, which close() calls on every exit path of the menu.
 */
public abstract class MyGamePause extends Group implements OnClickBackListener {

	/**
	 * Static, so other code shares it: MyGameFail sets it to true as well, and this menu's
	 * continue, exit and back paths set it to false.
	 */
	public static boolean isOpen = false;

	private TextureAtlas atlas;
	public Image imgBg;
	public Image imgContinue;
	public Image imgExitLevel;
	public Image imgAgain;
	public Image imgSound;
	public Image imgStrategy;

	private Image translucent ;

	/**
	 * initTexture must run before setPosition and addToGroup, which use the images it builds.
	 */
	public MyGamePause(Image translucent) {
		isOpen = true;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		MyMusic.getMusic().pauseMusic();
		initTexture();
		setPosition();
		addToGroup();
		addListener();
	}

	/**
	 * The group has no size of its own until this call, so it must come before the scale animation
	 * that uses the group's middle.
	 */
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_pause.pack");
		translucent = Widgets.getImgMask();
		
		TextureAtlas myCardAtlas = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
		Sprite[] sprites= new Sprite[10];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Sprite(myCardAtlas.findRegion("pass_nums/" + i));
		}
		// The background draws the level number right after itself, so the digits move and scale
		// with the panel.
		imgBg = new Image(atlas.findRegion("bg")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				 // gid is zero-based, so the shown number is one higher: gid 0 shows 1.
				 drawRestIdNumber(Properties.gid + 1, 195, 455, batch);
			}
		};
		imgContinue = new Image(atlas.findRegion("btn_continue"));
		imgAgain = new Image(atlas.findRegion("btn_again"));
		imgExitLevel = new Image(atlas.findRegion("btn_exit"));
		imgStrategy = new Image(atlas.findRegion("raiders"));
		// The starting icon shows the current music state: "play" while music is on, "pause" while
		// it is off.
		imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "play" : "pause"));
	}
	
  /**
   * Renders restId as digits centred on (X, Y) in the orange 40 font.
   */
  public void drawRestIdNumber(int restId,float X,float Y,Batch batch){
   MyNumber.draw(""+restId, X, Y, MyNumber.Origin.center, -1, 3, true, MyNumber.orange_40_width33, null, batch);
  }

	private void setPosition() {
		// Centres the background on the screen; every child position below is relative to it.
		this.setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
		// Continue, restart and exit are each centred on the background's width and stacked
		// downward at y 341, 252 and 164.
		imgContinue.setPosition(imgBg.getWidth() / 2 - imgContinue.getWidth() / 2, 341);
		imgAgain.setPosition(imgBg.getWidth() / 2 - imgAgain.getWidth() / 2, 252);
		imgExitLevel.setPosition(imgBg.getWidth() / 2 - imgExitLevel.getWidth() / 2, 164);
		imgSound.setPosition(98, 38);
		imgStrategy.setPosition(221, 38);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgContinue);
		addActor(imgAgain);
		addActor(imgExitLevel);
		addActor(imgSound);
		addActor(imgStrategy);
	}

	private void addListener() {
		/**
		 * Continue the game
		 */
		imgContinue.addListener(new MyClickListener(imgContinue, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;

				MyAction.addDownAction(imgContinue);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);

				MyMusic.getMusic().playMusic();
				// close(false) leaves the stop flags to onCancel, then isPause and isOpen are
				// cleared.
				close(false);
				MyGame.isPause = false;
				isOpen = false;
				MyAction.addUpAction(imgContinue);
				
			}
		});

		/**
		 * Restart the level
		 */
		imgAgain.addListener(new MyClickListener(imgAgain, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;

				MyAction.addDownAction(imgAgain);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgAgain);

				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playMusic();

				// close(true) sets the stop and touch flags again after onCancel, so play stays
				// frozen while the target screen for the same gid is shown.
				close(true);

				new GameBeforeGkTarget().init(getStage(), Properties.gid, true);
			}
		});

		/**
		 * Exit the level and go back to the level map
		 */
		imgExitLevel.addListener(new MyClickListener(imgExitLevel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;

				MyAction.addDownAction(imgExitLevel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				remove();
				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playMusic();

				MyAction.addUpAction(imgExitLevel);
				close(false);

				// Clears the click, pause, open and popup flags before switching to screen 10.
				MyGameViewNew.isClick = false;
				MyGame.isPause = false;
				isOpen = false;
				RestMap.isOpenTarget=false;
				RestView.isOpenLibao=false;
				MyGame.mg.switchScreen(10);
				
			}
		});

		/**
		 * Toggle background music
		 */
		imgSound.addListener(new MyClickListener(imgSound, false) {
			// No touchDown override here, so every pointer reaches the base listener.
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgSound);
				// When music is on, this turns it off and shows "pause"; otherwise it turns music
				// on and shows "play", which matches the icon chosen in initTexture.
				if (MyMusic.getMusic().getIsOpen()) {
					MyMusic.getMusic().setPlayMusic(false);
					imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("pause")));
				} else {
					MyMusic.getMusic().setPlayMusic(true);
					imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("play")));
				}
			}
		});

		/**
		 * Show the strategy
		 */
		imgStrategy.addListener(new MyClickListener(imgStrategy, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;

				MyAction.addDownAction(imgStrategy);
				return super.touchDown(event, x, y, pointer, button);

			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgStrategy);
				// The strategy panel goes onto the stage on top, and this menu stays open
				// underneath it.
				MyStrategy mStrategy = new MyStrategy();
				mStrategy.addAction();
				getStage().addActor(mStrategy);
			}

		});
		
	}

	/**
	 * onCancel runs before the restart flags are set, so on restart both flags end up true
	 * whatever onCancel does.
	 */
	private void close(boolean isRestart) {
		MyGameViewNew.isClick = false;
		onCancel();
		if(isRestart){
			Def.isGameStop = true;
			Def.isGameTouch = true;
		}
		MyAction.addDisappearScaleAction(this);	
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		MyMusic.getMusic().playMusic();
		close(false);
		MyGame.isPause = false;
		isOpen = false;
		return true;
	}

}
