/*
 * Builds one map section for a level group: a background, ten OneGK stops, a seasonal particle
 * layer, and, for groups holding a still-hidden level, a barrier of clouds with a lock. The
 * section is placed 850 units per group, shifted down by getMapOffset so the latest level sits
 * near mid-screen. The lock becomes visible and tappable only once the level two below the hidden
 * one is cleared. Tapping it spends gold keys from Properties.myKey and marks the level in
 * Properties.hiddenLevel, then plays shard frames inside the lock's draw. After the frames, the
 * clouds slide away and are removed. With too few keys, a toast and a Mall over a mask appear
 * instead. The key count is saved after every tap.
 */
package com.cylaza.gwlm.game.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

import java.util.Random;

public class OneGroup extends Group {
	private Image imgBg; // 每局的背景;
	private String mapPathFormat = "imgs/screen/rest/bg/map%d.jpg";
	private int index;

	private TextureAtlas cloundAtlas;
	private Image[] cloundImg;
	/**
	 * Hidden levels in order; their index matches needKey and Properties.hiddenLevel. Dividing by
	 * 10 gives the group, so 46 belongs to group 4. Each entry falls in a different group, so a
	 * section holds at most one lock.
	 */
	private int cloundGKNum[] = { 13, 29, 46, 61, 86, 111 }; // 需要被解锁的关卡
	/**
	 * One offset per cloud image cloud0 to cloud10. The y values are relative to the y of stop
	 * cloundGKNum-1.
	 */
	private int oneCloundXY[][] = { { 106, 112 }, { 306, 120 }, { 230, 50 }, { 338, 15 }, { 210, 100 }, { 0, 0 },
			{ 0, 104 }, { 40, 75 }, { -75, 50 }, { 126, 0 }, { 340, 75 } };
	int lockId;// 被锁的关卡id

	private int needKey[] = { 3, 5, 8, 12, 12, 11 }; // 对应的关卡需要的金钥匙数量

	int item = 0;

	private Image lockImg; // 锁的纹理
	private Array<Sprite> lockSprite;

	public static OneGroup firstGroup;

	private boolean isDisplay; // 锁的动画是否已播放完毕

	private boolean isPlay; // 判断是否开始锁的动画

	public OneGroup(final int currentGroup) {

		if (currentGroup == 0)
			firstGroup = this;

		imgBg = new Image(Tools.getTexture(String.format(mapPathFormat, currentGroup)));
		imgBg.setPosition(getX(), getY());
		addActor(imgBg);
		// Stops are added from id 9 down to 0, so lower ids draw on top.
		for (int i = 9; i >= 0; i--) {
			addActor(new OneGK(currentGroup, i));
		}

		setPosition(0, 850 * currentGroup + 0 -getMapOffset() );

		index = 0;

		for (int i = 0; i < cloundGKNum.length; i++) {
			// The barrier is built only while the hidden level in this group is still locked.
			if (cloundGKNum[i] / 10 == currentGroup && Properties.hiddenLevel[i] == 0) {
				initTextureAndAddListener(i);
			}
		}

		createFallingSpringGroup();

		createFallingAutumnGroup();
		
		// Groups 0 and 1 get the spring effect and all later groups the autumn one. Both are
		// created, but only one is added.
		if(currentGroup / 2 == 0) {
			addActor(fallingSpringGroup);
		}else {
			addActor(fallingAutumnGroup);
		}
	}

	private Group fallingSpringGroup;

	private Group fallingAutumnGroup;
	
	/** 等待解锁时的特效 */
	private Group unlockWaitGroup;

