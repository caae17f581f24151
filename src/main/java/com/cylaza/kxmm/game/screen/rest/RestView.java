/*
 * Groups the four rest-screen sidebars and goes to screen 0 when back is pressed. initPos pins the
 * top bar to the screen top and sets the bottom bar 20 units below the bottom edge. It hangs the
 * left and right bars just under the top bar, 3 units in from each side, so it needs the bars
 * built in initWidget.
 */
package com.cylaza.kxmm.game.screen.rest;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.kxmm.KxGame;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;
import com.cylaza.kxmm.game.screen.rest.sidebar.BottomBar;
import com.cylaza.kxmm.game.screen.rest.sidebar.LeftBar;
import com.cylaza.kxmm.game.screen.rest.sidebar.RightBar;
import com.cylaza.kxmm.game.screen.rest.sidebar.TopBar;

public class RestView extends MyGroup implements OnClickBackListener {

	private Group topBar, bottomBar, leftBar, rightBar;

	@Override
	public void initWidget() {
		topBar = new TopBar();
		bottomBar = new BottomBar();
		leftBar = new LeftBar();
		rightBar = new RightBar();
	}

	@Override
	public void initPos() {
		topBar.setY(GlobalConfig.getScHeight() - topBar.getHeight());
		bottomBar.setY(-20);
		leftBar.setX(3);
		leftBar.setY(topBar.getY() - leftBar.getHeight());
		rightBar.setX(GlobalConfig.getScWidth() - rightBar.getWidth() - 3);
		rightBar.setY(topBar.getY() - rightBar.getHeight());
	}

	@Override
	public void setWidgetListeners() {
	}

	@Override
	public void addToCurrGroup() {
		addActor(topBar);
		addActor(bottomBar);
		addActor(leftBar);
		addActor(rightBar);
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public boolean onClickBack() {
		KxGame.switchScreen(0);
		return true;
	}

}
