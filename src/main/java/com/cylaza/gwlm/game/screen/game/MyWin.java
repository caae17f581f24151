/*
 * Shows the level-complete dialog: init records the finished level's result and stars, grants holy
 * water and any key reward, builds the images through initTexture and stacks them on the stage,
 * then queues the star particle effects. The dialog sprite grows frame by frame in draw, and only
 * once it is full size are the continue, close and holy-water actors added to the stage. The
 * continue button, the close button and the back handler all end through close(), save the money
 * from the score, and switch to screen 10. Many results are written to static fields that other
 * screens read.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.ShareUtils;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.pe.FireM;
import com.cylaza.gwlm.game.screen.rest.RestGroup;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * Runs as one dialog per level win, and is also the back-key handler while it is open.
 */
public class MyWin extends Group implements OnClickBackListener {
    /**
     * Set to true by every exit path of the dialog, so other screens can see that the win dialog
     * was left.
     */
    public static boolean isFlag = false;
    public TextureRegion trMoney, trHoly;

    public Image imOK;// 继续游戏
    public Group starGroup1, starGroup2, starGroup3;


    public Sprite imDK;// 背景对话框

    public Image imgStarOne, imgStarTwo, imgStarThree;// 一个星二个星三个星
    public Image imgHoly;//圣水
    public Image imgCancel;
    private Sprite[] numbers0;// 数字
    private Sprite[] numbers1;// 数字
    private Sprite[] numbers2;// 数字
    private TextureAtlas gameAtlas, numbersAtlas, gkMapAtlas;




    public Image img_bg_light;

    public Image img_bg_success;
    public Image imgTran;
    public int TempZhuan = 0;
    public Group starBgLightGroup;

    /**
     * Level numbers (1-based, compared with Properties.gid + 1) that carry a key reward;
     * needStarNum and rewardKeyNum have one row for each entry, in the same order.
     */
    private int[] getKeyOfGkNum = {12, 28, 45, 60, 85, 110, 120};
    /**
     * Ascending star thresholds for each milestone; the highest threshold reached picks the
     * matching column of rewardKeyNum.
     */
    public int[][] needStarNum = {{16, 20, 28}, {20, 30, 40}, {28, 35, 42}, {24, 28, 30}, {38, 50, 60}, {35, 48, 61}, {8, 13, 18}};
    public int[][] rewardKeyNum = {{1, 2, 3}, {1, 3, 5}, {2, 5, 8}, {5, 8, 12}, {5, 8, 12}, {5, 7, 11}, {1, 2, 3}};

    int myStar = 0;
    public static int tempStarNum, thisMoney, thisStar, key;//星星的个数
    int thisTime;

    public AssetManager assetManager;

    public static int rewardHolyWater;//通关奖励圣水的个数

    int OFFxy;

    private boolean isHolyOrBottle;

    public void createStarGroup() {
        if (starGroup1 == null) {
            starGroup1 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
            starGroup2 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
            starGroup3 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");

            starGroup1.setPosition(Def.SCREEN_W / 2 - 16, Def.SCREEN_H / 2 + 125);
            starGroup2.setPosition(Def.SCREEN_W / 2 + 112, Def.SCREEN_H / 2 + 125);
            starGroup3.setPosition(Def.SCREEN_W / 2 + 241, Def.SCREEN_H / 2 + 125);
        }
    }

    FireM fire;

