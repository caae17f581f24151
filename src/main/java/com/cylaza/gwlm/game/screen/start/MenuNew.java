/*
 * Builds the start menu from a background, two element images, a particle effect group centred on
 * screen and a blank mask laid over everything, so a tap on the mask starts the game once loading
 * has finished. Starting sets static flags on the rest screen classes and then switches to screen
 * 10, and the back key opens the exit dialog.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.RestGroup;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class MenuNew extends MyGroup implements OnClickBackListener {
    private Image	imgBg,
					imgBlank,
					imgBlue,
					imgGreen;
    private Group   group;

    @Override
    public void initWidget() {
        imgBg = new Image(Tools.getTexture("imgs/screen/start/back0.jpg"));
		
        imgBlank = Widgets.getBlankMask();

        // atlas is inherited from MyGroup, so the pack it holds must contain the regions "ele0"
        // and "ele1".
        imgBlue  = new Image(atlas.findRegion("ele0"));
		imgGreen = new Image(atlas.findRegion("ele1"));
		
		group = Tools.createEffectGroup("imgs/screen/start/pe/pe_menu",new String[]{
    			"imgs/screen/start/pe/pe_menu0.png",
    			"imgs/screen/start/pe/pe_menu1.png",
    			"imgs/screen/start/pe/pe_menu2.png",
    			"imgs/screen/start/pe/pe_menu3.png",
    			"imgs/screen/start/pe/pe_menu4.jpg",
    			"imgs/screen/start/pe/pe_menu5.jpg"
    	});
    }

    @Override
    public void setWidgetListeners() {
        // imgBlank must already exist here, so this relies on initWidget having run first.
        imgBlank.addListener(new MyClickListener(imgBlank,false) {
			@Override
			public void onTouchUp() {
				// Taps made before the loader reports full progress of 1 are dropped, not queued.
				if (Loader.loader.getLoadProgress() == 1) startGame();
			}
		});
    }

    @Override
    public void initPos() {
		imgBlue.setPosition (386, 0);
		imgGreen.setPosition(218 , 102);
        group.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2);
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
		addActor(imgBlue);
		addActor(imgGreen);
		addActor(group);
		// Added last so it sits above the other actors and receives touches first.
		addActor(imgBlank);
    }

    public void startGame() {
        RestMap.isOpenTarget = false;
        RestGroup.isOpenLibao = true;
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(10);
    }

    @Override
    public boolean onClickBack() {
        MyGame.dialog.exit();
        // Returning true reports the back press as handled.
        return true;
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/start/start.pack";
    }

    /**
     * Each pass moves the image up by y and back again, so it ends where it started; with y 10 and
     * time 0.5 it rises 10 units in half a second and returns, twice per repeat, forever.
     */
    public void addFloatAction(Image image, int y, float time) {
        image.addAction(Actions.forever(Actions.repeat(2, Actions.sequence(
				Actions.moveBy(0, y, time), Actions.moveBy(0, -y, time)))));
    }
}
