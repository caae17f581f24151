/*
 * Builds a small dialog from the holy source atlas, so `HolySource.atlasHs` must be loaded before
 * construction. The bye button hands control to the subclass through `onIbtnByeClick`. The play
 * button removes this dialog's parent container, so the dialog must sit inside a parent that
 * should close with it. Both buttons play the same sound.
 */
package com.cylaza.gwlm.game.single.holy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 没到时间，不能收获提示对话框
 * @NAME DialogHarvest.java
 */
public abstract class DialogHarvest extends Group {
	public static final float duration = 0.3f;
	
	private Image imgBg;
	private ImageButton ibtnBye, ibtnPlay;
	
	public DialogHarvest() {
		initWidget();
		initPosition();
		addListener();
		addedToGroup();
	}

	private void addListener() {
		ibtnBye.addListener(new MyClickListener(ibtnBye) {
			@Override
			public void onTouchUp() {
				onIbtnByeClick();
				MyMusic.getMusic().playSound(15);
			}
		});
		ibtnPlay.addListener(new MyClickListener(ibtnPlay) {
			@Override
			public void onTouchUp() {
				//移除所在的父容器
				DialogHarvest.this.getParent().remove();
				MyMusic.getMusic().playSound(15);
			}
		});
	}

	private void addedToGroup() {
		addActor(imgBg);
		addActor(ibtnBye);
		addActor(ibtnPlay);
	}

	private void initPosition() {
		ibtnBye.setPosition(126, 29);
		ibtnPlay.setPosition(240, 27);
	}

	private void initWidget() {
		imgBg = new Image(HolySource.atlasHs.findRegion("dialog/dialog_harvest_deny"));
		ibtnBye = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_bye"));
		ibtnPlay = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_play"));
	}

	/**
	 * Called on a bye click, before the sound plays; the subclass decides what happens next.
	 */
	public abstract void onIbtnByeClick();

}
