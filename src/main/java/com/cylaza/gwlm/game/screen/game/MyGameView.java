/*
 * Runs the in-game HUD and tutorial layer as one scene2d Group. It draws the top bar: steps or
 * remaining time, level number, score, target counts, and a clipped score progress bar with stars.
 * It builds a six-item prop bar on a circular arc that the player drags sideways, runs the
 * 3-2-1-Go countdown and timer for timed levels, and drives per-level tutorials. init must run
 * first: it fills the static references, loads atlases, adds actors and registers this as an input
 * processor. Tutorial steps go through guideEliminate, and finishGuide either schedules the next
 * step by gid and guide_count or sets the level's Guidance flag.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.GuideHand;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.game.icon.MyIcon;
import com.cylaza.gwlm.game.single.PropIntroduce;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements InputProcessor so raw touches can drag the prop bar, and OnClickBackListener so the
 * back key opens the pause menu.
 */
public class MyGameView extends Group implements InputProcessor, OnClickBackListener {
	/**
	 * Static score for the current level, reset to 0 in init and read by draw, getmove and
	 * actTime.
	 */
	public static int score;
	/**
	 * maxTime is still 0 when nowTime is initialised; initTime later sets both to the level's real
	 * limit.
	 */
	private int maxTime = 0;
	/**
	 * Counted in ticks: actTime subtracts 1 per call while ready, and draw shows nowTime/60.
	 */
	public int nowTime = maxTime;
	private Image[] imgEles;// 设置消除图标的小图片显示
	/**
	 * While true, the help, menu and back handlers open no popup. Those handlers set it after
	 * opening one, init sets it on tutorial levels, and finishGuide clears it.
	 */
	public static boolean isClick;// 点击事件控制
	private TextureAtlas atlas;
	private Image imgTopGameBj;
	/**
	 * getYByX subtracts this from the arc height, so items whose x lies more than getXBy0Y() from
	 * centre drop below y = 0.
	 */
	public static float EXTRA_Y=256;//补偿一下以便使下面拉的更低
	public static Sprite starProgress;
	/**
	 * A copy of starProgress; DrawCD draws it inside a clip rectangle and slides it right as the
	 * score grows.
	 */
	public static Sprite starBjProgress;
	/**
	 * The first 10x19 pixels of the progress fill, drawn at the bar's left end once the score is
	 * above 0.
	 */
	public TextureRegion trBefore;

	boolean afterGuideSnow;
	Sprite ready1;
	Sprite ready2;
	Sprite ready3;
	Sprite readyGo;

	/**
	 * One array of star animation frames per score phase, taken from the "star" regions of the
	 * game atlas.
	 */
	private Array<Sprite>[] sprStar;
	private Image[] imgStar;
	/**
	 * Countdown stage for prepare: 0 to 2 show three, two and one, and 3 shows go. The -1 set in
	 * init matches no case, so nothing is drawn.
	 */
	public static int readyState = -1;
	/**
	 * Becomes true once the countdown ends, or at the first draw on levels without a time
	 * condition; actTime only decrements time while it is true.
	 */
	public static boolean ready = false;
	/**
	 * Sc is the current scale of the countdown sprite, and count is how many draws the full-size
	 * sprite has been held.
	 */
	public static float Sc = 0;
	public static int count = 0;

	/**
	 * Set in init to the time limit in ticks (condition[5] * 60) when the level is timed,
	 * otherwise to the step count in condition[0].
	 */
	public static int theyOrTime = 0;
	private Image img_target;// 目标：木头、冰霜、毒蘑菇、分数
	public Image ibtnHelp, ibtnMenu;
	public static Image ibtnBlank;
	public static MyGameView mView;
	public static Stage stage1;
	/**
	 * Per-star flag that turns true after its animation has cycled through once, after which the
	 * star stays on frame 0.
	 */
	private boolean[] isDisplayStar; //星星播放动画是否结束
	public static MyGameView mgv;
	public List<MyIcon> blinkIcons;//闪烁的图标
	/**
	 * exponent is the damping power for dragging past the bar's end. touchDownRight records that
	 * the drag started in the bottom prop strip, and touchDownX is the last x seen, in virtual
	 * units.
	 */
	int exponent;
	boolean touchDownRight;
	private float touchDownX;
	/**
	 * Set by initScorePhase to score_phase[2] + 300. getmove divides by it, so it must be set
	 * before the progress bar is drawn.
	 */
	private static int topScore;//进度条满格对应的分数
	public Image[] props;
	/**
	 * One PropClickListener per prop slot, created in initProps; slot 5 on a level without steps
	 * gets no listener.
	 */
	PropClickListener[] pcls = new PropClickListener[6];
	private TextureRegion tr_guide_mask_lar;
	private TextureRegion tr_guide_mask_top;
	private TextureRegion tr_guide_mask_bottom;
	private Image img_guide_mask_left;
	private Image img_guide_mask_right;
	private Image img_guide_mask_top;
	private Image img_guide_mask_bottom;
	private Texture t_translucent;
	private Image translucent;

	public Drawable drawableRevokeLight;//撤销按钮正常状态
	public Drawable drawableRevokeGray;//撤销按钮灰色状态

	/**
	 * maxH is the pixel width of the progress clip area, so a full score maps to 249 px. R is the
	 * radius of the prop bar's arc.
	 */
	public static final int maxH = 249;
	public static final float R = 285;
	public static final float Y = 29;
	public int drawTime = 0;
	public TextureAtlas atlasProp;
	/**
	 * Index of the current step inside a level's multi-step tutorial. finishGuide increments it,
	 * and initGuideIcons, createGuideStuff and setPositions choose content by it.
	 */
	private int guide_count = 0;//用于记录引导的次数
	public GuideHand guideHand; //消除引导手
	public Image imgDragon; //引导角色图
	public Sprite spriteGuideDialog; //对话框
	public Image imgGuideDialog;
	public Image imgGuideMask;
	public Image imgHand;
	public Sprite spriteGuideBadgeArrow; //徽章箭头
	/**
	 * The icon the tutorial hand and dialog are placed against. It is kept between steps, so a
	 * step that does not assign it reuses the previous icon.
	 */
	private MyIcon guideStartIcon; //引导时用的起点图标
	public CurrLevelTargetGroup level;

	public Image imgProgressBg;
	public Image imgBlankMask;//空白遮罩
	private Image imgGuideTip;

	//道具图片名格式
	private static String prop_path_format = "prop%d";

	private TextureRegion trRedBg;//红色数字背景
	private TextureRegion trPurpleBg;//紫色数字背景
	private TextureRegion trRedBeyond99;//红色数字超过99
	private TextureRegion trPurpleBeyond99;//紫色数字超过99
	private TextureRegion trMore;//更多
	private TextureRegion trPurpleText;//点击插入

	private TextureRegion tr_icon_mask; //图标遮罩 用于用户引导时
	private Group wgGroup;//传送门的动画
	/**
	 * Image paths handed with a direction folder to Tools.createEffectGroup for each warp gate
	 * effect.
	 */
	private String[] wgImg = new String[]{
			"imgs/screen/game/pe/warp_gate/light1.png",
			"imgs/screen/game/pe/warp_gate/light2.png",
			"imgs/screen/game/pe/warp_gate/transfer.png",
	};

