/*
 * Builds a popup group that shows a key count over a background, with a pulsing key icon and a
 * pulsing action button. The constructor loads regions, lays out the child images, adds them,
 * wires listeners and starts the idle animations, in that order, because each later step uses the
 * images made in initTexture. Closing runs the subclass's onCancel and then a disappear animation.
 * It can be triggered by the external button, by the back key, or by the action button when isOpen
 * is true. When isOpen is false, the action button instead opens a Mall over a mask.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

// reward of key
public abstract class RewardOfKey extends Group implements OnClickBackListener{

	boolean isOpen;
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgCancel;
	private Image imgKey;
	private Image imgTip;
	private Image imgNum;
	
	public RewardOfKey(final boolean isOpen, final int key, Image btn){
		this.isOpen=isOpen;
		initTexture(isOpen,key);
		setPosition();
		addToGroup();
		addListener(isOpen,btn);
		addKeyAction(imgKey);addBtnAction(imgCancel);
	}

	/**
	 * Sets the group's size to the background's just before the appear-scale animation, so that
	 * animation works with the popup's full dimensions; the constructor leaves the size unset.
	 */
	public void addAction() {
		this.setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}
	
	private void initTexture(boolean isOpen, int key){
		atlas=Loader.loader.getLoad("imgs/screen/rest/single/reward.pack");
		// Ten digit sprites, where index i holds region "numbers/i"; imgNum's draw passes them to
		// the number-drawing call to render the key count.
		Sprite[] numbers=new Sprite[10];
		TextureAtlas aMyStars = Loader.loader.getLoad("imgs/others/settings/my_star/my_star.pack");
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(aMyStars.findRegion("numbers/" + i));
		}
		imgBg=new Image(atlas.findRegion("bg"));
		imgCancel=new Image(atlas.findRegion(isOpen?"open":"more"));
		imgTip=new Image(atlas.findRegion(isOpen?"tishi2":"tishi1"));
		imgKey=new Image(atlas.findRegion("key"));
		// imgNum has no drawable of its own, so it only adds the key digits on top of its normal
		// draw.
		imgNum=new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, key, 355, 193);
			}
		};
	}
	private void setPosition(){
		// Centres the group on screen using the background's size; the children below are placed
		// in the group's local coordinates.
		this.setPosition(Def.SCREEN_W/2-imgBg.getWidth()/2, Def.SCREEN_H/2-imgBg.getHeight()/2);
		imgCancel.setPosition(194, 53);
		imgKey.setPosition(184, 239);
		imgTip.setPosition(159, 171);
		imgNum.setPosition(355, 193);
	}
	private void addToGroup(){
		addActor(imgBg);
		addActor(imgCancel);
		addActor(imgKey);
		addActor(imgTip);
		addActor(imgNum);
	}
	private void addListener(final boolean isOpenGk, final Image btn){
		btn.addListener(new MyClickListener(btn){
			public void onTouchUp(){
				close();
			}
		});
		// The action button plays its down animation on touchDown and its up animation on release;
		// which branch runs depends on isOpen as captured at construction.
		imgCancel.addListener(new MyClickListener(imgCancel,false){
			private Image translucent;
			public void onTouchUp(){
				MyAction.addUpAction(imgCancel);
				if (isOpenGk) {
					close();	
				}else{
					// The mask is added under the Mall and removed by the Mall's onCancel; this
					// popup itself stays open.
					translucent = Widgets.getImgMask();
					getStage().addActor(translucent);
					getStage().addActor(new Mall(){
						@Override
						public void onCancel() {
							translucent.remove();
						}
					});
				}
			}
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
	private void close(){
		// onCancel runs first, so the subclass reacts before the disappear animation starts.
		onCancel();MyAction.addDisappearScaleAction(this);
	}
	private void addKeyAction(final Image btn){
		btn.setOrigin(btn.getWidth()/2, btn.getHeight()/2);
		// Each cycle squashes the key three times at 0.6 s per squash, with a 3 s pause after
		// each, so one repeat lasts 3 × 3.6 = 10.8 s. The paired scaleBy calls cancel out, so the
		// scale never drifts.
		btn.addAction(Actions.forever(
			Actions.repeat(3, 
				Actions.sequence(
					Actions.scaleBy(0.1f, -0.1f,0.3f),
					Actions.scaleBy(-0.1f, 0.1f,0.3f),
					Actions.delay(3f)))));
	}
	/**
	 * Two 1 s squashes with no pause, repeated forever, so the button pulses continuously around
	 * its centre.
	 */
	private void addBtnAction(final Image btn){
		btn.setOrigin(btn.getWidth()/2, btn.getHeight()/2);
		btn.addAction(Actions.forever(
			Actions.repeat(2, 
				Actions.sequence(
					Actions.scaleBy(0.1f, -0.1f,0.5f),
					Actions.scaleBy(-0.1f, 0.1f,0.5f)))));
	}
	@Override
	public boolean onClickBack() {
		close();
		return true;
	}
	public abstract void onCancel();
}