    /**
     * Must run before the dialog is drawn, because draw and the imOK override read the atlases,
     * sprites and number arrays set here.
     */
    public void init(final Stage stage) {
        MyMusic.getMusic().playSound(55);
        gameAtlas = Loader.loader.getLoad("imgs/screen/game/single/game_win.pack");
        gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
        numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
        MyGame.isPause = true;
        Def.isGameTouch = false;
        assetManager = new AssetManager();
        MyGamePause.isOpen = true;
        // Records this level's time and stars, then marks it as cleared in myGk.
        Properties.GameWinForGK(Properties.gid, thisTime);
        Properties.GameStarForGK(Properties.gid, thisStar);
        Properties.myGk[Properties.gid] = 1;
        // myStar accumulates the stars of all levels; getKeyNum uses this total for the first
        // milestone.
        for (int i = 0; i < Properties.everyGkStar.length; i++) {
            myStar += Properties.everyGkStar[i];
        }
        // Only two and three stars set the reward; for other counts rewardHolyWater is zero.
        rewardHolyWater = 0;
        switch (thisStar) {
            case 2:
                rewardHolyWater = 2;
                break;
            case 3:
                rewardHolyWater = 5;
                break;
        }
        // The reward is added before initTexture, so its holy-water check of five or more sees the
        // new total.
        HolySource.myHolyWater += rewardHolyWater;
        MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
        MyPreferences.Finish();
        initTexture();
        isSC = false;
        sc = 0;
        // isGameTouch is cleared earlier in init and set to true again only after the dialog state
        // is reset.
        Def.isGameStop = true;
        Def.isGameTouch = true;
        createStarGroup();
        starBgLightGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_bg_light", new String[]{"imgs/screen/game/pe/pe_bg_light1.png"});
        starBgLightGroup.setPosition(Def.SCREEN_W / 2, 680);

        // Adding order sets drawing order: mask first, then the rotating light, the light
        // particles, this dialog, and the success banner on top.
        stage.addActor(imgTran);
        stage.addActor(img_bg_light);
        addRotationAction(img_bg_light);
        stage.addActor(starBgLightGroup);
        stage.addActor(MyWin.this);
        stage.addActor(img_bg_success);
        // One second after opening, adds one to three particle groups to match thisStar, and two
        // seconds after that the matching star image; for any other star count nothing is shown.
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                if (thisStar == 1) {
                    stage.addActor(starGroup1);
                    putUpFire(starGroup1);
                    RunnableAction action = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(imgStarOne);
                            putUpFire(imgStarOne);
                        }
                    });
                    starGroup1.addAction(Actions.sequence(Actions.delay(2), action));
                }
                if (thisStar == 2) {
                    stage.addActor(starGroup1);
                    stage.addActor(starGroup2);
                    putUpFire(starGroup2);
                    RunnableAction action = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(imgStarTwo);
                            putUpFire(imgStarTwo);
                        }
                    });
                    starGroup1.addAction(Actions.sequence(Actions.delay(2), action));
                }
                if (thisStar == 3) {
                    stage.addActor(starGroup1);
                    stage.addActor(starGroup2);
                    stage.addActor(starGroup3);
                    putUpFire(starGroup3);
                    RunnableAction action = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(imgStarThree);
                            putUpFire(imgStarThree);
                        }
                    });
                    starGroup1.addAction(Actions.sequence(Actions.delay(2), action));
                }
            }
        });
        // The delay runs on this group's actions, so it only advances while the group is still on
        // the stage.
        addAction(Actions.sequence(Actions.delay(1), action));
        fire = FireM.getFireM();
        fire.init(stage);
        numbers0 = new Sprite[10];
        numbers1 = new Sprite[10];
        numbers2 = new Sprite[10];
        // Each array holds the digit sprites 0 to 9 from a different atlas, indexed by digit, for
        // the number drawers in Tools.
        for (int i = 0; i < numbers0.length; i++) {
            numbers0[i] = new Sprite(gkMapAtlas.findRegion("gk" + i));
            numbers1[i] = new Sprite(gameAtlas.findRegion("score" + i));
            numbers2[i] = new Sprite(numbersAtlas.findRegion("" + i));
        }
        // Integer division drops the hundreds remainder first: a score of 1234 gives 1234 / 100 =
        // 12, times 10 = 120 money.
        thisMoney = GameTopView.score / 100 * 10;
        OFFxy = 0;
        getKeyNum();
        System.out.println("获得星星的数量：" + tempStarNum);
        System.out.println("获得的金钥匙数量：" + key);
    }

    /**
     * Raises the shared fire effect to one place above the given actor so it draws in front of it.
     */
    private void putUpFire(Actor actor) {
        fire.setZIndex(actor.getZIndex() + 1);
    }

    /**
     * Gives a key reward only when the level just won is a milestone whose reward group is still
     * 0. For the first milestone the count is all stars; for later ones it is the stars of the
     * levels from the previous milestone up to this one. Example: gid 27 gives level 28 (index 1),
     * so stars of levels 12 to 27 are summed; 32 stars fail 40 but pass 30, so key = 3. If no
     * threshold is met, key and setKey are left alone.
     */
    private void getKeyNum() {
        for (int i = 0, n = 0; i < getKeyOfGkNum.length; i++) {
            if (Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0) {
                if (i == 0) {
                    tempStarNum = myStar;
                } else {
                    int oldStar = 0;
                    for (n = getKeyOfGkNum[i - 1]; n < getKeyOfGkNum[i]; n++) {
                        oldStar += Properties.everyGkStar[n];
                        tempStarNum = oldStar;
                    }
                }
                // Scans from the highest threshold down so the largest reward reached is the one
                // taken.
                for (int j = needStarNum[i].length - 1; j >= 0; j--) {
                    if (tempStarNum >= needStarNum[i][j]) {
                        key = rewardKeyNum[i][j];
                        Properties.setKey(key);
                        return;
                    }
                }
                return;
            }
        }
    }

    private void initTexture() {
        // Chooses the holy icon when the player holds at least five holy waters, otherwise the
        // bottle icon.
        if (HolySource.myHolyWater >= 5) {
            isHolyOrBottle = true;
        }
        img_bg_success = new Image(gameAtlas.findRegion("img_success"));
        img_bg_success.setPosition(Def.SCREEN_W / 2 - img_bg_success.getWidth() / 2, 650);
        img_bg_success.setColor(new Color(1, 1, 1, 0.7f));
        img_bg_success.setOrigin(img_bg_success.getWidth() / 2, img_bg_success.getHeight() / 2);
        // The banner starts at three and a half times its size and shrinks to normal while fading
        // in over 0.8 seconds.
        img_bg_success.setScale(3.5f);
        ScaleToAction action1 = Actions.scaleTo(1, 1, 0.8f, Interpolation.linear);
        AlphaAction action2 = Actions.fadeIn(0.8f, Interpolation.linear);
        img_bg_success.addAction(Actions.parallel(action1, action2));
        imgHoly = new Image(gkMapAtlas.findRegion(isHolyOrBottle ? "holy" : "holyBottle"));
        imgHoly.setPosition(42, 750);
        imgHoly.setVisible(false);

        trMoney = new TextureRegion(gameAtlas.findRegion("diamond"));
        trHoly = new TextureRegion(gameAtlas.findRegion("holy"));

        imDK = new Sprite(gameAtlas.findRegion("bg"));

        imgCancel = Widgets.getBtnClose();
        imgCancel.setPosition(imDK.getX() + imDK.getRegionWidth() - 10, imDK.getY() + imDK.getRegionHeight() - 100);

        // The continue button also draws the final score, the money and holy icons, and stores the
        // score into Properties on every frame it is drawn.
        imOK = new Image(gameAtlas.findRegion("start_btn")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers1, GameTopView.score, 265, 445);
                Properties.setScore(GameTopView.score);
                batch.draw(trMoney, 137, 291);
                batch.draw(trHoly, 292, 291);
            }
        };
        imOK.setOrigin(imOK.getWidth() / 2, imOK.getHeight() / 2);
        imOK.addAction(MyAction.standbyAction());

        // With the share switch on, the button moves left of center to leave room for the share
        // button that draw adds at center plus 5.
        if (GlobalConfig.isWechatSwitchOn()) {
            imOK.setPosition(Def.SCREEN_W / 2 - imOK.getWidth() - 5, 135);
        } else {
            imOK.setPosition(Def.SCREEN_W / 2 - imOK.getWidth() / 2, 135);
        }

        imOK.addListener(new MyClickListener(imOK, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer presses the button; other touches are refused so
                // multi-touch cannot trigger it twice.
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imOK);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imOK);
                RestMap.isNextGame = true;
                isFlag = true;
                MyGamePause.isOpen = false;
                RestGroup.isOpenLibao = false;
                MyMusic.getMusic().playSound(15);
                PropClickListener.initTempUseTimes();
                // isOpenTarget ends false when the next level number is a milestone (claimed or
                // not) or equals hightestLevel; because the hightestLevel test does not depend on
                // i, it stops the loop at the first pass. Example: gid 11 makes 12, a milestone,
                // so it is false; gid 13 with no match leaves it true.
                for (int i = 0; i < getKeyOfGkNum.length; i++) {
                    if (Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0 || Properties.gid + 1 == Properties.hightestLevel) {
                        RestMap.isOpenTarget = false;
                        break;
                    } else if (Properties.gid + 1 == getKeyOfGkNum[i]) {
                        RestMap.isOpenTarget = false;
                        break;
                    } else {
                        RestMap.isOpenTarget = true;
                    }
                }
                backToRest();//返回星球选关界面

            }
        });

        imgCancel.addListener(new MyClickListener(imgCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgCancel);
                MyGame.isPause = false;

                MyWin.this.close();
                Properties.setMoney(thisMoney);
                MyRms.rms.saveData();
                RestMap.isOpenTarget = true;
                isFlag = true;
                RestGroup.isOpenLibao = false;
                RestView.isOpenLibao = false;
                MyGame.mg.switchScreen(10);//星球选关
            }
        });

        // A mask image drawn behind the dialog.
        imgTran = Widgets.getImgMask();
        img_bg_light = new Image(gameAtlas.findRegion("bg_light"));
        img_bg_light.setOrigin(img_bg_light.getWidth() / 2, img_bg_light.getHeight() / 2);
        img_bg_light.setPosition(Def.SCREEN_W / 2 - img_bg_light.getWidth() / 2, 505);

        imgStarOne = new Image(gameAtlas.findRegion("starOne"));
        imgStarTwo = new Image(gameAtlas.findRegion("starTwo"));
        imgStarThree = new Image(gameAtlas.findRegion("starThree"));
        imgStarOne.setPosition(60, 478);
        imgStarTwo.setPosition(60, 478);
        imgStarThree.setPosition(60, 478);
    }

    private void addRotationAction(Image img) {
        // One full turn every five seconds, repeated forever.
        RepeatAction action1 = Actions.repeat(1, Actions.rotateBy(360, 5));
        img.addAction(Actions.forever(action1));
    }

    /**
     * Saves the money before playing the sound, after the screen switch is requested.
     */
    private void backToRest() {
        close();
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(10);//星球选关
        Properties.setMoney(thisMoney);
        MyRms.rms.saveData();
        MyMusic.getMusic().playSound(15);
    }

    /**
     * Gives game stop and touch control back to the game, restores input, and detaches this dialog
     * and the continue button from the stage.
     */
    private void close() {
        Def.isGameStop = false;
        Def.isGameTouch = false;
        MyGame.setInput();
        remove();
        imOK.remove();
    }

    /**
     * isSC becomes true once the growing dialog reaches full scale; sc is the current scale, reset
     * to 0 in init.
     */
    boolean isSC;
    float sc;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // 对话框逐帧放大，放大完成后添加按钮
        if (!isSC) {
            // Grows by 0.05 each frame, so full size comes after about 20 frames; the buttons
            // appear only then, and the isSC guard adds them just once.
            sc += 0.05f;
            if (sc >= 1) {
                sc = 1;
                isSC = true;
                MyGame.myStage.addActor(imOK);
                if (GlobalConfig.isWechatSwitchOn()) {
                    ShareUtils.addShareButton(this, 0, Def.SCREEN_W / 2 + 5, 135);
                }
                MyGame.myStage.addActor(imgCancel);
                MyGame.myStage.addActor(imgHoly);
            }
            imDK.setScale(sc, sc);
        }

        // The position is centered from the unscaled size and set again each frame.
        imDK.setPosition(Def.SCREEN_W / 2 - imDK.getWidth() / 2,
                Def.SCREEN_H / 2 - imDK.getHeight() / 2 + 20);
        imDK.draw(batch, parentAlpha);// 对话框
        // Money and holy-water numbers are drawn only after the dialog is full size, so they do
        // not show over a half-grown dialog.
        if (isSC) {
            DrawCD(batch, parentAlpha, imDK.getX() + 27, imDK.getY() + 25);
            Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, thisMoney, 180, 257);
            Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, rewardHolyWater, 325, 257);


        }
        // OFFxy counts frames from 0 to 29 and then wraps.
        OFFxy++;
        if (OFFxy >= 30) {
            OFFxy = 0;
        }
    }

    private void DrawCD(Batch batch, float parentAlpha, float x, float y) {
        // Advances index once every 10 ticks of Def.Times, cycling through 0 to 5.
        if (Def.Times % 10 == 0) {

            index++;
            if (index >= 6) {
                index = 0;
            }
        }
    }

    /**
     * Advances to the next level, stores the money, switches to screen 2, and saves.
     */
    public void ToNextRest() {
        Properties.NextGame();
        Properties.setMoney(thisMoney);
        MyGame.mg.switchScreen(2);
        MyRms.rms.saveData();
    }

    int index;

    @Override
    public boolean onClickBack() {
        MyGame.isPause = false;
        MyWin.this.close();
        Properties.setMoney(thisMoney);
        MyRms.rms.saveData();
        RestMap.isOpenTarget = true;
        isFlag = true;
        RestGroup.isOpenLibao = false;
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(10);//星球选关
        return true;
    }


}
