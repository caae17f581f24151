/*
 * Runs a prize wheel that costs 5000 of Properties.myMoney per spin. init builds the actors from
 * one texture atlas. A press on the start button, or on the guide hand during the tutorial, calls
 * goRound, which draws a prize id and queues the disc rotation; afterStop then shows the result
 * and later grants the prize. The static startSwitch flag stays true from the press until the
 * prize is granted or the gift bag is cancelled, and it blocks new spins and leaving. While
 * Guidance.guideRest is false the spin is free, always lands on id 7, and the hand then points at
 * the close button.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.RightButtons;
import com.cylaza.gwlm.game.screen.rest.single.TopButtonsMove;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.Random;

public class DiamondLuckyDraw extends BaseGroup implements OnClickBackListener
{
	/**
	 * How many whole spins the current money pays for, e.g. 12000 gives 2; draw refreshes it on
	 * every frame and a paid spin sets it too.
	 */
	public static int diamondNum; 
	public static boolean isExit = false;	
	//图片
	private Image imgNullBg; 				// 空背景图
	public TextureAtlas mainAtlas;
	private Image imgTran;	  				// 透明黑窗口
	private Image imgBg;					// 转盘背景图
	public Sprite sprTong;					// 转盘上的彩灯
	public Sprite imgGreen;
	public Sprite imgRed;
	private Image imgDisc;					// 转盘图片
	private Image imgPointer;				// 指针图片
	private Image imgTitle;					// 标题图片
	private Image ibtnController;			// 开始按钮
	private Image ibtnCancel;				// 结束按钮
	private Image imgTranslucentBg;
	private Image imgDialog;//转盘结果所弹出的图片
	private Group moneyGroup;//转盘结果后所显示的光粒子效果
	
	private Actor guideHand;
	private Actor guideEffect;
	
	int scale=0;
	public int stateId; // 彩灯图片变化所需的标记变量 
	public int luckyId; // 抽中的奖项编号
	int giftId;
	public int num; // 彩灯图片变化所需的计数变量 
	/**
	 * Set when the guided spin starts; until then exitLuckDraw will not close the wheel during the
	 * tutorial.
	 */
	boolean afterClickGuide;
	/**
	 * Turn added to the next final rotation so that every spin ends at rotateAngles[luckyId]
	 * modulo 360, wherever the last spin stopped; goRound updates it.
	 */
	public float secondExtraAngles;
	/**
	 * Set by getLuckyId in the tutorial; together with guideRest being false it makes the start
	 * button ignore any further press.
	 */
	private boolean guideOnce;
	
	public TopButtonsMove move;
	private Random random;
	//	需要转到的角度
	public final static float[] rotateAngles = { 135f, 90f, 45f, 0f, -45f, -90f, -135f, -180f };
	/**
	 * True from a spin's start until its prize is handled; while true, both start inputs and the
	 * close button do nothing.
	 */
	public static boolean startSwitch;	//开始的开关按钮
	/**
	 * Filled with luckyId to name the atlas region of the result image, e.g. 3 gives "3_zhuanpan".
	 */
	public static String dialogNameFormat="%d_zhuanpan";

	public DiamondLuckyDraw(Stage stage) {
		init(stage);
	}

	/**
	 * imgNullBg is added before this group, so a full-screen empty image sits below the wheel, and
	 * getStage() only works once this group is on the stage.
	 */
	public void init(Stage stage) {
		imgNullBg=new Image();
		imgNullBg.setSize(Def.SCREEN_W, Def.SCREEN_H);
		stage.addActor(imgNullBg);
		moneyGroup=Tools.createEffectGroup("imgs/others/pe/pe_light",new String[]{
				"imgs/others/pe/pe_light0.png",
				"imgs/others/pe/pe_light1.png",
				});
		stage.addActor(this);
		
		// The atlas must load first, and the background must come before the disc, because the
		// disc is positioned from imgBg.
		initTextureAtlas();
		initBackground();
		initDiamondLuckDraw(getStage());
		initTopButtons(getStage());		

		// The top bar starts one bar height up and slides down into place over 0.3 s.
		move=new TopButtonsMove();
		move.setPosition(0, move.getHeight());
		move.addAction(Actions.moveBy(0,-move.getHeight(), 0.3f));
		getStage().addActor(move);
		if(!Guidance.guideRest){
			guide();
		}
	}

	/**
	 * In the tutorial the hand itself starts the spin: it skips the money check and the charge,
	 * but it still records mission progress.
	 */
	private void guide(){

		guideHand=Guidance.getGuideHand();
		guideEffect=Guidance.getGuideClickEffect();
		guideHand.addListener(new MyClickListener(guideHand, false) {
			@Override
			public void onTouchUp() {
				if(startSwitch)
					return;
				startSwitch=true;
				MyMissionGroup.setMission(2, 1);
				goRound();
			}
		});
		guideHand.setX(ibtnController.getX()+ibtnController.getWidth()/2);
		guideHand.setY(ibtnController.getY()-ibtnController.getHeight()/2);
		guideEffect.setPosition(guideHand.getX()+11,  guideHand.getY()+guideHand.getHeight()-12);
		getStage().addActor(guideEffect);
		getStage().addActor(guideHand);
	}

	//转盘
	private void initDiamondLuckDraw(Stage stage) {
		ibtnController = new Image(mainAtlas.findRegion("btn_controller_up"));
		imgPointer = new Image(mainAtlas.findRegion("zhizhen"));
		ibtnController.setPosition(135f, 162f);
		imgPointer.setPosition(218f, 583f);

		imgDisc = new Image(mainAtlas.findRegion("xingyundachoujiang"));
		// The origin is at the centre so rotateBy turns the disc about its middle.
		imgDisc.setOrigin(imgDisc.getWidth()/2, imgDisc.getHeight()/2);
		// The disc is centred on the background image and then moved 15 px down.
		imgDisc.setPosition(imgBg.getX()+(imgBg.getWidth()/2-imgDisc.getWidth()/2), imgBg.getY()+((imgBg.getHeight()/2-imgDisc.getHeight()/2))-15);
		
		moneyGroup.setPosition(imgDisc.getX()+imgDisc.getWidth()/2, imgDisc.getY()+imgDisc.getHeight()/2);
		imgGreen = new Sprite(mainAtlas.findRegion("paomadeng0"));
		imgRed= new Sprite(mainAtlas.findRegion("paomadeng1"));
		// The lamp sprite starts as a copy of the green frame; imgBg's draw swaps its region
		// between green and red.
		sprTong = new Sprite(imgGreen);
		setController();
		addedToStage(stage);
	}

	/**
	 * 点击开始按钮
	 */
	private void setController() {
		// The order of checks matters: sound, then the busy flag, then the money. A press with too
		// little money clears the flag it just set, so the next press can try again.
		ibtnController.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// Only the first touch pointer can start a spin.
				if (pointer > 0) {
					return false;
				}
				// During the tutorial, after the one guided spin has been drawn, the button stops
				// reacting.
				if(!Guidance.guideRest&&guideOnce)
					return false;
				MyMusic.getMusic().playSound(0);
				if(startSwitch)
					return false;
				startSwitch=true;
				// With 5000 or more the cost is taken and saved at once, before the wheel turns,
				// e.g. 7000 leaves 2000 and diamondNum becomes 0.
				if(Properties.myMoney <5000){
					startSwitch=false;
					MyGame.dialog.showToast("钻石不足5000",0);
					return false;
				}else{
					Properties.myMoney-=5000;
					MyMissionGroup.setMission(2, 1);
					MyPreferences.putInt("金钱", Properties.myMoney);
					diamondNum = Properties.myMoney/5000;
				}
				goRound();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
	
	/**
	 * Runs after the disc stops. It builds the result image for luckyId, centred on the disc, and
	 * shows it over a dark mask with the light effect.
	 */
	private Action afterStop(){
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				
					imgDialog=new Image(
							mainAtlas.findRegion(String.format(dialogNameFormat, luckyId)));
					imgDialog.setPosition(imgDisc.getX()+(imgDisc.getWidth()/2-imgDialog.getWidth()/2),
							imgDisc.getY()+((imgDisc.getHeight()/2-imgDialog.getHeight()/2)));
				// Id 0 hides the rest-screen widgets. With MyGame.isLucky it opens a gift bag
				// whose cancel clears startSwitch; otherwise it is shown and handled as id 6.
				if(luckyId==0){
					MyAction.addRestWidgetsOutAction();
					if(MyGame.isLucky){
						final Image imgMask=Widgets.getImgMask();
						GiftBagOfAll all=new GiftBagOfAll(false,imgMask,1,"61"){
							@Override
							public void onCancel() {
								imgMask.remove();
								startSwitch=false;
							}
							
						};
						getStage().addActor(imgMask);
						all.addAction();
						getStage().addActor(all);
					}else{
						luckyId=6;
						imgDialog=new Image(
								mainAtlas.findRegion(String.format(dialogNameFormat, luckyId)));
						imgDialog.setPosition(imgDisc.getX()+(imgDisc.getWidth()/2-imgDialog.getWidth()/2),
								imgDisc.getY()+((imgDisc.getHeight()/2-imgDialog.getHeight()/2)));
						getStage().addActor(imgTranslucentBg);
						getStage().addActor(moneyGroup);
						getStage().addActor(imgDialog);
					}
				}else{
					getStage().addActor(imgTranslucentBg);
					getStage().addActor(moneyGroup);
					getStage().addActor(imgDialog);
				}
				// The prize is granted here, 3 s after the result shows. Ids 1, 2, 4 give holy
				// water or two uses of a prop, ids 3, 5, 7 pass 20000, 10000 or 3000 to
				// Properties.setMoney, and ids 0 and 6 grant nothing.
				RunnableAction run=Actions.run(new Runnable() {
					@Override
					public void run() {
						startSwitch=false;
						switch (luckyId) {
						
						case 0:
							;
							break;
						case 1:
							;
							Properties.setHolyWaterBottle(15);
							break;
						case 2:
							;
							Properties.props_use_times[4]=Properties.props_use_times[4]+2;
							break;
						case 3:
							;
							Properties.setMoney(20000);
							break;
						case 4:
							;
							Properties.props_use_times[3]=Properties.props_use_times[3]+2;
							break;
						case 5:
							Properties.setMoney(10000);
							break;
						case 6:
							
							break;
						case 7:
							Properties.setMoney(3000);
							break;
						default:
							break;
						}
						
						// Saving happens after every spin, and money is written again because
						// setMoney may have changed it.
						MyRms.rms.saveData();
						MyPreferences.putInt("金钱", Properties.myMoney);
						MyPreferences.Finish();
						imgDialog.remove();
						imgTranslucentBg.remove();
						moneyGroup.remove();
						// In the tutorial the hand is mirrored and moved to the close button,
						// which is the next step.
						if(!Guidance.guideRest){
							guideHand.setX(ibtnCancel.getX()+ibtnCancel.getWidth()/2);
							guideHand.setY(ibtnCancel.getY()-guideHand.getHeight()+ibtnCancel.getHeight()/2+20);
							guideHand.setScale(-1, 1);
							guideEffect.setPosition(guideHand.getX()-10,  guideHand.getY()+guideHand.getHeight()-10);
							getStage().addActor(guideEffect);
							getStage().addActor(guideHand);
						}
					}
				});
				// The reward step is attached to imgDialog, so it runs while that image is acting
				// on the stage.
				imgDialog.addAction(Actions.sequence(Actions.delay(3f),run ));
			}
		});
	}
	
