/*
 * Builds the level-map rest screen. It is a scene2d Group holding twelve stacked page groups that
 * the player drags vertically, plus side and bottom buttons placed straight on the stage that open
 * sign-in, the diamond wheel, gift bags, the shop, the backpack, achievements and the monthly
 * match. The constructor restores holy water earned while away and seeds the countdown.
 * init(stage, multiplexer) must follow it: init loads the atlases, builds widgets with addBtn then
 * addWidgetsListener, puts everything on the stage, then runs key rewards, first-time guidance,
 * the reward animation and gift popups. Static flags set elsewhere choose which of these play, and
 * baseGroup points at the dialog opened most recently.
 */
package com.cylaza.gwlm.game.screen.rest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.mmgame.MyWin;
import com.cylaza.gwlm.game.screen.reden.dialogs.MyReden;
import com.cylaza.gwlm.game.screen.rest.single.AddHolyWater;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.screen.rest.single.RewardOfKey;
import com.cylaza.gwlm.game.screen.rest.single.TopBox;
import com.cylaza.gwlm.game.single.DiamondLuckyDraw;
import com.cylaza.gwlm.game.single.MyBackPack;
import com.cylaza.gwlm.game.single.MySuccess;
import com.cylaza.gwlm.game.single.SignGroup;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.libao.TimeLimitLiBaoTk;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.gwlm.game.single.mall.RisingStuff;
import com.cylaza.gwlm.game.single.mall.SingleStuff;
import com.cylaza.gwlm.game.single.match.MatchData;
import com.cylaza.gwlm.game.single.match.MonthMatch;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Also serves as the back-key handler: onClickBack switches the game to screen 9 and consumes the
 * key.
 */
public class RestGroup extends Group implements OnClickBackListener {

	/**
	 * When true, the final step of the reward animation clears it and opens the pre-level target
	 * dialog for guankaId.
	 */
	public static boolean isNextGame;
	/**
	 * When true, the reward animation swaps the current stop's start image for a clickable button
	 * once, then clears this flag.
	 */
	public static boolean isStartLastestGq;
	/**
	 * Together with goToMM being false, makes init play displayAnimOfReward.
	 */
	public static boolean isOpenTarget;
	/**
	 * Sum of Properties.everyGkStar, recomputed from zero on every init.
	 */
	public static int myStar;
	/**
	 * Highest index in Properties.myGk whose value is 0, found in init; it keeps its previous
	 * value when no entry is 0.
	 */
	private int guankaId;

	/**需要开启的关卡数*/
	private  int[] openLevelOfGkNum ={12,28,45,60,85,110,120};
	/**
	 * Parallel to openLevelOfGkNum: entry i is the key count checked when Properties.gid+1 equals
	 * openLevelOfGkNum[i]. For example, reaching level 28 is checked against 8 keys.
	 */
	private  int[] needKeyNum = {5,8,12,12,11,3,0};//开启所需的钥匙
	public static boolean isOpenLibao;
	public static boolean goToMM=false;//是否直接进入本月活动界面
	
	/**
	 * Passed to RewardOfKey; openLevel sets it true when Properties.myKey covers the required
	 * count.
	 */
	private boolean isOpenGk;//钥匙开关
	private MySuccess mySuccess;
	/** 资源*/
	private TextureAtlas atlas, atlasAnim,atlasGAnim,
	numbersAtlas0, numbersAtlas1,atlasCountDown, gkMapAtlas;
	private Array<Sprite> sAnim,gAnim,spIcon;
	/** 底部背景*/
	private TextureRegion trBottom, trXieGang,trHolyWaterFullProgress, trHolyWaterCurrentProgress;
	private Image translucent, imgBrand,imgBlankMask,imgBlankMark,imgLibao,imgBackpackMask,imgBottomBg;
	public Image imgMoney;
	public Image imgStar;
	/** 条目图片和字*/
	private Image imgAchievement,textAchievement,imgPhy,imgWheel,imgSign,imgLotteryTip,imgSignTip;
	public Image imgMonthMatch;
	private Image imgPhyBottomBlue,imgPhyBottomPink,imgWheelBottom,imgMask,imgSignMask;
	private Actor guideEffect;//点击效果
	public Image ibtnDiamond,ibtnBackPack;//钻石,背包
	public Image imgMonthMatchTimes,ibtnStar,ibtnMoney,ibtnMonthMatch;
	public Image ibtnLibao;
	public Image ibtnGift;
	public Image ibtnWheel;
	public Image ibtnPhy;
	public Image ibtnSign;
	/**引导相关*/
	private Image imgGuideMask, imgGuideHand;
	private Image imgGuideDialog;
	private SignGroup signGroup;
	public MonthMatch monthMatch;
	public Mall mall ;
	/**
	 * Animation state of the month-match icon: times counts full frame loops, and intervalTime
	 * counts idle draw calls.
	 */
	int times=0,intervalTime = 0;
	/**
	 * diamondNum is Properties.myMoney/2000, refreshed in draw; iconState 0 means the icon is idle
	 * and 1 means it is animating.
	 */
	int iconIndex,diamondNum,giftId,count,iconState,hightLevel;
	private TextureRegion[] tr_cd_nums;
	private TextureRegion trSuffix,trRedPointBg;
	public  Group	mmIconGroup;
	public  Group	redsIconGroup;
	String[] mmIconImgs = new String[]{
			"imgs/screen/rest/pe/pe_month_match_icon0.jpg",
			"imgs/screen/rest/pe/pe_month_match_icon1.png"
		};
	Random random;
	/**
	 * Last touch-down y from the scroll listener.
	 */
	float touchDownY;
	/**倒计时图片*/
	private Image imgCountDown;
	/**
	 * Remaining time until the next holy-water point, as "mm:ss", drawn by imgCountDown.
	 */
	private String strCountDown="03:00";
	private Stage stage;
	public BaseGroup baseGroup;
	public BaseGroup baseGroup1;
	public BaseGroup baseGroup2;
	public BaseGroup baseGroup3;
	public static TextureRegion trWaitReview;//等待审核提示
	public static TextureRegion trWan;//完
	private Sprite[] numbers0,spFraction;
	private Sprite[] numbers1;
	private Sprite[] numbers2;
	public TopBox topBox;
	/**
	 * Formats a duration held in milliseconds; the constructor sets UTC so that 200 000 ms prints
	 * as "03:20" whatever the device zone.
	 */
	private SimpleDateFormat sdf= new SimpleDateFormat("mm:ss");
	/**
	 * Previous drag y; each drag moves the pages by the difference from this value, then updates
	 * it.
	 */
	float OFFY;



	/**
	 * Index values for getGroupMask, matching its case 0 and case 1.
	 */
	private static final int SIGN = 0;
	private static final int MY_BACKPACK = 1;


	/**
	 * Seconds left until the next holy-water point; it starts within 1..300 and counts down in the
	 * countdown action.
	 */
	private int restore_seconds;

	private Image btn_my_reden;


