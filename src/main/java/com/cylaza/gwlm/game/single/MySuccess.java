/*
 * Builds a results dialog that slides in and shows a score. It fills the per-icon scores with
 * fixed values, sums them into totalScores for one rank, and draws that number in green sprites
 * over the background. The constructor loads the atlas, centres the group horizontally at the top
 * edge of the screen, queues the show-up action and wires the go button. Releasing the button, or
 * the optional mask from setImgMask, runs leave, which starts the vanish action and calls the
 * subclass's onCancel.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public abstract class MySuccess extends Group {

    private TextureAtlas atlas;
    private Image imgBg;
    private Image btnGo;
    private Image imgRankMe;
    private Image imgRankText;
    private Group iconsGroup;

    // 每行对应一个等级的各图标达标数值
    private static final int[][] icon_rank_scores = {

            {50, 50, 50, 50, 50, 20000, 10000, 20, 20, 3, 20, 30},
            {300, 300, 300, 300, 300, 50000, 150000, 120, 120, 15, 200, 50},
            {500, 500, 500, 500, 500, 100000, 250000, 450, 450, 25, 450, 80}

    };
    private static final int ICON_GOLD     = 5;//金币
    private static final int ICON_ITEM     = 6;//道具
    private static final int ICON_TIME     = 7;//时间
    private static final int ICON_COMBO    = 8;//COMBO
    private static final int ICON_MAGIC    = 9;//魔球
    private static final int ICON_DIAMOND  = 10;//全是钻石
    private static final int ICON_BUBBLE   = 11;//气泡
    public static boolean icon_get_flags[] = new boolean[icon_rank_scores[0].length];
    /**
     * Current value for each icon, indexed like the columns of icon_rank_scores; initData fills
     * it.
     */
    private int icon_scores[] = new int[icon_rank_scores[0].length];
    private int totalScores;
    private int rank;


    /**
     * Order matters: initWidgets must run before initPositions, which reads imgBg's width, and
     * initPositions before initListeners, whose show-up action needs btnGo and the centred x.
     */
    public MySuccess() {
        initData();
        initWidgets();
        initPositions();
        initListeners();
        addToGroup();
    }

    /**
     * Columns 0 to 4 get 20 each, the named icons get fixed values, and rank 2 is used. Gold adds
     * 100 only if it reaches icon_rank_scores[2][5], item adds its value divided by 500 in integer
     * maths, and every other column adds its raw value. With these numbers, gold 10000 is below
     * 100000 and adds 0, item 100/500 is 0, and the rest give 5*20+0+1+3+10+15 = 129.
     */
    private void initData() {
        for (int i = 0; i < 5; i++) {
            icon_scores[i] = 20;
        }
        icon_scores[ICON_GOLD] = 10000;
        icon_scores[ICON_ITEM] = 100;
        icon_scores[ICON_TIME] = 0;
        icon_scores[ICON_COMBO] = 1;
        icon_scores[ICON_MAGIC] = 3;
        icon_scores[ICON_DIAMOND] = 10;
        icon_scores[ICON_BUBBLE] = 15;
        rank = 2;
        // totalScores is only ever added to here, so the sum relies on the field starting at 0 and
        // on initData running once.
        for (int i = 0; i < icon_scores.length; i++) {
            switch(i) {
                case ICON_GOLD:totalScores += icon_scores[i] >= icon_rank_scores[rank][i] ? 100 : 0;
                    break;
                case ICON_ITEM:totalScores += icon_scores[i] / 500;
                    break;
                default:totalScores += icon_scores[i];
            }
        }
    }

    public Image imgMask;
    /**
     * Creates the mask but does not add it to this group, so the caller places it. Releasing a
     * touch on it closes the dialog the same way as the go button.
     */
    public void setImgMask() {
        imgMask = Widgets.getImgMask();
        imgMask.addListener(new MyClickListener(imgMask, false) {
            @Override
            public void onTouchUp() {
                leave();
            }
        });
    }

    /**
     * onCancel is called right after the vanish action is queued, not when that action finishes.
     */
    public void leave() {
        setLeaveAction();
        onCancel();
    }

    public void setShowUpAction() {
        this.addAction(Tools.getDialogShowUpAction(getX(), 66));
    }

    public void setLeaveAction() {
        this.addAction(Tools.getDialogVanishAction(getX(), this));
    }

    private void initListeners() {
        setShowUpAction();
        btnGo.addListener(new MyClickListener(btnGo) {
            @Override
            public void onTouchUp() {
                leave();
            }
        });

    }

    private Sprite[] spWhiteNum;
    private Sprite[] spGreenNum;
    public abstract void onCancel();

    private Sprite spTotalProgress;
    private Sprite spIconProgress;
    private Sprite spIconProgressBg;
    private Sprite spFull;

    private void initWidgets() {
        atlas = Loader.loader.getTextureAtlas("imgs/others/my_success.pack");
        Array<Sprite> array = null;
        // createSprites returns a sprite for every region with this name, in atlas order; DrawNum
        // uses this array to draw numbers.
        array = atlas.createSprites("num_white/n");
        spWhiteNum = new Sprite[array.size];
        for (int i = 0; i < array.size; i++) {
            spWhiteNum[i] = array.get(i);
        }
        array = atlas.createSprites("num_green/n");
        spGreenNum = new Sprite[array.size];
        for (int i = 0; i < array.size; i++) {
            spGreenNum[i] = array.get(i);
        }

        imgBg = new Image(atlas.findRegion("bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The background is drawn first so the total appears on top of it, at 273, 481, on
                // every frame.
                super.draw(batch, parentAlpha);
                DrawNum.drawIntegerNumberFromLeft(totalScores, 273, 481, spGreenNum, batch);
            }
        };
        btnGo = new Image(atlas.findRegion("btn_go"));
    }

    private Rectangle rect;
    private void initPositions() {
        // Centres the dialog horizontally and sets its bottom edge at the screen height, so it
        // starts above the visible area until the show-up action moves it.
        setX(Def.SCREEN_W / 2 - imgBg.getWidth() / 2);
        setY(Def.SCREEN_H);
        // Children use group-local coordinates, so subtracting the group's x puts the button at x
        // 313 in the parent's space for the current group x.
        btnGo.setPosition(313 - getX(), 527);
    }

    private void addToGroup() {
        // The button is added after the background, so it draws above it and is hit-tested before
        // it.
        addActor(imgBg);
        addActor(btnGo);
    }

    public static class Format {
    }

}