	public void createUnLockWaitGroup() {
		// This needs lockImg to be placed first, so it is only called from
		// initTextureAndAddListener.
		if (unlockWaitGroup == null) {
			unlockWaitGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_unlock",
					new String[] { "imgs/screen/rest/pe/pe_unlock.jpg" });
			unlockWaitGroup.setPosition(lockImg.getX() + lockImg.getWidth() / 2,
					lockImg.getY() + lockImg.getHeight() / 2 - 10);
		}
	}

	public void createFallingSpringGroup() {
		if (fallingSpringGroup == null) {
			fallingSpringGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_spring",
					new String[] { "imgs/screen/rest/pe/pe_spring0.png", "imgs/screen/rest/pe/pe_spring1.png",
							"imgs/screen/rest/pe/pe_spring2.png", "imgs/screen/rest/pe/pe_spring3.png",
							"imgs/screen/rest/pe/pe_spring4.png", "imgs/screen/rest/pe/pe_spring5.png" });
			fallingSpringGroup.setPosition(Def.SCREEN_W / 2 + 50, Def.SCREEN_H / 2);
		}
	}

	public void createFallingAutumnGroup() {
		if (fallingAutumnGroup == null) {
			fallingAutumnGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_autumn",
					new String[] { "imgs/screen/rest/pe/pe_autumn0.png", "imgs/screen/rest/pe/pe_autumn1.png" });
			fallingAutumnGroup.setPosition(Def.SCREEN_W / 2 + 50, Def.SCREEN_H / 2);
		}
	}
	
	
	/**返回地图随着关卡变化的偏移量*/
	private float  getMapOffset() {
		// This focuses on the current level while the stop at Properties.gid has state 0, and
		// otherwise on Properties.gid itself.
		int gqID =0;
		if (Properties.myGk[Properties.gid] ==0) {
			gqID =Properties.getCurrentGQ();//最后一个通过关卡
		}else {
			gqID = Properties.gid;
		}
		int index =gqID/10;
		// This is one screen height per group plus the stop's y minus half a screen, clamped to
		// between 0 and 11 screen heights. For gid 23 with y 280, that is SCREEN_H*2 + 280 -
		// SCREEN_H/2.
		float offset =Def.SCREEN_H *index +(OneGK.XY[gqID][1]-Def.SCREEN_H/2.0f);
		offset =Math.max(0, offset);
		offset =Math.min(Def.SCREEN_H*11, offset);
		return offset;
	}
	
	public void draw(Batch b, float d) {
		super.draw(b, d);
	}

	private void initTextureAndAddListener(int id) {
		// The lock state lives in fields, which works because a section holds at most one lock.
		lockId = id;
		cloundAtlas = Loader.loader.getLoad("imgs/screen/rest/lock.pack");
		cloundImg = new Image[11];
		lockSprite = cloundAtlas.createSprites("unlock");

		lockImg = new Image(cloundAtlas.findRegion("unlock_lock")) {
			@Override
			public void draw(Batch b, float d) {
				super.draw(b, d);
				// Once isPlay is set, the frame at index is drawn every frame. The index advances
				// only when Def.Times is a multiple of 5. At 9, the clouds start leaving and the
				// lock removes itself, so frames 0 to 8 are shown.
				if (isPlay && !isDisplay) {
					lockSprite.get(index).setPosition(lockImg.getX() - 33, lockImg.getY() - 72);
					lockSprite.get(index).draw(b, d);
					if (Def.Times % 5 == 0) {
						index++;
						if (index >= 9) {
							isDisplay = true;
							addCloundAction();// 执行完动画后移除锁纹理
							lockImg.remove();
						}
					}

				}

			}
		};

		// The lock is centred horizontally, 90 above the stop before the hidden level; for 13,
		// that is XY[12] y 128 plus 90, giving 218.
		lockImg.setPosition(Def.SCREEN_W / 2 - lockImg.getWidth() / 2, OneGK.XY[cloundGKNum[id] - 1][1] + 90); // 设置位于该站点的上方
		lockImg.setVisible(false);
		for (int i = 0; i < cloundImg.length; i++) {
			cloundImg[i] = new Image(cloundAtlas.findRegion("cloud" + i));
			cloundImg[i].setPosition(oneCloundXY[i][0], OneGK.XY[cloundGKNum[id] - 1][1] + oneCloundXY[i][1]); // 设置位于该站点的上方
			addActor(cloundImg[i]);
		}

		addActor(lockImg);
		
		// For hidden level 13, this checks level 11. If it is not cleared, the lock stays
		// invisible with no listener, while the clouds still show.
		if (Properties.myGk[cloundGKNum[id] - 2] == 1) {
			lockImg.setVisible(true);
			createUnLockWaitGroup();
			addActor(unlockWaitGroup);
		} else {
			return;
		}

		lockImg.addListener(new MyClickListener(lockImg, false) {
			public void onTouchUp() {
				// Ignoring taps after unlocking starts keeps the keys from being spent twice.
				if (isPlay)
					return;
				MyMusic.getMusic().playSound(41);
				// With 5 keys and a cost of 3, the player is left with 2.
				if (Properties.myKey >= needKey[id]) {
					Properties.hiddenLevel[lockId] = 1;
					Properties.myKey -= needKey[id];
					unlockWaitGroup.remove(); // 清除等待特效
					isPlay = true; //播放碎片动画
				} else {
					// With a cost of 8 and 5 keys, the toast asks for 3 more.
					Tools.showToast("您的金钥匙不够，还需要收集" + (needKey[id] - Properties.myKey) + "把哟！");
					final Image translucent = Widgets.getImgMask();
					getStage().addActor(translucent);
					getStage().addActor(new Mall() {
						public void onCancel() {
							translucent.remove();
						};
					});

				}

				// This runs on both branches, so the key count is saved whether or not the unlock
				// happened.
				MyPreferences.putInt("金钥匙", Properties.myKey);
				MyPreferences.Finish();
			}
		});
	}

	private void addCloundAction() {
		Random rand = new Random();
		for (int i = 0; i < cloundImg.length; i++) {
			final Image img = cloundImg[i];
			// Each cloud gets its own duration between 1 and 2 seconds.
			float duration = 1 + rand.nextFloat();
			MoveByAction mva = Actions.moveBy(Def.SCREEN_W, 0, duration);
			MoveByAction mva2 = Actions.moveBy(-Def.SCREEN_W, 0, duration);
			RunnableAction r = Actions.run(new Runnable() {

				@Override
				public void run() {
					img.remove();
				}
			});
			// Clouds 0 to 4 slide right a full screen width and clouds 5 to 10 slide left, and
			// each is removed when its move ends.
			if (i > 4) {
				cloundImg[i].addAction(Actions.sequence(mva2, r));
			} else {
				cloundImg[i].addAction(Actions.sequence(mva, r));
			}
		}
	}
}
