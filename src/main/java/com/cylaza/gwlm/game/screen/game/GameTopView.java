/*
 * Builds and draws the top bar of the game screen: level number, score, moves or remaining time,
 * target counters, a clipped score progress bar with three star marks, and a pause button. The
 * constructor order matters: initScorePhase fills score_phase and topScore before initPos divides
 * by topScore, and initTime sets maxTime before act starts counting down. The static gtv and score
 * are shared with other code. Each act tick runs the countdown unless play is blocked, and when it
 * reaches zero a win, gift-bag or resurrection panel is put on MyGame.myStage. Each draw paints
 * the numbers and the reached stars and writes GameWin.star.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

import java.util.Random;

public class GameTopView extends Group {
	/**
	 * Points at the most recently constructed instance, set first in the constructor.
	 */
	public static GameTopView gtv;
	public TextureAtlas atlas;
	public Image imgBg;
	public Group progressGroup;
	public Image progressBg;
	public Image imgProgress;
	public Image imgTheyOrTime;
	public Image imgTargetBg;
	public Image imgTarget;
	public Image imgEles[];
	public Image[] imgGrayStars;
	public Image[] imgStars;
	public Sprite progress;
	public Image btnPause;
	/**
	 * Static, so every instance shares one score; the constructor resets it to 0.
	 */
	public static int score ;
	public int topScore;
	public int maxTime = 0;
	/**
	 * Still 0 here because maxTime is 0 at field initialisation; initTime sets the real value.
	 */
	public int nowTime = maxTime;
	public int drawTime ;
	/**
	 * Pixel length of the progress travel; getmove repeats the literal 249 instead of reading this
	 * field.
	 */
	public final int maxH = 249;
	private Image imgBackpackMask;
	/**
	 * Star thresholds in ascending order, filled by initScorePhase as base, double and quadruple.
	 */
	public int score_phase[] = new int[3];

	public GameTopView() {
		gtv = this;
		score = 0;
		initScorePhase();
		initTime(Properties.gid);
		initWidget();
		initPos();
		setWidgetListeners();
		addToCurrGroup();
		
	}

	/**
	 * Creates the dimming mask once at full screen height; the pause, resurrection and win panels
	 * all reuse it.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	
	public void setWidgetListeners() {
		btnPause.addListener(new MyClickListener(btnPause,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer may press the button; multi-touch presses are refused.
				if (pointer > 0)
					return false;
				if(Guidance.isGuiding)
					return false;
				if(IconM.iconM.lastStepsFlag)
					return false;
				if (!MyGameViewNew.isClick) {
					MyAction.addDownAction(btnPause);
				}
				
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				if(Guidance.isGuiding)
					return;
				if(IconM.iconM.lastStepsFlag)
					return;
				// isClick blocks a second menu: once a menu opens it stays true until other code
				// clears it.
				if (!MyGameViewNew.isClick) {
					MyAction.addUpAction(btnPause);
					openMune();

				}
				MyGameViewNew.isClick = true;

			}
		});
	}

	public void initWidget() {
		atlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
		imgBg = new Image(atlas.findRegion("top/dingbu"));
		progressBg = new Image(atlas.findRegion("top/progress/plan_back"));
		progress = new Sprite(atlas.findRegion("top/progress/plan_entry"));
		// Has no drawable of its own; its draw only exists to run DrawCD, so the progress sprite
		// is drawn at this actor's place in the child order.
		imgProgress = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				DrawCD(batch, parentAlpha);
			}
		};

		// A condition[0] of -1 means no move count, so the time background is used instead of the
		// step background.
		imgTheyOrTime = new Image(atlas.findRegion(MyMap.condition[0] ==  -1 ? "top/count_back" : "top/step_back"));
		imgTargetBg = new Image(atlas.findRegion("top/target_back"));
		btnPause = new Image(atlas.findRegion("top/pause"));
		// The first of conditions 1, 2, 3 and 5 that is not -1 picks the target icon; if none is
		// set imgTarget stays null, and initPos and addToCurrGroup use matching checks to skip it.
		if (MyMap.condition[1] != -1) {
			imgTarget = new Image(atlas.findRegion("top/target/wood")) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawTargetNumber(MyMap.condition[1],
							getX() + imgTarget.getWidth() + 9, getY() + 10,batch);
				}
			};
		} else if (MyMap.condition[2] != -1) {
			imgTarget = new Image(atlas.findRegion("top/target/ice")) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawTargetNumber(MyMap.condition[2],
							getX() + imgTarget.getWidth() + 9, getY() + 10,batch);
				}
			};
		} else if (MyMap.condition[3] != -1) {
			imgTarget = new Image(atlas.findRegion("top/target/mushroom")) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawTargetNumber(MyMap.condition[3],
							getX() + imgTarget.getWidth() + 9, getY() + 10,batch);
				}
			};
		}else if(MyMap.condition[5] != -1){
			imgTarget = new Image(atlas.findRegion("top/target/score")){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// Draws the score target condition[4] at a fixed spot rather than beside the
					// icon.
					drawTargetNumberOfTimeLimit(MyMap.condition[4], 367, Def.OFFY+751, batch);
				}
			};
		}
		imgGrayStars = new Image[3];
		imgStars = new Image[3];
		for (int i = 0; i < imgGrayStars.length; i++) {
			imgGrayStars[i] = new Image(
					atlas.findRegion("top/progress/plan_star0"));
			imgStars[i] = new Image(
					atlas.findRegion("top/progress/plan_star1"));
		}
		
		// Particle effect that DrawCD keeps at the leading edge of the progress bar.
		progressGroup = Tools.createEffectGroup(
				"imgs/screen/game/pe/pe_progress", new String[] {
						"imgs/screen/game/pe/pe_progress0.jpg" });
	}

	public void initPos() {
		imgBg.setPosition(0, Def.OFFY+749);
		progressBg.setPosition(9, Def.OFFY+815);
		imgProgress.setPosition(2, Def.OFFY+821);
		imgTheyOrTime.setPosition(96, Def.OFFY+716);
		imgTargetBg.setPosition(216, Def.OFFY+716);
		btnPause.setPosition(Def.SCREEN_W - btnPause.getWidth(),
				Def.SCREEN_H - btnPause.getHeight());
		if(MyMap.condition[5] != -1){
			imgTarget.setPosition(254, Def.OFFY+739);
		}else if (MyMap.condition[1] != -1 || MyMap.condition[2] != -1 || MyMap.condition[3] != -1) {
			imgTarget.setPosition(296, Def.OFFY+733);
		}

		for(int i=0;i<score_phase.length;i++){
			System.out.println("score_phase:"+score_phase[i]);
		}
		for (int i = 0; i < imgGrayStars.length; i++) {
			// Simplifies to 16 + phase*249/topScore; with phases 1000, 2000, 4000 and topScore
			// 4300, the first star is at 16 + 57 = 73 after integer division.
			imgGrayStars[i].setPosition(-150 - (maxH - score_phase[i]*maxH/topScore)+ 415, Def.OFFY+818);
		}
	}

	/**
	 * Add order is draw order: imgBg covers the progress pieces added before it, and gray stars go
	 * last so they sit on top.
	 */
	public void addToCurrGroup() {
		addActor(imgTheyOrTime);
		addActor(imgTargetBg);
		addActor(progressBg);
		addActor(imgProgress);
		addActor(progressGroup);
		addActor(imgBg);
		addActor(btnPause);
		addEles();

		if (MyMap.condition[1] != -1 || MyMap.condition[2] != -1 || MyMap.condition[3] != -1 || MyMap.condition[5] != -1) {
			addActor(imgTarget);
		}

		for (int i = 0; i < imgGrayStars.length; i++) {
			addActor(imgGrayStars[i]);
		}

	}

	private void addEles() {
		int[] ele_index = { 0, 0, 0, 0, 0 };
		int index = 0;
		int count = 0;
		for (int i = 0; i < ele_index.length; i++) {
			// Columns 6 to 10 of the level's row flag which element targets exist; the counts
			// drawn come from MyMap.condition at the same indices.
			if (MapData.conditions[Properties.gid][i + 6] != -1) {
				count++;
				ele_index[i] = 1;
			}
		}
		imgEles = new Image[5];
		for (int i = 0; i < ele_index.length; i++){
			if(ele_index[i] == 1){
				final int eleIndex = i;
				imgEles[i] = new Image(atlas.findRegion("top/target/ele" + i)){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawTargetNumber(MyMap.condition[eleIndex + 6], getX()
								+ imgEles[eleIndex].getWidth() + 9,  Def.OFFY+745,batch);
					}
				};
				addActor(imgEles[i]);
			}
		}
		
		for (int i = 0; i < imgEles.length; i++) {
			if (ele_index[i] == 1) {
				
				// Centres one, two or three icons; for two icons of width w they land at x 269 and
				// 269 + w + 25. Counts above three hit no case and keep their default position.
				switch (count) {
				case 1:
					imgEles[i].setPosition(296,Def.OFFY+736);
					break;
				case 2:
					imgEles[i].setPosition(index * (imgEles[i].getWidth() + 25) + 269, Def.OFFY+736);
					break;
				case 3:
					imgEles[i].setPosition(
							index * (imgEles[i].getWidth() + 20) + 236, Def.OFFY+736);
					break;
				}
				index++;
			}
		}

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Level ids are zero-based, so one is added for display.
		drawGuankaIdNumber(Properties.gid + 1, 15, Def.OFFY+823,batch);
		drawScoreNumber(score, 60, Def.OFFY+788,batch);
		if (MyMap.condition[0] != -1) {
				// More than five moves show in brown, five or fewer in red.
				if (MyMap.condition[0] > 5) {
					drawTheyOrTimeNumberOfBigFiveOrTen(
							MyMap.condition[0], 144,  Def.OFFY+748,batch);
				} else {
					drawTheyOrTimeNumberOfSmallFiveOrTen(
							MyMap.condition[0], 144,  Def.OFFY+748,batch);
				}
			
		}else if(MyMap.condition[5] != -1){
			// nowTime counts ticks, 60 per unit shown; at 650 ticks the display is 10 and still
			// red because the test is strictly greater than 10.
			if(nowTime/60 >10){
				drawTheyOrTimeNumberOfBigFiveOrTen(
						nowTime/60, 144,  Def.OFFY+748,batch);
			}else{
				drawTheyOrTimeNumberOfSmallFiveOrTen(
						nowTime/60, 144,  Def.OFFY+748,batch);
			}
			
		}
		
		
	// Stars are repositioned each frame 5 pixels left of and 6 below their gray marks;
	// GameWin.star ends as the highest threshold reached.
	for(int i=0;i<3;i++){
		if (score >= score_phase[i]) {
			imgStars[i].setPosition(-150 - (maxH - score_phase[i]*maxH/topScore)+ 415 - 5, Def.OFFY+812);
			imgStars[i].draw(batch, parentAlpha);
			GameWin.star = i+1;
		}
	}	
		// Below the first threshold the result is still one star.
		if(score < score_phase[0]){
			GameWin.star = 1;
		}
			

	}

	/**
	 * The batch is ended before clipping and before clipEnd so earlier and later drawing is
	 * flushed outside the 415 by 23 bar rectangle.
	 */
	private void DrawCD(Batch batch, float parentAlpha) {
		batch.end();
		clipBegin(9, Def.OFFY+815,415, 23);
		batch.begin();
		// Sprite x is -399 + getmove(), so it stays below 5 while the bar fills; once a position
		// reaches 5 or more, the next frame pins it at 10 and removes the particle, and it stays
		// pinned because x no longer changes.
		if (progress.getX() < 5) {
			setPosition();
			progressGroup.setPosition(-150 - (maxH - getmove()) + progress.getWidth() - 5, Def.OFFY+827);
		} else {
			progress.setPosition(10, Def.OFFY+815);
			progressGroup.remove();
		}

		progress.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();
	}
	
	/**
	 * Sums count times per-item score for every set condition except index 0 (moves) and 5 (time);
	 * one condition of 10 worth 50 each gives 500, 1000, 2000 and topScore 2300.
	 */
	private void initScorePhase(){
		score_phase = new int[3];
		for(int i=0;i<MyMap.condition.length;i++){
			
			int e = MyMap.condition[i];
			if(e != -1){
				if(i==0 || i==5)
					continue;
				score_phase[0] += e * MyMap.condition_scores[i];
			}
		}
		score_phase[1] = score_phase[0] * 2;
		score_phase[2] = score_phase[1] * 2;
		topScore = score_phase[2]+300;
		
	}

	public void drawGuankaIdNumber(int num, float x, float y,Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
				MyNumber.white_16_width11, null, batch);
	}

	public void drawScoreNumber(int num, float x, float y,Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
				MyNumber.yellow_16_width13, null, batch);
	}

	/**关卡小软件最上面关卡剩余步数中：步数超过5步时以数字的形式显示
	 * @param num
	 * @param x
	 * @param y
	 */
	public void drawTheyOrTimeNumberOfBigFiveOrTen(int num, float x, float y,Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
				MyNumber.brown_27_width22, null, batch);
	}

	public void drawTheyOrTimeNumberOfSmallFiveOrTen(int num, float x, float y,Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
				MyNumber.red_27_width22, null, batch);
	}

	public void drawTargetNumber(int num, float x, float y,Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
				MyNumber.red_17_width13, null, batch);
	}
	public void drawTargetNumberOfTimeLimit(int num, float x, float y,Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
				MyNumber.brown_21_width15, null, batch);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// super.act still runs actions; only the countdown pauses while play is stopped, a prop is
		// in use, guidance runs, input is disabled or the game is paused.
		if (Def.isGameStop || PropClickListener.isUsingProp || Guidance.isGuiding || PropClickListener.disable || Def.isGamePause())
			return;
		actTime();
	}

	public void openMune() {
		imgBackpackMask = getImgMask();
		// The mask is added before the panel so the panel draws above it; cancelling removes the
		// mask and clears the stop and touch flags.
		MyGamePause mgv = new MyGamePause(imgBackpackMask) {
			@Override
			public void onCancel() {
				imgBackpackMask.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		};
		MyGame.myStage.addActor(imgBackpackMask);
		mgv.addAction();
		MyGame.myStage.addActor(mgv);
	}

	public void setPosition() {
		progress.setPosition(-150 - (maxH - getmove()),Def.OFFY+815);
	}

	public float getmove() {
		// Integer arithmetic before conversion: score 1150 with topScore 2300 gives 124.
		return score * 249 / topScore;
	}

	public void setTime(int add) {
		// add is a percentage of maxTime: with maxTime 3600, add 10 gives 360 more ticks, capped
		// at maxTime.
		this.nowTime = this.nowTime + add * maxTime / 100;
		if (this.nowTime >= maxTime) {
			this.nowTime = maxTime;
		}
	}

	public void setTheyCount(int c) {
		// Writes the move count into the shared condition array that draw reads each frame.
		MyMap.condition[0] = c;
	}

	public void initTime(int gid) {
		// Converts the level's time value to ticks at 60 per unit.
		this.maxTime = MapData.conditions[gid][5] * 60;
		this.nowTime = this.maxTime;
		this.drawTime = this.nowTime;
	}

	private void actTime() {
		// Both counters only fall once the game view reports ready.
		if(MyGameViewNew.ready) {
			nowTime--;
			this.drawTime--;
		}
		// drawTime climbs 30 per tick while behind nowTime, otherwise it snaps to nowTime.
		if(drawTime<nowTime)
			drawTime += 30;
		else
			drawTime = nowTime;
		// The test is exact equality, so the end panel opens on the tick nowTime equals zero.
		if (nowTime == 0) {
			this.nowTime = 0;
			this.drawTime = 0;
			IconM.isOpenTip = false;
			// Reaching the score target condition[4] leads to the win path; otherwise the
			// resurrection panel is offered.
			if(score>=MyMap.condition[4]){
				openWinOrLibao();
			}else{
			imgBackpackMask = getImgMask();
			MyResurrectionGroup mrg = new MyResurrectionGroup() {
				@Override
				public void onCancel() {
					imgBackpackMask.remove();
				}
			};
			MyGame.myStage.addActor(imgBackpackMask);
			mrg.addAction();
			MyGame.myStage.addActor(mrg);
			}
		}
		if(MyMap.condition[5] != -1){
			// In timed levels the warning sound plays every tick under a tenth of maxTime, below
			// 360 ticks for a maxTime of 3600.
			if (nowTime < maxTime * 0.1f) {
				MyMusic.getMusic().playSound(40);
			}
		}
		
	}
	

	private void openWinOrLibao() {
		imgBackpackMask = getImgMask();
		// A gift bag replaces the win panel half the time, only from the seventh level on and when
		// MyGame.isPush is set.
		if (new Random().nextInt(100) < 50 && Properties.gid >= 6 && MyGame.isPush) {
				GiftBagOfAll giftBagOfAll = new GiftBagOfAll(true, imgBackpackMask, 1, "75") {
				public void onCancel() {
					imgBackpackMask.remove();
				}
			};
			giftBagOfAll.addAction();
			MyGame.myStage.addActor(imgBackpackMask);
			MyGame.myStage.addActor(giftBagOfAll);
		} else {
			GameWin game_win = new GameWin();
			MyGame.myStage.addActor(imgBackpackMask);
			game_win.addAction();
			MyGame.myStage.addActor(game_win);
		}
	}
}
