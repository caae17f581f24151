/*
 * Shows a help panel that pauses the game when constructed and lists six images loaded from the
 * regions strategy0 to strategy5, stacked top to bottom. The close button and the back key both go
 * through close(). close() scales the panel away, clears MyGameViewNew.isClick and restarts music,
 * but it does not reset the pause flags set in the constructor.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class MyStrategy extends MyGroup implements OnClickBackListener{
    public Image imgBg,btnCancel;
    public Image[] imgItems;

    public MyStrategy() {
        Def.isGameStop = true;
        Def.isGameTouch=true;
    }

    @Override
    public void setWidgetListeners() {
        btnCancel.addListener(new MyClickListener(btnCancel,false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(btnCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btnCancel);
                MyMusic.getMusic().playSound(15);
                close();
            }
        });
    }

    @Override
    public void initWidget() {
        imgBg = new Image(atlas.findRegion("bg"));
        btnCancel = new Image(atlas.findRegion("close_btn"));
        imgItems = new Image[6];
        for (int i = 0; i < imgItems.length; i++) {
            imgItems[i] = new Image(atlas.findRegion("strategy" + i));
        }
    }

    @Override
    public void initPos() {
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2,Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        btnCancel.setPosition(392, 757);
        for (int i = 0; i < imgItems.length; i++) {
            // Each item sits its own height plus 20 px below the one before, starting at y 598.
            // With 80-px items the y values run 598, 498, ..., down to 98 for the sixth.
            imgItems[i].setPosition(45, 598-(imgItems[i].getHeight()+20)*i);
        }
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
        addActor(btnCancel);
        for (int i = 0; i < imgItems.length; i++) {
            addActor(imgItems[i]);
        }
    }

    public void addAction(){
        // Gives the group the background's bounds so the middle-scale appear action has a size to
        // work from.
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    public void close() {
        MyAction.addDisappearScaleAction(this);
        MyGameViewNew.isClick = false;
        MyMusic.getMusic().playMusic();
    }

    @Override
    public boolean onClickBack() {
        // Returns true after running the same close path as the close button.
        close();
        return true;
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/single/help.pack";
    }
}
