/*
 * Builds and shows the scrollable list of shop entries for one mall tab. initItems loads the mall
 * atlas on first use and replaces all children with a fixed number of item groups: 8 for diamonds,
 * 6 for treasury, 3 for gifts. The entries are stacked downward, and the method records how far
 * the group may move up before its last entry reaches the bottom edge. draw limits rendering to a
 * fixed window, so entries scrolled outside it are cut off. Mall reads scroll_distance to bound
 * its drag.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.single.mall.Mall.CurrentPanel;

public class ItemsGroup extends Group {

	/**
	 * Upper limit for this group's y while scrolling, worked out at the end of initItems; 0 is the
	 * lower limit.
	 */
	public float scroll_distance;
	public int bottomItemIndex;
	public static float BOTTOM_Y=120;
	
	private TextureAtlas atlasMall;

	private static final String TREASURY_PROP_ITEM_FORMAT = "treasury/treasury_prop_item%d";
	private static final String DIAMOND_ITEM_FORMAT = "diamond/diamond_item%d";
	private static final String DIAMOND_PROP_ITEM_FORMAT = "diamond/prop_item%d";
	private static final String DIAMOND_BTN_BUY_PROP_FORMAT = "diamond/btn_buy_prop%d";
	private static final String GIFT_ITEM_BG_FORMAT = "gift/gift_item%d";
	private static final String GIFT_ITEM_BTN_FORMAT = "gift/gift_item_btn%d";

	public ItemsGroup() {
		initItems(CurrentPanel.DIAMOND);
	}

	public ItemsGroup(CurrentPanel cp) {
		initItems(cp);
	}

	public void initItems(CurrentPanel cp) {
		// The atlas is fetched once per instance; later tab switches reuse it.
		if(atlasMall==null) atlasMall = Loader.loader.getLoad("imgs/others/mall/mall.pack");
		clearChildren();
		int i = 0;
		switch (cp) {
		case DIAMOND:
			for (i = 0; i < 8; i++) {
				AtlasRegion region;
				Image imgItem;
				Image imgBtnBug;
				// The first two diamond rows use diamond_item2/3 with btn_buy_diamond0/1; rows 2
				// to 7 use prop_item0 to 5 and btn_buy_prop0 to 5.
				if (i < 2) {
					region = atlasMall.findRegion(String.format(
							DIAMOND_ITEM_FORMAT, (i + 2)));
					imgItem = new Image(region);
					region = atlasMall.findRegion("diamond/btn_buy_diamond" + i);
					imgBtnBug = new Image(region);
				} else {
					region = atlasMall.findRegion(String.format(
							DIAMOND_PROP_ITEM_FORMAT, i - 2));
					imgItem = new Image(region);
					region = atlasMall.findRegion(String.format(
							DIAMOND_BTN_BUY_PROP_FORMAT, i - 2));
					imgBtnBug = new Image(region);
				}
				// The buy button is named with the row index as a string, so the row can be told
				// from the button alone.
				imgBtnBug.setName("" + i);
				Group gItem = new DiamondItem(imgItem, imgBtnBug, i);
				// Each row sits one image height plus an 8 px gap below the previous one, starting
				// from OFFY+562.
				gItem.setPosition(
						40,
						Def.OFFY + 562
								- i * (imgItem.getHeight() + 8));
				addActor(gItem);
			}
			break;
		case TREASURY:
			for (i = 0; i < 6; i++) {
				AtlasRegion region = atlasMall.findRegion(String.format(
						TREASURY_PROP_ITEM_FORMAT, i));
				Image imgItem = new Image(region);
				region = atlasMall.findRegion("treasury/btn_buy_treasury");
				Image imgBtnBug = new Image(region);
				imgBtnBug.setName("" + i);
				Group gItem = new TreasuryItem(imgItem, imgBtnBug, i);
				gItem.setPosition(
						40,
						Def.OFFY
								+ 561
								- i
								* (imgItem.getHeight() + 8));
				addActor(gItem);
				MyAction.addItemsDisappearAction(gItem, i);
			}
			break;
		case GIFT:
			for (i = 0; i < 3; i++) {
				AtlasRegion region = atlasMall.findRegion(String.format(
						GIFT_ITEM_BG_FORMAT, i));
				Image imgItem = new Image(region);
				region = atlasMall.findRegion(String.format(GIFT_ITEM_BTN_FORMAT, i));
				Image imgBtnBug = new Image(region);
				imgBtnBug.setName("" + i);
				Group gItem = new GiftItem(imgItem, imgBtnBug, i);
				gItem.setPosition(38,
						Def.OFFY + 485 - i
								* 189);
				addActor(gItem);
				MyAction.addItemsDisappearAction(gItem, i);
			}
			break;
		}
		// After the loop i equals the row count, so this is the last row added, and clearChildren
		// above makes it the last child too. Worked example for GIFT: i=3, index 2, y =
		// OFFY+485-2*189 = OFFY+107, so scroll_distance = (120+OFFY)-(OFFY+107) = 13.
		bottomItemIndex = i-1;
		float bottomItemY = getChildren().get(bottomItemIndex).getY();
		scroll_distance = (BOTTOM_Y+Def.OFFY) - bottomItemY;
	}

	
	/**
	 * The clip is set before super.draw applies this group's own offset, so the window from
	 * y=BOTTOM_Y with height OFFY+560 stays fixed while the items move under it. Ending the batch
	 * first flushes earlier sprites unclipped, and restarting it at the end leaves the batch open
	 * for the caller.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		//将之前的batch绘制完毕，这一步很重要
		batch.end();
		//开启剪裁区域
		clipBegin(0, BOTTOM_Y, Def.SCREEN_W,Def.OFFY + 560);
		//开启batch绘制
		batch.begin();
		//执行绘制
		super.draw(batch, parentAlpha);
		//绘制完毕
		batch.end();
		//结束剪裁
		clipEnd();
		//重新开启batch绘制，这一部分因为在外部使用，由于仍旧会有绘制，同上一样，保留
		batch.begin();
	
	}
}
