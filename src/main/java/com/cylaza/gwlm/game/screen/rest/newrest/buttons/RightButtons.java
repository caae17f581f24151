/*
 * Builds the column of four animated side buttons (sign-in, season match, lucky draw and daily
 * mission) on the rest screen, and runs the rest-screen beginner guide. The constructor runs in a
 * fixed order: it loads the persisted mission day, builds the images and their hand-driven frame
 * animations from the atlas, lays them out, attaches click listeners and adds them to the group.
 * Each frame, act recomputes a time-to-midnight string, and the mission button draws that string
 * beneath itself. Tapping a button plays a sound and opens its panel on the stage, usually with
 * the shared backdrop mask. The guide methods run as a chain: guideSign, then guideWheel, then
 * finishRestGuide, which saves that the guide is done.
 */
package com.cylaza.gwlm.game.screen.rest.newrest.buttons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.DiamondLuckyDraw;
import com.cylaza.gwlm.game.single.MyMissionGroup;
import com.cylaza.gwlm.game.single.SignGroup;
import com.cylaza.gwlm.game.single.match.MatchData;
import com.cylaza.gwlm.game.single.match.MonthMatch;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RightButtons extends Group
{
	/**
	 * Set in the constructor, so it holds the most recently built instance; the guide code reaches
	 * the screen through RestView.rv in the same way.
	 */
	public static RightButtons rb;

    public Image imgSign;
    public Image imgSeason;
    public Image imgMission;
    public Image imgLuckyDraw;
    private Image imgBackpackMask;
    private Group signGroup;
    private Group seasonGroup;
    private Group luckyGroup;
    private Group missionGroup;
    /**
     * Per-button animation counters. In state 0 a button idles while intervalTime counts draw
     * calls, in state 1 it steps through its frames, and times counts finished frame cycles so the
     * button can return to state 0.
     */
    int index_sign,state_sign,index_season,state_season,intervalTime_sign=0,intervalTime_season=0,intervalTime_lucky_draw=0;
    int index_mission,state_mission,intervalTime_mission=0,times_sign=0,times_season=0,times_mission=0;
    int index_lucky_draw,state_lucky_draw;
    private Array<Sprite> spSign;
    private Array<Sprite> spSeason;
    private Array<Sprite> spMission;
    private Array<Sprite> spLuckyDraw;
    /**
     * Day key used by initData to detect a new calendar day; dealCountDown declares its own local
     * formatter with the same name.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public String countDown;
    public TextureRegion trPoint;
    /**
     * Count of new calendar days seen by initData since the first run, starting at 0. It indexes
     * Properties.myMission and the MyMissionGroup arrays, and addToCurrGroup uses it to decide
     * whether the mission button is shown.
     */
    public int mission_day_index;
    public String mission_date;
    public static final String MISSION_DAY_INDEX = "mission_day_index";
    public static final String MISSION_DATE = "mission_date";

    /**
     * The same two image paths serve all four effect groups built in createGroup.
     */
    String[] pic = {"imgs/screen/rest/pe/pe_month_match_icon0.jpg","imgs/screen/rest/pe/pe_month_match_icon1.png"};

    public TextureAtlas atlas;


    /**
     * The order matters: initData must set mission_day_index before the mission image draws and
     * before addToCurrGroup checks it, and initWidget must create the images and effect groups
     * before initPos and setWidgetListeners use them.
     */
    public RightButtons(){
        rb = this;
        initData();
        initWidget();
        initPos();
        setWidgetListeners();
        addToCurrGroup();


    }

    /**
     * The mask is created lazily and then reused by every panel and by the guide. Because scene2d
     * moves an actor when it is added to a new parent, adding it again just moves the single mask.
     */
    private Image getImgMask() {
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    /**
     * The first run is detected by the -1 default, which stores 0 and today's key. On later runs
     * the index goes up by exactly one whenever the stored day differs from today, however many
     * days were missed. For example, a stored 2 becomes 3 on the next new day, and it stays 3 on
     * further launches that same day.
     */
    public void initData() {
        Date date = new Date();
        mission_day_index = MyPreferences.getInt(MISSION_DAY_INDEX, -1);

        if (mission_day_index == -1) { // 每日任务

            mission_day_index = 0;
            MyPreferences.putInt(MISSION_DAY_INDEX, mission_day_index);
            MyPreferences.putStr(MISSION_DATE, sdf.format(date));
            MyPreferences.Finish();

        } else {

            // The default is today's key, so a missing date is treated as the same day and does
            // not increment the index.
            mission_date = MyPreferences.getStr(MISSION_DATE, sdf.format(date));
            if (!mission_date.equals(sdf.format(date))) {

                mission_day_index++;
                MyPreferences.putInt(MISSION_DAY_INDEX, mission_day_index);
                MyPreferences.putStr(MISSION_DATE, sdf.format(date));

                MyPreferences.Finish();
            }
        }

    }

    public void setWidgetListeners() {

        // All four listeners follow one pattern: touches from any pointer above 0 are refused so
        // only the first finger counts, touchDown plays the press action, and onTouchUp plays
        // sound 15, plays the release action and opens the button's panel.
        imgLuckyDraw.addListener(new MyClickListener(imgLuckyDraw, false) {
                                     @Override
                                     public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                         if (pointer > 0) return false;
                                         MyAction.addDownAction(imgLuckyDraw);
                                         return super.touchDown(event, x, y, pointer, button);
                                     }

                                     @Override
                                     public void onTouchUp() {
                                         MyMusic.getMusic().playSound(15);
                                         MyAction.addUpAction(imgLuckyDraw);
                                         MyAction.addRestWidgetsOutAction();
                                         new DiamondLuckyDraw(getStage());

                                     }
                                 }

        );

        // Unlike the other buttons, this one does not slide the rest widgets out here; openMM does
        // that only after its network checks pass, so the screen stays put when it returns early.
        imgSeason.addListener(new MyClickListener(imgSeason, false) {
                                  @Override
                                  public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                      if (pointer > 0) return false;
                                      MyAction.addDownAction(imgSeason);
                                      return super.touchDown(event, x, y, pointer, button);
                                  }

                                  @Override
                                  public void onTouchUp() {
                                      // 播放声音
                                      MyMusic.getMusic().playSound(15);
                                      MyAction.addUpAction(imgSeason);
                                      openMM();

                                  }
                              }

        );

        imgSign.addListener(new MyClickListener(imgSign, false) {
                                @Override
                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                    if (pointer > 0) return false;
                                    MyAction.addDownAction(imgSign);
                                    return super.touchDown(event, x, y, pointer, button);
                                }

                                @Override
                                public void onTouchUp() {
                                    // 播放声音
                                    MyMusic.getMusic().playSound(15);
                                    MyAction.addUpAction(imgSign);
                                    MyAction.addRestWidgetsOutAction();
                                    openSign();

                                }
                            }

        );

        imgMission.addListener(new MyClickListener(imgMission, false) {
                                   @Override
                                   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                       if (pointer > 0) return false;
                                       MyAction.addDownAction(imgMission);
                                       return super.touchDown(event, x, y, pointer, button);
                                   }

                                   @Override
                                   public void onTouchUp() {
                                       // 播放声音
                                       MyMusic.getMusic().playSound(15);
                                       MyAction.addUpAction(imgMission);
                                       MyAction.addRestWidgetsOutAction();
                                       openMission();

                                   }
                               }

        );


    }

    public void initWidget() {

        // Refreshes the mission completion counts before any mission drawing reads them.
        initRestData();

        atlas = Loader.loader.getLoad("imgs/screen/rest/rest_new.pack");
        trPoint = new TextureRegion(atlas.findRegion("point"));
        // createSprites returns every region with that name in index order, and these arrays
        // become the animation frames.
        spLuckyDraw=atlas.createSprites("right_btns/lucky_draw/lucky");
        spSeason=atlas.createSprites("right_btns/season/season");
        spSign=atlas.createSprites("right_btns/sign/sign");
        spMission=atlas.createSprites("right_btns/mission/mission");

//======================================================================================================================
        imgSign=new Image() {
         @Override
         public void draw(Batch batch, float parentAlpha) {
             super.draw(batch,parentAlpha);
             switch (state_sign){

                 case 0:
                     index_sign=0;
                     spSign.get(index_sign).setPosition(getX(), getY());
                     spSign.get(index_sign).draw(batch);
                     intervalTime_sign++;
                     if(intervalTime_sign>=60&&times_sign==0) {
                         intervalTime_sign = 0;
                         state_sign = 1;
                     }
                     break;
                 case 1:
                     spSign.get(index_sign).setPosition(getX(), getY());
                     spSign.get(index_sign).draw(batch);
                     if (Def.Times % 5 == 0) {
                         index_sign++;
                         if (index_sign >= spSign.size) {
                             index_sign = 0;
                             times_sign++;
                         }
                     }
                     if(times_sign>0) {
                         times_sign=0;
                         state_sign=0;
                     }
                     break;
             }
         }
     }
        ;
     // Size comes from frame 0, because the image has no drawable of its own.
     imgSign.setSize(spSign.get(0).getWidth(),spSign.get(0).getHeight());



        // Flips between frame 0 and frame 1, holding each for 30 draw calls, so it needs at least
        // two lucky sprites.
        imgLuckyDraw=new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch,parentAlpha);
                switch (state_lucky_draw){
                    case 0:

                        index_lucky_draw=0;
                        intervalTime_lucky_draw++;
                        if(intervalTime_lucky_draw>=30) {
                            intervalTime_lucky_draw=0;
                            state_lucky_draw = 1;}

                        break;
                    case 1:
                        index_lucky_draw=1;
                        intervalTime_lucky_draw++;
                        if(intervalTime_lucky_draw>=30) {
                            intervalTime_lucky_draw = 0;
                            state_lucky_draw = 0;
                        }
                        break;
                }
                spLuckyDraw.get(index_lucky_draw).setPosition(getX(), getY());
                spLuckyDraw.get(index_lucky_draw).draw(batch);


            }
        };

        imgLuckyDraw.setSize(spLuckyDraw.get(0).getWidth(),spLuckyDraw.get(0).getHeight());
        //===========================================================================================================
        imgSeason=new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch,parentAlpha);
                switch (state_season){

                    case 0:
                        state_season=0;
                        spSeason.get(index_season).setPosition(getX(), getY());
                        spSeason.get(index_season).draw(batch);
                        intervalTime_season++;
                        if(intervalTime_season>=60&&times_season==0) {
                            intervalTime_season=0;
                            state_season=1;
                        }
                        break;
                    case 1:
                        spSeason.get(index_season).setPosition(getX(), getY());
                        spSeason.get(index_season).draw(batch);
                        if (Def.Times % 2 == 0) {
                            index_season++;
                            if (index_season >= spSeason.size) {
                                index_season = 0;
                                times_season++;
                            }
                        }
                        if(times_season>1){
                            times_season=0;
                            state_season=0;
                        }
                        break;
                }

            }
        };
        imgSeason.setSize(spSeason.get(0).getWidth(),spSeason.get(0).getHeight());
