/*
 * Main play area of the red-packet game. An invisible sliding mask turns each upward drag into a
 * packet animation, a slide count in RedsData and occasional praise images; the first counted
 * slide sets the start and timing flags and uses up one entry. A forever action on the background
 * ticks once per second, decrementing RedsData's time while timing is on and not stopped, and
 * shows the end dialog when time reaches zero after start. draw pulses the start tip's alpha, act
 * removes the tip once started and accumulates the slide timers, and the constructor stores the
 * instance in the static redenGroup field.
 */
package com.cylaza.gwlm.game.screen.reden;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.reden.dialogs.EndDialog;
import com.cylaza.gwlm.game.screen.reden.dialogs.Exit;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.Random;

public class RedenGroup extends Group implements OnClickBackListener{

	private static final int displayTimesLimit = 10; //显示多少次上滑会显示一条赞美
	public static RedenGroup redenGroup;
	public static MyMusic music;
	private Image imgBg;
	private Image imgBottom;
	private Image imgCancel;
	private Image imgStartTip;
	private TextureAtlas atlas;
	private Image imgSlidingRange;//滑动区域
	private int displayTimes;	//上滑的次数，达到限制时显示随机赞美
	/**
	 * 0 fades the start tip in and 1 fades it out.
	 */
	private int state; //状态，用来控制当消失的时候会重新闪烁
	private float alpha; //开始提示的透明度
	private Random random = new Random();
	private Image imgPraise;//上滑的赞赏
	private boolean start_rob_reden;//是否开始抢红包，即表示是否开始连续上滑
	private float continual_state_time; //连续上滑的总的时间间隔
	private int continual_times; //连续上滑的次数
	private float once_state_time; //单次上滑的时间间隔
	private Image imgSlideOfCon;//连续上滑的赞赏

