/*
 * Builds the in-game play layer: rising bubble decorations, the top and bottom panels, warp-gate
 * effects, the back-button pause menu, a start countdown and the per-level tutorial steps. The
 * tutorial runs as a chain: guideGame1 leads to guideSteps and then guideEliminate, and every
 * later step comes from finishGuide. finishGuide either raises guide_count and re-enters a step,
 * or ends the guide by setting that level's Guidance flag. Each guideEliminate call runs
 * initGuideIcons, shadeAround, createGuideStuff, setPositions and addToStage in that order,
 * because positions are read from guideStartIcon and the guide pieces must exist before they are
 * placed and staged. State is shared through static fields here and on Guidance, Def, MyMap and
 * IconM, and the constructor resets the countdown statics. draw paints the children first, then
 * the countdown, then the per-cell guide shading.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.GuideHand;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.game.icon.MyIcon;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the back-button handler through onClickBack. The layer itself is built by the
 * MyGroup hooks initWidget, initPos and addToCurrGroup. initWidget must have run before
 * shadeAround or drawGuide, because both cut regions from t_translucent, which initWidget loads.
 */
public class MyGameViewNew extends MyGroup implements OnClickBackListener {

    /**
     * Step index within the current level's guide, starting at 0 for each instance. finishGuide
     * raises it to move gids 1, 2, 3, 6 and 13 to their next step. initGuideIcons,
     * createGuideStuff, setPositions, addToStage and finishGuide all branch on it.
     */
    private int guide_count;

    /**
     * Placed on MyGame.myStage by addToCurrGroup rather than in this group, and faded in after a
     * 2-second delay.
     */
    public CurrLevelTargetGroup levelTarget;

    public GameTopView gtv;
    public GameBottomView gbv;
    /**
     * While true, onClickBack will not open the pause menu. The constructor sets it on guide
     * levels and onClickBack sets it after opening a menu; within this class only finishGuide sets
     * it back to false.
     */
    public static boolean isClick = false;
    /**
     * Set once in the constructor from MyMap.condition; see there for how the two sources are
     * chosen.
     */
    public static int theyOrTime;
    /**
     * Values compared with Properties.gid + 1 in the constructor, where a match sets isClick. For
     * example gid 0 gives 1, which is listed. gid 9 gives 10, which is not, so isClick keeps
     * whatever static value it already held.
     */
    private int[] guideGkNum = {1,2,3,4,5,6,7,8,9,12,13,14,16,17,};
    /**
     * Set when guideSnow's blank mask is tapped. drawGuide reads it only when gid is 13, and from
     * then on it also shades the cells whose icef_array value is 1.
     */
    public boolean afterGuideSnow;

    /**
     * Pointer shown during guideEliminate steps. createGuideStuff leaves it null for the steps
     * without a hand, which is why addToStage and removeOthers null-check it.
     */
    public GuideHand guideHand;

    /**
     * Icons picked by initGuideIcons for the current step. The list is created once and then
     * cleared on each call, so it holds only the latest step's picks.
     */
    public List<MyIcon> blinkIcons;
    /**
     * Anchor icon for the current step; setPositions places the hand, the dragon and some dialogs
     * relative to its x and y. Steps that assign nothing keep the previous icon.
     */
    public MyIcon guideStartIcon;


    //時のアニメーション
    public Sprite ready1;
    public Sprite ready2;
    public Sprite ready3;
    public Sprite readyGo;

    //開始時のアニメーションの準備
    public static int readyState = -1;
    //開始時のアニメーションを流す
    public static boolean ready = false;
    //开始时图片的scale
    public static float Sc = 0;
    //图片处于原始位置的帧数
    public static int count = 0;

    //泡のランダムな大きさ
    public Random random_scale;
    //泡ランダム位置
    public Random random_pos;
    //泡の速さ
    public Random random_fastOrSlow;
    //泡
    public Image[] imgBubble;
    //泡の動き
    public Action[] moveBy,runAtTop,sequence;

    public Image imgGuideTip;
    public Image imgGuideDialog;
    public Image imgGuideMask;
    public Sprite spriteGuideBadgeArrow;
    public Sprite spriteGuideDialog;
    /**
     * Created lazily by getImgMask and reused by every pause menu.
     */
    private Image imgBackpackMask;

    /**
     * Builds the mask on the first call, stretched to the full screen height, and returns the same
     * Image on later calls; only the first call sets the height.
     */
    private Image getImgMask(){
        if(imgBackpackMask==null){
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(Def.SCREEN_H);
        }
        return imgBackpackMask;
    }

    /**
     * Null for gid 3, 5 and 6 at guide_count 0 (see createGuideStuff); in every other step
     * setPositions places the dialog relative to it.
     */
    public Image imgDragon;

    /**
     * Four translucent strips framing the board. shadeAround builds them once and removeShade
     * detaches them together.
     */
    public Image img_guide_mask_left;
    public Image img_guide_mask_right;
    public Image img_guide_mask_top;
    public Image img_guide_mask_bottom;

    public TextureRegion tr_guide_mask_lar;
    public TextureRegion tr_guide_mask_top;
    public TextureRegion tr_guide_mask_bottom;
    /**
     * Points to the most recently constructed instance, because each constructor overwrites it.
     */
    public static MyGameViewNew mgvn;
    /**
     * A 60 by 60 region drawn over each shaded board cell by drawGuide, created on first use.
     */
    public TextureRegion tr_icon_mask;
    /**
     * Loaded in initWidget. Every mask region in this class is cut from it.
     */
    public Texture t_translucent;

    /**
     * Tap-anywhere catcher that ends the current guide step through finishGuide. Each guide method
     * replaces it with a fresh Image and its own listener.
     */
    public Image imgBlankMask;

