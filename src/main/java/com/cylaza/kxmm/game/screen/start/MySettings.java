/*
 * A settings button that, when tapped, animates four option buttons up from behind it into a
 * column and back down again, showing a background while open. collapse records the state, and
 * setCollapse drives swingOut or swingIn and the visibility of the options. Both animations move
 * buttons between the rest point (bbx, bby) computed in initPos and targets derived from it, so
 * initPos must run before the first toggle.
 */
package com.cylaza.kxmm.game.screen.start;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.MyVoice;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.module.setting.AboutUs;

public class MySettings extends MyGroup {
	private boolean collapse = true; // 是否收缩
	private final float swing_duration = 0.3f; // 弹出动画时间
	/**
	 * Shared resting point of the four option buttons while collapsed; swingIn returns them here
	 * and swingOut measures its targets from it.
	 */
	private float bbx, bby;

	@Override
	public void setWidgetListeners() {
		// 设置
		btnMain.addListener(new MyClickListener(btnMain, false) {
			@Override
			public void onTouchUp() {
				setCollapse(!isCollapse());
			}
		});

		// 音量
		btnVolume.addListener(new MyClickListener(btnVolume, false) {
			@Override
			public void onTouchUp() {
			}
		});

		// 音效开关
		btnVoiceSwitch.addListener(new MyClickListener(btnVoiceSwitch, false) {
			@Override
			public void onTouchUp() {
				MyVoice.setVoiceOpen(!MyVoice.isVoiceOpen());
			}

		});

		// 关于我们
		btnAbout.addListener(new MyClickListener(btnAbout, false) {
			@Override
			public void onTouchUp() {
				getStage().addActor(new AboutUs());
			}
		});

		// 我的名片
		btnMycard.addListener(new MyClickListener(btnMycard, false) {
			@Override
			public void onTouchUp() {
			}
		});
	}

	private Image imgBg, btnMain, btnVolume, btnVoiceSwitch, btnAbout, btnMycard;

	public boolean isCollapse() {
		return collapse;
	}

	public void setCollapse(boolean collapse) {
		this.collapse = collapse;
		// On collapse the background is hidden at once, while the buttons stay visible until their
		// slide back finishes.
		imgBg.setVisible(!collapse);
		if (collapse) {
			// 收缩
			swingIn();
			// The hide is deferred by the animation length so the buttons are still seen sliding
			// back. It is queued on the group itself, not on the buttons.
			addAction(Actions.delay(swing_duration, Actions.run(new Runnable() {
				@Override
				public void run() {
					setBottomVisible(false);
				}
			})));
			return;
		}
		
		// 展开
		if(btnVolume.isVisible()) {
			clearActions();
		}
		swingOut();
		setBottomVisible(true);
	}

	/**
	 * 摇摆出来
	 */
	private void swingOut() {
		// Targets stack upward from the top of btnMain, spaced by a button height plus 10. With
		// btnMain 80 high and btnVolume 60 high, off = 70 and the targets are bby + 70, 140, 210
		// and 280.
		float off = btnVolume.getHeight() + 10;
		int a = 10;

		btnVolume.addAction(Actions.moveTo(bbx, bby + btnMain.getHeight() - a, swing_duration, Interpolation.swingOut));
		btnVoiceSwitch
				.addAction(Actions.moveTo(bbx, bby + (btnMain.getHeight() + 1 * off) - a, swing_duration, Interpolation.swingOut));
		btnAbout.addAction(Actions.moveTo(bbx, bby + (btnMain.getHeight() + 2 * off) - a, swing_duration, Interpolation.swingOut));
		btnMycard.addAction(Actions.moveTo(bbx, bby + (btnMain.getHeight() + off * 3) - a, swing_duration, Interpolation.swingOut));
	}

	/**
	 * 摇摆进去
	 */
	private void swingIn() {
		btnVolume.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
		btnVoiceSwitch.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
		btnAbout.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
		btnMycard.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bg"));
		setSize(imgBg.getWidth(), imgBg.getHeight());
		btnMain = new Image(atlas.findRegion("btn_main"));
		btnVolume = new Image(atlas.findRegion("btn_volume"));
		btnAbout = new Image(atlas.findRegion("btn_about"));
		btnMycard = new Image(atlas.findRegion("btn_mycard"));

		// 设置音效开关
		setVoiceSwitch();

		// Starts hidden to match collapse = true. This needs setVoiceSwitch to have run first,
		// because it touches btnVoiceSwitch.
		setBottomVisible(false);
	}

	/**
	 * 设置底部是否可见
	 */
	private void setBottomVisible(boolean visible) {
		imgBg.setVisible(visible);
		btnMycard.setVisible(visible);
		btnAbout.setVisible(visible);
		btnVoiceSwitch.setVisible(visible);
		btnVolume.setVisible(visible);
	}

	private Sprite spVoiceOn, spVoiceOff;

	private void setVoiceSwitch() {
		spVoiceOn = new Sprite(atlas.findRegion("btn_voice_on"));
		spVoiceOff = new Sprite(atlas.findRegion("btn_voice_off"));
		// The image has no drawable. Each frame it draws whichever sprite matches the current
		// MyVoice state, so toggling the global flag updates the button with no further call.
		btnVoiceSwitch = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (MyVoice.isVoiceOpen()) {
					batch.draw(spVoiceOn, getX(), getY());
				} else {
					batch.draw(spVoiceOff, getX(), getY());
				}
			}
		};
		// Sized from the on sprite so the button gets a touch area even though no drawable is set.
		btnVoiceSwitch.setSize(spVoiceOn.getWidth(), spVoiceOn.getHeight());
	}

	@Override
	public void initPos() {
		btnMain.setX(imgBg.getWidth() / 2 - btnMain.getWidth() / 2);

		bbx = imgBg.getWidth() / 2 - btnVolume.getWidth() / 2 - 2;
		bby = btnVolume.getHeight() / 2 - 3;
		btnVolume.setX(bbx);
		btnVolume.setY(bby);
		btnVoiceSwitch.setX(bbx);
		btnVoiceSwitch.setY(bby);
		btnAbout.setX(bbx);
		btnAbout.setY(bby);
		btnMycard.setX(bbx);
		btnMycard.setY(bby);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(btnMycard);
		addActor(btnAbout);
		addActor(btnVoiceSwitch);
		addActor(btnVolume);
		// btnMain is added last, so it is drawn over the collapsed buttons stacked beneath it and
		// is hit-tested before them.
		addActor(btnMain);
	}

	@Override
	public String getAtlasPath() {
		return "image/screen/start/settings.pack";
	}
}
