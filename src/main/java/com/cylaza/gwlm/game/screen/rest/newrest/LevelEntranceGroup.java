/*
 * Builds one level-entry button on the rest map. The image comes from the level's state in
 * Properties.myGk and the star sprite from Properties.everyGkStar. The button sits at the XY row
 * for its index and draws its one-based number and stars on top. The constructor records static
 * references, builds the widget, positions it, adds it and attaches listeners, in that order,
 * because the later steps all use btnEntrance. The showCurrStop action later replaces the current
 * level's image with the stop image once.
 */
package com.cylaza.gwlm.game.screen.rest.newrest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 地图上的关卡入口按钮，显示关卡编号和星级
 */
public class LevelEntranceGroup extends BaseGroup {

    /**
     * Constructor tests fill these: firstGroup for lid 0, last for lid equal to Properties.gid,
     * curr for the current level, and leg for the most recently built group. A later matching
     * construction overwrites each one.
     */
    public static LevelEntranceGroup curr, firstGroup, last, leg;
    /**
     * Map position per level index as {x, y}; lid indexes this table directly, and y grows with
     * the index.
     */
    public static int[][] XY = {
            {118, 104}, {217, 153}, {306, 239}, {237, 335}, {150, 411}, {217, 480}, {150, 560}, {192, 648}, {220, 735}, {117, 785},
            {193, 886}, {175, 997}, {243, 1072}, {314, 1164}, {237, 1210}, {198, 1315}, {154, 1402}, {195, 1477}, {262, 1555},
            {177, 1624}, {217, 1732}, {154, 1829}, {112, 1909}, {177, 1980}, {241, 2066}, {193, 2153}, {150, 2248}, {193, 2338},
            {152, 2416}, {103, 2488}, {106, 2607}, {132, 2704}, {87, 2789}, {192, 2838}, {245, 2922}, {241, 3008}, {210, 3099},
            {137, 3180}, {127, 3267}, {190, 3339}, {284, 3430}, {319, 3528}, {245, 3636}, {165, 3705}, {88, 3772}, {98, 3879},
            {197, 3961}, {279, 4042}, {190, 4119}, {125, 4185}, {106, 4299}, {175, 4357}, {245, 4453}, {291, 4543}, {240, 4604},
            {155, 4664}, {163, 4751}, {212, 4835}, {234, 4940}, {147, 5012}, {195, 5100}, {197, 5203}, {227, 5289}, {247, 5415},
            {200, 5500}, {217, 5580}, {150, 5660}, {192, 5748}, {220, 5835}, {137, 5905}, {193, 6026}, {175, 6097}, {213, 6182},
            {294, 6244}, {267, 6310}, {218, 6415}, {154, 6502}, {195, 6577}, {262, 6655}, {177, 6724}, {217, 6862}, {154, 6929},
            {112, 7009}, {167, 7080}, {241, 7166}, {193, 7253}, {150, 7348}, {193, 7438}, {142, 7516}, {103, 7578}, {96, 7687},
            {132, 7754}, {100, 7859}, {180, 7918}, {245, 8022}, {251, 8098}, {205, 8199}, {140, 8280}, {127, 8367}, {190, 8439},
            {284, 8520}, {319, 8628}, {255, 8736}, {200, 8805}, {110, 8872}, {108, 8950}, {207, 9061}, {279, 9142}, {197, 9219},
            {141, 9285}, {106, 9399}, {175, 9457}, {242, 9553}, {291, 9643}, {239, 9694}, {183, 9764}, {163, 9851}, {222, 9925},
            {234, 10020}, {147, 10072}};
    public Image btnEntrance;
    public int lid;
    public TextureRegion trCurrStop, trStar;
    public MyClickListener clickListener;
    /**
     * Loaded during field initialization, before the constructor body runs, so initWidget can
     * already look up regions.
     */
    private TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/rest/rest_new.pack");
    private Image imgBackpackMask;

    public LevelEntranceGroup(int id) {
        lid = id;
        if (lid == 0) {
            firstGroup = this;
        }
        if (lid == Properties.gid) {
            last = this;
        }
        if (lid == Properties.getCurrentGQ()) {
            curr = this;
        }
        leg = this;
        // btnEntrance must exist before it is positioned, added or given listeners, so initWidget
        // runs first.
        initWidget();
        initPos();
        addToCurrGroup();
        setWidgetListeners();
        MyAction.addFloatUpOrDownAction(this);
    }

