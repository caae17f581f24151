/*
 * Red-packet screen: adds the game group, start dialog and top bar, each later one drawn above the
 * earlier; the back key opens an exit dialog and clears RedsData's timing flag.
 */
package com.cylaza.gwlm.game.screen.reden;

import com.cylaza.gwlm.core.mine.MyScreen;
import com.cylaza.gwlm.game.screen.reden.dialogs.Exit;
import com.cylaza.gwlm.game.screen.reden.dialogs.StartDialog;

public class Reden extends MyScreen {

	public static Reden reden; 
	
	public Reden() {
		reden=this;
	}
	
	@Override
	public void showMainView() {
		getStage().addActor(new RedenGroup());
		getStage().addActor(new StartDialog());
		getStage().addActor(new LayerTop());
	}
	
	@Override
	public void onClickKeyBack() {
		getStage().addActor(new Exit());
		RedsData.setJishi(false);
	}
	
}
