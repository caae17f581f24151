/*
 * Shows a centered portrait with a particle effect over a blank mask, inviting the player into the
 * red-envelope round. Tapping the group switches music, resets RedsData and adds RedenGroup,
 * StartDialog and LayerTop to the stage. The mask's listener, back, or a four-second delay closes
 * it instead and clears the game pause. The static pc keeps the latest instance so isOnFront can
 * report whether one is attached.
 */
package com.cylaza.gwlm.game.screen.reden.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyShrinkGroup;
import com.cylaza.gwlm.core.util.WidgetFactory;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.game.screen.reden.LayerTop;
import com.cylaza.gwlm.game.screen.reden.RedenGroup;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class PortraitCaishen extends MyShrinkGroup implements OnClickBackListener {
	private static PortraitCaishen pc;
			
	private final float alive_duration = 4;		// 存活时间4秒
	
	private Group pe_caishen;
	private Image portrait_caishen, blank_bg;	

	public PortraitCaishen() {
		super(false);

		pc = this;
	}
	
	private void setAutoVanish() {
		RunnableAction disappear = Actions.run(new Runnable() {
			public void run() {
				disappear();
				Def.setGamePause(false);
			}
		});
		
		// After alive_duration (4) seconds, the same close-and-unpause runs as for a mask tap.
		portrait_caishen.addAction(Actions.delay(alive_duration, disappear));	
	}
	
	public static boolean isOnFront() {
		// False before any instance is built and after the latest one is detached.
		return pc != null && pc.hasParent(); 
	}
	
	@Override
	public void setCurrOrigin() {
		// A centered origin makes any scale or rotation of the group pivot on its middle.
		setOrigin(getWidth() / 2, getHeight() / 2);
	}
	
	@Override
	public void setWidgetListeners() {
		blank_bg.addListener(new MyClickListener(blank_bg, false) {
			@Override
			public void onTouchUp() {
				disappear();
				Def.setGamePause(false);
			}
		});
		
		addListener(new MyClickListener(this, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().pauseMusic();
				MyMusic.getMusic().playRedenMusic();
				RedsData.resetData();
				
				// The stage is read before pc.remove(), since a removed group has no stage. Actors
				// added later draw above, so LayerTop ends on top.
				getStage().addActor(new RedenGroup());
				getStage().addActor(new StartDialog());
				getStage().addActor(new LayerTop());
				
				pc.remove();	
			}
		});
	}

	@Override
	public void initWidget() {
		blank_bg = WidgetFactory.getBlankMask();
		portrait_caishen = new Image(WidgetFactory.getTexture("imgs/screen/reden/dialog/portrait_caishen.png"));
		pe_caishen = WidgetFactory.createEffectGroup("imgs/screen/reden/dialog/pe/reden_rob.pe", new String[]{
				"imgs/screen/reden/dialog/pe/reden_rob0.png",				// 发光
				"imgs/screen/reden/dialog/pe/reden_rob2.png", 			// 蝴蝶
				"imgs/screen/reden/dialog/pe/reden_rob3.png"				// 红包
		});
		
		setSize(portrait_caishen.getWidth(), portrait_caishen.getHeight());
		
		setAutoVanish();
	}
	
	@Override
	public void initPos() {
		pe_caishen.setPosition(portrait_caishen.getWidth() / 2f, portrait_caishen.getHeight() / 2f);
		setX(GlobalConfig.getScWidth() / 2f - getWidth() / 2f);
		setY(GlobalConfig.getScHeight() / 2f - getHeight() / 2f);
		
		// Offsetting by minus the group's own position puts the mask's corner at the screen origin
		// while the group itself is centered.
		blank_bg.setPosition(-getX(), -getY());
	}

	@Override
	public void addToCurrGroup() {			
		addActor(blank_bg);
		addActor(portrait_caishen);
		addActor(pe_caishen);
	}

	@Override
	public boolean onClickBack() {
		disappear();
		Def.setGamePause(false);
		return true;
	}

	@Override
	public String getAtlasPath() {
		return null;
	}
}
