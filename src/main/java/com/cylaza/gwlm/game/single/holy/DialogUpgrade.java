/*
 * Builds the dialog for raising a holy item from currentLevel to currentLevel + 1, using a
 * background chosen by the target level. The constructor runs its steps in a fixed order: widgets
 * are created first, then positioned, then given listeners, then added as children. The upgrade
 * costs 120000 money at level 1 and 300000 at level 2. The button's image is chosen by that cost
 * when the dialog is built and refreshed every frame in act. The close button and the back key
 * both end in the abstract onCancelTouchUp, which the creator supplies.
 */
package com.cylaza.gwlm.game.single.holy;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.Rest;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 升级对话框
 *
 */
public abstract class DialogUpgrade extends Group implements OnClickBackListener {

    /**
     * The %d is filled with currentLevel + 1, so a dialog opened at level 1 looks up the region
     * dialog/dialog_upgrade_tolevel2.
     */
    private static final String DIALOG_UPGRADE_FORMAT = "dialog/dialog_upgrade_tolevel%d";

    private Image imgBg;
    private ImageButton ibtnCancel, ibtnBuyDiamond;
    private Image imgTenThousand, ibtnUpgrade, imgMallMask;
    private Drawable upgrade_light;
    private Drawable upgrade_gray;
    private int currentLevel;//当前等级，升级目标为当前等级+1

    /**
     * The order matters: initPosition reads the group size that initWidget sets, and addListener
     * and addedToGroup need the actors that initWidget creates. currentLevel must be 1 or 2, or
     * ibtnUpgrade is never created.
     */
    public DialogUpgrade(int currentLevel) {
        this.currentLevel = currentLevel;
        initWidget();
        initPosition();
        addListener();
        addedToGroup();

    }


    /**
     * 添加到group
     */
    private void addedToGroup() {
        this.addActor(imgBg);
        this.addActor(imgTenThousand);
        this.addActor(ibtnCancel);
        this.addActor(ibtnBuyDiamond);
        this.addActor(ibtnUpgrade);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // Closing hands control to the subclass through onCancelTouchUp before the close sound
        // plays.
        ibtnCancel.addListener(new MyClickListener(ibtnCancel) {
            @Override
            public void onTouchUp() {
                onCancelTouchUp();
                MyMusic.getMusic().playSound(3);
            }
        });

        ibtnBuyDiamond.addListener(new MyClickListener(ibtnBuyDiamond) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The mask is created on the first tap and kept, so later taps reuse one
                // full-screen-height image.
                if (imgMallMask == null) {
                    imgMallMask = Widgets.getImgMask();
                    imgMallMask.setHeight(Def.SCREEN_H);
                }
                // The mask is added to the stage before the Mall, so it sits under the Mall in
                // draw order and covers everything behind it.
                getStage().addActor(imgMallMask);
                Mall baseGroup = new Mall() {
                    @Override
                    public void onCancel() {
                        // Closing the Mall removes only this dialog's mask, so the upgrade dialog
                        // underneath stays open.
                        imgMallMask.remove();
                    }
                };
                // The new Mall is also stored in Rest.rest.restGroup.baseGroup2, a shared
                // reference other code can reach.
                Rest.rest.restGroup.baseGroup2 = baseGroup;
                getStage().addActor(baseGroup);
            }
        });

        ibtnUpgrade.addListener(new MyClickListener(ibtnUpgrade) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(42);
                // Money is deducted before upgrade() runs, and only when it covers the cost. For
                // example, 150000 at level 1 leaves 30000. With too little money the tap only
                // plays the sound.
                switch (currentLevel) {
                    case 1:
                        if (Properties.myMoney >= 120000) {
                            Properties.myMoney -= 120000;
                            HolySource.holySource.upgrade();
                        }
                        break;
                    case 2:
                        if (Properties.myMoney >= 300000) {
                            Properties.myMoney -= 300000;
                            HolySource.holySource.upgrade();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化位置
     */
    private void initPosition() {
        imgTenThousand.setPosition(192, 126);
        // This places the close button in the top-right corner, inset by 1.3 times its own size.
        // It depends on setSize having already run in initWidget.
        ibtnCancel.setPosition(this.getWidth() - ibtnCancel.getWidth() * 1.3f, this.getHeight() - ibtnCancel.getHeight() * 1.3f);
        ibtnBuyDiamond.setPosition(298, 121);
        ibtnUpgrade.setPosition(180, 33);
    }

    /**
     * 初始化小部件
     */
    private void initWidget() {
        // Digit sprites are indexed by their value, so numbers[7] is the region numbers/7.
        final Sprite[] numbers = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(HolySource.atlasHs.findRegion("numbers/" + i));
        }
        imgBg = new Image(HolySource.atlasHs.findRegion(String.format(DIALOG_UPGRADE_FORMAT, currentLevel + 1))) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Money is shown in units of ten thousand by integer division, so 125000 draws as
                // 12. The number is drawn at x = 180, just left of imgTenThousand at x = 192.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, Properties.myMoney / 10000, 180, 126);
            }
        };
        imgTenThousand = new Image(HolySource.atlasHs.findRegion("numbers/w"));
        // The group takes its size from the background, which the close-button placement and the
        // dialog bounds rely on.
        this.setSize(imgBg.getWidth(), imgBg.getHeight());

        ibtnCancel = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_close_upgrade"));
        ibtnBuyDiamond = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_buy_diamond"));

        upgrade_light = Tools.ForDrawable(HolySource.atlasHs.findRegion("btn_upgrade"));
        upgrade_gray = Tools.ForDrawable(HolySource.atlasHs.findRegion("btn_upgrade_deny"));
        // The starting image uses the same cost thresholds as act, so the button looks right on
        // the very first frame.
        switch (currentLevel) {
            case 1:
                ibtnUpgrade = new Image(Properties.myMoney >= 120000 ? upgrade_light : upgrade_gray);
                break;
            case 2:
                ibtnUpgrade = new Image(Properties.myMoney >= 300000 ? upgrade_light : upgrade_gray);
                break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The check runs every frame, so the button lights up as soon as money reaches the cost,
        // for example after buying in the Mall, and greys out after paying.
        switch (currentLevel) {
            case 1:
                if (Properties.myMoney >= 120000) ibtnUpgrade.setDrawable(upgrade_light);
                else ibtnUpgrade.setDrawable(upgrade_gray);
                break;
            case 2:
                if (Properties.myMoney >= 300000) ibtnUpgrade.setDrawable(upgrade_light);
                else ibtnUpgrade.setDrawable(upgrade_gray);
                break;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean onClickBack() {
        onCancelTouchUp();
        return true;
    }

    /**
     * 由子类实现，表示点了取消按钮
     */
    public abstract void onCancelTouchUp();
}
