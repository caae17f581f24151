/*
 * Runs the icon board of a match-three level as a stage Actor that is also an input processor:
 * iconList holds one MMIcon per occupied cell, draw renders them clipped to the board, and act
 * removes dead icons, refills spawn row 0 and drives the cat release, page switching, the
 * end-of-level bonus, boss moves and the cascade check in finalCheck. Touches become a prop tap or
 * a swipe that snapshots the board and starts a swap. Prop animations are prepared by the public
 * drawPropNEffect methods and stepped per frame by their private twins. init must run first, since
 * it sets stage, rectAll and iconM.
 */
package com.cylaza.gwlm.game.screen.mmgame.icon;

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
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.mmgame.MMGameScreen;
import com.cylaza.gwlm.game.screen.mmgame.MMGameView;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;
import com.cylaza.gwlm.game.screen.mmgame.SuccessOfConfirm;
import com.cylaza.gwlm.game.screen.mmgame.pe.MyEff;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.MyMissionGroup;
import com.cylaza.gwlm.game.single.match.MyVictoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MMIconM extends Actor implements InputProcessor {
    /**
     * Capped at 100 by addEnergy and set back to 0 by resetEnergy; handleCat reacts at 70 and 100,
     * and isAbleToSwitch needs exactly 100.
     */
    public float energy;
    /**
     * Number of cat releases on this page, compared with last_times_limit in handleCat and cleared
     * together with energy.
     */
    private int release_times;

    /**
     * Clears both guide flags on every icon in iconList, so no icon is still marked from an
     * earlier guide step.
     */
    public void initEveryIconsBeforeGuide() {
        for (MMIcon icon : iconList) {
            icon.guideToMove = false;
            icon.guideToShowUp = false;
        }
    }

    /**
     * Only stored and returned through setRt and getRt here.
     */
    private ReleaseType rt;

    public enum ReleaseType {
        release_se, release_siye, release_se_siye
    }

    /**
     * Only stored and returned here; no method of this class reads it.
     */
    private boolean isSpecialElementExchangeClean;

    public boolean isSpecialElementExchangeClean() {
        return isSpecialElementExchangeClean;
    }

    public void setSpecialElementExchangeClean(boolean isSpecialElementExchangeClean) {
        this.isSpecialElementExchangeClean = isSpecialElementExchangeClean;
    }

    /**
     * Set to this in init; turnToSE, isOK and createOneMushroom reach the board through it, and
     * after init iconM.iconList and iconList are the same list.
     */
    public static MMIconM iconM;
    /**
     * Set by intellisense when it finds a hint or any possible move, cleared on every touchDown;
     * displayIntellisenseEffect hides the hint while it is false.
     */
    public static boolean isOpenTip;
    /**
     * Three shared hint effects, placed on the three cells of one IntellisensePosition;
     * intellisense creates all three together the first time it finds a hint.
     */
    private static Group intellisenseEffect0;
    private static Group intellisenseEffect1;
    private static Group intellisenseEffect2;
    private static Random random;
    /**
     * Def.Times when the current hint was last shown or hidden; 0 means no hint is on screen yet,
     * so a Def.Times of 0 is stored as 1.
     */
    private int effectTempTime;
    /**
     * Index into ips of the hint being shown; displayIntellisenseEffect advances it modulo
     * ips.size().
     */
    private int effectCount;
    /**
     * Incremented in act whenever Def.Times is a multiple of 60; at 5 intellisense runs and count
     * returns to 0, and touchDown also resets it so hints wait after each touch.
     */
    public static int count;

    /**
     * Both swapped icons must be non-null; state 9 on both marks the swap animation as done.
     */
    public boolean isIconExFinished() {
        return touchDownIcon.myState == 9 && touchUpIcon.myState == 9;
    }

    public float getEnergy() {
        return energy;
    }

    /**
     * Upper bound shared by the cat: at most two releases per page, and by the bonus: at most two
     * last-step rounds.
     */
    private static final int last_times_limit = 2;

    /**
     * Must be called before the first act, draw or touch, because those read stage, rectAll and
     * iconM.
     */
    public void init(Stage stage, InputMultiplexer im) {
        this.stage = stage;
        iconM = this;
        oneVine = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack").createSprites("vine");
        stage.addActor(this);
        // Same rectangle that draw clips to: it starts L*60 below the map offset and is (L-1)*60
        // high, so with 10 layout rows it covers rows 1 to 9 and row 0, the spawn row, lies above
        // it and can't be tapped.
        rectAll = new Rectangle(
                0,
                Def.SCREEN_H - MMMap.OFFSET_Y - MMMap.layout.length * 60,
                Def.SCREEN_W,
                (MMMap.layout.length - 1) * 60);
        im.addProcessor(this);
    }

    /**
     * Plays the sound first, so even a level without the goal (condition[3] == -1) makes the sound
     * but changes nothing.
     */
    public void getOneMr() {
        MyMusic.getMusic().playSound(18);

        if (MMMap.condition[3] == -1) {
            return;
        }

        MMMap.condition[3]--;
        Properties.setMushroom(1);
        // getMushRoomIndex gives -1 when no icon 50 exists, and ArrayList.remove(-1) throws, so a
        // mushroom must be on the board when this runs.
        iconList.remove(getMushRoomIndex());
        if (MMMap.condition[3] == 0) {
            MMMap.condition[3] = 0;
        }
    }

    private TextureAtlas atlasProp1;
    private TextureAtlas atlasProp2;
    private TextureAtlas atlasProp3;
    private TextureAtlas atlasProp4;
    private TextureAtlas atlasProp5;
    /**
     * Loaded by movePropIcon for the blast frames drawn over the flying prop icon.
     */
    TextureAtlas atlasProp5Anim;
    /**
     * Shared by the anonymous Image in movePropIcon: its Runnable sets it and its draw clears it
     * after the last blast frame.
     */
    boolean drawBlast;

    /**
     * Draws nothing until the map background is complete.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!MMMap.myMap.completeBg) {
            return;
        }
        // Ending the batch flushes everything drawn before, so the scissor set by clipBegin
        // applies only to the icons and the prop effect drawn between the two; icons in row 0 fall
        // outside it and stay hidden.
        batch.end();
        clipBegin(
                0,
                Def.SCREEN_H - MMMap.OFFSET_Y - MMMap.layout.length * 60,
                Def.SCREEN_W,
                (MMMap.layout.length - 1) * 60);
        batch.begin();
        // Drawn in list order, so an icon later in iconList overlaps earlier ones.
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).draw(batch, parentAlpha);
        }

        // Only prop 4 is drawn here inside the clip; the others are handed to stage actors, which
        // draw outside it.
        drawPropEffect(batch, parentAlpha);

        batch.end();
        clipEnd();
        batch.begin();
    }

    private Group propEffectGroup;

    /**
     * Built once and centred on the screen; drawPropEffect shows it behind props 2, 3 and 5 and
     * removes it when no effect flag is set.
     */
    private Group getPropEffect() {
        if (propEffectGroup == null) {
            propEffectGroup = Tools.createEffectGroup("imgs/others/prop/pe/pe_light", new String[]{"imgs/others/prop/pe/pe_light0.png", "imgs/others/prop/pe/pe_light1.png"});
            propEffectGroup.setX(Def.SCREEN_W / 2 - propEffectGroup.getWidth() / 2);
            propEffectGroup.setY(Def.SCREEN_H / 2 - propEffectGroup.getHeight() / 2);
        }
        return propEffectGroup;
    }

    @SuppressWarnings("Duplicates")
    private void drawPropEffect(Batch batch, float parentAlpha) {
        propEffectGroup = getPropEffect();

        if (MMPropClickListener.drawEffect0) {
            if (imgAnims[0] == null) {
                // The Image gets no drawable, so super.draw shows nothing and the Image only
                // carries drawProp0Effect into the stage's draw order.
                imgAnims[0] = new Image() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        drawProp0Effect(batch, parentAlpha);
                    }
                };
            }
            getStage().addActor(imgAnims[0]);
        } else if (MMPropClickListener.drawEffect1) {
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
        } else if (MMPropClickListener.drawEffect2) {
            // Props 2, 3 and 5 play centred on screen, so the centred light group is shown behind
            // them; props 0, 1 and 4 play on board cells without it.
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
        } else if (MMPropClickListener.drawEffect3) {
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
        } else if (MMPropClickListener.drawEffect4) {
            drawProp4Effect(batch, parentAlpha);
        } else if (MMPropClickListener.drawEffect5) {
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
            // Reached once no prop flag is set, which is how each animation cleans up after
            // setting its own flag to false.
            if (MMPropClickListener.imgProp5 != null && MMPropClickListener.imgProp5.hasParent()) {
                MMPropClickListener.imgProp5.remove();
            }
            if (propEffectGroup.hasParent()) {
                propEffectGroup.remove();
            }
            for (Image i : imgAnims) {
                if (i != null && i.hasParent()) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Centres the current frame on prop0Icon, since +30 is half a 60-pixel cell, and mirrors it
     * for columns beyond 3. When peIndex wraps to 0 the icon dies, the listener resets, mission
     * progress is counted and one use is consumed.
     */
    private void drawProp0Effect(Batch batch, float parentAlpha) {
        if (MMPropClickListener.drawEffect0) {
            float w = propEffects.get(peIndex).getWidth();
            float h = propEffects.get(peIndex).getHeight();
            propEffects.get(peIndex).setPosition(prop0Icon.x + 30 - w / 2, prop0Icon.y + 30 - h / 2);
            // propEffects is recreated on each use by drawProp0Effect(MMIcon), so the mirror set
            // here doesn't carry over to the next use.
            if (prop0Icon.Col > 3) {
                propEffects.get(peIndex).setScale(-1, 1);
            }
            propEffects.get(peIndex).draw(batch, parentAlpha);
            // Frames 4 to 8 wait for a multiple of 7 in Def.Times, the others for a multiple of 5,
            // so the middle of the swing is held longer; at peIndex 6 only Def.Times 7, 14, 21
            // advance it.
            if (Def.Times % (peIndex > 3 && peIndex < 9 ? 7 : 5) == 0) {
                peIndex++;
                peIndex %= propEffects.size;
                if (peIndex == 0) {
                    MMPropClickListener.drawEffect0 = false;
                    prop0Icon.goingToDie(1);
                    MMPropClickListener.reset();
                    MyMissionGroup.setMission(1, 1);
                    // A temporary use is spent before a saved one, and the saved count is never
                    // taken below 0.
                    if (MMPropClickListener.temp_use_times[0] > 0) {
                        MMPropClickListener.temp_use_times[0]--;
                    } else {
                        if (Properties.props_use_times[0] > 0) {
                            Properties.props_use_times[0]--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frames were positioned by drawProp1Effect() and advance on multiples of 5 in Def.Times; only
     * when the last frame wraps does prop1(icon0, icon1) run, so the exchange happens after the
     * animation and both icons must still be set then.
     */
    private void drawProp1Effect(Batch batch, float parentAlpha) {
        propEffects.get(peIndex).draw(batch, parentAlpha);
        if (Def.Times % 5 == 0) {
            peIndex++;
            peIndex %= propEffects.size;
            if (peIndex == 0) {
                MMPropClickListener.drawEffect1 = false;
                MyMissionGroup.setMission(1, 1);
                MMPropClickListener.prop1(icon0, icon1);
            }
        }
    }

    /**
     * Steps every 10 Def.Times; after the last frame MMPropClickListener.prop2 runs with the board
     * still as it is.
     */
    private void drawProp2Effect(Batch batch, float parentAlpha) {
        propEffects.get(peIndex).draw(batch, parentAlpha);
        if (Def.Times % 10 == 0) {
            peIndex++;
            peIndex %= propEffects.size;
            if (peIndex == 0) {
                MMPropClickListener.drawEffect2 = false;
                MyMissionGroup.setMission(1, 1);
                MMPropClickListener.prop2();
            }
        }
    }

    /**
     * Steps every 10 Def.Times and on wrap only counts the mission and resets the listener.
     */
    private void drawProp3Effect(Batch batch, float parentAlpha) {
        propEffects.get(peIndex).draw(batch, parentAlpha);
        if (Def.Times % 10 == 0) {
            peIndex++;
            peIndex %= propEffects.size;
            if (peIndex == 0) {
                MMPropClickListener.drawEffect3 = false;
                MyMissionGroup.setMission(1, 1);
                MMPropClickListener.reset();
            }
        }
    }

    /**
     * The prop takes effect halfway: with 12 frames prop4(prop4Icon) runs when peIndex becomes 6,
     * and the listener is reset when the index wraps to 0.
     */
    private void drawProp4Effect(Batch batch, float parentAlpha) {
        propEffects.get(peIndex).draw(batch, parentAlpha);
        if (Def.Times % 7 == 0) {
            peIndex++;
            peIndex %= propEffects.size;
            // Integer division, so with an odd count such as 11 frames the trigger is at index 5.
            if (peIndex == propEffects.size / 2) {
                MMPropClickListener.prop4(prop4Icon);
            }
            if (peIndex == 0) {
                MMPropClickListener.drawEffect4 = false;
                MyMissionGroup.setMission(1, 1);
                MMPropClickListener.reset();
            }
        }
    }

    /**
     * Steps every 10 Def.Times; when the last frame wraps, movePropIcon starts the flight that
     * adds the steps.
     */
    private void drawProp5Effect(Batch batch, float parentAlpha) {
        propEffects.get(peIndex).draw(batch, parentAlpha);
        if (Def.Times % 10 == 0) {
            peIndex++;
            peIndex %= propEffects.size;
            if (peIndex == 0) {
                MMPropClickListener.drawEffect5 = false;
                MyMissionGroup.setMission(1, 1);
                movePropIcon();
            }
        }
    }

    /**
     * Flies the prop image from the screen centre to the point (33, 830) while shrinking it to 0.7
     * over 0.5 seconds, then hides it, plays the blast frames on its spot and adds five steps.
     */
    private void movePropIcon() {
        atlasProp5Anim = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps1.pack");
        Array<Sprite> blast = atlasProp5Anim.createSprites("effect_step");
        // The anonymous subclass keeps its own frame index, so each flight starts the blast at
        // frame 0.
        Image imgProp5Icon = new Image(MMGameView.mView.atlasProp.findRegion("prop6")) {
            int index = 0;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The blast advances every 15 Def.Times; after the last frame the image removes
                // itself from the stage.
                if (drawBlast) {
                    Sprite sprite = blast.get(index);
                    sprite.setX(getX() + getWidth() / 2 - sprite.getWidth() / 2);
                    sprite.setY(getY() + getHeight() / 2 - sprite.getHeight() / 2);
                    sprite.draw(batch);
                    if (Def.Times % 15 == 0) {
                        index++;
                        index %= blast.size;
                        if (index == 0) {
                            drawBlast = false;
                            remove();
                        }
                    }
                }
            }
        };
        // The origin is set to the centre so the 0.7 scale shrinks the image around its middle.
        imgProp5Icon.setX(Def.SCREEN_W / 2 - imgProp5Icon.getWidth() / 2);
        imgProp5Icon.setY(Def.SCREEN_H / 2 - imgProp5Icon.getHeight() / 2);
        imgProp5Icon.setOrigin(imgProp5Icon.getWidth() / 2, imgProp5Icon.getHeight() / 2);
        // The target is given as a centre point, so half the image size is subtracted as for the
        // start position.
        MoveToAction moveAction = Actions.moveTo(
                33.0f - imgProp5Icon.getWidth() / 2,
                830.0f - imgProp5Icon.getHeight() / 2,
                0.5f, Interpolation.linear);
        ScaleToAction scaleAction = Actions.scaleTo(0.7f, 0.7f, 0.5f, Interpolation.linear);
        // Runs after the parallel move and scale finish: alpha 0 hides the image while its draw
        // still shows the blast frames.
        RunnableAction followAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgProp5Icon.setColor(new Color(1, 1, 1, 0));
                drawBlast = true;
                addFiveSteps();
            }
        });
        SequenceAction sequenceAction = Actions.sequence(
                Actions.parallel(moveAction, scaleAction),
                followAction);
        imgProp5Icon.addAction(sequenceAction);
        getStage().addActor(imgProp5Icon);
    }

    /**
     * Adds the five steps and consumes one use of prop 5, temporary uses first.
     */
    private void addFiveSteps() {
        MMMap.myMap.addSteps(5);
        if (MMPropClickListener.temp_use_times[5] > 0) {
            MMPropClickListener.temp_use_times[5]--;
        } else {
            // Unlike prop 0, the saved count is decremented here without checking that it is above
            // 0.
            Properties.props_use_times[5]--;
        }
        MMPropClickListener.reset();
    }

    /**
     * One carrier Image per prop index, created lazily by drawPropEffect; slot 4 stays null
     * because prop 4 is drawn directly inside the clip.
     */
    private Image[] imgAnims = new Image[6];

    /**
     * Only prepares the frames; they play while MMPropClickListener.drawEffect0 is true. The atlas
     * is loaded once, but fresh sprites are made each call so positions and scale start clean.
     */
    public void drawProp0Effect(MMIcon icon) {
        prop0Icon = icon;
        peIndex = 0;
        if (peAtlas == null) {
            peAtlas = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_mallet.pack");
        }
        propEffects = peAtlas.createSprites("muchui_effect");
    }

    /**
     * Needs icon0 and icon1 set by touchUp. The anchor is the edge the two icons share: cells are
     * 60 wide, and the icon with the smaller Row is higher on screen, so its y is the border to
     * the one below.
     */
    public void drawProp1Effect() {
        peIndex = 0;
        if (atlasProp1 == null) {
            atlasProp1 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_exchange.pack");
        }
        propEffects = atlasProp1.createSprites("forced_exchange");

        float x = 0, y = 0;
        // the effect is turned only for icons side by side in one row
        boolean rotate = false;
        // Example: icon0 at row 4 and icon1 at row 3, same column: the anchor is icon1.x + 30,
        // icon1.y, the middle of the edge between them.
        if (icon0.Row > icon1.Row) {
            x = icon1.x + 30;
            y = icon1.y;
        } else if (icon1.Row > icon0.Row) {
            x = icon0.x + 30;
            y = icon0.y;
        } else {
            rotate = true;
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
            if (rotate) {
                s.setOrigin(s.getWidth() / 2, s.getHeight() / 2);
                s.setRotation(90);
            }
            s.setPosition(x - s.getWidth() / 2, y - s.getHeight() / 2);
        }
    }

    /**
     * Centres every frame of the revoke animation on the screen; the atlas is loaded once.
     */
    public void drawProp2Effect() {
        peIndex = 0;
        if (atlasProp2 == null) {
            atlasProp2 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_revoke.pack");
        }
        propEffects = atlasProp2.createSprites("revoke");
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(Def.SCREEN_W / 2 - propEffects.get(i).getWidth() / 2, Def.SCREEN_H / 2 - propEffects.get(i).getHeight() / 2);
        }
    }

    /**
     * Centres every frame of the shuffle animation on the screen; the atlas is loaded once.
     */
    public void drawProp3Effect() {
        peIndex = 0;
        if (atlasProp3 == null) {
            atlasProp3 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_shuffle.pack");
        }
        propEffects = atlasProp3.createSprites("shuffle");
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(Def.SCREEN_W / 2 - propEffects.get(i).getWidth() / 2, Def.SCREEN_H / 2 - propEffects.get(i).getHeight() / 2);
        }
    }

    /**
     * Centres every frame of the add-steps animation on the screen; the atlas is loaded once.
     */
    public void drawProp5Effect() {
        peIndex = 0;
        if (atlasProp5 == null) {
            atlasProp5 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps.pack");
        }
        propEffects = atlasProp5.createSprites("addsteps");
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(Def.SCREEN_W / 2 - propEffects.get(i).getWidth() / 2, Def.SCREEN_H / 2 - propEffects.get(i).getHeight() / 2);
        }
    }

    /**
     * Centres all frames on the icon using the size of frame 0, and sets drawEffect4 itself
     * because drawPropEffect draws prop 4 directly rather than through a carrier.
     */
    public void drawProp4Effect(MMIcon icon) {
        peIndex = 0;
        if (atlasProp4 == null) {
            atlasProp4 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_vary.pack");
        }
        propEffects = atlasProp4.createSprites("prop4");
        float w = propEffects.get(0).getWidth();
        float h = propEffects.get(0).getHeight();
        for (int i = 0; i < propEffects.size; i++) {
            propEffects.get(i).setPosition(icon.x + 30 - w / 2, icon.y + 30 - h / 2);
        }
        MMPropClickListener.drawEffect4 = true;
    }

    private TextureAtlas peAtlas;
    /**
     * The icon the prop 0 animation is centred on and kills when it ends.
     */
    private MMIcon prop0Icon;
    /**
     * Set by touchUp on a prop 4 tap and passed to MMPropClickListener.prop4 halfway through the
     * animation.
     */
    public MMIcon prop4Icon;
    /**
     * Frame index shared by every prop animation; each setup method resets it to 0 and each
     * stepper wraps it modulo propEffects.size.
     */
    private int peIndex;
    /**
     * Frames of the prop animation running now, replaced by each setup method.
     */
    private Array<Sprite> propEffects;
    /**
     * Effect groups of special elements; act removes any that drop below y 60, and a page switch
     * or prop2 removes them all.
     */
    public List<Group> peSE;

    public Array<Sprite> oneVine;
    public static int one_step_score;//单步得分

    /**
     * Scans the whole list and returns the index of the last icon with iconID 50, or -1 when there
     * is none; createOneMushroom relies on the -1.
     */
    public int getMushRoomIndex() {
        int index = -1;
        for (int i = 0; i < iconList.size(); i++) {
            if (iconList.get(i).iconID == 50) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Runs every act frame, so each playable column of row 0 (layout value not -1) keeps a queued
     * random icon above the board.
     */
    private void updateRow0() {
        for (int col = 0; col < MMMap.layout[0].length; col++) {
            if (MMMap.layout[0][col] != -1 && getIcon(0, col) == null) {
                // The 1 is passed as the fourth argument of the four-argument MMIcon constructor,
                // the same value turnToSE and createOneMushroom use.
                addRandomIcon(0, col, 1);
            }
        }
    }

    /**
     * Removes icons whose Row and Col both match from iconList.
     */
    public void removeIconByPos(int row, int col) {
        for (int i = 0; i < iconList.size(); i++) {
            MMIcon icon = iconList.get(i);
            if (icon.Row == row && icon.Col == col) {
                iconList.remove(i);
            }
        }
    }

    /**
     * For each warp-gate cell whose type is 2, makes the cell above it (row i - 1) copy the icon
     * at the group's gate position 1: adds the icon if missing, replaces it if the ids differ, and
     * removes it if the source cell is empty.
     */
    private void updateOutWarpGateIcons() {
        for (int i = 0; i < MMMap.warp_gate_array.length; i++) {
            for (int j = 0; j < MMMap.warp_gate_array[i].length; j++) {
                int wgValue = MMMap.warp_gate_array[i][j];
                // Cells of other types are skipped, and so are cells in row 0, since checkPos is
                // asked about row i - 1.
                if (MMMap.getWgTypeByWgValue(wgValue) == 2) {
                    int row = i - 1;
                    if (MMMap.checkPos(row, j)) {
                        int[] wgPos = MMMap.getWgPos(MMMap.getWgGroupIdByWgValue(wgValue), 1);
                        if (wgPos != null) {
                            MMIcon icon = getIcon(row, j);
                            MMIcon wgIcon = getIcon(wgPos[0], wgPos[1]);
                            if (icon == null) {
                                if (wgIcon != null) {
                                    addIconByIconId(row, j, wgIcon.iconID, 0);
                                }
                            } else if (wgIcon != null) {
                                if (icon.iconID != wgIcon.iconID) {
                                    removeIconByPos(row, j);
                                    addIconByIconId(row, j, wgIcon.iconID, 0);
                                }
                            } else {
                                removeIconByPos(row, j);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * False while any icon still has isCome set.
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
     * The whole board: one MMIcon per occupied cell, found by linear search on Row and Col, so
     * order matters only for drawing and for which duplicate getIcon returns.
     */
    public ArrayList<MMIcon> iconList = new ArrayList<>();
    /**
     * Snapshot of the board taken by touchUp before each swipe, with bossLevel copied; prop2
     * rebuilds iconList from it.
     */
    private ArrayList<MMIcon> tempIconList = new ArrayList<>();

    public Stage stage;
    /**
     * touchDownIcon is set by the float getIcon during touchDown; touchUpIcon is the neighbour
     * found at the end of a swipe and stays null when the swipe found none.
     */
    public MMIcon touchDownIcon, touchUpIcon;
    private static Rectangle rectAll;
    /**
     * Set together with touchDownIcon only when touchDown hits an icon, so they keep older values
     * after a touch on an empty cell.
     */
    public int touchDownIconId, touchDownRow, touchDownCol;
    public int touchDownNormalIconId;
    public int touchUpNormalIconId;
    /**
     * Cell of the last touchDown, or -1 when it fell outside rectAll.
     */
    public int tapRow, tapCol;
    public static int num;
    /**
     * Board coordinates of the touchDown; touchUp sets them to -1 when done, so a second touchUp
     * without a new press is ignored.
     */
    public float tapX, tapY;
    private float touchDownX, touchDownY;
    /**
     * True when the last touchUp moved at least 30 pixels on an axis and so was taken as a swipe.
     */
    public boolean icon_moved;
    /**
     * The pair exchanged by prop 1, filled by two taps or one swipe in touchUp.
     */
    public MMIcon icon0, icon1;
    /**
     * Phases of the end-of-level bonus: 0 once no unused special element is left before picking
     * icons, 1 when eliminateSE runs after phase 0, 2 once the second clean-up finds no special
     * element left.
     */
    private boolean isEliminateSE0, isEliminateSE1, isEliminateSE2;
    /**
     * Scratch lists for finalCheck, created once and cleared on each call.
     */
    private List<MMIcon> icon_list, icon_list_h, icon_list_v;
    /**
     * Non-null only from the start of a bonus round until the picked icons are handed to
     * LastSteps, which keeps that act block from running twice.
     */
    private List<MMIcon> selectedIcons;
    /**
     * Cells that already received a boss in the current dealBoss pass; cleared at its end.
     */
    private List<MMIcon> nbiList;

    // tip positions: the icon to swap and the two icons it would line up with
    private void addIntellisensePosition(MMIcon icon, int row1, int col1, int row2, int col2) {
        MMIcon first = getIcon(row1, col1);
        MMIcon second = getIcon(row2, col2);
        // A siye cell can match in isSame without holding an icon, so a throwaway MMIcon is built
        // only to get that cell's coordinates.
        if (first == null) {
            first = new MMIcon(row1, col1);
        }
        if (second == null) {
            second = new MMIcon(row2, col2);
        }
        ips.add(new IntellisensePosition(icon.x, icon.y, first.x, first.y, second.x, second.y));
    }

    /**
     * Tests whether swapping the icon at (row, col) with the one below forms a line of exactly
     * three, first moving this icon down, then moving the lower one up. Patterns are checked in
     * order and the first that matches decides: a hint is recorded and true returned, or false is
     * returned at once when the swap would also line up with the other side.
     */
    private boolean hasVerticalExchange(int row, int col) {
        int normal_iconId = getIcon(row, col).iconID;
        // move this icon down
        if (isMoveable(row, col) && MMMap.isAbleToMove(row, col, 3)) {
            // iconID 400 never forms a hint, and isSame never matches it either.
            if (normal_iconId == 400) {
                return false;
            }
            // Compared through MMIcon.translateIconId, the same mapping isSame applies to the
            // neighbours.
            normal_iconId = MMIcon.translateIconId(normal_iconId);
            // Example for the first pattern: if rows 2 and 3 below hold the same kind, moving this
            // icon into row + 1 makes three in the column, unless both row + 1 side cells also
            // match.
            if (isMoveable(row + 1, col)) {
                if (isSame(row + 2, col, normal_iconId) && isSame(row + 3, col, normal_iconId)) {
                    if (isSame(row + 1, col - 1, normal_iconId) && isSame(row + 1, col + 1, normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col), row + 2, col, row + 3, col);
                    return true;
                }
                if (isSame(row + 1, col - 1, normal_iconId) && isSame(row + 1, col - 2, normal_iconId)) {
                    if (isSame(row + 1, col + 1, normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col), row + 1, col - 1, row + 1, col - 2);
                    return true;
                }
                if (isSame(row + 1, col + 1, normal_iconId) && isSame(row + 1, col + 2, normal_iconId)) {
                    if (isSame(row + 1, col - 1, normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col), row + 1, col + 1, row + 1, col + 2);
                    return true;
                }
                if (isSame(row + 1, col - 1, normal_iconId) && isSame(row + 1, col + 1, normal_iconId)) {
                    if (!isSame(row + 1, col - 2, normal_iconId) && !isSame(row + 1, col + 2, normal_iconId)) {
                        addIntellisensePosition(getIcon(row, col), row + 1, col - 1, row + 1, col + 1);
                        return true;
                    }
                    return false;
                }
            }
        }
        // move the icon below up
        if (isMoveable(row + 1, col)) {
            // Unlike the first half, this one doesn't check MMMap.isAbleToMove for either cell.
            int down_normal_iconId = getIcon(row + 1, col).iconID;
            if (down_normal_iconId == 400) {
                return false;
            }
            down_normal_iconId = MMIcon.translateIconId(down_normal_iconId);
            if (isMoveable(row, col)) {
                // row - 2 > 0 keeps the run off row 0, the hidden spawn row, whose icons isSame
                // would otherwise match.
                if (isSame(row - 1, col, down_normal_iconId) && isSame(row - 2, col, down_normal_iconId) && row - 2 > 0) {
                    if (isSame(row, col - 1, down_normal_iconId) && isSame(row, col + 1, down_normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row + 1, col), row - 1, col, row - 2, col);
                    return true;
                }
                if (isSame(row, col - 1, down_normal_iconId) && isSame(row, col - 2, down_normal_iconId)) {
                    if (isSame(row, col + 1, down_normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row + 1, col), row, col - 1, row, col - 2);
                    return true;
                }
                if (isSame(row, col + 1, down_normal_iconId) && isSame(row, col + 2, down_normal_iconId)) {
                    if (isSame(row, col - 1, down_normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row + 1, col), row, col + 1, row, col + 2);
                    return true;
                }
                if (isSame(row, col - 1, down_normal_iconId) && isSame(row, col + 1, down_normal_iconId)) {
                    if (!isSame(row, col - 2, down_normal_iconId) && !isSame(row, col + 2, down_normal_iconId)) {
                        addIntellisensePosition(getIcon(row + 1, col), row, col - 1, row, col + 1);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Same scheme as hasVerticalExchange for a swap with the right neighbour. Direction codes
     * follow setMove in touchUp: 2 is right and 4 is left, so both cells must be able to move
     * toward each other.
     */
    private boolean hasHorizontalExchange(int row, int col) {
        // move this icon right
        if (isMoveable(row, col)) {
            int normal_iconId = getIcon(row, col).iconID;
            // No translation is done here because isSame translates both ids itself; the neighbour
            // must have an id below 50.
            if (isMoveable(row, col + 1) && getIcon(row, col + 1).iconID < 50 && MMMap.isAbleToMove(row, col, 2) && MMMap.isAbleToMove(row, col + 1, 4)) {
                if (isSame(row, col + 2, normal_iconId) && isSame(row, col + 3, normal_iconId)) {
                    if (isSame(row - 1, col + 1, normal_iconId) && isSame(row + 1, col + 1, normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col), row, col + 2, row, col + 3);
                    return true;
                }
                // row - 2 > 0 keeps the vertical run off the spawn row 0.
                if (isSame(row - 1, col + 1, normal_iconId) && isSame(row - 2, col + 1, normal_iconId) && row - 2 > 0) {
                    if (isSame(row + 1, col + 1, normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col), row - 1, col + 1, row - 2, col + 1);
                    return true;
                }
                if (isSame(row + 1, col + 1, normal_iconId) && isSame(row + 2, col + 1, normal_iconId)) {
                    if (isSame(row - 1, col + 1, normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col), row + 1, col + 1, row + 2, col + 1);
                    return true;
                }
                // row - 1 > 0 keeps the straddled run off the spawn row 0.
                if (isSame(row - 1, col + 1, normal_iconId) && isSame(row + 1, col + 1, normal_iconId) && row - 1 > 0) {
                    if (!isSame(row - 2, col + 1, normal_iconId) && !isSame(row + 2, col + 1, normal_iconId)) {
                        addIntellisensePosition(getIcon(row, col), row - 1, col + 1, row + 1, col + 1);
                        return true;
                    }
                    return false;
                }
            }
        }
        // move the icon on the right to the left
        if (isMoveable(row, col + 1)) {
            int otherside_normal_iconId = getIcon(row, col + 1).iconID;
            // Mirrors the first half: the right-hand icon moves left, so its id is checked around
            // column col.
            if (isMoveable(row, col) && getIcon(row, col).iconID < 50 && MMMap.isAbleToMove(row, col + 1, 4) && MMMap.isAbleToMove(row, col, 2)) {
                if (isSame(row, col - 1, otherside_normal_iconId) && isSame(row, col - 2, otherside_normal_iconId)) {
                    if (isSame(row - 1, col, otherside_normal_iconId) && isSame(row + 1, col, otherside_normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col + 1), row, col - 1, row, col - 2);
                    return true;
                }
                if (isSame(row - 1, col, otherside_normal_iconId) && isSame(row - 2, col, otherside_normal_iconId) && row - 2 > 0) {
                    if (isSame(row + 1, col, otherside_normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col + 1), row - 1, col, row - 2, col);
                    return true;
                }
                if (isSame(row + 1, col, otherside_normal_iconId) && isSame(row + 2, col, otherside_normal_iconId)) {
                    if (isSame(row - 1, col, otherside_normal_iconId)) {
                        return false;
                    }
                    addIntellisensePosition(getIcon(row, col + 1), row + 1, col, row + 2, col);
                    return true;
                }
                if (isSame(row - 1, col, otherside_normal_iconId) && isSame(row + 1, col, otherside_normal_iconId) && row - 1 > 0) {
                    if (!isSame(row - 2, col, otherside_normal_iconId) && !isSame(row + 2, col, otherside_normal_iconId)) {
                        addIntellisensePosition(getIcon(row, col + 1), row - 1, col, row + 1, col);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Fires singleSe on every icon with an id of 100 or more, whether or not it was already used.
     */
    public void eliminateSE() {
        for (int i = 0; i < iconList.size(); i++) {
            if (iconList.get(i).iconID >= 100) {
                iconList.get(i).singleSe();
            }
        }
        // Moves the bonus from phase 0 to phase 1 on the first call after phase 0 began; later
        // calls change nothing.
        if ((isEliminateSE0 && !isEliminateSE1)) {
            isEliminateSE1 = true;
        }
    }

    /**
     * Ids of 50 and more are left as they are; others get 100 or 200 added with even chance, so 3
     * becomes 103 or 203, and getSeExType later reads 1 or 2 from the hundreds digit.
     */
    public void turnToSE(MMIcon icon) {
        if (icon.iconID >= 50)
            return;
        if (random == null) {
            random = new Random();
        }
        boolean flag = random.nextInt(2) == 0;

        int _iconID;
        if (flag) {
            _iconID = icon.iconID + 200;
        } else {
            _iconID = icon.iconID + 100;
        }

        // The new MMIcon replaces the old object in the list, matched by identity, so callers
        // holding the old reference still see the old id.
        for (int i = 0; i < iconM.iconList.size(); i++) {
            if (iconList.get(i) == icon) {
                iconM.iconList.set(i, new MMIcon(icon.Row, icon.Col, _iconID, 1));
            }
        }
    }

    /**
     * True for a horizontal swipe and false for a vertical one, set in touchUp.
     */
    public boolean specialElementCleanDirection;
    public int seExType;

    /**
     * True during a bonus round; isBanTouch refuses touches and displayIntellisenseEffect hides
     * hints while it is set.
     */
    public boolean lastStepsFlag;

    /**
     * Only grows through addReleaseQuantity; nothing here resets it.
     */
    private int releaseQuantity;

    public int getReleaseQuantity() {
        return releaseQuantity;
    }

    public void addReleaseQuantity(int releaseQuantity) {
        this.releaseQuantity += releaseQuantity;
    }

    public ReleaseType getRt() {
        return rt;
    }

    public void setRt(ReleaseType rt) {
        this.rt = rt;
    }

    /**
     * Resets release_times too, so the cat can release again on the next page.
     */
    private void resetEnergy() {
        energy = 0;
        release_times =0;
    }

    /**
     * Any positive amount sets the cat to the hi state; the sum is capped at 100, so 90 plus 25
     * gives 100. A negative amount lowers it without a floor.
     */
    public void addEnergy(float energy) {
        if (energy > 0) {
            MMMap.myMap.setCS(MMMap.CatState.hi);
        }
        this.energy += energy;
        this.energy = Math.min(this.energy, 100);
    }

    /**
     * Requires full energy, the cat not in either release state, getCurrRed at 0 and no mianhua
     * value above 0 outside the last two rows of mianhua_array.
     */
    private boolean isAbleToSwitch() {
        if (getEnergy() < 100) {
            return false;
        }
        if (MMGameScreen.gs.myMap.getCS() == MMMap.CatState.release0) {
            return false;
        }
        if (MMGameScreen.gs.myMap.getCS() == MMMap.CatState.release1) {
            return false;
        }
        if (MMGameScreen.gs.myMap.getCurrRed() > 0) {
            return false;
        }
        for (int i = 0; i < MMMap.mianhua_array.length - 2; i++) {
            for (int j = 0; j < MMMap.mianhua_array[0].length; j++) {
                if (MMMap.mianhua_array[i][j] > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Set true by each swipe in touchUp; nothing here clears it.
     */
    public boolean isAbleToCountSteps;

    /**
     * Bonus rounds started on this level, compared with last_times_limit once a round ends.
     */
    private int last_times;

    private int getLastTimes() {
        return last_times;
    }

    private void increaseLastTimes() {
        last_times++;
    }

    /**
     * Order matters: stray effects and hints are handled even when the game is stopped, so hints
     * can still be hidden; everything after the early return waits for the background. Most phases
     * run only when isQuietDown reports a settled board.
     */
    @Override
    public void act(float delta) {
        // Groups below y 60 have left the board area and are taken off the stage.
        if (peSE != null) {
            for (Group g : peSE) {
                if (g.getY() < 60) {
                    g.remove();
                }
            }
        }

        displayIntellisenseEffect();

        if (Def.isGameStop || !MMMap.myMap.completeBg) {
            return;
        }
        // Walks backwards so removing a dead icon doesn't shift the indices still to be visited.
        int auto = iconList.size() - 1;
        for (int i = auto; i >= 0; i--) {
            MMIcon icon = iconList.get(i);
            if (icon.isDied) {
                iconList.remove(i);
            } else {
                icon.act(delta);
            }
        }
        // On pages below 3 a full energy bar moves to the next page: energy, revoke and dumpling
        // are reset, effects removed and the map rebuilt; on later pages it starts a bonus round
        // instead.
        if (isAbleToSwitch() && isQuietDown()) {
            if (MMMap.myMap.getPageId() < 3) {
                resetEnergy();
                resetPropRevoke();
                resetPropDumpling();
                if (peSE != null) {
                    for (Group g : peSE) {
                        g.remove();
                    }
                }
                MMMap.myMap.updatePageId();
                MMMap.myMap.init(stage);
            } else {
                if (!lastStepsFlag) {
                    // Capped by the normal icons below row 0, so with 7 steps left and 4 normal
                    // icons only 4 are picked; with none the level ends at once.
                    lastSteps = Math.min(MMMap.myMap.getSteps(), getNormalIconQuantity());
                    if (lastSteps > 0) {
                        lastStepsFlag = true;
                        selectedIcons = new ArrayList<>();
                        increaseLastTimes();
                    } else {
                        showVictoryView();
                    }
                }
            }
        }

        // Out of steps outside a bonus round ends the level; the return skips the rest of this
        // frame.
        if (isQuietDown() && MMMap.myMap.getSteps() == 0 && !lastStepsFlag) {
            showVictoryView();
            return;
        }

        // The cat only acts on a settled board.
        if (MMMap.catExist && isQuietDown()) {
            handleCat();
        }

        // Phase 0: special elements left on the board are set off before any icon is picked; once
        // none remain, picking can start.
        if (isQuietDown() && (lastStepsFlag) && !isEliminateSE0) {
            if (hasSE()) {
                eliminateSE();
            } else {
                isEliminateSE0 = true;
            }
        }
        // pick one normal icon for every remaining step
        if (isQuietDown() && lastStepsFlag && selectedIcons != null && (isEliminateSE0)) {
            if (random == null) {
                random = new Random();
            }
            MMIcon temp;
            // This loop spins until it has picked enough distinct normal icons below row 0.
            // The effects set off since lastSteps was capped can leave fewer normal icons, so it
            // is capped again here and the loop ends.
            lastSteps = Math.min(lastSteps, getNormalIconQuantity());
            while (lastSteps > 0) {
                int rand = random.nextInt(iconList.size());
                temp = iconList.get(rand);
                if (temp.Row <= 0 || temp.iconID >= 5) {
                    continue;
                }
                if (selectedIcons.contains(temp)) {
                    continue;
                }
                selectedIcons.add(temp);
                lastSteps--;
            }
            // The picked icons go to a LastSteps actor and selectedIcons is cleared, so this block
            // runs once per round.
            getStage().addActor(new LastSteps(selectedIcons));
            selectedIcons = null;
        }
        // Phase 1: special elements made by the bonus are set off until none are left, then phase
        // 2 begins.
        if (isQuietDown() && isEliminateSE1) {
            if (hasSE()) {
                eliminateSE();
            } else {
                isEliminateSE2 = true;
            }
        }
        // Phase 2 ends the level when the steps are used up or two rounds have run; otherwise it
        // clears the round flags so a later act can start another round through isAbleToSwitch.
        if (isQuietDown() && isEliminateSE2) {
            if (MMMap.myMap.getSteps() == 0) {
                showVictoryView();
            } else
            {
                if (getLastTimes() == last_times_limit) {
                    showVictoryView();
                } else {
                    // isEliminateSE0 stays true, so a later round skips the first clean-up and
                    // picks icons as soon as the board settles.
                    lastStepsFlag = false;
                    isEliminateSE1 = false;
                    isEliminateSE2 = false;
                }
            }
        }

        // A hint is looked for after five multiples of 60 in Def.Times without a touch, since
        // touchDown resets count.
        if (Def.Times % 60 == 0) {
            count++;
            if (count >= 5) {
                intellisense();
                count = 0;
            }
        }

        // Runs even while icons move, so the spawn row is refilled as soon as an icon leaves it.
        updateRow0();

        // Bosses move once per isAbleToMoveBoss request; any boss flagged to shrink is then
        // updated in place.
        if (isQuietDown()) {
            if (isAbleToMoveBoss) {
                isAbleToMoveBoss = false;
                dealBoss();
            }
            for (MMIcon icon : iconList) {
                if (icon.bossLevel > 0) {
                    if (icon.bossNeedTurnToSmall) {
                        icon.bossNeedTurnToSmall = false;
                        icon.isShiver = false;
                        icon.updateCurrBoss();
                    }
                }
            }
        }
        // With the board settled and every boss image still, finalCheck clears one run that formed
        // by falling; act calls it again on the next quiet frame for the next run.
        if (isQuietDown() && isAllBossSettle()) {
            finalCheck(true);
        }
    }

    /**
     * Counts ids 0 to 4 below row 0, the same filter the picking loop in act uses, so lastSteps
     * never asks for more icons than exist.
     */
    private int getNormalIconQuantity() {
        int quantity = 0;
        for (MMIcon it : iconList) {
            if (it.Row > 0 && it.iconID < 5)
                quantity++;
        }
        return quantity;
    }

    private void resetPropDumpling() {
        setPropDumpling(false);
    }

    /**
     * Clears the revoke record and greys button 2, the revoke prop that prop2 restores.
     */
    private void resetPropRevoke() {
        MMPropClickListener.initRevoke();
        MMGameView.mView.props[2].setDrawable(MMGameView.mView.getDrawableRevokeGray());
    }

    /**
     * One mask Image shared by the victory view and showPig.
     */
    private Image translucent = Widgets.getImgMask();
    /**
     * Set outside this class; act clears it and runs dealBoss once on a quiet board.
     */
    public boolean isAbleToMoveBoss;

    /**
     * Both flags make isBanTouch refuse touches and later act calls return early; closing the view
     * switches to screen 10.
     */
    private void showVictoryView() {
        Def.isGameTouch = true;
        Def.isGameStop = true;

        MyVictoryView myVictoryView = new MyVictoryView() {
            @Override
            public void onCancel() {
                RestView.isOpenLibao = false;
                MyGame.mg.switchScreen(10);
            }
        };

        getStage().addActor(translucent);
        getStage().addActor(myVictoryView);
    }

    /**
     * Turns that many distinct normal, free icons below row 0 into siye cells. It keeps drawing
     * random cells until enough are found, so that many eligible icons must exist.
     */
    private void createSiye(int siye0Quantity) {
        if (siye0Quantity == 0) {
            return;
        }
        List<MMIcon> temp = new ArrayList<>();
        int count = 0;
        int[] pos;
        // Random cells often hold a boss, a vine, a special id or no icon, so several draws may be
        // needed per pick.
        while (count < siye0Quantity) {
            pos = getRandomPos();
            MMIcon icon = getIcon(pos[0], pos[1]);
            if (isNormalAndFree(icon) && !temp.contains(icon)) {
                temp.add(icon);
                count++;
            }
        }
        turnToSiye(temp);
    }

    /**
     * Picks a random row, then a random column within that row's length, and tries again
     * recursively until the cell is below row 0 and not a hole (-1).
     */
    private int[] getRandomPos() {
        int[] result = new int[2];
        int x = (int) (Math.random() * MMMap.layout.length);
        int y = (int) (Math.random() * MMMap.layout[x].length);
        // x is the row index here, so x != 0 rejects the spawn row.
        if (x != 0 && MMMap.layout[x][y] != -1) {
            result[0] = x;
            result[1] = y;
            return result;
        } else {
            return getRandomPos();
        }
    }

    /**
     * Normal and free means: an icon exists, it is below row 0, has no vine and no boss, and its
     * id is 0 to 4.
     */
    private boolean isNormalAndFree(MMIcon icon) {
        if (icon == null) {
            return false;
        }
        if (icon.Row == 0) {
            return false;
        } else if (icon.vineNum > 0) {
            return false;
        } else if (icon.bossLevel > 0) {
            return false;
        }
        return icon.iconID < 5;
    }

    /**
     * Each icon leaves iconList and its cell in siye_array gets iconID + 1, so a value of 0 means
     * no siye; id 2 is stored as 3, and isSame and finalCheck subtract the 1 again.
     */
    private void turnToSiye(List<MMIcon> list) {
        for (MMIcon icon : list) {
            // Effect 8 is played on the cell through MyEff.
            MMMap.siye_array[icon.Row][icon.Col] = (icon.iconID + 1);
            MyEff.myEff.addEFF(icon.Row, icon.Col, 8);
            iconList.remove(icon);
        }
    }

    /**
     * Example: energy 75 with no release yet sets release0, makes 3 siye and counts one release;
     * at 100 with one release it plays the vanish effect, makes 3 more and sets release_times to
     * 2; at 100 with two releases the cat is removed once it is no longer releasing.
     */
    private void handleCat() {

        float cat_energy = getEnergy();
        if (cat_energy >= 100 && release_times >= last_times_limit) {
            if ((MMGameScreen.gs.myMap.getCS() != MMMap.CatState.release0) && (MMGameScreen.gs.myMap.getCS() != MMMap.CatState.release1)) {
                MMGameScreen.gs.myMap.removeCat();
            }
        } else if (cat_energy >= 100 && release_times < last_times_limit) {
            MMGameScreen.gs.myMap.setCS(MMMap.CatState.release0);
            MMMap.myMap.displayCatVanishFa();
            createSiye(3);
            // Math.max sets release_times to at least 2, so the next full-energy call takes the
            // removal branch.
            release_times = Math.max(release_times, last_times_limit);
        } else if (cat_energy >= 70 && release_times == 0) {
            // Reached at 70 to 99 energy or at 100 with release_times above 0 but below... only
            // when release_times is 0, so this partial release happens at most once per page.
            MMGameScreen.gs.myMap.setCS(MMMap.CatState.release0);
            createSiye(3);
            release_times++;
        }
    }

    /**
     * A boss is settled when its image has no actions left, such as the 0.3-second move from
     * dealBoss.
     */
    private boolean isAllBossSettle() {
        for (MMIcon icon : iconList) {
            if (icon.bossLevel > 0) {
                if (icon.imgBoss.getActions().size > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each boss either shrinks in place when flagged, or hands its image and level to the icon
     * from getNextBossIcon and slides the image there in 0.3 seconds.
     */
    private void dealBoss() {
        for (MMIcon icon : iconList) {
            if (icon.bossLevel > 0) {
                if (icon.bossNeedTurnToSmall) {
                    icon.bossNeedTurnToSmall = false;
                    icon.isShiver = false;
                    icon.updateCurrBoss();
                } else {
                    // The level moves to nbi, which may come later in iconList; without this check
                    // the same boss would move again in the same pass.
                    if (nbiList != null && nbiList.contains(icon)) {
                        continue;
                    }
                    MMIcon nbi = icon.getNextBossIcon();
                    if (nbi != null) {
                        if (nbiList == null) {
                            nbiList = new ArrayList<>();
                        }
                        nbiList.add(nbi);

                        // The target is computed before imgBoss is handed over, centring the image
                        // on nbi's 60-pixel cell.
                        MoveToAction moveAction = Actions.moveTo(nbi.x + 30 - icon.imgBoss.getWidth() / 2, nbi.y + 30 - icon.imgBoss.getHeight() / 2, 0.3f, Interpolation.linear);
                        nbi.imgBoss = icon.imgBoss;
                        icon.imgBoss = null;
                        nbi.bossLevel = icon.bossLevel;
                        icon.bossLevel = 0;
                        // Raising the boss image above the target's effect group keeps it drawn on
                        // top.
                        if (nbi.effectGroup != null) {
                            nbi.imgBoss.setZIndex(nbi.effectGroup.getZIndex() + 1);
                        }
                        nbi.imgBoss.addAction(moveAction);
                    }
                }
            }
        }
        // Cleared so the next pass starts with no claimed cells.
        if (nbiList != null) {
            nbiList.clear();
        }
    }

    /**
     * True while any special element (id 100 or more) is unused; drives the bonus clean-up phases.
     */
    private boolean hasSE() {
        for (MMIcon icon : iconList) {
            if (icon.iconID >= 100 && !icon.isUse) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the shared mask and a SuccessOfConfirm view with a 3-second delay action.
     */
    private void showPig() {
        SuccessOfConfirm success = new SuccessOfConfirm(translucent);
        getStage().addActor(translucent);
        success.addAction(Actions.delay(3f));
        getStage().addActor(success);
    }

    /**
     * Icons still to pick for the bonus round, capped twice by getNormalIconQuantity.
     */
    private int lastSteps;

    /**
     * Null cells and ids 10, 20 and 50, the values addDiamond, addEnvelope and createOneMushroom
     * create, are never hint sources.
     */
    private boolean isNormalIcon(MMIcon icon) {
        if (icon ==null) {
            return false;
        }
        if (icon.iconID == 10) {
            return false;
        }
        if (icon.iconID == 20) {
            return false;
        }
        return icon.iconID != 50;
    }

    /**
     * Hints found by the last intellisense scan, in scan order.
     */
    private List<IntellisensePosition> ips = new ArrayList<>();

    /**
     * Skipped while a tip is open, a prop is in use, a guide runs or touches are blocked.
     * Otherwise every normal icon below row 0 is tested; if no hint is found but hasMore sees a
     * move, the tip is marked open with an empty list, and if no move exists at all the board is
     * shuffled.
     */
    private void intellisense() {
        if ((isOpenTip) || MMPropClickListener.isUsingProp || Guidance.isGuiding || MMPropClickListener.disable || Def.isGameStop || Def.isGameTouch) {
            return;
        }
        ips.clear();

        // Starts at row 1 because row 0 is the hidden spawn row.
        for (int r = 1; r < MMMap.layout.length; r++) {
            for (int c = 0; c < MMMap.layout[r].length; c++) {
                if (!isNormalIcon(getIcon(r, c))) {
                    continue;
                }
                // Both calls add to ips themselves; their return values aren't needed here.
                hasVerticalExchange(r, c);
                hasHorizontalExchange(r, c);
            }
        }
        if (ips.size() > 0) {
            isOpenTip = true;
            if (random == null) {
                random =new Random();
            }
            // The first hint shown is picked at random; displayIntellisenseEffect then cycles from
            // it.
            effectCount = random.nextInt(ips.size());
            if (intellisenseEffect0 == null) {
                intellisenseEffect0 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt", new String[]{"imgs/screen/game/pe/pe_prompt.png"});
                intellisenseEffect1 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt", new String[]{"imgs/screen/game/pe/pe_prompt.png"});
                intellisenseEffect2 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt", new String[]{"imgs/screen/game/pe/pe_prompt.png"});
            }
        } else {
            // no tip to show: shuffle unless some other move is possible
            for (int i = 1; i < MMMap.layout.length; i++) {
                for (int j = 0; j < MMMap.layout[i].length; j++) {
                    // hasMore has none of the rejection rules of the exchange checks, so it finds
                    // moves that make longer lines too.
                    if (getIcon(i, j) != null) {
                        boolean has = hasMore(i, j);
                        if (has) {
                            isOpenTip = true;
                            return;
                        }
                    }
                }
            }
            // No move is possible: count restarts and the shuffle is asked for.
            count = 0;
            shuffle();
            isOpenTip = false;
        }
    }

    /**
     * Shows a hint for 180 Def.Times, hides it for 180, then shows the next one in ips, cycling.
     * Any blocking state hides the effects and resets the timer, so the next show starts with the
     * first pick.
     */
    private void displayIntellisenseEffect() {
        if (!(isOpenTip) || MMPropClickListener.disable || Guidance.isGuiding || Guidance.isGuidingIcons || Def.isGameStop || Def.isGameTouch || lastStepsFlag) {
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
        // ips can be empty while the tip is open, when only hasMore found a move; then nothing is
        // shown.
        if (intellisenseEffect0 != null && ips.size() > 0) {
            if (effectTempTime == 0) {
                // 0 marks no hint shown, so a Def.Times of 0 is stored as 1.
                effectTempTime = Def.Times == 0 ? 1 : Def.Times;
                IntellisensePosition ip = ips.get(effectCount);
                intellisenseEffect0.setPosition(ip.icon0x + 30, ip.icon0y + 30);
                intellisenseEffect1.setPosition(ip.icon1x + 30, ip.icon1y + 30);
                intellisenseEffect2.setPosition(ip.icon2x + 30, ip.icon2y + 30);
                stage.addActor(intellisenseEffect0);
                stage.addActor(intellisenseEffect1);
                stage.addActor(intellisenseEffect2);
            } else if ((Def.Times - effectTempTime >= 180)
                    || (effectTempTime >= 99820 && (Def.Times + (100000 - effectTempTime) >= 180))) {
                effectTempTime = Def.Times == 0 ? 1 : Def.Times;
                if (intellisenseEffect0.hasParent()) {
                    intellisenseEffect0.remove();
                    intellisenseEffect1.remove();
                    intellisenseEffect2.remove();
                    return;
                }
                // The second arm of the check handles Def.Times restarting after 100000: shown at
                // 99900 and now at 100, 100 + 100 = 200 reaches 180 and the timer fires.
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

    /**
     * Scans rows from the bottom up to row 1, counting siye cells as virtual icons, and clears the
     * first run of three or more of the same translated id, horizontal or vertical; it handles one
     * run per call and returns. With ignoreBoss true, bosses neither start nor extend a run.
     */
    private void finalCheck(boolean ignoreBoss) {
        if (icon_list_v == null) {
            icon_list_v = new ArrayList<>();
        }
        if (icon_list_h == null) {
            icon_list_h = new ArrayList<>();
        }
        if (icon_list == null) {
            icon_list = new ArrayList<>();
        }
        icon_list_v.clear();
        icon_list_h.clear();
        icon_list.clear();
        // i > 0 keeps the spawn row 0 out of any run.
        for (int i = MMMap.layout.length - 1; i > 0; i--) {
            for (int j = 0; j < MMMap.layout[i].length; j++) {
                MMIcon icon = getIcon(i, j);
                // A siye cell stands in as an icon with the stored value minus 1 and the siye
                // flag, undoing the +1 from turnToSiye.
                int siyeId = MMMap.siye_array[i][j];
                if (siyeId > 0) {
                    icon = new MMIcon(i, j, --siyeId, true);
                }
                if (icon != null && (!ignoreBoss || icon.bossLevel == 0)) {
                    // Needs at least three cells from j to the row's end.
                    if (j < MMMap.layout[i].length - 2) {
                        for (int k = 1; k < MMMap.layout[i].length - j; k++) {
                            MMIcon t = getIcon(i, j + k);
                            int t_sid = MMMap.siye_array[i][j + k];
                            if (t_sid > 0) {
                                t = new MMIcon(i, j + k, --t_sid, true);
                            }
                            // Example: ids A A A B from column 0 adds columns 1 and 2, then the
                            // mismatch at 3 adds column 0, giving 3 icons; a run reaching the
                            // row's end adds the start icon through the k check instead.
                            if (t == null || ignoreBoss && t.bossLevel != 0 || MMIcon.translateIconId(t.iconID) != MMIcon.translateIconId(icon.iconID)) {
                                icon_list_h.add(icon);
                                break;
                            } else {
                                icon_list_h.add(t);
                                //为第一个加一个
                                if (k == MMMap.layout[i].length - j - 1) {
                                    icon_list_h.add(icon);
                                }
                            }
                        }
                        // Fewer than three means no run in this direction.
                        if (icon_list_h.size() < 3) {
                            icon_list_h.clear();
                        }
                    }
                    // i > 2 leaves room for rows i, i-1 and i-2, all at 1 or above; the loop stops
                    // before row 0.
                    if (i > 2) {
                        for (int k = 1; k < i; k++) {
                            MMIcon t = getIcon(i - k, j);
                            int t_sid = MMMap.siye_array[i - k][j];
                            if (t_sid > 0) {
                                t = new MMIcon(i - k, j, --t_sid, true);
                            }
                            if (t == null || ignoreBoss && t.bossLevel != 0 || MMIcon.translateIconId(t.iconID) != MMIcon.translateIconId(icon.iconID)) {
                                icon_list_v.add(icon);
                                break;
                            } else {
                                icon_list_v.add(t);
                                //为第一个加一个
                                if (k == i - 1) {
                                    icon_list_v.add(icon);
                                }
                            }
                        }
                        if (icon_list_v.size() < 3) {
                            icon_list_v.clear();
                        }
                    }
                }
                // The first cell in the row with a run ends the column scan; the rest of the row
                // waits for a later call.
                if (icon_list_h.size() > 0 || icon_list_v.size() > 0) {
                    for (MMIcon icon0 : icon_list_h) {
                        icon_list.add(icon0);
                    }
                    for (MMIcon icon0 : icon_list_v) {
                        icon_list.add(icon0);
                    }
                    break;
                }
            }
            // A run made only of id 400 isn't cleared and the scan moves on to the row above.
            if (icon_list.size() > 0 && !isAllCandy(icon_list))
                for (MMIcon icon : icon_list) {
                    // Virtual siye icons are added to the board so they can play their clearing
                    // like real ones.
                    if (icon.isSiye) {
                        iconList.add(icon);
                    }
                    if (icon.iconID >= 100) {
                        icon.singleSe();
                    } else {
                        icon.goingToDie(0);
                    }
                }
            else {
                icon_list_v.clear();
                icon_list_h.clear();
                icon_list.clear();
                // Nothing cleared in this row, so the lists are emptied and the scan goes one row
                // up.
                continue;
            }
            // One run handled; act calls again once the board is quiet.
            return;
        }
    }

    /**
     * Returns true for an empty list; finalCheck only calls it with a non-empty one.
     */
    public boolean isAllCandy(List<MMIcon> icon_list) {
        for (MMIcon icon : icon_list) {
            if (icon.iconID != 400) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resets num and clears the list, then places a fixed icon on every cell MMMap.initIconCheck
     * accepts.
     */
    public void initLayoutIcons() {
        initIconMap();
        if (iconList == null) {
            iconList = new ArrayList<>();
        } else {
            iconList.clear();
        }
        for (int i = 0; i < MMMap.layout.length; i++) {
            for (int j = 0; j < MMMap.layout[i].length; j++) {
                if (MMMap.initIconCheck(i, j)) {
                    addFixedIcon(i, j);
                }
            }
        }
    }

    /**
     * Shuffles through prop 3 with true, except during a bonus round.
     */
    private void shuffle() {
        if (!lastStepsFlag) {
            MMPropClickListener.prop3(true);
        }
    }

    /**
     * Undoes the last swipe: stray effects and boss images leave the stage, iconList is rebuilt
     * from the snapshot taken in touchUp, and the map restores its own saved properties.
     */
    public void prop2() {
        if (peSE != null && peSE.size() > 0) {
            for (Group g : peSE) {
                if (g.hasParent()) {
                    g.remove();
                }
            }
        }
        // Boss images are actors on the stage, so they must be removed before their icons are
        // dropped.
        for (MMIcon icon : iconList) {
            if (icon.imgBoss != null) {
                icon.imgBoss.remove();
            }
        }
        // New MMIcon objects are made, so later moves don't alter the snapshot and the revoke can
        // be repeated from the same state.
        iconList.clear();
        for (MMIcon icon : tempIconList) {
            iconList.add(new MMIcon(icon.Row, icon.Col, icon.iconID, 0, icon.bossLevel));
        }
        MMMap.myMap.backToTempMapProperties();
    }

    /**
     * Only resets the static num counter.
     */
    private void initIconMap() {
        num = 0;
    }

    /**
     * Filled by isOK with the matching neighbours along the row and along the column.
     */
    public ArrayList<MMIcon> gemListHX = new ArrayList<>();
    public ArrayList<MMIcon> gemListLX = new ArrayList<>();

    /**
     * True when the icon has fewer than two equal neighbours (same raw iconID, state 0) running
     * straight from it in its row and fewer than two in its column; one left and one right already
     * gives 2 and returns false.
     */
    private boolean isOK(MMIcon icon) {
        gemListHX.clear();
        gemListLX.clear();
        int row = icon.Row;
        int col = icon.Col;
        int ID = icon.iconID;

        // Stops at the first cell that is empty, moving or of another id, so only a touching run
        // counts.
        for (int i = col - 1; i >= 0; i--) {
            if (!iconM.isGem(row, i) || iconM.getIcon(row, i).iconID != ID) {
                break;
            }
            gemListHX.add(iconM.getIcon(row, i));
        }
        if (col + 1 <= MMMap.layout[0].length - 1) {
            for (int i = col + 1; i < MMMap.layout[0].length; i++) {
                if (!iconM.isGem(row, i) || iconM.getIcon(row, i).iconID != ID) {
                    break;
                }
                gemListHX.add(iconM.getIcon(row, i));
            }
        }
        // The column isn't checked when the row already fails.
        if (gemListHX.size() >= 2) {
            return false;
        }
        // Upward runs may reach row 0, since isGem accepts any row of 0 or more.
        for (int i = row - 1; i >= 0; i--) {
            if (!iconM.isGem(i, col) || iconM.getIcon(i, col).iconID != ID) {
                break;
            }
            gemListLX.add(iconM.getIcon(i, col));
        }
        if (row + 1 <= MMMap.layout.length - 1) {
            for (int i = row + 1; i < MMMap.layout.length; i++) {
                if (!iconM.isGem(i, col) || iconM.getIcon(i, col).iconID != ID) {
                    break;
                }
                gemListLX.add(iconM.getIcon(i, col));
            }
        }
        return gemListLX.size() < 2;
    }

    /**
     * Picks uniformly from the level's random_icon_array.
     */
    private void addRandomIcon(int i, int j, int bossLevel) {
        int rand = (int) (Math.random() * MMMap.myMap.random_icon_array.length);
        iconList.add(new MMIcon(i, j, MMMap.myMap.random_icon_array[rand], bossLevel));
    }

    /**
     * The layout value is an index into random_icon_array, so the same layout number gives the
     * same icon within a level.
     */
    private void addFixedIcon(int i, int j) {
        int id= MMMap.mm_icon_layout[i][j];
        int rand = MMMap.myMap.random_icon_array[id];
        iconList.add(new MMIcon(i, j, rand, 0, 0));
    }

    /**
     * Uses the five-argument constructor with 1 as the fourth argument.
     */
    public void addIconByIconId(int i, int j, int iconId, int bossLevel) {
        MMIcon temp = new MMIcon(i, j, iconId,1,bossLevel);
        iconList.add(temp);
    }

    /**
     * Places an icon with id 10, a value isNormalIcon excludes from hints.
     */
    private void addDiamond(int i, int j) {
        iconList.add(new MMIcon(i, j, 10, 0));
    }

    /**
     * Places an icon with id 20, a value isNormalIcon excludes from hints.
     */
    private void addEnvelope(int i, int j) {
        iconList.add(new MMIcon(i, j, 20, 0));
    }

    /**
     * Sets tapRow and tapCol even when no icon is found; on a hit it also records the touchDown
     * fields that touchUp and getSeExType rely on.
     */
    private MMIcon getIcon(float fx1, float fy1) {
        tapRow = getRow(fy1);
        tapCol = getCol(fx1);

        // The column bound uses the width of row 0 for every row.
        if (tapRow < 0 || tapCol < 0 || tapRow > MMMap.layout.length - 1 || tapCol > MMMap.layout[0].length - 1) {
            return null;
        }
        if (MMMap.layout[tapRow][tapCol] == -1) {
            return null;
        }
        // Linear search; the first icon on the cell wins.
        for (int i = 0; i < iconList.size(); i++) {
            MMIcon icon = iconList.get(i);
            if (icon.Row == tapRow && icon.Col == tapCol) {
                touchDownNormalIconId = icon.iconID;
                touchDownIcon = icon;
                touchDownRow = icon.Row;
                touchDownCol = icon.Col;
                return icon;
            }
        }
        return null;
    }

    /**
     * Returns null for cells checkPos rejects, so callers can probe neighbours past the edge.
     */
    public MMIcon getIcon(int row, int col) {
        if (!MMMap.checkPos(row, col)) {
            return null;
        }
        for (MMIcon icon : iconList) {
            if (icon.Row == row && icon.Col == col) {
                return icon;
            }
        }
        return null;
    }

    /**
     * States 1, 3, 8 and 9 count as moving; isQuietDown is stricter and treats any non-zero state
     * as busy.
     */
    public boolean ifAnyIconMove() {
        for (MMIcon icon : iconList) {
            if (icon.myState == 1 || icon.myState == 3 || icon.myState == 9 || icon.myState == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggled from outside and set back to false on a page switch.
     */
    private boolean propDumpling;

    public boolean getPropDumpling() {
        return propDumpling;
    }

    public void setPropDumpling(boolean propDumpling) {
        this.propDumpling = propDumpling;
    }

    public void togglePropDumpling() {
        setPropDumpling(!propDumpling);
    }

    /**
     * Truncates and counts 60-pixel rows down from the top, so a y of SCREEN_H - 130 is row 2.
     */
    public static int getRow(float f) {
        int i = (int) f;
        return (Def.SCREEN_H - i) / 60;
    }

    /**
     * Truncates and divides by 60; callers subtract 30 first, so x 95 gives (95 - 30) / 60 = 1.
     */
    public static int getCol(float f) {
        int i = (int) f;
        return i / 60;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Returns false so other processors in the multiplexer also see the touch. Any touch restarts
     * the hint timer and closes the open tip.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (isBanTouch()) {
            return false;
        }
        count = 0;
        isOpenTip = false;

        // Screen pixels are scaled to board units and y is flipped, because screen y grows
        // downward and board y grows upward.
        float x0 = (float) screenX / Def.scaleX;
        float y0 = (float) screenY / Def.scaleY;
        float y1 = Def.SCREEN_H - y0;


        // Only presses inside rectAll select a cell; elsewhere tapRow and tapCol become -1 so
        // touchUp finds no icon there.
        if (rectAll.contains(x0, y1)) {
            tapX = x0;
            tapY = y1;
            touchDownX = x0;
            touchDownY = y1;
            // The board starts 30 units in and sits OFFSET_Y below the top, so these shifts turn
            // the point into getRow and getCol input.
            getIcon(tapX - 30.0f, tapY + MMMap.OFFSET_Y);
        } else {
            tapRow = -1;
            tapCol = -1;
        }

        return false;
    }

    /**
     * Touches are refused while the game blocks them, the cat is releasing, props are disabled, a
     * bonus round runs, or anything on the board is still moving.
     */
    public boolean isBanTouch() {
        if (Def.isGameTouch) {
            return true;
        }
        if (MMMap.myMap.isRelease()) {
            return true;
        }
        if (MMPropClickListener.disable) {
            return true;
        }
        if (lastStepsFlag) {
            return true;
        }
        return !isQuietDown();
    }

    /**
     * First handles props: for props 0, 1 and 4 a tap within 5 units applies the prop to the cell,
     * and only prop 1 also allows a swipe. Then a move of 30 units or more on either axis becomes
     * a swipe toward the larger axis; it snapshots the board and starts a swap, or a prop 1
     * exchange.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (isBanTouch()) {
            return false;
        }
        // Icons in the spawn row can't be swiped.
        if (touchDownIcon != null && touchDownIcon.Row == 0) {
            return false;
        }
        resetIconPressedState();
        // -1 means no press since the last touchUp.
        if (tapX == -1 || tapY == -1) {
            return false;
        }

        float x0 = (float) screenX / Def.scaleX;
        float y0 = (float) screenY / Def.scaleY;
        float y1 = Def.SCREEN_H - y0;

        MMPropClickListener.isAfterUsingProp = false;

        // Taps outside the board fall through to the swipe code, which needs a staying icon at
        // tapRow, tapCol.
        if (rectAll.contains(x0, y1) && MMPropClickListener.isUsingProp) {
            // Other props are applied elsewhere, so their touchUp ends here.
            if (MMPropClickListener.currentPropId == 0 || MMPropClickListener.currentPropId == 1 || MMPropClickListener.currentPropId == 4) {
                // a tap, not a swipe
                if (Math.abs(touchDownX - x0) <= 5 && Math.abs(touchDownY - y1) <= 5) {
                    int iconRow = getRow(y1 + MMMap.OFFSET_Y),
                            iconCol = getCol(x0 - 30.0f);
                    // row 0 and cells with a vine, a boss or no icon can't take a prop.
                    if (iconRow >0&&isMoveable(iconRow, iconCol)) {
                        switch (MMPropClickListener.currentPropId) {
                            case 0:
                                MyMusic.getMusic().playSound(56);
                                MMPropClickListener.prop0(getIcon(iconRow, iconCol));
                                MMPropClickListener.isAfterUsingProp = true;
                                break;
                            case 1:
                                MyMusic.getMusic().playSound(57);
                                MMIcon temp = getIcon(iconRow, iconCol);
                                // Mushrooms can't be exchanged; the tap is ignored.
                                if (temp == null || temp.iconID == 50) {
                                    break;
                                }
                                if (icon0 == null) {
                                    icon0 = temp;
                                    resetIconPressedState();
                                } else
                                {
                                    // Example: icon0 at (3, 2) and a tap on (3, 3) share a row and
                                    // differ by one column, so they are exchanged; a tap on a cell
                                    // not next to icon0 makes it the new first pick.
                                    if ((Math.abs(icon0.Row - temp.Row) == 1 && icon0.Col == temp.Col) || (Math.abs(icon0.Col - temp.Col) == 1 && icon0.Row == temp.Row)) {
                                        icon1 = temp;
                                        MMPropClickListener.prop1();
                                        MMPropClickListener.isAfterUsingProp = true;
                                    } else {
                                        icon0= temp;
                                    }
                                }
                                break;
                            case 4:
                                MyMusic.getMusic().playSound(60);
                                prop4Icon = getIcon(iconRow, iconCol);
                                if (prop4Icon != null && prop4Icon.iconID < 5) {
                                    drawProp4Effect(prop4Icon);
                                    // -1 keeps further taps from starting prop 4 again while its
                                    // animation plays.
                                    MMPropClickListener.currentPropId = -1;
                                }
                                break;
                        }
                    }
                } else if (MMPropClickListener.currentPropId != 1) {
                    // A swipe while using prop 0 or 4 does nothing.
                    return false;
                }
            } else {
                return false;
            }
        }

        // The pressed icon must exist, have no vine or boss and be at rest, otherwise nothing
        // swaps.
        if (!isIconStay(tapRow, tapCol)) {
            return false;
        }
        float offSetX = Math.abs(x0 - tapX);
        float offSetY = Math.abs(y1 - tapY);
        // Example: a move of 40 units right and 10 up is a swipe, and since 40 > 10 it is
        // horizontal.
        if (offSetX >= 30 || offSetY >= 30) {
            icon_moved = true;
            // The snapshot is taken before the swap so prop2 can restore the board as it was.
            tempIconList.clear();
            MMMap.myMap.renewTempMapProperties();
            for (MMIcon icon : iconList) {
                MMIcon temp = new MMIcon(icon.Row, icon.Col, icon.iconID, 1);
                temp.bossLevel = icon.bossLevel;
                tempIconList.add(temp);
            }
            // Set on each swipe, even when no neighbour is found.
            isAbleToCountSteps = true;

            MMIcon otherIcon = null;
            // Direction codes passed to setMove: 1 up, 2 right, 3 down, 4 left; each pair moves
            // the two icons toward each other.
            if (offSetX > offSetY) {
                specialElementCleanDirection = true;
                if (x0 > tapX) {
                    // The neighbour must pass the same stay test; a swipe toward a blocked cell
                    // leaves touchUpIcon null.
                    if (isIconStay(tapRow, tapCol + 1)) {
                        otherIcon = getIcon(tapRow, tapCol + 1);
                        if (otherIcon != null && otherIcon.Row == 0) {
                            return false;
                        }
                        // With prop 1 active a swipe exchanges the pair through the prop instead
                        // of a normal swap.
                        if (MMPropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(otherIcon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = otherIcon;
                            MMPropClickListener.isAfterUsingProp = true;
                            MMPropClickListener.prop1();
                        } else {
                            // A normal swap: the pressed icon moves right and its neighbour left;
                            // the match check runs elsewhere.
                            touchDownIcon.setMove(2);
                            otherIcon.setMove(4);
                        }
                    }
                } else {
                    if (isIconStay(tapRow, tapCol - 1)) {
                        otherIcon = getIcon(tapRow, tapCol - 1);
                        if (otherIcon != null && otherIcon.Row == 0) {
                            return false;
                        }
                        if (MMPropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(otherIcon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = otherIcon;
                            MMPropClickListener.isAfterUsingProp = true;
                            MMPropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(4);
                            otherIcon.setMove(2);
                        }
                    }
                }
            } else {
                specialElementCleanDirection = false;
                if (y1 > tapY) {
                    if (isIconStay(tapRow - 1, tapCol)) {
                        otherIcon = getIcon(tapRow - 1, tapCol);
                        if (otherIcon != null && otherIcon.Row == 0) {
                            return false;
                        }
                        if (MMPropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(otherIcon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = otherIcon;
                            MMPropClickListener.isAfterUsingProp = true;
                            MMPropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(1);
                            otherIcon.setMove(3);
                        }
                    }
                } else {
                    if (isIconStay(tapRow + 1, tapCol)) {
                        otherIcon = getIcon(tapRow + 1, tapCol);
                        if (otherIcon != null && otherIcon.Row == 0) {
                            return false;
                        }
                        if (MMPropClickListener.currentPropId == 1) {
                            if (ifHasMushroom(otherIcon)) {
                                return false;
                            }
                            icon0 = touchDownIcon;
                            icon1 = otherIcon;
                            MMPropClickListener.isAfterUsingProp = true;
                            MMPropClickListener.prop1();
                        } else {
                            touchDownIcon.setMove(3);
                            otherIcon.setMove(1);
                        }
                    }
                }
            }
            // null when the swipe found no staying neighbour.
            touchUpIcon = otherIcon;
        } else {
            icon_moved = false;
        }

        // Marks the press as consumed so a repeated touchUp is ignored.
        tapX = -1;
        tapY = -1;
        return false;
    }

    /**
     * otherIcon is non-null here because isIconStay already found it.
     */
    private boolean ifHasMushroom(MMIcon otherIcon) {
        return touchDownIcon.iconID == 50 || otherIcon.iconID == 50;
    }

    private void resetIconPressedState() {
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).isBePressed = false;
        }
    }

    /**
     * Only when the goal still needs mushrooms and none is on the board: the spawn-row icon of
     * that column is replaced with id 50, so the mushroom enters from above.
     */
    public void createOneMushroom(int col) {
        if (MMMap.condition[3] > 0 && getMushRoomIndex() == -1) {
            for (int i = 0; i < iconList.size(); i++) {
                MMIcon icon = iconList.get(i);
                if (icon.Row == 0 && icon.Col == col) {
                    // Replaces the object in the list; the first match ends the loop.
                    iconM.iconList.set(i, new MMIcon(icon.Row, icon.Col, 50, 1));
                    break;
                }
            }
        }
    }

    /**
     * Highlights exactly the icons whose rectangle contains the dragged point and clears the rest;
     * returns false so other processors see the drag.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (isBanTouch()) {
            return false;
        }
        if (MMPropClickListener.isUsingProp && MMPropClickListener.currentPropId != 1) {
            return false;
        }
        if (MMPropClickListener.isUsingProp && MMPropClickListener.currentPropId != 1) {
            return false;
        }
        // This conversion uses Def.OFFX and Def.OFFY, while touchDown and touchUp divide by
        // Def.scaleX and Def.scaleY.
        float x0 = (float) screenX / Def.OFFX;
        float y0 = (float) screenY / Def.OFFY;
        float y1 = Def.SCREEN_H - y0;

        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).isBePressed = false;
            if (iconList.get(i).rectangle.contains(x0, y1)) {
                iconList.get(i).isBePressed = true;
            } else {
                iconList.get(i).isBePressed = false;
            }
        }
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

    /**
     * True only for an existing icon with no vine, no boss and state 0; used for both cells of a
     * swipe.
     */
    private boolean isIconStay(int row, int col) {
        MMIcon tempIcon = getIcon(row, col);
        if (tempIcon != null) {
            if (tempIcon.vineNum > 0 || tempIcon.bossLevel > 0) {
                return false;
            }
            if (tempIcon.myState == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an existing icon at rest; negative indices are rejected first.
     */
    private boolean isGem(int row, int col) {
        if (row < 0 || col < 0) {
            return false;
        }
        if (getIcon(row, col) == null) {
            return false;
        }
        return getIcon(row, col).myState == 0;
    }

    /**
     * Both swapped icons must be set. Their hundreds digits are joined smaller first: 103 and 205
     * give 1 and 2, so "12" and 12; 205 with 7 gives 0 and 2, "02", read as 2.
     */
    public boolean getSeExType() {
        int iu0 = touchDownIcon.iconID / 100;
        int iu1 = touchUpIcon.iconID / 100;
        if (iu0 > iu1) {
            // The digits are concatenated as text, so the smaller one becomes the tens digit.
            seExType = Integer.parseInt(String.valueOf(iu1) + iu0);
        } else {
            seExType = Integer.parseInt(String.valueOf(iu0) + iu1);
        }
        return touchDownIcon.iconID >= 100 && touchUpIcon.iconID >= 100;
    }

    /**
     * Unlike isIconStay this ignores myState, so moving icons count as moveable.
     */
    public boolean isMoveable(int row, int col) {
        if (row == 0) {
            return false;
        }
        MMIcon icon = getIcon(row, col);
        return icon != null && icon.vineNum == 0 && icon.bossLevel == 0;
    }

    /**
     * Out-of-board cells never match; an empty cell matches when its siye value equals iconID + 1,
     * compared without translation.
     */
    private boolean isSame(int row, int col, int iconID) {
        if (!MMMap.checkPos(row, col)) {
            return false;
        }
        MMIcon icon = getIcon(row, col);
        if (icon == null) {
            // Example: siye value 3 matches iconID 2, the +1 coding used by turnToSiye.
            return MMMap.siye_array[row][col] == (iconID + 1);
        } else {
            // Bosses and id 400 never count toward a line.
            if (icon.bossLevel != 0) {
                return false;
            }
            if (icon.iconID == 400) {
                return false;
            }
            return MMIcon.translateIconId(icon.iconID) == MMIcon.translateIconId(iconID);
        }
    }

    /**
     * True as soon as any swap of this icon with a neighbour in the four directions makes three in
     * a row; unlike the exchange checks there are no rejection cases, and row guards keep runs off
     * row 0.
     */
    private boolean hasMore(int row, int col) {
        if (isMoveable(row, col)) {
            int normal_iconId = getIcon(row, col).iconID;
            // move up
            if (isMoveable(row - 1, col) && row - 1 > 0) {
                // The row - 3 > 0 check keeps the run off the spawn row.
                if (isSame(row - 2, col, normal_iconId) && isSame(row - 3, col, normal_iconId) && row - 3 > 0) {
                    return true;
                } else if (isSame(row - 1, col - 1, normal_iconId) && isSame(row - 1, col - 2, normal_iconId)) {
                    return true;
                }
                else if (isSame(row - 1, col + 1, normal_iconId) && isSame(row - 1, col + 2, normal_iconId)) {
                    return true;
                } else if (isSame(row - 1, col - 1, normal_iconId) && isSame(row - 1, col + 1, normal_iconId)) {
                    return true;
                }
            }
            // move right
            if (isMoveable(row, col + 1)) {
                if (isSame(row, col + 2, normal_iconId) && isSame(row, col + 3, normal_iconId)) {
                    return true;
                } else if (isSame(row - 1, col + 1, normal_iconId) && isSame(row - 2, col + 1, normal_iconId) && row - 2 > 0) {
                    return true;
                } else if (isSame(row + 1, col + 1, normal_iconId) && isSame(row + 2, col + 1, normal_iconId)) {
                    return true;
                } else if (isSame(row - 1, col + 1, normal_iconId) && isSame(row + 1, col + 1, normal_iconId) && row - 1 > 0) {
                    return true;
                }
            }
            // move down
            if (isMoveable(row + 1, col)) {
                if (isSame(row + 2, col, normal_iconId) && isSame(row + 3, col, normal_iconId)) {
                    return true;
                } else if (isSame(row + 1, col - 1, normal_iconId) && isSame(row + 1, col - 2, normal_iconId)) {
                    return true;
                }
                else if (isSame(row + 1, col + 1, normal_iconId) && isSame(row + 1, col + 2, normal_iconId)) {
                    return true;
                } else if (isSame(row + 1, col - 1, normal_iconId) && isSame(row + 1, col + 1, normal_iconId)) {
                    return true;
                }
            }
            // move left
            if (isMoveable(row, col - 1)) {
                if (isSame(row, col - 2, normal_iconId) && isSame(row, col - 3, normal_iconId)) {
                    return true;
                } else if (isSame(row - 1, col - 1, normal_iconId) && isSame(row - 2, col - 1, normal_iconId) && row - 2 > 0) {
                    return true;
                } else if (isSame(row + 1, col - 1, normal_iconId) && isSame(row + 2, col - 1, normal_iconId)) {
                    return true;
                } else if (isSame(row - 1, col - 1, normal_iconId) && isSame(row + 1, col - 1, normal_iconId) && row - 1 > 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * True when nothing can ever fall into (row, col): off-board cells are true and row 0 is
     * false, since it is always refilled. Otherwise each of the three cells above is a source
     * unless it needs no icon, or its icon can't drop this way, or, when empty, nothing can reach
     * it.
     */
    public boolean checkUpIfItShouldBeEmpty(int row, int col) {
        if (!MMMap.checkPos(row, col)) {
            return true;
        }
        // Row 0 ends the recursion, since each call looks one row higher.
        if (row == 0) {
            return false;
        }
        // isNeedOneIcon false means the cell takes no icon, so it can't feed this one.
        boolean flagLeft = !MMMap.isNeedOneIcon(row - 1, col - 1, false);
        boolean flagRight = !MMMap.isNeedOneIcon(row - 1, col + 1, false);
        boolean flagMiddle = !MMMap.isNeedOneIcon(row - 1, col, false);
        if (flagLeft && flagRight && flagMiddle) {
            return true;
        }
        // The upper-left icon would fall diagonally to the right into this cell.
        if (!flagLeft) {
            MMIcon temp = getIcon(row - 1, col - 1);
            if (temp == null) {
                flagLeft = checkUpIfItShouldBeEmpty(row - 1, col - 1);
            } else {
                // An icon that can't drop right leaves this cell unfed from that side.
                flagLeft = !temp.checkRightDropDown();
            }
        }
        if (!flagRight) {
            MMIcon temp = getIcon(row - 1, col + 1);
            if (temp == null) {
                flagRight = checkUpIfItShouldBeEmpty(row - 1, col + 1);
            } else {
                flagRight = !temp.checkLeftDropDown();
            }
        }
        // The cell straight above feeds this one if its icon can move down, direction 3.
        if (!flagMiddle) {
            MMIcon temp = getIcon(row - 1, col);
            if (temp == null) {
                flagMiddle = checkUpIfItShouldBeEmpty(row - 1, col);
            } else {
                // isAbleToMove with 3 is the downward test used by the hint checks too.
                flagMiddle = !MMMap.isAbleToMove(row - 1, col, 3);
            }
        }
        return flagLeft && flagRight && flagMiddle;
    }

    /**
     * Settled means no icon in motion and every cell that needs an icon either has one or can't be
     * reached. act and isBanTouch call it several times per frame, and it builds a new grid each
     * time.
     */
    public boolean isQuietDown() {
        boolean[][] hasIcon = new boolean[MMMap.layout.length][MMMap.layout[0].length];
        // Icons outside checkPos aren't marked but can still make the board busy through their
        // state.
        for (MMIcon icon : iconList) {
            if (MMMap.checkPos(icon.Row, icon.Col)) {
                hasIcon[icon.Row][icon.Col] = true;
            }
            if (icon.myState != 0) {
                return false;
            }
        }
        // An empty cell that needs an icon and can still be fed means something is about to fall,
        // so the board isn't settled.
        for (int i = 0; i < MMMap.layout.length; i++) {
            for (int j = 0; j < MMMap.layout[0].length; j++) {
                if (!hasIcon[i][j] && MMMap.isNeedOneIcon(i, j, false) && !checkUpIfItShouldBeEmpty(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }
}
