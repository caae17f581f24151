/*
 * The title-screen group: a centred background, a logo, three floating pet images, a start button,
 * a particle-effect group and a balloon that drifts across and slowly shrinks. The static
 * loadOrRest flag picks the entrance animation: when true, the logo and button wait 2 s before
 * scaling in. Tapping start with the first finger sets rest-screen flags and switches to screen
 * 10, and the back key opens the exit dialog.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.rest.RestGroup;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 游戏开始界面新
 *
 */
public class StartNew extends MyGroup implements OnClickBackListener {
	/**
	 * True delays the logo and start button by 2 s before they scale in; false scales them in at
	 * once.
	 */
	public static boolean loadOrRest;

	public Image imgBg;
	public Image imgTitle;
	public Image imgOne;
	public Image imgTwo;
	public Image imgThree;
	public Image btnStart;
	public Image imgBallon;

	public Group group;

	public static StartNew sn;
	/**
	 * Frame counter for act; as soon as it reaches 1 it is reset to 0.
	 */
	public int time = 0;
	/**
	 * The balloon's current scale, lowered in act and reset to 1 by the runnable steps in
	 * ballonAction.
	 */
	public float scale = 1;

	public StartNew() {
		sn = this;
	}

	@Override
	public void setWidgetListeners() {
		btnStart.addListener(new MyClickListener(btnStart, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only pointer 0 counts; returning false for other fingers means the listener does
				// not track their touches.
				if(pointer > 0)
					return false;
				MyAction.addDownAction(btnStart);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnStart);
				startGame();
			}
		});
	}

	@Override
	public void initWidget() {
		imgBg = new Image(Tools.getTexture("imgs/screen/start/bg.jpg"));

		imgTitle = new Image(atlas.findRegion("logo"));
		// Logo and button start at scale 0 with a centred origin, so their scale-in actions grow
		// them from the middle.
		imgTitle.setScale(0);
		imgTitle.setOrigin(imgTitle.getWidth() / 2, imgTitle.getHeight() / 2);
		imgOne = new Image(atlas.findRegion("mengchong01"));
		imgTwo = new Image(atlas.findRegion("mengchong02"));
		imgThree = new Image(atlas.findRegion("mengchong03"));
		btnStart = new Image(atlas.findRegion("btn_start"));
		btnStart.setOrigin(btnStart.getWidth() / 2, btnStart.getHeight() / 2);
		btnStart.setScale(0);
		imgBallon = new Image(atlas.findRegion("balloon"));
		imgBallon.setOrigin(imgBallon.getWidth() / 2, imgBallon.getHeight() / 2);
		group = Tools.createEffectGroup("imgs/screen/start/pe/pe_logo", new String[] { "imgs/screen/start/pe/pe_logo0.png", "imgs/screen/start/pe/pe_logo1.png" });
	}

	private Action ballonAction() {
		// The balloon rises from y 40 to 755 while crossing to x 500 over 10 s, waits 3 s, jumps
		// to the right edge tilted 20 degrees, flies to x -250 over 15 s, then jumps to the left
		// edge tilted -10 degrees; the whole loop repeats forever after a 3 s lead-in.
		Action action1 = Actions.moveTo(500, 755, 10);
		Action action2 = Actions.moveTo(-250, 755, 15);
		RunnableAction act1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				setBallonPos(false);
				imgBallon.setScale(1f);
				imgBallon.setRotation(20f);
				scale = 1;
			}
		});
		RunnableAction act2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				setBallonPos(true);
				imgBallon.setScale(1f);
				imgBallon.setRotation(-10f);
				scale = 1;
			}
		});
		SequenceAction seq = Actions.sequence(action1, Actions.delay(3), act1, action2, act2);
		return Actions.forever(Actions.sequence(Actions.delay(3), seq));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time++;
		// time is at least 1 after the increment, so while scaleX is above 0 the scale drops by
		// 0.0005 each frame: at 60 frames a second, about 0.3 over the 10 s first leg.
		if (time >= 1 && imgBallon.getScaleX() > 0) {
			time = 0;
			scale -= 0.0005f;
		}

		// Applied every frame, so it overrides any other scale set on the balloon.
		imgBallon.setScale(scale);
	}

	private void setBallonPos(boolean isLeft) {
		// Left places the balloon fully off screen by its width plus 20 px; right places it at
		// SCREEN_W, just past the right edge.
		imgBallon.setPosition(isLeft ? -imgBallon.getWidth() - 20 : Def.SCREEN_W, 40);
	}

	@Override
	public void initPos() {
		imgBg.setPosition((Def.SCREEN_W - imgBg.getWidth()) / 2, (Def.SCREEN_H - imgBg.getHeight()) / 2);
		imgTitle.setPosition(39, 512);
		imgOne.setPosition(246, 176);
		imgTwo.setPosition(70, 183);
		imgThree.setPosition(189, 87);

		setBallonPos(true);

		btnStart.setPosition(142, 359);
		group.setPosition(240, 650);

	}

	@Override
	public void addToCurrGroup() {
		// Add order sets draw order: background at the back, balloon and particles behind the
		// logo, and the start button on top.
		addActor(imgBg);
		addActor(imgBallon);
		addActor(group);
		addActor(imgTitle);
		addActor(imgOne);
		addActor(imgTwo);
		addActor(imgThree);
		addActor(btnStart);
		imgOne.addAction(MyAction.floatAction(0.5f));
		imgTwo.addAction(MyAction.floatAction(0.7f));
		imgThree.addAction(MyAction.floatAction(0.85f));
		btnStart.addAction(loadOrRest ? Actions.sequence(Actions.delay(2), MyAction.addEnlarge(), MyAction.standbyAction()) : MyAction.addScaleFromZeroToAction());
		// The balloon's own 3 s lead-in comes after this 2 s delay, so it first moves 5 s after
		// being added.
		imgBallon.addAction(Actions.delay(2, ballonAction()));
		imgTitle.addAction(loadOrRest ? Actions.delay(2, MyAction.addScaleFromZeroToAction()) : MyAction.addScaleFromZeroToAction());
	}

	@Override
	public boolean onClickBack() {
		MyGame.dialog.exit();
		// Returning true marks the back press as handled.
		return true;
	}

	public void startGame() {
		// Sets the rest-screen flags before switching screens so the next screen reads them.
		RestMap.isOpenTarget = false;
		RestGroup.isOpenLibao = true;
		RestView.isOpenLibao = true;
		MyGame.mg.switchScreen(10);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/start_new.pack";
	}

}
