/*
 * Builds a shop row whose buy button acts on its own name parsed as an integer. Names 0 and 1
 * request a platform payment through MyGame.dialog; on success they pass diamonds to
 * Properties.setMoney and play a DiamondBunch. Names 2 to 7 spend diamonds from Properties.myMoney
 * on one prop, save, and show a SingleStuff followed by a RisingStuff over the backpack button.
 * Both paths lock mall scrolling and lift the cancel button above the new animation.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.single.mall.RisingStuff.Stuff;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class DiamondItem extends Group {

	private Image ibtnBuy;
	/**
	 * Diamond cost indexed by button name. Entries 0 and 1 are zero because those names go through
	 * the payment dialog instead.
	 */
	int[] diamond_needs = { 0, 0, 450, 750, 1250, 1000, 1500, 2500 };

	public DiamondItem(Image imgFrame, Image ibtnBuy, final int index) {
		this.ibtnBuy = ibtnBuy;
		addActor(imgFrame);
		ibtnBuy.setPosition(imgFrame.getWidth() - ibtnBuy.getWidth(), imgFrame.getHeight() / 2 - ibtnBuy.getHeight() / 2);
		addActor(ibtnBuy);
		setIbtnBuy();
		// The constructor index only offsets the idle animation; the purchase reads the button's
		// name.
		MyAction.addStandByMultipeAction(ibtnBuy, index);
	}

	// 购买按钮
	private void setIbtnBuy() {
		ibtnBuy.setOrigin(this.ibtnBuy.getWidth() * 0.5f, this.ibtnBuy.getHeight() * 0.5f);
		ibtnBuy.addListener(new MyClickListener(ibtnBuy, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first finger can press the button.
				if(pointer > 0) return false;
				MyAction.addDownAction(ibtnBuy);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnBuy);
				System.out.println("DiamondItem: " + ibtnBuy.getName());
				// A non-integer name throws NumberFormatException, and names from 2 upward must
				// stay below 8 to index diamond_needs.
				int index = Integer.parseInt(ibtnBuy.getName());
				if (index <= 1) {
					switch (index) {
					// 購買15000鑽石
					case 0:
						buyDiamond("59");
						break;
					// 購買60000鑽石
					case 1:
						buyDiamond("60");
						break;
					default:
						break;
					}
				} else {
					// Example: with myMoney at 1000, name 4 (cost 1250) shows a toast and changes
					// nothing, while name 3 (cost 750) leaves 250.
					if (Properties.myMoney < diamond_needs[index]) {
						Tools.showToast("钻石不足");
						return;
					} else {
						Properties.myMoney -= diamond_needs[index];
					}
					// 道具购买
					Stuff stuff = Stuff.DIAMOND;
					int quantity = 0;
					// Name n adds one use to props_use_times[n - 2] and picks the matching prop
					// for the animation, for example name 2 gives slot 0 and PROP0.
					switch (index) {
					case 2:
						Properties.props_use_times[0]++;
						stuff = Stuff.PROP0;
						quantity = 1;
						break;
					case 3:
						Properties.props_use_times[1]++;
						stuff = Stuff.PROP1;
						quantity = 1;
						break;
					case 4:
						Properties.props_use_times[2]++;
						stuff = Stuff.PROP2;
						quantity = 1;
						break;
					case 5:
						Properties.props_use_times[3]++;
						stuff = Stuff.PROP3;
						quantity = 1;
						break;
					case 6:
						Properties.props_use_times[4]++;
						stuff = Stuff.PROP4;
						quantity = 1;
						break;
					case 7:
						Properties.props_use_times[5]++;
						stuff = Stuff.PROP5;
						quantity = 1;
						break;
					default:
						break;
					}

					// Saving happens only after both the deduction and the prop increment have
					// been applied.
					Properties.saveData();
					MyPreferences.Finish();
					// 购买成功动画
					SingleStuff stuffItem = new SingleStuff(stuff);
					Mall.mall.addActor(stuffItem);
					Mall.mall.animBuy = stuffItem;
					// 滚动制禁
					Mall.mall.scrollSwitch = true;
					// 禁用返回
					Mall.mall.ibtnCancel.setZIndex(stuffItem.getZIndex() + 1);
					final Stuff f_stuff = stuff;
					final int f_quantity = quantity;
					// 0.9 s after the SingleStuff is added, a RisingStuff for the prop appears 10
					// px below the top of the backpack button. getStage() is this row's stage, so
					// the row must still be attached at that point.
					stuffItem.addAction(Actions.delay(0.9f, Actions.run(new Runnable() {
						@Override
						public void run() {
							getStage().addActor(new RisingStuff(f_stuff, f_quantity, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10f));
						}
					})));
				}
			}
		});
	}

	/**
	 * Pay id "59" passes 15000 to Properties.setMoney, "60" passes 60000, and any other id passes
	 * 0. This row runs the 2.4 s delay, which lets the DiamondBunch finish (its last diamond lands
	 * about 2.25 s after creation) before the RisingStuff appears over the diamond frame. The
	 * resulting balance is then written to preferences.
	 */
	private void buyDiamond(String payId) {
		MyGame.dialog.requestPay(payId, new DialogIntereface.Callback() {
			
			@Override
			public void success() {
				int num = 0;
				int finalPayId = Integer.parseInt(payId);
				switch (finalPayId) {
				case 59:
					num = 15000;
					break;
				case 60:
					num = 60000;
					break;
				default:
					break;
				}
				Properties.setMoney(num);
				// 购买动画
				DiamondBunch bunch = new DiamondBunch();
				Mall.mall.animBuy = bunch;
				Mall.mall.addActor(bunch);
				// 禁用返回
				Mall.mall.ibtnCancel.setZIndex(bunch.getZIndex() + 1);
				// 滚动制禁
				Mall.mall.scrollSwitch = true;
				final int f_quantity = num;
				final RunnableAction action = Actions.run(new Runnable() {
					@Override
					public void run() {
						getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, f_quantity, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY() + Mall.mall.imgDiamondFrame.getHeight() - 10f));
					}
				});
				addAction(Actions.delay(2.4f, action));
				MyPreferences.putInt("金钱", Properties.myMoney);
				MyPreferences.Finish();
				Tools.showToast("购买成功");
			}
			
			@Override
			public void failure(int code, String msg) {
				Tools.showToast("购买失败");
			}
			
			@Override
			public void cancel() {
				Tools.showToast("用户取消");
			}
		});
	}
}