	/**
	 * Builds the reden entry button. Its listener calls getStage() only at tap time, because the
	 * constructor runs before this group is on a stage.
	 */
	private void initMyRedenEntry() {
		TextureAtlas atlas2 = Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack");
		btn_my_reden= new Image(atlas2.findRegion("btn_myReds"));
		btn_my_reden.addListener(new MyClickListener(btn_my_reden) {
			@Override
			public void onTouchUp() {
				getStage().addActor(new MyReden());
			}
		});

		btn_my_reden.setPosition(407, 358+Def.OFFY);


	}

	/**
	 * Offline recovery runs before init, so addToGroup and addWidgetsListener already see the
	 * updated water count when they decide whether to show the countdown.
	 */
	public RestGroup() {
		initMyRedenEntry();

		// 倒计时只显示分秒,不受时区影响
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		if(HolySource.myHolyWater < 30){//体力未满时按离开的时间回复,上限为30
			long now = new Date().getTime();//取得当前时间
			// Defaults to now, so with no stored time diff is 0, nothing is recovered and the
			// countdown starts at 300 s ("05:00").
			long trgp = MyPreferences.getLong("restore_time", now);
			// Example: diff = 1 000 000 ms gives recover = 3 (900 000 ms). The stored time
			// advances by exactly 900 000 ms, so the remaining 100 000 ms carries into the next
			// point.
			long diff = now-trgp;
			//每300秒回复一点
			int recover = (int)(diff/300000);
			HolySource.myHolyWater += recover;
			if (recover > 0) {
				// The long literal keeps recover*300000 from overflowing int for long absences.
				// Only whole periods are consumed.
				MyPreferences.putLong("restore_time", trgp + recover * 300000L);
				HolySource.saveMyHolyWater();
			}
			// Clamps after adding, e.g. 28 + 5 recovered = 33 becomes 30; the result is saved
			// again.
			if(HolySource.myHolyWater >= 30){
				HolySource.myHolyWater = 30;
				HolySource.saveMyHolyWater();
			}else{
				// With the example leftover of 100 000 ms this is 300 - 100 = 200 seconds, shown
				// as "03:20".
				restore_seconds = 300 - (int)(diff%300000/1000);
				restore_seconds = restore_seconds!=0?restore_seconds:300;

				strCountDown = sdf.format(new Date(restore_seconds*1000));
			}
		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	/**
	 * Order matters here. The atlases must load before addBtn and addWidgetsListener build images.
	 * The digit sprites must exist before addToGroup, whose refreshHoly copies numbers1. topBox
	 * and the popups call getStage(), which is only non-null after addToGroup has added this group
	 * to the stage.
	 */
	public void init(Stage stage,InputMultiplexer inputMultiplexer) {
		this.stage = stage;
		iconState=0;
		// Number of wheel draws affordable at 2000 per draw, e.g. 9 500 gives 4.
		DiamondLuckyDraw.diamondNum = Properties.myMoney/2000;
		myStar=0;
		//统计总星数
		for(int i=0;i<Properties.everyGkStar.length;i++){
			myStar+=Properties.everyGkStar[i];
		}
		// 初始化图片素材
		gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
		// This atlas supplies the review and "wan" regions that addBtn stores in the static
		// texture fields.
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas0 = Loader.loader.getLoad("imgs/others/numbers.pack");
		numbersAtlas1 = Loader.loader.getLoad("imgs/others/holy/digits.pack");
		trBottom = new TextureRegion(gkMapAtlas.findRegion("color_lump"));
		imgBottomBg = new Image(trBottom);
		trXieGang = new TextureRegion(gkMapAtlas.findRegion("xiegang"));
		addBtn();
		addWidgetsListener();
		// 循环创建每页小组
		OneGroup[] obg = new OneGroup[12];
		// Twelve map pages, each built from its page index.
		for (int i = 0; i < obg.length; i++) {
			obg[i] = new OneGroup(i);
			addActor(obg[i]);
		}
		// Walking from index 10 down to 0 and moving each page just above the next one reverses
		// the children array, so obg[0] ends up last and is drawn on top. Child index 11 is then
		// obg[0], which the scroll listener uses as its bound check.
		for (int i = obg.length-2;i>=0;i--) {
			obg[i].setZIndex(obg[i+1].getZIndex() + 1);
		}
		// Gives the group a full-screen hit area, so drags on empty map space reach the scroll
		// listener.
		setBounds(0, 0, Def.SCREEN_W, Def.SCREEN_H);
		//上下滑
		addScrollListener();
		// 创建数字
		numbers0 = new Sprite[10];
		// numbers0 feeds the wheel count, numbers1 the holy-water fraction and numbers2 the
		// month-match badge.
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(numbersAtlas0.findRegion(i + ""));
			numbers1[i] = new Sprite(numbersAtlas1.findRegion(i + ""));
			numbers2[i] = new Sprite(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("number/mm_times"+i));
		}
		// Adds this group and all icon widgets to the stage. Later additions draw above earlier
		// ones.
		addToGroup(stage);
		//添加月赛元素
		createMMIconGroup();
		
		stage.addActor(mmIconGroup);
		stage.addActor(imgMonthMatch);
		// The red count badge appears only when the two match counters sum above zero.
		if(MatchData.getMtd() + MatchData.getMtm() > 0)
		stage.addActor(imgMonthMatchTimes);
		// Squash-and-stretch pulses. They rely on the centred origins set when these images were
		// built.
		imgPhy.addAction(getScaleAction(0.05f, 1f));
		imgWheel.addAction(getScaleAction(0.05f, 1f));
		ibtnSign.addAction(getScaleAction(0.1f, 1f));
		ibtnLibao.addAction(getScaleAction(0.1f, 1f));
		imgAchievement.addAction(getScaleAction(0.1f, 1f));
		
		addImageLotterTipAction(imgLotteryTip);
		addImageSignTipAction(imgSignTip);

		// 最上层组
		topBox = new TopBox(2);
		// Added after addToGroup, so it sits above the icons.
		getStage().addActor(topBox);
		openLevel();
		//新手引导-告诉玩家如何签到
		if (!Guidance.guideRest)
			guideSign();
		// Because the loop never breaks, the last unplayed level wins, e.g. myGk = {1,1,0,0} gives
		// guankaId 3.
		for (int i = 0; i < Properties.myGk.length; i++) {
			if (Properties.myGk[i] == 0) {
				guankaId = i;
			}
		}
		// goToMM suppresses the reward animation so the month-match screen opens alone.
		if(isOpenTarget && !goToMM){
			displayAnimOfReward();
		}

		//开启礼包
		openLibao();
		// Cleared before opening, so the next init does not jump to the match again.
		if(goToMM){
			goToMM = false;
			goToMM();
		}

	}



	/**直接进入月赛界面*/
	private void goToMM() {
		// Unlike openMM, this opens the match without the network or network-time checks.
		MonthMatch match = new MonthMatch();
		baseGroup = match;
		getStage().addActor(match);
	}
	private void openLibao() {
		// The big gift bag ("66") appears only after the rest-screen guidance is finished, and
		// only when both isOpenLibao and MyGame.isRest are set.
		if(!Guidance.guideRest) return;
		 if(isOpenLibao && MyGame.isRest){
			//开启终极大礼包
			final Image translucent = Widgets.getImgMask();
			final GiftBagOfAll  gag = new GiftBagOfAll(false,translucent,0,"66") {
				
				@Override
				public void onCancel() {
					translucent.remove();
				}
			};
			
			getStage().addActor(translucent);
			gag.addAction();
			baseGroup = gag;
			getStage().addActor(gag);
			
		}
	}
	/**
	 * 添加滑动
	 */
	private void addScrollListener() {
		// Pages are moved by hand: the group itself stays put, and every OneGroup child is shifted
		// by the drag delta.
		addListener(new ClickListener() {
			float offY;
			float speed;
			float deltaTimeDown,deltaTimeUp;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer scrolls; extra fingers are ignored. Returning true keeps
				// drag events coming.
				if(pointer>0)return false;
				offY = y;
				deltaTimeDown = Gdx.graphics.getDeltaTime();
				touchDownY = y;
				OFFY = y;
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(pointer>0)return;
				// The finger delta is amplified by 1.4, e.g. a 10 px drag moves the pages 14 px.
				float moveY = (y-OFFY)*1.4f;
				for (int i=0;i<getChildren().size;i++){
					if (getChildren().get(i)instanceof OneGroup){
						float tempy=getChildren().get(i).getY()+moveY;
						//每个小组的位置
						if (y<OFFY){
							// Lower bound: once child 11 is at or below -9350, each page i snaps
							// to -(i*850). The pages stay 850 apart, and child 11 rests at -9350
							// (11 × 850).
							if (getChildren().get(11).getY()<=-9350){
								getChildren().get(i).setY(-(i*850));
							}else
							getChildren().get(i).setY(tempy);
						}
						else {
							// Upper bound: once child 11 reaches 0, page i snaps to 9350 - i*850.
							// The spacing stays (11-i)*850 above child 11, with child 11 back at
							// 0.
							if (getChildren().get(11).getY()>=0){
								getChildren().get(i).setY(9350-i*850);
							}else
							getChildren().get(i).setY(tempy);
						}
					}
				}
				// Stores the current y so the next drag event moves only by the new delta.
				OFFY = y;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if(pointer>0)return;
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	private  float toX,toY;

	/**
	 * 新角色向终点移动
	 */
	private void displayAnimOfReward() {
		// Target of the moving marker: the next stop's stored coordinates, lifted by the button
		// height plus 10, minus the current scroll of the first page, plus one screen height per
		// ten levels. With integer division, next index 23 adds 2 × SCREEN_H.
		final Image ibtnOrigin = OneGK.lastStop.imgStart;
		toX = OneGK.XY[OneGK.lastStop.gid+1][0];
		toY = OneGK.XY[OneGK.lastStop.gid+1][1]+ibtnOrigin.getHeight()+10-Math.abs(OneGroup.firstGroup.getY())+(OneGK.lastStop.gid+1)/10*Def.SCREEN_H;

		atlasAnim = Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		sAnim = atlasAnim.createSprites("img_nxet");
		imgBrand = new Image(Loader.loader.getLoad("imgs/screen/rest/rest.pack").findRegion("map_my"));
	
		// Starts above the last-cleared stop, using the same scroll and page offsets as the
		// target.
		imgBrand.setPosition(ibtnOrigin.getX(), ibtnOrigin.getY()+ibtnOrigin.getHeight()+10-Math.abs(OneGroup.firstGroup.getY())+OneGK.lastStop.gid/10*Def.SCREEN_H);
		getStage().addActor(imgBrand);
		imgBrand.setVisible(false);
		// A full-screen invisible actor used only to draw the button flash once. delta counts even
		// Def.Times frames up to 10 before the animation starts. The animation then advances a
		// frame every fifth Def.Times. After the last frame, index resets and displayAnim stays
		// false; delta is already 10, so it never restarts.
		imgBlankMark = new Image(){
			/**延迟*/int delta;
			/**需要动画的小结的索引*/int index;
			/**播放动画*/boolean displayAnim;
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if(Def.Times%2==0 && delta!= 10){
					delta++;
					if(delta==10)
						displayAnim = true;
				}
				if(displayAnim){
					sAnim.get(index).setPosition(ibtnOrigin.getX()+(ibtnOrigin.getWidth()/2-sAnim.get(index).getWidth()/2),
							ibtnOrigin.getY()+(ibtnOrigin.getHeight()/2-sAnim.get(index).getHeight()/2)
							-Math.abs(OneGroup.firstGroup.getY())+OneGK.lastStop.gid/10*Def.SCREEN_H);
					sAnim.get(index).draw(batch, parentAlpha);
					if(Def.Times%5==0){
						index++;
						if(index>=sAnim.size){
							index=0;
							displayAnim = false;
						}
					}
				}
			}
		};
		imgBlankMark.setSize(Def.SCREEN_W, Def.SCREEN_H);

		// Timeline while all actors tick together: at 0 s the mask is added; at 0.8 s the marker
		// shows; from 1.9 s to 2.4 s it slides to the next stop, is removed and unlocks that
		// level; at 2.7 s run4 swaps the current stop's button; at 3.6 s run3 removes the mask.
		RunnableAction run1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(imgBlankMark);
			}
		});
		RunnableAction run2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBrand.setVisible(true);
			}
		});
		RunnableAction run4 = Actions.run(new Runnable() {
			@Override
			public void run() {
			//unlock获得胜利的状态
				if (isStartLastestGq) {
					// Replaces the stop's static start image with a clickable button at the same
					// position, then shows its medal and particle group. Clearing the flag makes
					// this happen once.
					final Image ibtnOrigin = OneGK.currStop.imgStart;
					ImageButton ibtn = Tools.
							createImageButton(OneGK.currStop.trCurrStop);
					ibtn.addListener(OneGK.currStop.clickListener);
					ibtn.setPosition(ibtnOrigin.getX(), ibtnOrigin.getY());
					ibtnOrigin.remove();
					OneGK.currStop.addActor(ibtn);
					OneGK.currStop.imgMedal.setVisible(true);
					OneGK.currStop.peGroup.setVisible(true);
					isStartLastestGq = false;
				}
			}
		});
		RunnableAction run3 = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBlankMark.remove();
				// The mask is always removed; the target dialog for guankaId follows only if
				// isNextGame was set, and the flag is cleared first so it cannot open twice.
				if(isNextGame == false) return;
				isNextGame = false;
				
				//目标关卡
				Rest.rest.target = new GameBeforeGkTarget();
				Rest.rest.target.init(getStage(), guankaId, false);
			}
		});
		this.addAction(
				Actions.sequence(
						run1,
						Actions.delay(0.8f),
						run2,
						Actions.delay(1.9f,run4),
						Actions.delay(0.9f,run3)
						)
				);
		addBrandAction(imgBrand);
	}

	/**
	 * Waits 1.9 s, then glides the marker to (toX, toY) in 0.5 s with a sine ease. The marker must
	 * be moved after displayAnimOfReward has set toX and toY.
	 */
	private void addBrandAction(final Image img) {
		final MoveToAction mta = Actions.moveTo(toX,
				toY, 0.5f, Interpolation.sine);
		RunnableAction run = Actions.run(new Runnable() {
			@Override
			public void run() {
				img.remove();
				// Marks the next level as reachable in Properties.myGk by setting its entry to 0.
				Properties.myGk[OneGK.lastStop.gid+1] = 0;
				
			}
		});
		img.addAction(Actions.sequence(Actions.delay(1.9f),
				mta,run)
				);
	}
	
	
	/**
	 * Plays a reward burst from the last-cleared stop. A flash draws over the stop, ten diamonds
	 * fly out, then one holy-water item flies toward the water icon. A rising counter follows
	 * each, then the current stop unlocks and the target dialog may open. Positions add the stop's
	 * page y so they follow the current scroll.
	 */
	private void displayAnimReward() {
		
		atlasGAnim = Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		gAnim = atlasGAnim.createSprites("img_nxet");
		final Image ibtnOrigin = OneGK.lastStop.imgStart;
		imgBlankMask = new Image(){
			boolean animFlag;
			int delay;
			int index;
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Waits ten even Def.Times frames before the flash begins.
				if(Def.Times%2==0 && delay!= 10){
					delay++;
					if(delay==10)
						animFlag = true;
				}
				if(animFlag){
					Sprite sprite = gAnim.get(index);
					sprite.setX(ibtnOrigin.getX()+(ibtnOrigin.getWidth()/2-sprite.getRegionWidth()/2));
					sprite.setY(ibtnOrigin.getY()+(ibtnOrigin.getHeight()/2-sprite.getRegionHeight()/2)+OneGK.lastStop.getParent().getY());
					sprite.draw(batch);
					
					// The flash stops as soon as it reaches the last frame, so it plays a single
					// pass and does not loop.
					animFlag = index==gAnim.size-1?false:true;
		
					// Frames advance every tenth Def.Times; the modulo keeps index inside the
					// sprite list.
					if(Def.Times%10==0){
						index++;
						index%=gAnim.size;
					}
				}
			}
		};
		imgBlankMask.setSize(Def.SCREEN_W, Def.SCREEN_H);
		getStage().addActor(imgBlankMask);
		float height_shift = 25;
		final RunnableAction showRisingDiamond =Actions.run(new Runnable() {
			@Override
			public void run() {
				Stage stage = getStage();
				stage.addActor(
						new RisingStuff(RisingStuff.Stuff.DIAMOND,
								MyWin.thisMoney,
								TopBox.tb.imgMoney.getX()+5,
								TopBox.tb.imgMoney.getY()-height_shift)
						);

			}
		});
		final RunnableAction showRisingHoly = Actions.run(new Runnable() {
			@Override
			public void run() {
				Stage stage = getStage();
				stage.addActor(
						new RisingStuff(RisingStuff.Stuff.HOLY_WATER,
								MyWin.rewardHolyWater,
								imgPhy.getX(),
								imgPhy.getY())
						);
			}
		});

		// Each diamond is built up front; only adding it to the stage is deferred, 0.2 s apart.
		// The whole spray takes 2 s.
		int diamondCount = 10;
		final SingleStuff[] ssDiamonds = new SingleStuff[diamondCount];
		Action[] diamondCreateActions = new Action[ssDiamonds.length];
		for(int i=0; i<ssDiamonds.length; i++){
			RisingStuff.Stuff stuffType = RisingStuff.Stuff.DIAMOND;
			float centerX = ibtnOrigin.getX()+ibtnOrigin.getWidth()/2;
			float centerY = ibtnOrigin.getY()+ibtnOrigin.getHeight()/2+OneGK.lastStop.getParent().getY();
			ssDiamonds[i] = new SingleStuff(stuffType, centerX, centerY,
					20, 792, i);
			final int temp_i = i;
			diamondCreateActions[i] = Actions.delay(0.2f, Actions.run(new Runnable() {
				@Override
				public void run() {
					Stage stage = getStage();
					stage.addActor(ssDiamonds[temp_i]);
				}
			}));
		}
		// The last diamond schedules the rising diamond counter 2 s after it starts acting.
		ssDiamonds[ssDiamonds.length-1].addAction(Actions.delay(2f, showRisingDiamond));
		SequenceAction createDiamond = Actions.sequence(diamondCreateActions);

		
		RisingStuff.Stuff stuffType = RisingStuff.Stuff.HOLY_WATER;
		float centerX = ibtnOrigin.getX()+ibtnOrigin.getWidth()/2;
		float centerY = ibtnOrigin.getY()+ibtnOrigin.getHeight()/2+OneGK.lastStop.getParent().getY();
		float aimX = ibtnPhy.getX()+ibtnPhy.getWidth()/2;
		float aimY = ibtnPhy.getY();
		// Aimed at the horizontal centre of ibtnPhy at its y.
		final SingleStuff ssHolyWater = new SingleStuff(stuffType, centerX, centerY, aimX, aimY, 0);

		ssHolyWater.addAction(Actions.delay(0.7f, showRisingHoly));

		final RunnableAction createHolyWater = Actions.run(new Runnable() {
			@Override
			public void run() {
				Stage stage = getStage();
				stage.addActor(ssHolyWater);
			}
		});



		RunnableAction finishReward = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBlankMask.remove();
				if(isNextGame == false) return;
				isNextGame = false;
				
				Rest.rest.target = new GameBeforeGkTarget();
				Rest.rest.target.init(getStage(), guankaId, false);
			}
		});


		// Same one-time button swap as run4 in displayAnimOfReward.
		RunnableAction run_currOpen = Actions.run(new Runnable() {
			@Override
			public void run() {
				//unlock获得胜利的状态
					if (isStartLastestGq) {
						final Image ibtnOrigin = OneGK.currStop.imgStart;
						ImageButton ibtn = Tools.createImageButton(OneGK.currStop.trCurrStop);
						ibtn.addListener(OneGK.currStop.clickListener);
						ibtn.setPosition(ibtnOrigin.getX(), ibtnOrigin.getY());
						ibtnOrigin.remove();
						OneGK.currStop.addActor(ibtn);
						OneGK.currStop.imgMedal.setVisible(true);
						OneGK.currStop.peGroup.setVisible(true);
						isStartLastestGq = false;
					}

			}
		});

		
	
		// Sequence: 0.8 s pause, the 2 s diamond spray, the counter at +0.3 s, holy water at +1 s,
		// its counter at +0.3 s, the unlock at +0.3 s, and the finish at +0.9 s. That is about 5.6
		// s in total.
		this.addAction(
				Actions.sequence(
						//从关卡的位置发射钻石
						Actions.delay(0.8f,
								createDiamond),
						Actions.delay(0.3f,showRisingDiamond),
						Actions.delay(1f,createHolyWater),
						Actions.delay(0.3f,showRisingHoly),
						Actions.delay(0.3f,run_currOpen),
						Actions.delay(0.9f,finishReward)

						)
				);
	}
	
	/**限时大礼包*/
	private void isOpenTimeLimitLibao() {
		// The stored "isFirstTime" flag defaults to false, which takes the branch that checks
		// MyGame.isTime. The mask is kept in the translucent field, because the onCancel handlers
		// remove whatever that field holds.
		boolean isFirstTime=MyPreferences.getBoolean("isFirstTime", false);
		translucent = Widgets.getImgMask();
		
		// Shows the time-limited pack, whose mask also closes it on tap, only when the flag is
		// false and MyGame.isTime is set. Every other case shows gift bag "70".
		if(!isFirstTime){
			if(MyGame.isTime){
				//显示限时大礼包
				final TimeLimitLiBaoTk tk = new TimeLimitLiBaoTk(){
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				baseGroup = tk;
				translucent.addListener(new MyClickListener(translucent) {
					@Override
					public void onTouchUp() {
						tk.exit();
					}
				});
				getStage().addActor(translucent);
				tk.addAction();
				getStage().addActor(tk);
			}else{
				final GiftBagOfAll gag = new GiftBagOfAll(false,translucent,0,"70") {
					@Override
					public void onCancel() {
						RestGroup.this.translucent.remove();
					}
				};
				getStage().addActor(translucent);
				gag.addAction();
				baseGroup = gag;
				getStage().addActor(gag);
			}
		}else{
			final GiftBagOfAll gag = new GiftBagOfAll(false,translucent,0,"70") {
				@Override
				public void onCancel() {
					RestGroup.this.translucent.remove();
				}
			};
			getStage().addActor(translucent);
			gag.addAction();
			baseGroup = gag;
			getStage().addActor(gag);
		}
		
	}
	/**
	 * 到达指定关卡时，开启钥匙盒动画
	 */
	private void openLevel() {
		// Shows the key-reward dialog once per milestone. Example: Properties.gid = 44 gives 45,
		// which matches index 2 and is checked against 12 keys. myRewardGroup[2] then becomes 1,
		// so that milestone never shows again.
		for(int i=0;i<openLevelOfGkNum.length;i++){
			if(Properties.gid+1==openLevelOfGkNum[i]
					&&
					Properties.myRewardGroup[i]== 0){
				if(Properties.myKey>=needKeyNum[i]){
					isOpenGk = true;
				}
				final Image translucent = Widgets.getImgMask();
				// isOpenGk tells the dialog whether enough keys are held; MyWin.key is passed
				// along.
				final RewardOfKey  rok = new RewardOfKey(isOpenGk,MyWin.key,translucent) {
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				rok.addAction();
				getStage().addActor(rok);
				Properties.myRewardGroup[i]=1;
			}
		}
	}


	/**添加actor到场景中*/
	private void addToGroup(final Stage stage) {
		/**添加当前界面*/
		stage.addActor(this);
		// 图标按钮
		stage.addActor(ibtnPhy);
		// Icons go on the stage rather than in this group, so page scrolling never moves them, and
		// scale actions apply around their own origins.
		stage.addActor(ibtnWheel);
		stage.addActor(ibtnSign);
		stage.addActor(ibtnLibao);
		stage.addActor(ibtnMonthMatch);
		// 条目标签//为了缩放
		stage.addActor(imgPhy);
		stage.addActor(imgWheel);
		stage.addActor(imgSign);
		stage.addActor(imgLibao);
		// Uses the same under-30 condition that created imgCountDown in addWidgetsListener.
		if(HolySource.myHolyWater < 30){
			stage.addActor(imgCountDown);
		}

		// The water bar's background and fill are children of this group, so they draw beneath the
		// stage-level icons.
		addActor(imgPhyBottomBlue);
		refreshHoly();
		stage.addActor(imgWheelBottom);
		// 提示
		stage.addActor(imgLotteryTip);
		stage.addActor(imgSignTip);
		stage.addActor(imgAchievement);
		stage.addActor(textAchievement);
		// 底部
		stage.addActor(imgBottomBg);
		stage.addActor(ibtnDiamond);
		stage.addActor(ibtnBackPack);
		stage.addActor(ibtnGift);
	}
	/**
	 * 体力显示长度
	 * @param num
	 */
	
	private Image getHolyWaterLength(final int num) {
		// The full bar region is cached on first use. Each call cuts a new sub-region whose width
		// is proportional to num out of 30. Example: a 200 px wide region with num = 12 gives 0.4
		// × 200 = 80 px.
		if (trHolyWaterFullProgress == null) {
			trHolyWaterFullProgress=  new TextureRegion(
					gkMapAtlas.findRegion("holy_water_bottom"));
		}
		float percent = ((float) (num)) / ((float) 30);
		int width = (int) (trHolyWaterFullProgress.getRegionWidth() * percent);
		int height = trHolyWaterFullProgress.getRegionHeight();
		 trHolyWaterCurrentProgress = new TextureRegion(
				trHolyWaterFullProgress, 0, 0, width, height);
		// Built once: the ten holy digits followed by the slash region at index 10, which is the
		// sprite set passed to DrawNum.
		if(spFraction==null){
			spFraction = new Sprite[11];
			System.arraycopy(numbers1, 0, spFraction, 0, numbers1.length);
			spFraction[10] = new Sprite(trXieGang);
		}
		return new Image(trHolyWaterCurrentProgress){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				float x0,y0;
				x0 = imgPhyBottomBlue.getX()+imgPhyBottomBlue.getWidth()/2;
				y0 = imgPhyBottomBlue.getY()+imgPhyBottomBlue.getHeight()/2;
				// The text reads the live water value each frame, but the bar width is fixed when
				// the image is created. refreshHoly must be called when the value changes.
				DrawNum.drawFractionFromCenter(Math.min(30, HolySource.myHolyWater)+"/30", x0, y0,
					spFraction, batch);
			}
		};
	}
	/**
	 * Swaps in a new fill image sized to the current water; the old one is removed first so images
	 * do not pile up in the group.
	 */
	public void refreshHoly() {
		if(imgPhyBottomPink!=null){
			imgPhyBottomPink.remove();
		}
		imgPhyBottomPink = getHolyWaterLength(Math.min(HolySource.myHolyWater, 30));
		imgPhyBottomPink.setPosition(25, 687);
		addActor(imgPhyBottomPink);
	}
	// ======================== 以下是关于新手引导的部分 ========================
	private void guideSign() {
		// First guidance step. A tap on the mask advances to guideWheel, and a tap on the hand
		// opens sign-in. The chain continues guideWheel, guidePassStop, finishRestGuide, each
		// re-adding the mask and raising its target above it.
		imgGuideMask = Widgets.getImgMask();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				guideWheel();
			}
		});
		getStage().addActor(imgGuideMask);
		// Raises the sign button and its label above the mask so they stay visible and tappable.
		ibtnSign.setZIndex(imgGuideMask.getZIndex() + 1);
		imgSign.setZIndex(imgGuideMask.getZIndex() + 2);
		
		
		imgGuideHand = Guidance.getGuideHand();
		// Mirrors the hand horizontally so it points at the right-side sign button.
		imgGuideHand.setScale(-1, 1);
		imgGuideHand.setPosition(imgSign.getX() + imgGuideHand.getWidth()
				/ 2 - 20, imgSign.getY() - imgGuideHand.getHeight() / 2);
		imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
			@Override
			public void onTouchUp() {
				openSignGroup();
			}
		});
		guideEffect = Guidance.getGuideClickEffect();
		guideEffect.setPosition(
				imgGuideHand.getX() - 10,
				imgGuideHand.getY() + imgGuideHand.getHeight() - 10);
		imgGuideDialog = Guidance.getRestDialog(0);
		imgGuideDialog.setX(Def.SCREEN_W - imgGuideDialog.getWidth());
		imgGuideDialog.setY(imgSign.getY() - imgGuideDialog.getHeight() - 30);
		getStage().addActor(imgGuideDialog);
		getStage().addActor(guideEffect);
		getStage().addActor(imgGuideHand);
		
	}
	/** 移除上一步的提示,清空引导的监听器*/
	private void beforeGuide() {
		// Each step reuses the same mask and hand. Clearing their listeners stops an earlier
		// step's handler from firing, and a fresh click effect replaces the removed one.
		imgGuideDialog.remove();
		guideEffect.remove();
		guideEffect = Guidance.getGuideClickEffect();
		imgGuideMask.clearListeners();
		imgGuideHand.clearListeners();
	}
	/**新手引导2-告知如何使用幸运转盘*/
	public void guideWheel(){
		// Second guidance step; tapping the mask moves on to guidePassStop, while tapping the hand
		// opens the wheel.
		beforeGuide();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				guidePassStop();
			}
		});
		// Re-adding an actor already on the stage moves it to the top, so the mask covers
		// everything before the wheel widgets are raised above it.
		getStage().addActor(imgGuideMask);
		imgWheel.setZIndex(imgGuideMask.getZIndex() + 1);
		ibtnWheel.setZIndex(imgGuideMask.getZIndex() + 1);
		imgWheelBottom.setZIndex(imgGuideMask.getZIndex() + 1);
		
		imgGuideHand.setScale(1);
		imgGuideHand.setPosition(imgWheel.getX()
				+ imgGuideHand.getWidth() / 2, imgWheel.getY()
				- imgGuideHand.getHeight() / 2);
		imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});
		guideEffect.setPosition(imgGuideHand.getX() + 10,
				imgGuideHand.getY() + imgGuideHand.getHeight() - 10);
		imgGuideDialog = Guidance.getRestDialog(1);
		imgGuideDialog.setX(10);
		imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() - 70);
		getStage().addActor(imgGuideDialog);
		getStage().addActor(guideEffect);
		getStage().addActor(imgGuideHand);
	}
	/**
	 * Last guidance step: the mask ends guidance, and the hand starts level 0's target dialog. The
	 * first stop is moved onto the stage so it draws above the mask.
	 */
	public void guidePassStop() {
		beforeGuide();
		imgGuideDialog.remove();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				finishRestGuide();
			}
		});
		getStage().addActor(imgGuideMask);
		
	

		//把第一关移到遮罩上层
		OneGK.firstStop.remove();
		getStage().addActor(OneGK.firstStop);
	
		
	
		imgGuideHand.setPosition(OneGK.firstStop.imgStart.getX()
				+ OneGK.firstStop.imgStart.getWidth() / 2, OneGK.firstStop.imgStart.getY()
				- imgGuideHand.getHeight() / 2);
		imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				Rest.rest.target = new GameBeforeGkTarget();
				Rest.rest.target.init(MyGame.myStage, 0, false);
				finishRestGuide();

			}
		});
		imgGuideHand.setScale(1);
		getStage().addActor(imgGuideHand);
	}
	/**
	 * Undoes guidePassStop by returning the first stop to its page. Saving the switch lets the
	 * gift bag popup and the backpack work from then on.
	 */
	public void finishRestGuide(){
		imgGuideMask.remove();
		imgGuideHand.remove();
		
		//第一关回到原位
		OneGK.firstStop.remove();
		OneGroup.firstGroup.addActor(OneGK.firstStop);
		
		Guidance.guideRest = true;
		Guidance.saveGuidanceSwitch();
	}
	// ======================== 以下是关于“签到抽奖”的部分 ========================
	private void openSignGroup() {
		// During guidance the hand and effect are removed here, because the dialog opens from the
		// guide.
		if (!Guidance.guideRest) {
			imgGuideHand.remove();
			guideEffect.remove();
		}
		signGroup = new SignGroup() {

			@Override
			public void onCancel() {
				imgSignMask.remove();
			}
		};
		signGroup.addAction();
		baseGroup = signGroup;
		getStage().addActor(getGroupMask(SIGN));
		getStage().addActor(signGroup);

	}
	// ======================== 以下是关于“钻石抽奖”的部分  ========================
	private void openWheel() {
		// The wheel is constructed with the stage; unlike the other openers, nothing adds it to
		// the stage here.
		if (!Guidance.guideRest) {
			imgGuideHand.remove();
			guideEffect.remove();
		}
		baseGroup = new DiamondLuckyDraw(stage);
	}
	// ======================== 以下是关于“体力获取”的部分  ========================
	private void openHolySource() {
		// Clears the guide hand the same way as the other openers, then opens the holy-water
		// source dialog.
		if(!Guidance.guideRest) {
			imgGuideHand.remove();
			guideEffect.remove();
		}
		baseGroup = new HolySource();
		getStage().addActor(baseGroup);


	}
	/**
	 * Keeps the new mask in a field chosen by index, so the dialog's close callback can remove
	 * that exact mask.
	 */
	private Image getGroupMask(final int index) {
		imgMask = Widgets.getImgMask();
		imgMask.setSize(Def.SCREEN_W, Def.SCREEN_H);
		switch (index) {
		case 0:
			imgSignMask = imgMask;
			break;
		case 1:
			imgBackpackMask = imgMask;
			break;
		default:
			break;
		}
		imgMask.addListener(new MyClickListener(imgMask, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (index) {
				case 0:
					// Tapping outside sign-in closes it only after guidance is finished; during
					// guidance the dialog stays open.
					if(Guidance.guideRest){
						SignGroup.signGroup.exit();//退出方法
					}
					break;
				case 1:
					MyBackPack.myBackpack.exit();
					break;
				default:
					break;
				}
			}
		});
		return imgMask;
	}
	private void createMMIconGroup(){
		mmIconGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", 
				mmIconImgs);
		// Centred on ibtnMonthMatch, so addBtn must have created that button first.
		mmIconGroup.setPosition(
				ibtnMonthMatch.getX()+ibtnMonthMatch.getWidth()/2, 
				ibtnMonthMatch.getY()+ibtnMonthMatch.getHeight()/2);
	}
	/**
	 * Builds the side and bottom buttons; init calls it after the atlases are loaded and before
	 * addToGroup.
	 */
	private void addBtn() {
		/**月赛活动次数的背景*/
		trRedPointBg = new TextureRegion(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("red_points"));
		ibtnPhy = new Image(gkMapAtlas.findRegion("holy_water"));//体力
		ibtnPhy.setPosition( 38,Def.OFFY+711);
		ibtnWheel = new Image(gkMapAtlas.findRegion("dial"));
		ibtnWheel.setPosition( 32,Def.OFFY+593);
		ibtnWheel.addListener(new MyClickListener(ibtnWheel, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});
		ibtnSign = new Image(gkMapAtlas.findRegion("sign"));
		ibtnSign.setPosition( 392,Def.OFFY+699);
		ibtnSign.setOrigin(ibtnSign.getWidth()/2, ibtnSign.getHeight()/2);
		ibtnSign.addListener(new MyClickListener(ibtnSign, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openSignGroup();
			}
		});

		ibtnLibao = new Image(gkMapAtlas.findRegion("img_libao"));
		ibtnLibao.setPosition( 397,Def.OFFY+573);
		ibtnLibao.setOrigin(ibtnLibao.getWidth()/2, ibtnLibao.getHeight()/2);
		ibtnLibao.addListener(new MyClickListener(ibtnLibao, false) {
			@Override
			public void onTouchUp() {
				isOpenTimeLimitLibao();
			}
		});
		spIcon = gkMapAtlas.createSprites("icon_month_match/icon");
		// Draws the icon itself at a fixed spot rather than using a texture of its own; the size
		// comes from frame 0.
		ibtnMonthMatch = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Idle for 60 draw calls on frame 0, then loops the frames, one step every third
				// Def.Times. When times exceeds 1 after two full loops, it returns to idle and the
				// cycle repeats.
				switch(iconState){
				case 0:
					iconIndex =0;
					spIcon.get(iconIndex).setPosition(25, Def.OFFY+458);
					spIcon.get(iconIndex).draw(batch);
					intervalTime++;
					if(intervalTime >=60 &&times == 0){
						intervalTime = 0;
						iconState =1;
					}
					break;
				case 1:
					spIcon.get(iconIndex).setPosition(25,Def.OFFY+458);
					spIcon.get(iconIndex).draw(batch);
					if(Def.Times%3==0){
						iconIndex++;
						if(iconIndex>=spIcon.size){
							iconIndex=0;
							times++;
						}
					}
					if(times>1){
						times = 0;
						iconState = 0;
					}
					break;
				}
			}
		};
		ibtnMonthMatch.setSize(spIcon.get(0).getWidth(), spIcon.get(0).getHeight()); 
		ibtnMonthMatch.setPosition(25, Def.OFFY+458);
		ibtnMonthMatch.addListener(new MyClickListener(ibtnMonthMatch, false) {
			@Override
			public void onTouchUp() {
				openMM();
				
			}
		});
		/**月赛字*/
		imgMonthMatch = new Image(gkMapAtlas.findRegion("icon_month_match/txt_mm"));
		imgMonthMatch.setPosition(
				ibtnMonthMatch.getX(), 
				ibtnMonthMatch.getY()-10);
		imgMonthMatch.addListener(new MyClickListener(imgMonthMatch,false) {
			public void onTouchUp() {
				openMM();
			};
		});
		
		/**月赛活动次数*/
		imgMonthMatchTimes = new Image(){
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The badge sits on the icon's top-right corner, inset by 80% of its size.
				// Example: a 100 px icon at x 25 with a 40 px badge gives x = 125 - 32 = 93. The
				// count is centred on the badge.
				batch.draw(trRedPointBg, ibtnMonthMatch.getWidth()+25-(trRedPointBg.getRegionWidth()*0.8f), Def.OFFY+458+ibtnMonthMatch.getHeight()-(trRedPointBg.getRegionHeight()*0.8f));
				DrawNum.drawIntegerNumberFromCenter(MatchData.getMtd()+MatchData.getMtm(), ibtnMonthMatch.getWidth()+25-(trRedPointBg.getRegionWidth()*0.8f)+trRedPointBg.getRegionWidth()/2, Def.OFFY+458+ibtnMonthMatch.getHeight()-(trRedPointBg.getRegionHeight()*0.8f)+trRedPointBg.getRegionHeight()/2,-1,numbers2,batch);
		
			};
		};
		imgMonthMatchTimes.setPosition(25, Def.OFFY+458);
		
		
		ibtnDiamond = new Image(gkMapAtlas.findRegion("shop"));
		ibtnDiamond.setPosition( 34, 3);
		ibtnDiamond.addListener(new MyClickListener(ibtnDiamond, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(ibtnDiamond);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnDiamond);
				// The mask goes in the shared translucent field, which Mall's onCancel removes.
				translucent = Widgets.getImgMask();
				getStage().addActor(translucent);
				mall = new Mall(){
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				baseGroup = mall ;
				getStage().addActor(mall);

			}
		});
		ibtnBackPack = new Image(gkMapAtlas.findRegion("knapsack"));
		ibtnBackPack.setPosition(23+148, 3);
		ibtnBackPack.addListener(new MyClickListener(ibtnBackPack, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(ibtnBackPack);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnBackPack);
				// The backpack opens only after guidance is finished; before that the tap only
				// plays the sound and press animation.
				if(Guidance.guideRest){
					getStage().addActor(getGroupMask(MY_BACKPACK));
					baseGroup = new MyBackPack() {
						@Override
						public void onClose() {
							imgBackpackMask.remove();
						}
					} ;
					getStage().addActor(baseGroup);
				}

			}
		});

		ibtnGift = new Image(gkMapAtlas.findRegion("gift_bag"));
		ibtnGift.setPosition(23+148+147+18, 3);
		ibtnGift.addListener(new MyClickListener(ibtnGift, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(ibtnGift);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnGift);
				//入口2 的礼包
				showLibao();
			}
			private void showLibao() {
				random = new Random();
				// Picks 0 or 1, mapping to pack "67" or "63"; giftId is also passed to the gift
				// bag as its index.
				giftId = random.nextInt(2);
				 String libaoId=null;
				 if(giftId==0){
					 libaoId= "67";//黑白配
				 }
				 if(giftId==1){
					 libaoId = "63";//垂钓
				 }
				 translucent = Widgets.getImgMask();
				final GiftBagOfAll  gag = new GiftBagOfAll(false,translucent,giftId,	libaoId) {

					@Override
					public void onCancel() {
						RestGroup.this.translucent.remove();
					}
				};
				getStage().addActor(translucent);
				gag.addAction();
				baseGroup = gag;
				getStage().addActor(gag);
			}
		});
		// Static, so other classes read these regions after this screen has been built.
		trWaitReview = new TextureRegion(atlas.findRegion("review"));
		trWan = new TextureRegion(atlas.findRegion("wan"));

	}
	/**
	 * Opens the month match only online. If the network time is missing, one fetch is tried; if it
	 * is still missing, the method returns without a message.
	 */
	private void openMM(){
		if (!Tools.isNetworkConnected()) {
			Tools.showToast("对不起，没有网络了！");
			return;
		}
		if(MatchData.getNetworkTime()==null)
			MatchData.tryToGetNetworkTime();
		if(MatchData.getNetworkTime()==null)
			return;
		Tools.setCurrLastDay();
		monthMatch = new MonthMatch();
		baseGroup = monthMatch;
		getStage().addActor(monthMatch);
		
	}
	private void addWidgetsListener() {
		/**倒计时*/
		atlasCountDown = Loader.loader.getTextureAtlas("imgs/others/holy/countdown.pack");
		trSuffix = new TextureRegion(atlasCountDown.findRegion("suffix"));
		// Eleven countdown glyphs, "time_num/0" to "time_num/10", passed to DrawNum.drawCountdown.
		tr_cd_nums = new TextureRegion[11];
		for (int i = 0; i < tr_cd_nums.length; i++) {
			tr_cd_nums[i] = new TextureRegion(atlasCountDown.findRegion("time_num/" + i));
		}
		/**大字*/
		imgPhy = new Image(gkMapAtlas.findRegion("paoapo"));
		imgPhy.setPosition(21, 699);
		imgPhy.setOrigin(imgPhy.getWidth()/2, imgPhy.getHeight()/2);
		imgPhy.addListener(new MyClickListener(imgPhy, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// This mask is a plain translucent texture, not Widgets.getImgMask; AddHolyWater
				// removes it through the field.
				translucent = new Image(Tools.getTexture("imgs/translucent.png"));
				AddHolyWater addHolyWater = new AddHolyWater(getStage(),translucent) {
					@Override
					public void onCancel() {
						RestGroup.this.translucent.remove();
					}
				};
				addHolyWater.addAction();
				baseGroup = addHolyWater;
				getStage().addActor(addHolyWater);
				if(!Guidance.guideRest){
					return;
				}
			}
		});
		// The countdown exists only when water is below 30 at init time, which matches the
		// condition in addToGroup.
		if(HolySource.myHolyWater < 30){
			// Runs once per second while imgCountDown is on the stage. At or above 30 it removes
			// the countdown and stops changing state.
			final RunnableAction countAction = Actions.run(new Runnable() {
				@Override
				public void run() {
					if(HolySource.myHolyWater >= 30){
						if(imgCountDown != null && imgCountDown.hasParent())
							imgCountDown.remove();
						return;
					}
					// Example: 200 becomes 199, shown "03:19". At 0, one point is added, saved and
					// redrawn, then the timer restarts at 300 or the countdown is removed once the
					// water is full.
					restore_seconds--;
					strCountDown = sdf.format(new Date(restore_seconds*1000));
					//倒计时结束回复一点体力
					if(restore_seconds==0){
						HolySource.myHolyWater++;
						HolySource.saveMyHolyWater();
						refreshHoly();
						if(HolySource.myHolyWater < 30){
							restore_seconds = 300;
							strCountDown =sdf.format(new Date(restore_seconds*1000));
						}else{
							if(imgCountDown != null && imgCountDown.hasParent())
								imgCountDown.remove();
						}
					}
				}
			});
			imgCountDown = new Image(){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					DrawNum.drawCountdown(strCountDown, getX(), getY(), tr_cd_nums, batch);
					batch.draw(trSuffix, getX()+37, getY()-1);	
				}
			};
			imgCountDown.setPosition(imgPhy.getX()+5, imgPhy.getY()-28);
			// A delay of 1 wrapped in forever makes a one-second tick for as long as the image
			// keeps acting.
			imgCountDown.addAction(Actions.forever(Actions.delay(1, countAction)));
		}

		imgWheel = new Image(gkMapAtlas.findRegion("paoapo"));
		imgWheel.setPosition(21, 580);
		imgWheel.setOrigin(imgWheel.getWidth()/2, imgWheel.getHeight()/2);
		imgWheel.addListener(new MyClickListener(imgWheel, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});
		imgSign = new Image(gkMapAtlas.findRegion("sign_text"));
		imgSign.setPosition( 403,691);
		imgSign.addListener(new MyClickListener(imgSign, false) {
			@Override
			public void onTouchUp() {
				openSignGroup();
			}
		});

		imgLibao = new Image(gkMapAtlas.findRegion("text_libao"));
		imgLibao.setPosition(390, 570);
		imgLibao.addListener(new MyClickListener(imgLibao, false) {
			@Override
			public void onTouchUp() {
				isOpenTimeLimitLibao();
			}
		});

		/**数字*/
		trRedPointBg = new TextureRegion(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("red_points"));
		imgPhyBottomBlue = new Image(gkMapAtlas.findRegion("dial_bottom"));
		imgPhyBottomBlue.setPosition(22, 685);
		imgWheelBottom = new Image(gkMapAtlas.findRegion("dial_bottom"))
		{
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Shows diamondNum, the number of affordable wheel draws, under the wheel icon.
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, diamondNum, 62, 568);
			}
		};
		imgWheelBottom.setPosition(22, 567);
		imgLotteryTip = new Image(gkMapAtlas.findRegion("lotteryTips"));
		imgLotteryTip.setPosition(imgWheel.getX()+imgWheel.getWidth(),imgWheel.getY()+imgLotteryTip.getHeight() );
		imgLotteryTip.addListener(new MyClickListener(imgLotteryTip,false){
			@Override
			public void onTouchUp() {
				openWheel();
			}
		});
		imgSignTip = new Image(gkMapAtlas.findRegion("signPrompt"));
		imgSignTip.setPosition(imgSign.getX()-imgSignTip.getWidth(), imgSign.getY()+imgSignTip.getHeight()-5);
		imgSignTip.addListener(new MyClickListener(imgSignTip,false){
			@Override
			public void onTouchUp() {
				openSignGroup();
			}
		});
		
		imgAchievement = new Image(gkMapAtlas.findRegion("achievement"));
		textAchievement = new Image(gkMapAtlas.findRegion("achievement_text"));
		imgAchievement.setPosition(411, 467);
		textAchievement.setPosition(409, 459);
		
		
		imgAchievement.setOrigin(imgAchievement.getWidth()/2,imgAchievement.getHeight()/2);
		imgAchievement.addListener(new MyClickListener(imgAchievement) {
			@Override
			public void onTouchUp() {
				showMySuccess();
			
			}
		});
		textAchievement.addListener(new MyClickListener(textAchievement) {
			@Override
			public void onTouchUp() {
				showMySuccess();
				
			}
		});
	}
	private void showMySuccess() {
		// Built lazily once and reused. Each open replays the show action and re-adds the mask and
		// panel on top.
		if (mySuccess == null) {
			mySuccess = new MySuccess(){
				@Override
				public void onCancel() {
					if(RestGroup.this.mySuccess.imgMask != null)
						RestGroup.this.mySuccess.imgMask.remove();
			}};
			mySuccess.setImgMask();
		}
		mySuccess.setShowUpAction();
		getStage().addActor(mySuccess.imgMask);
		getStage().addActor(mySuccess);
	}
	/**
	 * Nudges the image 5 px right with a swing-out ease over 0.5 s, then back over 0.2 s, forever.
	 */
	private void addImageLotterTipAction(Image img) {
		img.addAction(Actions.forever(Actions.repeat(2, Actions.sequence(
				Actions.moveBy(5, 0, 0.5f, Interpolation.swingOut),Actions.moveBy(-5, 0, 0.2f)
				))));
	}
	/**
	 * Mirror of the lottery tip motion: 5 px left, then back.
	 */
	private void addImageSignTipAction(Image img) {
		img.addAction(Actions.forever(Actions.repeat(2, Actions.sequence(
				Actions.moveBy(-5, 0, 0.5f),Actions.moveBy(5, 0, 0.2f)
				))));
	}
	/**
	 * Stretches width by x and squashes height by x, then reverses. With x = 0.05 the scale goes
	 * to 1.05 × 0.95 and back to 1 × 1.
	 */
	private Action getScaleAction(float x,float time){
		return Actions.forever(Actions.repeat(2, Actions.sequence(
				Actions.scaleBy(x, -x, time),Actions.scaleBy(-x, x, time)
				)));
	}
	// 绘制
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Refreshed after the children draw. The wheel count image is added to the stage after
		// this group, so it still reads this frame's value.
		diamondNum =  Properties.myMoney/2000;
	}
	/**
	 * 点击返回键的时候
	 */


	@Override
	public boolean onClickBack() {
		// Returning true marks the back key as handled.
		MyGame.mg.switchScreen(9);
		return true;
	}

}