    /**
     * Resets the countdown statics so a new level starts at readyState -1 with scale 0 and a zero
     * hold count. It also calls PropClickListener.initRevoke and clears IconM.isOpenTip before
     * play.
     */
    public MyGameViewNew(){
        mgvn = this;
        ready = false;
        readyState = -1;
        Sc = 0;
        count = 0;
        PropClickListener.initRevoke();
        // When condition[5] is -1, theyOrTime takes condition[0]; otherwise it is condition[5] *
        // 60, so 2 gives 120. prepare uses the same -1 test to skip the countdown.
        if (MyMap.condition[5]!=-1){
            theyOrTime = MyMap.condition[5]*60;
        }else {
            theyOrTime = MyMap.condition[0];
        }
        IconM.isOpenTip=false;
        // Linear scan of guideGkNum. Any match sets isClick, and no match leaves it unchanged
        // rather than clearing it.
        for (int i = 0; i < guideGkNum.length; i++) {
            if ((Properties.gid+1)==guideGkNum[i]){
                isClick = true;
            }
        }
    }


    @Override
    public void initWidget() {
        // Creates the two panels and the level target, loads the translucent texture used by the
        // guide masks, and cuts the four countdown sprites from the inherited atlas, whose path
        // comes from getAtlasPath.
        levelTarget = new CurrLevelTargetGroup();
        this.gtv = new GameTopView();
        this.gbv = new GameBottomView();
        this.t_translucent = Tools.getTexture("imgs/translucent.png");
        ready1 = new Sprite(atlas.findRegion("one"));
        ready2 = new Sprite(atlas.findRegion("two"));
        ready3 = new Sprite(atlas.findRegion("three"));
        readyGo = new Sprite(atlas.findRegion("go"));

        //泡布局
        random_scale = new Random();
        random_pos = new Random();
        random_fastOrSlow = new Random();
        // Ten bubbles, each a square whose side is 0 to 69 from nextInt(70). bubbleAction builds
        // 10-slot arrays and indexes imgBubble with them, so this length and those must match.
        imgBubble = new Image[10];
        for(int i = 0;i< imgBubble.length;i++){
            imgBubble[i] = new Image(atlas.findRegion("img_bubble"));
            int size = random_scale.nextInt(70);
            imgBubble[i].setSize(size, size);
        }
    }

    @Override
    public void initPos() {
        for(int i = 0;i< imgBubble.length;i++){
            // x is 0 to 479 and y is minus the bubble's own height, so each bubble starts just
            // below the bottom edge, fully hidden.
            int x = random_pos.nextInt(480);
            imgBubble[i].setPosition(x,-imgBubble[i].getHeight());
        }
    }

    @Override
    public void addToCurrGroup() {
        //泡
        for(int i = 0;i< imgBubble.length;i++){
            // Bubbles are added before gtv and gbv, so scene2d draws them behind the panels.
            addActor(imgBubble[i]);
            imgBubble[i].addAction(bubbleAction(i));
        }
        addActor(gtv);
        addActor(gbv);
        addEffectOfWg();
        levelTarget.init();
        // The target starts fully transparent. After a 2-second delay the action returned by its
        // own addAction runs.
        levelTarget.setColor(0,0,0,0);
        levelTarget.addAction(Actions.sequence(Actions.delay(2),levelTarget.addAction()));
        MyGame.myStage.addActor(levelTarget);
    }

    /**
     * Each call rebuilds all three 10-slot arrays with fresh random speeds but returns only
     * sequence[index], so the fields end up holding whatever the last call built. The returned
     * loop waits 0.5 * index seconds, raises the bubble 900 units over 5 or 8 seconds, then
     * re-rolls its size and x and drops it back below the bottom edge.
     */
    public Action bubbleAction(final int index){
        moveBy = new Action[10];
        runAtTop = new Action[10];
        sequence = new Action[10];
        for(int i=0;i<moveBy.length;i++){
            boolean nextBoolean = random_fastOrSlow.nextBoolean();
            moveBy[i] = Actions.moveBy(0,900,nextBoolean?5:8);
            // The loop index is copied into a final local so the anonymous Runnable can capture
            // it. Slot t resets imgBubble[t], which for the returned slot is imgBubble[index].
            final int t = i;
            runAtTop[i] = Actions.run(new Runnable() {
                @Override
                public void run() {
                    int x = random_pos.nextInt(480);
                    int size = random_scale.nextInt(70);
                    imgBubble[t].setSize(size,size);
                    imgBubble[t].setPosition(x, -imgBubble[t].getHeight());
                }
            });
            // The delay sits inside forever, so it repeats on every cycle, not only the first;
            // index 4 waits 2 seconds before each rise.
            sequence[i] = Actions.forever(Actions.sequence(Actions.delay(0.5f*index),moveBy[i],runAtTop[i]));
        }
        return sequence[index];
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first, then the countdown and the guide shading, so both appear over
        // the panels and bubbles.
        super.drawChildren(batch, parentAlpha);
        prepare(batch, parentAlpha);
        drawGuide(batch,parentAlpha);
    }

    @Override
    public boolean onClickBack() {
        // Music pauses and sound 15 plays before any check, so this happens even when the press is
        // then ignored during a guide or the last-steps phase.
        MyMusic.getMusic().pauseMusic();
        MyMusic.getMusic().playSound(15);
        if(Guidance.isGuiding){
            return false;
        }
        if (IconM.iconM.lastStepsFlag){
            return false;
        }
        // isClick gates the menu. It is true right after a menu opens, and on guide levels it
        // stays true from the constructor until finishGuide clears it.
        if (!isClick){
            openMune();

        }
        isClick = true;
        // Returns false on every path, whether or not a menu opened.
        return false;
    }

