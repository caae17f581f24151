/*
 * Start screen view: a background, a centered title effect, a full-screen blank mask that acts as
 * the tap-to-continue area, and the settings widget, plus two looping frame animations drawn by
 * hand after the children. A tap on the mask first collapses an expanded settings menu, and only a
 * tap while it is collapsed calls KxGame.switchScreen(1). The back key exits the game.
 */
package com.cylaza.kxmm.game.screen.start;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cylaza.kxmm.KxGame;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;
import com.cylaza.kxmm.core.util.WidgetFactory;

public class StartView extends MyGroup implements OnClickBackListener {
	private Image imgBg;
	/**
	 * 空白屏蔽
	 */
	private Image imgBlank;

	/**
	 * 设置
	 */
	private MySettings settings;

	@Override
	public void setWidgetListeners() {
		// Records where a touch starts so touchUp can reject drags: movement of 5 or more on
		// either axis counts as finger jitter and is ignored.
		imgBlank.addListener(new ClickListener() {
			float tx, ty;
			float click_offset = 5; // 点击出现手指抖动的因素

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tx = x;
				ty = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				if (Math.abs(x - tx) >= click_offset)
					return; // 认为手指抖动
				if (Math.abs(y - ty) >= click_offset)
					return; // 认为手指抖动

				// An open settings menu takes the first tap, so the screen does not switch while
				// it is expanded.
				if (!settings.isCollapse()) {
					settings.setCollapse(true);
					return;
				}

				KxGame.switchScreen(1);
			}
		});
	}

	/**
	 * 效果组件 光效 标题
	 */
	private Group peTitle;

	private Array<Sprite> green, blue;
	private Animation anim_green, animBlue;
	private float st_green, st_blue;
	private float blue_delay;

	@Override
	public void initWidget() {
		imgBg = new Image(WidgetFactory.getTexture("image/screen/start/start_bg.jpg"));
		imgBlank = WidgetFactory.getBlankMask();

		peTitle = WidgetFactory.createEffectGroup("image/screen/start/pe/pe_menu", new String[] {
				"image/screen/start/pe/pe_menu0.png", "image/screen/start/pe/pe_menu1.png",
				"image/screen/start/pe/pe_menu2.png", "image/screen/start/pe/pe_menu3.png",
				"image/screen/start/pe/pe_menu4.jpg", "image/screen/start/pe/pe_menu5.jpg" });

		settings = new MySettings();

		initFrameAnim(); // 初始化帧动画
	}

	private void initFrameAnim() {
		// createSprites collects every region named green or blue in index order, and each becomes
		// one frame.
		green = atlas.createSprites("green");
		blue = atlas.createSprites("blue");
		anim_green = new Animation<Sprite>(0.15f, green);
		animBlue = new Animation<Sprite>(0.11f, blue);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Time is advanced here from the frame delta rather than in act. Once playback passes the
		// animation's length the first frame is held, and one second later the timer resets. With,
		// say, six frames at 0.15 s the sequence plays for 0.9 s, rests until 1.9 s, then
		// restarts.
		st_green += Gdx.graphics.getDeltaTime();
		TextureRegion tr_green = (TextureRegion) anim_green.getKeyFrame(st_green);
		if (st_green > anim_green.getAnimationDuration()) {
			tr_green = green.get(0);
			if (st_green > anim_green.getAnimationDuration() + 1) {
				st_green = 0;
			}
		}
		batch.draw(tr_green, 218, 102);

		TextureRegion tr_blue;
		// Blue holds its first frame until blue_delay reaches green's full length, so it starts
		// only after green has played once. blue_delay is never reset, so this wait happens once,
		// and after it blue loops the same way at 0.11 s per frame.
		if (blue_delay >= anim_green.getAnimationDuration()) {
			st_blue += Gdx.graphics.getDeltaTime();
			tr_blue = (TextureRegion) animBlue.getKeyFrame(st_blue);
			if (st_blue > animBlue.getAnimationDuration()) {
				tr_blue = blue.get(0);
				if (st_blue > animBlue.getAnimationDuration() + 1) {
					st_blue = 0;
				}
			}
		} else {
			blue_delay += Gdx.graphics.getDeltaTime();
			tr_blue = blue.get(0);
		}
		batch.draw(tr_blue, 386, 0);
	}

	@Override
	public void initPos() {
		peTitle.setPosition(GlobalConfig.getScWidth() / 2, GlobalConfig.getScHeight() / 2);
		settings.setPosition(0, 15);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(peTitle);
		// The mask lies above the background and title but below settings, so touches on the
		// settings buttons reach them first and touches elsewhere fall to the mask.
		addActor(imgBlank);
		addActor(settings);
	}

	@Override
	public boolean onClickBack() {
		KxGame.exitGame();
		return true;
	}

	@Override
	public String getAtlasPath() {
		return "image/screen/start/fa/fa_blink.pack";
	}
}
