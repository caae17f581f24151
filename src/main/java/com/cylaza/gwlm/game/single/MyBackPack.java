/*
 * Builds a backpack panel centred on the screen from the backpack atlas: a background, six prop
 * images that each draw their count from Properties.props_use_times every frame, and a close
 * button. The close button and the back key both call exit on the static instance. exit runs the
 * subclass's onClose, slides the map widgets back in and plays the disappear action, while the
 * constructor plays the appear action.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 背包：显示拥有的6种道具数量
 */
public abstract class MyBackPack extends BaseGroup implements OnClickBackListener {

    /**
     * Also sets the length of imgProps and the atlas region names prop0 to prop5, whose counts
     * come from the same indices of props_use_times.
     */
    private static final int PROP_COUNT = 6;

    /**
     * Each constructor sets this, so it holds the most recently built backpack; the close and back
     * handlers act on it.
     */
    public static MyBackPack myBackpack;
    private TextureAtlas atlasBackpack;
    private Image imgBg;
    private Image imgClose;
    private Image[] imgProps;

    public MyBackPack() {
        myBackpack = this;

        // initWidgets must run first, because initPosition reads the images' sizes and addToGroup
        // adds the images it creates.
        initWidgets();
        initPosition();
        addToGroup();
        addListener();

        //添加本控件出现动作
        MyAction.addAppearScaleForMiddleAction(this);
    }

    @Override
    public void exit() {
        onClose();
        // The map's bottom bars and the mall slide the rest widgets out before opening it.
        MyAction.addRestWidgetsInAction();
        //自身动作
        MyAction.addDisappearScaleAction(this);
    }

    private void addListener() {
        imgClose.addListener(new MyClickListener(imgClose, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger presses the button; touches from other fingers are left
                // unhandled.
                if (pointer > 0) return false;
                MyAction.addDownAction(imgClose);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                MyAction.addUpAction(imgClose);
                myBackpack.exit();
            }
        });
    }

    /**
     * Children draw in the order they are added, so the props sit over the background and the
     * close button is on top of everything.
     */
    private void addToGroup() {
        addActor(imgBg);
        for (Image img : imgProps) {
            addActor(img);
        }
        addActor(imgClose);
    }

    private void initPosition() {
        setSize(imgBg.getWidth(), imgBg.getHeight());
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        // Puts the close button in the top-right corner of the background.
        imgClose.setPosition(imgBg.getWidth() - imgClose.getWidth(), imgBg.getHeight() - imgClose.getHeight());

        // Two rows of three, each prop centred in its sixth of the background with its count
        // drawn beneath it.
        for (int i = 0; i < PROP_COUNT; i++) {
            // For example, with a 600-wide background prop 4 has i % 3 = 1, so cx = 600 * 3 / 6 =
            // 300, the middle column. Props 0 to 2 sit at 60% of the height and props 3 to 5 at
            // 25%.
            float cx = imgBg.getWidth() * (2 * (i % 3) + 1) / 6;
            float cy = imgBg.getHeight() * (i < 3 ? 0.6f : 0.25f);
            imgProps[i].setPosition(cx - imgProps[i].getWidth() / 2, cy - imgProps[i].getHeight() / 2);
        }
    }

    private void initWidgets() {
        atlasBackpack = Loader.loader.getLoad("imgs/others/backpack.pack");
        imgBg = new Image(atlasBackpack.findRegion("bg"));
        imgClose = new Image(atlasBackpack.findRegion("btn_close"));

        imgProps = new Image[PROP_COUNT];
        for (int i = 0; i < PROP_COUNT; i++) {
            final int index = i;
            imgProps[i] = new Image(atlasBackpack.findRegion("prop" + i)) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // Read every frame, so a count changed while the backpack is open shows at
                    // once.
                    MyNumber.draw("" + Properties.props_use_times[index], getX() + getWidth() / 2, getY() - 14,
                            MyNumber.Origin.center, -1, 3, true, MyNumber.white_20_width14, null, batch);
                }
            };
        }
    }

    /**
     * 关闭面板时调用
     */
    public abstract void onClose();

    /**
     * Returning true marks the back key as handled.
     */
    @Override
    public boolean onClickBack() {
        myBackpack.exit();
        return true;
    }
}
