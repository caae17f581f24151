/*
 * Builds the start screen's settings menu. It shows a settings button at the bottom left with five
 * buttons parked under it; tapping the settings button flies them out into a column above it, and
 * tapping it again, or the rest of the screen, sends them back. init must run first: it loads the
 * atlas, creates and places the buttons, wires the listeners, adds everything to the stage and
 * builds the volume slider. The open state lives in the static isOut, and act hides the column
 * whenever the volume button sits at its resting spot.
 */
package com.cylaza.gwlm.game.screen.start;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.RestGroup;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.single.Knob;
import com.cylaza.gwlm.game.single.libao.FirstImg;
import com.cylaza.gwlm.game.single.settings.AboutUs;
import com.cylaza.gwlm.game.single.settings.MyCard;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class Mymune extends Actor implements OnClickBackListener{
	public static AssetManager assetManager;

	public static boolean isIn = false;

	public static boolean isAction = false;
	/**
	 * Index values for getGroupMask; its switch uses the literals 0 and 1 that match them.
	 */
	private static final int ABOUT_US = 0, MY_CARD = 1; // / 分组蒙版
	private TextureAtlas menuAtlas; // / 菜单按钮纹理
	Image imgMask = Widgets.getImgMask();
	private ImageButton ibtnSet, ibtnVolume, ibtnAboutUs, ibtnMyCard, ibtnExcode; // /
																					// 首页按钮
	private Image ibtnBlank;
	private Image imgSound;

	private Slider slider;
	private TextureRegion slider_background;
	private TextureRegion slider_knob;
	private TextureRegion trPinkBg;

	/**
	 * Read once from preferences, defaulting to false; while it is false, jumpToWhere opens the
	 * FirstImg prompt.
	 */
	private boolean isFirst = MyPreferences.getBoolean("isFirstInstall", false);
	/**
	 * Resting spot shared by all five column buttons, set in setButtonPosition; act compares the
	 * volume button's position against it exactly to decide if the menu is closed.
	 */
	private float initX1, initY1;
	private Group menuGroup;
	public Mymune mune;
	/**
	 * Static handle to the most recently initialised menu, assigned at the start of init.
	 */
	public static Mymune mymenu;

	/**
	 * Static, so the slider's shown or hidden state carries over between menu instances.
	 */
	public static boolean isVolumeOut = false;
	private Knob pinkBg;


	// / 弹出按钮
	public static boolean isOut = false;

	/**
	 * Sets up the whole menu on the given stage. The InputMultiplexer argument is not used in this
	 * method.
	 */
	public void init(Stage stage, InputMultiplexer ms) {
		mymenu = this;
		stage2 = stage;

		// Walks from the last index down to 0, so gid ends as the lowest index whose entry is 0.
		// For example, myGk = {1, 0, 1, 0} sets gid to 3 and then to 1. If no entry is 0, gid
		// keeps its old value.
		for (int i = Properties.myGk.length - 1; i >= 0; i--) {
			if (Properties.myGk[i] == 0) {
				Properties.gid = i;
			}
		}
		
		assetManager = new AssetManager();
		

		// / 菜单按钮纹理
		menuAtlas = Loader.loader.getLoad("imgs/screen/start/setting_btns.pack");
		// The order matters here. setButtonPosition reads the button sizes that createButton sets,
		// and addBtnListener uses every button, so both must come after it.
		createButton();// / 初始化按钮
		setButtonPosition();// / 设置按钮位置
		addBtnListener();// / 添加监听事件
		// Adding this actor to the stage lets its act override run each frame and toggle the
		// column's visibility.
		stage2.addActor(this);
		// / 菜单特效
		menuGroup = Tools.createEffectGroup("imgs/screen/start/pe/pe_menu", new String[] {
				"imgs/screen/start/pe/pe_menu0.png", "imgs/screen/start/pe/pe_menu1.png",
				"imgs/screen/start/pe/pe_menu2.png", "imgs/screen/start/pe/pe_menu3.png",
				"imgs/screen/start/pe/pe_menu4.jpg", "imgs/screen/start/pe/pe_menu5.jpg", });
		// Centres the menu effect group on the screen.
		menuGroup.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2);
		// isOut is static, so it is reset here; otherwise a value left over from an earlier menu
		// would remain.
		isOut = false;

		// / 滑竿
		createVolumeSlider();
		// This must come after createVolumeSlider and the menuGroup build, because it adds pinkBg,
		// slider and menuGroup to the stage.
		addedToStage(stage2);
		// Runs once now and again after a 0.3 second delay. Only the first call with isFirst false
		// builds and inits a FirstImg; later calls find it already made.
		jumpToWhere();
		addAction(sequence(delay(.3f), run(new Runnable() {
			
			@Override
			public void run() {
				jumpToWhere();
			}
		})));
	}

	/**
	 * / 滑动滑竿
	 */
	private void createVolumeSlider() {
		// The fill bar sits 17 px right of the volume button. Its width follows the slider value,
		// so it tracks the knob.
		trPinkBg = new TextureRegion(menuAtlas.findRegion("plan"));
		pinkBg = new Knob(trPinkBg);
		pinkBg.setPosition(ibtnVolume.getX() + ibtnVolume.getWidth() + 17, 149);
		final int width = trPinkBg.getRegionWidth();
		System.out.println("width:" + width);
		// The fill starts empty, matching the slider's starting value of 0.
		pinkBg.setKnobWidth(0);
		slider_background = new TextureRegion(menuAtlas.findRegion("bg_plan"));
		slider_knob = new TextureRegion(menuAtlas.findRegion("drag"));
		Slider.SliderStyle style = new Slider.SliderStyle();
		style.background = new TextureRegionDrawable(slider_background);
		style.knob = new TextureRegionDrawable(slider_knob);
		// The range runs 0 to 1 in steps of 0.1, so the value can be passed straight to setVolume.
		slider = new Slider(0.0f, 1.0f, 0.1f, false, style);
		slider.setPosition(ibtnVolume.getX() + ibtnVolume.getWidth() + 17, 144);
		slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				MyMusic.getMusic().setVolume(slider.getValue());
				// The fill width is the full region width scaled by the value. For example, a 200
				// px region at value 0.3 draws 60 px.
				pinkBg.setKnobWidth(width * slider.getValue());
			}

		});
	}

	/**
	 * 开始游戏
	 */
	private void startGame() {
		// Plays sound 0, sets the RestMap and RestGroup flags, switches to screen 10, then unloads
		// the start screen's assets.
		MyMusic.getMusic().playSound(0);
		RestMap.isOpenTarget = false;
		RestGroup.isOpenLibao = true;
		MyGame.mg.switchScreen(10);
		Start.unLoad();

	}

	/**
	 * Replaces the imgMask field with a fresh mask. Tapping the mask closes the panel chosen by
	 * index: 0 closes AboutUs, and 1 closes MyCard only while its y is below half the screen
	 * height. Any other index only plays the sound.
	 */
	private Image getGroupMask(final int index) {
		imgMask = Widgets.getImgMask();
		imgMask.addListener(new MyClickListener(imgMask, false) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (index) {
				case 0:
					AboutUs.aboutUs.exit();
					break;

				case 1:
					if (MyCard.myCard.getY() < Def.SCREEN_H / 2) {
						MyCard.myCard.exit();
					}
					break;

				default:
					break;
				}
			}
		});
		return imgMask;
	}
	
	private void addBtnListener() {

		ibtnMyCard.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stores the press point; touchUp clears it again before testing.
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				// downX and downY are zeroed just above, so this test works out to x and y both
				// lying between 0 and the button's width. A release dragged outside that box does
				// nothing.
				if(x>0&&y>0&&(x-downX) < ibtnMyCard.getWidth()-downX&&(y-downY <ibtnMyCard.getWidth()-downY)){
					MyMusic.getMusic().playSound(15);
					// The card opens only while the column is out. The mask is added first so the
					// card draws above it, and onCancel removes that same mask.
					if (isOut) {
						getStage().addActor(getGroupMask(1));
						getStage().addActor(new MyCard() {
							@Override
							public void onCancel() {
								imgMask.remove();
							}
						});
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		ibtnAboutUs.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if(x>0&&y>0&&(x-downX) < ibtnAboutUs.getWidth()-downX&&(y-downY <ibtnAboutUs.getWidth()-downY)){
					MyMusic.getMusic().playSound(15);
					// The same guard as the card button: the panel opens only while the menu is
					// expanded. This listener adds the current imgMask field rather than building
					// one through getGroupMask.
					if (isOut) {
						getStage().addActor(imgMask);
						getStage().addActor(new AboutUs() {
							@Override
							public void onCancel() {
								imgMask.remove();
							}
						});
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		imgSound.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				MyMusic.getMusic().playSound(15);
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && (x - downX) < imgSound.getWidth() - downX && (y - downY < imgSound.getWidth() - downY)) {
					MyMusic.getMusic().playSound(15);
					// This toggles music only while the menu is out. It flips the playing flag and
					// swaps the icon, using music_btn_zhuye for on and music_btn_zhuye1 for off,
					// the same pair createButton chooses between.
					if (isOut) {
						if (MyMusic.getMusic().getIsOpen()) {
							MyMusic.getMusic().setPlayMusic(false);
							imgSound.setDrawable(Tools.ForDrawable(menuAtlas.findRegion("music_btn_zhuye1")));
						} else {
							MyMusic.getMusic().setPlayMusic(true);
							imgSound.setDrawable(Tools.ForDrawable(menuAtlas.findRegion("music_btn_zhuye")));
						}
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		ibtnVolume.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && (x - downX) < ibtnVolume.getWidth() - downX&&(y-downY <ibtnVolume.getWidth()-downY)) {
					MyMusic.getMusic().playSound(15);
					// Shows or hides the slider and its fill together. No isOut check applies
					// here, so the toggle works whenever the button receives a touch.
					if (!isVolumeOut) {
						isVolumeOut = true;
						slider.setVisible(true);
						pinkBg.setVisible(true);
					} else {
						isVolumeOut = false;
						slider.setVisible(false);
						pinkBg.setVisible(false);
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		ibtnExcode.addListener(new MyClickListener(ibtnExcode,false) {
			
			@Override
			public void onTouchUp() {
			}
		});

		// / 点击其它部分
		ibtnBlank.addListener(new ClickListener() {
			// The blank layer lies beneath every button, so it only gets touches that miss them.
			// With the menu open, a tap collapses it with the same tween as the settings button.
			// With the menu closed, a tap starts the game.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (isOut) {
					isOut = false;
					ibtnVolume.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
					imgSound.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
					ibtnAboutUs.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
					ibtnMyCard.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
					ibtnExcode.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
				} else {
					startGame();
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		ibtnSet.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && (x - downX) < ibtnSet.getWidth() - downX&&(y-downY <ibtnSet.getWidth()-downY)) {
					MyMusic.getMusic().playSound(15);
					if (!isOut) {
						isOut = true;
						// Each button goes to ibtnSet.x + 15, stacked upward by one volume-button
						// height plus 10 px more spacing per step. For example, a 60 px button
						// height with ibtnSet at y 20 puts volume at 140 and sound at 210.
						ibtnVolume.addAction(moveTo(ibtnSet.getX() + 15, ibtnSet.getY() + ibtnVolume.getHeight() + 60, .3f, Interpolation.swingOut));
						imgSound.addAction(moveTo(ibtnSet.getX() + 15, ibtnSet.getY() + ibtnVolume.getHeight() * 2 + 70, .3f, Interpolation.swingOut));
						ibtnAboutUs.addAction(moveTo(ibtnSet.getX() + 15, ibtnSet.getY() + ibtnVolume.getHeight() * 3 + 80, .3f, Interpolation.swingOut));
						ibtnMyCard.addAction(moveTo(ibtnSet.getX() + 15, ibtnSet.getY() + ibtnVolume.getHeight() * 4 + 90, .3f, Interpolation.swingOut));
						ibtnExcode.addAction(moveTo(ibtnSet.getX() + 15, ibtnSet.getY() + ibtnVolume.getHeight() * 5 + 100, .3f, Interpolation.swingOut));
					} else {
						// All five buttons slide back to initX1/initY1; act hides them once the
						// volume button lands exactly there.
						isOut = false;
						ibtnVolume.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
						imgSound.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
						ibtnAboutUs.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
						ibtnMyCard.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
						ibtnExcode.addAction(moveTo(initX1, initY1, .3f, Interpolation.swingIn));
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	/**
	 * / 初始化按钮
	 */
	private void createButton() {
		// A full-screen blank image that catches taps outside the buttons.
		ibtnBlank = Widgets.getBlankMask();
		ibtnBlank.setSize(Def.SCREEN_W, Def.SCREEN_H);
		ibtnSet = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("settings_btn_zhuye")));

		ibtnVolume = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("voice")));

		// The icon is picked from the current music state so it matches what the sound toggle
		// later swaps to.
		imgSound = new Image(
				menuAtlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn_zhuye" : "music_btn_zhuye1"));

		
		ibtnAboutUs = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("service")));

		ibtnMyCard = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("info_btn_zhuye")));

		ibtnExcode = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("excode_btn_zhuye")));

	}

	/**
	 * / 设置按钮位置
	 */
	private void setButtonPosition() {

		ibtnSet.setPosition(15, 20);

		// This centres the smaller buttons over the settings button. For example, a 100 px
		// settings button at x 15 and a 60 px volume button give initX1 = 15 + (50 - 30) = 35.
		initX1 = ibtnSet.getX() + (ibtnSet.getWidth() / 2 - ibtnVolume.getWidth() / 2);
		initY1 = ibtnSet.getY() + (ibtnSet.getHeight() / 2 - ibtnVolume.getHeight() / 2);

		ibtnVolume.setPosition(initX1, initY1);

		imgSound.setPosition(initX1, initY1);

		ibtnAboutUs.setPosition(initX1, initY1);

		ibtnMyCard.setPosition(initX1, initY1);

		ibtnExcode.setPosition(initX1, initY1);

	}
	/**
	 * /添加进Stage
	 * @param stage
	 */
	private void addedToStage(Stage stage) {
		// The add order sets the draw and hit order. The blank layer goes first so it stays at the
		// bottom, and ibtnSet goes last so it covers the collapsed column.
		stage.addActor(ibtnBlank);
		stage.addActor(menuGroup);
		stage.addActor(pinkBg);
		stage.addActor(slider);
		stage.addActor(ibtnMyCard);
		stage.addActor(ibtnExcode);
		stage.addActor(ibtnAboutUs);
		stage.addActor(imgSound);
		stage.addActor(ibtnVolume);
		stage.addActor(ibtnSet);
	}

	FirstImg first;
	/**
	 * Press point recorded by the listeners' touchDown. touchUp zeroes these before its hit test.
	 */
	private float downX;
	private float downY;
	static Stage stage2;
	/**
	 * 打开权限提示
	 */
	private void openPriviTK() {
		// Builds the prompt on the game's shared stage and multiplexer, not on stage2.
		first = new FirstImg();
		first.init(MyGame.myStage,MyGame.myInputMultiplexer );
	}
	/**判断跳转到哪*/
	public void jumpToWhere(){
		if(!isFirst && first == null){
			openPriviTK();
		}
	}
	@Override
	public void act(float delta) {
		// This only hides the slider and fill when collapsing. Expanding leaves them hidden until
		// the volume button is tapped.
		if(ibtnVolume.getX() == initX1 && ibtnVolume.getY() == initY1){
			ibtnVolume.setVisible(false);
			imgSound.setVisible(false);
			ibtnAboutUs.setVisible(false);
			ibtnMyCard.setVisible(false);
			ibtnExcode.setVisible(false);
			slider.setVisible(false);
	
			pinkBg.setVisible(false);
		}
		else{
			ibtnVolume.setVisible(true);
			imgSound.setVisible(true);
			ibtnAboutUs.setVisible(true);
			ibtnMyCard.setVisible(true);
			ibtnExcode.setVisible(true);
		}
		
	}
	@Override
	public boolean onClickBack() {
		// Back presses are sent to MyGame.dialog.exit(), and the method always returns true.
		MyGame.dialog.exit();
		return true;
	}

}
