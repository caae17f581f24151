/*
 * Shows a modal panel for buying one prop. It holds a background that draws the chosen quantity
 * and the player's money, the prop's text and icon, and cancel, buy, plus and minus buttons. The
 * constructor builds the images from the prop atlas, places them, wires the listeners and adds
 * them as children. `quantity` is shared between the listeners, which change it, and the
 * overridden draw methods, which read it each time they draw, so the shown quantity and cost
 * follow each click. Cancel and the back key both clear the prop-listener disable flags and the
 * game-stop flags before removing the panel.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * Implements OnClickBackListener so the back key closes the panel with the same steps as the
 * cancel button.
 */
public class SinglePropShop extends Group implements OnClickBackListener{
	private static final String PROP_TEXT_FORMAT = "buy_props/text_imgs/img_text_prop%d";
	private static final String PROP_ICON_FORMAT = "prop%d";
	/**
	 * Price of one unit of each prop, indexed by `propId`. For example, `propId` 2 costs 1250 per
	 * unit, so `propId` must lie in 0..5.
	 */
	private static final int[] prop_need = {450, 750, 1250, 1000, 1500, 2500};
	
	private TextureAtlas atlas;
	private int propId, quantity;
	private Image imgBg, imgText, imgPropIcon, btnCancel, btnBuy, btnPlus, btnMinus;
	/**
	 * Glyphs drawn after a count of ten-thousands: the gold one after the buy button's cost, the
	 * white one after the player's money.
	 */
	private TextureRegion gold_ten_thousand, white_ten_thousand;
	
