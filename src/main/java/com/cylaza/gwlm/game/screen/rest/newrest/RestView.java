/*
 * Assembles the rest screen by layering a centred background, a particle light, the scrolling
 * RestMap and four button panels, in that order. The back key switches to screen 11. openLibao
 * slides the other widgets out and shows a gift bag over a shared mask.
 */
package com.cylaza.gwlm.game.screen.rest.newrest;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.BottomButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.LeftButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.RightButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.TopButtons;
import com.cylaza.gwlm.game.screen.start.StartNew;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class RestView extends MyGroup implements OnClickBackListener {
	public static RestView rv;

	private Image imgBg;

	RestMap rm;
	TopButtons tb;
	LeftButtons lb;
	BottomButtons bb;
	private Group lightGroup;
	public static boolean isOpenLibao;// 是否打开礼包
	RightButtons rb;
	// 指引礼包遮罩
	private Image imgBackpackMask;

	/** 获取通用的遮罩层,遮罩层关闭其他按钮示一 */
	private Image getImgMask() {
		// Created once and then reused, so repeated openLibao calls add the same mask actor.
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	public RestView() {
		rv = this;
		// Needs rb to exist already, so initWidget must have run before this body, otherwise
		// guideSign throws a NullPointerException.
		if (!Guidance.guideRest) {
			rb.guideSign();
		}

	}

	@Override
	public void initWidget() {
		imgBg = new Image(Tools.getTexture("imgs/screen/rest/bg/map.jpg"));
		rm = new RestMap();
		lb = new LeftButtons();
		bb = new BottomButtons();
		rb = new RightButtons();
		tb = new TopButtons();
		lightGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_light",
				new String[] { "imgs/screen/rest/pe/pe_light0.jpg" });
	}

	@Override
	public void initPos() {
		imgBg.setPosition((Def.SCREEN_W - imgBg.getWidth()) / 2,
				(Def.SCREEN_H - imgBg.getHeight()) / 2);
		bb.setPosition(0, 0);
		lb.setPosition(0, 0);
		rb.setPosition(Def.SCREEN_W - rb.getWidth(), 0);
		tb.setPosition(0, 0);
		lightGroup.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2);
	}

	@Override
	public void addToCurrGroup() {

		// Add order is draw order: the map is drawn over the background and light, and the button
		// panels over the map.
		addActor(imgBg);
		addActor(lightGroup);
		addActor(rm);
		addActor(tb);
		addActor(lb);
		addActor(bb);
		addActor(rb);

		// Opens the gift bag on entry only after the rest guide is done and isOpenLibao is set.
		if (Guidance.guideRest && isOpenLibao) {
			openLibao();
		}
	}

	@Override
	public void setWidgetListeners() {

	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public boolean onClickBack() {
		// Returns true after switching screens, reporting the back press as handled.
		StartNew.loadOrRest = false;
		MyGame.mg.switchScreen(11);
		return true;
	}

	/** 打开礼包 */
	public void openLibao() {
		if (!MyGame.isRest)
			return;
		MyAction.addRestWidgetsOutAction();
		imgBackpackMask = getImgMask();
		GiftBagOfAll gb = new GiftBagOfAll(false, imgBackpackMask, 0, "66") {

			@Override
			public void onCancel() {
				imgBackpackMask.remove();
			}
		};
		// The mask is added before the gift bag so it is drawn beneath it; onCancel removes only
		// the mask.
		addActor(imgBackpackMask);
		gb.addAction();
		addActor(gb);

	}

}
