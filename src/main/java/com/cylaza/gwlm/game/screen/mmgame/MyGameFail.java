/*
 * Builds the level-failed panel as a scene2d group. The constructor plays a sound, raises the
 * global stop and touch flags and marks the pause panel as open. It then loads the atlas, lays out
 * and stacks the actors, wires three buttons and adds two animated element images. The cancel
 * button and the back key run the same teardown, which unloads the game screen and switches to
 * screen 10. Retry spends 5 holy water, or else one holy-water bottle, then reopens the current
 * level on screen 2; if neither is available it opens a mall. Resurrect requests a payment and, on
 * success, resumes play and calls the subclass's onCancel.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.App;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIconM;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.Random;

public abstract class MyGameFail extends Group implements OnClickBackListener {

    private TextureAtlas atlas;
    private Image imgBg, imgAgain, imgResurrection, imgFail, imgCancel;
    private Group failGroup;
    /**
     * One sprite array per element image, filled from the atlas regions named "ele0" and "ele1".
     * It is indexed the same way as imgEles, switches and XY.
     */
    private Array<Sprite>[] eleSprite;
    private Image[] imgEles;
    /**
     * Per-element animation flags. True means that image is stepping through its frames; false
     * means it holds on frame 0.
     */
    private boolean[] switches = new boolean[2];
    /**
     * Group-local x, y positions for the two element images, indexed like switches.
     */
    private int[][] XY = new int[][]{{55, 66}, {142, 78}};
    private Random random = new Random();

    /**
     * Mask put on the stage behind the mall that retry opens when no holy water or bottles are
     * left; the mall's onCancel removes it.
     */
    private Image translucent1 = Widgets.getImgMask();

    /**
     * The call order matters: initTexture must run before setPosition, which reads imgBg's width,
     * and before addToGroup and addListener, which use the images it creates.
     */
    public MyGameFail(Image translucent) {
        MyMusic.getMusic().playSound(21);
        // Freezes the game and blocks its input while the panel is shown; a successful resurrect
        // payment clears both flags again.
        Def.isGameTouch = true;
        Def.isGameStop = true;
        MyGamePause.isOpen = true;

        initTexture();
        setPosition();
        addToGroup();
        addListener();
        addEle();
    }

    private void addEle() {
        // Rolled before the images exist, so at least one element is already animating on the
        // first draw.
        resetSwitches();
        // A raw Array[] is created because Java cannot create an array of a generic type directly;
        // the loop fills each slot.
        eleSprite = new Array[2];
        imgEles = new Image[2];
        for (int i = 0; i < imgEles.length; i++) {
            eleSprite[i] = atlas.createSprites("ele" + i);
            // Copied into a final local so the anonymous Image below can read it.
            final int eleIndex = i;
            imgEles[i] = new Image() {
                // Current frame of this image's animation, kept separately for each image
                // instance.
                int index = 0;

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (switches[eleIndex]) {
                        Sprite sp = eleSprite[eleIndex].get(index);
                        sp.setPosition(getX(), getY());
                        sp.draw(batch);
                        // Frames advance only on ticks where Def.Times is a multiple of 15, so
                        // each frame stays up for 15 ticks. The modulo wraps index back inside the
                        // sprite array.
                        if (Def.Times % 15 == 0) {
                            index++;
                            index %= eleSprite[eleIndex].size;
                        }
                        // When index lands on the last frame, the flag is cleared and
                        // resetSwitches re-rolls both flags. This can restart this same element or
                        // the other one. The last frame was already drawn above in this call.
                        if (index == eleSprite[eleIndex].size - 1) {
                            switches[eleIndex] = false;
                            resetSwitches();
                        }
                    } else {
                        // While off, the image holds frame 0 and the counter is reset, so the next
                        // run starts from the first frame.
                        index = 0;
                        Sprite sp = eleSprite[eleIndex].get(index);
                        sp.setPosition(getX(), getY());
                        sp.draw(batch);
                    }

                }
            };
            imgEles[i].setPosition(XY[i][0], XY[i][1]);
            addActor(imgEles[i]);
        }
    }

    /**
     * Returns true only when every flag in switches is false.
     */
    private boolean isAllTurnOff() {
        for (boolean b : switches) {
            if (b) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each flag that is off gets a 50% chance to turn on, and flags already on are left alone. If
     * both still end up off, one index picked with nextInt(2) is forced on. After this call at
     * least one element is therefore animating.
     */
    private void resetSwitches() {
        for (int i = 0; i < switches.length; i++) {
            if (!switches[i]) {
                switches[i] = random.nextInt(2) == 0 ? true : false;
            }
        }
        if (isAllTurnOff()) {
            switches[random.nextInt(2)] = true;
        }
    }


    private void initTexture() {
        // All panel images come from one atlas fetched through the shared Loader. failGroup is an
        // effect group built from a path prefix plus three image files.
        atlas = Loader.loader.getLoad("imgs/screen/game/single/game_fail.pack");
        imgBg = new Image(atlas.findRegion("bg"));
        imgAgain = new Image(atlas.findRegion("again_btn1"));
        imgResurrection = new Image(atlas.findRegion("resurrection_btn"));
        imgFail = new Image(atlas.findRegion("text"));
        imgCancel = new Image(atlas.findRegion("failure_no"));
        failGroup=Tools.createEffectGroup("imgs/screen/game/pe/pe_failures",
                new String[]{"imgs/screen/game/pe/pe_failures0.jpg",
                        "imgs/screen/game/pe/pe_failures1.jpg",
                        "imgs/screen/game/pe/pe_failures2.png"});
    }

    private void setPosition() {
        // Centred horizontally on the screen at y 306. The child positions below are relative to
        // this group, so the buttons at y -75 sit below the group's origin.
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2f, 306);
        imgFail.setPosition(47, 328);
        imgAgain.setPosition(-43, -75);
        imgResurrection.setPosition(146, -75);
        failGroup.setPosition(140, 269);
        imgCancel.setPosition(198, 67);
    }

    private void addToGroup() {
        // Actors draw in the order they are added. imgFail and failGroup therefore lie under the
        // background, and the buttons and cancel icon draw over it.
        addActor(imgFail);
        addActor(failGroup);
        addActor(imgBg);
        addActor(imgAgain);
        addActor(imgResurrection);
        addActor(imgCancel);
    }

    private void addListener() {
        //取消
        imgCancel.addListener(new MyClickListener(imgCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches from any pointer other than 0 are refused and not tracked.
                if (pointer > 0) return false;
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgCancel);
                // Closes the panel (remove, then the subclass's onCancel), clears the win, pause
                // and rest-screen flags, unloads the game screen and switches to screen 10.
                // onClickBack runs the same steps.
                MyWin.isFlag = false;
                close();
                MyGamePause.isOpen=false;
                MMGameScreen.gs.unLoad();
                RestMap.isOpenTarget = false;
                RestView.isOpenLibao = false;
                MyGame.mg.switchScreen(10);
                imgAgain.clearListeners();

            }
        });
        //重来一日
        imgAgain.addListener(new MyClickListener(imgAgain, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return false;
                MyAction.addDownAction(imgAgain);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(imgAgain);
                MyGamePause.isOpen=false;
                // Retry cost is 5 holy water if the player has that many, otherwise one bottle.
                // Example: with 7 water the player keeps 2 and the level reopens; with 3 water and
                // 0 bottles nothing is spent and the mall opens.
                if (HolySource.myHolyWater >= 5) {
                    HolySource.myHolyWater -= 5;
                    OpenGame(Properties.gid);
                } else {
                    if (Properties.myHolyWaterBottle > 0) {
                        Properties.myHolyWaterBottle -= 1;
                        OpenGame(Properties.gid);
                    } else {
                        getStage().addActor(translucent1);
                        getStage().addActor(new Mall() {
                            @Override
                            public void onCancel() {
                                translucent1.remove();
                            }
                        });

                    }
                }
                // Both counters are saved whichever branch ran, including the mall branch where
                // neither changed.
                MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
                MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
                MyPreferences.Finish();
            }
        });
        //复活过关
        imgResurrection.addListener(new MyClickListener(imgResurrection, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return false;
                MyAction.addDownAction(imgResurrection);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgResurrection);
                MyGamePause.isOpen=false;
                // The payment result arrives through this callback; only success changes game
                // state, while failure and cancel just show a toast.
                MyGame.dialog.requestPay("21"//支付点
                        , new DialogIntereface.Callback() {

                            @Override
                            public void success() {
                                Tools.showToast("购买成功");
                                App.deleteMusic();
                                // Resumes play by clearing the stop and touch flags the
                                // constructor set.
                                Def.isGameStop=false;
                                Def.isGameTouch=false;
                                MMIconM.isOpenTip=false;
                                // condition[5] decides where theyOrTime goes: when it is not -1 it
                                // is passed to setTime, otherwise to setTheyCount.
                                if (MMMap.condition[5]!=-1){
                                    MMGameView.mView.setTime(MMGameView.theyOrTime);
                                }else {
                                    MMGameView.mView.setTheyCount(MMGameView.theyOrTime);
                                }

                                remove();
                                onCancel();
                            }

                            @Override
                            public void failure(int code, String desc) {
                                Tools.showToast("购买失败");
                            }

                            @Override
                            public void cancel() {
                                Tools.showToast("用户取消");
                            }
                        });
            }
        });
    }


    /**
     * Detaches the panel from its parent, then notifies the subclass; used by the cancel teardown
     * and the back key.
     */
    public void close() {
        remove();
        onCancel();
    }

    /**
     * Stores the level id, then switches to screen 2. Callers pass Properties.gid itself, so the
     * level reopened is the current one.
     */
    private void OpenGame(int gid) {
        Properties.gid = gid;
        MyGame.mg.switchScreen(2);
    }

    /**
     * Called after the panel is removed, from close and from a successful resurrect payment.
     */
    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        MyWin.isFlag = false;
        close();
        MyGamePause.isOpen=false;
        MMGameScreen.gs.unLoad();
        RestMap.isOpenTarget = false;
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(10);
        imgAgain.clearListeners();

        return true;
    }

}