//=============================================================================================
       imgMission = new Image(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                switch (state_mission) {
                    case 0:
                        index_mission = 0;
                        spMission.get(index_mission).setPosition(getX(), getY());
                        spMission.get(index_mission).draw(batch);
                        intervalTime_mission++;
                        if(intervalTime_mission>=60&&times_mission==0) {
                            intervalTime_mission=0;
                            state_mission=1;
                        }
                        break;
                    case 1:
                        spMission.get(index_mission).setPosition(getX(), getY());
                        spMission.get(index_mission).draw(batch);
                        if (Def.Times % 5 == 0) {
                            index_mission++;
                            if (index_mission >= spMission.size) {
                                index_mission = 0;
                                times_mission++;
                            }
                        }
                        if(times_mission>0) {
                            times_mission=0;
                            state_mission=0;
                        }
                        break;
                }
                // A dot is drawn at offset (56, 62) when today's mission is not marked 1 in
                // Properties.myMission and its completed count has reached the required count.
                // This draw runs only while the button is attached, which requires
                // mission_day_index to be 6 or less.
                if (Properties.myMission[mission_day_index] != 1) {
                    if (MyMissionGroup.completed_mission_num[mission_day_index] >= MyMissionGroup.mission_num[mission_day_index]) {
                        batch.draw(trPoint, getX() + 56, getY() + 62);
                    }
                }
                // The time left until midnight is drawn centred horizontally under the button, 9
                // units below its bottom edge.
                drawCountDownNumber(countDown,getX()+ getWidth()/2,getY()-9,batch);
            }

        };
        imgMission.setSize(spMission.get(0).getWidth(),spMission.get(0).getHeight());
