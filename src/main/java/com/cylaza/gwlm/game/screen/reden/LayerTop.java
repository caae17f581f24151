/*
 * Builds the top bar of the red-packet screen: two framed counters and two icon buttons. Each
 * counter frame draws a fixed label while the start dialog is still attached, and afterwards a
 * live value from RedsData, the slide count on the left and the remaining seconds on the right.
 * Both buttons open an overlay; once play has begun they also set RedsData's stop flag so the
 * per-second countdown in RedenGroup skips its decrement while the overlay is shown. The
 * constructor stores the instance in the static lt field.
 */
package com.cylaza.gwlm.game.screen.reden;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.game.screen.reden.dialogs.IntroduceGroup;
import com.cylaza.gwlm.game.screen.reden.dialogs.MyReden;
import com.cylaza.gwlm.game.screen.reden.dialogs.StartDialog;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class LayerTop extends MyGroup {

	/**
	 * Last constructed instance, assigned in the constructor.
	 */
	public static LayerTop lt;
	
	private TextureRegion text_left,text_right;
	private Image frame_left,frame_right,icon_introduce,icon_my_reden;
	
	public LayerTop() {
		lt=this;
	}
	
	@Override
	public String getAtlasPath() {
		return "imgs/screen/reden/main/main.pack";
	}
	
	@Override
	public void initWidget() {
		text_left=atlas.findRegion("startDialog/times");
		text_right=atlas.findRegion("startDialog/residualTime");
		// An anonymous Image subclass lets the label or number be drawn after, and so on top of,
		// the frame texture.
		frame_left = new Image(atlas.findRegion("times")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Whether StartDialog.sd still has a parent is how every branch in this class
				// tells the pre-game state from the running game.
				if(StartDialog.sd.hasParent()){
					batch.draw(text_left, getX()+55, getY()+11);
				}else{
					// The number is offset 99 and 21 units from the frame's corner, while the
					// label uses 55 and 11.
					drawScrollTimes(RedsData.getSlidingScreenNum(), getX()+99, getY()+21, batch);
				}
			}
		};
		frame_right = new Image(atlas.findRegion("residualTime")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if(StartDialog.sd.hasParent()){
					batch.draw(text_right, getX()+55, getY()+11.5f);
				}else{
					//只有当剩余时间大于0的时候才会显示
					//其余时候都是显示0
					if (RedsData.getTime()>0) {
						drawCountdown(RedsData.getTime(), getX()+99, getY()+21.5f, batch);
					} else {
						drawCountdown(0, getX()+99, getY()+21.5f, batch);
					}
				}
			}
		};

		icon_introduce = new Image(atlas.findRegion("btn_note"));
		icon_my_reden = new Image(atlas.findRegion("btn_myReds"));
	}

	@Override
	public void initPos() {
		frame_left.setPosition(48, 782);
		frame_right.setPosition(270, 780);
		
		icon_introduce.setPosition(17, 649);
		icon_my_reden.setPosition(406, 649);
	}

	@Override
	public void addToCurrGroup() {
		addActor(frame_left);
		addActor(frame_right);
		addActor(icon_introduce);
		addActor(icon_my_reden);
	}

	@Override
	public void setWidgetListeners() {
		icon_introduce.addListener(new MyClickListener(icon_introduce) {
			@Override
			public void onTouchUp() {
				goToIntroduce();
			}

			//跳转到说明的界面
			private void goToIntroduce() {
				//跳转到到说明文档的分为两种情况，即：
				//1.开始游戏之前
				//2.开始游戏之后
				Stage currStage = LayerTop.this.getStage();
				//1.开始游戏之前，此时的开始界面还存在
				if (StartDialog.sd.hasParent()) {
					// Before the game starts the overlay is built with false and no pause is
					// needed; after start the no-argument form is used and the countdown is
					// stopped.
					currStage.addActor(new IntroduceGroup(false));
				} else {//2.开始游戏之后，同时暂停计时
					currStage.addActor(new IntroduceGroup());
					// RedenGroup's one-second tick checks this flag and leaves the time unchanged
					// while it is set.
					RedsData.setStop(true);
				}
			}
		});

		icon_my_reden.addListener(new MyClickListener(icon_my_reden) {
			@Override
			public void onTouchUp() {
				goToMyReden();
			}

			//跳转到查看我的红包界面，但之前需要判断当前处于游戏的哪个阶段
			private void goToMyReden() {
				//跳转到查看我的红包界面分为两种情况，即：
				//1.开始游戏之前
				//2.开始游戏之后
				Stage currStage = LayerTop.this.getStage();
				//1.开始游戏之前，此时的开始界面还存在
				if (StartDialog.sd.hasParent()) {
					currStage.addActor(new MyReden(false));
				} else {//2.开始游戏之后，同时暂停计时
					currStage.addActor(new MyReden());
					// Same pre-game and in-game split as the introduce button, with the same pause
					// of the countdown.
					RedsData.setStop(true);
				}
			}
		});
	}

	private void drawScrollTimes(int i, float x, float y, Batch batch) {
		// Appends "c" to the digits and draws the string centred at (x, y) with the brown digit
		// set and character_23_ci as the last glyph set.
		MyNumber.draw(i+"c", x, y, MyNumber.Origin.center, 2, 3, true, MyNumber.brown_19_bold, MyNumber.character_23_ci, batch);
	}
	
	private void drawCountdown(int i, float x, float y, Batch batch) {
		// Same layout as drawScrollTimes but with character_23_miao as the last glyph set.
		MyNumber.draw(i+"c", x, y, MyNumber.Origin.center, 2, 3, true, MyNumber.brown_19_bold, MyNumber.character_23_miao, batch);
	}
}