    private Group wgGroup;
    /**
     * Scans warp_gate_array row by row and adds one effect group for each cell of type 1 or 2;
     * other types add nothing, and wgGroup keeps only the last one made.
     */
    private void addEffectOfWg(){
        for(int i=0;i<MyMap.warp_gate_array.length;i++){
            for(int j=0;j<MyMap.warp_gate_array[i].length;j++){
                int wgType = MyMap.getWgTypeByWgValue(MyMap.warp_gate_array[i][j]);
                // x = j * 60 + 60 is 30 past the cell's left edge from getIconXByCol, which is the
                // middle of a 60-wide cell; j = 2 gives 180.
                float x = j*60+30+30;
                if(wgType==1){
                    // Type 1 sits 10 below the row's bottom edge: i = 0 gives SCREEN_H - OFFSET_Y
                    // - 70.
                    float y = Def.SCREEN_H-MyMap.OFFSET_Y-(i+1)*60-10;
                    wgGroup = Tools.createEffectGroup("imgs/screen/game/pe/warp_gate/down",wgImg);
                    wgGroup.setPosition(x, y);
                    addActor(wgGroup);
                }else if(wgType==2){
                    // Type 2 sits 10 above the row's top edge: i = 0 gives SCREEN_H - OFFSET_Y +
                    // 10.
                    float y = Def.SCREEN_H-MyMap.OFFSET_Y-i*60+10;
                    wgGroup = Tools.createEffectGroup("imgs/screen/game/pe/warp_gate/up",wgImg);
                    wgGroup.setPosition(x, y);
                    addActor(wgGroup);
                }
            }
        }
    }

    /**
     * Three image paths passed to every warp-gate effect group that addEffectOfWg creates.
     */
    private String[] wgImg = new String[]{
            "imgs/screen/game/pe/warp_gate/light1.png",
            "imgs/screen/game/pe/warp_gate/light2.png",
            "imgs/screen/game/pe/warp_gate/transfer.png",
    };

    /**
     * Shows the pause panel over the shared full-screen mask, which is also handed to MyGamePause.
     * The mask goes on the stage before the panel, so the panel draws on top. onCancel takes the
     * mask away and clears Def.isGameStop and Def.isGameTouch.
     */
    public void openMune(){
        imgBackpackMask = getImgMask();
        final MyGamePause gamePause = new MyGamePause(imgBackpackMask){
            @Override
            public void onCancel() {
                imgBackpackMask.remove();
                Def.isGameStop = false;
                Def.isGameTouch = false;
            }
        };

        MyGame.myStage.addActor(imgBackpackMask);
        gamePause.addAction();
        MyGame.myStage.addActor(gamePause);
    }

    /**
     * First step of the gid 0 guide: mask0 with dialog 0. Setting isGuiding makes onClickBack
     * ignore back presses. Tapping the mask removes only the mask; guideSteps then removes dialog
     * 0 itself.
     */
    public void guideGame1() {
        Guidance.isGuiding = true;

        imgGuideMask = Guidance.getGuideMask0();

        imgGuideMask.addListener(new MyClickListener(imgGuideMask,false) {
            @Override
            public void onTouchUp() {
                imgGuideMask.remove();
                guideSteps();
            }
        });


        imgGuideDialog = Guidance.getGameDialog(0);
        imgGuideDialog.setPosition(215, 600);


        addActor(imgGuideMask);
        addActor(imgGuideDialog);
    }

