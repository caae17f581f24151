/*
 * Shows the result panel after a match and credits its rewards. The constructor adds the collected
 * reds from MMMap.myMap to the day and month totals in MatchData. It then adds the money and holy
 * water bottles they are worth to Properties. The panel is built from the myVictory atlas: a
 * rotating shine, an animated cat and three reward images that redraw their numbers on every draw.
 * Leaving by the cancel button or by back calls the subclass's onCancel, removes the panel and
 * puts a new MonthMatch on MyGame.myStage.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.ShareUtils;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * @des 我的战绩 界面
 */
public abstract class MyVictoryView extends Group implements OnClickBackListener {

	/** 存储图片 */
	private Image btnCancel, imgShine, imgStar, imgCat, imgBanner;
	private Image imgReward[];
	/** 图集 */
	private TextureAtlas atlas;
	/** spCat动画下标 */
	private int index;
	/** 猫图片列表 */
	private Array<Sprite> spCat;

	/**
	 * Local x and y of the three reward images, indexed by reward id: 0 money, 1 collected reds, 2
	 * holy water bottles.
	 */
	private int pos[][] = { { 70, 230 }, { 175, 280 }, { 270, 230 } };

	public MyVictoryView() {
		// initWidgets must run first, because initPos, addToGroup and addRotateAction all read the
		// images and the atlas it creates.
		initWidgets();
		initPos();
		setListener();
		addToGroup();
		addRotateAction(imgShine);
		index = 0;
		updateTodayReds();
		saveRewards();
		
	}

	/** 存储奖励到用户数据中 */
	private void saveRewards() {
		// Money is the reds divided by 0.033 and truncated, so 10 reds give (int) 303.03 = 303.
		int money = (int) (MMMap.myMap.getCollectedReds() / 0.033f);
		int holyWater = MMMap.myMap.getHolyBottlesByCollectedReds();
		Properties.myMoney += money;
		Properties.myHolyWaterBottle += holyWater;
	}

	/**
	 * 更新今天与这个月的赛季数据
	 */
	private void updateTodayReds() {
		MatchData.addCurrDayReds(MMMap.myMap.getCollectedReds());
		MatchData.addCurrMonthReds(MMMap.myMap.getCollectedReds());
	}

