/*
 * Shows a purchasable gift bundle, with the kind picked by giftId: 0 is the prop bundle and 1 is
 * the bargain bundle. The constructor stops game play and touch through the Def flags, then loads
 * images, positions them, adds them and wires the listeners. addAction plays the appear animation.
 * Buy, close and the back key each call the abstract onCancel and play the disappear animation.
 * When win is set, they also stack a mask and a GameWin dialog on MyGame.myStage. A successful
 * payment adds money and prop uses, then saves them.
 */
package com.cylaza.gwlm.game.single.libao;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.screen.game.GameWin;
import com.cylaza.gwlm.game.single.DiamondLuckyDraw;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 道具礼包
 *
 */
public abstract class GiftBagOfAll extends BaseGroup implements OnClickBackListener {

    private TextureAtlas atlas;
    private Image imgBuy, imgCancel, imgBg;
    private Image imgBackpackMask;
    private Group bgGroup;
    /**
     * A static flag shared with other code: it is set false on buy and true on close, but only
     * when either prop listener's isProp is set.
     */
    public static boolean isOpenProp;
    /**
     * When true, every way of closing opens GameWin afterwards.
     */
    public boolean win;

    /**
     * 获取遮罩，首次调用时创建
     *
     * @return
     */
    private Image getImgMask() {
        // Created on first use and then reused, so repeated closes do not build new masks.
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    public GiftBagOfAll(boolean win, Image bg, final int giftId,
                        final String payId) {
        this.win = win;
        // Play and touch are halted while the dialog is open; the buy handler sets both flags back
        // to false.
        Def.isGameStop = true;
        Def.isGameTouch = true;
        initTexture(giftId);
        setPosition(giftId);
        addToGroup();
        addListener(giftId, payId);

    }

    /**
     * Resets the size from the background right before the appear-scale animation runs on this
     * group.
     */
    public void addAction() {
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    /**
     * 加载资源
     *
     * @param type 0表示道具礼包，1表示特惠礼包
     */
    private void initTexture(int type) {
        atlas = Loader.loader.getLoad("imgs/others/libao/giftBag.pack");
        // giftId must be 0 or 1; any other value leaves imgBg and imgBuy null and fails at the
        // next setSize.
        switch (type) {
            case 0:
                imgBg = new Image(atlas.findRegion("propOfBg"));
                imgBuy = new Image(atlas.findRegion("propOfBuy"));
                break;

            case 1:
                imgBg = new Image(atlas.findRegion("bargainOfBg"));
                imgBuy = new Image(atlas.findRegion("bargainOfBuy"));
                break;
        }
        this.setSize(imgBg.getWidth(), imgBg.getHeight());
        imgCancel = new Image(atlas.findRegion("close_btn"));
        // Centring the origin makes the standby action pivot on the button's middle instead of its
        // bottom-left corner.
        imgBuy.setOrigin(imgBuy.getWidth() / 2, imgBuy.getHeight() / 2);
        imgBuy.addAction(MyAction.standbyAction());

        bgGroup = Tools.createEffectGroup(
                "imgs/screen/game/pe/pe_winbg",
                new String[]{"imgs/screen/game/pe/pe_winbg" + 0 + ".jpg"});
    }

    /**
     * 设置位置
     *
     * @param type 0表示道具礼包，1表示特惠礼包
     */
    private void setPosition(int type) {
        // Centres the dialog on screen and raises it by 40. The children are placed in group
        // coordinates, where imgBg sits at 0, 0.
        this.setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2,
                Def.SCREEN_H / 2 - imgBg.getHeight() / 2 + 40);
        // The buy button is centred horizontally on the background. For example, a background 600
        // wide and a button 200 wide put it at x = 200, with y set to its own height minus 60.
        imgBuy.setPosition(imgBg.getX()
                + (imgBg.getWidth() / 2 - imgBuy.getWidth() / 2), imgBg.getY()
                + imgBuy.getHeight() - 60);
        // The two bundle backgrounds differ in layout, so the close button is inset by 60 and 190
        // for type 0, and by 35 and 180 for type 1.
        if (type == 0) {
            imgCancel.setPosition(imgBg.getX() + imgBg.getWidth()
                    - imgCancel.getWidth() - 60, imgBg.getY()
                    + imgBg.getHeight() - 190);
        } else if (type == 1) {
            imgCancel.setPosition(imgBg.getX() + imgBg.getWidth()
                    - imgCancel.getWidth() - 35, imgBg.getY()
                    + imgBg.getHeight() - 180);
        }
        // bgGroup is placed at the background's horizontal middle, at height 320.
        bgGroup.setPosition(imgBg.getWidth() / 2, 320);
    }

    /**
     * 添加到group组
     */
    private void addToGroup() {
        this.addActor(imgBg);
        this.addActor(imgBuy);
        this.addActor(imgCancel);
        setOrigin();
    }

    /**
     * 设置动作的锚点
     */
    private void setOrigin() {
        imgBuy.setOrigin(imgBuy.getWidth() / 2, imgBuy.getHeight() / 2);
    }

    /**
     * 设置各个按钮的监听
     *
     * @param type 0表示道具礼包，1表示特惠礼包
     */
    private void addListener(final int type, final String payId) {
        // 点击购买按钮
        imgBuy.addListener(new MyClickListener(imgBuy, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // A second finger is ignored, so one button press cannot be registered twice.
                if (pointer > 0){
                    return false;
                }
                MyAction.addDownAction(imgBuy);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgBuy);
                MyAction.addRestWidgetsInAction();
                DiamondLuckyDraw.startSwitch = false;
                Def.isGameStop = false;
                // Buying resumes play and touch before the payment dialog appears.
                Def.isGameTouch = false;
                if (PropClickListener.isProp
                        || MMPropClickListener.isProp) {
                    isOpenProp = false;
                }
                MyMusic.getMusic().playSound(15);
                // The request only starts the payment. The dialog closes right after this call
                // without waiting, and rewards arrive later in success.
                MyGame.dialog.requestPay(payId, new DialogIntereface.Callback() {
                    @Override
                    public void success() {

                        // Type 0 adds 80000 money and 10 to each prop's use count; type 1 adds
                        // 30000 and 5. So 5000 money becomes 35000 after a bargain bundle.
                        switch (type) {
                            case 0:
                                Properties.myMoney += 80000;
                                for (int i = 0; i < Properties.props_use_times.length; i++) {
                                    Properties.props_use_times[i] += 10;
                                }
                                break;
                            case 1:
                                Properties.myMoney += 30000;
                                for (int i = 0; i < Properties.props_use_times.length; i++) {
                                    Properties.props_use_times[i] += 5;
                                }
                                break;
                        }
                        // The new money is written to preferences, and then the full record is
                        // saved through MyRms.
                        MyPreferences.putInt("金钱", Properties.myMoney);
                        MyPreferences.Finish();
                        MyRms.rms.saveData();
                        Tools.showToast("购买成功");
                    }

                    @Override
                    public void failure(int code, String msg) {
                        Tools.showToast("购买失败");
                    }

                    @Override
                    public void cancel() {
                        Tools.showToast("用户取消");
                    }
                });
                GiftBagOfAll.this.onCancel();
                MyAction.addDisappearScaleAction(GiftBagOfAll.this);
                // The GameWin dialog opens over the mask immediately, no matter what the payment
                // result is.
                if (win) {
                    imgBackpackMask = getImgMask();
                    GameWin dialogGameWin = new GameWin();
                    MyGame.myStage.addActor(imgBackpackMask);
                    dialogGameWin.addAction();
                    MyGame.myStage.addActor(dialogGameWin);
                }
            }
        });

