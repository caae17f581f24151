/*
 * Builds the left-hand column of the rest screen: lucky box, discount and time-limited offer
 * buttons, each with a particle effect centred on it. Touches follow the bottom bar's pattern of a
 * first-pointer press action, then on release a sound, the rest widgets moving out, and a popup
 * stacked over a shared, lazily created full-height mask that the popup's onCancel removes. The
 * lucky and discount buttons open the gift-bag popup with fixed id and code pairs, while the
 * time-limit button appears only when two global flags allow it.
 */
package com.cylaza.gwlm.game.screen.rest.newrest.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.libao.TimeLimitLiBaoTk;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 休闲界面左侧按钮：幸运箱 折扣礼包 时间礼包
 * 
 */
public class LeftButtons extends MyGroup {

	/**
	 * Holds the most recently constructed instance, assigned in the constructor.
	 */
	public 	static LeftButtons lb;
	public 	Image imgLucky/**幸运箱*/,
	imgDiscount/**超值优惠*/,
	imgTimeLimit/**限时礼包*/;;
	
	/**
	 * Particle groups that createGroup places over the buttons; they depend on the buttons already
	 * being positioned.
	 */
	public Group luckyGroup/**幸运箱粒子*/,
	discoundGroup/**超值优惠*/,
	timeLimitGroup/**限时礼包*/;
	
	/**
	 * Shared mask reused by all three popups; getImgMask creates it once and returns that same
	 * actor afterwards.
	 */
	private Image imgBackpackMask;
	
	
	private Image getImgMask(){
		if(imgBackpackMask==null){
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}
	
	
	/**
	 * Each effect sits at its button's centre, x plus half the width and y plus half the height;
	 * for a button at x 15 that is 80 wide the effect's x is 55. The lucky and discount effects
	 * use the same effect file and textures.
	 */
	private void createGroup(){
		luckyGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_box_libao", 
				new String[]{"imgs/screen/rest/pe/001.jpg",
				"imgs/screen/rest/pe/002.jpg"});
		discoundGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_box_libao", 
				new String[]{"imgs/screen/rest/pe/001.jpg",
				"imgs/screen/rest/pe/002.jpg"});
		timeLimitGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_time_libao", 
				new String[]{"imgs/screen/rest/pe/pe_time_libao0.jpg"});
		luckyGroup.setPosition(imgLucky.getX()+imgLucky.getWidth()/2, imgLucky.getY()+imgLucky.getHeight()/2);
		discoundGroup.setPosition(imgDiscount.getX()+imgDiscount.getWidth()/2, imgDiscount.getY()+imgDiscount.getHeight()/2);
		timeLimitGroup.setPosition(imgTimeLimit.getX()+imgTimeLimit.getWidth()/2, imgTimeLimit.getY()+imgTimeLimit.getHeight()/2);
	}
	
	public LeftButtons(){
		lb = this;
	}
	
	


	@Override
	public void setWidgetListeners() {
		
		// 幸运箱
		imgLucky.addListener(new MyClickListener(imgLucky, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Extra pointers are refused here, so only the first finger's release opens a
				// popup.
				if(pointer>0)return false;
				MyAction.addDownAction(imgLucky);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgLucky);
				MyAction.addRestWidgetsOutAction();
				
				imgBackpackMask = getImgMask();
				// Id 1 with code 63, the same pair the bottom gift button chooses on a roll of 1.
				GiftBagOfAll allLibao = new GiftBagOfAll(false,imgBackpackMask,1,"63"){
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				getStage().addActor(imgBackpackMask);
				allLibao.addAction();
				getStage().addActor(allLibao);
			}
		});
		
		// 超值优惠
		imgDiscount.addListener(new MyClickListener(imgDiscount, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(imgDiscount);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgDiscount);
				MyAction.addRestWidgetsOutAction();
				
				imgBackpackMask = getImgMask();
				// Id 0 with code 67, matching the bottom gift button's roll of 0.
				GiftBagOfAll libao = new GiftBagOfAll(false,imgBackpackMask,0,"67"){
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				getStage().addActor(imgBackpackMask);
				libao.addAction();
				getStage().addActor(libao);
			}
		});
		
		
		imgTimeLimit.addListener(new MyClickListener(imgTimeLimit,false){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer > 0) return false;
				MyAction.addDownAction(imgTimeLimit);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgTimeLimit);
				MyAction.addRestWidgetsOutAction();
				
				isOpenTimeLimitLibao();
				
			}	
		});
		
	}



	@Override
	public void initWidget() {
		imgLucky 				=	new Image(atlas.findRegion("left_btns/lucky"));
		imgDiscount 		=	new Image(atlas.findRegion("left_btns/discount"));
		imgTimeLimit		=   new Image(atlas.findRegion("left_btns/timeLimit"));
	}



	@Override
	public void initPos() {
		// The width covers the discount button plus its 15 left margin; with no height the group
		// itself takes no touches, so the top bar's energy icon above the buttons stays tappable.
		setSize(imgDiscount.getWidth()+15, 0);		
		// The buttons stack upward from y 475 to 665 in steps of 95, all shifted by Def.OFFY.
		imgDiscount			.setPosition(	15	, 665+Def.OFFY);
		imgLucky			.setPosition(	15	, 570+Def.OFFY);
		imgTimeLimit		.setPosition(   15	, 475+Def.OFFY);
		
		// Must follow the setPosition calls, since the effects are centred on the buttons' final
		// coordinates.
		createGroup();
	}



	@Override
	public void addToCurrGroup() {
		// The time-limit button and its effect join the group only when Properties.timeLimit is
		// false and MyGame.isTime is true; otherwise they are created and positioned but never
		// shown or tappable.
		if(!Properties.timeLimit){
			if(MyGame.isTime){
				addActor(imgTimeLimit);
				addActor(timeLimitGroup);
			}
		}
		addActor(imgDiscount);
		addActor(imgLucky);
		// The effects are added after the images so they draw on top of the buttons.
		addActor(luckyGroup);
		addActor(discoundGroup);
	}



	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}
	
	
	
	/**
	 * Opens the time-limit popup whenever called; the mask goes on the stage first so the popup
	 * lies above it, and the popup's onCancel takes it off again.
	 */
	private void isOpenTimeLimitLibao(){
		imgBackpackMask = getImgMask();
		
		TimeLimitLiBaoTk tk = new TimeLimitLiBaoTk(){
		    @Override
		    public void onCancel() {
			    imgBackpackMask.remove();
		    }
		};
		getStage().addActor(imgBackpackMask);
		tk.addAction();
		getStage().addActor(tk);
	}
}
