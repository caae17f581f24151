/*
 * Shows the revive offer when a level is lost. Constructing it pauses the game and registers the
 * instance in the static mrg; the base group then builds widgets, positions them, adds them and
 * wires listeners through the overridden hooks. Three exits share the pause flags: closing shows a
 * GameFail dialog, while a successful payment or an 8000-coin charge resumes play through the same
 * reset steps and calls onCancel. A one-second repeating action counts countDownNum down from 5
 * while the image shows the remaining seconds.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 复活界面
 *
 */
public abstract class MyResurrectionGroup extends MyGroup {
    /**
     * Static handle to the most recently constructed instance, set in the constructor.
     */
    public static MyResurrectionGroup mrg;
    public Image imgBg,imgCancel,btnRmb,btnDiamond;
    public Image imgCountDown;
    private Image imgBackpackMask;

    /**
     * Creates the screen-high mask once and reuses it as the backdrop for either GameFail or Mall;
     * each of those dialogs removes it in its own onCancel.
     */
    private Image getImgMask(){
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    /**
     * Seconds left in the countdown: set to 5 in initWidget and decremented once per second by the
     * action added in addToCurrGroup.
     */
    public int countDownNum;

    public MyResurrectionGroup() {
        // These flags stay set until a revive succeeds; the close path leaves them for GameFail.
        MyMusic.getMusic().playSound(68);
        mrg=this;
        Def.isGameStop = true;
        Def.isGameTouch = true;
        MyGamePause.isOpen=true;
    }

    @Override
    public void setWidgetListeners() {
        imgCancel.addListener(new MyClickListener(imgCancel,false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer presses the button, so a second finger cannot trigger it
                // twice.
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgCancel);
                MyMusic.getMusic().playSound(15);
                MyGamePause.isOpen = false;
                onCancel();
                // After remove() this group has no stage, so the mask and dialog are added to
                // MyGame.myStage directly. The mask goes first so the GameFail dialog draws above
                // it.
                remove();
                imgBackpackMask=getImgMask();
                GameFail mgp = new GameFail(){
                   public void onCancel(){
                       MyResurrectionGroup.this.imgBackpackMask.remove();
                   }
                };
                mgp.addAction();
                MyGame.myStage.addActor(imgBackpackMask);
                MyGame.myStage.addActor(mgp);
            }
        });
        //人民币支付
        btnRmb.addListener(new MyClickListener(btnDiamond,false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(btnDiamond);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btnDiamond);
                MyMusic.getMusic().playSound(15);
                MyGamePause.isOpen=false;
                // The pause flag is cleared before the payment request; isFail, which lets the
                // revive be offered again, is set only once the payment succeeds.
                MyGame.dialog.requestPay("51", new DialogIntereface.Callback() {
                    public void success() {
                        Tools.showToast("购买成功");
                        // Every step up to onCancel mirrors the coin branch below, so a change to
                        // how play resumes must go into both.
                        IconM.iconM.isFail = true;
                        Def.isGameStop = false;
                        Def.isGameTouch = false;
                        IconM.isOpenTip = false;
                        // Entry 5 of the map conditions decides which top-bar counter is restored
                        // from theyOrTime: not -1 restores the time, -1 restores the count.
                        if (MyMap.condition[5] != -1) {
                            GameTopView.gtv.setTime(MyGameViewNew.theyOrTime);
                        } else {
                            GameTopView.gtv.setTheyCount(MyGameViewNew.theyOrTime);
                        }
                        // Reviving also switches off the revoke prop and grays its icon in slot 2
                        // of the bottom bar.
                        PropClickListener.isRevokeActive = false;
                        GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
                        MyAction.addDisappearScaleAction(MyResurrectionGroup.this);
                        onCancel();
                    }

                    public void failure(int errorCode, String message) {
                        Tools.showToast("购买失败");
                    }

                    public void cancel() {
                        Tools.showToast("用户取消");
                    }
                });
            }
        });
        //扣钻石
        btnDiamond.addListener(new MyClickListener(btnDiamond,false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(btnDiamond);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btnDiamond);
                MyMusic.getMusic().playSound(15);
                // The charge happens only when the balance covers the full 8000; for example 9000
                // leaves 1000, while 7999 opens the Mall and changes nothing.
                if (Properties.myMoney >= 8000) {
                    Properties.myMoney -= 8000;
                    MyGamePause.isOpen=false;
                    Def.isGameStop = false;
                    IconM.iconM.isFail = true;
                    Def.isGameTouch = false;
                    IconM.isOpenTip = false;
                    if (MyMap.condition[5] != -1) {
                        GameTopView.gtv.setTime(MyGameViewNew.theyOrTime);
                    } else {
                        GameTopView.gtv.setTheyCount(MyGameViewNew.theyOrTime);
                    }
                    PropClickListener.isRevokeActive = false;
                    GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
                    MyAction.addDisappearScaleAction(MyResurrectionGroup.this);
                    onCancel();
                } else {
                    // This group is still attached here, so getStage() is valid. The mask stays
                    // until the Mall's onCancel removes it.
                    imgBackpackMask=getImgMask();
                    Mall as=new Mall(){
                        public void onCancel(){
                            MyResurrectionGroup.this.imgBackpackMask.remove();
                        }
                    };
                    getStage().addActor(imgBackpackMask);
                    getStage().addActor(as);
                }
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once countDownNum reaches 0 the image is taken out of the group; as a removed actor it
        // is no longer acted, so its repeating decrement stops.
        if (countDownNum <=0) {
            imgCountDown.remove();
        }
    }

    @Override
    public void initWidget() {
        countDownNum=5;
        imgBg = new Image(atlas.findRegion("bg"));
        imgCancel = new Image(atlas.findRegion("close"));
        imgCountDown = new Image(atlas.findRegion("countDown_bg")){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Shows countDownNum - 1, so the digits read 4, 3, 2, 1, 0, and the 0 stays on
                // screen until act removes the image.
                if (countDownNum >0) {
                    drawCountDownNumber(countDownNum -1, getX() + getWidth() / 2, getY() + getHeight() / 2, batch);
                }
            }
        };

        btnDiamond = new Image(atlas.findRegion("diamond"));
        btnRmb = new Image(atlas.findRegion("rmb"));
        // The centre origin lets any scaling in the standby action added later pivot on the
        // button's middle.
        btnRmb.setOrigin(btnRmb.getWidth()/2,btnRmb.getHeight()/2);
    }

    public void addAction(){
        // A Group has zero size by default, so sizing it to the background gives the middle-scale
        // appear action real bounds to scale around.
        setSize(imgBg.getWidth(),imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    @Override
    public void initPos() {
        // Centres the panel on screen; the child positions below are offsets inside the
        // background.
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2,Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        imgCountDown.setPosition(139,197);
        imgCancel.setPosition(343,212);
        // The two buttons sit 10 px on each side of the background's centre line, both 9 px from
        // the bottom.
        btnDiamond.setPosition(imgBg.getWidth()/2-10-btnDiamond.getWidth(),9);
        btnRmb.setPosition(imgBg.getWidth()/2+10,9);
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
        addActor(imgCountDown);
        addActor(imgCancel);
        addActor(btnDiamond);
        addActor(btnRmb);
        // Each pass of delay(1, action) waits one second and then decrements, so after five
        // seconds countDownNum hits 0.
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                countDownNum--;
            }
        });
        imgCountDown.addAction(Actions.forever(Actions.delay(1,action)));
        btnRmb.addAction(MyAction.standbyAction());
    }

    public void drawCountDownNumber(int number, float centerX, float centerY,Batch batch) {
        // The digit is drawn centred on the given point in the yellow 25-px-wide number style.
        MyNumber.draw(number + "", centerX, centerY, MyNumber.Origin.center, -1, 3, true, MyNumber.yellow_47_width25,null, batch);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/single/resurrection_view.pack";
    }

    /**
     * Called after a successful payment or coin revive; the close button also calls it before
     * showing GameFail.
     */
    public abstract void onCancel();
}
