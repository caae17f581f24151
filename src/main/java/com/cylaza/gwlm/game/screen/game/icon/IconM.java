/*
 * Runs the game board as one stage actor that is also an input processor: it owns the list of
 * MyIcon cells, draws them clipped to the visible board, advances them each frame and drops the
 * ones marked dead. touchDown maps a touch to a 60-pixel cell, and touchUp turns the gesture into
 * an adjacent swap or a prop use, first taking a snapshot of the board for the undo prop. Once the
 * board is still (isQuietDown), act() runs the level flow: praise popups, the win and fail checks,
 * a bonus phase that clears the remaining special icons through isEliminateSE0/1/2, cat and boss
 * handling, and a final scan for leftover lines. A periodic hint search fills ips, and the board
 * is shuffled when no move exists. init() must run first, because it sets the static iconM
 * instance, the board rectangle and the input registration that the other methods depend on.
 */
package com.cylaza.gwlm.game.screen.game.icon;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.LogUtils;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.GameBottomView;
import com.cylaza.gwlm.game.screen.game.GameScreen;
import com.cylaza.gwlm.game.screen.game.GameWin;
import com.cylaza.gwlm.game.screen.game.MyGameViewNew;
import com.cylaza.gwlm.game.screen.game.MyResurrectionGroup;
import com.cylaza.gwlm.game.screen.game.PraiseFlash;
import com.cylaza.gwlm.game.screen.game.SuccessOfConfirm;
import com.cylaza.gwlm.game.single.MyMissionGroup;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IconM extends Actor implements InputProcessor {

    /**
     * Board-space position of the last accepted touchDown. touchUp measures the swipe from here
     * and then sets both values back to -1, so a later touchUp without a fresh touchDown is
     * ignored.
     */
    public float tapX, tapY;
    /**
     * Set true on touchUp when the finger travelled 30 pixels or more on either axis, which counts
     * as a swipe; set false for a shorter tap.
     */
    public boolean icon_moved;
    /**
     * Raised when a swipe starts while the step counter MyMap.condition[0] is tracked, meaning it
     * is not -1.
     */
    public boolean isAbleToCountSteps;
    /**
     * One-shot request read by act(): once the board is still, the flag is cleared and dealBoss()
     * runs a single boss step.
     */
    public boolean isAbleToMoveBoss;
    /**
     * Stages of the end-of-level bonus run by act(). SE0 becomes true when no unused special icon
     * is left after lastStepsFlag is raised. eliminateSE() then raises SE1, and SE2 follows when
     * SE1 finds no special icon left. SE2 opens the win popup and all three flags are reset
     * together.
     */
    public boolean isEliminateSE0;
    public boolean isEliminateSE1;
    public boolean isEliminateSE2;
    private boolean isSpecialElementExchangeClean;
    /**
     * Two-digit code built by getSeExType() from the hundreds digits of the two swapped icon ids,
     * smaller digit first.
     */
    public int seExType;
    /**
     * true when the last swipe was horizontal, false when it was vertical.
     */
    public boolean specialElementCleanDirection;
    /**
     * iconID of the icon under the last touchDown, recorded by getIcon(float, float).
     */
    public int touchDownNormalIconId;
    public Stage stage;
    public MyIcon touchDownIcon, touchUpIcon;
    /**
     * Set to the running instance by init(). turnToSE, isOK and createOneMushroom reach the board
     * through it, so they need init() to have run.
     */
    public static IconM iconM;
    /**
     * Draws the 0-99 value kept in nextInt, which openWinOrLibao uses to choose between the gift
     * bag and the plain win screen.
     */
    public Random random_libao;
    /**
     * Bonus moves left once all goals are met: the smaller of the remaining steps and the number
     * of normal icons on the visible rows.
     */
    public int lastSteps;
    /**
     * Marks the bonus phase. While it is set, isBanTouch refuses touches, hints are hidden,
     * shuffle() does nothing and the fail popup cannot open.
     */
    public boolean lastStepsFlag;
    public List<MyIcon> selectedIcons;
    /**
     * The two icons of a forced-exchange prop use. touchUp stores them before calling
     * PropClickListener.prop1(), and they are read again when the exchange animation ends.
     */
    public MyIcon icon0;
    public MyIcon icon1;
    /**
     * Dimming image placed under the resurrection and happy-time popups; the resurrection popup's
     * cancel handler removes it again.
     */
    private Image translucent = Widgets.getImgMask();
    public int touchUpNormalIconId;
    /**
     * true while a hint is active. touchDown clears it, and displayIntellisenseEffect hides the
     * hint markers whenever it is false.
     */
    public static boolean isOpenTip;
    public Array<Sprite> oneVine;
    private int releaseQuantity;
    /**
     * Cat energy; addEnergy caps it at 100 and handleCat reads it.
     */
    public float energy;
    private int last_times;
    /**
     * handleCat allows at most this many cat releases before it removes the cat once energy is
     * full. release_times counts the releases done so far.
     */
    private static final int last_times_limit = 2;
    private int release_times;

    /**
     * The live board of MyIcon objects. It includes row 0, which lies outside the clipped view and
     * is refilled by updateRow0. Lookups scan the list linearly and stop at the first icon on the
     * cell.
     */
    public ArrayList<MyIcon> iconList = new ArrayList<MyIcon>();
    /**
     * Copy of the board taken when a swipe starts; prop2() restores it for the undo prop.
     */
    private ArrayList<MyIcon> tempIconList = new ArrayList<MyIcon>();
    /**
     * Visible board area (rows 1 and below) in virtual-screen coordinates; touches outside it are
     * not mapped to a cell.
     */
    private static Rectangle rectAll;
    /**
     * Frames of the prop animation now playing. peIndex is the current frame and is set back to 0
     * by each set-up method.
     */
    private Array<Sprite> propEffects;
    /**
     * Prop animation atlases, loaded on first use and then kept.
     */
    private TextureAtlas atlasProp1, atlasProp2, atlasProp3, atlasProp4, atlasProp5, peAtlas;
    private Group propEffectGroup;
    private int peIndex;
    public MyIcon prop4Icon;
    private MyIcon prop0Icon;
    /**
     * One wrapper Image per prop slot, whose draw override plays that prop's frames. Each is
     * created on first use and re-added to the stage every frame while its prop flag is set.
     */
    private Image imgAnims[] = new Image[6];
    /**
     * Index into ips of the hint being shown; it is advanced modulo ips.size() each time the hint
     * reappears.
     */
    private int effectCount;
    /**
     * Three shared marker effects, one per cell of the hinted triple. intellisense() creates them
     * once, and they are moved for each new hint.
     */
    private static Group intellisenseEffect0, intellisenseEffect1, intellisenseEffect2;
    public int touchDownIconId;
    public int touchDownRow;
    public int touchDownCol;
    /**
     * Cell hit by the last touchDown, or -1 when the touch fell outside rectAll.
     */
    public int tapRow, tapCol;
    /**
     * One-shot flags: isHappy lets showHappyTime run once, and isFail lets the resurrection popup
     * open once.
     */
    public boolean isHappy = true, isFail = true;
    /**
     * Counts still frames in which every goal is met with no bonus steps and no special icon left.
     * The win or gift popup opens from the tenth such frame onward.
     */
    private int success_time = 0;
    /**
     * Random 0-99 draw for openWinOrLibao. The value 0 is read as not drawn yet, so a fresh value
     * is drawn before use while it is 0.
     */
    private int nextInt = 0;
    TextureAtlas atlasProp5Anim;
    /**
     * Shared with the moving add-steps icon in movePropIcon. It is set when the icon arrives and
     * cleared after the icon's blast frames have all played.
     */
    boolean drawBlast;
    /**
     * On every call, hasSE() appends the first unused special icon it finds to this list.
     */
    private List<MyIcon> eliminateList = new ArrayList<MyIcon>();
    private static Random random;
    /**
     * Hint candidates rebuilt by intellisense(). Each one holds the screen positions of the icon
     * to move and of its two partners.
     */
    private List<IntellisensePosition> ips = new ArrayList<IntellisensePosition>();
    /**
     * Def.Times value at which the hint was last shown or hidden. 0 means not yet shown, so a real
     * tick of 0 is stored as 1.
     */
    private int effectTempTime;
    /**
     * Effect groups that act() removes once they fall below y 60, and that prop2() removes on
     * undo.
     */
    public List<Group> peSE;

    /**
     * Praise counter that act() tests at exactly 5, exactly 7, and 9 or more. It is reset to 0
     * after each praise and by initIconMap().
     */
    public static int num;
    /**
     * Counts the ticks on which Def.Times is a multiple of 60; when it reaches 5, a hint search
     * runs. touchDown resets it, so hints appear only after the player stops touching.
     */
    public static int count;
    public static int one_step_score;
    /**
     * Icons that received a boss during the current dealBoss pass, so that a boss moved forward in
     * the list is not moved twice. The list is cleared at the end of each pass.
     */
    private List<MyIcon> nbiList;

    /**
     * Same-id neighbours in line with the icon checked by isOK(): HX along the row, LX along the
     * column. Both are cleared on each call.
     */
    public ArrayList<MyIcon> gemListHX = new ArrayList<MyIcon>();
    public ArrayList<MyIcon> gemListLX = new ArrayList<MyIcon>();

    /**
     * Clears both guide flags on every icon.
     */
    public void initEveryIconsBeforeGuide() {
        for (MyIcon icon : iconList) {
            icon.guideToMove = false;
            icon.guideToShowUp = false;
        }
    }

    public boolean isSpecialElementExchangeClean() {
        return isSpecialElementExchangeClean;
    }

    public void setSpecialElementExchangeClean(boolean i_sEEC) {
        isSpecialElementExchangeClean = i_sEEC;
    }

    /**
     * true when both swapped icons are in state 9. touchDownIcon and touchUpIcon must be non-null
     * when this is called.
     */
    public boolean isIconExFinished() {
        return touchDownIcon.myState == 9 && touchUpIcon.myState == 9;
    }

    /**
     * Must run before the board is used. It stores the stage, publishes this instance as iconM,
     * adds this actor to the stage and registers it with the multiplexer so that touch events
     * reach touchDown and touchUp.
     */
    public void init(Stage stage, InputMultiplexer multiplexer) {
        this.stage = stage;
        iconM = this;
        random_libao = new Random();
        oneVine = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack").createSprites("vine");
        stage.addActor(this);
        // Row 0 is excluded: the rectangle starts rows*60 below SCREEN_H - OFFSET_Y and is one row
        // short. With 9 layout rows it is 480 pixels tall and covers rows 1 to 8. draw() clips to
        // the same area.
        rectAll = new Rectangle(0, Def.SCREEN_H - MyMap.OFFSET_Y - MyMap.layout.length * 60, Def.SCREEN_W,
                (MyMap.layout.length - 1) * 60);
        multiplexer.addProcessor(this);
    }

    /**
     * Collects a mushroom. If goal slot 3 is tracked (not -1), it counts the goal down, credits
     * one mushroom and removes the icon found by getMushRoomIndex().
     */
    public void getOneMr() {
        MyMusic.getMusic().playSound(18);
        if (MyMap.condition[3] != -1) {
            MyMap.condition[3]--;
            Properties.setMushroom(1);
            iconList.remove(getMushRoomIndex());
            if (MyMap.condition[3] == 0) {
                MyMap.condition[3] = 0;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is ended before clipBegin so that sprites already queued are flushed outside
        // the scissor. It is ended again before clipEnd so that every icon drawn here is flushed
        // while the clip is active. The closing begin() lets the stage continue drawing.
        batch.end();
        clipBegin(0, Def.SCREEN_H - MyMap.OFFSET_Y - MyMap.layout.length * 60, Def.SCREEN_W,
                (MyMap.layout.length - 1) * 60);
        batch.begin();
        // List order decides which icon is drawn on top.
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).draw(batch, parentAlpha);
        }
        // 画道具的特效
        drawPropEffect(batch, parentAlpha);
        batch.end();
        clipEnd();
        batch.begin();
    }

    /**
     * Creates the centred light effect once and returns the cached group afterwards.
     */
    private Group getPropEffect() {
        if (propEffectGroup == null) {
            propEffectGroup = Tools.createEffectGroup("imgs/others/prop/pe/pe_light",
                    new String[] { "imgs/others/prop/pe/pe_light0.png", "imgs/others/prop/pe/pe_light1.png" });
            propEffectGroup.setX(Def.SCREEN_W / 2 - propEffectGroup.getWidth() / 2);
            propEffectGroup.setY(Def.SCREEN_H / 2 - propEffectGroup.getHeight() / 2);
        }
        return propEffectGroup;
    }

    /**
     * Called from draw() every frame. Only the first raised PropClickListener.drawEffect flag,
     * checked in order 0 to 5, is served. Props 0, 1, 2, 3 and 5 draw through wrapper Images added
     * to the stage, outside the board clip; prop 4 draws right here inside the clip. Props 2, 3
     * and 5 also show the centred light group.
     */
    private void drawPropEffect(Batch batch, float parentAlpha) {
        propEffectGroup = getPropEffect();
        if (PropClickListener.drawEffect0) {
            if (imgAnims[0] == null) {
                imgAnims[0] = new Image() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        drawProp0Effect(batch, parentAlpha);
                    }
                };
            }
            getStage().addActor(imgAnims[0]);
        } else if (PropClickListener.drawEffect1) {
            if (imgAnims[1] == null) {
                imgAnims[1] = new Image() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        drawProp1Effect(batch, parentAlpha);
                    }
                };
            }
            getStage().addActor(imgAnims[1]);
        } else if (PropClickListener.drawEffect2) {
            if (!propEffectGroup.hasParent()) {
                getStage().addActor(propEffectGroup);
            }
            if (imgAnims[2] == null) {
                imgAnims[2] = new Image() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        drawProp2Effect(batch, parentAlpha);
                    }
                };
            }
            getStage().addActor(imgAnims[2]);
        } else if (PropClickListener.drawEffect3) {
            if (!propEffectGroup.hasParent()) {
                getStage().addActor(propEffectGroup);
            }
            if (imgAnims[3] == null) {
                imgAnims[3] = new Image() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        drawProp3Effect(batch, parentAlpha);
                    }
                };
            }
            getStage().addActor(imgAnims[3]);
        } else if (PropClickListener.drawEffect4) {
            drawProp4Effect(batch, parentAlpha);
        } else if (PropClickListener.drawEffect5) {
            if (!propEffectGroup.hasParent()) {
                getStage().addActor(propEffectGroup);
            }
            if (imgAnims[5] == null) {
                imgAnims[5] = new Image() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        drawProp5Effect(batch, parentAlpha);
                    }
                };
            }
            getStage().addActor(imgAnims[5]);
        } else {
            if (PropClickListener.imgProp5 != null) {
                if (PropClickListener.imgProp5.hasParent()) {
                    PropClickListener.imgProp5.remove();
                }
            }
            if (propEffectGroup.hasParent()) {
                propEffectGroup.remove();
            }
            for (Image image : imgAnims) {
                if (image != null) {
                    if (image.hasParent()) {
                        image.remove();
                    }
                }
            }
        }
    }

    /**
     * Per-frame hammer animation centred on prop0Icon, mirrored when the target is right of column
     * 3. When peIndex wraps to 0, the target is hit: a special icon (id 100 or more) fires its
     * effect and any other icon is killed. The prop state is then reset, and one use is taken from
     * the temporary stock first, otherwise from the stored count if it is above 0.
     */
    private void drawProp0Effect(Batch batch, float delta) {
        if (!PropClickListener.drawEffect0) {
            return;
        }
        float width = propEffects.get(peIndex).getWidth();
        float height = propEffects.get(peIndex).getHeight();
        propEffects.get(peIndex).setPosition(prop0Icon.x + 30 - width / 2,
                prop0Icon.y + 30 - height / 2);

        if (prop0Icon.Col > 3) {
            propEffects.get(peIndex).setScale(-1, 1);
        }
        propEffects.get(peIndex).draw(batch, delta);
        int interval;

        // Frames 4 to 8 are held for 7 ticks and the rest for 5. The frame index moves on only
        // when Def.Times is a multiple of the interval.
        if (peIndex > 3 && peIndex < 9) {
            interval = 7;
        } else {
            interval = 5;
        }
        if (Def.Times % interval == 0) {
            peIndex = (peIndex + 1) % propEffects.size;
            if (peIndex == 0) {
                PropClickListener.drawEffect0 = false;
                if(prop0Icon.iconID >= 100){
                    prop0Icon.singleSe();
                }else{
                    prop0Icon.goingToDie(1);
                }
                PropClickListener.reset();
                MyMissionGroup.setMission(1, 1);
                if (PropClickListener.temp_use_times[0] > 0) {
                    PropClickListener.temp_use_times[0]--;
                } else {
                    if (Properties.props_use_times[0] > 0) {
                        Properties.props_use_times[0]--;
                    }
                }
            }
        }
    }

    /**
     * Exchange animation at one frame per 5 ticks. When it wraps to frame 0, the flag is cleared
     * and PropClickListener.prop1 swaps the stored icon0/icon1 pair.
     */
    private void drawProp1Effect(Batch batch, float delta) {
        propEffects.get(peIndex).draw(batch, delta);// 交换
        if (Def.Times % 5 == 0) {
            peIndex = (peIndex + 1) % propEffects.size;
            if (peIndex == 0) {
                PropClickListener.drawEffect1 = false;
                MyMissionGroup.setMission(1, 1);
                PropClickListener.prop1(icon0, icon1);
            }
        }
    }

    /**
     * Undo animation at one frame per 10 ticks. The undo itself runs through
     * PropClickListener.prop2 only after the last frame.
     */
    private void drawProp2Effect(Batch batch, float delta) {
        propEffects.get(peIndex).draw(batch, delta);// 撤销
        if (Def.Times % 10 == 0) {
            peIndex = (peIndex + 1) % propEffects.size;
            if (peIndex == 0) {
                PropClickListener.drawEffect2 = false;
                MyMissionGroup.setMission(1, 1);
                PropClickListener.prop2();
            }
        }
    }

    /**
     * Shuffle animation at one frame per 10 ticks; the prop state is reset when the frames wrap.
     */
    private void drawProp3Effect(Batch batch, float delta) {
        propEffects.get(peIndex).draw(batch, delta);// 洗牌
        if (Def.Times % 10 == 0) {
            peIndex = (peIndex + 1) % propEffects.size;
            if (peIndex == 0) {
                PropClickListener.drawEffect3 = false;
                MyMissionGroup.setMission(1, 1);
                PropClickListener.reset();
            }
        }
    }

    /**
     * Colour-change animation at one frame per 7 ticks. The change is applied when peIndex reaches
     * half the frame count: with 10 frames, prop4Icon changes on frame 5, and the state resets
     * when frame 9 wraps to 0.
     */
    private void drawProp4Effect(Batch batch, float delta) {
        propEffects.get(peIndex).draw(batch, delta);// 变色
        if (Def.Times % 7 == 0) {
            peIndex = (peIndex + 1) % propEffects.size;
            if (peIndex == propEffects.size / 2) {
                PropClickListener.prop4(prop4Icon);
            }
            if (peIndex == 0) {
                PropClickListener.drawEffect4 = false;
                MyMissionGroup.setMission(1, 1);
                PropClickListener.reset();
            }
        }
    }

    /**
     * Add-steps animation at one frame per 10 ticks; afterwards movePropIcon flies the prop icon
     * to its counter.
     */
    private void drawProp5Effect(Batch batch, float delta) {
        propEffects.get(peIndex).draw(batch, delta);// 增加步数
        if (Def.Times % 10 == 0) {
            peIndex = (peIndex + 1) % propEffects.size;
            if (peIndex == 0) {
                PropClickListener.drawEffect5 = false;
                MyMissionGroup.setMission(1, 1);
                movePropIcon();
            }
        }
    }

    /**
     * Flies the add-steps prop icon from the screen centre to (149, 749) over 0.5 s while
     * shrinking it to 0.7. On arrival the icon turns transparent, raises drawBlast and adds the
     * steps. Its draw override then plays the blast frames centred on it, one per 15 ticks, and
     * removes the image after the last frame.
     */
    private void movePropIcon() {
        atlasProp5Anim = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps1.pack");
        final Array<Sprite> blastFrames = atlasProp5Anim.createSprites("effect_step");
        final Image imgProp5Icon = new Image(((GameBottomView) GameBottomView.gbv).atlas.findRegion("prop6")) {
            int index = 0;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                if (drawBlast) {
                    blastFrames.get(index).setX(getX() + getWidth() / 2 - blastFrames.get(index).getWidth() / 2);
                    blastFrames.get(index).setY(getY() + getHeight() / 2 - blastFrames.get(index).getHeight() / 2);
                    blastFrames.get(index).draw(batch);
                    if (Def.Times % 15 == 0) {
                        index = (index + 1) % blastFrames.size;
                        if (index == 0) {
                            drawBlast = false;
                            remove();
                        }
                    }

                }
            }
        };
        imgProp5Icon.setX(Def.SCREEN_W / 2 - imgProp5Icon.getWidth() / 2);
        imgProp5Icon.setY(Def.SCREEN_H / 2 - imgProp5Icon.getHeight() / 2);
        // Origin at the centre so that the scale shrinks the icon around its middle.
        imgProp5Icon.setOrigin(imgProp5Icon.getWidth() / 2, imgProp5Icon.getHeight() / 2);
        MoveToAction moveToAction = Actions.moveTo(149 - imgProp5Icon.getWidth() / 2,
                749 - imgProp5Icon.getHeight() / 2, 0.5f, Interpolation.linear);
        ScaleToAction scaleToAction = Actions.scaleTo(0.7f, 0.7f, 0.5f, Interpolation.linear);
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgProp5Icon.setColor(new Color(1, 1, 1, 0));
                drawBlast = true;
                addFiveSteps();
            }
        });
        // The move and the scale run together; the runnable fires only after both have finished.
        imgProp5Icon.addAction(Actions.sequence(Actions.parallel(moveToAction, scaleToAction), runnableAction));
        this.getStage().addActor(imgProp5Icon);
    }

    /**
     * Adds 5 to the step counter and uses up one add-steps prop, taking from the temporary stock
     * first.
     */
    private void addFiveSteps() {
        MyMap.condition[0] += 5;
        if (PropClickListener.temp_use_times[5] > 0) {
            PropClickListener.temp_use_times[5]--;
        } else {
            Properties.props_use_times[5]--;
        }
        PropClickListener.reset();
    }

    /**
     * 小铁锤道具特效
     *
     * @param icon
     */
    public void drawProp0Effect(MyIcon icon) {
        // Only prepares the hammer animation for the given target. The private overload draws the
        // frames while PropClickListener.drawEffect0 is set. Each call makes a fresh sprite array
        // from the cached atlas.
        prop0Icon = icon;
        peIndex = 0;
        if (peAtlas == null) {
            peAtlas = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_mallet.pack");
        }
        propEffects = peAtlas.createSprites("muchui_effect");
    }

    /**
     * 交换
     */
    public void drawProp1Effect() {
        // Centres the animation on the border between the two swapped cells. For a vertical pair,
        // y comes from the upper icon (smaller Row) and x is that icon's x plus half a cell. For a
        // same-row pair, x comes from the right-hand icon and y is that icon's y plus half a cell,
        // and every frame is turned 90 degrees.
        peIndex = 0;
        if (atlasProp1 == null) {
            atlasProp1 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_exchange.pack");
        }
        propEffects = atlasProp1.createSprites("forced_exchange");
        float x, y;
        boolean isHor = true;
        if (icon0.Row > icon1.Row) {
            isHor = false;
            y = icon1.y;
            x = icon1.x + 30;
        } else if (icon1.Row > icon0.Row) {
            isHor = false;
            y = icon0.y;
            x = icon0.x + 30;
        } else {
            if (icon0.Col > icon1.Col) {
                x = icon0.x;
                y = icon0.y + 30;
            } else {
                x = icon1.x;
                y = icon1.y + 30;
            }
        }
        for (int i = 0; i < propEffects.size; i++) {
            Sprite s = propEffects.get(i);
            if(isHor){
                s.setOrigin(s.getWidth()/2, s.getHeight()/2);
                s.setRotation(90);
            }
            s.setPosition(x - s.getWidth() / 2, y - s.getHeight() / 2);
        }
    }

    public void drawProp2Effect() {
        // Undo animation frames, each centred on the screen.
        peIndex = 0;
        if (atlasProp2 == null) {
            atlasProp2 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_revoke.pack");
        }
        propEffects = atlasProp2.createSprites("revoke");
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(Def.SCREEN_W / 2 - propEffects.get(i).getWidth() / 2,
                    Def.SCREEN_H / 2 - propEffects.get(i).getHeight() / 2);
        }
    }

    public void drawProp3Effect() {
        // Shuffle frames, centred on the screen in the same way as the undo frames.
        peIndex = 0;
        if (atlasProp3 == null) {
            atlasProp3 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_shuffle.pack");
        }
        propEffects = atlasProp3.createSprites("shuffle");
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(Def.SCREEN_W / 2 - propEffects.get(i).getWidth() / 2,
                    Def.SCREEN_H / 2 - propEffects.get(i).getHeight() / 2);
        }
    }

    public void drawProp5Effect() {
        // Add-steps frames, centred on the screen; the flight to the counter starts after they
        // end.
        peIndex = 0;
        if (atlasProp5 == null) {
            atlasProp5 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps.pack");
        }
        propEffects = atlasProp5.createSprites("addsteps");
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(Def.SCREEN_W / 2 - propEffects.get(i).getWidth() / 2,
                    Def.SCREEN_H / 2 - propEffects.get(i).getHeight() / 2);
        }
    }

    public void drawProp4Effect(MyIcon icon) {
        // Unlike the other set-up methods, this one raises its own drawEffect4 flag. Every frame
        // is placed using the size of frame 0, centred on the icon (x and y plus half of the
        // 60-pixel cell).
        peIndex = 0;
        if (atlasProp4 == null) {
            atlasProp4 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_vary.pack");
        }
        propEffects = atlasProp4.createSprites("prop4");
        float f_pe4_w = propEffects.get(0).getWidth();
        float f_pe4_h = propEffects.get(0).getHeight();
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(icon.x + 30 - f_pe4_w / 2,
                    icon.y + 30 - f_pe4_h / 2);
        }
        PropClickListener.drawEffect4 = true;
    }

    /**
     * 获取蘑菇在图标列表中的下标,没有则为-1
     */
    public int getMushRoomIndex() {
        // The loop does not stop at a match, so the last mushroom in list order is returned, or -1
        // when there is none.
        int index = -1;
        for (int i = 0; i < iconList.size(); i++) {
            if (iconList.get(i).iconID == 50) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 更新第0行
     */
    private void updateRow0() {
        // Runs on every act(). Each row-0 cell that is in the layout (not -1) and has no icon gets
        // a new random icon in state 1.
        for (int col = 0; col < MyMap.layout[0].length; col++) {
            if (MyMap.layout[0][col] != -1 && getIcon(0, col) == null) {
                addIcon(0, col, 1);
            }
        }
    }

    /**
     * Removes icons on the given cell by list index.
     */
    public void removeIconByPos(int row, int col) {
        for (int i = 0; i < iconList.size(); i++) {
            MyIcon temp = iconList.get(i);
            if (temp.Row == row && temp.Col == col) {
                iconList.remove(i);
            }
        }
    }

    /**
     * 更新传送门出门图标
     */
    private void updateOutWarpGateIcons() {
        // For each exit gate (type 2), the cell above it mirrors the icon at the same group's
        // entry position returned by getWgPos(groupId, 1). An empty cell gets a copy, a different
        // icon is replaced, and the cell is cleared when the entry is empty. Cells above the
        // board, and groups without an entry position, are skipped.
        for (int row = 0; row < MyMap.warp_gate_array.length; row++) {
            for (int col = 0; col < MyMap.warp_gate_array[row].length; col++) {
                int warpGateValue = MyMap.warp_gate_array[row][col];
                if (MyMap.getWgTypeByWgValue(warpGateValue) == 2) {
                    int targetRow = row - 1;
                    if (!MyMap.checkPos(targetRow, col)) {
                        continue;
                    }
                    int groupId = MyMap.getWgGroupIdByWgValue(warpGateValue);
                    int[] posOfGroupId_in = MyMap.getWgPos(groupId, 1);
                    if (posOfGroupId_in != null) {
                        MyIcon myIcon = getIcon(targetRow, col);
                        MyIcon groupInIcon = getIcon(posOfGroupId_in[0], posOfGroupId_in[1]);
                        if (myIcon == null) {
                            if (groupInIcon != null) {
                                addIconByIconId(targetRow, col, groupInIcon.iconID, 0);
                            }
                        } else {
                            if (groupInIcon != null) {
                                if (myIcon.iconID != groupInIcon.iconID) {
                                    removeIconByPos(targetRow, col);
                                    addIconByIconId(targetRow, col, groupInIcon.iconID, 0);
                                }
                            } else {
                                removeIconByPos(targetRow, col);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * true once no icon still has isCome set.
     */
    private boolean isComeDone() {
        for (int i = 0; i < iconList.size(); i++) {
            if (iconList.get(i).isCome) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断竖直方向上是否有可交换动物
     */
    private boolean hasVerticalExchange(int row, int col) {
        // Works in two halves: first the icon at (row, col) moved down one cell (direction 3),
        // then the icon below moved up into (row, col). Each half checks four shapes at the
        // target: a straight line with the next two cells, a pair to the left, a pair to the
        // right, and one cell on each side. A shape that would also match on the opposite side
        // returns false without recording anything. A hit stores the moved icon and its two
        // partners in ips.
        IntellisensePosition ip = null;
        int iconID = getIcon(row, col).iconID;
        if (isMoveable(row, col) && MyMap.isAbleToMove(row, col, 3)) {
            if (iconID == 400) {
                return false;
            }
            // Compares through MyIcon.translateIconId, the same form isSame uses for icons on the
            // board.
            iconID = MyIcon.translateIconId(iconID);
            int down_row = row + 1;
            if (isMoveable(down_row, col)) {
                // Example: the icon at (4, 2), moved to (5, 2), lines up with matching icons at
                // (6, 2) and (7, 2).
                if (isSame(row + 2, col, iconID) && isSame(row + 3, col, iconID)) {
                    if (isSame(down_row, col - 1, iconID) && isSame(down_row, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(row + 2, col);
                    MyIcon icon2 = getIcon(row + 3, col);
                    // A partner accepted by isSame may be a siye cell with no icon; a bare MyIcon
                    // is made at that cell only to get its coordinates.
                    if (icon1 == null) {
                        icon1 = new MyIcon(row + 2, col);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(row + 3, col);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(down_row, col - 1, iconID) && isSame(down_row, col - 2, iconID)) {
                    if (isSame(down_row, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(down_row, col - 1);
                    MyIcon icon2 = getIcon(down_row, col - 2);
                    if (icon1 == null) {
                        icon1 = new MyIcon(down_row, col - 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(down_row, col - 2);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(down_row, col + 1, iconID) && isSame(down_row, col + 2, iconID)) {
                    if (isSame(down_row, col - 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(down_row, col + 1);
                    MyIcon icon2 = getIcon(down_row, col + 2);
                    if (icon1 == null) {
                        icon1 = new MyIcon(down_row, col + 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(down_row, col + 2);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(down_row, col - 1, iconID) && isSame(down_row, col + 1, iconID)) {
                    if (isSame(down_row, col - 2, iconID) || isSame(down_row, col + 2, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(down_row, col - 1);
                    MyIcon icon2 = getIcon(down_row, col + 1);
                    if (icon1 == null) {
                        icon1 = new MyIcon(down_row, col - 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(down_row, col + 1);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
            }
        }
        int down_row = row + 1;
        if (isMoveable(down_row, col)) {
            iconID = getIcon(down_row, col).iconID;
            if (iconID == 400) {
                return false;
            }
            iconID = MyIcon.translateIconId(iconID);
            int up_row = down_row - 1;
            if (isMoveable(up_row, col)) {
                // down_row - 3 > 0 keeps the line off row 0.
                if (isSame(down_row - 2, col, iconID) && isSame(down_row - 3, col, iconID) && down_row - 3 > 0) {
                    if (isSame(up_row, col - 1, iconID) && isSame(up_row, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row + 1, col);
                    MyIcon icon1 = getIcon(down_row - 2, col);
                    MyIcon icon2 = getIcon(down_row - 3, col);
                    if (icon1 == null) {
                        icon1 = new MyIcon(down_row - 2, col);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(down_row - 3, col);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(up_row, col - 1, iconID) && isSame(up_row, col - 2, iconID)) {
                    if (isSame(up_row, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row + 1, col);
                    MyIcon icon1 = getIcon(up_row, col - 1);
                    MyIcon icon2 = getIcon(up_row, col - 2);
                    if (icon1 == null) {
                        icon1 = new MyIcon(up_row, col - 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(up_row, col - 2);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(up_row, col + 1, iconID) && isSame(up_row, col + 2, iconID)) {
                    if (isSame(up_row, col - 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row + 1, col);
                    MyIcon icon1 = getIcon(up_row, col + 1);
                    MyIcon icon2 = getIcon(up_row, col + 2);
                    if (icon1 == null) {
                        icon1 = new MyIcon(up_row, col + 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(up_row, col + 2);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(up_row, col - 1, iconID) && isSame(up_row, col + 1, iconID)) {
                    if (isSame(up_row, col - 2, iconID) || isSame(up_row, col + 2, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row + 1, col);
                    MyIcon icon1 = getIcon(up_row, col - 1);
                    MyIcon icon2 = getIcon(up_row, col + 1);
                    if (icon1 == null) {
                        icon1 = new MyIcon(up_row, col - 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(up_row, col + 1);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断水平方向上是否有可交换动物
     */
    private boolean hasHorizontalExchange(int row, int col) {
        // Same scheme across columns: first (row, col) moved right (direction 2) into col + 1,
        // then the icon at col + 1 moved left (direction 4). The neighbour must have an id below
        // 50. The guards row - 2 > 0 and row - 1 > 0 keep partners off row 0.
        IntellisensePosition ip = null;
        if (isMoveable(row, col)) {// 检查当前位置
            int iconID = getIcon(row, col).iconID;
            if (isMoveable(row, col + 1) && getIcon(row, col + 1).iconID < 50
                    && MyMap.isAbleToMove(row, col, 2) && MyMap.isAbleToMove(row, col + 1, 4)) {
                if (isSame(row, col + 2, iconID) && isSame(row, col + 3, iconID)) {
                    if (isSame(row - 1, col + 1, iconID) && isSame(row + 1, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(row, col + 2);
                    MyIcon icon2 = getIcon(row, col + 3);
                    if (icon1 == null) {
                        icon1 = new MyIcon(row, col + 2);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(row, col + 3);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(row - 1, col + 1, iconID) && isSame(row - 2, col + 1, iconID) && row - 2 > 0) {
                    if (isSame(row + 1, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(row - 1, col + 1);
                    MyIcon icon2 = getIcon(row - 2, col + 1);
                    if (icon1 == null) {
                        icon1 = new MyIcon(row - 1, col + 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(row - 2, col + 1);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(row + 1, col + 1, iconID) && isSame(row + 2, col + 1, iconID)) {
                    if (isSame(row - 1, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(row + 1, col + 1);
                    MyIcon icon2 = getIcon(row + 2, col + 1);
                    if (icon1 == null) {
                        icon1 = new MyIcon(row + 1, col + 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(row + 2, col + 1);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
                if (isSame(row - 1, col + 1, iconID) && isSame(row + 1, col + 1, iconID) && row - 1 > 0) {
                    if (isSame(row - 2, col + 1, iconID) || isSame(row + 2, col + 1, iconID)) {
                        return false;
                    }
                    MyIcon icon0 = getIcon(row, col);
                    MyIcon icon1 = getIcon(row - 1, col + 1);
                    MyIcon icon2 = getIcon(row + 1, col + 1);
                    if (icon1 == null) {
                        icon1 = new MyIcon(row - 1, col + 1);
                    }
                    if (icon2 == null) {
                        icon2 = new MyIcon(row + 1, col + 1);
                    }
                    ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                            icon2.y);
                    ips.add(ip);
                    return true;
                }
            }
        }
        // 对称检查——反面
        int col_temp = col + 1;
        // col_temp starts at col + 1 and is stepped back to col, so the mirrored patterns test the
        // cell that the right-hand icon would land in.
        if (isMoveable(row, col_temp)) {
            int iconID = getIcon(row, col_temp).iconID;
            col_temp--;
            if (isMoveable(row, col_temp) && (getIcon(row, col_temp).iconID < 50)) {
                if (MyMap.isAbleToMove(row, col + 1, 4) &&
                        MyMap.isAbleToMove(row, col, 2)) {
                    if (isSame(row, col_temp - 1, iconID) && isSame(row, col_temp - 2, iconID)) {
                        if (isSame(row - 1, col_temp, iconID) && isSame(row + 1, col_temp, iconID)) {
                            return false;
                        }
                        MyIcon icon0 = getIcon(row, col + 1);
                        MyIcon icon1 = getIcon(row, col_temp - 1);
                        MyIcon icon2 = getIcon(row, col_temp - 2);
                        if (icon1 == null) {
                            icon1 = new MyIcon(row, col_temp - 1);
                        }
                        if (icon2 == null) {
                            icon2 = new MyIcon(row, col_temp - 2);
                        }
                        ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                                icon2.y);
                        ips.add(ip);
                        return true;
                    }
                    if (isSame(row - 1, col_temp, iconID) && isSame(row - 2, col_temp, iconID) && row - 2 > 0) {
                        if (isSame(row + 1, col_temp, iconID)) {
                            return false;
                        }
                        MyIcon icon0 = getIcon(row, col + 1);
                        MyIcon icon1 = getIcon(row - 1, col_temp);
                        MyIcon icon2 = getIcon(row - 2, col_temp);
                        if (icon1 == null) {
                            icon1 = new MyIcon(row - 1, col_temp);
                        }
                        if (icon2 == null) {
                            icon2 = new MyIcon(row - 2, col_temp);
                        }
                        ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                                icon2.y);
                        ips.add(ip);
                        return true;
                    }
                    if (isSame(row + 1, col_temp, iconID) && isSame(row + 2, col_temp, iconID)) {
                        if (isSame(row - 1, col_temp, iconID)) {
                            return false;
                        }
                        MyIcon icon0 = getIcon(row, col + 1);
                        MyIcon icon1 = getIcon(row + 1, col_temp);
                        MyIcon icon2 = getIcon(row + 2, col_temp);
                        if (icon1 == null) {
                            icon1 = new MyIcon(row + 1, col_temp);
                        }
                        if (icon2 == null) {
                            icon2 = new MyIcon(row + 2, col_temp);
                        }
                        ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                                icon2.y);
                        ips.add(ip);
                        return true;
                    }
                    if (isSame(row - 1, col_temp, iconID) && isSame(row + 1, col_temp, iconID) && row - 1 > 0) {
                        if (isSame(row - 2, col_temp, iconID) || isSame(row + 2, col_temp, iconID)) {
                            return false;
                        }
                        MyIcon icon0 = getIcon(row, col + 1);
                        MyIcon icon1 = getIcon(row - 1, col_temp);
                        MyIcon icon2 = getIcon(row + 1, col_temp);
                        if (icon1 == null) {
                            icon1 = new MyIcon(row - 1, col_temp);
                        }
                        if (icon2 == null) {
                            icon2 = new MyIcon(row + 1, col_temp);
                        }
                        ip = new IntellisensePosition(icon0.x, icon0.y, icon1.x, icon1.y, icon2.x,
                                icon2.y);
                        ips.add(ip);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fires every special icon (id 100 or more) through singleSe. In the bonus phase, the first
     * call after SE0 moves the chain on to SE1.
     */
    public void eliminateSE() {
        for (int i = 0; i < iconList.size(); i++) {
            if (iconList.get(i).iconID >= 100) {
                iconList.get(i).singleSe();
            }
        }
        if (isEliminateSE0 && !isEliminateSE1) {
            isEliminateSE1 = true;
        }
    }

    /**
     * 普通图标变特效
     */
    public void turnToSE(MyIcon icon) {
        // Ids of 50 and above are left alone. A fair coin adds 200 or 100, so id 3 becomes 203 or
        // 103. The icon is replaced in the list by a new one in state 1 on the same cell.
        if (icon.iconID >= 50) {
            return;
        }
        if(random == null){
            random = new Random();
        }
        boolean isXLie = random.nextInt(2) == 0;
        int seID;
        if (isXLie) {
            seID = icon.iconID + 200;
        } else {
            seID = icon.iconID + 100;
        }
        for (int i = 0; i < iconM.iconList.size(); i++) {
            if (iconList.get(i) == icon) {
                iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col, seID, 1));
            }
        }
    }

    public int getReleaseQuantity() {
        return releaseQuantity;
    }

    public void addReleaseQuantity(int quantity) {
        releaseQuantity += quantity;
    }

    public float getEnergy() {
        return energy;
    }

    /**
     * Any positive gain sets the cat to its hi state. The total is capped at 100, so 95 plus 10
     * gives 100; negative amounts are added with no lower bound.
     */
    public void addEnergy(float energy) {
        if (energy > 0) {
            MyMap.myMap.setCS(MyMap.CatState.hi);
        }
        this.energy += energy;
        this.energy = Math.min(this.energy, 100.0f);
    }

    private int getLastTimes() {
        return last_times;
    }

    private void increaseLastTimes() {
        last_times++;
    }

    /**
     * Per-frame driver. peSE clean-up and hint display run even when the game is stopped;
     * everything else waits until the map background is complete and the opening fall-in is done.
     * Most level-flow steps run only on a still board, and isQuietDown() is evaluated afresh for
     * each step, so a change made by an earlier step in the frame is seen by the later ones.
     */
    @Override
    public void act(float delta) {
        if (peSE != null) {
            for (Group g : peSE) {
                // Effect groups that have fallen below y 60 are taken off the stage.
                if (g.getY() < 60) {
                    g.remove();
                }
            }
        }
        displayIntellisenseEffect();
        if (Def.isGameStop) {
            return;
        }
        if (!MyMap.completeBg) {
            return;
        }
        if (!MyGameViewNew.ready) {
            // Before the ready state, once every icon has landed, readyState moves from -1 to 0
            // and the rest of this frame is skipped.
            if (isComeDone()) {
                if (MyGameViewNew.readyState == -1) {
                    MyGameViewNew.readyState = 0;
                }
                return;
            }
        }
        if (MyMap.catExist) {
            if (isQuietDown()) {
                handleCat();
            }
        }
        // 夸奖动画
        if (isQuietDown()) {
            // Counts of 6 and 8 trigger nothing, so the counter carries on until it hits 7 or
            // reaches 9 or more.
            if (num == 5) {
                new PraiseFlash(MyGame.myStage, 2);
                MyMusic.getMusic().playSound(30);
                num = 0;
            }
            if (num == 7) {
                new PraiseFlash(MyGame.myStage, 1);
                MyMusic.getMusic().playSound(29);
                num = 0;
            }
            if (num >= 9) {
                new PraiseFlash(MyGame.myStage, 0);
                MyMusic.getMusic().playSound(28);
                num = 0;
            }

            // 检查过关条件
            int temp = 0;
            int temp1 = 0;
            for (int i = 1; i < MyMap.condition.length; i++) {
                if (MyMap.condition[i] != -1) {
                    temp++;
                }
                if (MyMap.condition[i] == 0) {
                    temp1++;
                }
            }
            if (temp == temp1 && !lastStepsFlag) {
                if (selectedIcons == null) {
                    selectedIcons = new ArrayList<MyIcon>();
                }
                // With 8 steps and 5 normal icons, lastSteps is 5; any positive value starts the
                // bonus phase.
                lastSteps = Math.min(MyMap.condition[0], getNormalIconQuantity());
                if (lastSteps > 0) {
                    lastStepsFlag = true;
                } else {
                    // No bonus moves: specials are cleared first. The popup opens only once no
                    // special is left, from the tenth such still frame onward.
                    if (hasSE()) {
                        eliminateSE();
                    }
                    if (!hasSE()) {
                        imgBackpackMask = getImgMask();
                        this.success_time++;
                        if (this.success_time >= 10) {
                            if (nextInt == 0) {
                                nextInt = random_libao.nextInt(100);
                            }
                            openWinOrLibao(nextInt);
                        }
                    }
                }

            }
            // Lost: steps at 0, not in the bonus phase, and some tracked goal unmet. isFail makes
            // the resurrection popup open only once.
            if (MyMap.condition[0] == 0 && !lastStepsFlag && temp1 < temp && isFail) {
                MyResurrectionGroup mrg = new MyResurrectionGroup() {
                    @Override
                    public void onCancel() {
                        IconM.this.translucent.remove();
                    }
                };
                MyGame.myStage.addActor(translucent);
                mrg.addAction();
                MyGame.myStage.addActor(mrg);
                isFail = false;
            }
        }

        // Runs backward so that removing a dead icon does not skip the next one.
        for (int i = iconList.size() - 1; i >= 0; i--) {
            MyIcon icon = iconList.get(i);
            if (icon.isDied) {
                iconList.remove(i);
            } else {
                icon.act(delta);
            }
        }

        // 步数奖励阶段:消除剩余特效
        if (isQuietDown()) {
            // Each bonus stage waits for a still board, so each check sees a settled board.
            if (lastStepsFlag && !isEliminateSE0) {
                if (hasSE()) {
                    eliminateSE();
                } else {
                    isEliminateSE0 = true;
                }
            }
        }
        // 弹出欢乐时刻
        if (isQuietDown()) {
            if (lastStepsFlag && isEliminateSE0 && isHappy) {
                showHappyTime();
                isHappy = false;
            }
        }
        // 第二次消除特效
        if (isQuietDown()) {
            if (isEliminateSE1) {
                if (hasSE()) {
                    eliminateSE();
                } else {
                    isEliminateSE2 = true;
                }
            }
        }
        if (isQuietDown()) {
            if (isEliminateSE2) {
                // Drawn once and kept, because nextInt is not reset here.
                if (nextInt == 0) {
                    nextInt = random_libao.nextInt(100);
                }
                openWinOrLibao(nextInt);// 弹出胜利界面或礼包
                lastStepsFlag = false;
                isEliminateSE0 = false;
                isEliminateSE1 = false;
                isEliminateSE2 = false;
            }
        }
        // count goes up when Def.Times is a multiple of 60; on the fifth increment a hint search
        // runs and count starts again.
        if (Def.Times % 60 == 0) {
            count++;
            if (count >= 5) {
                intellisense();
                count = 0;
            }
        }
        // Runs every frame, whether or not the board is still.
        updateRow0();
        // boss移动与缩小
        if (isQuietDown()) {
            if (isAbleToMoveBoss) {
                isAbleToMoveBoss = false;
                dealBoss();
            }
            // Bosses flagged to shrink are updated here even when no move was requested.
            for (MyIcon icon : iconList) {
                if (icon.bossLevel > 0) {
                    if (icon.bossNeedTurnToSmall) {
                        icon.bossNeedTurnToSmall = false;
                        icon.isShiver = false;
                        icon.updateCurrBoss();
                    }
                }
            }
        }
        if (isQuietDown()) {
            // Once no boss image is animating, finalCheck clears one leftover line of three or
            // more, treating boss cells as gaps.
            if (isAllBossSettle()) {
                finalCheck(true);
            }
        }
    }

    /**
     * A draw of 50 or more, together with Properties.gid of 6 or more and MyGame.isPush, opens the
     * gift bag; anything else opens GameWin. The shared mask is added first so that it lies under
     * the popup.
     */
    private void openWinOrLibao(int nextInt) {
        imgBackpackMask = getImgMask();
        if(nextInt >= 50 && Properties.gid >= 6 && MyGame.isPush){
            GiftBagOfAll g = new GiftBagOfAll(true, imgBackpackMask, 1, "75") {
                @Override
                public void onCancel() {
                    IconM.this.imgBackpackMask.remove();
                }
            };
            g.addAction();
            MyGame.myStage.addActor(imgBackpackMask);
            MyGame.myStage.addActor(g);
        }else{
            GameWin gw = new GameWin();
            MyGame.myStage.addActor(imgBackpackMask);
            gw.addAction();
            MyGame.myStage.addActor(gw);
        }
    }

    /**
     * Counts icons with an id below 5 on the visible rows (Row above 0).
     */
    public int getNormalIconQuantity() {
        int count = 0;
        for (MyIcon icon : iconList) {
            if (icon.Row > 0 && icon.iconID < 5) {
                count++;
            }
        }
        return count;
    }

    /**
     * Turns i distinct normal, free icons into siye cells. Random cells are drawn until i
     * qualifying icons are found; a repeat or an unsuitable cell just causes another draw. i = 0
     * does nothing.
     */
    private void createSiye(int i) {
        if(i == 0){
            return;
        }
        List<MyIcon> siyeIcons = new ArrayList<MyIcon>();
        int count = 0;
        while (count < i) {
            int[] randomPos = getRandomPos();
            MyIcon icon = getIcon(randomPos[0], randomPos[1]);
            if (isNormalAndFree(icon)) {
                if(!siyeIcons.contains(icon)){
                    siyeIcons.add(icon);
                    count++;
                }
            }
        }
        turnToSiye(siyeIcons);
    }

    /**
     * Picks a uniform row, then a column within that row. Row 0 and holes (-1 in the layout) are
     * rejected by drawing again.
     */
    private int[] getRandomPos() {
        int[] random_pos = new int[2];
        int row = (int) (Math.random() * MyMap.layout.length);
        int col = (int) (Math.random() * MyMap.layout[row].length);
        if (row == 0) {
            return getRandomPos();
        }
        if (MyMap.layout[row][col] == -1) {// 遇到空洞
            return getRandomPos();
        }
        random_pos[0] = row;
        random_pos[1] = col;
        return random_pos;
    }

    /**
     * Qualifies when the icon is on a visible row, has no vines and no boss, and has an id below
     * 5.
     */
    private boolean isNormalAndFree(MyIcon icon) {
        if (icon == null) {
            return false;
        }

        if (icon.Row == 0) {
            return false;
        }

        if (icon.vineNum > 0) {
            return false;
        }

        if (icon.bossLevel > 0) {
            return false;
        }
        return icon.iconID < 5;
    }

    private void turnToSiye(List<MyIcon> icons) {
        for (MyIcon icon : icons) {
            // The siye array stores iconID + 1 so that 0 can mean no siye; id 2 is stored as 3.
            // isSame and finalCheck subtract the 1 again. The icon itself leaves the list.
            MyMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
            iconList.remove(icon);
        }
    }

    /**
     * Cat release steps, traced in the order they run. Energy 70 to 99 with no release yet
     * releases once (3 siye cells, release_times 1). Energy 100 with fewer than 2 releases
     * releases again and sets release_times to 2, which also stops the third block from firing on
     * the same frame. On a later frame at 100 with 2 releases, the cat is removed, unless it is
     * still in a release state.
     */
    private void handleCat() {
        float energy = getEnergy();
        if (energy >= 100.0f && release_times >= last_times_limit) {
            if (GameScreen.gs.myMap.getCS() != MyMap.CatState.release0
                    && GameScreen.gs.myMap.getCS() != MyMap.CatState.release1) {
                GameScreen.gs.myMap.removeCat();
            }
        }
        if (energy >= 100.0f && release_times < last_times_limit) {
            GameScreen.gs.myMap.setCS(MyMap.CatState.release0);
            createSiye(3);
            release_times = Math.max(release_times, last_times_limit);
        }
        if (energy >= 70.0f && release_times == 0) {
            GameScreen.gs.myMap.setCS(MyMap.CatState.release0);
            createSiye(3);
            release_times++;
        }
    }

    /**
     * true when no boss image has actions left.
     */
    private boolean isAllBossSettle() {
        for (MyIcon icon : iconList) {
            if (icon.bossLevel > 0) {
                if (icon.imgBoss.getActions().size > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One boss step. A boss flagged to shrink is updated in place. Otherwise its image and level
     * move to the icon given by getNextBossIcon(), and the image slides there in 0.4 s.
     * Destinations go into nbiList, so a boss that moved to an icon later in the list is skipped
     * for the rest of this pass.
     */
    private void dealBoss() {
        for (MyIcon icon : iconList) {
            if (icon.bossLevel > 0) {
                if (icon.bossNeedTurnToSmall) {
                    icon.bossNeedTurnToSmall = false;
                    icon.isShiver = false;
                    icon.updateCurrBoss();
                }else {
                    if(nbiList != null){
                        if(nbiList.contains(icon)){
                            continue;
                        }
                    }
                    MyIcon nextBossIcon = icon.getNextBossIcon();
                    if (nextBossIcon != null) {
                        if(nbiList == null){
                            nbiList = new ArrayList<MyIcon>();
                        }
                        nbiList.add(nextBossIcon);
                        MoveToAction moveToAction = Actions.moveTo(nextBossIcon.x, nextBossIcon.y, 0.4f,
                                Interpolation.linear);
                        nextBossIcon.imgBoss = icon.imgBoss;
                        icon.imgBoss = null;
                        nextBossIcon.bossLevel = icon.bossLevel;
                        icon.bossLevel = 0;
                        // Keeps the moved boss image drawn above the destination's effect group.
                        if(nextBossIcon.effectGroup != null){
                            nextBossIcon.imgBoss.setZIndex(nextBossIcon.effectGroup.getZIndex()+1);
                        }
                        nextBossIcon.imgBoss.addAction(moveToAction);
                    }
                }
            }
        }
        if(nbiList != null){
            nbiList.clear();
        }
    }

    /**
     * true when some special icon (id 100 or more) is not yet used; the first one found is also
     * appended to eliminateList.
     */
    private boolean hasSE() {
        for (MyIcon icon : iconList) {
            if (icon.iconID >= 100 && !icon.isUse) {
                eliminateList.add(icon);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the happy-time dialog with the translucent mask under it; the dialog is given the
     * mask.
     */
    public void showHappyTime() {
        SuccessOfConfirm c = new SuccessOfConfirm(translucent);
        this.getStage().addActor(translucent);
        this.getStage().addActor(c);
    }

    /**
     * The mask is created once and stretched to the full screen height.
     */
    private Image getImgMask() {
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    private Image imgBackpackMask;

    /**
     * Anything other than null and ids 10, 20 and 50 counts; special ids pass as well.
     */
    private boolean isNormalIcon(MyIcon icon) {
        if (icon == null) {
            return false;
        }
        if (icon.iconID == 10) {
            return false;
        }
        if (icon.iconID == 20) {
            return false;
        }
        if (icon.iconID == 50) {
            return false;
        }
        return true;
    }

    /**
     * Hint search. It is skipped while a hint is open, a prop or guide is active, a touch lock is
     * set, or the game is stopped or paused. Rows 1 and below are scanned with both exchange
     * checks, which fill ips, and a random candidate is chosen. With no candidates, hasMore()
     * looks for any valid move: if one exists, isOpenTip is set while ips is empty, so no marker
     * is drawn. If none exists, the board is shuffled.
     */
    private void intellisense() {
        if (isOpenTip || PropClickListener.isUsingProp || Guidance.isGuiding || PropClickListener.disable
                || Def.isGameStop || Def.isGameTouch|| Def.isGamePause()) {
            return;
        }
        ips.clear();
        for (int row = 1; row < MyMap.layout.length; row++) {
            for (int col = 0; col < MyMap.layout[row].length; col++) {
                if (isNormalIcon(getIcon(row, col))) {
                    hasVerticalExchange(row, col);
                    hasHorizontalExchange(row, col);
                }
            }
        }
        if (ips.size() > 0) {
            isOpenTip = true;
            if(random == null){
                random = new Random();
            }
            effectCount = random.nextInt(ips.size());
            if (intellisenseEffect0 == null) {
                intellisenseEffect0 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt",
                        new String[] { "imgs/screen/game/pe/pe_prompt.png" });
                intellisenseEffect1 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt",
                        new String[] { "imgs/screen/game/pe/pe_prompt.png" });
                intellisenseEffect2 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt",
                        new String[] { "imgs/screen/game/pe/pe_prompt.png" });
            }
            return;
        }
        for (int row = 1; row < MyMap.layout.length; row++) {
            for (int col = 0; col < MyMap.layout[row].length; col++) {
                if (getIcon(row, col) == null) {
                    continue;
                }
                if (hasMore(row, col)) {
                    isOpenTip = true;
                    return;
                }
            }
        }
        count = 0;
        // shuffle() does nothing in the bonus phase; isOpenTip is cleared either way.
        shuffle();
        isOpenTip = false;
    }

    /**
     * Hint blinker. It hides the markers whenever hints should not show. Otherwise the first call
     * places the three markers on the chosen candidate. After that, every 180 ticks it alternately
     * removes them and shows the next candidate, modulo ips.size().
     */
    private void displayIntellisenseEffect() {
        if (!isOpenTip || PropClickListener.disable || Guidance.isGuiding || Guidance.isGuidingIcons ||Def.isGameStop
                || Def.isGamePause() || Def.isGameTouch || lastStepsFlag) {
            if (intellisenseEffect0 != null) {
                effectTempTime = 0;
                effectCount = 0;
                if (intellisenseEffect0.hasParent()) {
                    intellisenseEffect0.remove();
                    intellisenseEffect1.remove();
                    intellisenseEffect2.remove();
                }
            }
            return;
        }
        if (intellisenseEffect0 != null && ips.size() > 0) {
            if (effectTempTime == 0) {
                effectTempTime = Def.Times == 0 ? 1 : Def.Times;
                IntellisensePosition ip = ips.get(effectCount);
                intellisenseEffect0.setPosition(ip.icon0x + 30, ip.icon0y + 30);
                intellisenseEffect1.setPosition(ip.icon1x + 30, ip.icon1y + 30);
                intellisenseEffect2.setPosition(ip.icon2x + 30, ip.icon2y + 30);
                stage.addActor(intellisenseEffect0);
                stage.addActor(intellisenseEffect1);
                stage.addActor(intellisenseEffect2);
                return;
            }
            // The second clause allows for Def.Times wrapping to 0 after 100000: a stored 99900
            // and a current 80 give 80 + 100 = 180, so the toggle fires.
            if (Def.Times - effectTempTime >= 180 ||
                    effectTempTime >= 100000 - 180 && Def.Times + (100000 - effectTempTime) >= 180) {
                effectTempTime = Def.Times == 0 ? 1 : Def.Times;
                if (intellisenseEffect0.hasParent()) {
                    intellisenseEffect0.remove();
                    intellisenseEffect1.remove();
                    intellisenseEffect2.remove();
                } else {
                    IntellisensePosition ip = ips.get(++effectCount % ips.size());
                    intellisenseEffect0.setPosition(ip.icon0x + 30, ip.icon0y + 30);
                    intellisenseEffect1.setPosition(ip.icon1x + 30, ip.icon1y + 30);
                    intellisenseEffect2.setPosition(ip.icon2x + 30, ip.icon2y + 30);
                    stage.addActor(intellisenseEffect0);
                    stage.addActor(intellisenseEffect1);
                    stage.addActor(intellisenseEffect2);
                }
            }
        }
    }

    private List<MyIcon> icon_list_v, icon_list_h, icon_list;

    /**
     * 终极检查
     */
    private void finalCheck(boolean isAllBossSettled) {
        // Scans rows from the bottom up to row 1. In each row, the first cell that starts a run of
        // three or more to its right or upward ends that row's scan. If the run is not all id 400,
        // every cell in it is cleared (specials fire, others die) and the whole check stops. An
        // all-400 run is dropped and the next row is tried. With isAllBossSettled, boss cells
        // break runs.
        if (icon_list_v == null) {
            icon_list_v = new ArrayList<MyIcon>();
        }
        if (icon_list_h == null) {
            icon_list_h = new ArrayList<MyIcon>();
        }
        if (icon_list == null) {
            icon_list = new ArrayList<MyIcon>();
        }
        icon_list_v.clear();
        icon_list_h.clear();
        icon_list.clear();
        MyIcon icon = null;
        for (int row = MyMap.layout.length - 1; row > 0; row--) {
            for (int col = 0; col < MyMap.layout[row].length; col++) {// 出边界检查→horizontal
                icon = getIcon(row, col);
                int siyeValue = MyMap.siye_array[row][col];
                if(siyeValue > 0){
                    // A siye cell has no icon, so a placeholder with the decoded id (stored value
                    // - 1) joins the scan; it is added to iconList only if its run is cleared.
                    icon = new MyIcon(row, col, siyeValue-1, true);
                }
                if (icon == null || (isAllBossSettled && icon.bossLevel != 0)) {
                } else {
                    // At least two cells must lie to the right. The run grows while ids match, and
                    // the start icon is added when a gap or a different id ends it, or when the
                    // row end is reached. Row ids 1, 1, 1, 2 from column 0 give three entries.
                    if (col < MyMap.layout[row].length - 2) {
                        for (int col_temp = 1; col_temp < MyMap.layout[row].length - col; col_temp++) {
                            MyIcon icon_temp = getIcon(row, col + col_temp);
                            siyeValue = MyMap.siye_array[row][col + col_temp];
                            if(siyeValue > 0){
                                icon_temp = new MyIcon(row, col + col_temp, siyeValue-1, true);
                            }
                            if (icon_temp == null || (isAllBossSettled && icon_temp.bossLevel != 0)) {
                                icon_list_h.add(icon);
                                break;
                            } else {
                                if (MyIcon.translateIconId(icon_temp.iconID) != MyIcon.translateIconId(icon.iconID)) {
                                    icon_list_h.add(icon);
                                    break;
                                } else {
                                    icon_list_h.add(icon_temp);
                                    if (col_temp == MyMap.layout[row].length - col - 1) {
                                        icon_list_h.add(icon);
                                    }
                                }
                            }
                        }
                        // Fewer than three entries means no line.
                        if (icon_list_h.size() < 3) {
                            icon_list_h.clear();
                        }
                    }
                    // Needs at least two rows between this row and row 1. The walk stops at row 1,
                    // so row 0 is never part of a run.
                    if (row > 2) {// 出边界检查→vertical
                        for (int row_temp = 1; row_temp < row; row_temp++) {
                            MyIcon icon_temp = getIcon(row - row_temp, col);
                            siyeValue = MyMap.siye_array[row - row_temp][col];
                            if(siyeValue > 0){
                                icon_temp = new MyIcon(row - row_temp, col, siyeValue-1, true);
                            }
                            if (icon_temp == null || (isAllBossSettled && icon_temp.bossLevel != 0)) {
                                icon_list_v.add(icon);
                                break;
                            } else {
                                if (MyIcon.translateIconId(icon_temp.iconID) != MyIcon.translateIconId(icon.iconID)) {
                                    icon_list_v.add(icon);
                                    break;
                                } else {
                                    icon_list_v.add(icon_temp);
                                    if (row_temp == row - 1) {
                                        icon_list_v.add(icon);
                                    }
                                }
                            }
                        }
                        if (icon_list_v.size() < 3) {
                            icon_list_v.clear();
                        }
                    }
                }
                if (icon_list_h.size() > 0 || icon_list_v.size() > 0) {
                    for (MyIcon temp : icon_list_h) {
                        icon_list.add(temp);
                    }
                    for (MyIcon temp : icon_list_v) {
                        icon_list.add(temp);
                    }
                    break;
                }
            }
            if (icon_list.size() > 0) {
                if (!isAllCandy(icon_list)) {
                    for (MyIcon temp : icon_list) {
                        if(temp.isSiye){
                            iconList.add(temp);
                        }
                        if (temp.iconID >= 100) {
                            temp.singleSe();
                        } else {
                            temp.goingToDie(0);
                        }
                    }
                    break;
                }
                icon_list_v.clear();
                icon_list_h.clear();
                icon_list.clear();
            }
        }
    }

    /**
     * true when every entry has id 400; an empty list also gives true.
     */
    public boolean isAllCandy(List<MyIcon> icon_list) {
        for (MyIcon icon : icon_list) {
            if (icon.iconID != 400) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the board from the map. Reward cells become diamonds (10) or envelopes (20). Other
     * cells take the scripted id from icon_layout when Properties.gid is below 8 and listed in
     * guide_pass, and a random id otherwise. NoGemForInit then rerolls icons that start inside a
     * line.
     */
    public void initIcons() {
        initIconMap();
        if (iconList == null) {
            iconList = new ArrayList<MyIcon>();
        } else {
            iconList.clear();
        }
        for (int row = 0; row < MyMap.layout.length; row++) {
            for (int col = 0; col < MyMap.layout[row].length; col++) {
                if (MyMap.initIconCheck(row, col)) {
                    switch (MyMap.reward_array[row][col]) {
                        case 1:
                            addDiamond(row, col);
                            break;
                        case 2:
                            addEnvelope(row, col);
                            break;
                        default:
                            addIcon(row, col, 0,
                                    (Properties.guide_pass.contains(Integer.valueOf(Properties.gid)) && Properties.gid < 8));
                            break;
                    }
                }
            }
        }
        NoGemForInit();
    }

    private void shuffle() {
        if (lastStepsFlag) {
            return;
        }
        // Shuffles through the shuffle prop's handler, called with true.
        PropClickListener.prop3(true);
    }

    /**
     * Undo. Removes effect groups and boss images from the stage, rebuilds the board from
     * tempIconList in state 0 with the saved boss levels, then restores the map values saved
     * alongside it.
     */
    public void prop2() {
        if (peSE != null) {
            if (peSE.size() > 0) {
                for (Group g : peSE) {
                    if (g.hasParent()) {
                        g.remove();
                    }
                }
            }
        }
        for (MyIcon icon : iconList) {
            if (icon.imgBoss != null) {
                icon.imgBoss.remove();
            }
        }
        iconList.clear();
        for (MyIcon temp : tempIconList) {
            iconList.add(new MyIcon(temp.Row, temp.Col, temp.iconID, 0, temp.bossLevel));
        }
        // 返回临时状态中的基础数据
        MyMap.backToTempMapProperties();
    }

    /**
     * 初始化图标区域
     */
    private void initIconMap() {
        num = 0;
    }

    /**
     * Walks the list and rerolls, from MyMap.id_array, every icon that isOK() rejects, staying on
     * the same index until it passes. After 30 rerolls in a row without a pass, each further
     * failure steps back 3 icons so that earlier ones are checked again. Passing any icon resets
     * the counter.
     */
    public void NoGemForInit() {
        int random_id;
        int temp = 0;
        int row_temp, col_temp;
        int i = 0;
        while (i < iconList.size()) {
            if (isOK(iconList.get(i))) {
                temp = 0;
                i++;
                continue;
            }
            random_id = MyMap.id_array[Tools.getRandom(MyMap.id_array.length)];
            temp++;
            row_temp = iconList.get(i).Row;
            col_temp = iconList.get(i).Col;
            iconList.set(i, new MyIcon(row_temp, col_temp, random_id, 0));
            // 多次重试仍不行时回退几个图标重新检查
            if (temp >= 30) {
                i -= 3;
                if (i < 0) {
                    i = 0;
                }
            }
        }
    }

    /**
     * Counts same-id neighbours in state 0 on each side of the icon. Two or more along the row, or
     * two or more along the column, mean the icon already sits in a line of three, so it is
     * rejected. Ids are compared exactly, without translateIconId.
     */
    private boolean isOK(MyIcon icon) {
        gemListHX.clear();
        gemListLX.clear();
        int row_temp = icon.Row, col_temp = icon.Col;
        int icon_id_temp = icon.iconID;
        while (true) {// 判断横向方向
            col_temp--;
            if (col_temp < 0 || !iconM.isGem(row_temp, col_temp) // 前点区域无动物
                    || !(iconM.getIcon(row_temp, col_temp).iconID == icon_id_temp)) { // 或前点动物ID无匹配
                break;
            }
            gemListHX.add(iconM.getIcon(row_temp, col_temp));
        }
        col_temp = icon.Col + 1;
        if (col_temp <= MyMap.layout[0].length - 1) {
            while (true) {// 判断横向方向
                if (col_temp >= MyMap.layout[0].length) {
                    break;
                }
                if (!iconM.isGem(row_temp, col_temp)) {
                    break;
                }
                if (!(iconM.getIcon(row_temp, col_temp).iconID == icon_id_temp)) {
                    break;
                }
                gemListHX.add(iconM.getIcon(row_temp, col_temp));
                col_temp++;
            }
        }
        if (gemListHX.size() >= 2) {
            return false;
        }
        row_temp = icon.Row;
        col_temp = icon.Col;
        while (true) {// 判断纵向方向
            row_temp--;
            if (row_temp < 0 || !iconM.isGem(row_temp, col_temp)
                    || !(iconM.getIcon(row_temp, col_temp).iconID == icon_id_temp)) {
                break;
            }
            gemListLX.add(iconM.getIcon(row_temp, col_temp));
        }
        row_temp = icon.Row + 1;
        if (row_temp <= MyMap.layout.length - 1) {
            while (true) {// 判断纵向方向
                if (row_temp >= MyMap.layout.length) {
                    break;
                }
                if (!iconM.isGem(row_temp, col_temp)) {
                    break;
                }
                if (!(iconM.getIcon(row_temp, col_temp).iconID == icon_id_temp)) {
                    break;
                }
                gemListLX.add(iconM.getIcon(row_temp, col_temp));
                row_temp++;
            }
        }
        if (gemListLX.size() >= 2) {
            return false;
        }
        return true;
    }

    private void addIcon(int row, int col, int state) {
        addIcon(row, col, state, false);
    }

    private void addIcon(int row, int col, int state, boolean isProgress) {
        int ID;
        // With isProgress the scripted id from icon_layout is used, otherwise a random id. The
        // boss level always comes from boss_array for that cell.
        if (isProgress) {
            ID = MyMap.icon_layout[row][col];
        } else {
            ID = MyMap.id_array[Tools.getRandom(MyMap.id_array.length)];
        }
        int boss = MyMap.boss_array[row][col];
        iconList.add(new MyIcon(row, col, ID, state, boss));
    }

    public void addIconByIconId(int row, int col, int ID, int boss) {
        iconList.add(new MyIcon(row, col, ID, 1, boss));
    }

    private void addDiamond(int row, int col) {
        iconList.add(new MyIcon(row, col, 10, 0));
    }

    private void addEnvelope(int row, int col) {
        iconList.add(new MyIcon(row, col, 20, 0));
    }

    // 按到图标,记录为 touchDownIcon
    private MyIcon getIcon(float x, float y) {
        // Maps board coordinates, already shifted by touchDown, to a cell; out-of-range cells and
        // holes give null. A hit also records touchDownIcon, its id and its cell.
        tapRow = getRow(y);
        tapCol = getCol(x);
        LogUtils.e("tapRow="+tapRow+",tapCol="+tapCol);
        if (tapRow < 0 || tapCol < 0 || tapRow > MyMap.layout.length - 1
                || tapCol > MyMap.layout[0].length - 1) {
            return null;
        }
        if (MyMap.layout[tapRow][tapCol] == -1) {
            return null;
        }
        for (int i = 0; i < iconList.size(); i++) {
            MyIcon temp = iconList.get(i);
            if (temp.Row == tapRow && temp.Col == tapCol) {
                touchDownNormalIconId = temp.iconID;
                touchDownIcon = temp;
                touchDownRow = temp.Row;
                touchDownCol = temp.Col;
                return temp;
            }
        }
        return null;
    }

    private float touchDownX, touchDownY;

    public MyIcon getIcon(int row, int col) {
        // Returns null for positions MyMap.checkPos rejects; otherwise returns the first icon on
        // that cell in list order.
        if (!MyMap.checkPos(row, col)) {
            return null;
        }
        for (MyIcon icon : iconList) {
            if (icon.Row == row && icon.Col == col) {
                return icon;
            }
        }
        return null;
    }

    /**
     * true while any icon is in state 1, 3, 8 or 9.
     */
    public boolean ifAnyIconMove() {
        for (int i = 0; i < iconList.size(); i++) {
            MyIcon temp = iconList.get(i);
            if (temp.myState == 1 || temp.myState == 3 || temp.myState == 9 ||
                    temp.myState == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows grow downward from the top of the virtual screen, 60 pixels each: with SCREEN_H 800 and
     * y 610, (800 - 610) / 60 = 3. Integer division truncates toward zero, so a y up to 59 pixels
     * above SCREEN_H still gives row 0.
     */
    public static int getRow(float y) {
        return (Def.SCREEN_H - (int) y) / 60;
    }

    /**
     * Columns are 60 pixels wide. The cast and the division truncate toward zero, so x from -59 to
     * 59 gives column 0.
     */
    public static int getCol(float x) {
        return (int) x / 60;
    }


    /**
     * Touches are refused while a global touch lock or temp switch is on, before the ready state,
     * while a prop disables input, during the bonus phase, and while the board is still moving.
     */
    public boolean isBanTouch() {
        if (Def.isGameTouch) {
            return true;
        }
        if (Def.temp_switch) {
            return true;
        }
        if (!MyGameViewNew.ready) {
            return true;
        }
        if (PropClickListener.disable) {
            return true;
        }
        if (lastStepsFlag) {
            return true;
        }
        if (!isQuietDown()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(Def.isGamePause()){
            return false;
        }
        if (pointer > 0) {
            return false;
        }
        if (isBanTouch()) {
            return false;
        }
        // Any touch restarts the hint countdown and hides the current hint.
        count = 0;
        isOpenTip = false;
        float temp_x = screenX / Def.scaleX;
        float temp_y = screenY / Def.scaleY;
        temp_y = Def.SCREEN_H - temp_y;
        if (rectAll.contains(temp_x, temp_y)) {
            tapX = temp_x;
            tapY = temp_y;
            touchDownX = temp_x;
            touchDownY = temp_y;
            getIcon(temp_x - 30, temp_y + MyMap.OFFSET_Y);
        } else {
            tapRow = -1;
            tapCol = -1;
        }
        return false;
    }

    /**
     * 在第0行指定列创建一个蘑菇
     * @param col
     */
    public void createOneMushroom(int col) {
        // Acts only while the mushroom goal is open and no mushroom is on the board. The row-0
        // icon in that column is replaced by a mushroom (id 50) in state 1.
        if (MyMap.condition[3] <= 0) {
            return;
        }
        if (getMushRoomIndex() != -1) {
            return;
        }
        for (int i = 0; i < iconList.size(); i++) {
            MyIcon icon = iconList.get(i);
            if (icon.Row == 0 && icon.Col == col) {
                iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col, 50, 1));
                return;
            }
        }
    }

    /**
     * Turns the gesture into a swap or a prop use. A prop tap (moved 5 pixels or less) applies the
     * hammer (0) or the colour change (4) to a movable cell; the exchange prop (1) uses the swipe
     * handling below instead. A swipe of 30 pixels or more on either axis snapshots the board for
     * undo and sets the two icons moving toward each other.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(Def.isGamePause()){
            return false;
        }
        if (pointer > 0) {
            return false;
        }
        if (isBanTouch()) {
            return false;
        }
        if (touchDownIcon != null) {
            // Gestures that began on the hidden row 0 are ignored.
            if (touchDownIcon.Row == 0) {
                return false;
            }
        }
        resetIconPressedState();
        // -1 means there has been no touchDown inside rectAll since the last handled touchUp.
        if (tapX == -1 || tapY == -1) {
            return false;
        }

        if (lastStepsFlag) {
            return false;
        }
        float temp_x = screenX / Def.scaleX;
        float temp_y = screenY / Def.scaleY;
        temp_y = Def.SCREEN_H - temp_y;

        PropClickListener.isAfterUsingProp = false;
        // 使用道具
        if (rectAll.contains(temp_x, temp_y) && PropClickListener.isUsingProp) {
            // Only props 0, 1 and 4 target a board cell; with any other prop the touch is dropped.
            if (PropClickListener.currentPropId != 0
                    && PropClickListener.currentPropId != 1
                    && PropClickListener.currentPropId != 4) {
                return false;
            }
            if (Math.abs(touchDownX - temp_x) <= 5 && Math.abs(touchDownY - temp_y) <= 5) {
                int row = getRow(temp_y + MyMap.OFFSET_Y);
                int col = getCol(temp_x - 30);
                if(row > 0 && isMoveable(row, col)){
                    switch (PropClickListener.currentPropId) {
                        case 0:
                            MyMusic.getMusic().playSound(56);
                            PropClickListener.prop0(getIcon(row, col));
                            PropClickListener.isAfterUsingProp = true;
                            break;
                        case 4:
                            MyMusic.getMusic().playSound(60);
                            prop4Icon = getIcon(row, col);
                            if (prop4Icon != null) {
                                if (prop4Icon.iconID < 50) {
                                    drawProp4Effect(prop4Icon);
                                    PropClickListener.currentPropId = -1;
                                }
                            }
                            break;
                    }
                }
            } else {
                // A drag with a tap-only prop is ignored; with the exchange prop it goes on to the
                // swipe handling.
                if (PropClickListener.currentPropId != 1) {
                    return false;
                }
            }
        }
        // 不允许悬浮的图标移动
        if (!isIconStay(tapRow, tapCol)) {
            return false;
        }
        float distance_x = Math.abs(temp_x - tapX);
        float distance_y = Math.abs(temp_y - tapY);
        if (distance_x >= 30 || distance_y >= 30) {
            icon_moved = true;
            // The snapshot is taken in state 1 with boss levels, before anything moves, so the
            // undo prop can restore exactly this board.
            tempIconList.clear();// 记录交换前的图标和地图参数,供撤销道具使用
            MyMap.renewTempMapProperties();
            for (MyIcon icon : iconList) {
                MyIcon temp = new MyIcon(icon.Row, icon.Col, icon.iconID, 1);
                temp.bossLevel = icon.bossLevel;
                tempIconList.add(temp);
            }
            if (MyMap.condition[0] != -1) {
                isAbleToCountSteps = true;
            }
            MyIcon icon = null;
            // The longer axis wins and a tie counts as vertical: dx 40 with dy 40 is a vertical
            // swipe. The direction codes passed to setMove are 1 up, 2 right, 3 down and 4 left,
            // so each pair moves in opposite directions.
            if (distance_x > distance_y) {
                specialElementCleanDirection = true;
                if (temp_x > tapX) {
                    if (isIconStay(tapRow, tapCol + 1)) {
                        icon = getIcon(tapRow, tapCol + 1);
                        if (icon != null) {
                            if (icon.Row == 0) {
                                return false;
                            }
                        }
                        // With the exchange prop, the pair is stored for the animation instead of
                        // being moved, and swaps involving a mushroom are refused.
                        if (PropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(icon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = icon;
                            PropClickListener.isAfterUsingProp = true;
                            PropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(2);
                            icon.setMove(4);
                        }
                    }

                } else {
                    if (isIconStay(tapRow, tapCol - 1)) {
                        icon = getIcon(tapRow, tapCol - 1);
                        if (icon != null) {
                            if (icon.Row == 0) {
                                return false;
                            }
                        }
                        if (PropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(icon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = icon;
                            PropClickListener.isAfterUsingProp = true;
                            PropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(4);
                            icon.setMove(2);
                        }
                    }
                }
            } else {
                specialElementCleanDirection = false;
                // y points up, so an end point higher than the start means the row above (tapRow -
                // 1).
                if (temp_y > tapY) {
                    if (isIconStay(tapRow - 1, tapCol)) {
                        icon = getIcon(tapRow - 1, tapCol);
                        if (icon != null) {
                            if (icon.Row == 0) {
                                return false;
                            }
                        }
                        if (PropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(icon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = icon;
                            PropClickListener.isAfterUsingProp = true;
                            PropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(1);
                            icon.setMove(3);
                        }
                    }
                } else {
                    if (isIconStay(tapRow + 1, tapCol)) {
                        icon = getIcon(tapRow + 1, tapCol);
                        if (icon != null) {
                            if (icon.Row == 0) {
                                return false;
                            }
                        }
                        if (PropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(icon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = icon;
                            PropClickListener.isAfterUsingProp = true;
                            PropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(3);
                            icon.setMove(1);
                        }
                    }
                }
            }
            // Stays null when the target cell had no settled icon; in that case nothing was moved.
            touchUpIcon = icon;
        } else {
            icon_moved = false;
        }
        // Consumes the touchDown position so that this gesture is handled only once.
        tapX = -1;
        tapY = -1;
        return false;
    }

    private boolean ifHasMushroom(MyIcon icon) {
        return touchDownIcon.iconID == 50 || icon.iconID == 50;
    }

    private void resetIconPressedState() {
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).isBePressed = false;
        }
    }

    /**
     * Highlights the icon under the finger: every icon's isBePressed is cleared, then set only for
     * the icon whose rectangle holds the point. Coordinates are scaled here with Def.OFFX/OFFY.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(Def.isGamePause()){
            return false;
        }
        if (pointer > 0) {
            return false;
        }
        if (isBanTouch()) {
            return false;
        }
        if (PropClickListener.isUsingProp) {
            if (PropClickListener.currentPropId != 1) {
                return false;
            }
        }
        float temp_x = screenX / Def.OFFX;
        float temp_y = screenY / Def.OFFY;
        temp_y = Def.SCREEN_H - temp_y;
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).isBePressed = false;
            if (iconList.get(i).rectangle.contains(temp_x, temp_y)) {
                iconList.get(i).isBePressed = true;
            } else {
                iconList.get(i).isBePressed = false;
            }
        }

        return false;
    }

    /**
     * Settled and free means an icon in state 0 with no vines and no boss.
     */
    private boolean isIconStay(int row, int col) {
        MyIcon icon = getIcon(row, col);
        if (icon == null) {
            return false;
        }
        if (icon.vineNum > 0) {
            return false;
        }
        if(icon.bossLevel > 0){
            return false;
        }
        return icon.myState == 0;
    }

    /**
     * A cell holding an icon in state 0; negative indices give false.
     */
    private boolean isGem(int row, int col) {
        if (row < 0 || col < 0) {
            return false;
        }
        if (getIcon(row, col) == null) {// 该位置无图标
            return false;
        }
        return getIcon(row, col).myState == 0;
    }

    /**
     * Takes the hundreds digit of each swapped id and joins them smaller first: 203 and 105 give 2
     * and 1, so seExType is 12. A normal id 3 gives 0, so 0 and 2 make "02", which parses as 2.
     * Returns whether both icons are special (id 100 or more).
     */
    public boolean getSeExType() {
        int seTypeId0 = touchDownIcon.iconID / 100;
        int seTypeId1 = touchUpIcon.iconID / 100;
        if (seTypeId0 > seTypeId1) {
            seExType = Integer.parseInt(String.valueOf(seTypeId1) + String.valueOf(seTypeId0));
        } else {
            seExType = Integer.parseInt(String.valueOf(seTypeId0) + String.valueOf(seTypeId1));
        }
        if (touchDownIcon.iconID >= 100 && touchUpIcon.iconID >= 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Row 0 never counts; otherwise the cell needs an icon with no vines and no boss.
     */
    public boolean isMoveable(int row, int col) {
        if (row == 0) {
            return false;
        }
        MyIcon icon = getIcon(row, col);
        if (icon == null) {
            return false;
        }
        return icon.vineNum == 0&&icon.bossLevel==0;
    }

    /**
     * 检查相邻点的iconID是否与originId相同
     *
     * @param row      相邻点行
     * @param col      相邻点列
     * @param originId 起点ID
     * @return
     */
    private boolean isSame(int row, int col, int originId) {
        // Off-board cells never match. An empty cell matches when its siye value equals originId +
        // 1, the encoding used by turnToSiye. Boss cells and id 400 never match. Other icons match
        // when translateIconId gives the same value for both ids.
        if(!MyMap.checkPos(row, col)){
            return false;
        }
        MyIcon icon = getIcon(row, col);
        if(icon == null){
            int siyeValue = MyMap.siye_array[row][col];
            if(siyeValue == originId+1){
                return true;
            }
        }else{
            if (icon.bossLevel != 0) {
                return false;
            }
            if(icon.iconID == 400){
                return false;
            }
            return (MyIcon.translateIconId(icon.iconID) == MyIcon.translateIconId(originId));
        }
        return false;
    }

    /**
     * 检查当前图标与相邻图标交换后是否能形成消除
     */
    private boolean hasMore(int row, int col) {
        // Tries all four swaps of the icon at (row, col) and returns true at the first shape that
        // would make a line of three. Unlike the exchange checks, it records nothing and does not
        // reject shapes that would make larger matches. The row guards exclude moves into row 0
        // and partners on it.
        if (isMoveable(row, col)) {
            int iconID = getIcon(row, col).iconID;
            int up_row = row - 1;
            // 与上方交换
            if (isMoveable(up_row, col) && up_row > 0) {
                if (isSame(row - 2, col, iconID) && isSame(row - 3, col, iconID) && row - 3 > 0) {
                    return true;
                }
                if (isSame(up_row, col - 1, iconID) && isSame(up_row, col - 2, iconID)) {
                    return true;
                }
                if (isSame(up_row, col + 1, iconID) && isSame(up_row, col + 2, iconID)
                        || isSame(up_row, col - 1, iconID) && isSame(up_row, col + 1, iconID)) {
                    return true;
                }
            }
            int right_col = col + 1;
            // 与右侧交换
            if (isMoveable(row, right_col)) {
                if (isSame(row, col + 2, iconID) && isSame(row, col + 3, iconID)) {
                    return true;
                }
                if (isSame(up_row, right_col, iconID) && isSame(row - 2, right_col, iconID) && row - 2 > 0) {
                    return true;
                }
                if (isSame(row + 1, right_col, iconID) && isSame(row + 2, right_col, iconID)
                        || isSame(up_row, right_col, iconID) && isSame(row + 1, right_col, iconID) && up_row > 0) {
                    return true;
                }
            }
            int down_row = row + 1;
            // 与下方交换
            if (isMoveable(down_row, col)) {
                if (isSame(row + 2, col, iconID) && isSame(row + 3, col, iconID)) {
                    return true;
                }
                if (isSame(down_row, col - 1, iconID) && isSame(down_row, col - 2, iconID)
                        || isSame(down_row, right_col, iconID) && isSame(down_row, col + 2, iconID)
                        || isSame(down_row, col - 1, iconID) && isSame(down_row, right_col, iconID)) {
                    return true;
                }
            }
            int left_col = col - 1;
            // 与左侧交换
            if (isMoveable(row, left_col)) {
                if (isSame(row, col - 2, iconID) && isSame(row, col - 3, iconID)) {
                    return true;
                }
                if (isSame(up_row, left_col, iconID) && isSame(row - 2, left_col, iconID) && row - 2 > 0) {
                    return true;
                }
                if (isSame(down_row, left_col, iconID) && isSame(row + 2, left_col, iconID)
                        || isSame(up_row, left_col, iconID) && isSame(down_row, left_col, iconID) && up_row > 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 检查当前点是否应该为空点
     *
     * @param row
     * @param col
     * @return
     */
    public boolean checkUpIfItShouldBeEmpty(int row, int col) {
        // A cell may stay empty when none of the three cells above it can feed it. Up-left counts
        // as unable when the map needs no icon there, when its icon's checkRightDropDown is false,
        // or when it is empty and may itself stay empty (checked recursively). Up-right works the
        // same with checkLeftDropDown, and the cell straight above is tested with
        // MyMap.isAbleToMove(..., 3). Off-board cells give true; row 0 gives false.
        if(!MyMap.checkPos(row, col)){
            return true;
        }
        boolean is_left_true, is_right_true, is_upright_true = false;
        if (row == 0) {// 检查上
            return false;
        }
        is_left_true = !MyMap.isNeedOneIcon(row - 1, col - 1, false);
        is_right_true = !MyMap.isNeedOneIcon(row - 1, col + 1, false);
        is_upright_true = !MyMap.isNeedOneIcon(row - 1, col, false);
        if (is_left_true && is_right_true && is_upright_true) {

        } else {
            if (!is_left_true) {
                MyIcon icon = getIcon(row - 1, col - 1);
                if (icon == null) {
                    is_left_true = checkUpIfItShouldBeEmpty(row - 1, col - 1);
                } else {
                    is_left_true = !icon.checkRightDropDown();
                }
            }
            if (!is_right_true) {
                MyIcon icon = getIcon(row - 1, col + 1);
                if (icon == null) {
                    is_right_true = checkUpIfItShouldBeEmpty(row - 1, col + 1);
                } else {
                    is_right_true = !icon.checkLeftDropDown();
                }
            }
            if (!is_upright_true) {
                MyIcon icon = getIcon(row - 1, col);
                if (icon == null) {
                    is_upright_true = checkUpIfItShouldBeEmpty(row - 1, col);
                } else {
                    is_upright_true = !MyMap.isAbleToMove(row - 1, col, 3);
                }
            }
        }
        if (is_left_true && is_right_true && is_upright_true) {

        } else {
            return false;
        }
        return true;
    }

    /**
     * The board is still when every icon is in state 0 and checkUpIfItShouldBeEmpty allows every
     * empty cell that needs an icon. A fresh occupancy grid is built on each call.
     */
    public boolean isQuietDown() {
        boolean isQuietDown = true;
        boolean[][] iconV = new boolean[MyMap.layout.length][MyMap.layout[0].length];
        for (int i = 0; i < iconList.size(); i++) {
            MyIcon icon = iconList.get(i);
            if (MyMap.checkPos(icon.Row, icon.Col)) {
                iconV[icon.Row][icon.Col] = true;
            }
            // Any icon not in state 0 ends the check at once.
            if (icon.myState != 0) {// 使用状态辨别是否悬浮
                return false;
            }
        }
        for (int row = 0; row < MyMap.layout.length; row++) {
            for (int col = 0; col < MyMap.layout[0].length; col++) {
                if (iconV[row][col]) {
                    continue;
                }
                if (MyMap.isNeedOneIcon(row, col, false)) {
                    if (!checkUpIfItShouldBeEmpty(row, col)) {
                        isQuietDown = false;
                        // The break leaves only the inner loop; the result is already false.
                        break;
                    }
                }
            }
        }
        return isQuietDown;
    }

    /**
     * Keyboard, mouse-move and scroll events return false, so later processors in the multiplexer
     * still receive them.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

}
