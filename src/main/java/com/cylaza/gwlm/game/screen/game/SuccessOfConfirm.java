/*
 * Shows a celebration overlay that freezes play and touch input while it runs, then hands off to
 * the last-steps bonus. The constructor plays a sound, sets both Def flags, builds the images and
 * a particle group centred on the screen, and starts their actions: the title scales in from 2.5x
 * and only then reveals two lights turning in opposite directions. Each draw call counts one
 * frame. On the 100th it clears the flags, removes itself and the tran image, and, if IconM's
 * last-steps state allows, picks random icons and adds a LastSteps actor to the stage.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.game.icon.LastSteps;
import com.cylaza.gwlm.game.screen.game.icon.MyIcon;

import java.util.Random;

public class SuccessOfConfirm extends Group {

    private TextureAtlas atlas;

    public Image imgHappyTime;
    public Image imgLightBlue;
    public Image imgLightWhite;
    public Group starGroup;

    /**
     * Draw calls so far. The overlay ends after 100 draw calls, so its length in seconds depends
     * on the frame rate.
     */
    public int time = 0;

    public Random random;

    /**
     * Image passed in by the caller; it is removed together with this group when the overlay ends.
     */
    public Image tran;

    public SuccessOfConfirm(Image tran) {

        this.tran = tran;

        MyMusic.getMusic().playSound(67);

        // Both flags stay set until draw reaches its 100th call and clears them.
        Def.isGameStop = true;
        Def.isGameTouch = true;

        initTexture();
        setPosition();
        addToGroup();
    }

    private void initTexture() {

        atlas = Loader.loader.getLoad("imgs/screen/game/happy_time.pack");

        imgHappyTime = new Image(atlas.findRegion("img_happyTime"));
        imgLightBlue = new Image(atlas.findRegion("light_blue"));
        imgLightWhite = new Image(atlas.findRegion("light_white"));

        starGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_happy_time", new String[]{"imgs/screen/game/pe/pe_happy_time0.png"});

        /**
         * happyTime 先放大 2.5 倍，颜色透明度设置为 0，
         * 之后由 sequence 中的动作进行渐显和缩放
         */
        imgHappyTime.setColor(1, 1, 1, 0);
        // Centring the origin makes the 2.5x scale, and any later scaling, grow from the middle
        // instead of the lower-left corner.
        imgHappyTime.setOrigin(imgHappyTime.getWidth() / 2f, imgHappyTime.getHeight() / 2f);
        imgHappyTime.setScale(2.5f);

        // Centred origins let rotateBy spin the lights in place.
        imgLightBlue.setOrigin(imgLightBlue.getWidth() / 2f, imgLightBlue.getHeight() / 2f);
        imgLightWhite.setOrigin(imgLightWhite.getWidth() / 2f, imgLightWhite.getHeight() / 2f);
    }

    private void setPosition() {

        // Centres each image by subtracting half its size from half the screen size.
        imgHappyTime.setPosition(Def.SCREEN_W / 2 - imgHappyTime.getWidth() / 2f, Def.SCREEN_H / 2 - imgHappyTime.getHeight() / 2f);

        imgLightBlue.setPosition(Def.SCREEN_W / 2 - imgLightBlue.getWidth() / 2f, Def.SCREEN_H / 2 - imgLightBlue.getHeight() / 2f);
        imgLightWhite.setPosition(Def.SCREEN_W / 2 - imgLightWhite.getWidth() / 2f, Def.SCREEN_H / 2 - imgLightWhite.getHeight() / 2f);

        // The particle group is placed at the centre point itself, with no offset for its size.
        starGroup.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2);
    }

    private void addToGroup() {

        // Add order is draw order: the lights at the back, the stars over them and the title on
        // top.
        addActor(imgLightBlue);
        addActor(imgLightWhite);

        addActor(starGroup);
        addActor(imgHappyTime);

        // Hidden until the title's action sequence ends. Their rotation actions still run
        // meanwhile, so the lights are already turning when they appear.
        imgLightBlue.setVisible(false);
        imgLightWhite.setVisible(false);

        /**
         * 利用 sequence 实现图片延时显示
         */
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgLightBlue.setVisible(true);
                imgLightWhite.setVisible(true);
            }
        });
        // The runnable runs only after the action from MyAction.addSpecialAction completes, so the
        // lights show after the title's entry.
        imgHappyTime.addAction(Actions.sequence(MyAction.addSpecialAction(), runnableAction));

        /**
         * 利用 forever 实现图片无限重复旋转
         */
        imgLightBlue.addAction(Actions.forever(Actions.rotateBy(360, 1.6f)));
        // Same 1.6 s period in opposite directions, repeated until the group is removed.
        imgLightWhite.addAction(Actions.forever(Actions.rotateBy(-360, 1.6f)));

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        time++;
        if (time >= 100) {
            Def.isGameStop = false;
            Def.isGameTouch = false;
            remove();

            tran.remove();

            // The bonus runs only when last-steps mode is on, a selection list exists and
            // isEliminateSE0 is true. Otherwise the overlay just closes.
            if (IconM.iconM.lastStepsFlag) {
                if (IconM.iconM.selectedIcons != null) {
                    if (IconM.iconM.isEliminateSE0) {

                        // Created lazily, once per overlay.
                        if (random == null) {
                            random = new Random();
                        }

                        // Picks random icons until lastSteps reaches zero; an icon is counted only
                        // when it is newly added to selectedIcons. The effects set off since
                        // lastSteps was capped can leave fewer plain icons, so it is capped again
                        // here and the loop ends.
                        IconM.iconM.lastSteps = Math.min(IconM.iconM.lastSteps, IconM.iconM.getNormalIconQuantity());
                        while (IconM.iconM.lastSteps > 0) {
                            int i = random.nextInt(IconM.iconM.iconList.size());
                            MyIcon myIcon = IconM.iconM.iconList.get(i);

                            // 只选取第一行以下、iconID 小于 5 且尚未选中的图标
                            if (myIcon.Row > 0 && myIcon.iconID < 5) {
                                if (!IconM.iconM.selectedIcons.contains(myIcon)) {
                                    IconM.iconM.selectedIcons.add(myIcon);

                                    IconM.iconM.lastSteps--;
                                }
                            }
                        }

                        // LastSteps keeps a reference to this list, so nulling the IconM field
                        // next does not affect the animation. The null check above then skips the
                        // bonus until the field is set again.
                        MyGame.myStage.addActor(new LastSteps(IconM.iconM.selectedIcons));

                        IconM.iconM.selectedIcons = null;
                    }
                }
            }
        }
    }
}
