/*
 * Builds the vertically scrolling level-select map inside mapGroup: twelve stacked background
 * tiles, 120 level entrances, animated fish and water ripples, a floating marker over the current
 * level and a particle effect behind it. The progress array Properties.myGk drives it, and
 * getCurrGQ treats its first zero entry as the current level. getMapOffset turns that level into
 * the starting scroll position. A drag listener on this group moves mapGroup and snaps it back on
 * release. When isOpenTarget is set, the constructor also plays a reward sequence that slides a
 * second marker to the next level, marks that level open in myGk and can launch it.
 */
package com.cylaza.gwlm.game.screen.rest.newrest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;

import java.util.Random;

public class RestMap extends MyGroup {
	public static RestMap rm;

	/** 关卡数量 */
	private final int level_quantity = 120;
	/**
	 * Index of the last zero entry in myGk, because the constructor loop does not stop at the
	 * first match; it is passed to GameBeforeGkTarget when the reward sequence opens the next
	 * level.
	 */
	private int guankaId;
	/**
	 * Ripple positions in map coordinates. The last eight repeat the first eight shifted up by
	 * 5100, which is six 850-high tile steps, matching the repeated second half of the
	 * backgrounds.
	 */
	private static int[][] waterRippleNormal_XY = { //
			{ 298, 78 }, { 271, 522 }, { -10, 1085 }, { 289, 2257 },
			{ 185, 2455 }, { 15, 2896 }, { 88, 3982 }, { 338, 4850 },
			{ 298, 5178 }, { 271, 5622 }, { -10, 6185 }, { 289, 7357 },
			{ 185, 7555 }, { 15, 7996 }, { 88, 9082 }, { 338, 9950 }, };
	/**
	 * Width and height given to each ripple's sprite, indexed the same way as
	 * waterRippleNormal_XY.
	 */
	private static int[][] waterRippleNormal_size = { //
			{ 101, 28 }, { 114, 31 }, { 215, 58 }, { 144, 38 },
			{ 144, 38 }, { 173, 46 }, { 135, 36 }, { 81, 22 }, //
			{ 101, 28 }, { 114, 31 }, { 215, 58 }, { 144, 38 },
			{ 144, 38 }, { 173, 46 }, { 135, 36 }, { 81, 22 }, };

	private Image[] imgBg;

	public Group mapGroup;
	public LevelEntranceGroup[] startGame;
	/** 小浮标 */
	public Image imgBrand;
	private Image[] imgWaterRippleNormal;
	Array<Sprite> sAnim;
	TextureAtlas atlasAnim;

	public Image[][] imgFish;
	public Array<Sprite>[][] spFish;
	public Random randomX;
	public Random randomY;
	// 即将到来
	public Image imgComingSoon;
	public Array<Sprite>[] spWaterRippleNormal;
	public Random random_water_ripple_index;
	public Group peRipple;
	/**
	 * These three flags are static, so they are set before a RestMap is built and keep their
	 * values across instances; show_door clears isStartLastestGq and remove_blank_mark clears
	 * isNextGame.
	 */
	public static boolean isOpenTarget;// 是否打开目标对通关奖励
	public static boolean isStartLastestGq;// 是否是最新开启的关卡
	public static boolean isNextGame;// 是否开启下一关游戏,点击
	/**
	 * Target of the reward marker's slide, in this group's coordinates, set in
	 * displayAnimOfReward.
	 */
	float toX;
	float toY;
	// 刚开启的关卡背包效果图片
	Image imgBrand1;
	/**
	 * Per-fish action parts, sized 12 by 7 like imgFish and built once in addFishAction.
	 */
	Action[][] moveToLeft;
	Action[][] atLeftRun;
	Action[][] atRightRun;
	Action[][] moveToRight;
	Action[][] sequence;
	Image imgBlankMark;// 空白标签用于关闭背包触屏延时显示寻路动画

	public RestMap() {
		rm = this;
		// Keeps overwriting guankaId, so it ends on the last zero entry, unlike getCurrGQ which
		// returns the first.
		for (int i = 0; i < Properties.myGk.length; i++) {
			if (Properties.myGk[i] == 0) {
				guankaId = i;
			}
		}
		setScrollListener();
		if (isOpenTarget) {// 是否通关,显示开启下一个关卡的动画
			displayAnimOfReward();
		}
	}

