/*
 * Shows a one-time gift window over a full-screen mask, with a single get button. init must be
 * called with the stage: it builds the mask, the button and the window, in that order, wires the
 * listener, then adds the mask, this actor and the window to the stage. Tapping get grants the
 * diamond reward through Properties.setMoney. It then removes the window and the mask, shows a
 * toast, and stores the privilege flag in preferences.
 */
package com.cylaza.gwlm.game.single.libao;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.start.Mymune;

import java.util.Random;

/**
 * 赠送特权里面的东西
 *
 */
public class FirstImg extends Actor {
    TextureAtlas atlas, imAtlas;
    /**
     * The font is fetched when the object is constructed and is passed to the window style.
     */
    BitmapFont font = Loader.loader.getBitmapFont("font/bf.fnt");
    private Image tranImg;
    private Image btnGet;
    int giftId;
    Window.WindowStyle style;
    private Window dialogWindow;
    Random random;
    /**
     * A running total of what this gift has granted; it is the value handed to
     * Properties.setMoney.
     */
    int thisMoney;

    public FirstImg() {
        atlas = Loader.loader.getLoad("imgs/others/libao/default.pack");
    }

    /**
     * 赠送特权按钮
     *
     * @param stage
     * @param inputMuX
     */
    public void init(Stage stage, InputMultiplexer inputMuX) {
        // The total is reset so each init starts counting from zero.
        thisMoney = 0;
        // btnGet must exist before initWindow adds it to the window and before addListener
        // attaches to it.
        addBackImg();
        initButton();
        initWindow();
        addListener();
        stage.addActor(tranImg);
        stage.addActor(this);
        stage.addActor(dialogWindow);
    }

    public void initButton() {
        btnGet = new Image(atlas.findRegion("btn_get"));
        btnGet.setPosition(110, 20);

    }

    public void initWindow() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(
                atlas.findRegion("default")));

        style = new Window.WindowStyle(font, Color.RED, textureRegionDrawable);
        dialogWindow = new Window("", style);

        dialogWindow.setWidth(426);
        dialogWindow.setHeight(438);
        // Centres the 426 by 438 window on the screen.
        dialogWindow.setPosition(Def.SCREEN_W / 2 - dialogWindow.getWidth() / 2,
                Def.SCREEN_H / 2 - dialogWindow.getHeight() / 2);
        dialogWindow.addActor(btnGet);


    }


    public void addBackImg() {
        tranImg = Widgets.getImgMask();
        tranImg.setPosition(0, 0);
    }

    public void addListener() {
        btnGet.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled, so a second finger cannot claim the gift
                // again.
                if (pointer > 0) return false;
                MyAction.addDownAction(btnGet);
                Mymune.isAction = true;
                MyMusic.getMusic().playSound(15);
                getMoney();
                // The window and mask come off the stage at once, ending the dialog in the same
                // tap that grants the reward.
                dialogWindow.remove();
                tranImg.remove();
                Tools.showToast("获得钻石1000");
                Properties.privilege = true;
                // The privilege flag is persisted under its key, so it survives a restart.
                MyPreferences.putBoolean("特权礼包", Properties.privilege);
                return super.touchDown(event, x, y, pointer, button);
            }


            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                MyAction.addUpAction(btnGet);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Adds 1000 to the running total and passes the whole total to Properties.setMoney, so after
     * one tap the value passed is 1000.
     */
    public void getMoney() {
        thisMoney += 1000;
        Properties.setMoney(thisMoney);
    }


}
