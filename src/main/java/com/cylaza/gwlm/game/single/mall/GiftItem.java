/*
 * Builds a gift-pack row whose buy button maps its name 0, 1 or 2 to pay code "65", "62" or "58"
 * and requests payment through MyGame.dialog. Taps are ignored while the mall list is being
 * dragged. On success, codes 65 and 62 add diamonds and the same count to every prop slot, playing
 * a DiamondBunch and then a masked overlay that drops in six prop icons, each followed by a
 * RisingStuff over the backpack button. Code 58 grants holy water bottles with a single icon.
 * Every outcome ends with MyRms.rms.saveData().
 */
package com.cylaza.gwlm.game.single.mall;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.single.mall.RisingStuff.Stuff;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

// 礼包项
public class GiftItem extends Group {

	private Image itemBg;
	private Image btnBuy;
	/**
	 * Name of the last tapped button, overwritten on each tap and only used to pick the pay code.
	 */
	private int payId;

	public GiftItem(Image itemBg, Image btnBuy, final int index) {
		this.itemBg = itemBg;
		this.btnBuy = btnBuy;
		// Fixed offset of the buy button inside the item background.
		btnBuy.setPosition(271, 64);
		addActor(itemBg);
		addActor(btnBuy);
		setBtnBuy();
		MyAction.addStandByMultipeAction(btnBuy, index);
	}