    /**
     * Second step: replaces dialog 0 with dialog 1 over getGuideMask1. A tap clears the mask's
     * listeners before removing it, then hands off to guideEliminate for the hand-guided move.
     */
    private void guideSteps() {
        imgGuideMask = Guidance.getGuideMask1();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask,false) {
            @Override
            public void onTouchUp() {
                imgGuideMask.clearListeners();
                imgGuideMask.remove();
                imgGuideDialog.remove();

                guideEliminate();
            }
        });

        imgGuideDialog.remove();
        imgGuideDialog = Guidance.getGameDialog(1);
        imgGuideDialog.setPosition(61, 600);


        addActor(imgGuideMask);
        addActor(imgGuideDialog);
    }

    /**
     * Puts the hand, dragon and dialog on the stage root rather than in this group. guideEliminate
     * calls shadeAround first, so these are added after the four mask strips and draw over them.
     */
    private void addToStage() {


        if (guideHand != null) {
            getStage().addActor(guideHand);
        }

        if (imgDragon != null) {
            getStage().addActor(imgDragon);
        }

        if (imgGuideDialog != null) {
            getStage().addActor(imgGuideDialog);
        }


        // Exactly the three steps where createGuideStuff sets no hand and no dragon (gid 3, 5 or 6
        // at guide_count 0). With nothing to drag, a full-screen blank mask ends the step on any
        // tap.
        if ((Properties.gid== 3 && guide_count == 0)||(Properties.gid==5 && guide_count == 0)||(Properties.gid==6 && guide_count==0)) {
            imgBlankMask = Widgets.getBlankMask();
            imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
                @Override
                public void onTouchUp() {
                    imgBlankMask.remove();
                    finishGuide();
                }
            });

            getStage().addActor(imgBlankMask);
        }

    }

    /**
     * Does nothing unless the dialog and the dragon both exist and are attached to a parent. The
     * tip is created once, moved 15 right and 5 up from the dialog's corner on every call, and
     * added to this group only when it has no parent, so repeated calls never add it twice.
     */
    public void addGuideTip() {
        if (imgGuideDialog == null || !imgGuideDialog.hasParent() || imgDragon == null || !imgDragon.hasParent()) {
            return;
        }

        if (imgGuideTip == null) {
            imgGuideTip = Guidance.getGuideTip();
        }
        imgGuideTip.setPosition(imgGuideDialog.getX() + 15, imgGuideDialog.getY() + 5);

        if (!imgGuideTip.hasParent()) {
            addActor(imgGuideTip);
        }
    }

    /**
     * Single-tap guide with dialog 15. Its tap ends guiding and sets Guidance.guideGame12, the
     * flag prepare waits for before it runs the countdown.
     */
    public void guideTime() {
        Guidance.isGuiding = true;
        imgGuideMask = Guidance.getGuideMask1();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask,false) {
            @Override
            public void onTouchUp() {
                Guidance.isGuiding = false;
                Guidance.guideGame12 = true;
                imgGuideDialog.remove();
                imgGuideMask.remove();
            }
        });

        imgGuideDialog = Guidance.getGameDialog(15);
        imgGuideDialog.setPosition(58, 600);

        addActor(imgGuideMask);
        addActor(imgGuideDialog);
    }

    /**
     * Shaded-board guide with dialog 14, placed two dialog heights below the top of the screen.
     * Cells are darkened by drawGuide while isGuidingIcons is set. The blank mask is added last so
     * it sits above the dialog and catches the tap that calls finishGuide.
     */
    public void guideRock() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;

        shadeAround();

        imgGuideDialog = Guidance.getGameDialog(14);
        imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() * 2);
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();

                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * Same pattern with dialog 16 near the bottom. Its tap also sets afterGuideSnow before
     * finishGuide, which changes how drawGuide treats icef_array value 1 on gid 13.
     */
    public void guideSnow() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;

        shadeAround();

        imgGuideDialog = Guidance.getGameDialog(16);
        imgGuideDialog.setPosition(70, imgGuideDialog.getHeight() * 2 + 35);
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
            @Override
            public void onTouchUp() {
                afterGuideSnow = true;
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }
    /**
     * Called only from finishGuide, as the second step for gid 13. Icons on cells with a positive
     * vine_array value are flagged guideToShowUp before the dialog is added.
     */
    private void guideVines() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;

        shadeAround();

        imgGuideDialog = Guidance.getGameDialog(19);
        imgGuideDialog.setPosition(70, imgGuideDialog.getHeight() * 2 + 10);
        for(MyIcon myIcon : IconM.iconM.iconList) {
                if (MyMap.vine_array[myIcon.Row][myIcon.Col]>0){
                    myIcon.guideToShowUp=true;
                }
        }
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);

    }
    /**
     * Flags icons on cells whose floor_array value is 3. Dialog 13 goes at x 50, two dialog
     * heights plus 60 below the top.
     */
    public void guideDoubleIce() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;

        shadeAround();

        imgGuideDialog = Guidance.getGameDialog(13);
        imgGuideDialog.setX(50);
        imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() * 2-60);
        for(MyIcon myIcon : IconM.iconM.iconList) {
            if (MyMap.floor_array[myIcon.Row][myIcon.Col] == 3) {
                myIcon.guideToShowUp = true;
            }
        }
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();

                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * guideType picks both the dialog and the icef_array value to highlight. A value of 2 uses
     * dialog 17, three dialog heights above the bottom; any other value uses dialog 18 near the
     * top. Icons are flagged where the cell equals guideType, so 3 flags cells holding 3.
     */
    public void guide23Snow(int guideType) {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;

        shadeAround();
        if(guideType==2) {
            imgGuideDialog = Guidance.getGameDialog(17);
            imgGuideDialog.setY(imgGuideDialog.getHeight()*3);
        }else{
            imgGuideDialog = Guidance.getGameDialog(18);
            imgGuideDialog.setX(80);
            imgGuideDialog.setY(Def.SCREEN_H-imgGuideDialog.getHeight()*3+50);
        }

        for (MyIcon myIcon : IconM.iconM.iconList) {
            if (MyMap.icef_array[myIcon.Row][myIcon.Col] == guideType) {
                myIcon.guideToShowUp = true;
            }
        }

        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask,false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();

                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }


    /**
     * Runs each hand-guided step after clearing Def.isGameStop and Def.isGameTouch. The order
     * matters: setPositions reads the guideStartIcon that initGuideIcons sets, and it moves the
     * pieces that createGuideStuff builds. shadeAround must stage the strips before addToStage, so
     * the guide pieces end up above them.
     */
    public void guideEliminate() {
        Def.isGameStop = false;
        Def.isGameTouch = false;
        initGuideIcons();

        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();

        createGuideStuff();

        setPositions();

        addToStage();
    }

    /**
     * Resets every icon through initEveryIconsBeforeGuide, then flags icons for the current gid
     * and guide_count and refills blinkIcons. Cases 8, 12, 13, 15 and 16, and gid 6 at step 0,
     * leave guideStartIcon as it was. Gids that are not listed match no case and do nothing.
     */
    private void initGuideIcons() {
         IconM.iconM.initEveryIconsBeforeGuide();
        if (blinkIcons == null) {
            blinkIcons = new ArrayList<MyIcon>();
        }
        blinkIcons.clear();

        switch (Properties.gid) {
            case 0: {//第一面
                 guideStartIcon = IconM.iconM.getIcon(3, 4);
                guideStartIcon.guideToMove = true;
                MyIcon icon1 = IconM.iconM.getIcon(4, 4);
                MyIcon icon2 = IconM.iconM.getIcon(5, 4);
                MyIcon icon3 = IconM.iconM.getIcon(6, 4);
                icon1.guideToMove = true;
                icon2.guideToShowUp = true;
                icon3.guideToShowUp = true;

                blinkIcons.add(guideStartIcon);
                blinkIcons.add(icon2);
                blinkIcons.add(icon3);

                break;
            }
            case 1://第二面-第一步
                if (guide_count == 0) {
                     guideStartIcon = IconM.iconM.getIcon(3, 2);
                    guideStartIcon.guideToMove = true;

                    MyIcon icon_1 = IconM.iconM.getIcon(3, 1);
                    icon_1.guideToMove = true;
                    MyIcon icon_2 = IconM.iconM.getIcon(2, 1);
                    MyIcon icon_3 = IconM.iconM.getIcon(4, 1);
                    MyIcon icon4 = IconM.iconM.getIcon(5, 1);
                    icon_2.guideToShowUp = true;
                    icon_3.guideToShowUp = true;
                    icon4.guideToShowUp = true;

                    blinkIcons.add(guideStartIcon);
                    blinkIcons.add(icon_2);
                    blinkIcons.add(icon_3);
                    blinkIcons.add(icon4);
                } else {
                     guideStartIcon = IconM.iconM.getIcon(5, 1);
                    guideStartIcon.guideToMove = true;

                    MyIcon icon_1 = IconM.iconM.getIcon(5, 2);
                    icon_1.guideToMove = true;
                    MyIcon icon_2 = IconM.iconM.getIcon(5, 3);
                    MyIcon icon_3 = IconM.iconM.getIcon(5, 4);
                    icon_2.guideToShowUp = true;
                    icon_3.guideToShowUp = true;

                    // Blinks every icon whose Row is 5, not just the four flagged ones.
                    for (MyIcon myIcon : IconM.iconM.iconList) {
                        if (myIcon.Row == 5) {
                            blinkIcons.add(myIcon);
                        }
                    }
                }
                break;
            case 2://第三面-第一步
                if (guide_count == 0) {
                     guideStartIcon = IconM.iconM.getIcon(3, 3);
                    guideStartIcon.guideToMove = true;
                    MyIcon icon_1 = IconM.iconM.getIcon(3, 4);
                    icon_1.guideToMove = true;
                    MyIcon icon_2 = IconM.iconM.getIcon(3, 5);
                    MyIcon icon_3 = IconM.iconM.getIcon(3, 6);
                    MyIcon icon_4 = IconM.iconM.getIcon(2, 4);
                    MyIcon icon_5 = IconM.iconM.getIcon(4, 4);
                    icon_2.guideToShowUp = true;
                    icon_3.guideToShowUp = true;
                    icon_4.guideToShowUp = true;
                    icon_5.guideToShowUp = true;
                    blinkIcons.add(guideStartIcon);
                    blinkIcons.add(icon_2);
                    blinkIcons.add(icon_3);
                    blinkIcons.add(icon_4);
                    blinkIcons.add(icon_5);
                } else {
                     guideStartIcon = IconM.iconM.getIcon(4, 4);
                    guideStartIcon.guideToMove = true;

                    MyIcon icon_1 = IconM.iconM.getIcon(6, 4);
                    MyIcon icon_2 = IconM.iconM.getIcon(7, 4);
                    MyIcon icon3 = IconM.iconM.getIcon(5, 4);
                    icon_1.guideToShowUp = true;
                    icon_2.guideToShowUp = true;
                    icon3.guideToMove = true;

                    // Collects the 3 by 3 block around icon3 plus the four cells two steps away
                    // along its row or column, 13 positions in all. An icon two rows off in the
                    // same column qualifies; one two rows and one column off does not.
                    for (MyIcon myIcon : IconM.iconM.iconList) {
                        if ((Math.abs(myIcon.Row - icon3.Row) <= 1 && Math.abs(myIcon.Col - icon3.Col) <= 1)
                                || (Math.abs(myIcon.Row - icon3.Row) == 2 && myIcon.Col == icon3.Col)
                                || (Math.abs(myIcon.Col - icon3.Col) == 2 && myIcon.Row == icon3.Row)) {
                            blinkIcons.add(myIcon);
                        }
                    }
                }

                break;
            case 3://第四面-第一步->第二步
                switch (guide_count) {
                    case 0:
                         guideStartIcon = IconM.iconM.getIcon(2, 2);
                        guideStartIcon.guideToMove = true;
                        break;
                    case 1:
                         guideStartIcon = IconM.iconM.getIcon(2, 2);
                        guideStartIcon.guideToMove = true;
                        MyIcon icon_1 = IconM.iconM.getIcon(3, 2);
                        icon_1.guideToMove = true;
                        MyIcon icon_2 = IconM.iconM.getIcon(3, 0);
                        MyIcon icon_3 = IconM.iconM.getIcon(3, 1);
                        MyIcon icon_4 = IconM.iconM.getIcon(3, 3);
                        MyIcon icon_5 = IconM.iconM.getIcon(3, 4);
                        icon_2.guideToShowUp = true;
                        icon_3.guideToShowUp = true;
                        icon_4.guideToShowUp = true;
                        icon_5.guideToShowUp = true;
                        blinkIcons.add(guideStartIcon);
                        blinkIcons.add(icon_2);
                        blinkIcons.add(icon_3);
                        blinkIcons.add(icon_4);
                        blinkIcons.add(icon_5);
                        break;
                    case 2:
                         guideStartIcon = IconM.iconM.getIcon(3, 2);
                        guideStartIcon.guideToMove = true;
                        MyIcon icon1 = IconM.iconM.getIcon(3, 3);
                        icon1.guideToMove = true;
                        MyIcon icon_2_1_1 = IconM.iconM.getIcon(3, 1);
                        MyIcon icon_3_1_1 = IconM.iconM.getIcon(2, 2);
                        MyIcon icon_4_1 = IconM.iconM.getIcon(4, 2);
                        icon_2_1_1.guideToShowUp = true;
                        icon_3_1_1.guideToShowUp = true;
                        icon_4_1.guideToShowUp = true;
                        // Blinks every icon on the board with the same iconID as icon1.
                        for (MyIcon myIcon : IconM.iconM.iconList) {
                            if (myIcon.iconID == icon1.iconID) {
                                blinkIcons.add(myIcon);
                            }
                        }
                        break;
                }

                break;
            case 4://第五面
                 guideStartIcon = IconM.iconM.getIcon(2, 3);
                guideStartIcon.guideToMove = true;

                MyIcon icon_1 = IconM.iconM.getIcon(2, 4);
                icon_1.guideToMove = true;

                break;
            case 5://第六面
                 guideStartIcon = IconM.iconM.getIcon(1, 4);
                guideStartIcon.guideToShowUp = true;
                break;
            case 6://第七面
                if (guide_count == 0) {
                    // Step 0 has no start icon; it only flags icons on cells whose floor_array
                    // value is 2.
                    for(MyIcon myIcon : IconM.iconM.iconList) {
                        if (MyMap.floor_array[myIcon.Row][myIcon.Col] == 2) {
                            myIcon.guideToShowUp = true;
                        }
                    }
                } else {
                     guideStartIcon = IconM.iconM.getIcon(2, 4);
                    guideStartIcon.guideToMove = true;
                    MyIcon icon1 = IconM.iconM.getIcon(3, 4);
                    icon1.guideToMove = true;
                    // Every icon sharing guideStartIcon's iconID blinks, plus icon1; the same
                    // pattern is used for gid 7 below.
                    for (MyIcon myIcon : IconM.iconM.iconList) {
                        if (myIcon.iconID == guideStartIcon.iconID) {
                            blinkIcons.add(myIcon);
                        }
                    }
                    blinkIcons.add(icon1);
                    blinkIcons.add(guideStartIcon);
                }
                break;
            case 8://第9面
                break;
            case 12://第13面
                break;
            case 13://第14面-第一步
                break;
            case 15://第16面
                break;
            case 16://第17面
                break;
            case 7: {//第8面
                 guideStartIcon = IconM.iconM.getIcon(2, 1);
                guideStartIcon.guideToMove = true;
                MyIcon icon1 = IconM.iconM.getIcon(2, 2);
                icon1.guideToMove=true;
                for(MyIcon myIcon : IconM.iconM.iconList){
                    if (myIcon.iconID==guideStartIcon.iconID){
                        blinkIcons.add(myIcon);
                    }
                }
                blinkIcons.add(icon1);
                blinkIcons.add(guideStartIcon);
                break;
            }
        }
    }

    /**
     * Picks the hand direction and dialog for each gid and step, and gid 4 and 7 share one setup.
     * Gids 8, 12, 13, 15 and 16 assign nothing here, so the hand and dialog keep their earlier
     * values.
     */
    private void createGuideStuff() {
        switch (Properties.gid) {
            case 0://第一面
                guideHand = new GuideHand(GuideHand.Direction.DOWN);
                imgGuideDialog = Guidance.getGameDialog(2);
                break;
            case 1://第二面
                if (guide_count == 0) {
                    guideHand = new GuideHand(GuideHand.Direction.LEFT);
                    imgGuideDialog = Guidance.getGameDialog(3);
                } else {
                    guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                    imgGuideDialog = Guidance.getGameDialog(4);
                }
                break;
            case 2://第三面
                if (guide_count == 0) {
                    guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                    imgGuideDialog = Guidance.getGameDialog(5);
                } else {
                    guideHand = new GuideHand(GuideHand.Direction.DOWN);
                    imgGuideDialog = Guidance.getGameDialog(6);
                }
                break;
            case 3://第四面
                switch (guide_count) {
                    case 0:
                        guideHand = null;
                        imgGuideDialog = Guidance.getGameDialog(9);
                        break;
                    case 1:
                        guideHand = new GuideHand(GuideHand.Direction.DOWN);
                        imgGuideDialog = Guidance.getGameDialog(7);
                        break;
                    case 2:
                        guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                        imgGuideDialog = Guidance.getGameDialog(8);
                        break;
                }
                break;
            case 4://第五面
            case 7://第8面
                guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                imgGuideDialog = Guidance.getGameDialog(10);
                break;
            case 5://第六面
                guideHand = null;
                imgGuideDialog = Guidance.getGameDialog(11);
                break;
            case 6://第七面
                if (guide_count == 0) {
                    guideHand = null;
                    imgGuideDialog = Guidance.getGameDialog(12);
                } else {
                    guideHand = new GuideHand(GuideHand.Direction.DOWN);
                    imgGuideDialog = Guidance.getGameDialog(10);
                }
                break;
            case 8://第9面
                break;
            case 12://第13面
                break;
            case 13://第14面-第一步
                break;
            case 15://第16面
                break;
            case 16://第17面
                break;
        }

        // imgDragon is null in exactly the three steps that also have no hand and a fresh dragon
        // otherwise. setPositions and addToStage rely on this pairing.
        if (Properties.gid==3&&guide_count==0){
            imgDragon=null;
        }else if (Properties.gid == 6&&guide_count==0){
            imgDragon=null;
        }else if (Properties.gid==5&&guide_count==0){
            imgDragon = null;
        }else {
            imgDragon = Guidance.getImgDragon();
        }
    }

    /**
     * DOWN hands are offset by (50, 30) from guideStartIcon, and LEFT or RIGHT hands by (30, 10).
     * The no-hand steps have no case body here, which matters because guideHand and imgDragon are
     * null in them.
     */
    private void setPositions() {
        switch (Properties.gid) {
            case 0://第一面
                guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
                imgDragon.setPosition(90, 450);
                break;
            case 1://第二面
                if (guide_count == 0) {
                    guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);


                    imgDragon.setPosition(guideStartIcon.x + 60, 150);
                } else {
                    guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);


                    imgDragon.setPosition(guideStartIcon.x + 60, 30);

                }
                break;
            case 2://第三面
                if (guide_count == 0) {
                    guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);


                    imgDragon.setPosition(40,
                            guideStartIcon.y - imgDragon.getHeight() / 2 + 20);
                } else {
                    guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);


                    imgDragon.setPosition(70, guideStartIcon.y - imgDragon.getHeight() / 2);
                }
                break;
            case 3://第四面
                switch (guide_count) {
                    case 1:
                        guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);


                        imgDragon.setPosition(guideStartIcon.x + 60 * 2 - 20, guideStartIcon.y);
                        break;
                    case 2:
                        guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);


                        imgDragon.setPosition(guideStartIcon.x, 70);
                        break;
                }
                break;
            case 4://第五面
                guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);


                imgDragon.setPosition(guideStartIcon.x, 180);
                break;
            case 5://第六面
                break;
            case 6://第七面
                if (guide_count != 0) {
                    guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);

                    imgDragon.setPosition(100, 420);
                }
                break;
            case 8://第9面
                break;
            case 12://第13面
                break;
            case 13://第14面-第一步
                break;
            case 15://第16面
                break;
            case 16://第17面
                break;
            case 7://第8面
                guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);


                imgDragon.setPosition(guideStartIcon.x, 180);
                break;
        }

        if (Properties.gid==3&&guide_count==0){
            // Puts the dialog a third of its width left of the start icon and 84 above its y,
            // clear of that icon's 60-unit cell.
            imgGuideDialog.setPosition(guideStartIcon.x-imgGuideDialog.getWidth()/3, guideStartIcon.y + 60 + 24);
        }else if (Properties.gid == 6&&guide_count==0){
            imgGuideDialog.setX(Def.SCREEN_W/2 - imgGuideDialog.getWidth() / 2 - 60);
            imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() - 120);
        }else if (Properties.gid==5&&guide_count==0){
                imgGuideDialog.setX(Def.SCREEN_W - imgGuideDialog.getWidth() - 60);
                imgGuideDialog.setY(guideStartIcon.y + 60);
        }else {
            // Places the dialog 40 left of and 150 above the dragon; gid 0's dragon at (90, 450)
            // gives a dialog at (50, 600).
            imgGuideDialog.setPosition(imgDragon.getX() - 40, imgDragon.getY() + 150);
        }
    }


    /**
     * Frames the board with four translucent strips, cut once from t_translucent using
     * TextureRegion(texture, width, height). The left and right strips are 30 wide and full
     * height. The top and bottom strips are SCREEN_W - 60 wide. The top is OFFSET_Y + 60 tall. The
     * bottom is SCREEN_H - (9 - MyMap.num) * 60 minus the top height, so it is 60 shorter for each
     * step MyMap.num sits below 9. Later calls only re-add the same Images to the stage.
     */
    private void shadeAround() {
        if (tr_guide_mask_lar == null) {
            tr_guide_mask_lar = new TextureRegion(t_translucent, 30,  Def.SCREEN_H);
            tr_guide_mask_top = new TextureRegion(t_translucent,  Def.SCREEN_W - 60,MyMap.OFFSET_Y + 60);
            tr_guide_mask_bottom = new TextureRegion(t_translucent,
            tr_guide_mask_top.getRegionWidth(), Def.SCREEN_H - (9 - MyMap.num) * 60 - tr_guide_mask_top.getRegionHeight());

            img_guide_mask_left = new Image(tr_guide_mask_lar);
            img_guide_mask_right = new Image(tr_guide_mask_lar);
            img_guide_mask_top = new Image(tr_guide_mask_top);
            img_guide_mask_bottom = new Image(tr_guide_mask_bottom);

            img_guide_mask_right.setPosition(Def.SCREEN_W - tr_guide_mask_lar.getRegionWidth(), 0);
            img_guide_mask_top.setPosition(tr_guide_mask_lar.getRegionWidth(),  Def.SCREEN_H - tr_guide_mask_top.getRegionHeight());
            img_guide_mask_bottom.setPosition(tr_guide_mask_lar.getRegionWidth(), 0);
        }

        getStage().addActor(img_guide_mask_left);
        getStage().addActor(img_guide_mask_right);
        getStage().addActor(img_guide_mask_top);
        getStage().addActor(img_guide_mask_bottom);
        // Lifts the score recorder one z-index above the bottom strip so it stays visible over the
        // shade.
        GameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom.getZIndex() + 1);
    }


    /**
     * Clears isGuidingIcons and isClick and detaches the strips and guide pieces first, so the
     * back button can open the menu again. It then advances a step or ends the guide. Gids 1, 2
     * and 6 have two steps, gid 3 has three, and gid 13 has two, the second through guideVines. A
     * re-entered step sets isGuidingIcons back to true.
     */
    public void finishGuide() {
        Guidance.isGuidingIcons = false;
        isClick = false;
        removeShade();
        removeOthers();

        switch (Properties.gid) {
            case 0://第一面
                Guidance.isGuiding = false;
                Guidance.guideGame1 = true;
                break;
            case 1://第二面
                if (guide_count == 0) {
                    // guide_count is raised before scheduling, so the delayed guideEliminate
                    // builds step 1 after 1.2 seconds.
                    guide_count++;
                    addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideEliminate();
                        }
                    })));
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame2 = true;
                }
                break;
            case 2://第三面
                if (guide_count == 0) {
                    guide_count++;
                    addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideEliminate();
                        }
                    })));
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame3 = true;
                }
                break;
            case 3://第四面
                switch (guide_count) {
                    case 0:
                        // Step 0 goes straight to step 1 with no delay, while step 1 waits 1.2
                        // seconds before step 2.
                        guide_count++;
                        guideEliminate();
                        break;
                    case 1:
                        guide_count++;
                        addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                guideEliminate();
                            }
                        })));
                        break;
                    case 2:
                        Guidance.isGuiding = false;
                        Guidance.guideGame4 = true;
                        break;
                }
                break;
            case 4://第五面-第一步
            case 7://第八面
                Guidance.isGuiding = false;
                // gid 4 and 7 share this case, and this test picks which level flag to set.
                if (Properties.gid==4) {
                    Guidance.guideGame5 = true;
                }else{//第八題のガイド
                    Guidance.guideGame8 = true;
                }
                break;
            case 5://第六面
                Guidance.isGuiding = false;
                Guidance.guideGame6 = true;
                break;
            case 6://第七面
                if (guide_count == 0) {
                    guide_count++;
                    guideEliminate();
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame7 = true;
                }
                break;
            case 8://第9面
                Guidance.isGuiding = false;
                Guidance.guideGame9 = true;
                break;
            case 12://第13面
                Guidance.isGuiding = false;
                Guidance.guideGame13 = true;
                break;
            case 13://第14面-第一步
                if(guide_count==0){
                    guide_count++;
                    guideVines();
                }else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame13 = true;
                }
                break;
            case 15://第16面
                Guidance.isGuiding = false;
                Guidance.guideGame16 = true;
                break;
            case 16://第17面
                Guidance.isGuiding = false;
                Guidance.guideGame17 = true;
                break;
        }
    }

    /**
     * Detaches the guide pieces. Each may be null: the hand and dragon in no-hand steps, and the
     * tip if addGuideTip never created it.
     */
    public void removeOthers() {
        if (guideHand != null) {
            guideHand.remove();
        }

        if (imgDragon != null) {
            imgDragon.remove();
        }

        if (imgGuideDialog != null) {
            imgGuideDialog.remove();
        }

        if (imgGuideTip != null) {
            imgGuideTip.remove();
        }
    }

    /**
     * shadeAround creates all four strips together, so checking only the left one covers them all.
     * Before any shadeAround call none exist, and this does nothing.
     */
    public void removeShade() {
        if (img_guide_mask_left != null) {
            img_guide_mask_left.remove();
            img_guide_mask_right.remove();
            img_guide_mask_top.remove();
            img_guide_mask_bottom.remove();
        }
    }

    /**
     * Atlas that initWidget reads the countdown sprites and bubble images from.
     */
    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/gameview.pack";
    }

    @Override
    public void setWidgetListeners() {
    }

    /**
     * Left edge of a 60-unit column after a 30-unit margin, which matches the width of the side
     * strip; col 3 gives 210.
     */
    private float getIconXByCol(int col) {
        return col * 60 + 30;
    }

    /**
     * Bottom edge of a 60-unit row, counted down from the top after OFFSET_Y; row 2 gives SCREEN_H
     * - OFFSET_Y - 180.
     */
    private float getIconYByRow(int row) {
        return Def.SCREEN_H - 60 - MyMap.OFFSET_Y - row * 60;
    }

    /**
     * While isGuidingIcons is set, darkens single board cells every frame on top of the children,
     * leaving the highlighted cells clear.
     */
    private void drawGuide(Batch batch, float parentAlpha) {
        if (Guidance.isGuidingIcons) {
            if (tr_icon_mask == null) {
                tr_icon_mask = new TextureRegion(t_translucent, 60, 60);
            }
            // Row 0 is skipped because the top strip from shadeAround, OFFSET_Y + 60 tall, already
            // covers it. Rows that MyMap.isNull reports are skipped too.
            for (int i = 1; i < MyMap.layout.length; i++) {
                if (MyMap.isNull(MyMap.layout[i])) {
                    continue;
                }
                for (int j = 0; j < MyMap.layout[i].length; j++) {
                    // The else-if chain lets only the first matching rule decide a cell. Empty
                    // layout cells (-1) are always shaded. icef_array values 1, 2 and 3 and
                    // stone_array 1 are shaded except on one gid each: 13 until afterGuideSnow,
                    // then 15, 16 and 8.
                    if (MyMap.layout[i][j] == -1) {
                        batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
                    } else if (MyMap.icef_array[i][j] == 1) {
                        if (Properties.gid == 13) {
                            if (afterGuideSnow) {
                                batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
                            }
                        } else {
                        batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
                        }
                    } else if (MyMap.icef_array[i][j] == 2) {
                        if (Properties.gid != 15) {
                            batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
                        }
                    } else if (MyMap.icef_array[i][j] == 3) {
                        if (Properties.gid != 16) {
                            batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
                        }
                    } else if (MyMap.stone_array[i][j] == 1) {
                        if (Properties.gid != 8) {
                            batch.draw(tr_icon_mask, getIconXByCol(j), getIconYByRow(i));
                        }
                    }
                }
            }
        }
    }


    /**
     * Plays the "3, 2, 1, Go" countdown, one step per frame. It is skipped entirely when
     * condition[5] is -1, and it waits until Guidance.guideGame12 is set. readyState -1 draws
     * nothing. States 0 to 3 each grow an image from scale 0 by 0.08 per frame. It reaches 1 after
     * 13 frames (13 × 0.08 = 1.04, clamped to 1.0) and then holds for 30 more frames. The state
     * fields are static; the constructor resets them for each level.
     */
    private void prepare(Batch batch, float parentAlpha) {
        // Checked on every frame. With condition[5] at -1 the countdown is marked done at once,
        // matching the constructor's fallback to condition[0].
        if (MyMap.condition[5]==-1){
            ready = true;
            return;
        }
        if (!Guidance.guideGame12 || ready) {
            return;
        }
        boolean isEnd = false;

        // No case handles -1 and isEnd stays false there, so this method never moves readyState
        // off -1.
        switch (readyState) {
            case 0:
                ready3.setScale(Sc, Sc);
                // Centring uses the unscaled size. A Sprite built from a region has its origin at
                // its centre, so scaling grows the image outward from the screen centre.
                ready3.setPosition(Def.SCREEN_W / 2 - ready3.getWidth() / 2, Def.SCREEN_H / 2 - ready3.getHeight() / 2);
                ready3.draw(batch,parentAlpha);
                Sc += 0.08f;
                if (Sc >= 1.f) {
                    Sc = 1.0f;
                    count++;
                    if (count >= 30) {
                        isEnd = true;
                    }
                }
                break;
            case 1:
                ready2.setScale(Sc, Sc);
                ready2.setPosition(Def.SCREEN_W / 2 - ready2.getWidth() / 2, Def.SCREEN_H / 2 - ready2.getHeight() / 2);
                ready2.draw(batch,parentAlpha);
                Sc += 0.08f;
                if (Sc >= 1.f) {
                    Sc = 1.0f;
                    count++;
                    if (count >= 30) {
                        isEnd = true;
                    }
                }
                break;
            case 2:
                ready1.setScale(Sc, Sc);
                ready1.setPosition(Def.SCREEN_W / 2 - ready1.getWidth() / 2, Def.SCREEN_H / 2 - ready1.getHeight() / 2);
                ready1.draw(batch,parentAlpha);
                Sc += 0.08f;
                if (Sc >= 1.f) {
                    Sc = 1.0f;
                    count++;
                    if (count >= 30) {
                        isEnd = true;
                    }
                }
                break;
            // The last image sets ready instead of isEnd, so readyState stays 3 and the early
            // return above stops all further drawing.
            case 3:
                readyGo.setScale(Sc, Sc);
                readyGo.setPosition(Def.SCREEN_W / 2 - readyGo.getWidth() / 2, Def.SCREEN_H / 2 - readyGo.getHeight() / 2);
                readyGo.draw(batch,parentAlpha);
                Sc += 0.08f;
                if (Sc >= 1.f) {
                    Sc = 1.0f;
                    count++;
                    if (count >= 30) {
                        Sc = 1.0f;
                        ready = true;
                    }
                }
                break;
        }

        // move on to the next countdown image
        if (isEnd) {
            // Scale and hold counter restart at 0, so the next image grows from nothing with a
            // fresh hold count.
            Sc = 0;
            count = 0;
            readyState++;
        }
    }
}
