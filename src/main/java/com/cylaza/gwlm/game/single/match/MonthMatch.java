/*
 * Shows the monthly match page. It has a countdown to the target day, today's and this month's red
 * counts, a play button with a tries badge, a help panel, a reward gallery and rising bubbles. The
 * network time text from MatchData drives everything. The constructor parses it into the static
 * day, hour, minute and second fields, derives the remaining units and the seconds left in the
 * day, and only then builds widgets whose unit label depends on those values. A one-second
 * repeating action counts those seconds down on the last day. Reward flags come from yesterday's
 * and last month's reds, and a receive page is added on top when any target is met.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Random;

public class MonthMatch extends BaseGroup implements OnClickBackListener {

    /**
     * SECONDS serves as both seconds per minute and minutes per hour. MINUTE and HOUR are the
     * largest clock values, so each remaining unit is the maximum minus the current value.
     */
    public static final int SECONDS = 60;
    public static final int MINUTE = 59;
    public static final int HOUR = 23;
    public static final int DAY_SECONDS_TOPLIMIT = 60 * SECONDS * 24;//增加个常量，24小时转换成秒钟数量。
    /**
     * Largest count drawn on the tries badge. Higher totals show 99 followed by a plus sign.
     */
    public static final int MM_TIMES_TOPLIMIT = 99;

    /**
     * Points to the most recently constructed instance.
     */
    public static MonthMatch monthMatch;

    /**
     * Day the remaining days are counted toward. It must be set before construction, because
     * getTimeOfSurplus subtracts the current day from it.
     */
    public static int day_of_month;
    private static String currDay;
    private static String currHour;
    private static String currMinute;
    private static String currSeconds;
    private Group matchHelp;
    private Group rewardGallery;
    private Image imgBg;

    public Image btn_play;
    private Image btnCancel;
    private Image img_day_reward;
    private Image img_month_reward;
    public Image[] imgBubble;//气泡图

    public Random random_fastOrSlow;
    public Random random_pos;
    public Random random_scale;
    public Action[] runAtTop;
    public Action[] sequence;
    public Action[] moveBy;
    private Image imgTimeOfNum;
    private Image imgDaysOfSurplus;

    private int hour_remaining;
    private int days_remaining;
    private int minute_remaining;
    private int seconds_remaining;
    /**
     * Number drawn by the countdown, in whatever unit imgTimeOfNum currently labels.
     */
    public int residuleTime;
    /**
     * Nine flags, one per reward target. Indices 0 to 3 are for yesterday's reds and 4 to 8 for
     * last month's. A 1 marks the one target flagged in each half.
     */
    public int[] receivePage = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int rewardToReceivePageId = -1;
    private ReceiveRewardGroup rewardPage;
    public static int response_network_seconds;
    /**
     * Seconds left in the current day. The countdown action lowers it by one on each tick.
     */
    public int surplus_milliseconds;
    private TextureAtlas atlas;
    private Image imgBackpackMask;
    private TextureRegion tr_mm_times_plus;
    private TextureRegion tr_mm_times;
    private Sprite[] numbers0;
    private Sprite[] numbers1;
    private Sprite[] numbers2;
    private Drawable daStart;
    private Drawable daGetTimes;

    public MonthMatch() {
        monthMatch = this;
        // The order of these calls matters. getTimeOfSurplus fills the static time strings that
        // calcResponseNetworkTimeOfSeconds parses, and that result feeds calcSurplus_milliseconds.
        // All three need a non-null network time.
        getTimeOfSurplus();
        calcResponseNetworkTimeOfSeconds();
        calcSurplus_milliseconds();
        if(currDay.equals("16")) {
            MatchData.resetLastMonthReds();//到时间重置数据
        }
        // initWidgets chooses the unit label from the remaining values computed above, so it must
        // run after them.
        initWidgets();
        initPos();
        setListeners();
        addToGroup();
        setRewardPage();
        getRewardToReceivePage();
        addReceiveGroupToThisGroup();
        // The digit sprites are filled after the widgets exist. The draw overrides read them only
        // when a frame is drawn, which happens after construction.
        numbers0 = new Sprite[10];
        numbers1 = new Sprite[10];
        numbers2 = new Sprite[10];
        for (int i = 0; i < numbers0.length; i++) {
            numbers0[i] = new Sprite(atlas.findRegion("number/time" + i));
        }
        for (int i = 0; i < numbers1.length; i++) {
            numbers1[i] = new Sprite(atlas.findRegion("reward/number/envelope" + i));
        }
        for (int i = 0; i < numbers2.length; i++)
            numbers2[i] = new Sprite(atlas.findRegion("number/mm_times" + i));
    }

    private void quit(){
        MyAction.addRestWidgetsInAction();//每个单独的top级页面都要添加这行代码，让全局隐藏界面重置为显示状态
        remove();
    }

    private void setListeners() {
        btnCancel.addListener(new MyClickListener(btnCancel) {
            @Override
            public void onTouchUp() {
                quit();
            }
        });
        btn_play.addListener(new MyClickListener(btn_play) {
            @Override
            public void onTouchUp() {
                if (!Tools.isNetworkConnected()) {
                    Tools.showToast("对不起，没有网络了！");
                    return;
                }
                // Tries once to fetch a missing network time. The second check leaves silently if
                // the fetch still failed.
                if (MatchData.getNetworkTime() == null){
                    MatchData.tryToGetNetworkTime();
                }
                if (MatchData.getNetworkTime() == null){//多次协议请求换取，都没有，直接跳出方法。
                    return;
                }
                // With no daily and no monthly tries left, opens the get-tries dialog over a
                // full-screen mask. Cancelling the dialog removes the mask.
                if(MatchData.getMtd() == 0 && MatchData.getMtm() == 0) {
                    imgBackpackMask = getImgMask();
                    GetMMatchTimes getTimes = new GetMMatchTimes(atlas) {
                        @Override
                        public void onCancel() {
                            imgBackpackMask.remove();
                        }
                    };
                    getStage().addActor(imgBackpackMask);
                    getStage().addActor(getTimes);
                }else {
                    MatchData.updateMid();
                    // Uses up a daily try before any monthly one, then switches to screen 4.
                    if(MatchData.getMtd() > 0) {
                        MatchData.decreaseMtd();
                    }else if(MatchData.getMtm() > 0) {
                        MatchData.decreaseMtm();
                    }
                    MyGame.mg.switchScreen(4);

                }
            }
        });
    }

    private Image getImgMask() {
        // Created on first use, stretched to the screen height and reused on later clicks.
        if (null == imgBackpackMask) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    public void setBtnStart() {
        btn_play.setDrawable(daStart);
    }

    public void setBtnGetTimes() {
        btn_play.setDrawable(daGetTimes);
    }

    private void initWidgets() {
        if (atlas == null) {
            atlas = Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack");
        }
        daStart = new TextureRegionDrawable(atlas.findRegion("btn_star"));
        daGetTimes = new TextureRegionDrawable(atlas.findRegion("btn_get_times"));
        tr_mm_times_plus = new TextureRegion(atlas.findRegion("plus"));
        tr_mm_times = new TextureRegion(atlas.findRegion("red_points"));
        imgBg = new Image(atlas.findRegion("bg"));
        btnCancel = new Image(atlas.findRegion("btn_close"));
        img_day_reward = new Image(atlas.findRegion("img_day")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers1, MatchData.getCurrDayReds(), 167f, 268f + Def.OFFY / 2f);
            }
        };
        img_month_reward= new Image(atlas.findRegion("img_mouth")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers1, MatchData.getCurrMonthReds(), 408f, 268f + Def.OFFY / 2f);
            }
        };
        // Starts with the get-tries image when both counts are zero. setBtnStart and
        // setBtnGetTimes swap the image later.
        btn_play = new Image(atlas.findRegion((MatchData.getMtd() == 0 && MatchData.getMtm() == 0)? "btn_get_times" : "btn_star")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The badge shows daily plus monthly tries, clamped at 0. For example, 2 daily and
                // 1 monthly draws 3 at the button's top-right corner, and 0 draws nothing.
                int mtdMtm = Math.max(0, MatchData.getMtd() + MatchData.getMtm());
                if (mtdMtm == 0) return;
                batch.draw(tr_mm_times, btn_play.getX() + btn_play.getWidth() - tr_mm_times.getRegionWidth(), btn_play.getY() + btn_play.getHeight() - tr_mm_times.getRegionHeight());
                // Totals above 99 draw 99 with a plus sign beside the corner.
                if (mtdMtm <= MM_TIMES_TOPLIMIT) {
                    DrawNum.drawIntegerNumberFromCenter(mtdMtm, btn_play.getX() + btn_play.getWidth() - tr_mm_times.getRegionWidth() + tr_mm_times.getRegionWidth()/2, btn_play.getY() + btn_play.getHeight() - tr_mm_times.getRegionHeight() + tr_mm_times.getRegionHeight()/2, -1f, numbers2, batch);
                }else {
                    DrawNum.drawIntegerNumberFromCenter(MM_TIMES_TOPLIMIT, btn_play.getX() + btn_play.getWidth() - tr_mm_times.getRegionWidth() + tr_mm_times.getRegionWidth()/2, btn_play.getY() + btn_play.getHeight() - tr_mm_times.getRegionHeight() + tr_mm_times.getRegionHeight()/2, -1f, numbers2, batch);
                    batch.draw(tr_mm_times_plus, btn_play.getX() + btn_play.getWidth(), btn_play.getY() + btn_play.getHeight() - 10f);
                }
            }
        };
        matchHelp = new MatchHelp(atlas);
        rewardGallery = new RewardGallery(atlas);
        imgDaysOfSurplus = new Image(atlas.findRegion("timeOfSurplus")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Draws residuleTime centred at a fixed spot to the right of the label.
                Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers0, residuleTime, Def.SCREEN_W - 210, Def.SCREEN_H - 95 + Def.OFFY / 2f);
            }
        };

        //本月赛倒计时算法
        RunnableAction task = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Each tick is one second, because the task is wrapped in a one-second delay
                // below.
                --surplus_milliseconds;
                int surplus_seconds = surplus_milliseconds;
                // The display changes from ticks only on the last day; on earlier days only the
                // counter falls.
                if (days_remaining == 0) {
                    if (surplus_milliseconds > 0) {
                        operationSurplus_seconds(surplus_seconds);
                        //两个方法的运行次数不同，前者先于后者，所以这里要做第二次赋值
                        if(surplus_milliseconds < 60+1) {
                            residuleTime = surplus_milliseconds;
                        }
                    } else if (surplus_milliseconds == 0) {
                        imgTimeOfNum.remove();
                        reInitialization(2);
                        Tools.setCurrLastDay();
                        getTimeOfSurplus();
                        calcResponseNetworkTimeOfSeconds();
                        calcSurplus_milliseconds();
                    }
                }
            }
        });
        imgDaysOfSurplus.addAction(Actions.forever(Actions.delay(1, task)));
        

        // The unit label is the largest remainder that is at least 1, checked in the same order as
        // residuleTime in getTimeOfSurplus.
        if (days_remaining >= 1) {
            imgTimeOfNum = new Image(atlas.findRegion("days"));//天
        } else if (hour_remaining >= 1) {
            imgTimeOfNum = new Image(atlas.findRegion("hour"));//小时
        } else if (minute_remaining >= 1) {
            imgTimeOfNum = new Image(atlas.findRegion("minute"));//分钟
        } else if (seconds_remaining >= 1) {
            imgTimeOfNum = new Image(atlas.findRegion("seconds"));//秒
        }


        random_scale = new Random();
        random_pos = new Random();
        random_fastOrSlow = new Random();
        imgBubble = new Image[10];
        for (int i = 0; i < imgBubble.length; i++) {
            imgBubble[i] = new Image(Loader.loader.getLoad("imgs/screen/game/gameview.pack").findRegion("img_bubble"));
            // Each bubble is a random square with sides from 0 to 69 units.
            int scale = random_scale.nextInt(70);
            imgBubble[i].setSize(scale, scale);
        }
    }

    private void initPos() {
        imgBg.setPosition((Def.SCREEN_W - imgBg.getWidth()) / 2f, (Def.SCREEN_H - imgBg.getHeight()) / 2f);
        btnCancel.setPosition(432, 787 + Def.OFFY);
        matchHelp.setX(Def.SCREEN_W / 2 - matchHelp.getWidth()/2f);
        // Most Y positions add half of Def.OFFY, while the close button adds all of it.
        matchHelp.setY(14 + Def.OFFY / 2f);
        rewardGallery.setY(400f + Def.OFFY / 2f);

        img_day_reward.setPosition(58, 256 + Def.OFFY / 2f);
        img_month_reward.setPosition(302, 256 + Def.OFFY / 2f);

        btn_play.setPosition(Def.SCREEN_W / 2 - btn_play.getWidth() / 2f, 303 + Def.OFFY / 2f);
        imgDaysOfSurplus.setPosition(Def.SCREEN_W / 2 - imgDaysOfSurplus.getWidth()/2 - 20, Def.SCREEN_H - 95 + Def.OFFY / 2f);
        imgTimeOfNum.setPosition(Def.SCREEN_W - 190, Def.SCREEN_H - 95 + Def.OFFY / 2f);
        for (int i = 0; i < imgBubble.length; i++) {
            // Bubbles start at a random x from 0 to 479 on a shared baseline.
            int pos = random_pos.nextInt(480);
            imgBubble[i].setPosition(pos, 225 + Def.OFFY / 2f);
        }
    }

    private void addToGroup() {
        addActor(imgBg);
        addActor(btnCancel);
        for (int i = 0; i < imgBubble.length; i++) {
            addActor(imgBubble[i]);
            // Each bubble gets its own looping rise, chosen by its index.
            imgBubble[i].addAction(bubbleAction(i));
        }
        addActor(matchHelp);
        addActor(rewardGallery);

        addActor(img_day_reward);
        addActor(img_month_reward);

        addActor(btn_play);
        addActor(imgDaysOfSurplus);
        addActor(imgTimeOfNum);
    }

    /**
     * Builds ten looping actions but returns only the k-th. That action waits k*0.5 s, rises 900
     * units over 5 or 8 s (chosen at random), resets bubble k to a new random size and x at y=225,
     * then repeats. For example, k=3 waits 1.5 s before each rise. The public arrays are replaced
     * on every call, so they hold only the last call's actions.
     */
    public Action bubbleAction(int k) {
        moveBy = new Action[10];
        runAtTop = new Action[10];
        sequence = new Action[10];
        for (int i = 0; i < moveBy.length; i++) {
            boolean fastOrSlow = random_fastOrSlow.nextBoolean();
            moveBy[i] = Actions.moveBy(0, 900f, fastOrSlow ? 5f : 8f);

            final int finalI = i;
            runAtTop[i] = Actions.run(new Runnable() {

                @Override
                public void run() {
                    int pos = random_pos.nextInt(480);
                    int scale = random_scale.nextInt(70);
                    imgBubble[finalI].setSize(scale, scale);
                    imgBubble[finalI].setPosition(pos, 225);
                }
            });
            sequence[i] = Actions.forever(Actions.sequence(Actions.delay(k * 0.5f), moveBy[i], runAtTop[i]));
        }
        return sequence[k];
    }


    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static URL urlTime;
    static URLConnection uc;

    /**
     * 月结束的时分秒减去当前的时分秒
     */
    public void getTimeOfSurplus() {
        // The fixed offsets follow the yyyy-MM-dd HH:mm:ss layout: day at 8–10, hour at 11–13,
        // minute at 14–16 and second at 17–19.
        currDay = MatchData.getNetworkTime().substring(8, 10);//当前日期
        currHour = MatchData.getNetworkTime().substring(11, 13);//当前小时
        currMinute = MatchData.getNetworkTime().substring(14, 16);//当前分钟
        currSeconds = MatchData.getNetworkTime().substring(17, 19);//当前秒

        days_remaining = day_of_month - Integer.parseInt(currDay);
        // For example, 08:30:05 gives 15 hours, 29 minutes and 55 seconds. A current second of 0
        // gives 60.
        hour_remaining = HOUR - Integer.parseInt(currHour);
        minute_remaining = MINUTE - Integer.parseInt(currMinute);
        seconds_remaining = SECONDS - Integer.parseInt(currSeconds);

        // residuleTime takes the largest unit that is at least 1. If every unit is below 1, it
        // keeps its earlier value.
        if (days_remaining >= 1) {
            residuleTime = days_remaining;
        } else if (hour_remaining >= 1) {
            residuleTime = hour_remaining;

        } else if (minute_remaining >= 1) {
            residuleTime = minute_remaining;
        } else if (seconds_remaining >= 1) {
            residuleTime = seconds_remaining;
        }
    }

    /**
     * 计算当前网络时间的秒钟数量
     */
    public static void calcResponseNetworkTimeOfSeconds() {
        // Continuing the example, 08:30:05 gives 8*3600 + 30*60 + 5 = 30605 seconds since
        // midnight.
        int hour_seconds = Integer.parseInt(currHour)*SECONDS*SECONDS;
        int minute_seconds = Integer.parseInt(currMinute)*SECONDS;
        int seconds = Integer.parseInt(currSeconds);
        response_network_seconds = hour_seconds + minute_seconds + seconds;
    }

    public void calcSurplus_milliseconds(){
        // Continuing the example, 86400 - 30605 = 55795 seconds left in the day.
        surplus_milliseconds = DAY_SECONDS_TOPLIMIT - response_network_seconds;
    }


    /**
     * Called on each tick of the last day with the seconds left. It picks the display value by the
     * unit that was largest at the last getTimeOfSurplus. It then swaps the label image exactly
     * when the count equals 3600, 60 or 0.
     */
    public void operationSurplus_seconds(int surplus_seconds) {
        if(days_remaining == 0) {
            if (hour_remaining >= 1) {
                residuleTime = surplus_seconds / 3600;
            } else if (minute_remaining >= 1) {
                residuleTime = surplus_seconds / 60;
            } else if (seconds_remaining >= 1) {
                residuleTime = surplus_seconds;
            }
        }
        if (surplus_seconds == 3600) {
            imgTimeOfNum.remove();
            reInitialization(0);
        }
        if (surplus_seconds == 60) {
            imgTimeOfNum.remove();
            reInitialization(1);
            residuleTime = surplus_seconds ;
        }
        if (surplus_seconds == 00) {
            imgTimeOfNum.remove();
            reInitialization(2);
        }

        // Below 3600 the value is shown in whole minutes, for example 3599 / 60 = 59. The
        // countdown tick then replaces it with raw seconds once the count is below 61.
        if (surplus_seconds < 3600) {
            residuleTime = surplus_seconds / 60;
        } else if (surplus_seconds < 60) {
            residuleTime = surplus_seconds;
        }
    }


    /**
     * Creates and adds a new unit label: type 0 for minutes, 1 for seconds, 2 for days. Callers
     * remove the previous label first.
     */
    public void reInitialization(int type) {
        switch (type) {
            case 0:
                imgTimeOfNum = new Image(atlas.findRegion("minute"));//分钟
                break;
            case 1:
                imgTimeOfNum = new Image(atlas.findRegion("seconds"));//秒
                break;
            case 2:
                imgTimeOfNum = new Image(atlas.findRegion("days"));//天
                break;
        }
        imgTimeOfNum.setPosition(Def.SCREEN_W - 190, Def.SCREEN_H - 95);
        addActor(imgTimeOfNum);
    }

    private void setRewardPage() {
        // Scans the daily half from index 3 down to 0 and flags only the first target, from the
        // top, that yesterday's reds reach.
        for (int i = receivePage.length / 2 - 1; i >= 0; i--) {
            if (MatchData.getYesterdayReds() >= RewardGallery.targetOfEnvelope[i]) {
                receivePage[i] = 1;
                break;
            }
        }
        // Scans the monthly half, indices 8 down to 4, the same way against last month's reds.
        for (int i = receivePage.length - 1; i >= receivePage.length / 2; i--) {
            if(MatchData.getLastMonthReds() >= RewardGallery.targetOfEnvelope[i]) {
                receivePage[i] = 1;
                break;
            }
        }
    }

    private void getRewardToReceivePage() {
        // The lowest flagged index wins, so a reached daily reward is chosen over a monthly one.
        // The id stays -1 when no target is reached.
        for (int i = 0; i < receivePage.length; i++) {
            if (receivePage[i] == 1) {
                rewardToReceivePageId = i;
                break;
            }
        }
    }

    private void addReceiveGroupToThisGroup() {
        // Added after the main widgets, so it draws on top of them.
        if (rewardToReceivePageId > -1) {
            rewardPage = new ReceiveRewardGroup(atlas, rewardToReceivePageId);
            addActor(rewardPage);
        }
    }

    @Override
    public void exit() {
        quit();
    }

    @Override
    public boolean onClickBack() {
        quit();
        return true;
    }

}