	private void initWidgets() {
		atlas = Loader.loader.getLoad("imgs/month_match/myVictory" + ".pack");
		/** 取消 */
		btnCancel = new Image(atlas.findRegion("btnCancel"));
		/** 金光 */
		imgShine = new Image(atlas.findRegion("lights"));
		/** 星星 */
		imgStar = new Image(atlas.findRegion("star"));
		/** 写好的猫动画 */
		spCat = atlas.createSprites("cat");
		// This Image has no drawable of its own and only paints the current cat sprite at its
		// position.
		imgCat = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				spCat.get(index).setPosition(getX(), getY());
				spCat.get(index).draw(batch, parentAlpha);
				// The frame index moves on only when Def.Times is a multiple of 10, and it wraps
				// to 0 after the last sprite.
				if (Def.Times % 10 == 0) {
					index++;
					if (index >= spCat.size)
						index = 0;
				}
			}
		};
		imgBanner = new Image(atlas.findRegion("banner"));
	}

	private void initPos() {
		// The group is centred on the shine image, which stays at local 0,0. It is raised by 70
		// when the WeChat switch is on, which leaves room for the share button placed below the
		// shine.
		setPosition(Def.SCREEN_W / 2 - imgShine.getWidth() / 2f, Def.SCREEN_H / 2 - imgShine.getHeight() / 2f + (GlobalConfig.isWechatSwitchOn()?70:0));
		btnCancel.setPosition(imgShine.getX() + imgShine.getWidth() - 45, imgShine.getY() + imgShine.getHeight() - 70);
		imgStar.setPosition(imgShine.getX() + (imgShine.getWidth() / 2f - imgStar.getWidth() / 2f),
				imgShine.getY() + imgShine.getHeight() / 2f - imgStar.getHeight() + 75);
		// The cat image takes its size from the first cat sprite so it can be centred on the star,
		// so the atlas must hold at least one "cat" sprite.
		imgCat.setSize(spCat.get(0).getWidth(), spCat.get(0).getHeight());
		imgCat.setPosition(imgStar.getX() + (imgStar.getWidth() / 2f - imgCat.getWidth() / 2f),
				imgStar.getY() + (imgStar.getHeight() / 2f - imgCat.getHeight() / 2f) + 30);
		imgBanner.setPosition(Def.SCREEN_W / 2 - imgBanner.getWidth() / 2f - 20, imgShine.getY() + imgShine.getHeight() - imgBanner.getHeight() + 25);
	}

	private void setListener() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer can press the button; other touches return false and are
				// ignored.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				// Unlike onClickBack, this path also clears RestMap.isOpenTarget.
				onCancel();
				RestMap.isOpenTarget = false;
				remove();
				MonthMatch monthMatch = new MonthMatch();
				MyGame.myStage.addActor(monthMatch);
				MyAction.addRestWidgetsOutAction();
			}

		});
	}

	private void addToGroup() {
		addActor(imgShine);
		addActor(btnCancel);
		addActor(imgStar);
		addActor(imgCat);
		addActor(imgBanner);
		if(GlobalConfig.isWechatSwitchOn())ShareUtils.addShareButton(this,1, Def.SCREEN_W / 2 - 150, imgShine.getY() - 50);

		// Eleven digit sprites, named numbers/0 through numbers/10, are passed to DrawNum for
		// every reward value.
		final Sprite numbers[] = new Sprite[11];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlas.findRegion("numbers/" + i));
		}

		imgReward = new Image[3];
		for (int i = 0; i < imgReward.length; i++) {
			final int id = i;
			imgReward[i] = new Image(atlas.findRegion("reward" + id)) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					switch (id) {
					case 0:
						// This uses the same formula as saveRewards, so the money shown matches
						// the money credited while the collected reds stay unchanged.
						int money = (int) (MMMap.myMap.getCollectedReds() / 0.033f);
						// The number is centred on the image: x is the image centre minus half the
						// width DrawNum measures for it.
						DrawNum.drawPlusNumberFromLeft(money,
								getX() + getWidth() / 2 - DrawNum.getIntegerNumberWidth(money, 0, numbers) / 2,
								getY(), -1, -1, numbers, batch);
						break;
					case 1:
						int reds = MMMap.myMap.getCollectedReds();
						DrawNum.drawPlusNumberFromLeft(reds,
								getX() + getWidth() / 2 - DrawNum.getIntegerNumberWidth(reds, 0, numbers) / 2,
								getY(), -1, -1, numbers, batch);
						break;
					case 2:
						int holyCount = MMMap.myMap.getHolyBottlesByCollectedReds();
						DrawNum.drawPlusNumberFromLeft(holyCount,
								getX() + getWidth() / 2 - DrawNum.getIntegerNumberWidth(holyCount, 0, numbers) / 2,
								getY(), -1, -1, numbers, batch);
						break;
					}
				}
			};
			imgReward[i].setPosition(pos[i][0], pos[i][1]);
			addActor(imgReward[i]);
		}
	}

	/** 添加旋转动作 */
	private void addRotateAction(Image img) {
		img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
		// Wrapping the turn in forever gives one full 360-degree turn every 5 seconds without end.
		// The origin set above makes it spin around its centre.
		img.addAction(Actions.forever(Actions.repeat(1, Actions.rotateBy(360, 5))));
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		onCancel();
		remove();
		MonthMatch monthMatch = new MonthMatch();
		MyGame.myStage.addActor(monthMatch);
		MyAction.addRestWidgetsOutAction();
		// Returning true marks the back press as handled.
		return true;
	}

}