    /**
     * Built on first call, stretched to the screen height, and reused on later calls.
     */
    private Image getImgMask() {
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    public void setWidgetListeners() {
        // Kept in a field so showCurrStop can attach the same click behaviour to the replacement
        // image.
        clickListener = new MyClickListener(btnEntrance, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer presses the button; extra fingers are ignored.
                if (pointer > 0)
                    return false;// 过滤掉多指的情况
                MyAction.addDownAction(btnEntrance);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(44);
                MyAction.addUpAction(btnEntrance);
                // Slides the rest-screen widgets out, then opens the pre-level target screen for
                // this lid.
                MyAction.addRestWidgetsOutAction();
                Guidance.test();
                new GameBeforeGkTarget().init(MyGame.myStage, lid, false);
            }
        };
        // States 0 and 1 open the level; state -1 gets a listener that only plays sound 45 and the
        // press animation.
        if (Properties.myGk[lid] >= 0) {
            btnEntrance.addListener(clickListener);
        } else {
            btnEntrance.addListener(new MyClickListener(btnEntrance, false) {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer > 0)
                        return false;// 过滤掉多指的情况
                    MyAction.addDownAction(btnEntrance);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(45);
                    MyAction.addUpAction(btnEntrance);
                }
            });
        }
    }

    public void initWidget() {

        // Created for every level because showCurrStop builds its replacement image from this
        // region.
        trCurrStop = new TextureRegion(atlas.findRegion("level2"));
        // State -1 uses level1, state 0 uses level2 (the stop image), and state 1 uses level3.
        if (Properties.myGk[lid] == -1) {

            btnEntrance = new Image(atlas.findRegion("level1"));
        } else if (Properties.myGk[lid] == 0) {

            btnEntrance = new Image(trCurrStop);
            // When the latest level has just started and the target view is open, the reached
            // level still shows level1 until showCurrStop swaps it.
            if (RestMap.isStartLastestGq && RestMap.isOpenTarget) {
                btnEntrance = new Image(atlas.findRegion("level1"));
            }
        } else if (Properties.myGk[lid] == 1) {

            btnEntrance = new Image(atlas.findRegion("level3"));
        }
        // A star count of 0 leaves trStar null; draw checks everyGkStar > 0 before using it.
        if (Properties.everyGkStar[lid] == 1) {
            trStar = new TextureRegion(atlas.findRegion("Star1"));
        } else if (Properties.everyGkStar[lid] == 2) {
            trStar = new TextureRegion(atlas.findRegion("Star2"));
        } else if (Properties.everyGkStar[lid] == 3) {
            trStar = new TextureRegion(atlas.findRegion("Star3"));
        }

    }

    public void exit() {

    }

    public void initPos() {
        setPosition(XY[lid][0], XY[lid][1]);
    }

    public void addToCurrGroup() {
        addActor(btnEntrance);
    }

    //简单的显示下关卡的名称，即自己的属性id加上1
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The current level hides its number and stars while it waits for showCurrStop to swap in
        // the stop image.
        if (lid == Properties.getCurrentGQ() && RestMap.isStartLastestGq && RestMap.isOpenTarget) {
            return;
        }
        // Shows lid + 1, so lid 4 prints "5", centred on the button and raised 13 pixels.
        drawRestIdNumber(lid + 1, getX() + btnEntrance.getWidth() / 2, getY() + btnEntrance.getHeight() / 2 + 13, batch);
        // Stars appear only for a cleared level (state 1 or above) with at least one star, centred
        // horizontally and 5 pixels below the button's top edge.
        if (Properties.myGk[lid] >= 1 && Properties.everyGkStar[lid] > 0)
            batch.draw(trStar, getX() + (btnEntrance.getWidth() / 2 - trStar.getRegionWidth() / 2), getY() + btnEntrance.getHeight() - 5);
    }

    public void drawRestIdNumber(int num, float x, float y, Batch batch) {
        MyNumber.draw(num + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.white_20_width14, null, batch);
    }

    /**
     * The action reads the static curr, so it always changes the current level's group, whichever
     * instance created it.
     */
    public Action showCurrStop = Actions.run(new Runnable() {
        @Override
        public void run() {
            if (RestMap.isStartLastestGq) {
                Image btnEntrance = curr.btnEntrance;
                Image image = new Image(trCurrStop);
                image.addListener(curr.clickListener);
                // The new image goes into the map group rather than into curr, so it takes curr's
                // own coordinates on that map.
                image.setPosition(curr.getX(), curr.getY());
                btnEntrance.remove();
                RestMap.rm.mapGroup.addActor(image);
                RestMap.rm.imgBrand.setVisible(true);
                RestMap.rm.peRipple.setVisible(true);
                // Clearing the flag makes later runs do nothing and lets draw show the current
                // level's number again.
                RestMap.isStartLastestGq = false;
            }
        }
    });

}