	/**
	 * One-based level numbers that have a tutorial; init compares Properties.gid + 1 against them.
	 */
	private int guideGkNum[]={1,2,3,4,5,6,7,8,9,12,13,14,16,17};
	/**
	 * Digit sprites 0 to 9 in three styles: numbers0 for steps, time and level, numbers1 for
	 * target counts, and numbers2 for the score.
	 */
	private Sprite[] numbers0;
	private Sprite[] numbers1;
	private Sprite[] numbers2;
	/**
	 * Score thresholds for the one-, two- and three-star marks, filled by initScorePhase.
	 */
	private int[] score_phase = new int[3];

	/**
	 * Lazily wraps the "prop2" region. atlasProp is loaded in initProps, so this cannot be called
	 * before that.
	 */
	public Drawable getDrawableRevokeLight() {
		if(drawableRevokeLight==null){
			drawableRevokeLight = Tools.ForDrawable(atlasProp.findRegion("prop2"));
		}
		return drawableRevokeLight;
	}

	/**
	 * Lazily built gray revoke drawable. initProps calls it right after loading atlasProp, so the
	 * atlas exists by then.
	 */
	public Drawable getDrawableRevokeGray() {
		if(drawableRevokeGray==null){
			drawableRevokeGray = Tools.ForDrawable(atlasProp.findRegion("prop"));
		}
		return drawableRevokeGray;
	}

	/**
	 * Adds the translucent backdrop before the menu so the menu draws above it. Cancelling removes
	 * the backdrop and clears the Def stop and touch flags.
	 */
	private void openMune() {
		final MyGamePause menu=new MyGamePause(translucent) {
			@Override
			public void onCancel() {
				translucent.remove();
				Def.isGameStop=false;
				Def.isGameTouch=false;
			}
		};
		getStage().addActor(translucent);
		menu.addAction();
		getStage().addActor(menu);
	}

	// 帮助弹窗界面
	private void openHelp() {
		// Works like openMune, but shows the PropIntroduce panel; cancelling restores the same Def
		// flags.
		PropIntroduce thelp=new PropIntroduce(translucent) {
			@Override
			public void onCancel() {
				translucent.remove();
				Def.isGameStop=false;
				Def.isGameTouch=false;
			}

		};
		getStage().addActor(translucent);
		thelp.addAction();
		getStage().addActor(thelp);
	}

	/**
	 * The per-level minutes value is multiplied by 60 ticks. For example, a value of 2 gives
	 * maxTime = nowTime = drawTime = 120.
	 */
	public void initTime(int gid) {
		maxTime = MapData.conditions[gid][5] * 60;
		nowTime = maxTime;
		drawTime = nowTime;
	}

	/**
	 * Scans every board cell for a warp gate. Type 1 puts a "down" effect 10 px below the cell's
	 * lower edge, and type 2 puts an "up" effect 10 px above its upper edge. x is col * 60 + 60,
	 * so column 2 lands at 180.
	 */
	private void addEffectOfWg() {
		for (int i = 0; i < MyMap.warp_gate_array.length; i++) {
			for (int j = 0; j < MyMap.warp_gate_array[i].length; j++) {
				int type = MyMap.getWgTypeByWgValue(MyMap.warp_gate_array[i][j]);
				float offsetX = j * 60 + 30 + 30;
				if (type == 1) {
					float offsetY = (Def.SCREEN_H - MyMap.OFFSET_Y) - 60 * (i + 1) - 10;
					wgGroup = Tools.createEffectGroup("imgs/screen/game/pe/warp_gate/down", wgImg);
					wgGroup.setPosition(offsetX, offsetY);
					getStage().addActor(wgGroup);
				} else if (type == 2) {
					float offsetY = (Def.SCREEN_H - MyMap.OFFSET_Y) - 60 * i + 10;
					wgGroup = Tools.createEffectGroup("imgs/screen/game/pe/warp_gate/up", wgImg);
					wgGroup.setPosition(offsetX, offsetY);
					getStage().addActor(wgGroup);
				}
			}
		}
	}

