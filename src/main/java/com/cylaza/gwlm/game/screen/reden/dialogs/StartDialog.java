/*
 * Confirmation dialog for starting the red-envelope round, built from the main reden atlas that it
 * loads itself, since getAtlasPath gives null. Start sets RedsData's start flag, clears stop and
 * removes the dialog. Cancel and back only close it.
 */
package com.cylaza.gwlm.game.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MySwingGroup;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class StartDialog extends MySwingGroup implements OnClickBackListener{
	private TextureAtlas atlas;
	private Image imgBg,btnCancel,btnStart;
	public static StartDialog sd;
	public StartDialog() {
		sd = this;
		((MyClickListener)mask_bg.getListeners().get(0)).setDisable(true);
		mask_bg.setColor(1, 1, 1, 0.8f);
	}

	@Override
	public void setWidgetListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				disappear();
			}
		});
		btnStart.addListener(new MyClickListener(btnStart) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				RedsData.setStart(true);
				RedsData.setStop(false);
				// sd is the most recently built dialog.
				sd.remove();
				// Only a start made while getJishi is false sets the flag and uses up one entry,
				// so a later start with the flag still set costs nothing.
				if(!RedsData.getJishi())
				{
					RedsData.setJishi(true);
					RedsData.decreaseTimesOfEntries();
				}
			}
		});
		
	}

	@Override
	public void initWidget() {
		atlas = Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack");
		imgBg = new Image(atlas.findRegion("startDialog/bg"));
		btnCancel = new Image(atlas.findRegion("btn_close"));
		btnStart = new Image(atlas.findRegion("startDialog/btn_lijikaiqiang"));
		setSize(imgBg.getWidth(),imgBg.getHeight());
	}

	@Override
	public void initPos() {
		btnCancel.setPosition(imgBg.getWidth()-btnCancel.getWidth(),(imgBg.getHeight()-btnCancel.getHeight()));
		btnStart.setPosition(imgBg.getWidth()/2-btnStart.getWidth()/2,imgBg.getY()+22);
	}


	@Override
	public void addToCurrGroup() {
		addActor(imgBg); 
		addActor(btnCancel); 
		addActor(btnStart); 
	}
	
	@Override
	public String getAtlasPath() {
		return null;
	}
	
	@Override
	public boolean onClickBack() {
		disappear();
		return true;
	}
}
