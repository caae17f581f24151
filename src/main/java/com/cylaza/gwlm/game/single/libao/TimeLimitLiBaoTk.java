/*
 * Shows a time-limited pack offer with buy and cancel buttons, built through the FatherGroup steps
 * called in the constructor. A successful payment sets the timeLimit flag, calls
 * Properties.setMoney(2000), and takes the offer's button and group off LeftButtons.lb. Buy,
 * cancel and the back key all call exit, which runs the creator's onCancel and then the disappear
 * animation. addAction sizes the group and plays the appear animation.
 */
package com.cylaza.gwlm.game.single.libao;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.LeftButtons;
import com.cylaza.gwlm.game.single.base.FatherGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 限时礼包对话框界面
 *
 */
public abstract class TimeLimitLiBaoTk extends FatherGroup implements OnClickBackListener {
    private TextureAtlas atlas;
    private Image imgBg, imgBuy, imgCancel;


    /**
     * The layout steps run in this order; setPosition reads the image sizes that initTexture
     * creates.
     */
    public TimeLimitLiBaoTk() {
        initTexture();
        setPosition();
        addListener();
        addToGroup();
    }

    @Override
    public void initTexture() {
        atlas = Loader.loader.getLoad("imgs/others/libao/menutk.pack");
        imgBg = new Image(atlas.findRegion("Timelimit"));
        imgBuy = new Image(atlas.findRegion("buy0"));
        imgCancel = new Image(atlas.findRegion("cancel"));
        imgBuy.setOrigin(imgBuy.getWidth() / 2, imgBuy.getHeight() / 2);
        // The origin is centred first, so the standby action pivots on the button's middle.
        imgBuy.addAction(MyAction.standbyAction());
    }

    @Override
    public void setPosition() {
        // Centres the group on screen using the background's size.
        this.setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2,
                Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        // Subtracting the group's x turns the screen centre into group coordinates. With a screen
        // 800 wide and a background 400 wide, the group sits at 200, so a 100-wide button lands at
        // 800 / 2 - 50 - 200 = 150, the middle of the background. This only works after the line
        // above has set the group's x.
        imgBuy.setPosition(Def.SCREEN_W / 2 - imgBuy.getWidth() / 2 - this.getX(), 30);
        // The cancel button is placed 50 in from the background's right edge and 145 down from its
        // top.
        imgCancel.setPosition(imgBg.getWidth() - 50,
                imgBg.getHeight() - 145);
    }

    @Override
    public void addListener() {
        /*购买按钮*/
        imgBuy.addListener(new MyClickListener(imgBuy, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled, so one tap sends only one payment request.
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgBuy);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(imgBuy);
                MyAction.addRestWidgetsInAction();
                // The string "50" is the pay id handed to the payment dialog; the result arrives
                // through one of the three callbacks.
                MyGame.dialog.requestPay("50", new DialogIntereface.Callback() {
                    @Override
                    public void success() {
                        Properties.timeLimit = true;//购买后就不能要了
                        Properties.setMoney(2000);
                        // The offer's entries are removed from the shared LeftButtons.lb, so the
                        // menu no longer shows it once bought.
                        LeftButtons.lb.imgTimeLimit.remove();
                        LeftButtons.lb.timeLimitGroup.remove();
                        MyGame.dialog.showToast("购买成功", 0);
                    }

                    @Override
                    public void failure(int code, String msg) {
                        MyGame.dialog.showToast("购买失败", 0);
                    }

                    @Override
                    public void cancel() {
                        MyGame.dialog.showToast("用户取消", 0);
                    }
                });
                // The dialog closes as soon as the request is issued, whatever the payment
                // outcome.
                TimeLimitLiBaoTk.this.exit();
            }
        });

        /*取消按钮*/
        imgCancel.addListener(new MyClickListener(imgCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgCancel);
                MyAction.addRestWidgetsInAction();
                TimeLimitLiBaoTk.this.exit();
            }
        });
    }

    @Override
    public void addToGroup() {
        addActor(imgBg);
        addActor(imgBuy);
        addActor(imgCancel);
    }

    @Override
    public void addAction() {
        // The size comes from the background, so the appear animation works on the dialog's
        // visible area.
        this.setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    @Override
    public void exit() {
        // onCancel runs before the disappear animation starts.
        onCancel();
        MyAction.addDisappearScaleAction(this);
    }

    @Override
    public boolean onClickBack() {
        // The back key closes the dialog the same way the cancel button does, and always returns
        // true.
        exit();
        MyAction.addRestWidgetsInAction();
        return true;
    }

    /**
     * 由外部类设置
     */
    public abstract void onCancel();
}
