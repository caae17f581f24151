/*
 * Fills the group with one full background image that is loaded straight from a texture file
 * rather than from an atlas, which is why getAtlasPath returns null. A touch released on that
 * image asks the game to switch to screen 3.
 */
package com.cylaza.gwlm.game.screen.mygame.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class Background extends MyGroup{

    private Image imgBg;

    @Override
    public void initWidget() {
        imgBg = new Image(Loader.loader.getTexture("imgs/screen/game/bg/bj0.jpg"));
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
    }

    @Override
    public String getAtlasPath() {
        return null;
    }

    @Override
    public void setWidgetListeners() {
        // The listener is attached to the image itself, so only touches that land on the
        // background trigger the switch.
        imgBg.addListener(new MyClickListener(imgBg,false) {
            @Override
            public void onTouchUp() {
                MyGame.mg.switchScreen(3);
            }
        });
    }

    @Override
    public void initPos() {

    }
}
