/*
 * Panel that announces the current level's goal, chosen from the MapData.conditions row for
 * Properties.gid. init() raises the game's stop and touch flags, loads the target atlas, builds
 * either one target image (wood, ice, mushroom or score) or up to five element images, and
 * schedules timed actions. The text scales from 2 s, the target images wobble from 3 s, hidden
 * copies fly upward at about 3.8 to 4 s, and at 4.3 s thisRemove() slides and fades the group out.
 * It then runs the level's guidance, clears the flags and detaches itself. Every actor is placed
 * at SCREEN_H plus an offset, so all of them share the background's vertical frame.
 */
package com.cylaza.gwlm.game.screen.game;

import java.util.Arrays;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;

public class CurrLevelTargetGroup extends Group {
    public TextureAtlas atlas;
    public Image imgBackground;
    public Image target_image;
    public Image target_text;
    public Image move_target_image;
    /**
     * Hidden copies of the element images that fly toward the goal slot; their indices match
     * img_target.
     */
    public Image move_img_target[];
    public Image img_target[];
    int count = 0;


    /**
     * Number of element targets found by judgeTarget; it also selects the layout in
     * move_add_target_elementActions and the repositioning switch.
     */
    int item = 0;


    public void init() {

        // Both flags stay true while the panel is shown; guide() sets them back to false once the
        // panel has left.
        Def.isGameStop = true;
        Def.isGameTouch = true;
        // The atlas must be loaded before initTexture and judgeTarget, which both look up regions
        // in it.
        atlas = Loader.loader.getLoad("imgs/screen/game/single/game_target.pack");
        initTexture();

        // Added first so it is drawn behind every other child, including the element images that
        // judgeTarget adds.
        addActor(imgBackground);

        judgeTarget();
        // The checks use the same column order as judgeTarget, so the actors added here are the
        // ones it built. In the element case only the text is added here, because judgeTarget has
        // already added the element images itself.
        if (MapData.conditions[Properties.gid][1] != -1) {
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            // The flying copy stays hidden until the wobble on target_image finishes and makes it
            // visible.
            move_target_image.setVisible(false);
        } else if (MapData.conditions[Properties.gid][2] != -1) {
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            move_target_image.setVisible(false);
        } else if (MapData.conditions[Properties.gid][3] != -1) {
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            move_target_image.setVisible(false);
        } else if (MapData.conditions[Properties.gid][5] != -1) {
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            move_target_image.setVisible(false);
        } else {
            addActor(target_text);
        }

        // The order of these three calls does not affect timing, because each action carries its
        // own delay from this moment.
        addThisTarget_image();
        addThisWindowActions();
        addThisTarget_text();
    }

    //添加target_image的动作
    private void addThisTarget_image() {
        // target_image is only assigned for the single-target goals, so for an element goal
        // nothing is scheduled here.
        if (target_image != null) addTarget_woodAction(target_image);
    }


    //添加target_text的动作
    private void addThisTarget_text() {
        // Centring the origin makes the scale actions below grow and shrink around the middle of
        // the text.
        target_text.setOrigin(target_text.getWidth() / 2, target_text.getHeight() / 2);
        if (target_text != null) addTarget_textAction(target_text);
    }