//=========================================================================================================================


        createGroup();

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        dealCountDown();
    }

    /**
     * Scans Properties.myGk downward from index 119 and stops at the first entry equal to 1, so
     * completed_chapter is the highest cleared index plus one, or 0 if none is cleared. For
     * example, if myGk[14] is the highest 1, the result is 15. That number is copied into mission
     * entries 0, 3, 4 and 6.
     */
    private void initRestData() {

        int completed_chapter = 0;
        for (int i = 119; i >= 0; i--) {
            if (Properties.myGk[i] == 1) {
                completed_chapter = i+1;
                break;
            }
        }
        MyMissionGroup.completed_mission_num[0] = completed_chapter;
        MyMissionGroup.completed_mission_num[3] = completed_chapter;
        MyMissionGroup.completed_mission_num[4] = completed_chapter;
        MyMissionGroup.completed_mission_num[6] = completed_chapter;


    }

    public void drawCountDownNumber(String countDown, float x, float y, Batch batch) {
        MyNumber.draw(countDown, x, y, MyNumber.Origin.center, -1, 0, true,
                MyNumber.orange_14_width11, MyNumber.character_11_maohao, batch);

    }

    /**
     * Finds the milliseconds left until 23:59:59.999 local time today and formats that span as a
     * GMT clock time, which reads as a plain duration. For example, at 22:30:00.000 the span is
     * 5,399,999 ms, which formats as "01:29:59".
     */
    public void dealCountDown() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");//初始化Formatter的转换格式。
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar cal = Calendar.getInstance();

        // This sets the day to its current value, so only the time fields below change.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        long cTime = cal.getTimeInMillis();
        long nTime = new Date().getTime();
        long haomiao = cTime - nTime;
        countDown = sdf.format(new Date(haomiao));
    }

    /**
     * Each group is later centred on its own button by initPos.
     */
    private void createGroup() {
        signGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", pic);

        seasonGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", pic);

        luckyGroup=Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon",pic);

        missionGroup=Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon",pic);
    }

    /**
     * The group's width is the season button's width plus 10, with height 0. The season button
     * sits at Def.OFFY + 475, the lucky draw button stacks above it, the sign button above that,
     * and the mission button below the season button, all with 15-unit gaps. For example, with
     * height h, the lucky draw button's y is Def.OFFY + 475 + h + 15.
     */
    public void initPos() {
        setSize(imgSeason.getWidth()+10,0);
        imgSeason.setPosition(
                0,
                Def.OFFY + 475);

        imgLuckyDraw.setPosition(0, imgSeason.getY() + imgSeason.getHeight() + 15);

        imgSign.setPosition(0, imgLuckyDraw.getY() + imgLuckyDraw.getHeight() + 15);

        imgMission.setPosition(0, imgSeason.getY() - imgMission.getHeight() - 15);


        signGroup.setPosition(imgSign.getX() + imgSign.getWidth() / 2f,
                imgSign.getY() + imgSign.getHeight() / 2f);

        seasonGroup.setPosition(imgSeason.getX() + imgSeason.getWidth() / 2f,
                imgSeason.getY() + imgSeason.getHeight() / 2f);

        luckyGroup.setPosition(imgLuckyDraw.getX() + imgLuckyDraw.getWidth() / 2f,
                imgLuckyDraw.getY() + imgLuckyDraw.getHeight() / 2f);

        missionGroup.setPosition(imgMission.getX() + imgMission.getWidth() / 2f,
                imgMission.getY() + imgMission.getHeight() / 2f);


    }

    /**
     * Add order sets draw order, so each effect group is added after the button images and draws
     * over them. The mission button and its effect are attached only while mission_day_index is at
     * most 6, which covers the first seven counted days.
     */
    public void addToCurrGroup() {

        addActor(imgSeason);
        addActor(imgLuckyDraw);
        addActor(imgSign);


        if (mission_day_index <= 6) {
            addActor(imgMission);
            addActor(missionGroup);
        }
        addActor(signGroup);
        addActor(seasonGroup);
        addActor(luckyGroup);
    }



    // 打开每日任务
    private void openMission() {
        // Closing the panel removes the mask. The mask is added first so it sits under the moving
        // parts and the panel.
        imgBackpackMask = getImgMask();
        MyMissionGroup mg = new MyMissionGroup() {
            @Override
            public void onCancel() {
                imgBackpackMask.remove();
            }
        };
        mg.addAction();

        getStage().addActor(imgBackpackMask);
        getStage().addActor(mg.bottom_move);
        getStage().addActor(mg.top_move);
        getStage().addActor(mg);
    }

    private void openMM(){
            // Without a network the toast is shown and nothing opens. If the network time is still
            // null after one fetch attempt, the method returns silently.
            if (!Tools.isNetworkConnected()) {
                Tools.showToast("对不起，没有网络了！");
                return;
            }

            String dd = MatchData.getNetworkTime();
            if (dd == null) {
                MatchData.tryToGetNetworkTime();
            }
            dd = MatchData.getNetworkTime();
            if (dd == null) {
                return;
            }

            Tools.setCurrLastDay();


            MyAction.addRestWidgetsOutAction();

            MonthMatch mm = new MonthMatch();
            getStage().addActor(mm);

    }

    // 签到
    private void openSign() {
        // Same layering as openMission, except top_move is added before bottom_move.
        imgBackpackMask = getImgMask();
        SignGroup sg = new SignGroup() {
            @Override
            public void onCancel() {
                imgBackpackMask.remove();
            }
        };
        sg.addAction();

        getStage().addActor(imgBackpackMask);
        getStage().addActor(sg.top_move);
        getStage().addActor(sg.bottom_move);
        getStage().addActor(sg);

    }

    /********************************************************************************/
    /************************************ 新手引导 ************************************/
    /********************************************************************************/

    public Image imgGuideDialog;
    public Image imgGuideCurrStop;
    public Image imgGuideMask;
    public Image imgGuideHand;
    public Actor guideEffect;

    public Image imgGuideSign;
    public Image imgGuideWheel;

    /**
     * First guide step. It covers the screen with the mask and places a copy of sign frame 0 over
     * the real sign button, both on RestView.rv. Tapping the mask skips ahead to guideWheel;
     * tapping the hand opens the sign panel instead.
     */
    public void guideSign() {
        // 遮罩底板
        imgGuideSign = new Image(atlas.createSprites("right_btns/sign/sign").first());
        imgGuideSign.setPosition(getX(), imgSign.getY());
        imgGuideMask = getImgMask();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
            @Override
            public void onTouchUp() {
                guideWheel();
                imgGuideSign.remove();

            }
        });

        RestView.rv.addActor(imgGuideMask);
        RestView.rv.addActor(imgGuideSign);
        // 小手
        imgGuideHand = Guidance.getGuideHand();
        // An x-scale of -1 mirrors the shared guide hand.
        imgGuideHand.setScale(-1, 1);
        imgGuideHand.setPosition(
                getX() + imgSign.getWidth() / 2 + 7,
                imgSign.getY() - imgGuideHand.getHeight() / 2);
        imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
            @Override
            public void onTouchUp() {
                openSignGroup();
                imgGuideSign.remove();
                MyAction.addRestWidgetsOutAction();
            }
        });

        // 特效
        guideEffect = Guidance.getGuideClickEffect();
        guideEffect.setPosition(
                imgGuideHand.getX() - 3,
                imgGuideHand.getY() + imgGuideHand.getHeight() - 10);
        // 提示框
        imgGuideDialog = Guidance.getRestDialog(0);
        // The dialog is right-aligned to the screen edge and placed 30 units below the sign
        // button.
        imgGuideDialog.setX(Def.SCREEN_W - imgGuideDialog.getWidth());
        imgGuideDialog.setY(imgSign.getY() - imgGuideDialog.getHeight() - 30);
        // 添加
        RestView.rv.addActor(imgGuideDialog);
        RestView.rv.addActor(guideEffect);
        RestView.rv.addActor(imgGuideHand);
    }

    /**
     * Second guide step, and it relies on guideSign having created imgGuideMask, imgGuideHand and
     * imgGuideDialog. beforeGuide clears the old listeners first, so the sign-step handlers no
     * longer fire. A mask tap then opens the gift panel and ends the guide, while a hand tap opens
     * the lucky draw.
     */
    public void guideWheel() {
        imgGuideWheel = new Image(atlas.createSprites("right_btns/lucky_draw/lucky").first());
        // The x position is the screen width minus this group's width.
        imgGuideWheel.setPosition(Def.SCREEN_W - getWidth(), imgLuckyDraw.getY());

        beforeGuide();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
            @Override
            public void onTouchUp() {
                RestView.rv.openLibao();
                finishRestGuide();
            }
        });

        RestView.rv.addActor(imgGuideMask);
        RestView.rv.addActor(imgGuideWheel);
        // 小手
        imgGuideHand.setScale(-1, 1);
        imgGuideHand.setPosition(
                Def.SCREEN_W - getWidth() + 50,
                imgLuckyDraw.getY() - imgGuideHand.getHeight() / 2);
        imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                imgGuideWheel.remove();
                imgGuideWheel.setVisible(false);
                openWheel();
                MyAction.addRestWidgetsOutAction();
            }
        });
        // 特效
        guideEffect.setPosition(imgGuideHand.getX(), imgGuideHand.getY() + imgGuideHand.getHeight() - 10);
        // 提示框
        imgGuideDialog = Guidance.getRestDialog(1);
        imgGuideDialog.setX(Def.SCREEN_W - imgGuideDialog.getWidth() - 50);
        imgGuideDialog.setY(imgLuckyDraw.getY() + imgLuckyDraw.getHeight());
        // 添加
        RestView.rv.addActor(imgGuideDialog);
        RestView.rv.addActor(guideEffect);
        RestView.rv.addActor(imgGuideHand);
    }

    /**
     * After removing the old effect it creates a new one, because guideWheel positions and re-adds
     * guideEffect.
     */
    public void beforeGuide() {
        imgGuideDialog.remove();
        guideEffect.remove();
        guideEffect = Guidance.getGuideClickEffect();
        imgGuideMask.clearListeners();

        imgGuideHand.clearListeners();

    }

    /**
     * Setting guideRest and saving it is what makes openSignGroup and openWheel skip their guide
     * cleanup afterwards.
     */
    public void finishRestGuide() {
        beforeGuide();
        imgGuideWheel.remove();
        imgGuideMask.remove();
        imgGuideHand.remove();

        Guidance.guideRest = true;
        Guidance.saveGuidanceSwitch();
    }

    /**
     * Until the guide is marked done, opening the sign panel also removes the guide hand and
     * effect. Otherwise it behaves like openSign.
     */
    private void openSignGroup() {
        // 签到
        if (!Guidance.guideRest) {
            imgGuideHand.remove();
            guideEffect.remove();
        }
        imgBackpackMask = getImgMask();
        final SignGroup sg = new SignGroup() {
            @Override
            public void onCancel() {
                imgBackpackMask.remove();
            }
        };
        sg.addAction();

        getStage().addActor(imgBackpackMask);
        getStage().addActor(sg.top_move);
        getStage().addActor(sg.bottom_move);
        getStage().addActor(sg);
    }

    /**
     * Follows the same guide cleanup rule as openSignGroup before opening the lucky draw on the
     * stage.
     */
    private void openWheel() {
        // 抽大奖
        if (!Guidance.guideRest) {
            imgGuideHand.remove();
            guideEffect.remove();
        }
        new DiamondLuckyDraw(getStage());
    }

}
