/*
 * Shows the level-won panel and saves its rewards, driven by the static star count and
 * GameTopView.score. The constructor derives diamonds and holy water, pauses the game and persists
 * the results. The MyGroup hooks then load images (initWidget), place them (initPos), stage and
 * animate them (addToCurrGroup, addStars) and wire the buttons (setWidgetListeners). Big stars pop
 * in one by one, each revealing a frame-animated small star, and a looping bling overlay appears
 * after two seconds. The next, close and back actions all reset the pause flags and switch to
 * screen 10 before removing the panel.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 赢界面
 */
public class GameWin extends MyGroup implements OnClickBackListener {

    public Group winGroup;
    public Image imgBg;
    public Image imgStarBack, imgStar1, imgStar2, imgStar3,imgLight;
    public Image imgStarsBling;
    public Array<Sprite> spStarsBling;
    public TextureAtlas starsBlingAtlas;
    public Array<Sprite>[] spStars;
    public TextureAtlas starsSpeardAtlas;
    public static GameWin gameWin;
    /**
     * Must be set before construction: the constructor, initWidget and addStars all branch on it,
     * and initWidget sizes the small-star arrays by it.
     */
    public static int star;//数星星星的个数
    /**
     * Positions of the small stars, indexed the same as imgStars, so at most three stars can be
     * placed.
     */
    static public int[][] XY = {{22, 357}, {136, 387}, {250, 363}};//小星星坐标
    public Image[] imgStars;//小星星
    public Image imgScoreBg, imgScore, imgScoreNum, imgMoney, imgEngry;
    public Image btnNext, btnCancel;

    /**
     * state, intervalTime, times and index drive only the bling overlay's frame loop in
     * imgStarsBling; each small star keeps its own frame index.
     */
    public int state, intervalTime, times, index;
    public boolean isDisplay_bling;
    /**
     * One flag per small star, set once its spread animation has played through and it should stop
     * drawing.
     */
    public boolean[] isDisplay_Stars;
    public int money,holy_water;//奖勵
    /**
     * Kept in the static gameWin so other code can reach the open panel.
     */
    public GameWin() {
        gameWin = this;
        MyMusic.getMusic().playSound(55);
        // Integer division drops the last two score digits before scaling, so a score of 1234
        // gives 12 * 10 = 120 diamonds.
        money = (GameTopView.score/100)*10;
        // Holy water equals the star count; any other value leaves it at 0.
        switch (star){
            case 1:
                holy_water = 1;
                break;
            case 2:
                holy_water = 2;
                break;
            case 3:
                holy_water = 3;
                break;
            default:
                break;
        }
        // Freezes play and input for the level while the panel is up; the button handlers clear
        // MyGamePause.isOpen again on exit.
        MyGame.isPause = true;
        MyGamePause.isOpen = true;
        Def.isGameStop = true;
        Def.isGameTouch = true;
        Properties.setMoney(money);
        Properties.setScore(GameTopView.score);
        // Records the win and star count against the current level id, and then adds the holy
        // water to the running total.
        Properties.GameWinForGK(Properties.gid, 0);
        Properties.GameStarForGK(Properties.gid,star);
        HolySource.myHolyWater += holy_water;
        // The total is written to preferences and flushed, then the save data is written, so the
        // reward survives even if the panel is closed abruptly.
        MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
        MyPreferences.Finish();
        MyRms.rms.saveData();
    }