    //添加整体本身的动作
    private void addThisWindowActions() {
        // After 4.3 s the panel starts to leave. By then the text scaling (ending at 4.0 s) and
        // the single target's flying copy (3.8 to 4.2 s) are finished, while element copies (4.0
        // to 4.4 s) still run during the 0.3 s exit.
        addAction(Actions.sequence(
                Actions.delay(4.3f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        thisRemove();
                    }
                }))
        ));
    }


    //目标文字缩放
    private void addTarget_textAction(Image img) {
        // scaleBy is relative. Starting from scale (1, 1), the first step gives (1.1, 0.9) and the
        // second gives (1.0, 1.2), so the text ends 20 percent taller.
        ScaleByAction scaleAction = Actions.scaleBy(0.1f, -0.1f, 1);
        ScaleByAction scaleAction1 = Actions.scaleBy(-0.1f, 0.3f, 1);
        img.addAction(Actions.sequence(Actions.delay(2.0f), scaleAction, scaleAction1));
    }


    //目标图片出现
    private void addTarget_woodAction(Image img) {
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
        // The three rotations add up to 30 - 65 + 35 = 0 degrees. The image swings to +30, then to
        // -35, then back to its starting angle over 0.8 s after a 3 s delay.
        RotateByAction rotateByAction = Actions.rotateBy(30, 0.3f);
        RotateByAction rotateByAction1 = Actions.rotateBy(-65, 0.3f);
        RotateByAction rotateByAction2 = Actions.rotateBy(35, 0.2f);

        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                // The copy appears only once the wobble ends and then moves to a fixed point in
                // the group's coordinates, 410 above SCREEN_H, in 0.4 s.
                move_target_image.setVisible(true);
                MoveToAction moveToAction = Actions.moveTo(287, Def.SCREEN_H + 410, 0.4f);
                move_target_image.addAction(moveToAction);
            }
        });

        img.addAction(Actions.sequence(Actions.delay(3.0f), rotateByAction, rotateByAction1, rotateByAction2, runnableAction));

    }

    /**
     * 几个目标的时候目标位置不一样
     */

    private void move_add_target_elementActions(final Image img, int i) {
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                img.setVisible(true);
            }
        });

        // Only layouts for one to three element targets are given. For two targets the copies go
        // to x 251 and 322; for three they go to 227, 285 and 343.
        MoveToAction moveToAction = null;
        switch (item) {
            case 1:
                moveToAction = Actions.moveTo(287, Def.SCREEN_H + 410, 0.4f);
                break;
            case 2:
                moveToAction = Actions.moveTo(251 + i * 71, Def.SCREEN_H + 410, 0.4f);
                break;
            case 3:
                moveToAction = Actions.moveTo(227 + i * 58, Def.SCREEN_H + 410, 0.4f);
                break;
        }

        MoveByAction moveByAction1 = Actions.moveBy(-150 + i * 5, 380, 0.4f);//垂直向上入座一点
        // The copy waits 4 s, becomes visible and then flies to its slot, so it starts 0.2 s after
        // the single-target copy would.
        img.addAction(Actions.sequence(Actions.delay(4.0f), runnableAction, moveToAction));
    }

    //目标图片出现


    private void addTarget_elementActions(Image img, int i) {

        // This is the same 0.8 s net-zero wobble used for the single target. Here it does not
        // launch the copy, because the element copies run on their own 4 s timer.
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);

        RotateByAction rotateByAction = Actions.rotateBy(30, 0.3f);
        RotateByAction rotateByAction1 = Actions.rotateBy(-65, 0.3f);
        RotateByAction rotateByAction2 = Actions.rotateBy(35, 0.2f);
        img.addAction(Actions.sequence(Actions.delay(3.0f), rotateByAction, rotateByAction1, rotateByAction2));

    }


    /**
     * This overload only builds and returns an action: a 525-unit downward move with swing-out
     * over 0.3 s, in parallel with a 1 s fade-in. The caller decides where it runs.
     */
    public Action addAction() {
        return Actions.parallel(Actions.moveBy(0, -525, 0.3f, Interpolation.swingOut), Actions.fadeIn(1f));
    }

    private void initTexture() {

        imgBackground = new Image(atlas.findRegion("bg"));
        // The background is centred horizontally and placed with its bottom at SCREEN_H.
        imgBackground.setPosition(Def.SCREEN_W / 2 - imgBackground.getWidth() / 2, Def.SCREEN_H);

    }


    /**
     * The first of columns 1, 2, 3 and 5 that is not -1 selects a single target (wood, ice,
     * mushroom or score). Column 4 is not consulted. When all four are -1, columns 6 to 10
     * describe the element goals.
     */
    private void judgeTarget() {
        //剩余木头数
        if (MapData.conditions[Properties.gid][1] != -1) {
            target_text = new Image(atlas.findRegion("allOfWood"));
            target_text.setPosition(200, Def.SCREEN_H + 150);

            target_image = new Image(atlas.findRegion("target_wood"));
            target_image.setPosition(230, Def.SCREEN_H + 70);

            move_target_image = new Image(atlas.findRegion("target_wood"));
            move_target_image.setPosition(230, Def.SCREEN_H + 70);
        }
        //剩余冰块数
        else if (MapData.conditions[Properties.gid][2] != -1) {
            target_text = new Image(atlas.findRegion("allOfIce"));
            target_text.setPosition(200, Def.SCREEN_H + 150);

            target_image = new Image(atlas.findRegion("target_ice"));
            target_image.setPosition(230, Def.SCREEN_H + 70);

            move_target_image = new Image(atlas.findRegion("target_ice"));
            move_target_image.setPosition(230, Def.SCREEN_H + 70);

        }

        //剩余蘑菇数
        else if (MapData.conditions[Properties.gid][3] != -1) {
            target_text = new Image(atlas.findRegion("allOfMushroom"));
            target_text.setPosition(200, Def.SCREEN_H + 150);
            target_image = new Image(atlas.findRegion("target_mushroom"));
            // The mushroom image sits at x 250 while its flying copy starts at x 230.
            target_image.setPosition(250, Def.SCREEN_H + 70);

            move_target_image = new Image(atlas.findRegion("target_mushroom"));
            move_target_image.setPosition(230, Def.SCREEN_H + 70);
        }

        //得分
        else if (MapData.conditions[Properties.gid][5] != -1) {
            target_text = new Image(atlas.findRegion("allOfScore"));
            // The score text and image use their own offsets, unlike the other single targets,
            // which share x 200 and 230.
            target_text.setPosition(170, Def.SCREEN_H + 150);
            target_image = new Image(atlas.findRegion("target_score"));
            target_image.setPosition(300, Def.SCREEN_H + 55);

            move_target_image = new Image(atlas.findRegion("target_score"));
            move_target_image.setPosition(300, Def.SCREEN_H + 55);
        }
        //消除元素
        else {

            target_text = new Image(atlas.findRegion("allOfEll"));
            target_text.setPosition(163, Def.SCREEN_H + 170);

            //记录条件不为-1的元素
            boolean[] tempEle = new boolean[5];
            Arrays.fill(tempEle, false);
            for (int i = 0; i < 5; i++) {
                if (MapData.conditions[Properties.gid][6 + i] != -1) {
                    item++;
                    tempEle[i] = true;
                }
            }
            img_target = new Image[item];
            move_img_target = new Image[item];
            //消除图片
            for (int i = 0, j = 0; i < 5; i++) {
                if (tempEle[i]) {
                    img_target[j] = new Image(atlas.findRegion("ele" + i));
                    move_img_target[j] = new Image(atlas.findRegion("ele" + i));

                    addActor(img_target[j]);
                    addActor(move_img_target[j]);
                    // The actions are scheduled before the positions are set below. moveTo reads
                    // its start position only when it begins running, so the later positions still
                    // apply.
                    move_img_target[j].setVisible(false);
                    if (move_img_target[j] != null) move_add_target_elementActions(move_img_target[j], j);
                    if (img_target[j] != null) addTarget_elementActions(img_target[j], j);
                    j++;
                }
            }

            //重新定位
            for (int i = 0; i < img_target.length; i++)
                switch (item) {

                    case 1:
                        img_target[i].setPosition(194 + i * 80 + 80, Def.SCREEN_H + 74);
                        move_img_target[i].setPosition(194 + i * 80 + 80, Def.SCREEN_H + 74);
                        break;
                    case 2:
                        img_target[i].setPosition(169 + i * 107 + 40, Def.SCREEN_H + 77);
                        move_img_target[i].setPosition(169 + i * 107 + 40, Def.SCREEN_H + 77);
                        break;
                    case 3:
                        img_target[i].setPosition(174 + i * 84, Def.SCREEN_H + 77);
                        move_img_target[i].setPosition(174 + i * 84, Def.SCREEN_H + 77);
                        break;

                }
        }
    }


    public void thisRemove() {
        // The group moves up by half the screen height minus half the background height with
        // swing-in, while fading out over the same 0.3 s.
        MoveByAction moveByAction = Actions.moveBy(0, Def.SCREEN_H / 2 - imgBackground.getHeight() / 2, 0.3f, Interpolation.swingIn);
        AlphaAction alphaAction = Actions.fadeOut(0.3f);
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Once the panel has left, guidance runs first, then the group detaches from its
                // parent and the loading state is cleared.
                MyGameViewNew.isClick = false;
                guide();//加载引导
                // The qualified this is needed because inside the anonymous Runnable a bare this
                // would refer to the Runnable, not the group.
                CurrLevelTargetGroup.this.remove();
                MyGame.setLoading(false);
            }
        });
        addAction(Actions.sequence(Actions.parallel(moveByAction, alphaAction), runnableAction));
    }

    /**
     * For levels with a case, the matching guide runs only while that level's Guidance flag is
     * false. Level 0 uses guideGame1 and levels 1 to 7 share guideEliminate. Levels without a case
     * show no guide.
     */
    private void guide() {
        switch (Properties.gid) {
            case 0:
                if (!Guidance.guideGame1) {
                    MyGameViewNew.mgvn.guideGame1();
                }
                break;
            case 1:
                if (!Guidance.guideGame2) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 2:
                if (!Guidance.guideGame3) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 3:
                if (!Guidance.guideGame4) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 4:
                if (!Guidance.guideGame5) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 5:
                if (!Guidance.guideGame6) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 6:
                if (!Guidance.guideGame7) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 7:
                if (!Guidance.guideGame8) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 8:
                if (!Guidance.guideGame9) {
                    MyGameViewNew.mgvn.guideRock();
                }
                break;
            case 11:
                if (!Guidance.guideGame12) {
                    MyGameViewNew.mgvn.guideTime();
                }
                break;
            case 12:
                if (!Guidance.guideGame13) {
                    MyGameViewNew.mgvn.guideDoubleIce();
                }
                break;
            case 13:
                if (!Guidance.guideGame14) {
                    MyGameViewNew.mgvn.guideSnow();
                }
                break;
            case 15:
                if (!Guidance.guideGame16) {
                    // Levels 15 and 16 share guide23Snow and differ only in the argument, 2 or 3.
                    MyGameViewNew.mgvn.guide23Snow(2);
                }
                break;
            case 16:
                if (!Guidance.guideGame17) {
                    MyGameViewNew.mgvn.guide23Snow(3);
                }
                break;
        }
        // These run for every level, whether or not a guide was shown, and release the game from
        // the pause set in init().
        Def.isGameStop = false;
        Def.isGameTouch = false;
        Def.temp_switch = false;

    }

}
