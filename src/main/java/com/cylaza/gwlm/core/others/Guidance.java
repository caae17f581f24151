/*
 * Static store for tutorial images and the per-step guide flags. Images come from one atlas that
 * each getter loads on first need; the dragon and the two masks are cached and shared, while
 * dialogs, the tip, the hand and the click effect are new on each call. Flags are read from
 * preferences by initGuidanceSwitch(), defaulting to false, and written back by
 * saveGuidanceSwitch(); test() and test2() change them in memory only.
 */
package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.single.MyParticleEffect;

public class Guidance {
	private static TextureAtlas atlas;
	private static final String GAME_DIALOG_FORMAT = "dialogs/game/dialog%d";
	private static final String REST_DIALOG_FORMAT = "dialogs/rest/dialog%d";
	private static Image imgGameDialog, imgRestDialog;

	private static Image imgDragon;
	private static Image img_guide_mask0, img_guide_mask1;
	public static boolean guideRest, guideGame1, guideGame2, guideGame3, guideGame4, guideGame5, guideGame6, guideGame7, guideGame8, guideGame9, guideGame12, guideGame13, guideGame14, guideGame16, guideGame17;

	/*初始化总开关*/
	public static boolean isGuiding;//先进入的总开关赋值
	public static boolean isGuidingIcons;//右侧图标与商店的总开关

	/**
	 * Turns both master switches off and sets every step flag to true, without saving.
	 */
	public static void test() {
		isGuiding = false;
		isGuidingIcons = false;//右侧图标与商店的总开关

		guideRest = true;
		guideGame1 = true;
		guideGame2 = true;
		guideGame3 = true;
		guideGame4 = true;
		guideGame5 = true;
		guideGame6 = true;
		guideGame7 = true;
		guideGame8 = true;
		guideGame9 = true;
		guideGame12 = true;
		guideGame13 = true;
		guideGame14 = true;
		guideGame16 = true;
		guideGame17 = true;
	}

	public static Image getImgDragon() {
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		if (imgDragon == null) {
			// Collects every region named "dragon/dragon" as the animation frames; an empty result
			// makes drawables[0] below throw.
			Array<Sprite> frames = atlas.createSprites("dragon/dragon");
			final Drawable[] drawables = new Drawable[frames.size];
			final Action[] actions = new Action[frames.size];
			for (int i = 0; i < frames.size; i++) {
				drawables[i] = Tools.ForDrawable(frames.get(i));
				final int j = i;
				// Each frame waits 0.1 s before it is swapped in; with the 1.3 s pause added
				// below, 8 frames would give a 0.8 + 1.3 = 2.1 s loop.
				actions[i] = Actions.delay(0.1f, Actions.run(new Runnable() {
					@Override
					public void run() {
						// imgDragon is read when the action runs, by which time it has been
						// assigned below.
						imgDragon.setDrawable(drawables[j]);
					}
				}));
			}
			SequenceAction seqActions = Actions.sequence(Actions.sequence(actions), Actions.delay(1.3f));
			// Cached, so every caller gets the same actor; adding it to a new parent takes it out
			// of the old one.
			imgDragon = new Image(drawables[0]);
			imgDragon.addAction(Actions.forever(seqActions));
		}
		return imgDragon;
	}

	public static Image getGuideMask0() {
		if (img_guide_mask0 == null) {
			img_guide_mask0 = new Image(Tools.getTexture("imgs/others/guidance/guide_mask0.png"));
		}
		// The cached image is reused, so all listeners from its earlier use are dropped before it
		// is handed out again.
		img_guide_mask0.clearListeners();
		return img_guide_mask0;
	}

	public static Image getGuideMask1() {
		if (img_guide_mask1 == null) {
			img_guide_mask1 = new Image(Tools.getTexture("imgs/others/guidance/guide_mask1.png"));
		}
		img_guide_mask1.clearListeners();
		return img_guide_mask1;
	}

	public static Image getRestDialog(int index) {
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		// The index fills the region name, so DialogIndex.REST_WHEEL gives "dialogs/rest/dialog1";
		// findRegion returns null when no region has that name.
		imgRestDialog = new Image(atlas.findRegion(String.format(REST_DIALOG_FORMAT, index)));
		return imgRestDialog;
	}

	public static Image getGameDialog(int index) {
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		// Same scheme with the game format: GAME_ROCK gives "dialogs/game/dialog14".
		imgGameDialog = new Image(atlas.findRegion(String.format(GAME_DIALOG_FORMAT, index)));
		return imgGameDialog;
	}

	public static Image getGuideTip() {
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		return new Image(atlas.findRegion("guide_tip"));
	}