	public SinglePropShop(int propId) {
		this.propId = propId;
		// Starts at 1, and the minus button keeps it from dropping below 1.
		quantity = 1;
		
		// Order matters here: `initPositions` reads the sizes of the images `initImages` creates,
		// and the listeners attach to those same buttons.
		initImages();
		initPositions();
		addListeners();
		addToGroup();
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgText);
		addActor(imgPropIcon);
		addActor(btnCancel);
		addActor(btnBuy);
		addActor(btnPlus);
		addActor(btnMinus);
	}

	private void addListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			@Override
			public void onTouchUp() {
				// Cancel, like the back key (onClickBack), re-enables both prop listeners and
				// resumes the game.
				PropClickListener.disable = false;
				MMPropClickListener.disable = false;
				SinglePropShop.this.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		});
		
		btnBuy.addListener(new MyClickListener(btnBuy, false) {
			@Override
			public void onTouchUp() {
				// Uses the same product the buy button draws. For example, `propId` 1 with
				// `quantity` 3 costs 750 * 3 = 2250.
				int price = prop_need[propId] * quantity;
				
				// With too little money, a mask and a Mall are added to the stage above this
				// panel, and the Mall's `onCancel` removes that mask. The panel itself stays open,
				// and it must already be on a stage.
				if(Properties.myMoney < price) {
					final Image imgMask = Widgets.getImgMask();
					SinglePropShop.this.getStage().addActor(imgMask);
					SinglePropShop.this.getStage().addActor(new Mall() {
						@Override
						public void onCancel() {
							imgMask.remove();
						}
					});
				}
				else {
					// With enough money, the price is deducted and the bought count is added to
					// both listeners' per-prop counters. The panel stays open and `quantity` is
					// kept.
					Properties.myMoney -= price;
					PropClickListener.temp_use_times[propId] += quantity;
					MMPropClickListener.temp_use_times[propId] += quantity;
					Tools.showToast("购买成功！");
				}
			}
		});
		
		btnPlus.addListener(new MyClickListener(btnPlus, false) {
			@Override
			public void onTouchUp() {
				// No upper bound is applied here; the cost drawn on the buy button grows with it.
				quantity++;
			}
		});
		
		btnMinus.addListener(new MyClickListener(btnMinus, false) {
			@Override
			public void onTouchUp() {
				if(quantity > 1) {
					quantity--;
				}
			}
		});
	}

	private void initPositions() {
		// Centres the group vertically. The group's x is not set here, so each image's own x
		// places it across the screen.
		setY(Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
		
		imgText.setX(Def.SCREEN_W / 2 - imgText.getWidth() / 2);
		imgText.setY(230);
		
		imgPropIcon.setX(64);
		// Centres the icon vertically within the background's height.
		imgPropIcon.setY(imgBg.getHeight() / 2 - imgPropIcon.getHeight() / 2);
		
		btnCancel.setPosition(444, 259);
		
		btnBuy.setX(220);
		btnBuy.setY(imgBg.getHeight() / 2 - btnBuy.getHeight() / 2);
		
		btnPlus.setPosition(60, 30);
		btnMinus.setPosition(148, 30);
	}

	private void initImages() {
		atlas = Loader.loader.getLoad("imgs/others/prop/prop.pack");
		
		// `numbers` holds the digit sprites for `quantity` and money, and `numbers2` the buy
		// button's cost digits; index i holds digit i.
		final Sprite[] numbers = new Sprite[10];
		final Sprite[] numbers2 = new Sprite[10];
		
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlas.findRegion("buy_props/numbers/" + i));
			numbers2[i] = new Sprite(atlas.findRegion("buy_props/amount_nums/" + i));
		}
		
		gold_ten_thousand = atlas.findRegion("buy_props/amount_w");
		white_ten_thousand = atlas.findRegion("buy_props/ten_thousand");
		
		imgBg = new Image(atlas.findRegion("buy_props/bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				
				// Drawn from the fields each time, so nothing needs refreshing after plus, minus
				// or a purchase.
				DrawNum.drawIntegerNumberFromMiddle(quantity, 120, 42, numbers, batch);
				
				// Money of 10000 or more is shown as its count of ten-thousands followed by the
				// white glyph. For example, 25000 draws 2 and 12345 draws 1, because integer
				// division drops the remainder.
				if(Properties.myMoney < 10000) {
					DrawNum.drawIntegerNumberFromMiddle(Properties.myMoney, Def.SCREEN_W - 115, 42, numbers, batch);
				}
				else {
					int tenThousands = Properties.myMoney / 10000;
					// The number's centre is moved left by half the glyph's width, so the number
					// and glyph together sit around `SCREEN_W` - 115.
					DrawNum.drawIntegerNumberFromMiddle(tenThousands, Def.SCREEN_W - 115 - white_ten_thousand.getRegionWidth() / 2, 42, numbers, batch);
					//在后面再画一个万，此时w图片的中心点向右偏移了整数半径的距离
					float x = Def.SCREEN_W - 115 - white_ten_thousand.getRegionWidth() / 2 + DrawNum.getIntegerNumberWidth(tenThousands, 0, numbers) / 2f;
					batch.draw(white_ten_thousand, x, 41);
				}
			}
		};
		imgText = new Image(atlas.findRegion(String.format(PROP_TEXT_FORMAT, propId)));
		imgPropIcon = new Image(atlas.findRegion(String.format(PROP_ICON_FORMAT, propId)));
		btnCancel = new Image(atlas.findRegion("buy_props/btn_cancel"));
		btnBuy = new Image(atlas.findRegion("buy_props/btn_buy")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				
				// Recomputed each time from `quantity`, matching what the buy listener charges.
				// For example, `quantity` 10 of prop 5 costs 25000 and shows 2 followed by the
				// gold glyph.
				int cost = quantity * prop_need[propId];
				if(cost < 10000) {
					DrawNum.drawIntegerNumberFromMiddle(cost, btnBuy.getX() + btnBuy.getWidth() / 2  + 20, btnBuy.getY() + 17, numbers2, batch);
				}
				else {
					int costTenThousands = cost / 10000;
					DrawNum.drawIntegerNumberFromMiddle(costTenThousands, btnBuy.getX() + btnBuy.getWidth() / 2  + 20 - gold_ten_thousand.getRegionWidth() / 2, btnBuy.getY() + 17, numbers2, batch);
					float x = btnBuy.getX() + btnBuy.getWidth() / 2  + 20 - gold_ten_thousand.getRegionWidth() / 2 + DrawNum.getIntegerNumberWidth(costTenThousands, 0, numbers2) / 2f;
					batch.draw(gold_ten_thousand, x, btnBuy.getY() + 17);
				}
			}
		};
		btnPlus = new Image(atlas.findRegion("buy_props/btn_plus"));
		btnMinus = new Image(atlas.findRegion("buy_props/btn_minus"));
		
		addScaleActions();
	}

	private void addScaleActions() {
		// Centred origins make the scale actions below squash and stretch each image around its
		// middle.
		imgPropIcon.setOrigin(imgPropIcon.getWidth() / 2, imgPropIcon.getHeight() / 2);
		btnBuy.setOrigin(btnBuy.getWidth() / 2, btnBuy.getHeight() / 2);
		
		// Each cycle goes wider-and-shorter, then narrower-and-taller, for 1.3 s per step and
		// repeats forever. The buy button gets a smaller, slightly faster wobble.
		SequenceAction action = Actions.sequence(Actions.scaleTo(1.02f, 0.98f, 1.3f, Interpolation.linear), Actions.scaleTo(0.98f, 1.02f, 1.3f, Interpolation.linear));
		imgPropIcon.addAction(Actions.forever(action));
		
		SequenceAction action1 = Actions.sequence(Actions.scaleTo(1.015f, 0.985f, 1.25f, Interpolation.linear), Actions.scaleTo(0.985f, 1.015f, 1.25f, Interpolation.linear));
		btnBuy.addAction(Actions.forever(action1));
	}

	@Override
	public boolean onClickBack() {
		PropClickListener.disable = false;
		MMPropClickListener.disable = false;
		remove();
		Def.isGameStop = false;
		Def.isGameTouch = false;
		return true;
	}
}
