/*
 * Shows the level-complete screen: init records this level's time and stars, grants holy water for
 * two or three stars, saves it, loads atlases, builds the overlay actors, stacks them on the stage
 * and schedules the star reveal. Its own draw grows the panel sprite each frame and, once full
 * size, adds the OK, close and holy-icon actors and draws the reward counts. The OK button, the
 * close button and the back key each tear down the overlay through close, save money and switch
 * screens. Results live in static fields that other screens can read.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.mmgame.pe.FireM;
import com.cylaza.gwlm.game.screen.rest.RestGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.success.MySuccess;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class MyWin extends Actor implements OnClickBackListener {
	public static int thisMoney;
	public static int thisStar;
	/**
	 * Holy water granted this level: 2 for two stars, 5 for three, otherwise 0.
	 */
	public static int rewardHolyWater;
	/**
	 * Stars counted towards the current key level's reward, set by getKeyNum.
	 */
	public static int tempStarNum;
	/**奖励钥匙*/
	public static int key;
	/**是否已关闭胜利页面*/
	public static boolean isFlag = false;
	
	public Group starBgLightGroup;
	
	public Group starGroup1;
	public Group starGroup2;
	public Group starGroup3;
	
	public Image img_bg_light;
	private TextureAtlas gkMapAtlas;
	public TextureRegion trMoney;
	public TextureRegion trHoly;
	int thisTime;
	
	private boolean isHolyOrBottle;
	private TextureAtlas gameAtlas;
	public Image imgStarOne;
	public Image imgStarTwo;
	public Image imgStarThree;
	public Image imgTran;
	public Image imgCancel;
	public Sprite imDK;
	public ImageButton imOK;
	boolean isSC;
	/**
	 * Panel scale, raised by 0.05 per draw until it reaches 1 and isSC turns true.
	 */
	float sc;
	public int TempZhuan = 0;
	/**
	 * Levels, compared with gid + 1, that grant key rewards; index i pairs with row i of
	 * needStarNum, rewardKeyNum and myRewardGroup.
	 */
	private int getKeyOfGkNum[] = {12,28,45,60};
	/**3种不同的奖励*/
	public int needStarNum[][] = {
			{16,20,28},
			{20,30,40},
			{28,35,42},
			{24,28,30}
			};
	/**
	 * Keys granted per level group; column j goes with the threshold needStarNum[i][j].
	 */
	public int rewardKeyNum[][] = {
			{1,2,3},
			{1,3,5},
			{2,5,8},
			{5,8,12}
			};
	int myStar = 0;
	public Image img_bg_success;
	private Sprite[] numbers0;
	private Sprite[] numbers1;
	private Sprite[] numbers2;
	FireM fire;
	int OFFxy;
	int index;
	private TextureAtlas numbersAtlas;
	public Image imgHoly;
	public AssetManager assetManager;
	
	public MyWin() {
		
	}
	
	public void createStarGroup(){
		// The star effect groups are built once and reused on later calls.
		if(starGroup1 == null){
			starGroup1 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
			starGroup2 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
			starGroup3 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
			starGroup1.setPosition(Def.SCREEN_W / 2 - 16, Def.SCREEN_H / 2 + 125);
			starGroup2.setPosition(Def.SCREEN_W / 2 + 112, Def.SCREEN_H / 2 +125);
			starGroup3.setPosition(Def.SCREEN_W / 2 + 241, Def.SCREEN_H / 2 + 125);
		}
	}
	
	public void init(final Stage stage) {
		MyMusic.getMusic().playSound(55);
		gameAtlas = Loader.loader.getLoad("imgs/screen/game/single/game_win.pack");
		gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		MyGame.isPause = true;
		Def.isGameTouch = false;
		assetManager = new AssetManager();
		MyGamePause.isOpen = true;
		
		// 记录本关的通关时间和星星数目
		Properties.GameWinForGK(Properties.gid, thisTime);
		Properties.GameStarForGK(Properties.gid, thisStar);
		Properties.myGk[Properties.gid] = 1;

		// 计算总星星数目
		for (int i = 0; i < Properties.everyGkStar.length; i++) {
			myStar = myStar + Properties.everyGkStar[i];
		}
		// 计算本关能获得圣水的数目
		switch (thisStar) {
		case 2:
			rewardHolyWater = 2;
			break;
		case 3:
			rewardHolyWater = 5;
			break;
		default:
			rewardHolyWater = 0;
			break;
		}
		// The reward is added and saved before initTexture, so the holy icon chosen there sees the
		// updated total.
		HolySource.myHolyWater += rewardHolyWater;
		MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		MyPreferences.Finish();
		// 初始化本页面的贴图
		initTexture();
		isSC = false;
		sc = 0;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		
		createStarGroup();
		
		starBgLightGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_bg_light", new String[] { "imgs/screen/game/pe/pe_bg_light1.png" });
		starBgLightGroup.setPosition(Def.SCREEN_W / 2, 680);
		
		// Later-added actors draw on top: mask first, then rotating light, light effect, this
		// panel, and the success title.
		stage.addActor(imgTran);
		stage.addActor(img_bg_light);
		addRotationAction(img_bg_light);
		stage.addActor(starBgLightGroup);
		stage.addActor(this);
		stage.addActor(img_bg_success);
		
		// After a 1 second delay the effect groups for thisStar appear; 2 seconds later the
		// matching star image is added and the fire placed just above it. With any other star
		// count nothing is shown.
		RunnableAction action = Actions.run(new Runnable() {
			@Override
			public void run() {
				// 如果本关得到的星星数目是1个，那么点亮一个
				if (thisStar == 1) {
					stage.addActor(starGroup1);
					putUpFire(starGroup1);
					RunnableAction action = Actions.run(new Runnable() {

						@Override
						public void run() {
							stage.addActor(imgStarOne);
							putUpFire(imgStarOne);
						}
					});
					starGroup1.addAction(Actions.sequence(Actions.delay(2), action));
				}
				// 如果本关得到的星星数目是2个，那么点亮2个
				if (thisStar == 2) {
					stage.addActor(starGroup1);
					stage.addActor(starGroup2);
					putUpFire(starGroup2);
					RunnableAction action = Actions.run(new Runnable() {

						@Override
						public void run() {
							stage.addActor(imgStarTwo);
							putUpFire(imgStarTwo);
						}
					});
					// The delay runs on starGroup1, which every branch puts on the stage, so the
					// timer always advances.
					starGroup1.addAction(Actions.sequence(Actions.delay(2), action));
				}
				// 如果本关得到的星星数目是3个，那么点亮3个
				if (thisStar == 3) {
					stage.addActor(starGroup1);
					stage.addActor(starGroup2);
					stage.addActor(starGroup3);
					putUpFire(starGroup3);
					RunnableAction action = Actions.run(new Runnable() {

						@Override
						public void run() {
							stage.addActor(imgStarThree);
							putUpFire(imgStarThree);
						}
					});
					starGroup1.addAction(Actions.sequence(Actions.delay(2), action));
				}
			}
		});
		addAction(Actions.sequence(Actions.delay(1), action));
		
		fire = FireM.getFireM();
		fire.init(stage);

		// 获得分数数字的资源图片
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		// numbers1 holds score digits for the OK button and numbers2 plain digits for the reward
		// counts.
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(gkMapAtlas.findRegion("gk" + i));
			numbers1[i] = new Sprite(gameAtlas.findRegion("score" + i));
			numbers2[i] = new Sprite(numbersAtlas.findRegion("" + i));
		}
		// Integer division drops the remainder first, e.g. score 1234 gives 12 * 10 = 120 coins.
		thisMoney = MMGameView.score / 100 * 10;
		OFFxy = 0;
		
		getKeyNum();
		System.out.println("获得星星的数量：" + tempStarNum);
		System.out.println("获得的金钥匙数量：" + key);
		
	}
	/**
	 * Only moves the fire's z-index to one above the given actor.
	 */
	private void putUpFire(Actor a){
		fire.setZIndex(a.getZIndex() + 1);
	}
	/**
	 * Acts only when this level is a key level whose myRewardGroup entry is still 0. Each
	 * threshold tempStarNum meets overwrites key and calls setKey, so the last met one wins.
	 * Example: level 28 (i = 1) sums everyGkStar indices 12 to 27; 32 stars passes 20 and 30,
	 * leaving key 3.
	 */
	private void getKeyNum(){
		for (int i = 0; i < getKeyOfGkNum.length; i++) {
			if(Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0){
				if(i == 0){
					// For the first key level, every star across all levels is counted. For later
					// ones, only the levels of this key level's group are counted.
					tempStarNum = myStar;
				}else{
					int newStarNum = 0;
					for (int j = getKeyOfGkNum[i - 1]; j < getKeyOfGkNum[i]; j++) {
						newStarNum = newStarNum + Properties.everyGkStar[j];
						tempStarNum = newStarNum;
					}
				}
				for (int j = 0; j < needStarNum[i].length; j++) {
					if(tempStarNum >= needStarNum[i][j]){
						key = rewardKeyNum[i][j];
						Properties.setKey(key);
					}
				}
				break;
			}
		}
	}
	/**
	 * 初始化相应的资源图片
	 */
	private void initTexture() {
		
		// The full holy icon is used at 5 or more holy water, otherwise the bottle; the flag keeps
		// its default false unless set here.
		if (HolySource.myHolyWater >= 5) {
			isHolyOrBottle = true;
		}
		
		img_bg_success = new Image(gameAtlas.findRegion("img_success"));
		img_bg_success.setPosition(Def.SCREEN_W / 2 - img_bg_success.getWidth() / 2, 650);
		img_bg_success.setColor(new Color(1, 1, 1, 0.7f));
		img_bg_success.setOrigin(img_bg_success.getWidth() / 2, img_bg_success.getHeight() / 2);
		// The title starts at 3.5x scale and 70% alpha, then shrinks to 1x about its centre while
		// fading in over 0.8 s.
		img_bg_success.setScale(3.5f);
		ScaleToAction action = Actions.scaleTo(1, 1, 0.8f, Interpolation.linear);
		AlphaAction action1 = Actions.fadeIn(0.8f, Interpolation.linear);
		
		img_bg_success.addAction(Actions.parallel(action, action1));
		imgHoly = new Image(gkMapAtlas.findRegion(isHolyOrBottle?"holy":"holyBottle"));
		imgHoly.setPosition(42, 750);
		imgHoly.setVisible(false);
		trMoney = new TextureRegion(gameAtlas.findRegion("diamond"));
		trHoly = new TextureRegion(gameAtlas.findRegion("holy"));

		imDK = new Sprite(gameAtlas.findRegion("bg"));
		imgCancel = Widgets.getBtnClose();
		// imDK is not positioned until draw, so this offsets from the origin by the region size.
		imgCancel.setPosition(imDK.getX() + imDK.getRegionWidth() - 10, imDK.getY() + imDK.getRegionHeight() - 100);
		imOK = new ImageButton(Tools.ForDrawable(gameAtlas.findRegion("start_btn"))) {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Each draw of the button also paints the score centred at 265,445, passes it to
				// Properties and MySuccess, and draws the diamond and holy icons.
				Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers1, MMGameView.score, 265, 445);
				Properties.setScore(MMGameView.score);
				MySuccess.setCJ(5, MMGameView.score);
				batch.draw(trMoney, 137, 291);
				batch.draw(trHoly, 292, 291);
			}
		};
		imOK.setPosition(Def.SCREEN_W / 2 - imOK.getWidth() / 2, 135);
		imOK.addListener(new MyClickListener(imOK) {

			@Override
			public void onTouchUp() {
				RestGroup.isNextGame = true;
				isFlag = true;
				MyGamePause.isOpen = false;
				MyMusic.getMusic().playSound(15);
				PropClickListener.initTempUseTimes();
				
				// Ends false if this level is an unclaimed key level or equals hightestLevel,
				// otherwise true; the loop stops at the first false.
				for (int i = 0; i < getKeyOfGkNum.length; i++) {
					if(Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0){
						RestGroup.isOpenTarget = false;
						break;
					}else if(Properties.gid + 1 == Properties.hightestLevel){
						RestGroup.isOpenTarget = false;
						break;
					}else{
						RestGroup.isOpenTarget = true;
					}
				}
				System.out.println("boolean " + RestGroup.isOpenTarget);
				backToRest();
			}
		});
		
		imgCancel.addListener(new MyClickListener(imgCancel) {

			@Override
			public void onTouchUp() {
				// Same teardown as onClickBack: unpause, close, save money, then switch to screen
				// 3.
				MyGame.isPause = false;
				MyWin.this.close();
				Properties.setMoney(thisMoney);
				MyRms.rms.saveData();
				RestGroup.isOpenTarget = true;
				isFlag = true;
				MyGame.mg.switchScreen(3);
			}
		});
		imgTran = Widgets.getImgMask();
		
		img_bg_light = new Image(gameAtlas.findRegion("bg_light"));
		img_bg_light.setOrigin(img_bg_light.getWidth() / 2, img_bg_light.getHeight() / 2);
		img_bg_light.setPosition(Def.SCREEN_W / 2 - img_bg_light.getWidth() / 2, 505);
		
		imgStarOne = new Image(gameAtlas.findRegion("starOne"));
		imgStarTwo = new Image(gameAtlas.findRegion("starTwo"));
		imgStarThree = new Image(gameAtlas.findRegion("starThree"));
		imgStarOne.setPosition(60, 478);
		imgStarTwo.setPosition(60, 478);
		imgStarThree.setPosition(60, 478);

	}

	private void addRotationAction(Image img) {
		// repeat(1) inside forever spins the light one full turn every 5 seconds without end.
		img.addAction(Actions.forever(Actions.repeat(1, Actions.rotateBy(360, 5))));
	}

	/**
	 * 返回休息页面
	 */
	private void backToRest() {
		// Tears down the overlay and switches to screen 3; money is saved after the switch call.
		close();
		MyGame.mg.switchScreen(3);
		MMGameScreen.gs.unLoad();
		Properties.setMoney(thisMoney);
		MyRms.rms.saveData();
		MyMusic.getMusic().playSound(15);
	}

	/**
	 * 关闭页面初始化相应的数据
	 */
	private void close() {
		Def.isGameStop = false;
		Def.isGameTouch = false;
		MMGameScreen.gs.unLoad();
		MyGame.setInput();
		remove();
		// imOK was added to the stage, not to this actor, so removing this actor does not take it
		// away.
		imOK.remove();
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		// At 0.05 per frame the panel reaches full size after 20 draws; on that draw the buttons
		// and holy icon are added to the stage once, since isSC then stays true.
		if (!isSC) {
			sc += 0.05f;
			if (sc >= 1) {
				sc = 1;
				isSC = true;
				MyGame.myStage.addActor(imOK);
				MyGame.myStage.addActor(imgCancel);
				MyGame.myStage.addActor(imgHoly);
			}
			imDK.setScale(sc, sc);
		}
		// Re-centred each frame, 20 px above the screen centre.
		imDK.setPosition(Def.SCREEN_W / 2 - imDK.getWidth() / 2, Def.SCREEN_H / 2 - imDK.getHeight() / 2 + 20);
		imDK.draw(batch, parentAlpha);

		if (isSC) {
			DrawCD(batch, parentAlpha, imDK.getX() + 27, imDK.getY() + 25);
			// Money and holy-water counts are drawn only once the panel is full size.
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, thisMoney, 180, 257);
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, rewardHolyWater, 325, 257);
			
		}

		OFFxy++;
		// OFFxy cycles through 0 to 29, one step per draw.
		if (OFFxy >= 30) {
			OFFxy = 0;
		}
	}

	/**
	 * 推进闪动帧的索引（0-5）
	 * @param batch
	 * @param parentAlpha
	 * @param x
	 * @param y
	 */
	private void DrawCD(Batch batch, float parentAlpha, float x, float y) {
		// index moves only on calls where Def.Times is a multiple of 10.
		if (Def.Times % 10 == 0) {
			index++;
			if (index >= 6) {
				index = 0;
			}
		}
	}

	public void ToNextRest() {
		// Moves on to the next level and switches to screen 2, unlike the close paths, which use
		// screen 3.
		Properties.NextGame();
		Properties.setMoney(thisMoney);
		MMGameScreen.gs.unLoad();
		MyGame.mg.switchScreen(2);
		MyRms.rms.saveData();
	}

	@Override
	public boolean onClickBack() {
		// Returns true so the back key is consumed.
		MyGame.isPause = false;
		close();
		Properties.setMoney(thisMoney);
		MyRms.rms.saveData();
		RestGroup.isOpenTarget = true;
		isFlag = true;
		MyGame.mg.switchScreen(3);
		return true;
	}

}
