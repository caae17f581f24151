/*
 * Builds the bottom strip of the rest screen, a background with five image buttons in a row, each
 * of which opens a popup on the stage. Every button follows one touch pattern: a first-pointer
 * press plays a down action, and the release plays a sound, an up action, moves the rest-screen
 * widgets out, then stacks a full-height mask and a popup on the stage. All popups reuse one
 * lazily created mask, and each popup's cancel or close callback removes it.
 */
package com.cylaza.gwlm.game.screen.rest.newrest.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.MyBackPack;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.gwlm.game.single.settings.AboutUs;
import com.cylaza.gwlm.game.single.settings.MyCard;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

import java.util.Random;

/**
 * 底部按钮：设置 客服 商城 背包 福利礼包
 * 
 */
public class BottomButtons extends MyGroup {
	
	/**
	 * Recreated on each gift-bag tap; giftId keeps the last roll, 0 or 1, which picks the gift
	 * code and is passed to the popup.
	 */
	private Random random;
	private int giftId;
	
	/**
	 * Points to the most recently constructed instance, assigned in the constructor.
	 */
	public 	static BottomButtons bb;
	public 	Image imgBg,
	btnSetting/**设置*/,
	btnBackPack/**背包*/,
	btnMall/**商城*/,
	btnService/**客服*/,
	btnGift_bag/**礼包*/;
	
	/**
	 * One mask actor shared by all five popups; getImgMask returns the same instance after the
	 * first call, so a popup's callback removing it takes it off the stage whichever button added
	 * it.
	 */
	private Image imgBackpackMask;
	
	
	
	/**
	 * Creates the mask on first use only and stretches it to the full screen height so it covers
	 * everything behind the popup.
	 */
	private Image getImgMask(){
		if(imgBackpackMask==null){
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}
	
	
	
	public BottomButtons(){
		bb = this;
	}
	
	
	

	@Override
	public void setWidgetListeners() {
		
		// 设置界面
		btnSetting.addListener(new MyClickListener(btnSetting, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer is handled; returning false means this listener gets no
				// touch-up for extra fingers, so a second finger cannot open another popup.
				if(pointer>0)return false;
				MyAction.addDownAction(btnSetting);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnSetting);
				MyAction.addRestWidgetsOutAction();
				
				imgBackpackMask = getImgMask();
				
				MyCard card = new MyCard(){
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				// The mask goes on the stage before the card so the card draws above it; the
				// card's onCancel removes the mask again.
				getStage().addActor(imgBackpackMask);
				getStage().addActor(card);
			}
		});
		
		// 背包
		btnBackPack.addListener(new MyClickListener(btnBackPack, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnBackPack);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnBackPack);
				MyAction.addRestWidgetsOutAction();
				
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				// The backpack reports closing through onClose rather than onCancel; both end by
				// removing the shared mask.
				MyBackPack backPack = new MyBackPack(){
					@Override
					public void onClose() {
						imgBackpackMask.remove();
					}
				};
				getStage().addActor(backPack);
			}
		});
		
		
		
		
		// 商城
		btnMall.addListener(new MyClickListener(btnMall, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnMall);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnMall);
				MyAction.addRestWidgetsOutAction();
				
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(new Mall(){
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
			}
		});
		
		// 客服
		btnService.addListener(new MyClickListener(btnService, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnService);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnService);
				MyAction.addRestWidgetsOutAction();
				
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(new AboutUs(){
					@Override
					public void onCancel() {
						 imgBackpackMask.remove();
					}
				});
			}
		});
		
		
		//福利礼包
		btnGift_bag.addListener(new MyClickListener(btnGift_bag, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnGift_bag);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
			
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnGift_bag);
				MyAction.addRestWidgetsOutAction();
				
				// nextInt(2) yields only 0 or 1, so one of the two ifs below always sets giftCode:
				// a roll of 1 gives code 63, the pair the left lucky button uses, and 0 gives 67
				// like the discount button.
				random = new Random();
				giftId = random.nextInt(2);
				String giftCode = null;
				
				if(giftId == 0) {
					giftCode = "67";
				}
				if(giftId == 1) {
					giftCode = "63";
				}
				
				
				imgBackpackMask = getImgMask();
				// The popup receives the mask itself along with the id and code; it is constructed
				// before the mask joins the stage, while the mask is still added first so it lies
				// beneath the popup.
				GiftBagOfAll libao = new GiftBagOfAll(false,imgBackpackMask,giftId,giftCode){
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
	}



	@Override
	public void initWidget() {
		// Each region is looked up by name in the inherited atlas; initPos reads the gift button's
		// height, so these images must exist before it runs.
		imgBg 				=	new Image(atlas.findRegion("bottom_btns/bg"));
		btnSetting 			=	new Image(atlas.findRegion("bottom_btns/setting"));
		btnBackPack 		=	new Image(atlas.findRegion("bottom_btns/backpack"));
		btnMall 			=	new Image(atlas.findRegion("bottom_btns/mall"));
		btnService 			=	new Image(atlas.findRegion("bottom_btns/service"));
		btnGift_bag 		=	new Image(atlas.findRegion("bottom_btns/gift_bag"));
	}



	@Override
	public void initPos() {
		// The bar spans the screen width and takes its height from the gift button texture.
		setSize(Def.SCREEN_W, btnGift_bag.getHeight());
		
		imgBg.setPosition(0, 0);
		// Fixed x offsets roughly 90 to 96 apart; the setting button sits at y 10, two lower than
		// the others at 12.
		btnSetting			.setPosition(	16	, 10);
		btnService			.setPosition(	108	, 12);
		btnMall				.setPosition(	199	, 12);
		btnBackPack			.setPosition(	295	, 12);
		btnGift_bag			.setPosition(	386	, 12);
		
	}



	@Override
	public void addToCurrGroup() {
		
		// The background is added first so it draws behind all the buttons.
		addActor(imgBg);
		addActor(btnSetting);
		addActor(btnService);
		addActor(btnMall);
		addActor(btnBackPack);
		addActor(btnGift_bag);
	}



	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}
}
