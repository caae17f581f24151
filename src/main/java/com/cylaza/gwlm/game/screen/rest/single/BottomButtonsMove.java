/*
 * A bottom bar of five buttons. Settings, service, mall and backpack each open an overlay panel,
 * and the gift bag button opens a randomly chosen gift offer. Every button plays sound 15 and uses
 * the same press and release animation. All panels share one lazily created mask, which is added
 * to the stage below the panel and removed by that panel's cancel or close callback.
 */
package com.cylaza.gwlm.game.screen.rest.single;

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

public class BottomButtonsMove extends MyGroup {

	public Image imgBg;
	public Image btnSetting, btnService, btnMall, btnBackPack, btnGift_bag;
	private Image imgBackpackMask;
	/**
	 * Each new bar overwrites this, so it holds the latest instance.
	 */
	public static BottomButtonsMove bb;
	/**
	 * Written on each gift bag tap and passed to the gift bag panel.
	 */
	private int giftId;
	private Random random;
	public BottomButtonsMove() {
		bb=this;
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

	/**
	 * Created once and shared by all five panels. A scene2d addActor call detaches an actor from
	 * any previous parent, so reusing the mask never leaves a duplicate on the stage.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	@Override
	public void setWidgetListeners() {

		btnSetting.addListener(new MyClickListener(btnSetting, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				// Ignores every pointer except the first, so extra touches cannot press the
				// button.
				if (pointer > 0)return false;
				MyAction.addDownAction(btnSetting);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnSetting);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				MyCard mc = new MyCard() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}


				};
				// The mask is added before the panel so that the panel draws above it.
				getStage().addActor(imgBackpackMask);
				getStage().addActor(mc);
			}
		});

		btnBackPack.addListener(new MyClickListener(btnBackPack, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				if (pointer > 0)return false;
				MyAction.addDownAction(btnBackPack);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnBackPack);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				MyBackPack mbp = new MyBackPack() {
					@Override
					public void onClose() {
						imgBackpackMask.remove();
					}

					
				};
				getStage().addActor(mbp);
			}
		});

		btnMall.addListener(new MyClickListener(btnMall, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				if (pointer > 0)return false;
				MyAction.addDownAction(btnMall);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnMall);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				Mall m = new Mall() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}

				   
				};
				getStage().addActor(m);
			}
		});

		btnService.addListener(new MyClickListener(btnService, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				if (pointer > 0)return false;
				MyAction.addDownAction(btnService);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnService);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				AboutUs aboutUs = new AboutUs() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				getStage().addActor(aboutUs);
			}
		});
		
		btnGift_bag.addListener(new MyClickListener(btnGift_bag, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				if (pointer > 0)return false;
				MyAction.addDownAction(btnGift_bag);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnGift_bag);
				MyAction.addRestWidgetsOutAction();
				// A new Random is made on each tap. nextInt(2) returns only 0 or 1, which map to
				// goods ids "67" and "63", so mGoodsId is always set by the time it is used.
				random= new Random();
				giftId=random.nextInt(2);
				String mGoodsId=null;
				if (giftId==0) {
					mGoodsId="67";
				}
				if (giftId==1) {
					mGoodsId="63";
				}
				imgBackpackMask = getImgMask();
				// Receives the mask directly, as well as removing it in onCancel.
				GiftBagOfAll aboutUs = new GiftBagOfAll(false, imgBackpackMask, giftId, mGoodsId) {
					
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				getStage().addActor(imgBackpackMask);
				// The panel's appear animation is queued before the panel is added to the stage.
				aboutUs.addAction();
				getStage().addActor(aboutUs);
			}
		});

	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bottom_btns/bg"));
		btnSetting = new Image(atlas.findRegion("bottom_btns/setting"));
		btnBackPack = new Image(atlas.findRegion("bottom_btns/backpack"));
		btnMall = new Image(atlas.findRegion("bottom_btns/mall"));
		btnService = new Image(atlas.findRegion("bottom_btns/service"));
		btnGift_bag = new Image(atlas.findRegion("bottom_btns/gift_bag"));
	}

	@Override
	public void initPos() {
		// The bar spans the full screen width and is as tall as the gift bag button.
		setSize(Def.SCREEN_W, btnGift_bag.getHeight());
		imgBg.setPosition(0, 0);
		btnSetting.setPosition(16, 10);
		btnService.setPosition(108, 12);
		btnMall.setPosition(199, 12);
		btnBackPack.setPosition(295, 12);
		btnGift_bag.setPosition(386, 12);
	}

	@Override
	public void addToCurrGroup() {
		// The background is added first so that the buttons are drawn over it.
		addActor(imgBg);
		addActor(btnSetting);
		addActor(btnService);
		addActor(btnMall);
		addActor(btnBackPack);
		addActor(btnGift_bag);
		
	}
}
