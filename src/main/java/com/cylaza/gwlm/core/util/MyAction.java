/*
 * Static helpers that build libGDX scene2d actions for pop-in and pop-out scaling, button press
 * feedback, idle wobble loops, floating, rotation and fades. Some methods attach the action to the
 * actor passed in, and others return an Action for the caller to attach. Helpers that scale set
 * the origin to the actor's centre first, so scaling pivots there. The two panel-slide methods
 * move the static lb, rb, tb and bb panels by opposite offsets, so those fields must be set before
 * the methods are called.
 */
package com.cylaza.gwlm.core.util;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.BottomButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.LeftButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.RightButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.TopButtons;

public class MyAction {



	/**
	 * 显示浮现动画  group的时候用这个
	 * @param group  浮现的元素
	 */
	@SuppressWarnings("deprecation")
	public static void addAppearScaleForMiddleAction(Group group) {
		// Starting at 0.01 rather than 1 lets the group grow from almost nothing to full size in
		// 0.3 s, overshooting slightly with swingOut.
		group.setScale(0.01f);
		group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
		group.addAction(scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingOut));
	}

	/**
	 * 显示消失动画
	 * @param group  消失的元素
	 */
	@SuppressWarnings("deprecation")
	public static void addDisappearScaleAction(final Group group) {
		// The relative -0.9 takes a scale of 1 down to 0.1 over 0.2 s; only after that step does
		// run remove the group from its parent. The origin is not reset here, so scaling pivots on
		// the group's existing origin.
		group.addAction(sequence(
				scaleBy(-0.9f, -0.9f, 0.2f), 
				run(new Runnable() {
			public void run() {
				group.remove();
				
			}
		})));
	}

	/**
	 * 添加按钮按下去的动画
	 * @param buttonImage
	 */
	public static void addDownAction(Image buttonImage) {
		buttonImage.setOrigin(buttonImage.getWidth() / 2, buttonImage.getHeight() / 2);
		// The 0.2 is relative, so 1.0 becomes 1.2. Pair each call with addUpAction, which restores
		// an absolute scale of 1; two presses with no release in between would reach 1.4.
		buttonImage.addAction(Actions.scaleBy(0.2f, 0.2f, .1f));
	}
	
	/**
	 * 添加按钮弹后的动画
	 * @param buttonImage
	 */
	public static void addUpAction(Image buttonImage) {
		buttonImage.addAction(Actions.scaleTo(1, 1, .1f));
	}
	
	
	/**
	 * 按钮默认待机动画
	 * @param image   按钮
	 * @param delay  待机间隔动画
	 */
	public static void addStandByAction(Image image, float delay) {
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		ScaleByAction sba = scaleBy(-0.1f, 0.1f, 0.05f, Interpolation.pow2Out);
		ScaleToAction sta = scaleTo(1.0f, 1.0f, 0.1f, Interpolation.pow2Out);
		ScaleByAction sba1 = scaleBy(-0.05f, 0.05f, 0.025f, Interpolation.swingOut);
		
		// A delay of 0 is replaced by 1.5 s. Because sba1 is relative and nothing follows it, the
		// image rests at about 0.95 × 1.05 between cycles. The next sba takes it to 0.85 × 1.15
		// before sta resets it to 1.
		image.addAction(forever(sequence(
				delay(delay==0?1.5f:delay),
				sba, sta, sba1
				)));  
	}
	
	/**
	 * 按钮多个的待机动画
	 * @param image 按钮
	 * @param index  第几个按钮
	 */
	public static void addStandByMultipeAction(Image image, int index) {
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		ScaleByAction sba = scaleBy(-0.1f, 0.1f, .1f, Interpolation.pow2Out);
		ScaleToAction sta = scaleTo(1f, 1f, .2f, Interpolation.pow2Out);
		ScaleByAction sba1 = scaleBy(-0.05f, 0.05f, .05f, Interpolation.swingOut);
		// index staggers the pause, with index 0 waiting 1.5 s and index 2 waiting 2.5 s, so a row
		// of buttons pulses out of step.
		image.addAction(Actions.forever(Actions.sequence(
				Actions.delay(1.5f+index*.5f), 
				sba, sta, sba1)));
		
	}

	/**
	 * 刷新之类的元素
	 * @param source   元素
	 * @param index   第几个元素
	 */
	public static void addItemsDisappearAction(Group source,int index) {
		source.setOrigin(source.getWidth() / 2, source.getHeight() / 2);
		source.setScale(0);

		// Each element waits 0.1 s plus 0.3 s per index before growing from 0 to full size; index
		// 3 starts at 1.0 s.
		source.addAction(delay(0.1f + index * 0.3f, Actions.scaleTo(1, 1, .3f, Interpolation.swingOut)));
	}
	
	
	/**
	 * "浮标"视窗里面的浮标上下反复动画
	 * @return
	 */
	public static Action addBuoyFloatUpOrDownAction() {
		// A full cycle moves up 5 units and back in 1 s; the repeat of 2 inside forever gives the
		// same motion as the inner sequence alone.
		return Actions.forever(Actions.repeat(2, sequence(Actions.moveBy(0, 5, .5f), Actions.moveBy(0, -5, .5f))));
	}
	
	/**
	 * 上下浮动的元素动画
	 * @param group
	 */
	public static void addFloatUpOrDownAction(Group group) {
		// One cycle moves up 2.5 units and back over 3 s and returns to the starting y.
		group.addAction(Actions.forever(Actions.repeat(2, sequence(Actions.moveBy(0, 2.5f, 1.5f), Actions.moveBy(0, -2.5f, 1.5f)))));
	}
	
	
	/**
	 * 抽成公共的方法类
	 * 显示的时候动画
	 */
	public static void addRestWidgetsOutAction() {
		
		// Each panel moves off by its own size: left by its width, right by its width, up by its
		// height, and the bottom panel down by its height plus 20.
		LeftButtons.lb.addAction((Actions.moveBy(-LeftButtons.lb.getWidth(), 0, .3f)));
		RightButtons.rb.addAction(Actions.moveBy(RightButtons.rb.getWidth(), 0, .3f));
		TopButtons.tb.addAction(Actions.moveBy(0, TopButtons.tb.getHeight(), .3f));
		BottomButtons.bb.addAction(Actions.moveBy(0, -(BottomButtons.bb.getHeight() + 20), .3f));
	}
	
	/**
	 * 隐藏的时候添加的动画
	 */
	public static void addRestWidgetsInAction() {
		// These offsets are the exact negatives of the ones in addRestWidgetsOutAction, so an Out
		// followed by an In puts each panel back. Two Outs in a row push the panels twice as far.
		TopButtons.tb.addAction((Actions.moveBy(0, -TopButtons.tb.getHeight(), .3f)));
		LeftButtons.lb.addAction(Actions.moveBy(LeftButtons.lb.getWidth(), 0, .3f));
		RightButtons.rb.addAction((Actions.moveBy(-RightButtons.rb.getWidth(), 0, .3f)));
		BottomButtons.bb.addAction((Actions.moveBy(0, BottomButtons.bb.getHeight() + 20, .3f)));
	}
	
	
	//*********************伸缩动画*************************//
	/**
	 * 缩放回来的按钮动画
	 * @return
	 */
	public static Action addEnlarge() {
		// scaleTo is absolute, so the actor ends at scale 1 whatever its scale was before.
		return Actions.scaleTo(1, 1, 0.3f);
	}
	
	
	/**
	 * 浮标上下反复动画
	 * @param duration  间隔时间
	 * @return
	 */
	public static Action floatAction(float duration){
		// duration covers each half, so one up-and-down cycle takes twice duration.
		return Actions.forever(
				Actions.sequence(
						Actions.moveBy(	0, 	5, duration),
						Actions.moveBy(	0,-5,duration)
				));
	}
	
	
	
	/**
	 *抽奖格子的待机动画
	 * @return
	 */
	public static Action standbyAction(){
		ScaleByAction sca 	= Actions.scaleBy(-0.2f, 0.1f, 0.1f		);
		ScaleToAction src 	= Actions.scaleTo(		1,   1, 0.1f  	);
		
		ScaleByAction scb 	= Actions.scaleBy(-0.1f, 0.05f, 0.05f	);
		ScaleToAction srb 	= Actions.scaleTo(1, 1,			0.15f	);
		
		ScaleByAction scc 	= Actions.scaleBy(	-0.05f,		0.05f,	0.1f	);
		ScaleToAction src1 	= Actions.scaleTo(			1,		1,		0.2f	);
		
		// After 1 s idle the cell gives three shrinking squashes, each reset to scale 1. One cycle
		// lasts 1.725 s: 1 + 0.1 + 0.025 + 0.1 + 0.05 + 0.15 + 0.1 + 0.2. Each call builds new
		// actions, so give every cell its own call's result.
		return Actions.forever(
				Actions.sequence(
						Actions.delay(1.0f),
						sca,Actions.delay(0.025f),src,
						scb,srb,scc,src1
				));
	}
	
	
	/**
	 * 从0缩放到原始尺寸
	 * @return
	 */
	public static Action addScaleFromZeroToAction() {
		// Only the end scale is fixed, so the caller must set the scale to 0 first for the actor
		// to grow from zero.
		return  Actions.scaleTo(1f, 1f, 0.3f);
		
	}
	
	/**
	 * 缩放和透明度
	 * @return
	 */
	public static Action addSpecialAction(){
		// Both halves run together and end at 0.3 s; fadeIn goes from the current alpha to 1, so
		// the caller sets alpha 0 first for a visible fade.
		return Actions.parallel(Actions.scaleTo(1, 1, .3f), Actions.fadeIn(0.3f));
		
	}
	
	/**
	 * 循环旋转
	 * @param duration  旋转一周的时间
	 * @return
	 */
	public static Action addRotateAction(float duration) {
		// libGDX counts positive degrees as counter-clockwise, so -360 gives one clockwise turn
		// per duration.
		return Actions.forever(Actions.rotateBy(-360, duration));
	}
	
	/**
	 * 渐变
	 * @return 
	 */
	public static Action addFadeInAction() {
		// Goes from the actor's current alpha to 1 over 0.5 s.
		return Actions.fadeIn(0.5f);
	}
	
}
