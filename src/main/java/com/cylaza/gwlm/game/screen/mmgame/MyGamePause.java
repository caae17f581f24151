/*
 * Builds the in-game pause panel as a group that slides down from above the screen and shows the
 * current level number. It offers close, card, sound-toggle, volume, replay, exit-or-continue and
 * two help buttons. The constructor hooks the game's pause button, sets isOpen and the global stop
 * and touch flags, then builds textures, positions, the slider, the actor stack and the listeners,
 * in that order. Every way out goes through close. close slides the panel back up, removes it,
 * detaches the pause-button listener, clears MMGameView.isClick and calls the subclass's onCancel.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.RestGroup;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.single.Knob;
import com.cylaza.gwlm.game.single.settings.MyCard;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class MyGamePause extends Group implements OnClickBackListener {

    private TextureAtlas atlas, uiAtlas;
    private Image imgBg, imgCancel, imgInfo, imgSound, imgVolume, imgRepeatLevel, imgExitLevel;
    private TextureRegion slider_background;
    private TextureRegion slider_knob;
    /**
     * Static and shared with other classes: MyGameFail also sets it, and this class sets it true
     * on construction and false when resuming.
     */
    public static boolean isOpen;
    /**
     * Static, so its value outlives a single panel; the volume icon's listener flips it to show or
     * hide the slider and the pink bar.
     */
    private static boolean isVolumeOut;
    private Image imgStrategy, imgTranOfStrategy;
    private Image imgPause;
    /**
     * Kept so close can remove exactly this listener from the shared pause button.
     */
    private MyClickListener pauseListener;

    private Image translucent;

    private Slider slider;

    /**
     * Pink fill drawn under the slider; its knob width follows the volume value.
     */
    private Knob pinkBg;

    private TextureRegion trPinkBg;

    /**
     * The game's pause button is hooked here so that tapping it again resumes. The listener is
     * added each time a panel is built and removed when it closes. flag chooses whether the
     * lower-right button exits the level or only resumes.
     */
    public MyGamePause(Image imgPause, final boolean flag) {
        this.imgPause = imgPause;
        imgPause.addListener(pauseListener = new MyClickListener(imgPause) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playMusic();
                close(false);
                MyGame.isPause = false;
                isOpen = false;
            }
        });
        // Marks the panel open and freezes the game and its touch input while paused.
        isOpen = true;
        Def.isGameStop = true;
        Def.isGameTouch=true;
        // initTexture must run first. setPosition reads imgBg's size, createVolumeSlider reads
        // imgVolume's position, and addToGroup and addListener use every image and the slider.
        initTexture(flag);
        setPosition();
        createVolumeSlider();
        addToGroup();
        addListener(flag);
    }

    /**
     * Slides the panel down from y SCREEN_H by half the screen height plus half the background
     * height, which centres the background vertically. Example: with SCREEN_H 800 and a 400-high
     * background it moves by -600 to y 200, spanning 200 to 600. The constructor does not call
     * this, so the creator must.
     */
    public void addAction() {
        addAction(Actions.moveBy(0, -Def.SCREEN_H / 2 - imgBg.getHeight() / 2f, 0.3f, Interpolation.swingOut));
    }

    private void createVolumeSlider() {
        trPinkBg = new TextureRegion(atlas.findRegion("plan"));
        pinkBg = new Knob(trPinkBg);
        // Placed 3 px right of the volume icon and below it, offset down by the pink region's
        // height plus 5 px.
        pinkBg.setPosition(imgVolume.getX() + 3, imgVolume.getY() - trPinkBg.getRegionHeight() - 5);
        // Full pink width in pixels, captured for the slider listener to scale.
        final int width = trPinkBg.getRegionWidth();
        System.out.println("width:" + width);
        // The fill starts empty and only grows once the slider's value changes.
        pinkBg.setKnobWidth(0);


        slider_background = new TextureRegion(atlas.findRegion("music_bg"));
        slider_knob = new TextureRegion(atlas.findRegion("drag"));
        //进度条
        Slider.SliderStyle style = new Slider.SliderStyle();
        style.background = new TextureRegionDrawable(slider_background);
        style.knob = new TextureRegionDrawable(slider_knob);
        // Value runs from 0 to 1 in steps of 0.1 and is passed straight to setVolume.
        slider = new Slider(0, 1, 0.1f, false, style);
        slider.setPosition(imgVolume.getX(), imgVolume.getY() - trPinkBg.getRegionHeight() - 10);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Each change sets the music volume and scales the pink fill. Example: with a 200
                // px region and a value of 0.3, the fill is 60 px wide.
                MyMusic.getMusic().setVolume(slider.getValue());
                pinkBg.setKnobWidth(width * slider.getValue());
            }
        });


    }

    private void initTexture(boolean flag) {
        atlas = Loader.loader.getLoad("imgs/screen/game/single/pause.pack");
        uiAtlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
        translucent = Widgets.getImgMask();
        TextureAtlas load = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
        // Digit sprites 0 to 9 from the card atlas, indexed by digit value for the number drawer.
        final Sprite[] numbers = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(load.findRegion("pass_nums/" + i));
        }
        imgBg = new Image(atlas.findRegion("bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Draws gid + 1 at 48, 323 over the background on every frame, so gid 4 shows as
                // 5.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, Properties.gid + 1, 48, 323);
            }
        };
        imgCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
        imgInfo = new Image(atlas.findRegion("calling_card"));


        /**
         * 声音开启  关闭
         * */

        imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn" : "music_btn1"));
        /**
         *声音  拉条
         * */
        imgVolume = new Image(atlas.findRegion("voice"));

        imgRepeatLevel = new Image(atlas.findRegion("replayLevel"));
        // flag picks the button art, exit when true and continue when false; the button's listener
        // branches on the same flag.
        imgExitLevel = new Image(atlas.findRegion(flag ? "exitLevel" : "continueGame"));

        imgStrategy=new Image(atlas.findRegion("help"));

        // A 152 by 41 area cut from the xg region, starting 120 px in on each axis. It sits on top
        // of imgStrategy at the same spot and opens the same guide.
        imgTranOfStrategy = new Image(new TextureRegion(uiAtlas.findRegion("xg"),
                120, 120, 152, 41));
    }

    private void setPosition() {
        // Starts with its bottom edge at the top of the screen, out of view, until addAction
        // slides it in; close moves it back to this spot.
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2f, Def.SCREEN_H);
        // imgBg sits at the group origin, so this places the close button at the background's
        // top-right corner, 10 px down.
        imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(), imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight() - 10);
        imgInfo.setPosition(100, 208);
        imgSound.setPosition(191, 208);
        imgVolume.setPosition(288, 208);

        imgRepeatLevel.setPosition(55, 102);
        imgExitLevel.setPosition(244, 102);

        imgStrategy.setPosition(165, 19);
        imgTranOfStrategy.setPosition(165, 19);
    }

    private void addToGroup() {
        addActor(imgBg);
        addActor(imgCancel);
        addActor(imgInfo);
        addActor(imgSound);
        addActor(imgVolume);


        // The pink fill is added before the slider so the knob draws over it. Both start hidden
        // until the volume icon is tapped.
        addActor(pinkBg);
        addActor(slider);
        pinkBg.setVisible(false);
        slider.setVisible(false);

        addActor(imgRepeatLevel);
        addActor(imgExitLevel);
        addActor(imgStrategy);
        // Added last so it draws over imgStrategy at the same position.
        addActor(imgTranOfStrategy);
    }

    private void addListener(final boolean flag) {
        // Resumes the same way as the pause-button listener, plus a click sound.
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                MyMusic.getMusic().playMusic();
                close(false);
                MyGame.isPause = false;
                isOpen = false;
            }
        });
        imgInfo.addListener(new MyClickListener(imgInfo) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // A blank mask goes on the stage under the card dialog, and the dialog's onCancel
                // removes it.
                final Image blank = Widgets.getBlankMask();
                getStage().addActor(blank);
                getStage().addActor(new MyCard() {
                    @Override
                    public void onCancel() {
                        blank.remove();
                    }
                });
            }
        });
        imgSound.addListener(new MyClickListener(imgSound) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Toggles music and swaps the icon to match, using the same two region names
                // initTexture chose between.
                if (MyMusic.getMusic().getIsOpen()) {
                    MyMusic.getMusic().setPlayMusic(false);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn1")));
                } else {
                    MyMusic.getMusic().setPlayMusic(true);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn")));
                }
            }
        });


        imgVolume.addListener(new MyClickListener(imgVolume) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                if (!isVolumeOut) {
                    isVolumeOut = true;
                    slider.setVisible(true);
                    pinkBg.setVisible(true);
                } else {
                    isVolumeOut = false;
                    slider.setVisible(false);
                    pinkBg.setVisible(false);
                }
            }
        });
        imgRepeatLevel.addListener(new MyClickListener(imgRepeatLevel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                // close(true) raises the stop and touch flags again after removal, so the game
                // stays frozen while GameBeforeGkTarget opens for the same gid. getStage is still
                // valid on the next line because close only removes the panel once its 0.3 s slide
                // ends.
                close(true);
                new GameBeforeGkTarget().init(getStage(), Properties.gid, true);
            }
        });

        imgExitLevel.addListener(new MyClickListener(imgExitLevel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                // Exit clears the click, pause, target and win flags, switches to screen 3, then
                // unloads the game screen. Continue only resumes, like the close button.
                if (flag) {
                    close(false);
                    MMGameView.isClick=false;
                    MyGame.isPause = false;
                    isOpen = false;
                    RestGroup.isOpenTarget = false;
                    MyWin.isFlag = false;
                    MyGame.mg.switchScreen(3);
                    MMGameScreen.gs.unLoad();
                } else {
                    close(false);
                    MyGame.isPause = false;
                    isOpen = false;
                }
            }
        });

        imgStrategy.addListener(new MyClickListener(imgStrategy){
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The mask is added to the stage before the guide so it lies beneath it; the
                // guide's onCancel removes the mask again.
                MyStrategy strategy=new MyStrategy(translucent) {
                    @Override
                    public void onCancel() {
                        translucent.remove();
                    }
                };
                getStage().addActor(translucent);
                strategy.addAction();
                getStage().addActor(strategy);
            }
        });

        imgTranOfStrategy.addListener(new MyClickListener(imgTranOfStrategy) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Same guide as imgStrategy, reached through the overlay image on top of it.
                MyStrategy strategy=new MyStrategy(translucent) {
                    @Override
                    public void onCancel() {
                        translucent.remove();
                    }
                };
                getStage().addActor(translucent);
                strategy.addAction();
                getStage().addActor(strategy);
            }
        });
    }

    /**
     * Slides back to the starting spot above the screen over 0.3 s before running the cleanup. The
     * trailing 0.5 s delay starts only after the panel has been removed.
     */
    private void close(final boolean flag) {
        addAction(Actions.sequence(
                Actions.moveTo(Def.SCREEN_W / 2 - imgBg.getWidth() / 2f, Def.SCREEN_H, 0.3f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        imgPause.removeListener(pauseListener);
                        MMGameView.isClick=false;
                        onCancel();
                        // Only replay passes true, keeping the game frozen for the screen it
                        // opens. With false, the flags are left as the caller set them.
                        if (flag) {
                            Def.isGameStop = true;
                            Def.isGameTouch=true;
                        }
                    }
                }),
                Actions.delay(0.5f)));
    }

    /**
     * Called from close once the panel has been removed from its parent.
     */
    public abstract void onCancel();

    @Override
    public boolean onClickBack() {

        MyMusic.getMusic().playMusic();
        close(false);
        MyGame.isPause = false;
        isOpen = false;
        return true;
    }
}