    @Override
    public void setWidgetListeners() {
        btnNext.addListener(new MyClickListener(btnNext, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer may press the button; other fingers are refused so
                // multi-touch cannot fire it twice.
                if (pointer > 0)
                    return false;
                MyAction.addDownAction(btnNext);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btnNext);
                RestMap.isNextGame = true;
                MyGamePause.isOpen = false;
                MyMusic.getMusic().playSound(15);
                PropClickListener.initTempUseTimes();
                // The target popup on the map is suppressed only when the next level id equals the
                // highest level, and shown otherwise.
                if (Properties.gid + 1 == Properties.hightestLevel) {
                    RestMap.isOpenTarget = false;
                } else {
                    RestMap.isOpenTarget = true;
                }
                RestView.isOpenLibao = false;
                // Switches to screen 10 first and then removes this panel from its parent.
                MyGame.mg.switchScreen(10);
                GameWin.this.remove();
            }
        });
        btnCancel.addListener(new MyClickListener(btnCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                MyAction.addDownAction(btnCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btnCancel);
                MyGamePause.isOpen = false;
                MyMusic.getMusic().playSound(15);
                PropClickListener.initTempUseTimes();
                RestView.isOpenLibao =false;
                MyGame.mg.switchScreen(10);
                GameWin.this.remove();
            }
        });
    }

    @Override
    public void initWidget() {


        starsSpeardAtlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_star_speard.pack");
        starsBlingAtlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_star_bling.pack");
        imgBg = new Image(atlas.findRegion("bg"));
        imgLight = new Image(atlas.findRegion("bg_light"));
        imgLight.setOrigin(imgLight.getWidth()/2,imgLight.getHeight()/2);
        imgStarBack = new Image(atlas.findRegion("star_back"));//背底
        imgStar1 = new Image(atlas.findRegion("star1"));
        imgStar2 = new Image(atlas.findRegion("star2"));
        imgStar3 = new Image(atlas.findRegion("star3"));
        imgScoreBg = new Image(atlas.findRegion("score_back"));
        // Starts fully transparent; addToCurrGroup fades it in after 0.7 seconds.
        imgScoreBg.setColor(1, 1, 1, 0);
        imgScore = new Image(atlas.findRegion("score_shuzi"));
        // An image with no drawable that only draws the score digits, offset 30 and 25 from its
        // position.
        imgScoreNum = new Image() {//画分数
            @Override
            public void draw(Batch batch, float parentAlpha) {
                drawScore(GameTopView.score, getX() + 30, getY() + 25, batch);
                super.draw(batch, parentAlpha);
            }
        };
        imgMoney = new Image(atlas.findRegion("diamond")) {//钻石
            @Override
            public void draw(Batch batch, float v) {
                super.draw(batch, v);
                // The reward count is centred under the icon, 15 pixels below its bottom edge.
                drawReward(money,getX()+getWidth()/2,getY()-15,batch);
            }
        };
        imgEngry = new Image(atlas.findRegion("holy")) {//水
            @Override
            public void draw(Batch batch, float v) {
                super.draw(batch, v);
                drawReward(holy_water,getX()+getWidth()/2,getY()-15,batch);
            }
        };
        btnNext = new Image(atlas.findRegion("start_btn"));
        btnNext.setOrigin(btnNext.getWidth()/2,btnNext.getHeight()/2);
        btnCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
        // Particle background built from the win effect file and its texture, centred later in
        // initPos.
        winGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_winbg", new String[]{"imgs/screen/game/pe/pe_winbg0.jpg"});
        imgStars = new Image[star];
        spStars = new Array[star];
        isDisplay_Stars = new boolean[star];


        // Each small star gets its own sprite list from the "s" frames and its own frame counter,
        // so the stars animate independently once they are shown.
        for (int i = 0; i < imgStars.length; i++) {
            spStars[i] = starsSpeardAtlas.createSprites("s");//创建集合
            final int starIndex = i;//星星标识
            imgStars[i] = new Image() {
                int index = 0;//动画对应图片

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (!isDisplay_Stars[starIndex]) {
                        spStars[starIndex].get(index).setPosition(getX(), getY());
                        spStars[starIndex].get(index).draw(batch);
                        // Frames advance only on draws where Def.Times is a multiple of 5, which
                        // slows the animation below the draw rate.
                        if (Def.Times%5==0) {
                            index++;
                            if (index >= spStars[ starIndex].size) {
                                // After the last frame the flag stops further drawing, so index
                                // never reads past the sprite list.
                                isDisplay_Stars[starIndex] = true;
                            }
                        }
                    }
                }
            };
            imgStars[i].setVisible(false);
        }

        // The bling frame set matches the star count: "one", "two" or "thr".
        if (star == 1) {
            spStarsBling = starsBlingAtlas.createSprites("one");
        }
        if (star == 2) {
            spStarsBling = starsBlingAtlas.createSprites("two");
        }
        if (star == 3) {
            spStarsBling = starsBlingAtlas.createSprites("thr");
        }

        imgStarsBling = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // State 0 holds the current frame for 60 draws, then state 1 plays the frames.
                // After two full passes (times reaches 2) it returns to state 0, and the pause
                // then repeats.
                switch (state) {
                    case 0://短暂停
                        state = 0;//繼續
                        spStarsBling.get(index).setPosition(getX(), getY());
                        spStarsBling.get(index).draw(batch);
                        intervalTime++;
                        // The pause only ends while times is 0; state 1 resets times to 0 before
                        // returning here, so each pause lasts 60 draws.
                        if (intervalTime >= 60 && times == 0) {
                            intervalTime = 0;
                            state = 1;
                        }
                        break;
                    case 1://开始
                        spStarsBling.get(index).setPosition(getX(), getY());
                        spStarsBling.get(index).draw(batch);
                        if (Def.Times%5==0) {
                            index++;
                            // When the frames run out, index wraps to 0 and one full pass is
                            // counted.
                            if (index >= spStarsBling.size) {
                                index = 0;
                                times++;
                            }
                        }
                        if (times>1){
                            times = 0;
                            state = 0;
                        }
                        break;
                }

            }
        };
    }

    @Override
    public void initPos() {
        // Centres the panel on screen using the background size; child positions below are
        // relative to the panel.
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        imgLight.setPosition(Def.SCREEN_W / 2 - imgLight.getWidth() / 2,229);
        imgStarBack.setPosition(70, 404);
        imgStar1.setPosition(73, 413);
        imgStar2.setPosition(179, 437);
        imgStar3.setPosition(306, 413);
        // Big stars start at 2.5 times their size around their centre, so
        // MyAction.addSpecialAction can animate them from there.
        imgStar1.setScale(2.5f);
        imgStar1.setOrigin(imgStar1.getWidth()/2,imgStar1.getHeight()/2);
        imgStar2.setScale(2.5f);
        imgStar2.setOrigin(imgStar2.getWidth()/2,imgStar2.getHeight()/2);
        imgStar3.setScale(2.5f);
        imgStar3.setOrigin(imgStar3.getWidth()/2,imgStar3.getHeight()/2);
        imgScoreBg.setPosition(Def.SCREEN_W / 2 - imgScoreBg.getWidth() / 2, 334);
        // Score label and number start 200 and 300 pixels outward from their final spots;
        // addToCurrGroup slides them in.
        imgScore.setPosition(Def.SCREEN_W / 2 - 25 - imgScore.getWidth() - 200, 355);
        imgScoreNum.setPosition(Def.SCREEN_W / 2 + 35 + 300, 355);
        imgMoney.setPosition(156, 169);
        imgEngry.setPosition(249, 169);
        btnNext.setPosition(128,17);
        // Right-aligned on the background and lowered by three button heights from its top.
        btnCancel.setPosition(imgBg.getWidth() - btnCancel.getWidth(), imgBg.getHeight() - btnCancel.getHeight() * 3);
        winGroup.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2 - 143);
        for (int i = 0; i < imgStars.length; i++) {
            // Small star i takes XY[i]; with three stars the positions are (22,357), (136,387) and
            // (250,363).
            imgStars[i].setPosition(XY[i][0], XY[i][1]);
        }
        imgStarsBling.setPosition(70, 405);
    }

    @Override
    public void addToCurrGroup() {
        // The light is added before the background so it rotates behind the panel.
        addActor(imgLight);
        addActor(imgBg);

        addActor(winGroup);
        addActor(imgStarBack);
        // Small stars are added under the big stars, and they stay invisible until their big
        // star's action completes.
        for (int i = 0; i < imgStars.length; i++) {
            addActor(imgStars[i]);
        }
        addStars();
        addActor(imgScoreBg);
        addActor(imgScore);
        addActor(imgScoreNum);
        addActor(imgMoney);
        addActor(imgEngry);
        addActor(btnNext);
        addActor(btnCancel);


        imgLight.addAction(MyAction.addRotateAction(4));
        imgScoreBg.addAction(Actions.delay(0.7f, MyAction.addFadeInAction()));
        // After 1.2 seconds the label and the number move 200 and 300 pixels inward over 0.2
        // seconds, meeting 25 and 35 pixels either side of the screen centre.
        imgScore.addAction(Actions.delay(1.2f, Actions.moveTo(Def.SCREEN_W / 2 - 25 - imgScore.getWidth(), 355, 0.2f)));
        imgScoreNum.addAction(Actions.delay(1.2f, Actions.moveTo(Def.SCREEN_W / 2 + 35, 355, 0.2f)));

        btnNext.addAction(MyAction.standbyAction());

        // The bling overlay is added last, after two seconds, so it draws on top of the star row.
        addAction(Actions.delay(2f,Actions.run(new Runnable() {
            @Override
            public void run() {
                addActor(imgStarsBling);
            }
        })));

    }

    /**
        添加星星
     */
    private void addStars(){
        // Big stars are added to the group one after another, 0.4 seconds apart. A star not added
        // never runs its actions, so its small star stays hidden.
        if (star==1){
            addActor(imgStar1);
        }
        if (star==2){
            RunnableAction runnableAction1 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    addActor(imgStar1);
                }
            });
            RunnableAction runnableAction2 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    addActor(imgStar2);
                }
            });
            // With two stars, imgStar1 is added at once and imgStar2 0.4 seconds later.
            addAction(Actions.sequence(runnableAction1,Actions.delay(0.4f),runnableAction2));
        }
        if (star==3){
            RunnableAction runnableAction1 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    addActor(imgStar1);
                }
            });
            RunnableAction runnableAction2 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    addActor(imgStar2);
                }
            });
            RunnableAction runnableAction3 = Actions.run(new Runnable() {
                @Override
                public void run() {
                   addActor(imgStar3);
                }
            });
            // With three stars the sequence ends with a one-second delay after imgStar3 is added.
            addAction(Actions.sequence(runnableAction1,Actions.delay(0.4f),runnableAction2,Actions.delay(0.4f),runnableAction3,Actions.delay(1)));
        }
        RunnableAction runnableAction_1 = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgStars[0].setVisible(true);
            }
        });
        RunnableAction runnableAction_2 = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgStars[1].setVisible(true);
            }
        });
        RunnableAction runnableAction_3 = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgStars[2].setVisible(true);
            }
        });
        // Each big star's special action finishes before its small star is made visible, which
        // starts that small star's spread animation in its draw.
        imgStar1.addAction(Actions.sequence(MyAction.addSpecialAction(),runnableAction_1));
        imgStar2.addAction(Actions.sequence(MyAction.addSpecialAction(),runnableAction_2));
        imgStar3.addAction(Actions.sequence(MyAction.addSpecialAction(),runnableAction_3));
    }

    @Override
    public boolean onClickBack() {
        MyGamePause.isOpen =false;
        MyMusic.getMusic().playSound(15);
        PropClickListener.initTempUseTimes();
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(10);
        GameWin.this.remove();
        return true;
    }

    public void addAction() {
        // Sizing the group to the background gives the scale action a real middle to scale around.
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    public void drawScore(int num, float x, float y, Batch batch) {
        // Draws the number centred at (x, y) with the large orange digit set.
        MyNumber.draw(num + "", x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.orange_46_width36, null, batch);
    }

    public void drawReward(int num, float x, float y, Batch batch) {
        // Prefixes the count with "x", as in "x120", and draws it with the small orange digits and
        // their multiply glyph.
        MyNumber.draw("x"+num+"", x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.orange_20_width15, MyNumber.character_20_ride, batch);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/single/myWin.pack";
    }
}
