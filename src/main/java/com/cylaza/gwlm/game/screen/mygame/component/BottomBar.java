/*
 * Shows the bottom bar artwork as a single image taken from the shared game view atlas. It has no
 * listeners and sets no position of its own.
 */
package com.cylaza.gwlm.game.screen.mygame.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.mine.group.MyGroup;

public class BottomBar extends MyGroup{

    private Image imgBg;

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/gameview.pack";
    }

    @Override
    public void setWidgetListeners() {

    }

    @Override
    public void initWidget() {
        // The inherited atlas must already be loaded from the pack named by getAtlasPath before
        // this runs.
        imgBg = new Image(atlas.findRegion("dibu"));
    }

    @Override
    public void initPos() {

    }
}
