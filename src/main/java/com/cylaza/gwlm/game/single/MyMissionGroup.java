/*
 * Shows one day's mission panel, with day_index 0 to 6 taken from
 * RightButtons.rb.mission_day_index. Static tables hold each day's two reward icons and amounts,
 * the target count and the progress. initRestData sets the progress of days 0, 3, 4 and 6 from the
 * highest cleared level and moves Properties.myMission[day_index] from -1 (not done) to 0
 * (claimable) once the target is reached. The receive button acts on that state: -1 closes and
 * opens a level or the lucky draw, 0 grants the rewards, animates them and marks the day 1, and 1
 * just closes. initPos and addToCurrGroup read the widgets built in initWidget, so initWidget has
 * to run first; close slides the top and bottom bars away and calls the subclass's onCancel.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.RightButtons;
import com.cylaza.gwlm.game.screen.rest.single.BottomButtonsMove;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.screen.rest.single.TopButtonsMove;
import com.cylaza.gwlm.game.single.mall.DiamondBunch;
import com.cylaza.gwlm.game.single.mall.RisingStuff;
import com.cylaza.gwlm.game.single.mall.SingleStuff;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class MyMissionGroup extends MyGroup implements OnClickBackListener{

    /** 奖励类型 */
    public static String reward_path[][] = {
            {"bottle", "diamond"},
            {"bottle", "mallet"},
            {"refresh", "diamond"},
            {"bottle", "add_five"},
            {"bottle", "diamond"},
            {"bottle", "diamond"},
            {"bottle", "magic"}
    };
    /** 每一个奖励的数量，与reward_path一一对应 */
    public static int reward_num[][] = {
            {1, 3000},
            {2, 2},
            {2, 2000},
            {2, 2},
            {2, 3000},
            {5, 2000},
            {8, 2}
    };
    /** 每一个周目任务的数量 */
    public static int mission_num[] = {10, 15, 5, 25, 50, 100, 75};
    /** 每一个周目任务完成的数量 */
    public static int completed_mission_num[] = {0, 0, 0, 0, 0, 0, 0};
    /** 每一个周目提供的奖励图标的相对位置 */
    public static int XY[][] = {
            {150, 197}, {254, 197}
    };
    /**
     * Each new instance replaces this reference in its constructor.
     */
    public static MyMissionGroup mission;
    public Image
            imgBg,
            btnCancel,
        btnReceive;
    public Image
        imgMission,
        imgFinished,
        imgReceived,
        imgTips;
    /**
     * Holds two icons, one for each column of reward_path and reward_num.
     */
    public Image imgReward[];
    /**
     * Indexes every static table and Properties.myMission; it is read in initWidget and must be in
     * 0..6.
     */
    public int day_index;

    /**
     * Both bars slide in during initPos and are removed at the end of close. The reward animations
     * start from the bars' money image and backpack button.
     */
    public TopButtonsMove top_move;
    public BottomButtonsMove bottom_move;

    @Override
    public void setWidgetListeners() {
        btnCancel.addListener(new MyClickListener(btnCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer presses the button; extra fingers are ignored.
                if (pointer>0)return false;
                MyAction.addDownAction(btnCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(btnCancel);
                // Cancel, back and the 'iknow' state call this before closing; the go-finish
                // branch does not.
                MyAction.addRestWidgetsInAction();
                close();
            }
        });

        btnReceive.addListener(new MyClickListener(btnReceive, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer>0)return false;
                MyAction.addDownAction(btnReceive);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(btnReceive);
                // Not done yet: day 2 opens DiamondLuckyDraw on this stage, and every other day
                // opens the pre-level screen for the current level.
                if (Properties.myMission[day_index] ==-1){//去完成

                    close();

                    if (day_index==2){
                        new DiamondLuckyDraw(getStage());
                    }else {
                        GameBeforeGkTarget pl = new GameBeforeGkTarget();
                        pl.init(MyGame.myStage, Properties.getCurrentGQ(),false);
                    }

                }else if (Properties.myMission[day_index] ==0){//领取奖励
                    // Leaves the panel open so the seal and reward animations can play.
                    receiveReward();

                }else if (Properties.myMission[day_index] ==1){//知道了
                    MyAction.addRestWidgetsInAction();
                    close();
                    return;
                }
            }
        });
    }

    @Override
    public void initWidget() {
        // initRestData runs before the button image is chosen, because it can turn -1 into 0 and
        // the receive image must then show.
        day_index = RightButtons.rb.mission_day_index;
        initRestData();

        imgBg = new Image(atlas.findRegion("bg"));
        btnCancel = new Image(atlas.findRegion("btn_close"));
        // Expects the state to be -1, 0 or 1, the only values that pick a button image.
        if (Properties.myMission[day_index] ==-1){
            btnReceive = new Image(atlas.findRegion("go_finish"));
        }else if (Properties.myMission[day_index] ==0){
            btnReceive = new Image(atlas.findRegion("receive"));
        }else if (Properties.myMission[day_index] ==1){
            btnReceive = new Image(atlas.findRegion("iknow"));
        }
        btnReceive.setOrigin(btnReceive.getWidth()/2, btnReceive.getHeight()/2);

        // Draws the day as day_index+1 and the progress as "done/target". For example, day 0 with
        // 7 levels cleared shows day 1 and "7/10".
        imgMission = new Image(atlas.findRegion("mission/mission"+day_index)){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                drawDayNumber(day_index+1, 222, 474, batch);

                drawMissionNumber(completed_mission_num[day_index]+"/"+mission_num[day_index], 223, 358, batch);
            }
        };
        imgFinished = new Image(atlas.findRegion("seal_finish"));
        imgReceived = new Image(atlas.findRegion("seal_receive"));

        imgTips = new Image(atlas.findRegion("tips"));

        imgReward = new Image[2];
        for (int i = 0; i < imgReward.length; i++) {
            // A per-icon copy of i, so each icon draws its own column. For example, day 1 icon 0
            // shows a bottle with 2.
            final int k = i;
            imgReward[i] = new Image(atlas.findRegion("reward/"+reward_path[day_index][i])) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);

                    // Places the amount near the icon's lower-right corner, 10 units in from its
                    // right edge and 10 up from its bottom.
                    drawRewardNumber(reward_num[day_index][k],
                            getX()+getWidth()-10,
                            getY()+10,
                            batch);
                }
            };
        }

        bottom_move = new BottomButtonsMove();
        top_move = new TopButtonsMove();
    }
    @Override
    public void initPos() {
        // Centres the group on the screen using the background's size; the children are placed in
        // group coordinates.
        setPosition(Def.SCREEN_W/2-imgBg.getWidth()/2,
                Def.SCREEN_H/2-imgBg.getHeight()/2);
        btnCancel.setPosition(imgBg.getWidth()-btnCancel.getWidth(),
                imgBg.getHeight()-btnCancel.getHeight());

        btnReceive.setPosition(143,100);

        imgMission.setPosition(imgBg.getWidth()/2-imgMission.getWidth()/2, 386);

        imgFinished.setPosition(310,387);
        imgReceived.setPosition(296,228);

        imgTips.setPosition(imgBg.getWidth()/2-imgTips.getWidth()/2, 74);

        for (int i = 0; i < imgReward.length; i++) {
            imgReward[i].setPosition(XY[i][0], XY[i][1]);
        }
        // Each bar starts off screen by its own height, the bottom one below and the top one
        // above, and then moves back into place over 0.3 s.
        bottom_move.setPosition(0, -bottom_move.getHeight());
        top_move.setPosition(0, top_move.getHeight());

        bottom_move.addAction(Actions.moveBy(0, bottom_move.getHeight(), 0.3f));
        top_move.addAction(Actions.moveBy(0, -top_move.getHeight(), 0.3f));
    }
    @Override
    public void addToCurrGroup() {

        addActor(imgBg);
        addActor(btnCancel);
        addActor(btnReceive);

        addActor(imgMission);

        // The tips image is shown for days 0 to 5 only.
        if (day_index<6) {
            addActor(imgTips);
        }
        for (int i = 0; i < imgReward.length; i++) {
            addActor(imgReward[i]);
        }

        // An already claimed day shows both seals at once, without the animation that
        // receiveReward plays.
        if (Properties.myMission[day_index] ==1){//已领取

            addActor(imgFinished);
            addActor(imgReceived);
        }

        // receiveReward clears this idle animation once the reward is claimed.
        btnReceive.addAction(MyAction.standbyAction());
    }
    /**
     * 获取总共完成的关卡数
     * */
    public void initRestData() {
        // Scans myGk from index 119 down and counts the first cleared entry as i+1 levels. For
        // example, myGk[24]==1 gives 25 even if earlier levels have gaps; nothing cleared gives 0.
        int finished_gkNum = 0;
        for (int i = 119; i >= 0; i--) {
            if (Properties.myGk[i] == 1){
                finished_gkNum = i+1;
                break;
            }
        }

        // These four days count cleared levels, so they are recomputed on every open; setMission
        // skips the same indices. For example, day 3 needs 25, so a value of 25 makes it
        // claimable.
        completed_mission_num[0] = finished_gkNum;
        completed_mission_num[3] = finished_gkNum;
        completed_mission_num[4] = finished_gkNum;
        completed_mission_num[6] = finished_gkNum;

        //任务已达成但仍为未完成状态时，改为可领取
        if (Properties.myMission[day_index]==-1 &&
                completed_mission_num[day_index] >=mission_num[day_index]){
            Properties.myMission[day_index] = 0;
        }
    }

    /**
     * 领取奖励
     * */
    private void receiveReward() {
        btnReceive.clearActions();

        //添加已完成图标
        imgFinished.setColor(1,1,1,0);
        // The seal starts fully transparent at 2.4x scale around its centre before the special
        // action plays.
        imgFinished.setOrigin(imgFinished.getWidth()/2, imgFinished.getHeight()/2);
        imgFinished.setScale(2.4f);
        imgFinished.addAction(MyAction.addSpecialAction());
        addActor(imgFinished);

        //从各个按钮位置往上弹
        switch (day_index){
            // Each case grants the amounts in that day's reward_num row. Mallet, refresh, add_five
            // and magic map to props_use_times 0, 3, 5 and 4, and diamond amounts go through
            // Properties.setMoney. These cases and the tables must be edited together.
            case 0:
                Properties.myHolyWaterBottle+=1;
                Properties.setMoney(3000);

                showDiamondAndBottleAnim(3000, 1);
                break;
            case 1:
                Properties.myHolyWaterBottle+=2;
                Properties.props_use_times[0]+=2;

                showPropAndBottleAnim(2, 2, RisingStuff.Stuff.PROP0);
                break;
            case 2:
                Properties.setMoney(2000);
                Properties.props_use_times[3]+=2;

                showDiamondAndPropAnim(2000, 2, RisingStuff.Stuff.PROP3);
                break;
            case 3:
                Properties.myHolyWaterBottle+=2;
                Properties.props_use_times[5]+=2;

                showPropAndBottleAnim(2, 2, RisingStuff.Stuff.PROP5);
                break;
            case 4:
                Properties.setMoney(3000);
                Properties.myHolyWaterBottle+=2;

                showDiamondAndBottleAnim(3000, 2);
                break;
            case 5:
                Properties.myHolyWaterBottle+=5;
                Properties.setMoney(2000);

                showDiamondAndBottleAnim(2000, 5);
                break;
            case 6:
                Properties.myHolyWaterBottle+=8;
                Properties.props_use_times[4]+=2;

                showPropAndBottleAnim(2, 8, RisingStuff.Stuff.PROP4);
                break;
        }

        // State 1 makes a later open show both seals and the 'iknow' button, and makes the next
        // tap only close the panel.
        Properties.myMission[day_index] = 1;

        MyPreferences.Finish();

        // After 2 s the button becomes 'iknow', which matches the new state 1, and the received
        // seal plays the same entrance as the finished seal.
        addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                btnReceive.setDrawable(new TextureRegionDrawable(atlas.findRegion("iknow")));
                btnReceive.setPosition(143, 100);

                //添加已领取图标
                imgReceived.setColor(1,1,1,0);
                imgReceived.setOrigin(imgFinished.getWidth()/2, imgFinished.getHeight()/2);
                imgReceived.setScale(2.4f);
                imgReceived.addAction(MyAction.addSpecialAction());
                addActor(imgReceived);
            }
        })));
    }

    private void showDiamondAndBottleAnim(int diamond_quantity, int holy_bottle_quantity) {
        // The diamonds start just below the top bar's money image, and the bottle starts halfway
        // up the backpack button.
        DiamondBunch diamond_bunch = new DiamondBunch(top_move.imgMoney.getX()+5, top_move.imgMoney.getY()-25);

        SingleStuff stuff = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE,
                bottom_move.btnBackPack.getX(),
                bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()/2, false);

        //整体下移180
        diamond_bunch.setPosition(0, -180);
        stuff.setPosition(0, -180);
        addActor(diamond_bunch);
        addActor(stuff);

        //滚动增加数值
        final int diamond_quantity_final = diamond_quantity;
        RunnableAction diamond_action = Actions.run(new Runnable() {
            @Override
            public void run() {
                // RisingStuff is added to the stage, not this group, so it uses stage coordinates
                // and is not removed when this panel is.
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity_final,
                        top_move.imgMoney.getX()+5, top_move.imgMoney.getY()-25));
            }
        });
        final int holy_bottle_quantity_final = holy_bottle_quantity;
        RunnableAction bottle_action = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity_final,
                        bottom_move.btnBackPack.getX()+bottom_move.btnBackPack.getWidth()/4, bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()));
            }
        });
        // After the 0.7 s wait both delays run in parallel: the bottle rises at 1.6 s and the
        // diamonds at 3.1 s after this call.
        addAction(Actions.delay(0.7f,
                Actions.parallel(
                        Actions.delay(2.4f, diamond_action),
                        Actions.delay(0.9f, bottle_action)
                )));
    }

    private void showPropAndBottleAnim(int prop_quantity, int holy_bottle_quantity, RisingStuff.Stuff prop_type) {
        // Both items start from the backpack button, because props and bottles are counted there.
        final SingleStuff ssProp = new SingleStuff(prop_type,
                bottom_move.btnBackPack.getX(),
                bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()/2, false);

        final SingleStuff ss_bottle = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE,
                bottom_move.btnBackPack.getX(),
                bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()/2, false);

        //整体下移180
        ss_bottle.setPosition(0, -180);
        ssProp.setPosition(0, -180);

        //延时弹出瓶子图标，不和道具图标一起弹出
        addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                addActor(ss_bottle);
            }
        })));

        addActor(ssProp);

        //滚动增加数值
        final RunnableAction prop_act = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(prop_type, prop_quantity,
                        bottom_move.btnBackPack.getX()+bottom_move.btnBackPack.getWidth()/4, bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()));
            }
        });

        final RunnableAction bottle_action = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity,
                        bottom_move.btnBackPack.getX()+bottom_move.btnBackPack.getWidth()/4, bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()));
            }
        });
        // The delays run one after another: the prop count rises at 1.6 s and the bottle at 2.5 s.
        addAction(Actions.sequence(
                Actions.delay(0.7f),
                Actions.delay(0.9f, prop_act),
                Actions.delay(0.9f, bottle_action)
                ));
    }

    private void showDiamondAndPropAnim(int diamond_quantity, int prop_quantity, RisingStuff.Stuff prop_type) {
        DiamondBunch diamond_bunch = new DiamondBunch(top_move.imgMoney.getX()+5, top_move.imgMoney.getY()-25);

        final SingleStuff ss_prop = new SingleStuff(prop_type,
                bottom_move.btnBackPack.getX(),
                bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()/2, false);

        //整体下移180
        diamond_bunch.setPosition(0, -180);
        ss_prop.setPosition(0, -180);
        addActor(diamond_bunch);
        addActor(ss_prop);

        //滚动增加数值
        final int diamond_quantity_final = diamond_quantity;
        final RunnableAction prop_act = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(prop_type, prop_quantity,
                        bottom_move.btnBackPack.getX()+bottom_move.btnBackPack.getWidth()/4, bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()));
            }
        });
        final RunnableAction diamond_act = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity_final,
                        top_move.imgMoney.getX()+5, top_move.imgMoney.getY()-25));
            }
        });
        // As in the diamond-and-bottle version, the prop rises at 1.6 s and the diamonds at 3.1 s.
        addAction(Actions.delay(0.7f,
                Actions.parallel(
                        Actions.delay(0.9f, prop_act),
                        Actions.delay(2.4f, diamond_act)
                )));

    }

    /**
     * Adds to the progress of days 1, 2 and 5 only. The other days are overwritten by
     * initRestData, so any change to them is ignored here. An index of 7 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setMission(int day_index, int num) {
        if (day_index == 0) return;
        if (day_index == 3) return;
        if (day_index == 4) return;
        if (day_index == 6) return;

        completed_mission_num[day_index] += num;
    }

    public void drawDayNumber(int num, float x, float y, Batch batch){
        MyNumber.draw(""+num,
                x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.orange_19_width20,
                null,
                batch);
    }

    /**
     * Draws a "done/target" string, with MyNumber.slash_14_brown passed as the extra glyph set.
     */
    public void drawMissionNumber(String num, float x, float y, Batch batch){
        MyNumber.draw(num,
                x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.brown_12_width13,
                MyNumber.slash_14_brown,
                batch);
    }

    public void drawRewardNumber(int num, float x, float y, Batch batch){
        // The string is "c" followed by the amount, for example "c3000", drawn from the given
        // point with center_left alignment.
        MyNumber.draw("c"+num,
                x, y, MyNumber.Origin.center_left, -10, -10, true, MyNumber.orange_24_width22,
                MyNumber.character_24_ride,
                batch);
    }

    public MyMissionGroup() {
        super();

        mission = this;
    }

    /**
     * Closes the panel the same way as the cancel button, but without the click sound or button
     * animation.
     */
    @Override
    public boolean onClickBack() {
        MyAction.addRestWidgetsInAction();
        close();
        return true;
    }

    @Override
    public String getAtlasPath() {
        return "imgs/others/myMission.pack";
    }

    /**
     * Needs imgBg, so it runs after initWidget; the group takes the background's size before the
     * scale-in action starts.
     */
    public void addAction() {
        setSize(imgBg.getWidth(), imgBg.getHeight());

        MyAction.addAppearScaleForMiddleAction(this);
    }

    public void close(){

        // Each bar removes itself only after its 0.3 s slide out has finished.
        RunnableAction rab = Actions.run(new Runnable() {
            @Override
            public void run() {
                bottom_move.remove();
            }
        });
        RunnableAction rat = Actions.run(new Runnable() {
            @Override
            public void run() {
                top_move.remove();
            }
        });

        bottom_move.addAction(Actions.sequence(
                Actions.moveBy(0, -bottom_move.getHeight(), 0.3f),
                rab));
        top_move.addAction(Actions.sequence(
                Actions.moveBy(0, top_move.getHeight(), 0.3f),
                rat));

        // onCancel runs at once, before the bars finish sliding and before the panel's disappear
        // action.
        onCancel();

        MyAction.addDisappearScaleAction(this);
    }

    /**
     * Called once for every close, whether by cancel, back, 'iknow' or go-finish.
     */
    public abstract void onCancel();

}