	/**
	 * First screen of the level-1 tutorial. Tapping the mask removes it and calls guideSteps,
	 * which also removes the dialog shown here.
	 */
	public void guideGame1() {
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask0();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false){
			@Override
			public void onTouchUp() {
				imgGuideMask.remove();
				guideSteps();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(0);
		imgGuideDialog.setPosition(20, Def.SCREEN_H-220);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Second intro screen. Its tap clears the mask's listeners, removes mask and dialog, and
	 * starts the hands-on swap step through guideEliminate.
	 */
	private void guideSteps() {
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false){
			@Override
			public void onTouchUp() {
				imgGuideMask.clearListeners();
				imgGuideMask.remove();
				imgGuideDialog.remove();
				guideEliminate();
			}
		});
		imgGuideDialog.remove();
		imgGuideDialog = Guidance.getGameDialog(1);
		imgGuideDialog.setPosition(Def.SCREEN_W-imgGuideDialog.getWidth()-20, Def.SCREEN_H-220);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * The hand, dragon and dialog are each optional, because createGuideStuff leaves some null. On
	 * the first step of levels 4, 6 and 7 (gid 3, 5, 6) there is no swap to make, so a full-screen
	 * blank mask is added, and tapping it ends the step through finishGuide.
	 */
	private void addToStage() {
		if (guideHand != null) getStage().addActor(guideHand);
		if (imgDragon != null) getStage().addActor(imgDragon);
		if (imgGuideDialog != null) getStage().addActor(imgGuideDialog);
		if ((Properties.gid == 3 && guide_count == 0) ||
				(Properties.gid == 5 && guide_count == 0) ||
				(Properties.gid == 6 && guide_count == 0)) { //摧毁引导
			imgBlankMask = Widgets.getBlankMask();
			imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
				@Override
				public void onTouchUp() {
					imgBlankMask.remove();
					finishGuide();
				}
			});
			getStage().addActor(imgBlankMask);
		}
	}

	/**
	 * 显示引导游戏提示框
	 */
	public void addGuideTip() {
		if (imgGuideDialog == null || !imgGuideDialog.hasParent() ||
				imgDragon == null || !imgDragon.hasParent()) {
			return;
		}
		if(imgGuideTip == null) {
			imgGuideTip = Guidance.getGuideTip();
		}

		imgGuideTip.setPosition(imgGuideDialog.getX() + 15, imgGuideDialog.getY() + 5);
		if (!imgGuideTip.hasParent()) {
			getStage().addActor(imgGuideTip);
		}
	}

	/**
	 * Intro for the timed level. Its tap clears isGuiding and sets Guidance.guideGame12, and
	 * prepare needs that flag before it draws the countdown.
	 */
	public void guideTime() {
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false){
			@Override
			public void onTouchUp() {
				Guidance.isGuiding = false;
				Guidance.guideGame12 = true;
				imgGuideDialog.remove();
				imgGuideMask.remove();
			}
		});

		imgGuideDialog = Guidance.getGameDialog(15);
		imgGuideDialog.setPosition(Def.SCREEN_W-imgGuideDialog.getWidth()-20, Def.SCREEN_H-220);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	//岩浆收集引导
	public void guideRock(){
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround(); //遮罩四个方向
		imgGuideDialog = Guidance.getGameDialog(14);
		imgGuideDialog.setY(Def.SCREEN_H-imgGuideDialog.getHeight()*2);
		getStage().addActor(imgGuideDialog);

		//最外层按钮
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	//集雪器引导
	public void guideSnow(){
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround(); //遮罩四个方向
		imgGuideDialog = Guidance.getGameDialog(16);
		imgGuideDialog.setPosition(70,imgGuideDialog.getHeight()*2+35);
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
			@Override
			public void onTouchUp() {
				afterGuideSnow = true;
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	//空气守护者引导
	private void guideVines() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround(); //遮罩四个方向
		imgGuideDialog = Guidance.getGameDialog(19);
		imgGuideDialog.setPosition(70,imgGuideDialog.getHeight()*2+10);
		for (MyIcon icon : IconM.iconM.iconList) {
			if (MyMap.vine_array[icon.Row][icon.Col] > 0) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	//双层冰块收集引导
	public void guideDoubleIce(){
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround(); //遮罩四个方向
		imgGuideDialog = Guidance.getGameDialog(13);
		imgGuideDialog.setX(50);
		imgGuideDialog.setY(Def.SCREEN_H-imgGuideDialog.getHeight()*2-60);
		for (MyIcon icon : IconM.iconM.iconList) {
			if (MyMap.floor_array[icon.Row][icon.Col] == 3) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	//第二第三阶段雪人摧毁引导
	public void guide23Snow(int snowLevel) {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround(); //遮罩四个方向
		if (snowLevel == 2) {
			imgGuideDialog = Guidance.getGameDialog(17);
			imgGuideDialog.setY(imgGuideDialog.getHeight() * 3);
		} else {
			imgGuideDialog = Guidance.getGameDialog(18);
			imgGuideDialog.setX(80);
			imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() * 3 + 50);
		}

		for (MyIcon icon : IconM.iconM.iconList) {
			if (MyMap.icef_array[icon.Row][icon.Col] == snowLevel) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	//消除引导
	public void guideEliminate(){
		initGuideIcons();
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround(); //遮罩四个方向
		createGuideStuff();
		setPositions();
		addToStage();
	}

	/**
	 * 游戏指引时 初始化图标状态
	 */
	private void initGuideIcons() {
		IconM.iconM.initEveryIconsBeforeGuide();
		if (blinkIcons == null) {
			blinkIcons = new ArrayList<>();
		} else {
			blinkIcons.clear();
		}
		switch (Properties.gid) {
			case 0:
				guideStartIcon = IconM.iconM.getIcon(3, 4);
				guideStartIcon.guideToMove = true;
				MyIcon icon01G0 = IconM.iconM.getIcon(4, 4);
				MyIcon icon02G0 = IconM.iconM.getIcon(5, 4);
				MyIcon icon03G0 = IconM.iconM.getIcon(6, 4);
				icon01G0.guideToMove = true;
				icon02G0.guideToShowUp = true;
				icon03G0.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon02G0);
				blinkIcons.add(icon03G0);
				break;
			case 1:
				if (guide_count == 0) {
					guideStartIcon = IconM.iconM.getIcon(3, 2);
					guideStartIcon.guideToMove = true;
					MyIcon icon1G1 = IconM.iconM.getIcon(3, 1);
					icon1G1.guideToMove = true;
					MyIcon icon2G1 = IconM.iconM.getIcon(2, 1);
					MyIcon icon3G1 = IconM.iconM.getIcon(4, 1);
					MyIcon icon4G1 = IconM.iconM.getIcon(5, 1);
					icon2G1.guideToShowUp = true;
					icon3G1.guideToShowUp = true;
					icon4G1.guideToShowUp = true;
					blinkIcons.add(guideStartIcon);
					blinkIcons.add(icon2G1);
					blinkIcons.add(icon3G1);
					blinkIcons.add(icon4G1);
				} else {
					guideStartIcon = IconM.iconM.getIcon(5, 1);
					guideStartIcon.guideToMove = true;
					MyIcon icon1G1 = IconM.iconM.getIcon(5, 2);
					icon1G1.guideToMove = true;
					MyIcon icon2G1 = IconM.iconM.getIcon(5, 3);
					MyIcon icon3G1 = IconM.iconM.getIcon(5, 4);
					icon2G1.guideToShowUp = true;
					icon3G1.guideToShowUp = true;
					//行闪烁
					for (MyIcon icon : IconM.iconM.iconList) {
						if (icon.Row == 5) {
							blinkIcons.add(icon);
						}
					}
				}
				break;
			case 2:
				if (guide_count == 0) {
					guideStartIcon = IconM.iconM.getIcon(3, 3);
					guideStartIcon.guideToMove = true;
					MyIcon icon1G2 = IconM.iconM.getIcon(3, 4);
					icon1G2.guideToMove = true;
					MyIcon icon2G2 = IconM.iconM.getIcon(3, 5);
					MyIcon icon3G2 = IconM.iconM.getIcon(3, 6);
					MyIcon icon4G2 = IconM.iconM.getIcon(2, 4);
					MyIcon icon5G2 = IconM.iconM.getIcon(4, 4);
					icon2G2.guideToShowUp = true;
					icon3G2.guideToShowUp = true;
					icon4G2.guideToShowUp = true;
					icon5G2.guideToShowUp = true;
					blinkIcons.add(guideStartIcon);
					blinkIcons.add(icon2G2);
					blinkIcons.add(icon3G2);
					blinkIcons.add(icon4G2);
					blinkIcons.add(icon5G2);
				} else {
					guideStartIcon = IconM.iconM.getIcon(4, 4);
					guideStartIcon.guideToMove = true;
					MyIcon icon1G2 = IconM.iconM.getIcon(6, 4);
					MyIcon icon2G2 = IconM.iconM.getIcon(7, 4);
					MyIcon icon3G2 = IconM.iconM.getIcon(5, 4);
					icon1G2.guideToShowUp = true;
					icon2G2.guideToShowUp = true;
					icon3G2.guideToMove = true;
					// Collects the 3x3 block around (5,4) plus the cells two away in the same row
					// or column. That is 9 + 4 = 13 icons, the area of the blast being taught.
					for (MyIcon icon : IconM.iconM.iconList) {
						if (Math.abs(icon.Row - icon3G2.Row) <= 1 && Math.abs(icon.Col - icon3G2.Col) <= 1) {
							blinkIcons.add(icon);
						} else if (Math.abs(icon.Row - icon3G2.Row) == 2 && icon.Col == icon3G2.Col) {
							blinkIcons.add(icon);
						} else if (Math.abs(icon.Col - icon3G2.Col) == 2 && icon.Row == icon3G2.Row) {
							blinkIcons.add(icon);
						}
					}
				}
				break;
			case 3:
				switch (guide_count) {
					case 0:
						guideStartIcon = IconM.iconM.getIcon(2, 2);
						guideStartIcon.guideToMove = true;
						break;
					case 1:
						guideStartIcon = IconM.iconM.getIcon(2, 2);
						guideStartIcon.guideToMove = true;
						MyIcon icon01G3S1 = IconM.iconM.getIcon(3, 2);
						icon01G3S1.guideToMove = true;
						MyIcon icon02G3S1 = IconM.iconM.getIcon(3, 0);
						MyIcon icon03G3S1 = IconM.iconM.getIcon(3, 1);
						MyIcon icon04G3S1 = IconM.iconM.getIcon(3, 3);
						MyIcon icon05G3S1 = IconM.iconM.getIcon(3, 4);
						icon02G3S1.guideToShowUp = true;
						icon03G3S1.guideToShowUp = true;
						icon04G3S1.guideToShowUp = true;
						icon05G3S1.guideToShowUp = true;
						blinkIcons.add(guideStartIcon);
						blinkIcons.add(icon02G3S1);
						blinkIcons.add(icon03G3S1);
						blinkIcons.add(icon04G3S1);
						blinkIcons.add(icon05G3S1);
						break;
					case 2:
						guideStartIcon = IconM.iconM.getIcon(3, 2);
						guideStartIcon.guideToMove = true;
						MyIcon icon01G3S2 = IconM.iconM.getIcon(3, 3);
						icon01G3S2.guideToMove = true;
						MyIcon icon02G3S2 = IconM.iconM.getIcon(3, 1);
						MyIcon icon03G3S2 = IconM.iconM.getIcon(2, 2);
						MyIcon icon05G3S2 = IconM.iconM.getIcon(4, 2);
						icon02G3S2.guideToShowUp = true;
						icon03G3S2.guideToShowUp = true;
						icon05G3S2.guideToShowUp = true;
						// Flashes every icon whose iconID matches the icon at (3,3), the one being
						// swapped in.
						for (MyIcon icon : IconM.iconM.iconList) {
							if (icon.iconID == icon01G3S2.iconID) {
								blinkIcons.add(icon);
							}
						}
						break;
				}
				break;
			case 4:
				guideStartIcon = IconM.iconM.getIcon(2, 3);
				guideStartIcon.guideToMove = true;
				MyIcon icon01G4 = IconM.iconM.getIcon(2, 4);
				icon01G4.guideToMove = true;
				break;
			case 5:
				guideStartIcon = IconM.iconM.getIcon(1, 4);
				guideStartIcon.guideToShowUp = true;
				break;
			case 6:
				if (guide_count == 0) {
					//地板冰
					for (MyIcon icon : IconM.iconM.iconList) {
						if (MyMap.floor_array[icon.Row][icon.Col] == 2) {
							icon.guideToShowUp = true;
						}
					}
				} else {
					guideStartIcon = IconM.iconM.getIcon(2, 4);
					guideStartIcon.guideToMove = true;
					MyIcon icon01G6S1 = IconM.iconM.getIcon(3, 4);
					icon01G6S1.guideToMove = true;

					// The start icon is added again after the matching loop, so it appears twice
					// in blinkIcons.
					for (MyIcon icon : IconM.iconM.iconList) {
						if (icon.iconID == guideStartIcon.iconID) {
							blinkIcons.add(icon);
						}
					}
					blinkIcons.add(icon01G6S1);
					blinkIcons.add(guideStartIcon);
				}
				break;
			case 7:
				guideStartIcon = IconM.iconM.getIcon(2, 1);
				guideStartIcon.guideToMove = true;
				MyIcon icon01G7 = IconM.iconM.getIcon(2, 2);
				icon01G7.guideToMove = true;

				for (MyIcon icon : IconM.iconM.iconList) {
					if (icon.iconID == guideStartIcon.iconID) {
						blinkIcons.add(icon);
					}
				}

				blinkIcons.add(icon01G7);
				blinkIcons.add(guideStartIcon);
				break;
			default:
				break;
		}
	}

	/**
	 * Chooses the hand direction and the dialog index for each gid and step. Steps with nothing to
	 * swap get no hand (gid 3 step 0, gid 5, gid 6 step 0), and those same steps also get no
	 * dragon.
	 */
	private void createGuideStuff() {
		switch (Properties.gid) {
			case 0:
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(2);
				break;
			case 1:
				if (guide_count == 0) {
					guideHand = new GuideHand(GuideHand.Direction.LEFT);
					imgGuideDialog = Guidance.getGameDialog(3);
				} else {
					guideHand = new GuideHand(GuideHand.Direction.RIGHT);
					imgGuideDialog = Guidance.getGameDialog(4);
				}
				break;
			case 2:
				if (guide_count == 0) {
					guideHand = new GuideHand(GuideHand.Direction.RIGHT);
					imgGuideDialog = Guidance.getGameDialog(5);
				} else {
					guideHand = new GuideHand(GuideHand.Direction.DOWN);
					imgGuideDialog = Guidance.getGameDialog(6);
				}
				break;
			case 3:
				switch (guide_count) {
					case 0:
						guideHand = null;
						imgGuideDialog = Guidance.getGameDialog(9);
						break;
					case 1:
						guideHand = new GuideHand(GuideHand.Direction.DOWN);
						imgGuideDialog = Guidance.getGameDialog(7);
						break;
					case 2:
						guideHand = new GuideHand(GuideHand.Direction.RIGHT);
						imgGuideDialog = Guidance.getGameDialog(8);
						break;
				}
				break;
			case 4:
			case 7:
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(10);
				break;
			case 5:
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(11);
				break;
			case 6:
				if (guide_count == 0) {
					guideHand = null;
					imgGuideDialog = Guidance.getGameDialog(12);
				} else {
					guideHand = new GuideHand(GuideHand.Direction.DOWN);
					imgGuideDialog = Guidance.getGameDialog(10);
				}
				break;
		}
		if (Properties.gid == 3 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgDragon = null;
		} else if(Properties.gid == 5 && guide_count == 0){
			imgDragon= null;
		} else{
			imgDragon = Guidance.getImgDragon();
		}
	}

	/**
	 * Places the hand relative to guideStartIcon; for example, gid 0 puts it 50 px right of and 30
	 * px above the icon. Cases with a null hand or dragon are left out of the switch. The dialog
	 * then goes beside the dragon, except on the first steps of gid 3, 5 and 6, which have no
	 * dragon.
	 */
	private void setPositions() {
		switch (Properties.gid) {
			case 0:
				guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(90, 450);
				break;
			case 1:
				if (guide_count == 0) {
					guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
					imgDragon.setPosition(guideStartIcon.x + 60, 150);
				} else {
					guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
					imgDragon.setPosition(guideStartIcon.x + 60, 30);
				}
				break;
			case 2:
				if (guide_count == 0) {
					guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
					imgDragon.setPosition(40, guideStartIcon.y - imgDragon.getHeight() / 2 + 20);
				} else {
					guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
					imgDragon.setPosition(70, guideStartIcon.y - imgDragon.getHeight() / 2);
				}
				break;
			case 3:
				switch (guide_count) {
					case 1:
						guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
						imgDragon.setPosition(guideStartIcon.x + 120 - 20, guideStartIcon.y);
						break;
					case 2:
						guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
						imgDragon.setPosition(guideStartIcon.x, 70);
						break;
				}
				break;
			case 4:
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x, 180);
				break;
			case 6:
				if (guide_count != 0) {
					guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
					imgDragon.setPosition(100, 420);
				}
				break;
			case 7:
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x, 180);
				break;
			case 5:
				break;
		}
		if (Properties.gid == 3 && guide_count == 0) {
			imgGuideDialog.setPosition(guideStartIcon.x - imgGuideDialog.getWidth() / 3, guideStartIcon.y + 84);
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgGuideDialog.setX(Def.SCREEN_W / 2 - imgGuideDialog.getWidth() / 2 - 60);
			imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() - 120);
		} else if (Properties.gid == 5 && guide_count == 0) {
			imgGuideDialog.setX(Def.SCREEN_W - imgGuideDialog.getWidth() - 60);
			imgGuideDialog.setY(guideStartIcon.y + 60);
		} else {
			// With the dragon at (90, 450) on gid 0, the dialog lands at (50, 600).
			imgGuideDialog.setPosition(imgDragon.getX() - 40, imgDragon.getY() + 150);
		}
	}
	/**最初始化
	 *
	 * @param stage1
	 * @param multi
	 */
	public void init(Stage stage1, InputMultiplexer multi) {
		mgv = this;
		MyMusic.getMusic().playSound(39);
		PropClickListener.initRevoke();
		if (MyMap.condition[5] != -1) {
			theyOrTime = MyMap.condition[5] * 60;
		} else {
			theyOrTime = MyMap.condition[0];
		}
		t_translucent = Tools.getTexture("imgs/translucent.png");
		IconM.isOpenTip = false;
		// On levels with a tutorial, isClick starts true, so the help and menu buttons open
		// nothing until finishGuide clears it.
		for (int i = 0; i < guideGkNum.length; i++) {
			if ((Properties.gid + 1) == guideGkNum[i]) {
				isClick = true;
			}
		}
		score = 0;// 移动增加的分数清空
		MyGameView.stage1 = stage1;
		mView = this;
		atlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
		imgTopGameBj = new Image(atlas.findRegion("top/dingbu"));
		imgTopGameBj.setPosition(0,Def.SCREEN_H-imgTopGameBj.getHeight());
		starProgress = new Sprite(atlas.findRegion("top/progress/plan_entry"));
		starBjProgress = new Sprite(starProgress);
		imgProgressBg = new Image(atlas.findRegion("top/progress/plan_back"));
		imgProgressBg.setPosition(0, 0);

		TextureRegion region = new TextureRegion(atlas.findRegion("top/progress/plan_entry"));
		trBefore = new TextureRegion(region, 0, 0, 10, 19);
		sprStar = new Array[3];
		imgStar = new Image[3];
		isDisplayStar = new boolean[3];
		for (int i = 0; i < sprStar.length; i++) {
			sprStar[i] = atlas.createSprites("star");
			final int index = i;//此处仅用作标记，将i的值传给index，再把index本身不用改变地传入内部类即可
			// Each star image draws its own animation frame after the base image. t_index advances
			// when Def.Times is a multiple of 5, and when it runs past the last frame it wraps to
			// 0 and the star is marked as played.
			imgStar[i] = new Image() {
				int t_index = 0;

				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					if (!isDisplayStar[index]) {
						if (Def.Times % 5 == 0) {
							t_index++;
							if (t_index >= sprStar[index].size) {
								t_index = 0;
								isDisplayStar[index] = true;
							}
						}
					} else {
						t_index = 0;
					}
					Sprite sprite = sprStar[index].get(t_index);
					sprite.setPosition(getX(), getY() - 10);
					sprite.draw(batch);
				}
			};
		}

		ready1 = new Sprite(atlas.findRegion("one"));
		ready2 = new Sprite(atlas.findRegion("two"));
		ready3 = new Sprite(atlas.findRegion("three"));
		readyGo = new Sprite(atlas.findRegion("go"));

		//帮助
		ibtnHelp = new Image(atlas.findRegion("top/about_help"));
		ibtnHelp.setPosition(4, 78);
		ibtnHelp.addListener(new MyClickListener(ibtnHelp, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer may press the button.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(ibtnHelp);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnHelp);
				// MyGame.isPause is set even when isClick keeps the help panel from opening.
				MyGame.isPause = true;
				if (!isClick) {
					openHelp();
				}
				isClick = true;
			}
		});
		// 菜单按钮
		ibtnMenu = new Image(atlas.findRegion("top/pause"));
		ibtnMenu.setPosition(388, 738);
		ibtnMenu.addListener(new MyClickListener(ibtnMenu, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) return false;
				MyAction.addDownAction(ibtnMenu);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				// Music is paused and the click sound plays before the guide and last-steps
				// checks, so a blocked press still pauses the music.
				MyMusic.getMusic().pauseMusic();
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnMenu);
				if (Guidance.isGuiding) return;
				if (IconM.iconM.lastStepsFlag) return;
				if (!isClick) {
					openMune();
				}
				isClick = true;

			}
		});

		translucent = new Image(Tools.getTexture("imgs/translucent.png"));
		ibtnBlank = Widgets.getBlankMask();
		initTime(Properties.gid); // 时间初始化
		ready = false;
		readyState = -1;
		MyGameView.Sc = 0;
		MyGameView.count = 0;
		stage1.addActor(imgProgressBg);
		stage1.addActor(imgTopGameBj);
		stage1.addActor(ibtnMenu);

		imgEles = new Image[5];
		int lock_count = 0;
		// Only element targets whose condition is not -1 get an icon, and skipped entries close
		// the gap. For example, if condition[6] is -1, ele1 moves to x = (1 - 1) * 59 + 213 = 213.
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[6 + i] == -1) {
				lock_count++;
			}
			if (MyMap.condition[6 + i] == -1) {
				continue;
			} else {
				imgEles[i] = new Image(atlas.findRegion("top/target/ele" + i));
				imgEles[i].setPosition((i - lock_count) * 59+213, 758);
				stage1.addActor(imgEles[i]);// 添加
			}
		}

		// 目标
		if (MyMap.condition[1] != -1) {
			img_target = new Image(atlas.findRegion("top/target/wood"));// 木头
		} else if (MyMap.condition[2] != -1) {
			img_target = new Image(atlas.findRegion("top/target/ice"));// 雪块
		} else if (MyMap.condition[3] != -1) {
			img_target = new Image(atlas.findRegion("top/target/mushroom"));// 毒蘑菇
		} else if (MyMap.condition[5] != -1) {
			img_target = new Image(atlas.findRegion("top/target/score"));// 分数
		}
		if (MyMap.condition[1] != -1 || MyMap.condition[2] != -1 || MyMap.condition[3] != -1 || MyMap.condition[5] != -1) {
			img_target.setPosition(213, 756);
			stage1.addActor(img_target);
		}

		level = new CurrLevelTargetGroup();
		level.setColor(0, 0, 0, 0);//透明色
		// The target group starts fully transparent and runs its own entry action after a 2-second
		// delay.
		level.addAction(Actions.sequence(Actions.delay(2), level.addAction()));

		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion("step_num/" + i));
			numbers1[i] = new Sprite(atlas.findRegion("target/" + i));
			numbers2[i] = new Sprite(atlas.findRegion("score/" + i));
		}
		stage1.addActor(this);
		initProps(stage1);
		multi.addProcessor(this);
		initScorePhase();
		addEffectOfWg();//传送门动画
	}

	/**
	 * Sums need times per-unit score over every condition entry except 0 and 5 that is not -1, and
	 * each later phase doubles the one before. For example, 10 x 50 + 20 x 30 = 1100 gives phases
	 * 1100, 2200 and 4400, and a topScore of 4700.
	 */
	private void initScorePhase() {
		for (int i = 0; i < MyMap.condition.length; i++) {
			int group_need_num = MyMap.condition[i];
			if (group_need_num == -1 || i == 0 || i == 5) {
				continue;
			}
			score_phase[0] += group_need_num * MyMap.condition_scores[i];
		}
		score_phase[1] = score_phase[0] * 2;
		score_phase[2] = score_phase[1] * 2;
		topScore = score_phase[2] + 300;
	}

	/**
	 * The four strips are built from the translucent texture once and reused. The left and right
	 * strips are 30 px wide at full height, the top strip covers the area above the first board
	 * row, and the bottom strip's height is SCREEN_H - (9 - MyMap.num) * 60 - top height. The
	 * score recorder is then raised above the bottom strip so it stays readable.
	 */
	private void shadeAround() {
		if (tr_guide_mask_lar == null) {
			tr_guide_mask_lar = new TextureRegion(t_translucent, 30, Def.SCREEN_H);
			tr_guide_mask_top = new TextureRegion(t_translucent, Def.SCREEN_W-60, MyMap.OFFSET_Y+60);
			tr_guide_mask_bottom = new TextureRegion(t_translucent, tr_guide_mask_top.getRegionWidth(),
					Def.SCREEN_H-(9-MyMap.num) * 60-
							tr_guide_mask_top.getRegionHeight());

			img_guide_mask_left = new Image(tr_guide_mask_lar);
			img_guide_mask_right = new Image(tr_guide_mask_lar);
			img_guide_mask_top = new Image(tr_guide_mask_top);
			img_guide_mask_bottom = new Image(tr_guide_mask_bottom);

			img_guide_mask_right.setPosition(Def.SCREEN_W - tr_guide_mask_lar.getRegionWidth(), 0);
			img_guide_mask_top.setPosition(tr_guide_mask_lar.getRegionWidth(),
					Def.SCREEN_H - tr_guide_mask_top.getRegionHeight());
			img_guide_mask_bottom.setPosition(tr_guide_mask_lar.getRegionWidth(), 0);
		}
		getStage().addActor(img_guide_mask_left);
		getStage().addActor(img_guide_mask_right);
		getStage().addActor(img_guide_mask_top);
		getStage().addActor(img_guide_mask_bottom);

		GameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom.getZIndex() + 1);
	}

	/**
	 * Removes the shading and tutorial actors, then, by gid and guide_count, either starts the
	 * next step or clears isGuiding and sets the level's Guidance.guideGameN flag. Delayed steps
	 * run through an action on ibtnMenu, which is on the stage, so the 1.2 s delay lets the board
	 * settle after the swap.
	 */
	public void finishGuide() {
		Guidance.isGuidingIcons = false;
		this.isClick = false;
		MyGameView.this.removeShade();
		MyGameView.this.removeOthers();

		switch (Properties.gid) {
			case 0:
				Guidance.isGuiding = false;
				Guidance.guideGame1 = true;
				break;
			case 1:
				if (guide_count == 0) {
					guide_count ++;
					ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
						@Override
						public void run() {
							guideEliminate();
						}
					})));
				} else {
					Guidance.isGuiding = false;
					Guidance.guideGame2 = true;
				}
				break;
			case 2:
				if (guide_count == 0) {
					guide_count ++;
					ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
						@Override
						public void run() {
							guideEliminate();
						}
					})));
				} else {
					Guidance.isGuiding = false;
					Guidance.guideGame3 = true;
				}
				break;
			case 3:
				switch (guide_count) {
					// Level 4's first step is tap-only, so the next step starts at once without a
					// delay.
					case 0: //摧毁引导
						guide_count += 1;
						guideEliminate();
						break;
					case 1: //爆炸引导
						guide_count += 1;
						ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
							@Override
							public void run() {
								guideEliminate();
							}
						})));
						break;
					case 2:
						Guidance.isGuiding = false;
						Guidance.guideGame4 = true;
						break;
				}
				break;
			case 4:
			case 7:
				Guidance.isGuiding = false;
				if(Properties.gid == 4) {
					Guidance.guideGame5 = true;
				} else {
					Guidance.guideGame8 = true;
				}
				break;
			case 5:
				Guidance.isGuiding = false;
				Guidance.guideGame6 = true;
				break;
			case 6:
				if (guide_count == 0) {
					guide_count += 1;
					guideEliminate();
				} else {
					Guidance.isGuiding = false;
					Guidance.guideGame7 = true;
				}
				break;
			case 8:
				Guidance.isGuiding = false;
				Guidance.guideGame9 =true;
				break;
			case 12:
				Guidance.isGuiding = false;
				Guidance.guideGame13 =true;
				break;
			case 13:
				if (guide_count == 0) {
					guide_count ++;
					guideVines();
				} else {
					Guidance.isGuiding = false;
					Guidance.guideGame13 =true;
				}
				break;
			case 15:
				Guidance.isGuiding = false;
				Guidance.guideGame16 = true;
				break;
			case 16:
				Guidance.isGuiding = false;
				Guidance.guideGame17 = true;
				break;
		}
	}

	/**
	 * The four strips are created together in shadeAround, so checking the left one is enough.
	 */
	public void removeShade() {
		if(img_guide_mask_left != null) {
			img_guide_mask_left.remove();
			img_guide_mask_right.remove();
			img_guide_mask_top.remove();
			img_guide_mask_bottom.remove();
		}
	}

	/**
	 * Removes whichever tutorial actors exist; remove is harmless on an actor that has no parent.
	 */
	public void removeOthers() {
		if (guideHand != null) {
			guideHand.remove();
		}
		if (imgDragon != null) {
			imgDragon.remove();
		}
		if (imgGuideDialog != null) {
			imgGuideDialog.remove();
		}
		if (imgGuideTip != null) {
			imgGuideTip.remove();
		}
	}

	private void initTextureRegions() {
		trRedBg = atlasProp.findRegion("red_bg");//红色数字背景
		trPurpleBg = atlasProp.findRegion("purple_bg");//紫色数字背景
		trRedBeyond99 =atlasProp.findRegion("red_beyond99");//红色数字超过99
		trPurpleBeyond99 =atlasProp.findRegion("purple_beyond99");//紫色数字超过99
		trMore = atlasProp.findRegion("more");//更多
		trPurpleText = atlasProp.findRegion("purple_text");//点击插入
	}

	/**
	 * 创建道具栏
	 * @param stage
	 */
	private void initProps(final Stage stage) {
		atlasProp = Loader.loader.getLoad("imgs/others/prop/prop.pack");
		final Sprite numbers[] = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlasProp.findRegion("numbers/" + i));
		}
		initTextureRegions();
		props = new Image[6];
		for (int i = 0; i < props.length; i++) {
			pcls[i] = new PropClickListener(i,getStage());
			if (i == 2) {//撤销道具
				final int index = i;
				props[i] = new Image(getDrawableRevokeGray()) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						if(!PropClickListener.isRevokeActive){
							return;
						}
						//有效使用次数
						if (PropClickListener.temp_use_times[index] > 0){
							//和红色画一模一样
							if(PropClickListener.temp_use_times[index] < 99) {
								batch.draw(trPurpleBg, getX() + 86, getY() + 98);
								DrawNum.drawIntegerNumberFromCenter(PropClickListener.temp_use_times[index], getX() + 86 + trPurpleBg.getRegionWidth() / 2, getY() + 98 + trPurpleBg.getRegionHeight() / 2, numbers, batch);
							}else{
								batch.draw(trPurpleBeyond99, getX() + 86, getY() + 98);
							}
							batch.draw(trPurpleText,getX() + getWidth()/2 - trPurpleText.getRegionWidth()/2,getY());
						} else {
							//原有道具次数
							if(Properties.props_use_times[index] >0) {
								if(Properties.props_use_times[index] < 99) {
									batch.draw(trRedBg, getX() + 86, getY() + 98);
									DrawNum.drawIntegerNumberFromCenter(Properties.props_use_times[index], getX() + 86 + trRedBg.getRegionWidth() / 2, getY() + 98 + trRedBg.getRegionHeight() / 2, numbers, batch);
								}else{
									batch.draw(trRedBeyond99, getX() + 86, getY() + 98);
								}
							} else {
								batch.draw(trMore, getX() + 86, getY() + 98);
							}
						}
					}
				};
				props[i].addListener(pcls[i]);
			}else if(i == 5&&MyMap.condition[0]==-1){
				//无步数条件时显示灰色
				props[i] = new Image(atlasProp.findRegion("prop5_gray"));
			}else{
				final int index = i;
				props[i] = new Image(atlasProp.findRegion(String.format(prop_path_format, i))){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						//有效使用次数
						if (PropClickListener.temp_use_times[index] > 0){
							//和红色画一模一样
							if(PropClickListener.temp_use_times[index] <= 99) {
								batch.draw(trPurpleBg, getX() + 86, getY() + 98);
								DrawNum.drawIntegerNumberFromCenter(PropClickListener.temp_use_times[index], getX() + 86 + trPurpleBg.getRegionWidth() / 2, getY() + 98 + trPurpleBg.getRegionHeight() / 2, numbers, batch);
							}else{
								batch.draw(trPurpleBeyond99, getX() + 86, getY() + 98);
							}
							batch.draw(trPurpleText,getX() + getWidth()/2 - trPurpleText.getRegionWidth()/2,getY());
						}else {
							//原有道具次数
							if (Properties.props_use_times[index] > 0) {
								if(Properties.props_use_times[index] <= 99) {
									batch.draw(trRedBg, getX() + 86, getY() + 98);
									DrawNum.drawIntegerNumberFromCenter(Properties.props_use_times[index], getX() + 86 + trRedBg.getRegionWidth() / 2, getY() + 98 + trRedBg.getRegionHeight() / 2, numbers, batch);
								}else{
									batch.draw(trRedBeyond99, getX() + 86, getY() + 98);
								}
							} else {
								batch.draw(trMore, getX() + 86, getY() + 98);
							}
						}
					}
				};
				props[i].addListener(pcls[i]);
			}

			props[i].setOrigin(props[i].getWidth() / 2, props[i].getHeight() / 2);

			SequenceAction sequenceAction = Actions.sequence(
					Actions.scaleTo(1.02f, .98f, 1.3f, Interpolation.linear),
					Actions.scaleTo(0.98f, 1.02f, 1.3f, Interpolation.linear)
			);
			props[i].addAction(Actions.forever(sequenceAction));
		}
		// props[3] sits at screen centre; slots 0 to 2 step left and slots 4 and 5 step right from
		// it.
		props[3].setX(Def.SCREEN_W / 2 - props[3].getWidth()/2);
		props[2].setX(props[3].getX() - props[3].getWidth()-2);
		props[1].setX(props[2].getX() - props[3].getWidth()-2);
		props[0].setX(props[1].getX() - props[3].getWidth()-2);
		props[4].setX(props[3].getX() + props[3].getWidth()+2);
		props[5].setX(props[4].getX() + props[3].getWidth()+2);
		for (int i = 0; i < props.length; i++) {
			props[i].setY(getYByX(props[i].getX()));
			stage.addActor(props[i]);
		}
	}

	/**
	 * 由x坐标通过圆切找出当前x坐标对应的y坐标值
	 * @param newX
	 * @return
	 */
	private float getYByX(float newX) {
		float newDist=Math.abs(Def.SCREEN_W/2-props[3].getWidth()/2-newX);
		return (float) Math.sqrt(R * R - newDist * newDist)-EXTRA_Y;
	}

	/**
	 * y=0时x的值
	 * @return
	 */
	private float getXBy0Y() {
		return (float)Math.sqrt(R * R - EXTRA_Y * EXTRA_Y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		prepare(batch, parentAlpha);
		DrawCD(batch, parentAlpha);// 画分数进度条
		if (MyGameView.score > 0)// 分数大于0才画
			batch.draw(trBefore, 115, 716);// 分数前进表
		super.draw(batch, parentAlpha);// 绘制菜单等显示
		//步数
		if (MyMap.condition[0] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, MyMap.condition[0], 60, 760);// 步数显示
		}
		//时间
		if (MyMap.condition[5] != -1) {
			// Shares the step counter's position, so a level shows either steps or time there, and
			// time is shown as nowTime/60.
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, nowTime/60, 60, 760);// 时间显示
		}

		//gid
		Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, Properties.gid + 1, 420, 815);// 画关卡

		Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, score, 148, 758);// 分数数值

		if (MyMap.condition[1] != -1) {
			// 目标数值
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, MyMap.condition[1], 250, 760);
		} else if (MyMap.condition[2] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, MyMap.condition[2], 250, 760);
		} else if (MyMap.condition[3] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, MyMap.condition[3], 250, 760);
		} else if (MyMap.condition[5] != -1) {
			// Score-target levels show condition[4], the goal score, 60 px further right than the
			// other targets.
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, MyMap.condition[4], 250+60, 760);
		}

		int lock_count = 0;
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[6 + i] == -1) {
				lock_count++;
			}
			if (MyMap.condition[6 + i] == -1) {
				continue;
			} else {
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, MyMap.condition[6 + i], 250 + (i - lock_count) * 59, 755);// 总目标数
			}
		}

		for (int i = 0; i < score_phase.length; i++) {
			if (MyGameView.score >= score_phase[i]) {
				// The star's x follows the same formula as the progress bar: with a phase of 1100
				// and a topScore of 4700, the integer result 1100 * 249 / 4700 = 58 gives x = 120
				// - 191 + width - 10.
				imgStar[i].setPosition(120-(maxH- score_phase[i] * maxH / topScore) +starBjProgress.getWidth() - 10
						, starBjProgress.getY());// 画各阶段的星
				imgStar[i].draw(batch, parentAlpha);
				MyWin.thisStar = i + 1;
			}
		}
		if (MyGameView.score < score_phase[0]) {
			MyWin.thisStar = 1;
		}

		//消除引导遮罩
		if(Guidance.isGuidingIcons) {
			if (tr_icon_mask == null) {
				tr_icon_mask = new TextureRegion(t_translucent, 60, 60);
			}
			for (int i = 1; i < MyMap.layout.length; i++) {
				if (MyMap.isNull(MyMap.layout[i])) {
					continue;
				}
				for (int j = 0; j < MyMap.layout[i].length; j++) {
					if (MyMap.layout[i][j] == -1) {
						batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
					} else if(MyMap.icef_array[i][j]==1) {
						if (Properties.gid == 13) {
							if (afterGuideSnow) {
								batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
							}
						} else{
							batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
						}
					} else if(MyMap.icef_array[i][j]==2) {
						if (Properties.gid != 15) {
							batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
						}
					} else if(MyMap.icef_array[i][j]==3) {
						if (Properties.gid != 16) {
							batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
						}
					} else if(MyMap.stone_array[i][j]==1) {
						if (Properties.gid != 8) {
							batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
						}
					}
				}
			}
		}
	}

	/**
	 * Row 0 starts one cell below the board's top offset, and each row is 60 px lower.
	 */
	private float getIconYByRow(int row) {
		return (Def.SCREEN_H-60-MyMap.OFFSET_Y) - 60 * row;
	}

	/**
	 * Integer arithmetic: a score of 2350 with a topScore of 4700 gives 124 px. Before
	 * initScorePhase has run, topScore is 0 and this division throws.
	 */
	public static float getmove() {
		return (MyGameView.score * maxH / topScore);
	}

	// 时间
	private void actTime() {
		if (ready) {
			nowTime--;
			drawTime--;
		}
		// 当目标时间与当前时间不同时，if让当前时间增加，否则就赋值
		// 三目方式写法
		drawTime = (drawTime < nowTime) ? drawTime += 30: nowTime;
		if (nowTime == 0) {// 时间为0弹出结算
			nowTime = 0;
			drawTime = 0;
			IconM.isOpenTip = false;
			if (score >= MyMap.condition[4]) {
				SuccessOfConfirm success = new SuccessOfConfirm(translucent);
				getStage().addActor(translucent);
				getStage().addActor(success);
			} else {
				MyGameFail fail = new MyGameFail() {
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				getStage().addActor(fail);
			}
		}
		if (MyMap.condition[5] != -1) {
			if(nowTime<maxTime*0.1f)
				MyMusic.getMusic().playSound(40);
		}
	}

	//按最大时间的百分比增加时间
	public void setTime(int time) {
		nowTime = nowTime + time * maxTime / 100;
		if (nowTime >= maxTime) {
			nowTime = maxTime;
		}
	}

	/**设置剩余步数
	 * @param mt
	 */
	public void setTheyCount(int mt) {
		MyMap.condition[0] = mt;
	}

	@Override
	public void act(float delta) {
		if (!Def.isGameStop
				&& !PropClickListener.isUsingProp
				&& !Guidance.isGuiding
				&& !PropClickListener.disable
				&& !Def.isGamePause()) {
			actTime();
		}
	}

	/**
	 * Only on timed levels, and only after the time tutorial has set guideGame12. Each stage grows
	 * its sprite by 0.08 per draw until it reaches scale 1, which takes 13 draws, holds it for 30
	 * more draws, then moves to the next stage. After the "go" hold, ready becomes true.
	 */
	private void prepare(Batch batch, float parentAlpha) {
		if (MyMap.condition[5] != -1) {
			if (Guidance.guideGame12&&!ready) {
				switch (readyState) {
					case 0:// 画出3
						ready3.setScale(Sc, Sc);
						// 画在屏幕中心
						ready3.setPosition((Def.SCREEN_W / 2) - ready3.getWidth() / 2, Def.SCREEN_H / 2 - ready3.getHeight() / 2);
						ready3.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 1;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 1://2
						ready2.setScale(Sc, Sc);
						ready2.setPosition(Def.SCREEN_W / 2 - ready2.getWidth() / 2, Def.SCREEN_H / 2 - ready2.getHeight() / 2);
						ready2.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 2;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 2://1
						ready1.setScale(Sc, Sc);
						ready1.setPosition(Def.SCREEN_W / 2 - ready1.getWidth() / 2, Def.SCREEN_H / 2 - ready1.getHeight() / 2);
						ready1.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 3;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 3:
						readyGo.setScale(Sc, Sc);
						readyGo.setPosition(Def.SCREEN_W / 2 - readyGo.getWidth() / 2, Def.SCREEN_H / 2 - readyGo.getHeight() / 2);
						readyGo.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								Sc = 1;
								ready = true;
							}
						}
						break;
				}
			}// 预备倒计时画完
		} else {// 无时间条件不画预备倒计时
			ready = true;
		}
	}

	/**
	 * 绘制分数进度条
	 *
	 * @param batch
	 * @param parentAlpha
	 */
	private void DrawCD(Batch batch, float parentAlpha) {
		batch.end();
		clipBegin(118, 716, 249, 19);
		batch.begin();
		// While the bar is left of 115 it follows the score; from there on it is pinned at 115.
		if (starBjProgress.getX() < 115) {// 直到超出起始处
			setPosition();
		} else {
			starBjProgress.setPosition(115, 716);
		}
			starBjProgress.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();
	}

	/**
	 * x = 118 - (249 - getmove()): a score of 0 gives -131, fully outside the clip, and a full
	 * score gives 118.
	 */
	public static void setPosition() {
			starBjProgress.setPosition(118 - (maxH - getmove()), 716);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if ((Def.isGameTouch || Def.isGameStop) || PropClickListener.isUsingProp|| pointer > 0) {
			return false;
		}
		if(Guidance.isGuiding){
			return false;
		}
		if (IconM.iconM.lastStepsFlag) {
			return false;
		}
		float newX = screenX / Def.OFFX;
		float newY = screenY / Def.OFFY;
		touchDownRight = (Def.SCREEN_H-newY<=130);
		if (touchDownRight) {//触点位于底部道具栏区域
			exponent = 1;
		}
		touchDownX = newX;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if ((Def.isGameTouch || Def.isGameStop) || PropClickListener.isUsingProp|| pointer > 0) {
			return false;
		}
		if(Guidance.isGuiding){
			return false;
		}

		if (IconM.iconM.lastStepsFlag) {
			return false;
		}
		if (props[0].getY() > 0 || props[0].getX()>=Def.SCREEN_W/2) {
			props[0].setY(0);
			props[0].setX(Def.SCREEN_W/2 - props[3].getWidth()/2 - getXBy0Y());
			for (int i = 1; i < props.length; i++) {// 以前一个道具为基准
				props[i].setX(props[i - 1].getX() + props[i].getWidth()+2);//调控相邻两道具之间距离
				props[i].setY(getYByX(props[i].getX()));
			}
		}else if(props[props.length-1].getY()>0 || props[props.length-1].getX()<= Def.SCREEN_W/2-props[props.length-1].getWidth()){
			props[props.length-1].setY(0);
			props[props.length-1].setX(Def.SCREEN_W/2 - props[3].getWidth()/2 + getXBy0Y());
			for (int i = props.length-2; i>=0; i--) {
				props[i].setX(props[i + 1].getX() - props[i].getWidth()-2);
				props[i].setY(getYByX(props[i].getX()));
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if ((Def.isGameTouch || Def.isGameStop) || PropClickListener.isUsingProp || pointer > 0) {
			return false;
		}
		if(Guidance.isGuiding){
			return false;
		}

		if (IconM.iconM.lastStepsFlag) {
			return false;
		}

		float newX = screenX / Def.OFFX;

		if (!touchDownRight){
			return false;
		}

		float dragIncrease=Math.abs(touchDownX - newX)*1.5f;
		if (newX > touchDownX) {// 向右移动
			if(props[0].getX()>=Def.SCREEN_W/2){
				return false;
			}
			if(props[0].getY()>=0){
				dragIncrease*=Math.pow(baseNum,exponent++);
			}
			for (int i = 0; i < props.length; i++) {
				props[i].setX(props[i].getX() + dragIncrease);
				props[i].setY(getYByX(props[i].getX()));
			}
		} else {// 向左移动
			if(props[props.length-1].getX()<= Def.SCREEN_W/2-props[props.length-1].getWidth()){
				return false;
			}
			if(props[props.length-1].getY()>=0){
				dragIncrease*=Math.pow(baseNum,exponent++);
			}
			for (int i = 0; i < props.length; i++) {
				props[i].setX(props[i].getX() - dragIncrease);
				props[i].setY(getYByX(props[i].getX()));
			}
		}
		touchDownX = newX;
		return false;
	}

	/**
	 * Damping base used in touchDragged; values closer to 1 give less resistance.
	 */
	float baseNum=0.9f;

	//监听返回键
	@Override
	public boolean onClickBack() {
		MyMusic.getMusic().pauseMusic();
		MyMusic.getMusic().playSound(15);
		if(Guidance.isGuiding){
			return false;
		}
		if (IconM.iconM.lastStepsFlag) {
			return false;
		}
		if (!isClick) {
			openMune();
		}
		isClick = true;
		return true;
	}

	/**
	 * Matches the 30 px side strips in shadeAround; for example, column 3 starts at x = 210.
	 */
	private float getIconXByCol(int col) {
		return 30+60*col;
	}

	@Override
	public boolean keyDown(int keycode) {
		return true;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
