/*
 * Builds a dialog from the holy source atlas offering to harvest or wait, with the same
 * construction order and button positions as DialogHarvest. Harvest is handed to the subclass
 * through `onIbtnHarvestClick`. Wait asks the static `HolySource.holySource` to remove the dialog,
 * so both `HolySource.atlasHs` and that field must be set.
 */
package com.cylaza.gwlm.game.single.holy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 圣水已满，是否收集提示对话框
 * @NAME DialogHolyWaterEnough.java
 */
public abstract class DialogHolyWaterEnough extends Group {
	private Image imgBg;
	private ImageButton ibtnHarvest, ibtnWait;
	
	public DialogHolyWaterEnough() {
		initWidget();
		initPosition();
		addListener();
		addedToGroup();
	}

	private void addListener() {
		ibtnHarvest.addListener(new MyClickListener(ibtnHarvest) {
			@Override
			public void onTouchUp() {
				onIbtnHarvestClick();
				MyMusic.getMusic().playSound(15);
			}
		});
		ibtnWait.addListener(new MyClickListener(ibtnWait) {
			@Override
			public void onTouchUp() {
				HolySource.holySource.removeDialogHolyWaterEnough();
				MyMusic.getMusic().playSound(15);
			}
		});
	}

	private void addedToGroup() {
		addActor(imgBg);
		addActor(ibtnHarvest);
		addActor(ibtnWait);
	}

	private void initPosition() {
		ibtnHarvest.setPosition(126, 29);
		ibtnWait.setPosition(240, 27);
	}

	private void initWidget() {
		imgBg = new Image(HolySource.atlasHs.findRegion("dialog/dialog_holy_water_enough"));
		ibtnHarvest = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_harvest"));
		ibtnWait = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_wait"));
	}
	
	/**
	 * Runs before the click sound plays. This dialog does not remove itself on harvest, so the
	 * subclass must handle closing it if needed.
	 */
	public abstract void onIbtnHarvestClick();

}
