/*
 * Shows a chest popup for reward page pageId on top of MonthMatch.monthMatch. It starts closed,
 * with a mask, effects, the chest and a pulsing button. The first tap sets isOpenTheChest and
 * rebuilds the widgets as the open chest with its contents. The second tap grants the page's
 * reward, saves it and sets receivePage[pageId] to 0. It then opens a new group for the next
 * season page still marked 1, or shows a gift bag when none is left. Pages 0 to 3 also reset
 * yesterday's reds, and higher pages reset last month's reds.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * @classname ReceiveRewardGroup.java
 * @des 领取宝箱页面
 */
public class ReceiveRewardGroup extends Group {
	
	private TextureAtlas atlas;
	/** 点击领取 */
	private Image btnOpenOrReceive;
	/** 透明遮罩 */
	private Image imgTran;
	/** id号  */
	private int pageId;
	/** 装饰 */
	private Group decorateGroup;
	/** 开启前的装饰 */
	private String sps_before[] = { "imgs/month_match/pe/chest/bag_open_0.jpg", "imgs/month_match/pe/chest/bag_open_1.jpg" };
	/** 开启后的装饰 */
	private String sps_after[] = { "imgs/month_match/pe/chest/bag_open_0.jpg","imgs/month_match/pe/chest/bag_open_1.jpg", "imgs/month_match/pe/chest/bag_open_2.jpg" };
	/** 宝箱内容 */
	private Image imgContent;
	/** 宝箱 */
	private Image imgChest;
	/** 赛季礼包id号 */
	private int receivePageId = -1;
	/** 是否已打开宝箱 */
	private boolean isOpenTheChest;

	public ReceiveRewardGroup(TextureAtlas atlas, int pageId) {
		this.pageId = pageId;
		this.atlas = atlas;
		initWidgets();
		setPos();
		setListener();
		addToGroup();
	}

	private void initWidgets() {
		imgTran = Widgets.getImgMask();
		// Region names depend on the state, so page 2 uses "reward/reward2" while closed and
		// "reward/open2" once opened. The button uses "reward/open" before opening and
		// "reward/receive" after.
		TextureAtlas.AtlasRegion regionChest = atlas.findRegion((isOpenTheChest ? "reward/open" : "reward/reward") + pageId);
		imgChest = new Image(regionChest);
		regionChest = atlas.findRegion(isOpenTheChest ? "reward/receive" : "reward/open");
		btnOpenOrReceive = new Image(regionChest);
		btnOpenOrReceive.setOrigin(btnOpenOrReceive.getWidth() / 2f, btnOpenOrReceive.getHeight() / 2f);
		btnOpenOrReceive.addAction(MyAction.standbyAction());
		regionChest = atlas.findRegion("reward/" + "content" + pageId );
		imgContent = new Image(regionChest);
	}

