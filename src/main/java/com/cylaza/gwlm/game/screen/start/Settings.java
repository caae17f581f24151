/*
 * A collapsible settings menu: a gear button, once loading has finished, toggles four sub-buttons
 * (sound, about, service, exchange code) between a hidden stack under the gear and a column fanned
 * out below it with swing animations. Sound turns music on or off and swaps its icon to match; the
 * other three each add a mask image to the stage and then a dialog whose onCancel removes that
 * mask. initPos reads the buttons' sizes, so it relies on initWidget having created them, and
 * addToCurrGroup's order sets which button is drawn on top.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.settings.AboutUs;
import com.cylaza.gwlm.game.single.settings.MyCard;
import com.cylaza.gwlm.game.single.settings.Redeem;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 游戏开始界面设置
 *
 */
public class Settings extends MyGroup {
	/**
	 * Holds the most recently constructed instance, assigned in the constructor.
	 */
	public static Settings settings;

	private Image btnSetting; // 设置
	private Image btnSound; // 声音
	private Image btnAbout; // 关于我们
	private Image btnService; // 客服
	private Image btnExcode; //兑换码

	// 初始位置
	private float initX;
	private float initY;

	/**
	 * True means the sub-buttons are collapsed under the gear and hidden; it starts true to match
	 * setBtnVisible(false) in initWidget.
	 */
	private boolean collapse_btns = true; // 是否要收起

	/**
	 * Shared by the about and service dialogs; getGroupMask replaces it with a new image, so each
	 * onCancel removes whichever mask the field holds when cancel runs.
	 */
	Image imgMask = Widgets.getImgMask();
	/**
	 * A separate mask used only by the exchange-code dialog, so its removal does not touch
	 * imgMask.
	 */
	public Image translucent = Widgets.getImgMask();

	private static final int ABOUT_US = 0;
	private static final int MY_CARD = 1;

	public Settings() {
		settings = this;
	}