	public RedenGroup() {
		redenGroup = this;
		initWidgets();
		initPos();
		setListeners();
		setScrollListener();
		addToGroup();

		// Loads the sprites of regions numbers/0 through numbers/9 into numbers0.
		numbers0=new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i]=new Sprite(atlas.findRegion("numbers/"+i));
		}
	}

	/**
	 * True only when an instance has been constructed and is still attached to a parent.
	 */
	public static boolean isOnFront(){
		return redenGroup!=null && redenGroup.hasParent();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		//可以是01交替循环实现消失和显示的动画
		switch (state) {
		case 0:
			// At 0.01 per frame a full fade in or out takes about 100 frames before the state
			// flips.
			alpha += 0.01f;
			if (alpha>=1) {
				state = 1;
			}
			break;
		case 1:
			alpha -= 0.01f;
			if (alpha<=0) {
				state = 0;
			}
			break;
		}
		imgStartTip.setColor(1, 1, 1, alpha);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Removing an actor that already has no parent has no effect, so repeating this each frame
		// after start is harmless.
		if (RedsData.getStart() && imgStartTip!=null) {
			imgStartTip.remove();
		}

		if (start_rob_reden) {
			// Both timers grow only after a touch-down has set start_rob_reden; once_state_time
			// restarts at every touch-down, continual_state_time only when a run is reset.
			continual_state_time+=Gdx.graphics.getDeltaTime();
			once_state_time+=Gdx.graphics.getDeltaTime();//进行累积
		}
	}

	//数字0-9的精灵
	private Sprite[] numbers0;
	private void setScrollListener() {
		imgSlidingRange.addListener(new ClickListener(){
			float OFFy;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// Only the first pointer is handled, so extra fingers neither start nor count a
				// slide.
				if (pointer>0) {
					return false;
				}
				// Remembers the touch-down y to compare with the touch-up y.
				OFFy=y;
				start_rob_reden=true;//开始连续上滑
				once_state_time=0;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if (pointer>0) {
					return;
				}
				// In scene2d local coordinates y grows upward, so y > OFFy means an upward slide;
				// slides are not counted once the time has run out.
				if (RedsData.getTime()>0 && y>OFFy) {
					RedenAction.reden_2.addRedenAction();
					continual_times++; //连续上滑的次数自增
					displayPraiseByContinualTimes(); //根据连续的上滑次数，显示相应的赞赏
					RedsData.increaseSlidingScreenNum(); //上滑加一
					displayTimes++; //连续上滑的次数加一
					//当上滑的次数为指定的值时，会显示随机的赞赏
					if(displayTimes >= RedenGroup.displayTimesLimit){
						//如果连续滑动的次数达到了限制，便自动随机显示赞扬的语句
						int praiseIndex = random.nextInt(6); //随机值
						displayTimes = 0; //显示之后就将值重置为零
						addRandomPraiseToGroup(praiseIndex); //随机显示赞赏
					}
					RedsData.setStart(true);
					RedsData.setStop(false);
					//尚未开始计时，则开始计时
					if(!RedsData.getJishi()){
						RedsData.setJishi(true);//可以开始抢红包计时
						RedsData.decreaseTimesOfEntries(); //领取的次数减少一次
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Compares the run of counted slides with continual_state_time, the seconds accumulated since
	 * the run began. At 3 slides within 1 s it shows slide3, and if slower it resets the run and
	 * stops the timers until the next touch-down. At 4 slower than 1 s the run restarts at 1. At 5
	 * within 1 s it shows slide5 and resets, otherwise it restarts at 1. Example: slides ending at
	 * 0.3, 0.6 and 0.9 s reach 3 within 1 s and show slide3.
	 */
	private void displayPraiseByContinualTimes() {
		//单词事件中连续上滑的次数大于等于3
		if (continual_times>=3) {
			//如果连滑的三次在1S之内，那么就显示三连滑
			if (continual_times==3) {
				if (continual_state_time<=1) {
					//显示三连滑
					addSlideOfConToGroup(3);
				} else {
					continual_state_time=0;
					continual_times=0;
					start_rob_reden=false;
				}
			//当连滑四次时有两种情况：
			} else if (continual_times==4) {
				if (continual_state_time>1) {
					continual_times=1;
					// once_state_time covers only the time since the latest touch-down, so the
					// restarted run keeps just that slide's duration.
					continual_state_time=once_state_time;
				}
			//当连滑五次时有两种情况：
			} else if(continual_times==5) {
				if (continual_state_time<=1) {
					//如果当连滑五次在一秒之内,清空相应的记录值
					addSlideOfConToGroup(5);
					continual_state_time=0;
					continual_times=0;	
					start_rob_reden=false;
				} else {
					continual_times=1;	
					continual_state_time=once_state_time;
				}}}}

	private void setListeners(){
		imgCancel.addListener(new MyClickListener(imgCancel){
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				(RedenGroup.this.getStage()).addActor(new Exit());
				//点击返回的时候，暂停抢红包的计时
				RedsData.setStop(true);
			}
		});
	}

	private void initWidgets(){
		atlas = Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgBottom = new Image(atlas.findRegion("bottom"));
		imgCancel = new Image(atlas.findRegion("btn_close"));
		// Runnable for the one-second tick; the zero check also needs the start flag, so the end
		// dialog appears only after play has begun.
		final RunnableAction action = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (RedsData.getJishi() && !RedsData.getStop()) {
					RedsData.decreaseTime();//每1s减少一次抢红包的时间
					//如果抢红包的剩余时间到了零，就不能抢红包了
					if (RedsData.getStart()  && RedsData.getTime()==0) {
						RedsData.setTime(0);
						// Turning timing off stops further decrements, so the end dialog is added
						// once per run.
						RedsData.setJishi(false);
						getStage().addActor(new EndDialog());//显示游戏结束的界面
					}
				}
			}
		});

		// delay(1, action) wrapped in forever reruns the tick every second for as long as imgBg
		// keeps acting.
		imgBg.addAction(Actions.forever(Actions.delay(1,action)));
		imgStartTip = new Image(atlas.findRegion("immediate"));
		// A blank mask from Widgets serves as the touch area that receives slides.
		imgSlidingRange = Widgets.getBlankMask();
	}

	private void initPos(){
		imgCancel.setPosition(438, 805);
		imgStartTip.setPosition(162, 275);
	}

	private void addToGroup(){
		addActor(imgBg);
		RedenAction action = new RedenAction();
		// Every new packet sprite starts from this position, (112, 200).
		action.setPosition(112, 200);
		addActor(action);
		addActor(imgBottom);
		// Added after the background and bottom images so it receives touches, with the cancel
		// button added after it to stay clickable above it.
		addActor(imgSlidingRange);
		addActor(imgCancel);
		//当游戏还没有开始的时候，要显示开始提示，并且开始提示的闪烁
		if (!RedsData.getStart()) {
			addActor(imgStartTip);
		}
	}

	//随机显示一条赞赏
	private void addRandomPraiseToGroup(int i){
		//随机显示大家赞美的话
		imgPraise = new Image(atlas.findRegion("praise"+i));
		//显示赞美出现的位置
		imgPraise.setPosition(Def.SCREEN_W / 2 - imgPraise.getWidth() / 2,442);
		addActor(imgPraise);
		//移动的目的位置依据不同纹理的宽度可能不同
		MoveToAction action1 = Actions.moveTo(Def.SCREEN_W /2 - imgPraise.getWidth() / 2, 615, 1);
		AlphaAction action2 = Actions.fadeOut(0.5f);//一段时间后透明
		RunnableAction action3 = Actions.run(new Runnable() {

			@Override
			public void run() {
				imgPraise.remove();
			}
		});
		imgPraise.addAction(Actions.sequence(action1, action2, action3));
	}

	private void addSlideOfConToGroup(int i) {
		//显示连续上滑的赞赏
		imgSlideOfCon = new Image(atlas.findRegion("slide" +i));
		//显示赞美出现的位置
		imgSlideOfCon.setPosition(Def.SCREEN_W / 2 -  imgSlideOfCon.getWidth() / 2, 442);
		addActor(imgSlideOfCon);
		//移动的目的位置依据不同纹理的宽度可能不同
		MoveToAction action1 = Actions.moveTo(Def.SCREEN_W / 2 - imgSlideOfCon.getWidth() / 2, 615, 1);

		AlphaAction action2 = Actions.fadeOut(0.5f);//一段时间后透明

		RunnableAction action3 = Actions.run(new Runnable() {

			@Override
			public void run() {
				imgSlideOfCon.remove();
			}
		});
		// Same rise, fade and removal sequence as the random praise.
		imgSlideOfCon.addAction(Actions.sequence(action1, action2, action3));
	}

	//当点击了安卓的返回键的时候所做的事情
	@Override
	public boolean onClickBack() {
		(getStage()).addActor(new Exit());
		//点击返回的时候，暂停抢红包的计时
		RedsData.setStop(true);
		return true;
	}

}
