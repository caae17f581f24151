/*
 * Shows the end-of-round dialog with the number of slides made and an income figure, plus close
 * and deposit buttons. The constructor plays a sound, publishes the instance in endDialog, marks
 * the game as not started, disables the first listener on the inherited mask, and builds the digit
 * sprites that the background's draw uses for the slide count. The widgets are built in
 * initWidget, positioned relative to the background in setPos and added in addToCurrGroup. Close
 * and back only hide the dialog, while key back switches the whole screen.
 */
package com.cylaza.gwlm.game.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MySwingGroup;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.ShareUtils;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.gwlm.game.screen.reden.pojo.RedenRob;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class EndDialog extends MySwingGroup implements OnClickBackListener {
    public static EndDialog endDialog;
    private Image imgBg;
    private Image imgCancel;
    private Image btnInWallet;
    private Image btnShare;
    private Image imgSlideNum;
    private Image imgIncome;
    /**
     * Read on every frame by imgIncome's draw; nothing in this class assigns it, so it keeps its
     * default of 0.
     */
    private float money;
    private Image imgNote;
    private TextureAtlas atlas;
    private RedenRob rr;
    /**
     * Shown in place of a zero income so the figure keeps two decimal places.
     */
    private final String zero_income = "00.00";
    /**
     * Ten digit sprites, index i drawn for digit i; built in the constructor and used by imgBg's
     * draw.
     */
    private Sprite[] numbers0;

    @Override
    public void onClickKeyBack() {
        // Unlike onClickBack, which only hides the dialog, key back leaves for screen 10 through
        // MyGame.
        MyGame.mg.switchScreen(10);
    }

    @Override
    public void setWidgetListeners() {
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                disappear();
            }
        });
        btnInWallet.addListener(new MyClickListener(btnInWallet) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Deposit opens a MyReden on the same stage over this dialog, built with false.
                getStage().addActor(new MyReden(false));
            }
        });
    }

    @Override
    public void initWidget() {
        atlas = Loader.loader.getLoad("imgs/screen/reden/dialog/dialog.pack");
        imgBg = new Image(atlas.findRegion("bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Redrawn every frame so the slide count always matches RedsData; it is centred on
                // the fixed point (271, 335) inside the background.
                DrawNum.drawIntegerNumberFromMiddle(RedsData.getSlidingScreenNum(), 271, 335, numbers0, batch);
            }
        };
        imgCancel = new Image(atlas.findRegion("btn_close"));
        btnInWallet = new Image(atlas.findRegion("endDialog/deposit"));
        btnShare = new Image(atlas.findRegion("endDialog/wxShare"));
        imgSlideNum = new Image(atlas.findRegion("endDialog/slideNum"));
        imgIncome = new Image(atlas.findRegion("endDialog/income")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                String str;
                // Zero income shows zero_income; any other value uses Java's float-to-string, so
                // 1.5f prints as "1.5", not "1.50".
                if (money == 0) {
                    str = zero_income;
                } else {
                    str = money + "";
                }
                // The text is centred at three quarters of the image width minus 15, halfway up
                // its height.
                MyNumber.draw(str, getX() + getWidth() * 0.75f - 15, getY() + getHeight() / 2.0f, MyNumber.Origin.center, 1, 1, false, MyNumber.white_20_bold, MyNumber.dot_6_white, batch);
            }
        };
        imgNote = new Image(atlas.findRegion("text_note"));
    }

    @Override
    public void initPos() {
        setPos(imgBg);
    }

    private void setPos(Actor imgBg) {
        imgCancel.setPosition(imgBg.getWidth() - imgCancel.getWidth() * 1.7f, imgBg.getHeight() - imgCancel.getHeight() * 1.5f);
        // The two buttons sit 20.5 units either side of the background's centre line, both at y
        // 25.
        btnInWallet.setPosition(imgBg.getWidth() / 2.0f - btnInWallet.getWidth() - 20.5f, 25);
        btnShare.setPosition(imgBg.getWidth() / 2.0f + 20.5f, 25);
        imgSlideNum.setPosition(imgBg.getWidth() / 2.0f - imgSlideNum.getWidth() / 2.0f, 330);
        imgIncome.setPosition(imgBg.getWidth() / 2.0f - imgIncome.getWidth() / 2.0f, 186);
        imgNote.setPosition(imgBg.getWidth() / 2.0f - imgNote.getWidth() / 2.0f, 120);
        // The group is sized to the background, so all the positions above are offsets inside it.
        setSize(imgBg.getWidth(), imgBg.getHeight());
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
        addActor(imgCancel);
        addActor(btnInWallet);
        addActor(imgSlideNum);
        addActor(imgIncome);
        addActor(imgNote);
        // btnShare is positioned but never added; instead ShareUtils adds a share button at the
        // same spot, and only when this switch is on.
        if (GlobalConfig.isWechatSwitchOn()) {
            ShareUtils.addShareButton(this, 3, imgBg.getWidth() / 2.0f + 20.5f, 25);
        }
    }

    @Override
    public boolean onClickBack() {
        disappear();
        return true;
    }

    @Override
    public String getAtlasPath() {
        // No atlas is loaded through this hook; initWidget loads the dialog pack itself through
        // Loader.
        return null;
    }

    public EndDialog() {
        MyMusic.getMusic().playSound(65);
        endDialog = this;
        // Marks the round as stopped as soon as the end dialog is created.
        RedsData.setStart(false);
        ((MyClickListener) mask_bg.getListeners().get(0)).setDisable(true);

        // The digit loop reads atlas, which only initWidget assigns, so it relies on initWidget
        // having run before this point.
        numbers0 = new Sprite[10];
        for (int i = 0; i < numbers0.length; i++) {
            numbers0[i] = new Sprite(atlas.findRegion("numbers/times" + i));
        }
        // Offline, the player sees a toast and the constructor stops here without starting the
        // thread below.
        if (!Tools.isNetworkConnected()) {
            Tools.showToast("对不起，您的网络不稳定。");
            return;
        }
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }
}