	private void setListener() {
		btnOpenOrReceive.addListener(new MyClickListener(btnOpenOrReceive, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return false;
				MyAction.addDownAction(btnOpenOrReceive);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnOpenOrReceive);
				// The same button does both steps, and isOpenTheChest decides which one a tap
				// performs.
				if (!isOpenTheChest) {
					isOpenTheChest = true;
					updateWidgets();
					createOpenAfterGroup();
				} else {
					if(isOpenTheChest) {
						MonthMatch.monthMatch.receivePage[pageId] = 0;
						// The opened page is rewarded first; while a season gift page (index 4 and
						// up) is still marked 1, that gift is shown next.
						receiveRewardById(pageId);
						if(isExisRewardOfMonth()) {
							//还有赛季礼包的话
							MonthMatch.monthMatch.receivePage[receivePageId] = 0;
							MonthMatch.monthMatch.addActor(new ReceiveRewardGroup(atlas, receivePageId));
							remove();
						}else {
							//没有赛季礼包弹谈礼包
							remove();
							showLibao();
						}
					}
					MonthMatch.monthMatch.receivePage[pageId] = 0;
					// This runs on every claim, after this group has been removed, and only the
					// listener code continues.
					if(pageId <= 3) {
						MatchData.resetYesterdayReds();
					}else {
						MatchData.resetLastMonthReds();
					}
				}
			}
		});
	}

	private void setPos() {
		imgChest.setPosition(Def.SCREEN_W / 2 - imgChest.getWidth() / 2f, 520);
		// The button lines up with MonthMatch.monthMatch.btn_play, so monthMatch must exist before
		// this group is built.
		btnOpenOrReceive.setPosition(Def.SCREEN_W / 2 - btnOpenOrReceive.getWidth() / 2f, MonthMatch.monthMatch.btn_play.getY());
		imgContent.setPosition(imgChest.getX() + (imgChest.getWidth() / 2f - imgContent.getWidth() / 2f), imgChest.getY());
	}

	private void addToGroup() {
		addActor(imgTran);
		// Children are added in draw order: mask, effects, chest, button, and then the contents on
		// top once opened.
		if(!isOpenTheChest)createOpenBeforeGroup();
		else createOpenAfterGroup();
		addActor(decorateGroup);
		addActor(imgChest);
		addActor(btnOpenOrReceive);
		if(isOpenTheChest)addActor(imgContent);
	}

	/** 创建开前动画 */
	private void createOpenBeforeGroup() {
		decorateGroup = Tools.createEffectGroup("imgs/month_match/pe/chest/bag_open_before",sps_before);
		decorateGroup.setPosition(imgChest.getX() + imgChest.getWidth() / 2f, imgChest.getY() + imgChest.getHeight() / 2f);
	}

	private void createOpenAfterGroup() {
		decorateGroup = Tools.createEffectGroup("imgs/month_match/pe/chest/bag_open_after",sps_after);
		decorateGroup.setPosition(imgChest.getX() + imgChest.getWidth() / 2f, imgChest.getY() + imgChest.getHeight() / 2f);
	}

	private void updateWidgets() {
		// The old actors are removed before initWidgets replaces the fields; otherwise the closed
		// chest and button would stay on screen. imgContent is not removed because it is only
		// added after opening.
		imgChest.remove();
		decorateGroup.remove();
		btnOpenOrReceive.remove();
		imgTran.remove();
		initWidgets();
		setPos();
		setListener();
		addToGroup();
	}
	
	/**
	 * 是否还有领取的未领取的赛季礼包
	 */
	private boolean isExisRewardOfMonth() {
		// The scan starts at index 4, the first season page. It stops at the first entry equal to
		// 1 and stores it, so receivePage[4]=0, [5]=1 gives receivePageId 5.
		for(int i = 4;i < MonthMatch.monthMatch.receivePage.length;i ++) {
			if(MonthMatch.monthMatch.receivePage[i] == 1) {
				receivePageId = i;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 按奖励id发放奖励并保存数据
	 * @param id
	 */
	private void receiveRewardById(int id) {
		// Ids 0 to 4, 6 and 8 add money. Ids 5 and 8 add 3 to every entry of props_use_times, so
		// id 8 gives 350000 money plus 3 uses of each prop. Any other id adds nothing but still
		// saves.
		switch (id) {
		case 0:
			Properties.myMoney += 5000;
			break;
		case 1:
			Properties.myMoney += 10000;
			break;
		case 2:
			Properties.myMoney += 30000;
			break;
		case 3:
			Properties.myMoney += 50000;
			break;
		case 4:
			Properties.myMoney += 50000;
			break;
		case 5:
			for(int i = 0;i < Properties.props_use_times.length;i ++)Properties.props_use_times[i] += 3;
			break;
		case 6:
			Properties.myMoney += 100000;
			break;
		case 7:
			Properties.myMoney += 200000;
			break;
		case 8:
			for(int i = 0;i < Properties.props_use_times.length;i ++)Properties.props_use_times[i] += 3;
			Properties.myMoney += 350000;
			break;
		}
		// Money is also written under the preference key "金钱" and committed before MyRms saves its
		// data.
		MyPreferences.putInt("金钱", Properties.myMoney);
		MyPreferences.Finish();
		MyRms.rms.saveData();
	}
	
	/**
	 * 展示礼包
	 */
	private void showLibao() {
		System.out.println("@@@谈礼包");
		final Image imgTran = Widgets.getImgMask();
		// The gift bag's onCancel removes the mask this method creates. The mask is added to
		// monthMatch before the gift bag, so it sits underneath it.
		GiftBagOfAll giftbag = new GiftBagOfAll(false, imgTran, 0, "69") {

			@Override
			public void onCancel() {
				imgTran.remove();
			}
		};
		MonthMatch.monthMatch.addActor(imgTran);
		giftbag.addAction();
		MonthMatch.monthMatch.addActor(giftbag);
	}
}
