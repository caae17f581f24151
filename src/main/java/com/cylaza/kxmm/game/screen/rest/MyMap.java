/*
 * Group that holds one background map image, loaded through the shared loader rather than an
 * atlas, so getAtlasPath returns null and initPos sets no positions.
 */
package com.cylaza.kxmm.game.screen.rest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.util.loader.MyLoader;

public class MyMap extends MyGroup {
	private Image imgBg;

	@Override
	public void setWidgetListeners() {
		imgBg.addListener(new MyClickListener(imgBg, false) {
			@Override
			public void onTouchUp() {
			}
		});

	}

	@Override
	public void initWidget() {
		imgBg = new Image(MyLoader.getInstance().getTexture(
				"imgs/screen/rest/bg/map0.jpg"));

	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
	}

	@Override
	public void initPos() {
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

}
