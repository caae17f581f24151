/*
 * Builds the pause popup for a month-match game. The constructor sets the global stop and touch
 * flags, pauses the music, and then builds, places, adds and wires the widgets. It does not run
 * the appear animation; the caller must invoke addIntoAction. Continue and back resume the game,
 * and exit leaves for screen 10 and opens a new MonthMatch. All three close through addOutAction,
 * which clears the flags again and calls onCancel. The sound button toggles music in place, and
 * the strategy button lays a MyStrategy overlay over the popup.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.game.MyStrategy;
import com.cylaza.gwlm.game.screen.mmgame.MMGameScreen;
import com.cylaza.gwlm.game.screen.mmgame.MMGameView;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class MMGamePause extends Group implements OnClickBackListener
{
    private TextureAtlas atlas;
    private Image imgBg, imgContinue, imgExitLevel;
    private Image imgSound;
    private Image imgStrategy;


    public MMGamePause()
    {
        // These flags stay set for as long as the popup is open; only addOutAction clears them.
        Def.isGameStop = true;
        Def.isGameTouch = true;
        MyMusic.getMusic().pauseMusic();
        initWidgets();
        setPos();
        addToGroup();
        setListener();
    }

    private void initWidgets()
    {
        atlas = Loader.loader.getLoad("imgs/screen/game/single/game_pause.pack");
        TextureAtlas load=Loader.loader.getLoad("imgs/others/settings/my_card.pack");
        Sprite[] sprites=new Sprite[10];
        for(int i=0;i<sprites.length;i++)
        {
            sprites[i]=new Sprite(load.findRegion("pass_nums/"+i));
        }

        imgBg = new Image(atlas.findRegion("mm_bg"));
        imgContinue = new Image(atlas.findRegion("btn_continue"));
        imgExitLevel = new Image(atlas.findRegion("btn_exit"));
        imgStrategy=new Image(atlas.findRegion("raiders"));
        // The icon shows "play" when music is on and "pause" when it is off; the sound listener
        // swaps between the same two regions.
        imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "play" : "pause"));

    }

    private void setListener()
    {
        imgContinue.addListener(new MyClickListener(imgContinue, false)
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only the first pointer is handled; other fingers are refused so that they don't
                // trigger the button.
                if (pointer > 0) return false;
                MyAction.addDownAction(imgContinue);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp()
            {
                MyAction.addUpAction(imgContinue);
                MyMusic.getMusic().playSound(3);
                // Music restarts before the close, which clears the stop and touch flags.
                MyMusic.getMusic().playMusic();
                addOutAction();
            }
        });
        imgExitLevel.addListener(new MyClickListener(imgExitLevel, false)
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (pointer > 0) return false;
                MyAction.addDownAction(imgExitLevel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp()
            {
                MyAction.addUpAction(imgExitLevel);
                // Exit first closes the popup, which clears the pause flags and calls onCancel. It
                // then resets static flags, switches to screen 10, unloads the game screen and
                // adds a fresh MonthMatch popup to the global stage.
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                addOutAction();
                MMGameView.isClick = false;
                MyGame.isPause = false;
                RestMap.isOpenTarget = false;
                RestView.isOpenLibao = false;
                MyGame.mg.switchScreen(10);
                MMGameScreen.gs.unLoad();
                MonthMatch match = new MonthMatch();
                MyGame.myStage.addActor(match);
                MyAction.addRestWidgetsOutAction();
            }
        });
        imgSound.addListener(new MyClickListener(imgSound, false)
        {
            // This listener overrides only onTouchUp, so it has no press animation or pointer
            // check of its own.
            @Override
            public void onTouchUp()
            {
                MyMusic.getMusic().playSound(15);
                // The toggle reads the current music state, flips it, and swaps the icon to match.
                if (MyMusic.getMusic().getIsOpen())
                {
                    MyMusic.getMusic().setPlayMusic(false);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("pause")));
                }
                else
                {
                    MyMusic.getMusic().setPlayMusic(true);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("play")));

                }
            }
        });
        imgStrategy.addListener(new MyClickListener(imgStrategy, false)
        {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (pointer > 0) return false;
                MyAction.addDownAction(imgStrategy);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp()
            {
                MyAction.addUpAction(imgStrategy);
                MyStrategy ms = new MyStrategy();
                ms.addAction();
                // The overlay is added to this popup's stage without closing the popup, so the
                // pause flags stay set while it shows.
                MMGamePause.this.getStage().addActor(ms);
            }

        });

    }


    private void setPos()
    {
        // Unlike GetMMatchTimes, the group itself is moved to centre the background. The children
        // use coordinates relative to the background's bottom-left: continue at y 302, exit at y
        // 191, and sound and strategy in a row at y 38.
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        imgContinue.setPosition(imgBg.getWidth() / 2 - imgContinue.getWidth() / 2, 302);
        imgExitLevel.setPosition(imgBg.getWidth() / 2 - imgExitLevel.getWidth() / 2, 191);
        imgSound.setPosition(98, 38);
        imgStrategy.setPosition(221, 38);

    }

    private void addToGroup()
    {
        this.addActor(imgBg);
        this.addActor(imgContinue);
        this.addActor(imgExitLevel);
        this.addActor(imgSound);
        this.addActor(imgStrategy);
    }

    public void addIntoAction()
    {
        // The group gets the background's size before the appear-scale action, and callers must
        // invoke this method after adding the popup.
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    public void addOutAction()
    {
        // This is the close path for continue, exit and back. It clears the stop and touch flags
        // that the constructor set.
        MMGameView.isClick = false;
        onCancel();
        Def.isGameStop = false;
        Def.isGameTouch = false;
        MyAction.addDisappearScaleAction(this);
    }

    @Override
    public boolean onClickBack()
    {
        // Back resumes the music and closes like continue, but plays no sound effect; returning
        // true consumes the key.
        MyMusic.getMusic().playMusic();
        addOutAction();
        return true;
    }


    /**
     * Called from addOutAction each time the popup closes.
     */
    public abstract void onCancel();

}
