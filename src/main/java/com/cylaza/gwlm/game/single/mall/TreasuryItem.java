/*
 * A shop row: an item image with a buy button at its right edge. Releasing the button reads the
 * button's actor name as an index from 0 to 5, maps it to a pay code from 52 to 57, and requests
 * payment through MyGame.dialog. On success, the callback adds 10 uses to one slot of
 * Properties.props_use_times, saves, and flies the item into the backpack with a SingleStuff.
 * About 0.9s later it shows a rising "+10" over the backpack; failure and cancel only show a
 * toast.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class TreasuryItem extends Group{

	private int payId;
	private Image ibtnBuy;
	
	public TreasuryItem(Image image,Image ibtnBuy,int standByIndex) {
		this.ibtnBuy = ibtnBuy;
		addActor(image);
		
		// The button is right-aligned on the image and vertically centred.
		ibtnBuy.setPosition(image.getWidth()-ibtnBuy.getWidth(), image.getHeight()/2f - ibtnBuy.getHeight()/2f);
		
		addActor(ibtnBuy);
		
		setIbtnBuy();
		MyAction.addStandByMultipeAction(ibtnBuy, standByIndex);
	}


	private void setIbtnBuy(){
		
		ibtnBuy.setOrigin(ibtnBuy.getWidth()*0.5f, ibtnBuy.getHeight()*0.5f);
		
		ibtnBuy.addListener(new MyClickListener(ibtnBuy,false){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer presses the button; touches from other pointers are
				// rejected.
				if(pointer >0)
					return false;
				MyAction.addDownAction(ibtnBuy);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnBuy);
								
				// The button's name must hold an integer, or parseInt throws. Values outside 0 to
				// 5 do nothing.
				payId = Integer.parseInt(ibtnBuy.getName());
				
				switch (payId) {
				case 0:
					buyTreasury("52");
					break;
				case 1:
					buyTreasury("53");
					break;
				case 2:
					buyTreasury("54");
					break;
				case 3:
					buyTreasury("55");
					break;
				case 4:
					buyTreasury("56");
					break;
				case 5:
					buyTreasury("57");
					break;
				default:
					break;
				}
			}
		});
	}
	private void buyTreasury(String pay_id){
		// The pay code as a number; for example, "54" becomes 54 for the switch in success.
		final int payNumber = Integer.parseInt(pay_id);
		System.out.println("pay_id:"+payNumber);
		MyGame.dialog.requestPay(pay_id, new DialogIntereface.Callback() {
			// Fields of this callback. A code not in the switch leaves quantity at 0 and stuff at
			// DIAMOND.
			int quantity = 0;
			RisingStuff.Stuff stuff = RisingStuff.Stuff.DIAMOND;
			
			@Override
			public void success() {
				// Codes and slots are not in step: 52 goes to slot 0 (PROP0), 53 to 2, 54 to 4, 55
				// to 3, 56 to 1 and 57 to 5. Each slot index matches its PROPn.
				switch (payNumber) {
				case 52:
					quantity = 10;
					Properties.props_use_times[0] += quantity;
					stuff = RisingStuff.Stuff.PROP0;
					break;
				case 53:
					quantity = 10;
					Properties.props_use_times[2] += quantity;
					stuff = RisingStuff.Stuff.PROP2;
					break;
				case 54:
					quantity = 10;
					Properties.props_use_times[4] += quantity;
					stuff = RisingStuff.Stuff.PROP4;
					break;
				case 55:
					quantity = 10;
					Properties.props_use_times[3] += quantity;
					stuff = RisingStuff.Stuff.PROP3;
					break;
				case 56:
					quantity = 10;
					Properties.props_use_times[1] += quantity;
					stuff = RisingStuff.Stuff.PROP1;
					break;
				case 57:
					quantity = 10;
					Properties.props_use_times[5] += quantity;
					stuff = RisingStuff.Stuff.PROP5;
					break;
				default:
					break;
				}
				// The counts are saved before the animation starts.
				MyRms.rms.saveData();
				
				SingleStuff tempAnim = new SingleStuff(stuff);
				Mall.mall.addActor(tempAnim);
				Mall.mall.animBuy = tempAnim;
				// Set here; the SingleStuff built by the one-argument constructor has isSingle
				// true and clears this on removal.
				Mall.mall.scrollSwitch = true;
				// Keeps the cancel button above the animation and its mask.
				Mall.mall.ibtnCancel.setZIndex(tempAnim.getZIndex()+1);
				
				// Final copies of the values, for the delayed runnable.
				final RisingStuff.Stuff stuffToShow = stuff;
				final  int quantityToShow = quantity;
				tempAnim.addAction(
						Actions.delay(0.9f, Actions.run(new Runnable() {

							@Override
							public void run() {
								// The rising count starts 10 units below the backpack button's top
								// edge and is added to the stage rather than to the mall group.
								RisingStuff risingStuff = new RisingStuff(stuffToShow, quantityToShow, Mall.mall.ibtnBackpack.getX(),Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()-10);
								TreasuryItem.this.getStage().addActor(risingStuff);
							}
						}))
						);
				Tools.showToast("购买成功");
			}
			
			@Override
			public void failure(int code, String message) {
				Tools.showToast("购买失败");
			}
			
			@Override
			public void cancel() {
				Tools.showToast("用户取消");
			}
		});
	}

}