        // 关闭按钮点击事件
        imgCancel.addListener(new MyClickListener(imgCancel, false) {
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (pointer > 0){
                    return false;
                }
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgCancel);
                MyAction.addRestWidgetsInAction();
                // Closing sets isOpenProp to true, the opposite of what the buy path sets.
                if (PropClickListener.isProp
                        || MMPropClickListener.isProp) {
                    isOpenProp = true;
                }
                // exit plays the close sound, calls onCancel and starts the disappear animation.
                GiftBagOfAll.this.exit();
                if (win) {
                    imgBackpackMask = getImgMask();
                    GameWin dialogGameWin = new GameWin();
                    MyGame.myStage.addActor(imgBackpackMask);
                    dialogGameWin.addAction();
                    MyGame.myStage.addActor(dialogGameWin);
                }
            }
        });
    }

    @Override
    public void exit() {
        // Every exit clears DiamondLuckyDraw.startSwitch, the same flag the buy path clears.
        DiamondLuckyDraw.startSwitch = false;
        MyMusic.getMusic().playSound(3);
        onCancel();
        MyAction.addDisappearScaleAction(this);
    }

    @Override
    public boolean onClickBack() {
        // The back key acts like the close button, including the GameWin follow-up, but leaves
        // isOpenProp unchanged, and always returns true.
        exit();
        MyAction.addRestWidgetsInAction();
        if (win) {
            imgBackpackMask = getImgMask();
            GameWin dialogGameWin = new GameWin();
            MyGame.myStage.addActor(imgBackpackMask);
            dialogGameWin.addAction();
            MyGame.myStage.addActor(dialogGameWin);
        }
        return true;
    }


    /**
     * 由子类实现
     */
    public abstract void onCancel();

}
