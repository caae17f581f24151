/*
 * Shows a 16-day daily sign-in panel that grants diamonds and holy water bottles once per calendar
 * day. The constructor first reads and advances the stored progress in initData, then builds,
 * positions and attaches the widgets, and only then adds listeners, because the number of check
 * marks and today's cell both depend on sign_day_index. Tapping today's cell runs sign(), which
 * saves the flag and date, adds the reward and plays a fly-in animation held in animGroup. Closing
 * goes through exit(), which calls the subclass hook onCancel and slides the top and bottom bars
 * away. During the rest-screen guide, a hand actor first points at the day cell and then at the
 * close button.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.BottomButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.RightButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.TopButtons;
import com.cylaza.gwlm.game.screen.rest.single.BottomButtonsMove;
import com.cylaza.gwlm.game.screen.rest.single.TopButtonsMove;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.gwlm.game.single.mall.DiamondBunch;
import com.cylaza.gwlm.game.single.mall.RisingStuff;
import com.cylaza.gwlm.game.single.mall.SingleStuff;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class SignGroup extends BaseGroup implements OnClickBackListener {


    /**
     * Number of cells in one cycle; initWidgets and initPosition build and place exactly this many
     * day images, and initData wraps the index with the literal 16, so the two must stay equal.
     */
    private static final int CYCLE_DAYS = 16;
    private static final String SIGNED = "signed";              //当天是否已签到
    private static final String SIGN_DAY_INDEX = "sign_day_index";      //当前读档的签到索引，后面取到签到日是再次循环的第几天
    private static final String SIGN_DATE = "sign_date";        //签到当天的日期，与下一次取到的当前日期比较，不相等则签到day+1

    public static SignGroup signGroup;
    private Image imgBg;
    private Image imgCancel;
    public Group rotateGroup;
    private Image[] imgDays;
    private Image[] imgMarks;
    private Image imgRoute;
    public TopButtonsMove top_move;
    public BottomButtonsMove bottom_move;

    //控制签到的数据并检查更新
    private boolean signed;
    /**
     * Zero-based day within the cycle, 0..15; it selects the reward case, the highlighted cell and
     * how many check marks exist.
     */
    private int sign_day_index;
    private String sign_date;

    /**
     * Dates are stored as day-only strings, so two times on the same calendar day compare equal
     * and any other date counts as a new day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    float duration = 0.3F;
    private Array<Sprite> spriteDays;
    private TextureAtlas atlasSign;
    /**
     * Cell positions for days 0..15 in this group's coordinates, laid out as a snake: the row at y
     * 302 runs left to right, the row at 227 right to left, 146 left to right again and 65 right
     * to left.
     */
    public float[][] XY = {
            {46, 302},
            {147, 302},
            {246, 302},
            {345, 302},
            {339, 227},
            {244, 227},
            {144, 227},
            {43, 227},
            {46, 146},
            {142, 146},
            {244, 146},
            {345, 146},
            {351, 65},
            {247, 65},
            {144, 65},
            {46, 65},
    };


    /**
     * Set by sign(); together with Guidance.guideRest it decides whether a tap on cancel or back
     * removes the running reward animation.
     */
    boolean afterClickSign;
    private Group animGroup;
    /**
     * Gates the cancel button and the back key; it is set only when the guide is already finished,
     * so during the guide the panel closes through the guide hand instead.
     */
    boolean afterClickSignCancel;

    public SignGroup() {
        // Kept static so listeners and outside code reach the most recently built panel.
        signGroup = this;
        initData();

        if (Guidance.guideRest) {             //经过新手教程，可以直接点击关闭
            afterClickSignCancel = true;
        }

        initWidgets();
        initPosition();
        addToGroup();
        addListener();

        if (!Guidance.guideRest) {
            guide();
        }
    }

    private Actor guideHand;
    private Actor guideEffect;

    /**
     * Puts the guide hand just under the centre of the first day cell, with the click effect near
     * its fingertip; tapping the hand signs exactly as tapping the cell would.
     */
    private void guide() {
        guideHand = Guidance.getGuideHand();
        guideHand.setX(imgDays[0].getX() + imgDays[0].getWidth() / 2);
        guideHand.setY(imgDays[0].getY() - guideHand.getHeight() / 2);
        guideHand.addListener(new MyClickListener(guideHand, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                sign();
            }
        });

        guideEffect = Guidance.getGuideClickEffect();
        guideEffect.setPosition(guideHand.getX() + 11, guideHand.getY() + guideHand.getHeight() - 12);

        addActor(guideEffect);
        addActor(guideHand);
    }

    /**
     * Moves the hand to the close button and mirrors it horizontally with scale -1, raising both
     * actors above the button so they draw on top; sign() clears the hand's old listeners first,
     * so this new listener is the only one left and exits the panel.
     */
    private void afterSign() {
        guideEffect.setZIndex(imgCancel.getZIndex() + 1);

        guideHand.setZIndex(imgCancel.getZIndex() + 2);
        guideHand.setScale(-1, 1);
        guideHand.setX(imgCancel.getX() + imgCancel.getWidth() / 2 + 5);
        guideHand.setY(imgCancel.getY() - guideHand.getHeight() + imgCancel.getHeight());
        guideEffect.setPosition(guideHand.getX() - 5, guideHand.getY() + guideHand.getHeight() - 10);

        guideHand.addListener(new MyClickListener(guideHand, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                MyAction.addRestWidgetsInAction();
                signGroup.exit();
            }
        });
    }

    /**
     * Sizes the group to its background so the scale-in action from MyAction works on the full
     * panel area.
     */
    public void addAction() {
        setSize(imgBg.getWidth(), imgBg.getHeight());

        //添加本控件出现动作
        MyAction.addAppearScaleForMiddleAction(this);
    }

    @Override
    public void exit() {
        // Lets the subclass react before any removal or animation starts.
        onCancel();

        // While the guide is still running, the hand and effect are removed here and the guide
        // moves on to the wheel button on the right.
        if(!Guidance.guideRest) {
            guideHand.remove();
            guideEffect.remove();
            RightButtons.rb.guideWheel();
        }
        //自身动作
        MyAction.addDisappearScaleAction(this);

        RunnableAction d1 = Actions.run(new Runnable() {
            @Override
            public void run() {
                bottom_move.remove();
            }
        });

        RunnableAction d2 = Actions.run(new Runnable() {
            @Override
            public void run() {
                top_move.remove();
            }
        });

        // Each bar moves back off screen by its own height over duration seconds and removes
        // itself only when that move has finished, mirroring the slide-in set up in initPosition.
        bottom_move.addAction(Actions.sequence(Actions.moveBy(0, -bottom_move.getHeight(), duration), d1));
        top_move.addAction(Actions.sequence(Actions.moveBy(0, top_move.getHeight(), duration), d2));

    }

    private void addListener() {
        imgCancel.addListener(new MyClickListener(imgCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first touch pointer is handled, so a second finger cannot trigger the
                // close.
                if (pointer > 0) return false;

                if (afterClickSignCancel) MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);

                if (afterClickSignCancel) {
                    MyAction.addUpAction(imgCancel);
                    MyAction.addRestWidgetsInAction();
                    signGroup.exit();
                }

                // A tap on cancel also removes a reward animation still in progress, but only once
                // the guide is done or the player has signed.
                if ((Guidance.guideRest || afterClickSign) && animGroup != null) {
                    if (animGroup.hasParent()) {
                        animGroup.remove();
                    }
                }
            }
        });

        // When today is already claimed, its check mark is shown and no listener goes on the cell,
        // so the reward cannot be claimed twice; otherwise only today's cell gets a listener.
        if (signed) {
            addActor(imgMarks[sign_day_index]);
        } else {
            imgDays[sign_day_index].addListener(new MyClickListener(imgDays[sign_day_index], false) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(15);
                    sign();
                }
            });
        }
    }

    private void sign() {
        signed = true;
        afterClickSign = true;
        // Persists the claim right away, so reopening the panel later the same day loads signed as
        // true and skips the reward.
        MyPreferences.putBoolean(SIGNED, signed);
        MyPreferences.putStr(SIGN_DATE, sdf.format(new java.util.Date()));
        MyPreferences.Finish();

        //对钩图标显示
        imgMarks[sign_day_index].setColor(new Color(1, 1, 1, 0.7f));
        // The mark starts at 2.5 times its size around its centre with alpha 0.7, then shrinks to
        // 1 and fades to full over 0.4 seconds, which gives a stamping effect.
        imgMarks[sign_day_index].setOrigin(imgMarks[sign_day_index].getWidth() / 2, imgMarks[sign_day_index].getHeight() / 2);
        imgMarks[sign_day_index].setScale(2.5f);
        ScaleToAction a1 = Actions.scaleTo(1, 1, 0.4f, Interpolation.linear);
        AlphaAction a2 = Actions.fadeIn(0.4f, Interpolation.linear);
        imgMarks[sign_day_index].addAction(Actions.parallel(a1, a2));
        addActor(imgMarks[sign_day_index]);

        //更新数据
        getReward();

        //关闭旋转特效与点击事件
        imgDays[sign_day_index].clearListeners();

        if (!Guidance.guideRest) {
            guideHand.clearListeners();
            afterSign();
        }

        // Removes the glow effect that marks an unclaimed day.
        rotateGroup.remove();
    }

    private void getReward() {
        // Both amounts default to zero, so a case that sets only one leaves the other unchanged
        // when they are added to Properties below.
        int diamond_quantity = 0, holy_bottle_quantity = 0;
        // Example: index 4 sets 1314 diamonds and 5 bottles with anim_class 2, so showBothAnim
        // runs; index 8 gives 0 diamonds and 5 bottles with anim_class 1, so only the backpack
        // animation plays.
        int anim_class = 0;     //0显示钻石动画，1显示背包动画，2两者都显示
        switch (sign_day_index) {
            case 0:     //第一天领取钻石数量
                diamond_quantity = 0;
                holy_bottle_quantity = 1;
                anim_class = 1;
                break;
            case 1:     //第二天领取钻石数量
                diamond_quantity = 300;
                anim_class = 0;
                break;
            case 2:     //第三天领取钻石数量
                diamond_quantity = 600;
                anim_class = 0;
                break;
            case 3:     //第四天领取钻石数量
                diamond_quantity = 999;
                anim_class = 0;
                break;
            case 4:     //第五天领取钻石数量  钻石+圣水瓶
                diamond_quantity = 1314;
                holy_bottle_quantity = 5;
                anim_class = 2;
                break;
            case 5:     //第六天领取钻石数量
                diamond_quantity = 300;
                anim_class = 0;
                break;
            case 6:     //第七天领取钻石数量
                diamond_quantity = 600;
                anim_class = 0;
                break;
            case 7:     //第八天领取钻石数量
                diamond_quantity = 888;
                anim_class = 0;
                break;
            case 8:     //第9天领取钻石数量   5 holy  water
                diamond_quantity = 0;
                holy_bottle_quantity = 5;
                anim_class = 1;
                break;
            case 9:     //第10天领取钻石数量
                diamond_quantity = 555;
                anim_class = 0;
                break;
            case 10:     //第11天领取钻石数量   钻石+圣水瓶
                diamond_quantity = 999;
                holy_bottle_quantity = 8;
                anim_class = 2;
                break;
            case 11:     //第12天领取钻石数量
                diamond_quantity = 600;
                anim_class = 0;
                break;
            case 12:     //第13天领取钻石数量  3 holy  water
                diamond_quantity = 0;
                holy_bottle_quantity = 3;
                anim_class = 1;
                break;
            case 13:     //第14天领取钻石数量
                diamond_quantity = 666;
                anim_class = 0;
                break;
            case 14:     //第15天领取钻石数量
                diamond_quantity = 888;
                anim_class = 0;
                break;
            case 15:     //第16天领取钻石数量
                diamond_quantity = 5555;
                anim_class = 0;
                break;
        }

        Properties.myMoney += diamond_quantity;
        Properties.myHolyWaterBottle += holy_bottle_quantity;
        switch (anim_class) {
            case 0:
                showDiamondAnim(diamond_quantity);
                break;
            case 1:
                showBackpackAnim(holy_bottle_quantity);
                break;
            case 2:
                showBothAnim(diamond_quantity, holy_bottle_quantity);
                break;
        }

        // Saves the new totals right after they are added, so the reward is stored even if the
        // animation is cut short.
        MyRms.rms.saveData();
    }

    private void showDiamondAnim(final int diamond_quantity) {
        RunnableAction d = Actions.run(new Runnable() {
            @Override
            public void run() {
                // The rising number is added to the stage, not to this panel, so it stays visible
                // after the panel closes.
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity, TopButtons.tb.imgMoney.getX(), TopButtons.tb.imgMoney.getY()));
            }
        });

        DiamondBunch diamondBunch = new DiamondBunch(TopButtons.tb.imgMoney.getX(), TopButtons.tb.imgMoney.getY());
        // The rising count appears 2 seconds after the bunch starts, once the diamonds have
        // reached the money icon.
        diamondBunch.addAction(Actions.delay(2, d));
        // Offsetting by minus this group's position lets children use the stage coordinates of the
        // money icon directly.
        diamondBunch.setPosition(-getX(), -getY());
        addActor(diamondBunch);
        // Keeps the close button drawn above the animation so it can still be tapped.
        imgCancel.setZIndex(diamondBunch.getZIndex() + 1);

        animGroup = diamondBunch;
    }

    private void showBackpackAnim(final int holy_bottle_quantity) {
        // Reorders the backpack button and this panel so the bottle flying toward the button is
        // drawn where intended.
        BottomButtons.bb.btnBackPack.setZIndex(getZIndex() + 1);
        setZIndex(getZIndex() + 2);

        //圣水瓶飞到背包按钮后，显示上升的数量
        RunnableAction d = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity, BottomButtons.bb.btnBackPack.getX() + BottomButtons.bb.btnBackPack.getWidth() / 4, BottomButtons.bb.btnBackPack.getY() + BottomButtons.bb.btnBackPack.getHeight()));
            }
        });

        SingleStuff singleHolyWater = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, BottomButtons.bb.btnBackPack.getX(), BottomButtons.bb.btnBackPack.getY() + BottomButtons.bb.btnBackPack.getHeight() / 2);
        singleHolyWater.addAction(Actions.delay(0.9F, d));
        singleHolyWater.setPosition(-getX(), -getY());
        addActor(singleHolyWater);
        imgCancel.setZIndex(singleHolyWater.getZIndex() + 1);

        animGroup = singleHolyWater;
    }

    private void showBothAnim(final int diamond_quantity, final int holy_bottle_quantity) {
        BottomButtons.bb.btnBackPack.setZIndex(getZIndex() + 1);

        RunnableAction d = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity, TopButtons.tb.imgMoney.getX() + 5, TopButtons.tb.imgMoney.getY() - 25));
            }
        });
        RunnableAction dd = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity, BottomButtons.bb.btnBackPack.getX() + BottomButtons.bb.btnBackPack.getWidth() / 4, BottomButtons.bb.btnBackPack.getY() + BottomButtons.bb.btnBackPack.getHeight()));
            }
        });

        SingleStuff singleDiamond = new SingleStuff(RisingStuff.Stuff.DIAMOND, TopButtons.tb.imgMoney.getX(), TopButtons.tb.imgMoney.getY(), false);
        singleDiamond.addAction(Actions.delay(0.9F, d));

        final SingleStuff singleHolyWater = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, BottomButtons.bb.btnBackPack.getX(), BottomButtons.bb.btnBackPack.getY() + BottomButtons.bb.btnBackPack.getHeight() / 2, false);
        singleHolyWater.addAction(Actions.delay(0.9F, dd));

        // The blank mask and the diamond share one group, so removing the group ends both
        // together.
        final Group both = new Group();
        both.addActor(Widgets.getBlankMask());
        both.addActor(singleDiamond);

        RunnableAction ddd = Actions.run(new Runnable() {
            @Override
            public void run() {
                both.addActor(singleHolyWater);
            }
        });

        RunnableAction dddd = Actions.run(new Runnable() {
            @Override
            public void run() {
                both.remove();
            }
        });

        // The bottle joins the group one second after it is added, and the whole group is removed
        // one more second later; each piece's 0.9 second delay counts only once it is on stage, so
        // the bottle's rising count appears shortly before removal.
        both.addAction(Actions.sequence(Actions.delay(1, ddd), Actions.delay(1, dddd)));
        both.setPosition(-getX(), -getY());
        addActor(both);
        imgCancel.setZIndex(both.getZIndex() + 1);

        animGroup = both;
    }

    /**
     * Adding order sets drawing order: background, route, close button, glow effect, day cells,
     * then marks, so the marks are drawn over the cells.
     */
    private void addToGroup() {
        addActor(imgBg);
        addActor(imgRoute);
        addActor(imgCancel);

        if (!signed) {
            addActor(rotateGroup);
        }

        for (Image img : imgDays) {
            addActor(img);
        }

        //已签到的天数
        for (int i = 0; i < sign_day_index; i++) {
            addActor(imgMarks[i]);
        }
    }

    private void initPosition() {
        // With the origin at the top-right corner and scale 0, the panel stays hidden until the
        // appear action scales it from that corner.
        setOrigin(imgBg.getWidth(), imgBg.getHeight());
        setScale(0);
        setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
        imgCancel.setX(393);
        imgCancel.setY(385);

        for (int i = 0; i < CYCLE_DAYS; i++) {
            imgDays[i].setPosition(XY[i][0], XY[i][1]);
        }

        // dx and dy centre a mark on its cell, and the extra 15 lifts it slightly; every cell and
        // mark has the same size as the first, so one offset is reused.
        float dx = imgDays[0].getWidth() / 2 - imgMarks[0].getWidth() / 2;
        float dy = imgDays[0].getHeight() / 2 - imgMarks[0].getHeight() / 2;
        for (int i = 0; i < imgMarks.length; i++) {
            imgMarks[i].setPosition(imgDays[i].getX() + dx, imgDays[i].getY() + dy + 15);
        }

        imgRoute.setPosition(48, 92);

        // Bars start one height outside the screen and slide in over duration seconds; exit()
        // reverses this.
        top_move.setPosition(0, top_move.getHeight());
        bottom_move.setPosition(0, -bottom_move.getHeight());
        bottom_move.addAction(Actions.moveBy(0, bottom_move.getHeight(), duration));
        top_move.addAction(Actions.moveBy(0, -top_move.getHeight(), duration));

        rotateGroup.setPosition(imgDays[sign_day_index].getX() + 20, imgDays[sign_day_index].getY() + 40);
    }

    private void initWidgets() {
        atlasSign = Loader.loader.getLoad("imgs/others/sign.pack");
        imgBg = new Image(atlasSign.findRegion("sign_bg"));
        imgCancel = new Image(atlasSign.findRegion("btn_cancel"));

        // The regions are read in index order, so the atlas must hold at least 16 sign_day regions
        // or get(i) fails.
        spriteDays = atlasSign.createSprites("sign_day");
        imgDays = new Image[CYCLE_DAYS];
        for (int i = 0; i < imgDays.length; i++) {
            imgDays[i] = new Image(spriteDays.get(i));
        }

        // One mark for each day up to and including today: for example, index 3 makes 4 marks, for
        // three past days and today.
        imgMarks = new Image[sign_day_index + 1];
        for (int i = 0; i < imgMarks.length; i++) {
            imgMarks[i] = new Image(atlasSign.findRegion("check_mark"));
        }

        imgRoute = new Image(atlasSign.findRegion("route"));

        top_move = new TopButtonsMove();
        bottom_move = new BottomButtonsMove();

        rotateGroup = Tools.createEffectGroup("imgs/others/pe/pe_sign", new String[]{"imgs/others/pe/pe_sign.jpg"});
    }

    /**
     * Loads the stored day index and claim state, advancing to the next day if the last claim was
     * on an earlier date.
     */
    private void initData() {
        Date date = new Date();
        sign_day_index = MyPreferences.getInt(SIGN_DAY_INDEX, -1);
        // -1 means nothing is stored yet: day 0 is saved with today's date and the method returns
        // with signed still false, so the first day can be claimed at once.
        if (sign_day_index == -1) {
            sign_day_index = 0;
            MyPreferences.putInt(SIGN_DAY_INDEX, sign_day_index);
            MyPreferences.putStr(SIGN_DATE, sdf.format(date));
            MyPreferences.Finish();
            return;
        }

        signed = MyPreferences.getBoolean(SIGNED, false);
        // An unclaimed day is never advanced, so missing days does not skip rewards; the same
        // index is offered on the next visit.
        if (signed) {       //已签
            sign_date = MyPreferences.getStr(SIGN_DATE, sdf.format(date));
            if (!sign_date.equals(sdf.format(date))) {       //日期不等于签到日期，说明是新的一天，重置为未签到，天数增加,再次打开面板可以签到
                // Wraps around after the last cell, for example 15 becomes 0 and a new cycle
                // starts.
                sign_day_index = (++sign_day_index) % 16;
                signed = false;
                MyPreferences.putInt(SIGN_DAY_INDEX, sign_day_index);
                MyPreferences.putBoolean(SIGNED, signed);
                MyPreferences.putStr(SIGN_DATE, sdf.format(date));
                MyPreferences.Finish();
            }
        }

    }

    /**
     * 关闭面板时调用
     */
    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        if ((Guidance.guideRest || afterClickSign) && animGroup != null) {
            if (animGroup.hasParent()) {
                animGroup.remove();
            }
        }

        if (afterClickSignCancel) {
            MyAction.addRestWidgetsInAction();
            signGroup.exit();
        }

        return true;
    }
}