	@Override
	public void setWidgetListeners() {

		// 设置
		btnSetting.addListener(new MyClickListener(btnSetting, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(btnSetting);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnSetting);
				// The menu only toggles once loader progress reaches exactly 1, so it cannot open
				// while assets are still loading; the release animation plays either way.
				if (Loader.loader.getLoadProgress() == 1)
				{
					MyMusic.getMusic().playSound(15);
				setCollapse_btns(!isCollapse_btns());
				}
			}
		});

		btnSound.addListener(new MyClickListener(btnSound, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(btnSound);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnSound);
				// The branch reads the current music state and flips it, and the icon then shows
				// the new state: open music is switched off and shows music_close.
				if (MyMusic.getMusic().getIsOpen()) {
					MyMusic.getMusic().setPlayMusic(false);
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("settings/music_close")));
				} else {
					MyMusic.getMusic().setPlayMusic(true);
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("settings/music_open")));
				}
			}
		});

		btnAbout.addListener(new MyClickListener(btnAbout, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(btnAbout);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnAbout);
				// The mask is added before the dialog so it is drawn beneath it, since later stage
				// actors draw on top.
				getStage().addActor(imgMask);
				getStage().addActor(new AboutUs() {
					public void onCancel() {
						imgMask.remove();
					}
				});
			}
		});

		btnService.addListener(new MyClickListener(btnService, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(btnService);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnService);
				// getGroupMask stores a fresh mask in imgMask, so the onCancel below removes this
				// new image.
				getStage().addActor(getGroupMask(1));
				getStage().addActor(new MyCard() {
					public void onCancel() {
						imgMask.remove();
					}
				});
			}
		});

		btnExcode.addListener(new MyClickListener(btnExcode, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(btnExcode);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnExcode);
				getStage().addActor(translucent);
				getStage().addActor(new Redeem() {
					public void onCancel() {
						translucent.remove();
					}
				});
			}
		});
	}

	/**
	 * Creates a new mask, keeps it in imgMask and returns it; the argument does not affect the
	 * result.
	 */
	private Image getGroupMask(int maskIndex) {
		imgMask = Widgets.getImgMask();

		return imgMask;
	}

	public boolean isCollapse_btns() {
		return collapse_btns;
	}

	/**
	 * Collapsing starts the 0.3 s move back home and hides the buttons after a matching 0.3 s
	 * delay, so they vanish only once they have arrived; expanding shows them at once so they are
	 * visible during the outward swing.
	 */
	public void setCollapse_btns(boolean collapse_btns) {
		this.collapse_btns = collapse_btns;
		if (collapse_btns) {
			swingIn();
			this.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
				public void run() {
					setBtnVisible(false);
				}
			})));
		} else {
			swingOut();
			setBtnVisible(true);
		}
	}

	public void setBtnVisible(boolean visible) {
		btnSound.setVisible(visible);
		btnAbout.setVisible(visible);
		btnService.setVisible(visible);
		btnExcode.setVisible(visible);
	}

	// 弹出收进设置按钮
	private final float swing_duration = 0.3f;

	/**
	 * All four buttons move to the same point (initX, initY), ending stacked under the gear.
	 */
	private void swingIn() {
		btnSound.addAction(Actions.moveTo(initX, initY, swing_duration, Interpolation.swingIn));
		btnAbout.addAction(Actions.moveTo(initX, initY, swing_duration, Interpolation.swingIn));
		btnService.addAction(Actions.moveTo(initX, initY, swing_duration, Interpolation.swingIn));
		btnExcode.addAction(Actions.moveTo(initX, initY, swing_duration, Interpolation.swingIn));
	}

	/**
	 * Each button goes 8 px right of the gear and one step lower, where a step is btnAbout's
	 * height plus 10; with the gear at y 774 and a height of 40, about lands at 724, service at
	 * 674, sound at 624 and exchange code at 574.
	 */
	private void swingOut() {
		btnAbout.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting.getY() - btnAbout.getHeight() - 10,
				swing_duration, Interpolation.swingOut));
		btnService.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting.getY() - btnAbout.getHeight() * 2 - 20,
				swing_duration, Interpolation.swingOut));
		btnSound.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting.getY() - btnAbout.getHeight() * 3 - 30,
				swing_duration, Interpolation.swingOut));
		btnExcode.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting.getY() - btnAbout.getHeight() * 4 - 40,
				swing_duration, Interpolation.swingOut));
	}

	@Override
	public void initWidget() {
		btnSetting = new Image(atlas.findRegion("settings/setting"));
		// The starting icon follows the current music state, so it is right before any tap.
		btnSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "settings/music_open" : "settings/music_close"));

		btnAbout = new Image(atlas.findRegion("settings/about"));
		btnService = new Image(atlas.findRegion("settings/help"));
		btnExcode = new Image(atlas.findRegion("settings/excode"));
		setBtnVisible(false);
	}

	@Override
	public void initPos() {
		btnSetting.setPosition(18, 774);
		// Centers a sub-button on the gear: a gear 80 wide at x 18 with a 60-wide button gives 18
		// + (40 - 30) = 28.
		initX = btnSetting.getX() + (btnSetting.getWidth() / 2 - btnSound.getWidth() / 2);
		initY = btnSetting.getY() + (btnSetting.getHeight() / 2 - btnSound.getHeight() / 2);
		btnSound.setPosition(initX, initY);
		btnAbout.setPosition(initX, initY);
		btnService.setPosition(initX, initY);
		btnExcode.setPosition(initX, initY);
	}

	@Override
	public void addToCurrGroup() {
		// The gear is added last so it draws above the stacked sub-buttons and is the one hit by
		// taps while they are collapsed.
		addActor(btnExcode);
		addActor(btnService);
		addActor(btnAbout);
		addActor(btnSound);
		addActor(btnSetting);

	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/menu.pack";
	}
}