	public static void initGuidanceSwitch() {
		// Each flag reads as false when it has never been saved.
		guideRest = MyPreferences.getBoolean("guideRest", false);
		guideGame1 = MyPreferences.getBoolean("guideGame1", false);
		guideGame2 = MyPreferences.getBoolean("guideGame2", false);
		guideGame3 = MyPreferences.getBoolean("guideGame3", false);
		guideGame4 = MyPreferences.getBoolean("guideGame4", false);
		guideGame5 = MyPreferences.getBoolean("guideGame5", false);
		guideGame6 = MyPreferences.getBoolean("guideGame6", false);
		guideGame7 = MyPreferences.getBoolean("guideGame7", false);
		guideGame8 = MyPreferences.getBoolean("guideGame8", false);
		guideGame9 = MyPreferences.getBoolean("guideGame9", false);
		guideGame12 = MyPreferences.getBoolean("guideGame12", false);
		guideGame13 = MyPreferences.getBoolean("guideGame13", false);
		guideGame14 = MyPreferences.getBoolean("guideGame14", false);
		// guideGame16 and guideGame17 use the keys "guideGame41" and "guideGame43";
		// saveGuidanceSwitch writes the same keys, so both sides must change together to keep
		// saved values.
		guideGame16 = MyPreferences.getBoolean("guideGame41", false);
		guideGame17 = MyPreferences.getBoolean("guideGame43", false);
	}

	public static void saveGuidanceSwitch() {
		MyPreferences.putBoolean("guideRest", guideRest);
		MyPreferences.putBoolean("guideGame1", guideGame1);
		MyPreferences.putBoolean("guideGame2", guideGame2);
		MyPreferences.putBoolean("guideGame3", guideGame3);
		MyPreferences.putBoolean("guideGame4", guideGame4);
		MyPreferences.putBoolean("guideGame5", guideGame5);
		MyPreferences.putBoolean("guideGame6", guideGame6);
		MyPreferences.putBoolean("guideGame7", guideGame7);
		MyPreferences.putBoolean("guideGame8", guideGame8);
		MyPreferences.putBoolean("guideGame9", guideGame9);
		MyPreferences.putBoolean("guideGame12", guideGame12);
		MyPreferences.putBoolean("guideGame13", guideGame13);
		MyPreferences.putBoolean("guideGame14", guideGame14);
		MyPreferences.putBoolean("guideGame41", guideGame16);
		MyPreferences.putBoolean("guideGame43", guideGame17);

		// Called once after all the puts rather than after each.
		MyPreferences.Finish();
	}

	/* 可以测试一个开关 */
	public static void test2() {
		guideRest = false;
	}

	/* 点击特效 */
	public static MyParticleEffect getGuideClickEffect() {
		return new MyParticleEffect("imgs/others/guidance/pe/pe_circle", new String[]{"imgs/others/guidance/pe/pe_circle.png"});
	}

	/* 手 */
	public static Image getGuideHand() {
		// Two frames that alternate forever: hand1 after 0.4 s, hand0 after another 0.5 s, a 0.9 s
		// cycle.
		final Drawable hand0 = Tools.ForDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand0.png")));
		final Drawable hand1 = Tools.ForDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand1.png")));
		final Image imgHand = new Image(hand0);

		RunnableAction resetAtion = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgHand.setDrawable(hand0);
			}
		});

		RunnableAction noneAction = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgHand.setDrawable(hand1);
			}
		});

		DelayAction noneDelayAction = Actions.delay(0.5f, resetAtion);
		imgHand.addAction(Actions.forever(Actions.sequence(Actions.delay(0.4f, noneAction), noneDelayAction)));

		return imgHand;
	}

	/**
	 * Indices for getGameDialog (GAME_*) and getRestDialog (REST_*); the number, not the order of
	 * declaration, picks the region, and REST values may repeat GAME values because the two
	 * formats differ.
	 */
	public static class DialogIndex {
		public static final int GAME_TARGET = 0;
		public static final int GAME_STEP = 1;

		public static final int GAME_E_3 = 2;
		public static final int GAME_E_4 = 3;
		public static final int GAME_E_S4 = 4;
		public static final int GAME_E_TL5 = 5;
		public static final int GAME_E_STL5 = 6;
		public static final int GAME_E_HV5 = 7;
		public static final int GAME_E_SHV5 = 8;
		public static final int GAME_E_SS = 10;

		public static final int GAME_WOOD = 9;
		public static final int GAME_MUSHROOM = 11;

		public static final int GAME_ICE1 = 12;
		public static final int GAME_ICE2 = 13;
		public static final int GAME_ROCK = 14;
		public static final int GAME_TIME = 15;



		public static final int GAME_SNOW1 = 16;
		public static final int GAME_SNOW2 = 17;
		public static final int GAME_SNOW3 = 18;
		public static final int GAME_VINE = 19;



		public static final int REST_SIGN = 0;
		public static final int REST_WHEEL = 1;
		public static final int REST_HOLY_SOURCE = 2;
	}
}
