/*
 * Builds the holy source screen as a scene2d group: a row of collectors that fill with one of four
 * item kinds as wall-clock time passes, a holy water bar, a level badge, and the remaining daily
 * harvests shown as drips. Its state lives in MyPreferences under the keys declared below and in
 * the static Collector.collectors array, which act() re-reads every frame so that item images
 * appear and, once a collector is full, wobble. Tapping an item goes through onStuffClick, which
 * either harvests at once or first slides in a confirmation dialog or an out-of-harvests dialog;
 * harvest pays out, restarts that collector's clock and uses up one harvest. The static init()
 * seeds first-run values and performs the daily reset, and the constructor reads those values
 * back. While Guidance.guideRest is false, a guide hand points at collector 1, most buttons ignore
 * taps, and after the guided harvest the hand moves to the cancel button.
 */
package com.cylaza.gwlm.game.single.holy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.Rest;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HolySource extends BaseGroup implements OnClickBackListener {

    private Image my_holy_water_progress_bg, my_holy_water_progress;
    private Image imgDetailText, imgTopTitleBar;
    private Image imgBottomFrame, imgLevel, imgBg;
    private Image imgCollectors[];
    private Image imgRedDrips[], imgBlueDrips[], imgStuff[], imgArrow, imgDetailButton;
    private Group peCollectorFlameArray[], diamondEffect, goldenKeyEffect, holyWaterEffect, holyBottleEffect;
    /**
     * Frame index into faCollectorShowUp for the collector show-up animation; the animated
     * collectors share this one counter, and it stops advancing once it reaches the last frame
     * index.
     */
    private int fa_index;
    private TextureRegion trFullProgress, trDivide, trCurrentProgress;
    private ImageButton ibtnCancel, ibtnUpgrade;
    private Group dialogUpgrade, dialogHarvest, dialogHolyWaterEnough;
    private TextureAtlas atlas2;
    private Array<Sprite> faCollectorShowUp;
    private Array<Sprite> bg;
    /**
     * Index of the background frame drawn in draw(); it advances by one whenever Def.Times is a
     * multiple of 10 and wraps at bg.size.
     */
    int bg_index;
    private Image imgMask, imgDialogDetail, imgUpgradeBg;
    private Actor guideEffect, guideHand;
    private Drawable arrow_down, arrow_up;
    /**
     * Ten digit sprites taken from the regions named "0" to "9" of the digits pack, passed to
     * Tools.DrawNumbForMiddleNoBit2 to draw the holy water count and harvested quantities.
     */
    private Sprite numbers[];
    /**
     * Used for both the slide-in and the slide-out of the upgrade dialog, so the two animations
     * take the same time.
     */
    public static final float dialog_showup_duration = 0.3F;
    /**
     * collectTimes is the number of harvests left today and also sets how many drips are red
     * versus blue; level selects the level badge region and decides which collectors animate in
     * after an upgrade.
     */
    public int collectTimes, level;
    /**
     * Running x and y cursor for laying out drips; refreshCollectTimes moves x right as it places
     * each drip and then resets it to 340.
     */
    private int drip_pos[] = {340, 10};
    /**
     * Set to the newest instance by every constructor call, so after upgrade() it refers to the
     * replacement screen.
     */
    public static HolySource holySource;
    /**
     * Static, so it is loaded once and shared by every instance, including the one built after an
     * upgrade.
     */
    public static TextureAtlas atlasHs;
    /**
     * True only while the upgrade dialog is up; draw() then paints imgMask and dialogUpgrade after
     * everything else, because in that path the mask is never added as a child.
     */
    private boolean drawImgMask;
    /**
     * The effect group made by the latest harvest call, positioned over the harvested item.
     */
    private Group effectGroup;
    /**
     * True while the harvest or holy-water-enough dialog is up; the detail dialog checks it so
     * that it neither adds nor removes the mask those dialogs are still using.
     */
    public boolean dialogSwitch;
    private Group holyWaterGroup;

    public HolySource() {
        this(false);
    }

    /**
     * afterUpgrade is kept in isUpgrade so that initCollectors can animate the newly unlocked
     * collectors. The call order matters: initData sizes the arrays that initCollectors (inside
     * initWidget) fills, the listeners need the widgets, and guide runs last because it reads
     * imgCollectors[1].
     */
    public HolySource(boolean afterUpgrade) {
        this.isUpgrade = afterUpgrade;
        if (atlasHs == null) {
            atlasHs = Loader.loader.getLoad("imgs/others/holy/shengshuiquan.pack");
        }
        holySource = this;
        createHolyWaterGroup();
        initData();
        initWidget();
        setPosition();
        addClickListener();
        addToGroup();
        // The guide runs only until Guidance.guideRest becomes true.
        if (!Guidance.guideRest) {
            guide();
        }
    }

    /**
     * Writes the shared static count to MyPreferences and commits it with Finish, so other screens
     * can persist holy water they have changed.
     */
    public static void saveMyHolyWater() {
        MyPreferences.putInt(MY_HOLY_WATER, myHolyWater);
        MyPreferences.Finish();
    }

    //create群效
    public void createHolyWaterGroup() {
        // The null check keeps a repeated call from building a second effect; the group is centred
        // on the screen and later inserted just below the cancel button in addToGroup.
        if (holyWaterGroup == null) {
            holyWaterGroup = Tools.createEffectGroup("imgs/others/holy/effects/shengshuiquan", new String[]{"imgs/others/holy/effects/lock0.jpg"});
            holyWaterGroup.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2);
        }
    }

    /**
     * Points the guide hand at collector 1. With collector 1 at (194, 323), the hand sits at x
     * 219, with its middle 8 px under that collector's top edge. Tapping it harvests collector 1
     * directly and skips the collectTimes and holy-water-cap checks in onStuffClick.
     */
    private void guide() {
        guideHand = Guidance.getGuideHand();
        guideEffect = Guidance.getGuideClickEffect();
        guideHand.setX(collectors_pos[1][0] + 25);
        guideHand.setY(collectors_pos[1][1] + imgCollectors[1].getHeight() - guideHand.getHeight() / 2 - 8);
        guideHand.addListener(new MyClickListener(guideHand, false) {
            @Override
            public void onTouchUp() {
                harvest(1);
            }
        });
        guideEffect.setPosition(guideHand.getX() + 10, guideHand.getY() + guideHand.getHeight() - 10);
        addActor(guideEffect);
        addActor(guideHand);
    }
    /**
     * Set by harvest during the guide; it then lets cancel and back close the screen even though
     * guideRest is still false, and it makes item taps do nothing.
     */
    boolean afterGuideHarvest;

    /**
     * Saves the raised level, lets Collector rebuild its data, and then swaps this screen for a
     * fresh one built with afterUpgrade true. getStage() is called before remove(), because a
     * removed actor no longer has a stage.
     */
    public void upgrade() {
        level++;
        MyPreferences.putInt(HOLY_SOURCE_LEVEL, level);
        MyPreferences.Finish();
        Collector.initCollectors();
        getStage().addActor(new HolySource(true));
        remove();
    }

    /**
     * A stored level of 0 means the key is missing, so this is the first run: it writes level 1,
     * 30 holy water, 3 harvests, today's date, and item kind 2 for every collector. Each startTime
     * is moved back by rate times quantityLimit so that the collector is already full; for
     * example, a rate of 60000 ms and a limit of 3 put startTime 180000 ms in the past, and
     * refreshCollectorsData then computes a count of 3 and marks it full.
     */
    public static void init() {
        int level = MyPreferences.getInt(HOLY_SOURCE_LEVEL, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        if (level == 0) {
            MyPreferences.putInt(HOLY_SOURCE_LEVEL, 1);
            MyPreferences.putInt(MY_HOLY_WATER, 30);
            MyPreferences.putInt(HOLY_SOURCE_COLLECT_TIMES, COLLECT_TIMES_TOPLIMIT);
            MyPreferences.putStr(DATE_OF_TODAY, sdf.format(date));
            for (int i = 0; i < Collector.collectors.length; i++) {
                Collector.collectors[i].stuff = 2;
                Collector.collectors[i].startTime = date.getTime() - Collector.collectors[i].getRate() * Collector.collectors[i].getQuantityLimit();
                MyPreferences.putLong(String.format(COLLECTOR_START_TIME_FORMAT, i), Collector.collectors[i].startTime);
                MyPreferences.putInt(String.format(COLLECTOR_STUFF, i), 2);
            }
        }
        // Daily reset: the date is compared as a "yyyy-MM-dd" string, so any change of calendar
        // day restores 30 holy water and 3 harvests. On the first run the date was just written
        // above, so this block does not fire.
        if (!MyPreferences.getStr(DATE_OF_TODAY, "").equals(sdf.format(date))) {
            MyPreferences.putInt(MY_HOLY_WATER, 30);
            MyPreferences.putInt(HOLY_SOURCE_COLLECT_TIMES, COLLECT_TIMES_TOPLIMIT);
            MyPreferences.putStr(DATE_OF_TODAY, sdf.format(new Date()));
        }
        MyPreferences.Finish();
        myHolyWater = MyPreferences.getInt(MY_HOLY_WATER, 30);
    }
    /**
     * Screen positions for the collectors, by collector index. initCollectors indexes this table
     * with Collector.collectors indices, and initData sizes the animation arrays from its length,
     * so its length has to match the number of collectors.
     */
    private static final int[][] collectors_pos = {{384, 236}, {194, 323}, {74, 346}, {179, 473}, {86, 524}};

    private void addClickListener() {
        // Works only after the guide is done or after the guided harvest. It closes the first open
        // overlay in the order detail, harvest, holy-water-enough, and leaves the screen only when
        // none of them is open.
        ibtnCancel.addListener(new MyClickListener(ibtnCancel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                if (Guidance.guideRest || afterGuideHarvest) {
                    if (imgDialogDetail != null && imgDialogDetail.hasParent()) {
                        removeDialogDetail();
                    } else if (dialogHarvest != null && dialogHarvest.hasParent()) {
                        removeDialogHarvest();
                    } else if (dialogHolyWaterEnough != null && dialogHolyWaterEnough.hasParent()) {
                        removeDialogHolyWaterEnough();
                    } else {
                        exitHolySource();
                    }
                }
            }
        });
        ibtnUpgrade.addListener(new MyClickListener(ibtnUpgrade) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // During the guide the upgrade button plays its sound and does nothing else.
                if (!Guidance.guideRest) {
                    return;
                }
                // Levels run from 1 to 3, so the dialog opens only below level 3.
                if (level < 3) {
                    imgMask = getImgMask();
                    dialogUpgrade = new DialogUpgrade(level) {
                        @Override
                        public void onCancelTouchUp() {
                            removeDialogUpgrade();
                        }
                    };
                    drawImgMask = true;
                    // The dialog starts just below the bottom edge (y equals minus its height) and
                    // swings up to y 0.
                    dialogUpgrade.setPosition(Def.SCREEN_W / 2 - dialogUpgrade.getWidth() / 2, -dialogUpgrade.getHeight());
                    dialogUpgrade.addAction(Actions.moveTo(dialogUpgrade.getX(), 0, dialog_showup_duration, Interpolation.swingOut));
                    // imgUpgradeBg is a screen-sized Image with no drawable that sits behind the
                    // dialog, so a tap anywhere outside the dialog closes it. It is built once and
                    // re-added each time.
                    if (imgUpgradeBg == null) {
                        imgUpgradeBg = new Image();
                        imgUpgradeBg.setSize(Def.SCREEN_W, Def.SCREEN_H);
                        imgUpgradeBg.addListener(new MyClickListener(imgUpgradeBg, false) {
                            @Override
                            public void onTouchUp() {
                                removeDialogUpgrade();
                            }
                        });
                    }
                    // Both are added to the stage, not to this group, so they are stacked above
                    // the whole screen.
                    getStage().addActor(imgUpgradeBg);
                    getStage().addActor(dialogUpgrade);
                }
            }
        });
        // Acts as an enlarged hit area for the arrow and the "detail" label. During the guide,
        // touchDown returns false, so the listener gets no further events for that touch.
        imgDetailButton.addListener(new MyClickListener(imgDetailButton, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Guidance.guideRest) {
                    return false;
                }
                // Greys the label and the arrow as press feedback; touchDragged turns them white
                // again when the finger leaves the listener's rect, and touchUp always restores
                // them.
                imgDetailText.setColor(Color.GRAY);
                imgArrow.setColor(Color.GRAY);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (!Guidance.guideRest) {
                    return;
                }
                if (!rect.contains(x, y)) {
                    imgDetailText.setColor(Color.WHITE);
                    imgArrow.setColor(Color.WHITE);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MyMusic.getMusic().playSound(15);
                if (!Guidance.guideRest) {
                    return;
                }
                imgDetailText.setColor(Color.WHITE);
                imgArrow.setColor(Color.WHITE);
            }

            @Override
            public void onTouchUp() {
                if (!Guidance.guideRest) {
                    return;
                }
                // The arrow's current drawable records whether the detail dialog is open:
                // arrow_down means it is closed, so this tap opens it.
                if (imgArrow.getDrawable() == arrow_down) {
                    // When the harvest or holy-water-enough dialog is showing, the mask is already
                    // in place and is left as it is.
                    if (!dialogSwitch) {
                        imgMask = getImgMask();
                        addActorBefore(ibtnCancel, imgMask);
                    }
                    imgArrow.setDrawable(arrow_up);
                    if (imgDialogDetail == null) {
                        // Built once, then reused; it starts above the top edge at y SCREEN_H and
                        // slides to y 150 over 0.4 s.
                        imgDialogDetail = new Image(HolySource.atlasHs.findRegion("dialog/dialog"));
                        imgDialogDetail.setPosition(2.5f, Def.SCREEN_H);
                        imgDialogDetail.addListener(new ClickListener() {
                            boolean flag;

                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // A press closes the dialog on release only if it starts in the
                                // top band (y 530 or more) or in the strip from y 500 to 530 with
                                // x between 100 and 370. For example, (200, 515) closes it and
                                // (50, 515) does not.
                                if (y >= 500) {
                                    if (y >= 530) {
                                        flag = true;
                                    } else if (x >= 100 && x <= 370) {
                                        flag = true;
                                    }
                                }
                                return super.touchDown(event, x, y, pointer, button);
                            }

                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                super.touchUp(event, x, y, pointer, button);
                                if (flag) {
                                    flag = false;
                                    removeDialogDetail();
                                }
                            }
                        });
                    }
                    // Cancels a slide-out that may still be running, so that its ending runnable
                    // cannot remove the dialog just after it has been reopened.
                    imgDialogDetail.clearActions();
                    MoveToAction moveToAction = Actions.moveTo(2.5f, 150, 0.4f, Interpolation.swingOut);
                    imgDialogDetail.addAction(moveToAction);
                    addActorBefore(ibtnCancel, imgDialogDetail);
                } else {//arrow_up
                    removeDialogDetail();
                }
            }
        });
        // A tap on the title bar closes the detail dialog when it is open.
        imgTopTitleBar.addListener(new MyClickListener(imgTopTitleBar, false) {
            @Override
            public void onTouchUp() {
                if (imgDialogDetail != null && imgDialogDetail.hasParent()) {
                    removeDialogDetail();
                }
            }
        });
    }

    /**
     * During the guide, the hand and the click effect may have been moved to the stage by harvest,
     * so they are removed on their own, and the rest screen's guide is told to stop.
     */
    private void exitHolySource() {
        remove();
        if (!Guidance.guideRest) {
            guideHand.remove();
            guideEffect.remove();
            Rest.rest.restGroup.guidePassStop();
        }
    }

    /**
     * Slides the dialog back below the screen and, only after the slide ends, removes it and its
     * tap catcher and turns off the manual drawing in draw(). imgMask is left alone here because
     * this path never added it as a child.
     */
    private void removeDialogUpgrade() {
        MoveToAction moveToAction = Actions.moveTo(dialogUpgrade.getX(), -dialogUpgrade.getHeight(), dialog_showup_duration, Interpolation.swingIn);
        RunnableAction runnableAction = Actions.run(new Runnable() {

            @Override
            public void run() {
                dialogUpgrade.remove();
                imgUpgradeBg.remove();
                drawImgMask = false;
            }
        });
        dialogUpgrade.addAction(Actions.sequence(moveToAction, runnableAction));
    }

    /**
     * Builds the shared dark mask once. A tap on it closes the first open dialog among detail,
     * harvest and holy-water-enough; the upgrade dialog has its own tap catcher.
     */
    private Image getImgMask() {
        if (imgMask == null) {
            imgMask = Widgets.getImgMask();
            imgMask.addListener(new MyClickListener(imgMask, false) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(15);
                    if (imgDialogDetail != null && imgDialogDetail.hasParent()) {
                        removeDialogDetail();
                    } else if (dialogHarvest != null && dialogHarvest.hasParent()) {
                        removeDialogHarvest();
                    } else if (dialogHolyWaterEnough != null && dialogHolyWaterEnough.hasParent()) {
                        removeDialogHolyWaterEnough();
                    }
                }
            });
        }
        return imgMask;
    }

    private void removeDialogDetail() {
        // The arrow is reset at once, not at the end of the slide, so the next tap on the button
        // starts opening the dialog again.
        imgArrow.setDrawable(arrow_down);
        MoveToAction moveToAction = Actions.moveTo(2.5f, Def.SCREEN_H, 0.4f, Interpolation.swingIn);
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgDialogDetail.remove();
                // The mask stays while another dialog still relies on it.
                if (!dialogSwitch) {
                    imgMask.remove();
                }
            }
        });
        SequenceAction sequenceAction = Actions.sequence(moveToAction, runnableAction);
        imgDialogDetail.addAction(sequenceAction);
    }

    /**
     * The order of these calls sets the drawing order. The refresh methods insert the progress bar
     * and the drips just below imgTopTitleBar, and the fountain effect goes just below the cancel
     * button.
     */
    private void addToGroup() {
        addActor(imgBg);
        addActor(imgBottomFrame);
        addActor(imgLevel);
        addActor(imgTopTitleBar);
        refreshMyHolyWater();
        refreshCollectTimes();
        addActor(ibtnUpgrade);
        addActor(ibtnCancel);
        addActor(imgArrow);
        addActor(imgDetailText);
        addActor(imgDetailButton);
        addActorBefore(ibtnCancel, holyWaterGroup);
    }
    public static final String RESTORE_TIME = "restore_time";
    public static final int RESTORE_SECONDS = 300;
    /**
     * Filled in with the collector index through String.format, for example "c0_start_time" for
     * collector 0; COLLECTOR_STUFF works the same way.
     */
    public static final String COLLECTOR_START_TIME_FORMAT = "c%d_start_time";
    public static final String COLLECTOR_STUFF = "c%d_stuff";
    public static final String DATE_OF_TODAY = "date_of_today";
    public static final String HOLY_SOURCE_COLLECT_TIMES = "holy_source_collect_times";
    public static final String HOLY_SOURCE_LEVEL = "holy_source_level";
    /**
     * Number of harvests allowed per day; both init and the daily reset restore it, and it is also
     * the total number of drips drawn.
     */
    private static final int COLLECT_TIMES_TOPLIMIT = 3;

    private void setPosition() {
        // Coordinates are in screen units, with y growing upward, so the title bar is pinned to
        // the top edge and the bottom frame is centred horizontally at y 0.
        imgTopTitleBar.setPosition(0, Def.SCREEN_H - imgTopTitleBar.getHeight());
        imgBottomFrame.setPosition(Def.SCREEN_W / 2 - imgBottomFrame.getWidth() / 2, 0);
        imgLevel.setPosition(imgBottomFrame.getX() + imgBottomFrame.getWidth() / 2 - imgLevel.getWidth() / 2, 55);
        ibtnCancel.setPosition(Def.SCREEN_W - ibtnCancel.getWidth() - 20, Def.SCREEN_H - ibtnCancel.getHeight() - 20);
        ibtnUpgrade.setPosition(imgBottomFrame.getX() + imgBottomFrame.getWidth() / 2 - ibtnUpgrade.getWidth() / 2, 8);
        imgArrow.setPosition(372, 789);
        imgDetailText.setPosition(imgArrow.getX() + imgArrow.getWidth() + 2, imgArrow.getY() + 1);
        // Offset by 8 px to the left and down, which together with the size set in initWidget
        // leaves an 8 px margin around the arrow and the label.
        imgDetailButton.setPosition(imgArrow.getX() - 8, imgArrow.getY() - 8);
    }
    /**
     * Shared across screens; harvest caps it at MY_HOLY_WATER_TOPLIMIT, and the progress bar width
     * is derived from it.
     */
    public static int myHolyWater;
    public static final int MY_HOLY_WATER_TOPLIMIT = 30;
    public static final String MY_HOLY_WATER = "my_holy_water";
    private static final String LEVEL_FORMAT = "level%d";
    public static final int LEVEL_2_NEEDED = 120000;
    public static final int LEVEL_3_NEEDED = 300000;
    private static final int TOP_LEVEL = 3;

    /**
     * Reads level and collectTimes with defaults of 1 and 3 for when init() has not stored them.
     * refreshCollectorsData only creates item images here; they get their positions and listeners
     * in refreshImgStuff on the first act(), after initCollectors has placed imgCollectors.
     */
    private void initData() {
        level = MyPreferences.getInt(HOLY_SOURCE_LEVEL, 1);
        collectTimes = MyPreferences.getInt(HOLY_SOURCE_COLLECT_TIMES, COLLECT_TIMES_TOPLIMIT);
        imgCollectors = new Image[Collector.collectors.length];
        peCollectorFlameArray = new Group[Collector.collectors.length];
        imgStuff = new Image[Collector.collectors.length];
        setStuffScaleSwitch = new boolean[collectors_pos.length];
        count = new int[collectors_pos.length];
        // Starting with every switch true lets each full collector take its first scale step on
        // its very first frame.
        for (int i = 0; i < setStuffScaleSwitch.length; i++) {
            setStuffScaleSwitch[i] = true;
        }
        refreshCollectorsData();

        numbers = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            // The regions are looked up by the names "0" to "9", built from the loop index.
            numbers[i] = new Sprite(Loader.loader.getLoad("imgs/others/holy/digits.pack").findRegion(i + ""));
        }
    }
    int[] count;
    boolean setStuffScaleSwitch[];

    /**
     * Every frame recomputes the collectors' progress from the clock, attaches any new item image,
     * and advances the wobble of the full ones.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        refreshCollectorsData();
        refreshImgStuff();
        actImgStuff();
    }

    /**
     * Squash-and-stretch for full collectors: count[i] runs from 0 to 19 and moves one step
     * whenever Def.Times is a multiple of 10; temp = count / 5 picks the phase (0 to 3) and layer
     * = count % 5 picks the step size. Phases 0 and 3 widen x and narrow y by 0.0035 times (layer
     * + 1), while phases 1 and 2 do the opposite. Each phase moves a scale by 0.0525 in total, so
     * one full 20-step cycle returns it to where it started. For example, count 7 gives phase 1
     * and layer 2, so sx shrinks by 0.0105 and sy grows by the same amount.
     */
    private void actImgStuff() {
        for (int i = 0; i < imgStuff.length; i++) {
            Image imgStuff = this.imgStuff[i];
            if (imgStuff != null && Collector.collectors[i].isFull) {
                // The switch lets each count value apply its step only once, instead of once per
                // frame.
                if (setStuffScaleSwitch[i]) {
                    int temp = count[i] / 5;
                    int layer = count[i] % 5;

                    float sx = imgStuff.getScaleX();
                    float sy = imgStuff.getScaleY();
                    switch (temp) {
                        case 0:
                        case 3:
                            sx += 0.0035f * (layer + 1);
                            sy += -0.0035f * (layer + 1);
                            break;
                        case 1:
                        case 2:
                            sx += -0.0035f * (layer + 1);
                            sy += 0.0035f * (layer + 1);
                            break;
                    }
                    imgStuff.setScale(sx, sy);
                    setStuffScaleSwitch[i] = false;
                }

                if (Def.Times % 10 == 0) {
                    count[i] = ++count[i] % 20;
                    setStuffScaleSwitch[i] = true;
                }
            }
        }
    }

    /**
     * An item image with no parent has just been created, so it gets placed 2 px above its
     * collector, given a tap listener, and added below the title bar. Images already attached are
     * skipped, so each image receives only one listener.
     */
    private void refreshImgStuff() {
        for (int i = 0; i < imgStuff.length; i++) {
            Image img = imgStuff[i];
            if (img != null && !img.hasParent()) {
                img.setPosition(imgCollectors[i].getX(), imgCollectors[i].getY() + imgCollectors[i].getHeight() + 2);
                final int index = i;
                img.addListener(new MyClickListener(img, true) {
                    @Override
                    public void onTouchUp() {
                        if (afterGuideHarvest) {
                            return;
                        }
                        onStuffClick(index);
                    }
                });
                putInTheDialogBack(img);
            }
        }
    }

    private void putInTheDialogBack(Image img) {
        addActorBefore(imgTopTitleBar, img);
    }

    /**
     * With harvests left, a holy water item (kind 0) is harvested directly unless the water is
     * already at the cap of 30, in which case a confirmation dialog asks first; other kinds are
     * harvested directly. With no harvests left, the reusable out-of-harvests dialog slides in
     * from the top to (60, 334). The confirmation dialog is built anew on every such tap.
     */
    private void onStuffClick(final int index) {
        if (collectTimes > 0) {
            if (Collector.collectors[index].stuff == 0) {
                if (myHolyWater == MY_HOLY_WATER_TOPLIMIT) {
                    dialogHolyWaterEnough = new DialogHolyWaterEnough() {
                        @Override
                        public void onIbtnHarvestClick() {
                            harvest(index);
                            removeDialogHolyWaterEnough();
                        }
                    };
                    dialogHolyWaterEnough.setPosition(60, Def.SCREEN_H);
                    dialogHolyWaterEnough.addAction(Actions.moveTo(60, 334, 0.3f, Interpolation.swingOut));
                    imgMask = getImgMask();
                    addActorBefore(ibtnCancel, imgMask);
                    // Marks the mask as shared, so that closing the detail dialog leaves it in
                    // place.
                    dialogSwitch = true;
                    addActorBefore(ibtnCancel, dialogHolyWaterEnough);
                } else {
                    harvest(index);
                }
            } else {
                harvest(index);
            }
        } else {
            dialogSwitch = true;
            if (dialogHarvest == null) {
                dialogHarvest = new DialogHarvest() {
                    @Override
                    public void onIbtnByeClick() {
                        removeDialogHarvest();
                    }
                };
                dialogHarvest.setPosition(60, Def.SCREEN_H);
            }
            dialogHarvest.clearActions();
            dialogHarvest.addAction(Actions.moveTo(60, 334, 0.3f, Interpolation.swingOut));
            imgMask = getImgMask();
            addActorBefore(ibtnCancel, imgMask);
            addActorBefore(ibtnCancel, dialogHarvest);
        }
    }

    /**
     * Slides the dialog back above the screen and, once the slide ends, removes it together with
     * the mask and clears dialogSwitch so the detail dialog can own the mask again.
     */
    public void removeDialogHolyWaterEnough() {
        MoveToAction moveToAction = Actions.moveTo(60, Def.SCREEN_H, 0.3f, Interpolation.swingIn);
        RunnableAction runnableAction = Actions.run(new Runnable() {
            public void run() {
                dialogHolyWaterEnough.remove();
                dialogSwitch = false;
                imgMask.remove();
            }
        });
        SequenceAction sequenceAction = Actions.sequence(moveToAction, runnableAction);
        dialogHolyWaterEnough.addAction(sequenceAction);
    }

    /**
     * Same slide-out as the holy-water-enough dialog; the dialog object is kept, so onStuffClick
     * can show it again.
     */
    private void removeDialogHarvest() {
        MoveToAction moveToAction = Actions.moveTo(60, Def.SCREEN_H, 0.3f, Interpolation.swingIn);
        RunnableAction runnableAction = Actions.run(new Runnable() {
            public void run() {
                dialogHarvest.remove();
                dialogSwitch = false;
                imgMask.remove();
            }
        });
        SequenceAction sequenceAction = Actions.sequence(moveToAction, runnableAction);
        dialogHarvest.addAction(sequenceAction);
    }

    /*
	 * 收取
     */
    private void harvest(final int index) {
        // Plays the effect for the item kind and floats the quantity up 100 px over 1 s, then pays
        // out. quantity is read before the collector is reset, so the label and the reward use the
        // value that was collected. imgStuff[index] has to exist, because the effect is centred on
        // it.
        MyMusic.getMusic().playSound(62);
        switch (Collector.collectors[index].stuff) {
            case 0:
                holyWaterEffect = Tools.createEffectGroup(false, "imgs/others/holy/effects/shengshui", new String[]{"imgs/others/holy/effects/shengshui.png", "imgs/others/holy/effects/holy.png"});
                effectGroup = holyWaterEffect;
                break;
            case 1:
                holyBottleEffect = Tools.createEffectGroup(false, "imgs/others/holy/effects/shengshuiping", new String[]{"imgs/others/holy/effects/shengshuiping.png"});
                effectGroup = holyBottleEffect;
                break;
            case 2:
                diamondEffect = Tools.createEffectGroup(false, "imgs/others/holy/effects/zuanshishouji", new String[]{"imgs/others/holy/effects/diamond.png"});
                effectGroup = diamondEffect;
                break;
            case 3:
                goldenKeyEffect = Tools.createEffectGroup(false, "imgs/others/holy/effects/jinyaoshi", new String[]{"imgs/others/holy/effects/jinyaoshi.png"});
                effectGroup = goldenKeyEffect;
                break;
        }

        effectGroup.setX(imgStuff[index].getX() + imgStuff[index].getWidth() / 2);
        effectGroup.setY(imgStuff[index].getY() + imgStuff[index].getHeight() / 2);
        // The anonymous Image captures this final copy, so the label keeps showing it after the
        // collector's quantity is set back to 0.
        final int quantity = Collector.collectors[index].quantity;
        final Image imgQuantity = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, quantity, getX(), getY());
            }
        };
        imgQuantity.setPosition(effectGroup.getX(), effectGroup.getY() + 45);
        imgQuantity.addAction(Actions.sequence(Actions.moveBy(0, 100, 1, Interpolation.linear), Actions.run(new Runnable() {
            @Override
            public void run() {
                imgQuantity.remove();
            }
        })));
        addActorBefore(ibtnCancel, effectGroup);
        addActorBefore(ibtnCancel, imgQuantity);
        imgStuff[index].remove();
        imgStuff[index] = null;
        switch (Collector.collectors[index].stuff) {//获取物品
            case 0:
                // Holy water is capped: 25 in stock plus 8 collected gives 33, which is cut to 30.
                // The total is saved, the bar is rebuilt, and the rest screen is refreshed.
                myHolyWater += Collector.collectors[index].quantity;
                if (myHolyWater > MY_HOLY_WATER_TOPLIMIT) {
                    myHolyWater = MY_HOLY_WATER_TOPLIMIT;
                }
                MyPreferences.putInt(MY_HOLY_WATER, myHolyWater);
                MyPreferences.Finish();
                refreshMyHolyWater();
                Rest.rest.restGroup.refreshHoly();
                break;
            case 1:
                Properties.setHolyWaterBottle(Collector.collectors[index].quantity);
                break;
            case 2:
                Properties.myMoney += quantity;
                break;
            case 3:
                Properties.myKey += quantity;
                break;
        }
        // After paying out, the collector restarts from now: it is no longer full, its quantity is
        // 0, and its new startTime is saved so that refreshCollectorsData counts from zero.
        // setStuff then decides what it will produce next.
        MyRms.rms.saveData();
        Collector.collectors[index].isFull = false;
        Collector.collectors[index].quantity = 0;
        Collector.collectors[index].startTime = new Date().getTime();
        MyPreferences.putLong(String.format(COLLECTOR_START_TIME_FORMAT, index), Collector.collectors[index].startTime);
        MyPreferences.Finish();
        Collector.collectors[index].setStuff(index);

        // Resets the wobble so the next time it fills it starts from phase 0.
        setStuffScaleSwitch[index] = true;
        count[index] = 0;
        // Uses up one of today's harvests, saves the count, and redraws the drips.
        collectTimes--;
        MyPreferences.putInt(HOLY_SOURCE_COLLECT_TIMES, collectTimes);
        MyPreferences.Finish();
        refreshCollectTimes();
        // First harvest in the guide: the hand is moved to the cancel button and mirrored with
        // scale x of -1, and a tap on it now leaves the screen. It is put on the stage so it draws
        // above everything in this group.
        if (!Guidance.guideRest) {
            guideHand.remove();
            guideEffect.remove();
            guideHand.clearListeners();
            afterGuideHarvest = true;
            guideHand.setX(ibtnCancel.getX() + ibtnCancel.getWidth() / 2);
            guideHand.setY(ibtnCancel.getY() - guideHand.getHeight() + ibtnCancel.getHeight() / 2 + 5);
            guideHand.setScale(-1, 1);
            guideEffect.setPosition(guideHand.getX() - 10, guideHand.getY() + guideHand.getHeight() - 10);
            guideHand.addListener(new MyClickListener(guideHand, false) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(15);
                    exitHolySource();
                }
            });
            getStage().addActor(guideEffect);
            getStage().addActor(guideHand);
        }
    }

    /**
     * For each collector, a stored kind of -1 means none is saved yet, so setStuff chooses one.
     * Otherwise the elapsed time divided by the rate gives the units produced, truncated. For
     * example, with a rate of 600000 ms and a start 25 minutes ago the count is 2; with a limit of
     * 3 the quantity is 2 and the collector is not full. While the count is 0, no image is made
     * and quantity is left as it is.
     */
    private void refreshCollectorsData() {
        for (int i = 0; i < Collector.collectors.length; i++) {
            Collector collector = Collector.collectors[i];
            int stuff = MyPreferences.getInt(String.format(COLLECTOR_STUFF, i), -1);
            if (stuff == -1) {
                collector.setStuff(i);
            } else {
                collector.stuff = stuff;
                int count = (int) ((new Date().getTime() - collector.startTime) / collector.getRate());
                if (count > 0) {
                    createImgStuff(i, collector.stuff);
                    if (count >= collector.getQuantityLimit()) {
                        collector.isFull = true;
                        collector.quantity = collector.getQuantityLimit();
                    } else {
                        collector.quantity = count;
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the slot already holds an image, which is what keeps the per-frame refresh
     * from creating duplicates. The origin is set to the centre so the wobble scales around the
     * middle.
     */
    private void createImgStuff(int index, int stuff) {
        if (imgStuff[index] != null) {
            return;
        }
        switch (stuff) {
            case 0:
                imgStuff[index] = new Image(atlasHs.findRegion("holy_water"));
                break;
            case 1:
                imgStuff[index] = new Image(atlasHs.findRegion("holy_water_kettle"));
                break;
            case 2:
                imgStuff[index] = new Image(atlasHs.findRegion("diamond"));
                break;
            case 3:
                imgStuff[index] = new Image(atlasHs.findRegion("key"));
                break;
        }
        imgStuff[index].setOrigin(imgStuff[index].getWidth() * 0.5f, imgStuff[index].getHeight() * 0.5f);
    }

    /**
     * imgBg is a screen-sized Image with no drawable; the visible background is the bg sprite
     * list, which draw() cycles through. LEVEL_FORMAT turns the level into a region name, such as
     * "level2".
     */
    private void initWidget() {
        imgBg = new Image();
        imgBg.setSize(Def.SCREEN_W, Def.SCREEN_H);
        bg = atlasHs.createSprites("bg");
        imgTopTitleBar = new Image(atlasHs.findRegion("top_title_bar"));
        imgBottomFrame = new Image(atlasHs.findRegion("bottom_frame"));
        imgLevel = new Image(atlasHs.findRegion(String.format(LEVEL_FORMAT, level)));
        ibtnCancel = Tools.createImageButton(atlasHs.findRegion("btn_cancel"));
        ibtnUpgrade = Tools.createImageButton(atlasHs.findRegion("btn_upgrade_holy_source"));
        arrow_down = Tools.ForDrawable(atlasHs.findRegion("arrow_down"));
        arrow_up = Tools.ForDrawable(atlasHs.findRegion("arrow_up"));
        imgArrow = new Image(arrow_down);
        imgDetailText = new Image(atlasHs.findRegion("detail"));
        imgDetailButton = new Image();
        // Width is the arrow, the label and the 2 px gap between them, plus 8 px on each side;
        // height is the arrow plus 8 px above and below.
        imgDetailButton.setSize(imgArrow.getWidth() + imgDetailText.getWidth() + 2 + 8 * 2, imgArrow.getHeight() + 8 * 2);
        initCollectors();
    }

    @SuppressWarnings("deprecation")
    private void refreshCollectTimes() {
        if (imgRedDrips != null) {
            for (int i = 0; i < imgRedDrips.length; i++) {
                if (imgRedDrips[i] != null) {
                    imgRedDrips[i].remove();
                }
            }
            for (int i = 0; i < imgBlueDrips.length; i++) {
                if (imgBlueDrips[i] != null) {
                    imgBlueDrips[i].remove();
                }
            }
        }
        imgRedDrips = new Image[collectTimes];
        imgBlueDrips = new Image[COLLECT_TIMES_TOPLIMIT - collectTimes];
        for (int i = 0; i < imgRedDrips.length; i++) {
            imgRedDrips[i] = new Image(atlasHs.findRegion("water_red"));
            imgRedDrips[i].setPosition(drip_pos[0], drip_pos[1]);
            drip_pos[0] += imgRedDrips[i].getWidth() + 10;
            addActorBefore(imgTopTitleBar, imgRedDrips[i]);
        }
        for (int i = 0; i < imgBlueDrips.length; i++) {
            imgBlueDrips[i] = new Image(atlasHs.findRegion("water_blue"));
            imgBlueDrips[i].setPosition(drip_pos[0], drip_pos[1]);
            drip_pos[0] += imgBlueDrips[i].getWidth() + 10;
            addActorBefore(imgTopTitleBar, imgBlueDrips[i]);
        }
        // Resets the layout cursor so that the next refresh starts again at x 340.
        drip_pos = new int[]{340, 10};
    }

    @SuppressWarnings("deprecation")
    private void refreshMyHolyWater() {
        if (my_holy_water_progress_bg == null) {
            my_holy_water_progress_bg = new Image(atlasHs.findRegion("water_progress_bg"));
            my_holy_water_progress_bg.setPosition(74, 10);
            addActorBefore(imgTopTitleBar, my_holy_water_progress_bg);
        }
        if (my_holy_water_progress != null) {
            my_holy_water_progress.remove();
        }
        my_holy_water_progress = getHolyWaterProgress(myHolyWater);
        my_holy_water_progress.setPosition(my_holy_water_progress_bg.getX() + 3, my_holy_water_progress_bg.getY() + 2);
        addActorBefore(imgTopTitleBar, my_holy_water_progress);
    }

    /**
     * Crops the full bar to the current fraction: f = current / 30 and width = region width × f,
     * truncated. For example, 15 holy water on a 200 px region gives 100 px. The overridden draw
     * also paints the current value at the background's x + 32, the region named "10" from the
     * digits pack at x + 35, and the limit at x + 50.
     */
    private Image getHolyWaterProgress(int currentHolyNum) {
        if (trFullProgress == null) {
            trFullProgress = new TextureRegion(atlasHs.findRegion("water_progress"));
        }
        float f = currentHolyNum / (float) MY_HOLY_WATER_TOPLIMIT;
        int width = (int) (trFullProgress.getRegionWidth() * f);
        int height = trFullProgress.getRegionHeight();
        trCurrentProgress = new TextureRegion(trFullProgress, 0, 0, width, height);
        Image image = new Image(trCurrentProgress) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, myHolyWater, my_holy_water_progress_bg.getX() + 32, my_holy_water_progress_bg.getY() + 3);
                if (trDivide == null) {
                    trDivide = Loader.loader.getLoad("imgs/others/holy/digits.pack").findRegion("10");
                }
                batch.draw(trDivide, my_holy_water_progress_bg.getX() + 35, my_holy_water_progress_bg.getY() + 2.5f);
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, MY_HOLY_WATER_TOPLIMIT, my_holy_water_progress_bg.getX() + 50, my_holy_water_progress_bg.getY() + 3);
            }
        };
        return image;
    }
    private boolean isUpgrade;

    /**
     * Gives each collector a flame effect centred on it. On a screen built after an upgrade, the
     * collectors unlocked by the new level (indices 2 and up at level 2, index 3 and up at level
     * 3) start hidden, carry a custom draw that plays the show-up frames, and are made visible
     * along with their flames after 1.5 s.
     */
    private void initCollectors() {
        for (int i = 0; i < Collector.collectors.length; i++) {
            peCollectorFlameArray[i] = Tools.createEffectGroup("imgs/others/holy/effects/pe_collector_flame", new String[]{"imgs/others/holy/effects/pe_collector_flame0.jpg", "imgs/others/holy/effects/pe_collector_flame1.png"});
            if (isUpgrade) {
                if (atlas2 == null) {
                    // atlas2 and its frames are loaded only for the first animated collector on
                    // this instance and are then shared by the rest.
                    atlas2 = Loader.loader.getLoad("imgs/others/holy/frame_anim/collector_show_up.txt");
                    faCollectorShowUp = atlas2.createSprites("magic_effect");
                }
                if (level == 2 && (i > 1) || level == 3 && i > 2) {
                    imgCollectors[i] = new Image(atlasHs.findRegion("collector")) {
                        @Override
                        public void draw(Batch batch, float parentAlpha) {
                            super.draw(batch, parentAlpha);
                            // Stops the animation on the last frame index, which is therefore
                            // never drawn; frames advance whenever Def.Times is a multiple of 10.
                            if (fa_index == faCollectorShowUp.size - 1) {
                                return;
                            }
                            Sprite sprite = faCollectorShowUp.get(fa_index);
                            sprite.setX(getX() + getWidth() / 2 - sprite.getWidth() / 2);
                            sprite.setY(getY() + getHeight() / 2 - sprite.getHeight() / 2);
                            sprite.draw(batch);
                            if (Def.Times % 10 == 0) {
                                fa_index++;
                            }
                        }
                    };
                    imgCollectors[i].setVisible(false);//要显示是在特效播放完毕后
                    peCollectorFlameArray[i].setVisible(false);
                    final int index = i;
                    RunnableAction runnableAction = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            imgCollectors[index].setVisible(true);
                            peCollectorFlameArray[index].setVisible(true);
                        }
                    });
                    imgCollectors[i].addAction(Actions.delay(1.5f, runnableAction));
                } else {
                    imgCollectors[i] = new Image(atlasHs.findRegion("collector"));
                }
            } else {
                imgCollectors[i] = new Image(atlasHs.findRegion("collector"));
            }
            float x = collectors_pos[i][0];
            float y = collectors_pos[i][1];
            imgCollectors[i].setPosition(x, y);
            peCollectorFlameArray[i].setPosition(x + imgCollectors[i].getWidth() / 2, y + imgCollectors[i].getHeight() / 2);
            addActor(imgCollectors[i]);
            addActor(peCollectorFlameArray[i]);
        }
    }

    /**
     * Draws the current background frame first as the backdrop, then the children. The title bar,
     * arrow, label and cancel button are drawn a second time so that they stay above the dialogs
     * and effects inserted among the children. The upgrade dialog and its mask are painted last
     * while drawImgMask is set.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (Def.Times % 10 == 0) {
            ++bg_index;
            bg_index = bg_index % bg.size;
        }
        bg.get(bg_index).draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
        imgTopTitleBar.draw(batch, parentAlpha);
        imgArrow.draw(batch, parentAlpha);
        imgDetailText.draw(batch, parentAlpha);
        ibtnCancel.draw(batch, parentAlpha);
        if (drawImgMask) {
            imgMask.draw(batch, parentAlpha);
            dialogUpgrade.draw(batch, parentAlpha);
        }
    }

    @Override
    public void exit() {
        exitHolySource();
    }

    @Override
    public boolean onClickBack() {
        if (Guidance.guideRest || afterGuideHarvest) {
            if (imgDialogDetail != null && imgDialogDetail.hasParent()) {
                removeDialogDetail();
            } else if (dialogHarvest != null && dialogHarvest.hasParent()) {
                removeDialogHarvest();
            } else if (dialogHolyWaterEnough != null && dialogHolyWaterEnough.hasParent()) {
                removeDialogHolyWaterEnough();
            } else if (dialogUpgrade != null && dialogUpgrade.hasParent()) {
                removeDialogUpgrade();
            } else {
                exitHolySource();
            }
        }
        return true;
    }
}
