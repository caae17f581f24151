/*
 * Shows the top bar artwork from the shared game view atlas. It is the only bar that sizes the
 * group to match its image.
 */
package com.cylaza.gwlm.game.screen.mygame.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.mine.group.MyGroup;

public class TopBar extends MyGroup{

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
        imgBg = new Image(atlas.findRegion("dingbu"));
        // Copying the image size onto the group gives it real bounds for layout and hit tests,
        // since a group's size does not follow its children.
        setSize(imgBg.getWidth(),imgBg.getHeight());
    }

    @Override
    public void initPos() {

    }
}
