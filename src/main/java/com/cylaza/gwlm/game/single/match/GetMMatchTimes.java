/*
 * Builds a popup that offers ways to get more month-match attempts: buy them, play a normal level,
 * or share. The constructor loads images from the given atlas, places them, attaches tap
 * listeners, adds them to the group and starts an appear-scale animation. Which offer appears
 * comes from getViewType, which reads MatchData's normal-play count and share flag and a global
 * switch. The constructor also stores the instance in a static field so that
 * MatchData.increaseMtdByWechat can remove the popup after a share. Subclasses supply onCancel,
 * which every close path calls.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.ShareUtils;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class GetMMatchTimes extends Group implements OnClickBackListener
{
    /**
     * Horizontal gap in pixels between the screen centre and each side panel: the buy panel's
     * right edge sits at centre minus 3, and the play or share panel's left edge at centre plus 3.
     */
    public static final int distance = 3;
    private Image imgBg, btnCancel, imgShare, imgPlay, imgBuy,
            ibtnShare, ibtnPlay, ibtnBuy;
    private TextureAtlas atlas;
    /**
     * Points to the most recently built popup and keeps that value after the popup is removed;
     * MatchData reads it to remove the popup after a share.
     */
    public static GetMMatchTimes mMatchtimes;

    public GetMMatchTimes(TextureAtlas atlas)
    {
        mMatchtimes = this;
        this.atlas = atlas;
        // These steps must run in this order: setPos reads image sizes set by initWidgets,
        // addToGroup reads the share button position set by setPos, and addAction sizes the group
        // from the background.
        initWidgets();
        setPos();
        setListener();
        addToGroup();
        addAction();
    }

    private void addAction()
    {
        // A Group has no size of its own, so it takes the background's size before the
        // appear-scale action is added.
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);

    }

    private void initWidgets()
    {
        imgBg = new Image(atlas.findRegion("get_mm_times/img_bg"));
        btnCancel = new Image(atlas.findRegion("get_mm_times/btn_close"));
        imgPlay = new Image(atlas.findRegion("get_mm_times/img_play"));
        imgShare = new Image(atlas.findRegion("get_mm_times/img_share"));
        imgBuy = new Image(atlas.findRegion("get_mm_times/img_buy"));
        ibtnPlay = new Image(atlas.findRegion("get_mm_times/btn_play"));
        ibtnShare = new Image(atlas.findRegion("get_mm_times/btn_share"));
        ibtnBuy = new Image(atlas.findRegion("get_mm_times/btn_buy_after"));

        // Centring the origins makes any scaling or rotation in the standby action happen around
        // each button's middle.
        ibtnPlay.setOrigin(ibtnPlay.getWidth() / 2, ibtnPlay.getHeight() / 2);
        ibtnShare.setOrigin(ibtnShare.getWidth() / 2, ibtnShare.getHeight() / 2);
        ibtnBuy.setOrigin(ibtnBuy.getWidth() / 2, ibtnBuy.getHeight() / 2);
        ibtnPlay.addAction(MyAction.standbyAction());
        ibtnShare.addAction(MyAction.standbyAction());
        ibtnBuy.addAction(MyAction.standbyAction());
    }

    private void setPos()
    {
        // The group itself stays at its default position, so every child is placed in screen
        // coordinates, with the background centred on the screen.
        imgBg.setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        // The close button sits 40 px left of the background's right edge and 70 px below its top.
        btnCancel.setPosition(imgBg.getX() + imgBg.getWidth() - 40, imgBg.getY() + imgBg.getHeight() - 70);
        // The share and play panels take the same spot to the right of centre; addToGroup adds at
        // most one of them.
        imgShare.setPosition(Def.SCREEN_W / 2 + distance, Def.SCREEN_H / 2 - imgShare.getHeight() / 2);
        // Each action button is centred under its panel, with its top 10 px below the panel's
        // bottom edge.
        ibtnShare.setPosition(
                imgShare.getX() + (imgShare.getWidth() / 2 - ibtnShare.getWidth() / 2),
                imgShare.getY() - 10 - ibtnShare.getHeight());
        imgPlay.setPosition(Def.SCREEN_W / 2 + distance, Def.SCREEN_H / 2 - imgPlay.getHeight() / 2);
        ibtnPlay.setPosition(imgPlay.getX() + (imgPlay.getWidth() / 2 - ibtnPlay.getWidth() / 2),
                imgPlay.getY() - 10 - ibtnPlay.getHeight());
        // In view type 2 only the buy offer is shown, so it is centred. Otherwise it mirrors the
        // right-hand panel: with SCREEN_W 720 and a 200 px panel, x = 360 - 3 - 200 = 157, so its
        // right edge is at 357.
        if (getViewType() == 2)
        {
            imgBuy.setPosition(Def.SCREEN_W / 2 - imgBuy.getWidth() / 2, Def.SCREEN_H / 2 - imgBuy.getHeight() / 2);
            ibtnBuy.setPosition(
                    imgBuy.getX() + (imgBuy.getWidth() / 2 - ibtnBuy.getWidth() / 2),
                    imgBuy.getY() - 10 - ibtnBuy.getHeight());
        }
        else
        {
            imgBuy.setPosition(Def.SCREEN_W / 2 - distance - imgBuy.getWidth(), Def.SCREEN_H / 2 - imgBuy.getHeight() / 2);
            ibtnBuy.setPosition(
                    imgBuy.getX() + (imgBuy.getWidth() / 2 - ibtnBuy.getWidth() / 2),
                    imgBuy.getY() - 10 - ibtnBuy.getHeight());
        }
    }

    private void setListener()
    {
        btnCancel.addListener(new MyClickListener(btnCancel, false)
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only the first pointer is handled; returning false for other fingers lets the
                // listener ignore them.
                if (pointer > 0) return false;
                MyAction.addDownAction(btnCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp()
            {
                MyAction.addUpAction(btnCancel);
                // onCancel runs before the disappear animation starts.
                GetMMatchTimes.this.onCancel();
                MyAction.addDisappearScaleAction(GetMMatchTimes.this);
            }

        });
        ibtnBuy.addListener(new MyClickListener(ibtnBuy, false)
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (pointer > 0) return false;
                MyAction.addDownAction(ibtnBuy);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp()
            {
                MyAction.addUpAction(ibtnBuy);
                // The result arrives through the callback. Failure and cancel only show a toast
                // and leave the popup open.
                MyGame.dialog.requestPay("71", new DialogIntereface.Callback() {
                    @Override
                    public void success() {
                        // A successful payment adds 3 monthly attempts. Only that key is written
                        // and flushed at once, the month-match start button is refreshed, and then
                        // the popup closes.
                        MatchData.addMtm(3);
                        MyPreferences.putInt("mm_times_month", MatchData.getMtm());
                        MyPreferences.Finish();
                        MonthMatch.monthMatch.setBtnStart();
                        GetMMatchTimes.this.onCancel();
                        MyAction.addDisappearScaleAction(GetMMatchTimes.this);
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

            }
        });
        ibtnPlay.addListener(new MyClickListener(ibtnPlay, false)
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (pointer > 0) return false;
                MyAction.addDownAction(ibtnPlay);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp()
            {
                MyAction.addUpAction(ibtnPlay);
                // Play works only while normal plays are under the limit; otherwise the tap does
                // nothing. On success both this popup and MonthMatch are removed at once, with no
                // disappear animation.
                if (!MatchData.isPntOverLimit())
                {
                    MyAction.addRestWidgetsInAction();
                    GetMMatchTimes.this.onCancel();
                    GetMMatchTimes.this.remove();
                    MonthMatch.monthMatch.remove();
                }
            }
        });
    }

    private void addToGroup()
    {
        addActor(imgBg);
        addActor(btnCancel);
        addActor(imgBuy);
        addActor(ibtnBuy);
        // Type 0 adds the play offer. Type 1 adds the share panel plus a ShareUtils button placed
        // where ibtnShare was positioned; ibtnShare itself is never added. Type 2 adds only buy.
        if (getViewType() == 0)
        {
            addActor(imgPlay);
            addActor(ibtnPlay);
        }
        else if (getViewType() == 1)
        {
            addActor(imgShare);
            ShareUtils.addShareButton(this, 2, ibtnShare.getX(), ibtnShare.getY());
        }
    }

    // 0: play option, 1: share option, 2: buy option only
    private int getViewType()
    {
        // The checks run in priority order: play while under the normal-play limit, then share if
        // the switch is on and no share has been made yet, else buy only.
        if (!MatchData.isPntOverLimit()) return 0;
        if (GlobalConfig.isWechatSwitchOn() && !MatchData.isShared()) return 1;
        return 2;
    }

    @Override
    public boolean onClickBack()
    {
        // The back key closes the popup like the close button, except that the animation starts
        // before onCancel; returning true consumes the key.
        MyAction.addDisappearScaleAction(this);
        onCancel();
        return true;
    }

    /**
     * Called on every close path: close button, successful purchase, play and back key.
     */
    public abstract void onCancel();

}