	/** 当前关卡 */
	public static int getCurrGQ() {
		// If no entry is zero every level is done and the last index is returned, for example 119
		// for a 120-entry array.
		for (int i = 0; i < Properties.myGk.length; i++) {
			if (Properties.myGk[i] == 0) {
				return i;
			}
		}
		return Properties.myGk.length - 1;
	}

	/** 获得关卡地图偏移量 */
	public float getMapOffset() {
		int gqid = getCurrGQ();
		int index = gqid / 10;
		float f1 = Def.SCREEN_H * index;
		float f2 = LevelEntranceGroup.XY[gqid][1];
		// f2 cancels out, so the result is SCREEN_H times the ten-level page: level 23 gives page
		// 2 and an offset of 2 * SCREEN_H.
		float f = f2 - (f2 - f1);
		return f;
	}

	/**
	 * Scrolling follows pointer 0 only; touches from any other pointer are ignored in all three
	 * callbacks.
	 */
	private void setScrollListener() {
		addListener(new ClickListener() {
			float dynamicY;
			int exponent;
			float baseNum = 0.95f;
			float back_duration = 0.1f;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				dynamicY = y;
				exponent = 1;
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0) {
					return;
				}
				// Moves by the change since the last event. Once mapGroup's y is 20 or more, or
				// -9675 or less, drags are dropped and dynamicY is not refreshed, so the map stays
				// past the edge until touchUp pulls it back.
				float offset = y - dynamicY;
				if (mapGroup.getY() >= 20) {
					return;
				} else if (mapGroup.getY() <= -(9675)) {
					return;
				} else {
					mapGroup.setY(mapGroup.getY() + offset);
				}
				dynamicY = y;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0) {
					return;
				}
				// Snap limits: the bottom is eleven background-tile heights below zero and the top
				// is zero, each reached in back_duration, 0.1 s.
				if (mapGroup.getY() < -(imgBg[0].getHeight()
						* (imgBg.length - 1))) {// 处于底端
					mapGroup.addAction(Actions.moveTo(0,
							-(imgBg[0].getHeight() * (imgBg.length - 1)),
							back_duration));
				} else if (mapGroup.getY() > 0) {
					mapGroup.addAction(Actions.moveTo(0, 0, back_duration));
				}
			}
		});
	}

	@Override
	public void initWidget() {
		// Tiles 0-5 load map0 to map5 and tiles 6-11 load the same six files again (i - 6),
		// stacked every 850 units, so the map art repeats once.
		imgBg = new Image[12];
		for (int i = 0; i < imgBg.length; i++) {
			int gap = 6;
			if (i < 6) {
				gap = 0;
			}
			imgBg[i] = new Image(
					Tools.getTexture("imgs/screen/rest/bg/map" + (i - gap)
							+ ".png"));
			imgBg[i].setPosition(0, i * 850);
		}
		// map6 is not part of the tile loop; initPos places it above the topmost tile.
		imgComingSoon = new Image(
				Tools.getTexture("imgs/screen/rest/bg/map6.png"));
		mapGroup = new Group();
		startGame = new LevelEntranceGroup[level_quantity];
		for (int i = 0; i < startGame.length; i++) {
			startGame[i] = new LevelEntranceGroup(i);
		}
		imgBrand = new Image(atlas.findRegion("map_my"));
		imgBrand.addAction(MyAction.addBuoyFloatUpOrDownAction());
		peRipple = Tools
				.createEffectGroup(
						"imgs/screen/rest/pe/pe_btn_red",
						new String[] { "imgs/screen/rest/pe/pe_btn_red1.png",
								"imgs/screen/rest/pe/pe_btn_red0.png", });
		imgFish = new Image[12][7];
		spFish = new Array[12][7];
		randomX = new Random();
		randomY = new Random();
		for (int n = 0; n < imgFish.length; n++) {
			for (int i = 0; i < imgFish[n].length; i++) {
				// createSprites gives each fish its own Sprite objects, so the rotations in
				// addFishAction turn only that fish.
				spFish[n][i] = Loader.loader.getLoad(
						"imgs/screen/rest/frame_anim/fa_fish.pack")
						.createSprites("fish");
				final int m = n, k = i;
				imgFish[n][i] = new Image() {
					int index = 1;

					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						// Frames cycle from 1 to size - 1, advancing on every fifth Def.Times
						// value; frame 0 only supplies the image size.
						spFish[m][k].get(index).setPosition(getX(), getY());
						spFish[m][k].get(index).draw(batch);
						if (Def.Times % 5 == 0) {
							index++;
							if (index >= spFish[m][k].size)
								index = 1;
						}
					}
				};
				imgFish[n][i].setSize(spFish[n][i].get(0).getWidth(),
						spFish[n][i].get(0).getHeight());
			}
		}
		addFishAction();

		random_water_ripple_index = new Random();
		imgWaterRippleNormal = new Image[16];
		spWaterRippleNormal = new Array[16];
		for (int i = 0; i < imgWaterRippleNormal.length; i++) {
			spWaterRippleNormal[i] = Loader.loader.getLoad(
					"imgs/screen/rest/frame_anim/fa_ripple_normal.pack")
					.createSprites("ripple");
			final int k = i;
			imgWaterRippleNormal[i] = new Image() {
				// A random start frame from 0 to 3 puts ripples out of step, which needs the
				// ripple pack to hold at least four frames.
				int index = random_water_ripple_index.nextInt(4);

				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					spWaterRippleNormal[k].get(index).setPosition(getX(),
							getY());
					spWaterRippleNormal[k].get(index).draw(batch);
					// The size is set after drawing, so it takes effect the next time this sprite
					// is drawn.
					spWaterRippleNormal[k].get(index).setSize(
							waterRippleNormal_size[k][0],
							waterRippleNormal_size[k][1]);
					if (Def.Times % 8 == 0) {
						index++;
						if (index >= spWaterRippleNormal[k].size)
							index = 0;
					}
				}
			};
			imgWaterRippleNormal[i].setSize(spWaterRippleNormal[i].get(0)
					.getWidth(), spWaterRippleNormal[i].get(0).getHeight());
		}
	}

	@Override
	public void initPos() {
		// Shifts mapGroup down by getMapOffset so that map y SCREEN_H * page, the page of the
		// current level, sits at y 0.
		mapGroup.setPosition(0, -getMapOffset());
		for (int i = 0; i < level_quantity; i++) {
			// There is no break here, so with several zero entries the marker and ripple end on
			// the last one.
			if (Properties.myGk[i] == 0) {
				imgBrand.setPosition(startGame[i].getX()
						+ (startGame[i].btnEntrance.getWidth() / 2 - imgBrand
								.getWidth() / 2), startGame[i].getY()
						+ startGame[i].btnEntrance.getHeight() + 5);
				peRipple.setPosition(startGame[i].getX()
						+ (startGame[i].btnEntrance.getWidth() / 2),
						startGame[i].getY()
								+ (startGame[i].btnEntrance.getHeight() / 2));
			}
		}
		// Centred horizontally, with its bottom at the top of the last tile.
		imgComingSoon
				.setPosition(
						Def.SCREEN_W
								/ 2
								- imgComingSoon.getWidth()
								/ 2,
						imgBg[imgBg.length - 1].getY()
								+ imgBg[0].getHeight());
		setFishPos(false);
		for (int j = 0; j < imgWaterRippleNormal.length; j++) {
			imgWaterRippleNormal[j].setPosition(waterRippleNormal_XY[j][0],
					waterRippleNormal_XY[j][1]);
		}
	}

	/**
	 * Scatters every fish. x is random 0-109 and is placed at x - 150 (-150 to -41) when b is
	 * true, or at x + 480 (480 to 589) otherwise; y lands 280-324 above the bottom of row i's
	 * 850-high band.
	 */
	private void setFishPos(boolean b) {
		for (int i = 0; i < imgFish.length; i++) {
			for (int j = 0; j < imgFish[i].length; j++) {
				int x = randomX.nextInt(110);
				int y = randomY.nextInt(45);
				imgFish[i][j].setPosition(b ? x - 150 : (x + 480), y + 280
						+ i * 850);
			}
		}
	}

	@Override
	public void addToCurrGroup() {

		// Add order is draw order: fish come first and so sit beneath the backgrounds, while the
		// marker comes last and is drawn on top.
		for (int i = 0; i < imgFish.length; i++) {
			for (int j = 0; j < imgFish[i].length; j++) {
				mapGroup.addActor(imgFish[i][j]);
			}
		}
		for (int i = 0; i < imgBg.length; i++) {
			mapGroup.addActor(imgBg[i]);
		}
		for (int i = 0; i < imgWaterRippleNormal.length; i++) {
			mapGroup.addActor(imgWaterRippleNormal[i]);
		}
		mapGroup.addActor(imgComingSoon);
		mapGroup.addActor(peRipple);
		// Hidden while the reward sequence is pending; show_door makes both visible again.
		if (isStartLastestGq && isOpenTarget)
			peRipple.setVisible(false);
		for (int i = 0; i < startGame.length; i++) {
			mapGroup.addActor(startGame[i]);
		}
		mapGroup.addActor(imgBrand);
		if (isStartLastestGq && isOpenTarget)
			imgBrand.setVisible(false);
		addActor(mapGroup);
	}

	/** 显示打开下一关卡动画 */
	private void displayAnimOfReward() {
		// Relies on the static LevelEntranceGroup.last, curr and leg being set before this
		// constructor runs.
		final Image ibtnOrigin = LevelEntranceGroup.last.btnEntrance;
		// A new entrance for the next level is built only to read its position. Subtracting
		// getMapOffset turns map coordinates into this group's coordinates, because imgBrand1 is
		// added here and not to mapGroup.
		toX = new LevelEntranceGroup(LevelEntranceGroup.last.lid + 1).getX()
				+ 22;
		toY = new LevelEntranceGroup(LevelEntranceGroup.last.lid + 1).getY()
				+ LevelEntranceGroup.leg.btnEntrance.getHeight()
				- getMapOffset();
		atlasAnim = Loader.loader
				.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		sAnim = atlasAnim.createSprites("img_nxet");
		imgBrand1 = new Image(Loader.loader.getLoad(
				"imgs/screen/rest/rest_new.pack").findRegion("map_my"));
		imgBrand1.setPosition(LevelEntranceGroup.last.getX()
				+ (ibtnOrigin.getWidth() / 2 - imgBrand1.getWidth() / 2),
				LevelEntranceGroup.last.getY() + ibtnOrigin.getHeight()
						- getMapOffset());
		addActor(imgBrand1);
		imgBrand1.setVisible(false);
		// Full-screen actor kept on the stage while the sequence runs. Its draw counts ten even
		// Def.Times values, then plays sAnim once over the last entrance and stops.
		imgBlankMark = new Image() {
			boolean displayAnim;
			int delta, index;

			@Override
			public void draw(Batch con, float bs) {
				super.draw(con, bs);

				if (Def.Times % 2 == 0) {
					if (delta != 10) {
						delta++;
						if (delta == 10) {
							// 背包隐藏之后延时再显示
							displayAnim = true;
						}
					}
				}
				if (displayAnim) {
					// Adds mapGroup.getY() because this actor is not inside mapGroup, so the frame
					// follows the current scroll.
					sAnim.get(index).setPosition(
							LevelEntranceGroup.last.getX()
									+ (ibtnOrigin.getWidth() / 2 - sAnim.get(
											index).getWidth() / 2),
							LevelEntranceGroup.last.getY() + mapGroup.getY()
									+ (ibtnOrigin.getHeight() / 2 - sAnim.get(
											index).getHeight() / 2));
					sAnim.get(index).draw(con, bs);
					if (Def.Times % 5 == 0) {
						index++;
						if (index >= sAnim.size) {
							index = 0;
							displayAnim = false;
						}
					}
				}
			}
		};

		imgBlankMark.setSize(Def.SCREEN_W, Def.SCREEN_H);
		RunnableAction add_blank_mark = Actions.run(new Runnable() {
			@Override
			public void run() {
				MyGame.myStage.addActor(imgBlankMark);
			}
		});
		RunnableAction show_wzd = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBrand1.setVisible(true);
			}
		});
		RunnableAction show_door = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (isStartLastestGq) {
					// Covers the current entrance with a level2 image that draws the level number
					// and reuses the entrance's click listener, then hides the original button.
					Image img = new Image(atlas.findRegion("level2")) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							LevelEntranceGroup.leg.drawRestIdNumber(
									LevelEntranceGroup.curr.lid + 1,
									LevelEntranceGroup.curr.getX() + 45,
									LevelEntranceGroup.curr.getY() + 40, batch);
						}
					};
					img.addListener(LevelEntranceGroup.curr.clickListener);
					img.setPosition(LevelEntranceGroup.curr.getX(),
							LevelEntranceGroup.curr.getY());
					LevelEntranceGroup.curr.btnEntrance.setVisible(false);
					mapGroup.addActor(img);
					imgBrand.setVisible(true);
					peRipple.setVisible(true);
					isStartLastestGq = false;
				}
			}
		});
		RunnableAction remove_blank_mark = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBlankMark.remove();
				// The overlay is always removed. The next level's pre-game screen opens only when
				// isNextGame was set, and the flag is cleared so this happens once.
				if (!isNextGame)
					return;
				isNextGame = false;
				// 开启下一关游戏
				new GameBeforeGkTarget().init(getStage(), guankaId, false);
				MyAction.addRestWidgetsOutAction();
			}
		});
		// Timeline: overlay at 0 s, marker shown at 0.8 s, door swap at 2.7 s, overlay removed and
		// next level possibly started at 3.6 s.
		addAction(Actions.sequence(add_blank_mark, Actions.delay(0.8f),
				show_wzd, Actions.delay(1.9f, show_door),
				Actions.delay(0.9f, remove_blank_mark)));
		// The marker's own timeline starts at the same time: it slides from 1.9 s to 2.4 s, before
		// the door swap.
		addBrandAction(imgBrand1);
	}

	private void addBrandAction(final Image img) {
		MoveToAction moveAction = Actions.moveTo(toX, toY, 0.5f, Interpolation.sine);
		RunnableAction r = Actions.run(new Runnable() {
			@Override
			public void run() {
				img.remove();
				// Opens the next level in the progress array only after the slide, which requires
				// last.lid + 1 to be a valid index.
				Properties.myGk[LevelEntranceGroup.last.lid + 1] = 0;
			}
		});
		img.addAction(Actions.sequence(Actions.delay(1.9f),moveAction, r));
	}

	/**
	 * Each fish loops forever: wait 2 s, swim 650 left over 5 s, flip its frames 180 degrees, wait
	 * 1 s, swim 650 right over 4 s, then flip back.
	 */
	private void addFishAction() {
		moveToLeft = new Action[12][7];
		atLeftRun = new Action[12][7];
		atRightRun = new Action[12][7];
		moveToRight = new Action[12][7];
		sequence = new Action[12][7];
		for (int i = 0; i < moveToLeft.length; i++) {
			for (int j = 0; j < moveToLeft[i].length; j++) {
				moveToLeft[i][j] = Actions.moveBy(-650, 0, 5);
				final int row = i;
				final int column = j;
				atLeftRun[i][j] = Actions.run(new Runnable() {
					@Override
					public void run() {
						for (int k = 0; k < spFish[row][column].size; k++) {
							spFish[row][column].get(k).rotate(180);
							// setFishPos scatters all 84 fish, not only this one, each time it
							// runs.
							setFishPos(true);
						}
					}
				});
				atRightRun[i][j] = Actions.run(new Runnable() {
					@Override
					public void run() {
						for (int k = 0; k < spFish[row][column].size; k++) {
							spFish[row][column].get(k).rotate(180);
							setFishPos(false);
						}
					}
				});
				moveToRight[i][j] = Actions.moveBy(650, 0, 4);
				sequence[i][j] = Actions.sequence(Actions.delay(2f),
						moveToLeft[i][j], atLeftRun[i][j], Actions.delay(1),
						moveToRight[i][j], atRightRun[i][j]);
				imgFish[i][j].addAction(Actions.forever(sequence[i][j]));
			}
		}
	}

	@Override
	public void setWidgetListeners() {

	}

	@Override
	public String getAtlasPath() {
		// The same pack that displayAnimOfReward loads for imgBrand1's map_my region.
		return "imgs/screen/rest/rest_new.pack";
	}

}