//	前五圈转盘快速，最后一段慢点

	private void goRound(){
		//随机出一个值
		random=new Random();
		luckyId=getLuckyId(random);
		// Five fast full turns of 0.6 s each make 3 s, then one 1 s turn lands on the prize, then
		// a 0.5 s pause before afterStop.
		imgDisc.addAction(Actions.sequence(Actions.repeat(5, Actions.rotateBy(-360, 0.6f)),Actions.rotateBy(rotateAngles[luckyId]+secondExtraAngles, 1),Actions.delay(0.5f),afterStop()));
		// This must come after the sequence is built. E.g. a first spin to id 1 ends at 90, so the
		// value becomes 270; a next spin to id 6 then turns -90+270 = 180 and ends at 270, which
		// is -90.
		secondExtraAngles=360-rotateAngles[luckyId];
		// Once the guided spin starts, the hand is taken down and its listener is dropped, so it
		// cannot start a second spin.
		if(!Guidance.guideRest){
			guideHand.clearListeners();
			guideHand.remove();
			guideEffect.remove();
			afterClickGuide=true;
		}
		
	}
	
	/**
	 * While the guide runs, the result is always 7. Otherwise id is a number from 0 up to 100:
	 * 0 has 40%, 1 and 2 have 1% each, 3 and 5 have 0.5% each, 4 has 2%, 6 has 50% and 7 has 5%.
	 */
	private int getLuckyId(Random random) {
		if(!Guidance.guideRest){
			guideOnce=true;
			return 7;
		}
		// nextFloat gives [0,1), so id is in [0,100) and each band's width is its chance in
		// percent.
		float id=random.nextFloat()*100;
		if(id<40){
			return 0;
		}else if(id<41){
			return 1;
		}else if(id<42){
			return 2;
		}else if(id<42.5f){
			return 3;
		}
		else if(id<44.5f){
			return 4;
		}else if(id<45){
			return 5;
		}else if(id<95){
			return 6;
		}else
			return 7;
	}

	private void addedToStage(Stage stage) {
		// Children draw in the order they are added: the mask first, then the disc under the
		// background frame, then the title, the pointer and the start button on top.
		addActor(imgTran);
		addActor(imgDisc);
		addActor(imgBg);
		addActor(imgTitle);
		addActor(imgPointer);
		addActor(ibtnController);
 	}

	/**
	 * 退出按钮
	 * @param stage
	 */
	private void initTopButtons(Stage stage) {
		ibtnCancel = new Image(mainAtlas.findRegion("x_icon_dazhuanpan"));
		ibtnCancel.addListener(new MyClickListener(ibtnCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(pointer>0){
					return false;
				}
				// The press animation is skipped while a spin runs, matching onTouchUp, which then
				// does nothing.
				if(!startSwitch)
					MyAction.addDownAction(ibtnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				if(!startSwitch){
					MyAction.addUpAction(ibtnCancel);
					exitLuckDraw();
					
				}
			}
		});
		ibtnCancel.setPosition(387f, 577f);
		addActor(ibtnCancel);
	}
	
	private void exitLuckDraw(){
		// It only closes once the tutorial is done or its spin has started, and never mid-spin.
		// Closing in the tutorial also opens the gift bag view and ends the rest guide.
		if(Guidance.guideRest||afterClickGuide){
			MyMusic.getMusic().playSound(3);
			if(!startSwitch){
				MyAction.addRestWidgetsInAction();
				imgNullBg.remove();
				ibtnCancel.remove();
				imgDisc.remove();
				imgPointer.remove();
				ibtnController.remove();
				this.remove();
				if(!Guidance.guideRest){
					guideHand.remove();
					guideEffect.remove();
					RestView.rv.openLibao();
					RightButtons.rb.finishRestGuide();
				}
				RunnableAction run=Actions.run(new Runnable() {
					@Override
					public void run() {
						move.remove();
					}
				});
				// The top bar slides up by its height over 0.3 s and removes itself when the slide
				// ends.
				move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(), 0.3f),run));
			}
		}
	}

	private void initTextureAtlas() {
		mainAtlas=Loader.loader.getLoad("imgs/others/zhuanpan.pack");
	}


	private void initBackground() {
		imgTran =Widgets.getImgMask();
		imgBg = new Image(mainAtlas.findRegion("dazhuanpan_all")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
	
				super.draw(batch, parentAlpha);
				// The lamp frame flips every 20 draw calls: 20 frames green, then 20 frames red.
				switch (stateId) {
				case 0:
					sprTong.setRegion(imgGreen);
					num=num+1;
					if (num==20) {
						stateId=1;
						num=0;
					}
					break;
				case 1:
					sprTong.setRegion(imgRed);
					num=num+1;
					if (num==20) {
						stateId=0;
						num=0;
					}
					break;
				}
				// The lamp is drawn just over the background, 1 px left and 2 px up from its
				// origin.
				sprTong.setPosition(49-1, 252+2);
				sprTong.draw(batch, parentAlpha);
			}
		};	
		imgBg.setPosition(49, 252);
		imgTitle=new Image(mainAtlas.findRegion("title"));
		imgTitle.setPosition(87, 642);
		imgTranslucentBg=Widgets.getImgMask();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Recomputed on every frame so diamondNum follows money changed elsewhere.
		diamondNum=Properties.myMoney/5000;
	}
	
	
	@Override
	public void exit() {
		exitLuckDraw();
	}

	@Override
	public boolean onClickBack() {
		exitLuckDraw();
		 return true;
	}
}