	// 礼包按钮
	private void setBtnBuy() {
		itemBg.setOrigin(itemBg.getWidth() * 0.5f, itemBg.getHeight() * 0.5f);
		btnBuy.setOrigin(btnBuy.getWidth() * 0.5f, btnBuy.getHeight() * 0.5f);
		btnBuy.addListener(new MyClickListener(btnBuy, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(pointer > 0) return false;
				MyAction.addDownAction(btnBuy);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				// A touch that ends a drag of the mall list does not count as a purchase.
				if (Mall.mall.isDragging)
					return;
				MyAction.addUpAction(btnBuy);
				MyMusic.getMusic().playSound(15);
				// Names other than 0, 1 and 2 reach default and do nothing; a non-integer name
				// throws NumberFormatException.
				payId = Integer.parseInt(btnBuy.getName());
				switch (payId) {
				case 0:
					buyGift("65");
					break;
				case 1:
					buyGift("62");
					break;
				case 2:
					buyGift("58");
					break;
				default:
					break;
				}
			}
		});
	}

	private void buyGift(String payCode) {
		MyGame.dialog.requestPay(payCode, new DialogIntereface.Callback() {
			
			@Override
			public void success() {
				// The codes match the strings chosen in onTouchUp; an unknown code skips straight
				// to the final save.
				int finalPayID = Integer.parseInt(payCode);
				switch (finalPayID) {
				case 65:
					Properties.myMoney += 80000;

					// 购买动画
					DiamondBunch bunch = new DiamondBunch();
					Mall.mall.animBuy = bunch;
					Mall.mall.addActor(bunch);
					// 禁用返回
					Mall.mall.ibtnCancel.setZIndex(bunch.getZIndex() + 1);
					// 滚动制禁
					Mall.mall.scrollSwitch = true;

					final RunnableAction action = Actions.run(new Runnable() {

						@Override
						public void run() {
							getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, 80000, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY() + Mall.mall.imgDiamondFrame.getHeight() - 10f));
						}
					});
					// This row runs the delay, so it must still be on a stage 2.4 s later; by then
					// the DiamondBunch has finished.
					addAction(delay(2.4f, action));

					// 购买动画
					final Group anim = new Group();
					anim.addActor(Widgets.getBlankMask());
					Mall.mall.addActor(anim);
					Mall.mall.animBuy = anim;
					// 滚动制禁
					Mall.mall.scrollSwitch = true;
					// 禁用返回
					Mall.mall.ibtnCancel.setZIndex(anim.getZIndex() + 1);

					// Adds 10 to every slot of props_use_times, however many it has.
					for (int i = 0; i < Properties.props_use_times.length; i++) {
						Properties.props_use_times[i] += 10;
					}
					final RisingStuff[] rsa = new RisingStuff[6];
					final SingleStuff[] sss = new SingleStuff[6];
					final Stuff[] stuffs = new Stuff[] { Stuff.PROP0, Stuff.PROP1, Stuff.PROP2, Stuff.PROP3, Stuff.PROP4, Stuff.PROP5 };
					// One sequence adds the icons one by one: each step adds an icon to anim and
					// then waits 0.2 s, so icons appear at 0, 0.2, ..., 1.0 s and the sequence
					// ends at 1.2 s.
					final SequenceAction action1 = Actions.sequence();
					for (int i = 0; i < rsa.length; i++) {
						sss[i] = new SingleStuff(stuffs[i], false);
						rsa[i] = new RisingStuff(stuffs[i], 10, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10f);
						final int index = i;
						RunnableAction run1 = Actions.run(new Runnable() {
							@Override
							public void run() {
								getStage().addActor(rsa[index]);
							}
						});
						// The 0.9 s delay only starts once the icon is inside anim, because an
						// actor's actions run when its parent acts. The last icon, added at 1.0 s,
						// releases its RisingStuff at 1.9 s.
						sss[i].addAction(delay(0.9f, run1));

						action1.addAction(Actions.sequence(run(new Runnable() {
							@Override
							public void run() {
								anim.addActor(sss[index]);
							}
						}), Actions.delay(0.2f)));
					}
					// One more second after the sequence, at 2.2 s, anim is removed and scrolling
					// unlocked, after every icon has added its RisingStuff.
					anim.addAction(sequence(action1, delay(1f, run(new Runnable() {
						@Override
						public void run() {
							anim.remove();
							Mall.mall.scrollSwitch = false;
						}
					}))));
					break;

				// Same flow as code 65, with 30000 diamonds and 5 of each prop; all timings are
				// identical.
				case 62:
					Properties.myMoney += 30000;

					// 购买动画
					DiamondBunch bunch1 = new DiamondBunch();
					Mall.mall.animBuy = bunch1;
					Mall.mall.addActor(bunch1);
					// 禁用返回
					Mall.mall.ibtnCancel.setZIndex(bunch1.getZIndex() + 1);
					// 滚动制禁
					Mall.mall.scrollSwitch = true;

					final RunnableAction action4 = Actions.run(new Runnable() {

						@Override
						public void run() {
							getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, 30000, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY() + Mall.mall.imgDiamondFrame.getHeight() - 10f));
						}
					});
					addAction(delay(2.4f, action4));

					// 购买动画
					final Group anim1 = new Group();
					anim1.addActor(Widgets.getBlankMask());
					Mall.mall.addActor(anim1);
					Mall.mall.animBuy = anim1;
					// 滚动制禁
					Mall.mall.scrollSwitch = true;
					// 禁用返回
					Mall.mall.ibtnCancel.setZIndex(anim1.getZIndex() + 1);

					for (int i = 0; i < Properties.props_use_times.length; i++) {
						Properties.props_use_times[i] += 5;
					}
					final RisingStuff[] rsa1 = new RisingStuff[6];
					final SingleStuff[] sss1 = new SingleStuff[6];
					final Stuff[] stuffs2 = new Stuff[] { Stuff.PROP0, Stuff.PROP1, Stuff.PROP2, Stuff.PROP3, Stuff.PROP4, Stuff.PROP5 };
					final SequenceAction action2 = Actions.sequence();
					for (int i = 0; i < rsa1.length; i++) {
						sss1[i] = new SingleStuff(stuffs2[i], false);
						rsa1[i] = new RisingStuff(stuffs2[i], 5, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10f);
						final int index = i;
						RunnableAction run1 = Actions.run(new Runnable() {
							@Override
							public void run() {
								getStage().addActor(rsa1[index]);
							}
						});
						sss1[i].addAction(delay(0.9f, run1));

						action2.addAction(sequence(run(new Runnable() {
							@Override
							public void run() {
								anim1.addActor(sss1[index]);
							}
						}), Actions.delay(0.2f)));
					}
					anim1.addAction(sequence(action2, delay(1f, run(new Runnable() {
						@Override
						public void run() {
							anim1.remove();
							Mall.mall.scrollSwitch = false;
						}
					}))));
					break;

				case 58:
					// Passes 30 to Properties.setHolyWaterBottle, and the RisingStuff below shows
					// the same 30.
					Properties.setHolyWaterBottle(30);

					// 购买成功动画
					final Stuff f_stuff = Stuff.HOLY_BOTTLE;
					final SingleStuff stuff = new SingleStuff(f_stuff);
					Mall.mall.addActor(stuff);
					Mall.mall.animBuy = stuff;
					// 滚动制禁
					Mall.mall.scrollSwitch = true;
					// 禁用返回
					Mall.mall.ibtnCancel.setZIndex(stuff.getZIndex() + 1);
					// This path has no mask group: the single icon adds its RisingStuff to the
					// stage after 0.9 s.
					stuff.addAction(delay(0.9f, run(new Runnable() {
						@Override
						public void run() {
							getStage().addActor(new RisingStuff(f_stuff, 30, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10f));
						}
					})));
					break;
				default:
					break;
				}
				// Runs after every code, including unknown ones.
				MyRms.rms.saveData();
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
