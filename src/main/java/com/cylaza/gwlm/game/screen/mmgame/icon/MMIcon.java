/*
 * Models one tile of a match-three board on a 60-pixel grid: constructors derive pixel x and y
 * from Row and Col and load animation sprites from a shared atlas, draw() renders the tile, and
 * act() runs a state machine keyed by myState. A swap goes setMove, moving, then afterMove, which
 * resolves the pair once MMIconM reports the exchange finished, through exSe, candy, or
 * checkAround on each icon; a failed swap returns through prepareToBack and backing. Eliminated
 * icons pass prepareToDie, dying and setDie, which change MMMap grids, goals, score and money and
 * may spawn a special icon. Much state is shared through MMIconM.iconM, MMMap statics and the
 * Def.Times counter.
 */
package com.cylaza.gwlm.game.screen.mmgame.icon;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.mmgame.MMGameScreen;
import com.cylaza.gwlm.game.screen.mmgame.MMGameView;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;
import com.cylaza.gwlm.game.screen.mmgame.pe.MyEff;
import com.cylaza.gwlm.game.screen.mmgame.pe.ScoreRecorder;
import com.cylaza.gwlm.game.screen.mmgame.pe.Zhuan;
import com.cylaza.gwlm.game.single.success.MySuccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MMIcon {

    /**
     * Direction codes shared by setMove, moving, backing, banEx and MMMap.isAbleToMove; the
     * diagonal codes 5 to 8 are handled only by shuffle in this class.
     */
    public static final int MOVE_UP = 1;
    public static final int MOVE_RIGHT = 2;
    public static final int MOVE_DOWN = 3;
    public static final int MOVE_LEFT = 4;
    public static final int MOVE_LEFT_UP = 5;
    public static final int MOVE_RIGHT_UP = 6;
    public static final int MOVE_LEFT_DOWN = 7;
    public static final int MOVE_RIGHT_DOWN = 8;
    /**
     * Pixels the boss image is pushed sideways by updateBossPos while isShiver is set.
     */
    private final float shiver_offset_x=2;
    /**
     * Current frame of the vine animation; drawVine advances it when Def.Times is a multiple of 20
     * and wraps it to 0 at vine.size.
     */
    public int vineAnimIndex;
    /**
     * Values of drop_direction read by droping; its initial value -1 matches none of them, so
     * droping does nothing until dropCheck picks a direction.
     */
    private static final int DROP_DOWN = 200;
    private static final int DROP_LEFT_DOWN = 201;
    private static final int DROP_RIGHT_DOWN = 202;
    
    /**
     * Values of myState; act() dispatches on them on each call, and draw() shows xxIcon instead of
     * the animated sprite in STATE_PREPARE_TO_DIE and STATE_DYING.
     */
    public static final int STATE_STAY = 0;
    public static final int STATE_MOVE = 1;
    public static final int STATE_PREPARE_TO_BACK = 2;
    public static final int STATE_BACK = 3;
    public static final int STATE_PREPARE_TO_DIE = 4;
    public static final int STATE_DYING = 5;
    public static final int STATE_DROP = 6;
    public static final int STATE_SPECIAL_DIE = 7;
    public static final int STATE_SHUFFLE=8;
    public static final int STATE_EX_FINISHED = 9;
    public static final int STATE_BAN_EX = 10;
    
    /**
     * A refused swap moves 2 pixels per call: move_distance 15 goes 13, 11, ..., -1, so each leg,
     * out and back, takes 8 calls and covers 16 pixels before revision snaps the icon home.
     */
    private static final float ban_ex_rate = 2;
    private static final float ban_ex_distance = 15;
    
    /**
     * A swap moves OFF = 8 pixels per call, so a 60-pixel cell takes 8 calls (60 down to -4); a
     * shuffle moves SHUFFLE_RATE = 2 pixels per call, so its 120-pixel offset takes 60 calls and
     * spans two cells.
     */
    private static final float OFF = 8;             //偏移量
    private static final float SHUFFLE_RATE = OFF/4;
	/**
	 * draw() steps it from 0 to 6 on every 8th Def.Times and uses alpha (3 + alphaIndex) / 10, so
	 * a blinking icon cycles from 0.3 to 0.9 opacity.
	 */
	private int alphaIndex;                         //【任务指引】此元素闪烁时的透明度
	private int fa_icon_index;                      //用于记录当前动画贴图的序号
    /**
     * Counts 60-tick periods spent on the last frame; updateNormalIconIndex restarts the animation
     * once it reaches animSpan, which the main constructor sets to Tools.getRandom(10) + 5, giving
     * each icon its own pause.
     */
    private int animCounter;                        //动画锁,用于控制在每一轮动画播放完成后,随机一定的时间再开始
    private int animSpan;                           //动画锁的随机时间
    /**
     * move_direction drives moving and banEx; move_back_direction is the opposite side, set when a
     * move ends and consumed by backing, which resets it to -1.
     */
    private int move_direction;                     //移动方向
    private int move_back_direction;
    /**
     * Calls spent in STATE_PREPARE_TO_DIE; prepareToDie lets the icon die at duration_before_die
     * (12). exSeInvolveCandy starts a candy at -30, which gives it 42 calls.
     */
    public int counterBeforeDie;                    //死亡前的记数器
    /**
     * Only the icon whose checkAround found the match gets the match size, through setQuantity;
     * the other icons of that match keep 0. setDie passes it to generateSeByQuantity and count()
     * subtracts it from the colour goal.
     */
    private int quantity;                           //元素死亡时消除的大小块数
    public static TextureRegion trIconMask;         //【任务指引】不可移动的元素遮罩
  
    /**
     * Cell held before setMove; prepareToBack looks up the icon now at that cell, which is the
     * swap partner, to decide whether both go back.
     */
    private int formerRow,formerCol;                //存储当前元素移动前的自定义行列
    
    /**
     * Incremented on every 10th Def.Times in seReadyToDie; at 5 the special fires through
     * singleSe, about 50 ticks after entering STATE_SPECIAL_DIE.
     */
    private int special_die_index;                  //元素时效死亡动画锁
    
    /**
     * Set by checkAround or afterMove when a swap makes no match; prepareToBack sends the icon
     * back only if its partner has it set too.
     */
    private boolean needToBack;                     //当前元素,在移动后是否需要回退
    /**
     * bounceOnce steps it on every 4th Def.Times; values 1 to 3 pick the squash scale in
     * setBounceScale and 4 ends the bounce.
     */
    private int bounceIndex;                        //激活的元素的反弹状态记录
    /**
     * Read by generateSeByQuantity (candy instead of a bomb for five), addEnergyByDumplingQuantity
     * and releaseSE.
     */
    private boolean isLinear;                       //当元素消除时,该元素是否为5连的直线形态
    /**
     * Set by checkAround when a landing makes no match; cleared by bounceOnce after the fourth
     * step.
     */
    private boolean isAbleToBounce;                 //当元素未消除时,该元素是否是需要反弹的状态
    /**
     * banEx sets it when the outward leg of a refused swap ends, so the next time move_distance
     * runs out the icon snaps home instead of reversing again.
     */
    private boolean banExFlag;
    
    /**
     * One-shot row or column particle effect, built on the first draw of eliminateGroup by
     * createEliminateGroup.
     */
    private ParticleEffect eliminateEffect;
    
    /**
     * Icon ids: basic colours are below dumpling (5), as isNormalAndFree shows; specials add
     * basis_nod, basis_not or basis_bomb to a colour, so translateIconId(id) = id % 100 recovers
     * the colour, and candy stands apart at 400.
     */
    public static final class ID {
        public static final int dumpling = 5;
        public static final int diamond = 10;
        public static final int envelope = 20;
        public static final int mushroom = 50;
        public static final int basis_nod = 100;
        public static final int basis_not = 200;
        public static final int basis_bomb = 300;
        public static final int candy = 400;
    }

    //消除分数
    public static final class eleScore {
        public static final int one_ele = 30;
        public static final int vine = 48;
        public static final int one_cloud = 48;
        public static final int two_cloud = 48;
        public static final int three_cloud = 48;
        public static final int small_boss = 42;
        public static final int big_boss = 48;
        public static final int wood = 48;
        public static final int ice = 48;
    }

    /**
     * drawGuideMask leaves an icon unmasked when any of guideToShowUp, guideToMove or blink is
     * set; setMove also requires guideToMove on the moved icon and, during icon guidance, on its
     * neighbour.
     */
    public boolean guideToShowUp;                   //【任务指引】是否数元素出现
    public boolean guideToMove;                     //【任务指引】是否提示玩家要移动
    public boolean blink;                           //【任务指引】是否使元素闪烁
    /**
     * Flipped each time updateBossPos applies the shake, so the push alternates right and left.
     */
    public boolean shiverFlag;                      //Boss左右晃动的方向标记
    /**
     * guideBlink adds 1 on every 10th Def.Times and ends the blink once it passes 10, about 110
     * ticks after blinking starts.
     */
    private int blink_delay;                        //【任务指引】判断元素是否闪烁的记数器
    /**
     * Stage actor built by setBoss; draw() keeps it centred on the cell unless actions are running
     * on it.
     */
    public Image imgBoss;                           //Boss Image
    
    /**
     * Backing moves 8 pixels per call, 60 pixels in 8 calls. A straight drop starts at DROP_RATE
     * and speeds up, and each diagonal step multiplies the speed by drop_ratio.
     */
    private static final float backRate = 8f;
    private static final float drop_ratio = 0.75f;
    private static final float DROP_RATE = 8;

    /**
     * Created lazily for icons with id 50 or more, which get the mask as a stage actor instead of
     * a direct batch draw; its position is set once, at creation.
     */
    private Image imgIconMask;                      //【任务指引】当前元素的Mask
    /**
     * Image flown off the board by dropCheck when a mushroom (id 50) reaches the bottom.
     */
    private Image imgMushroom;
    
    /**
     * Current fall speed in pixels per call; set to DROP_RATE by the constructor and again by
     * dropCheck on landing.
     */
    private float drop_rate;
    private int drop_direction = -1;
    /**
     * Pixels left in the current move, return, refused swap or drop; each step subtracts its rate
     * and the step ends when this reaches 0 or less.
     */
    private float move_distance;
    /**
     * Bottom-left pixel corner of the icon's 60x60 cell, with Row 0 at the top: x = Col*60 + 30
     * and y = SCREEN_H - 60 - OFFSET_Y - Row*60, so Col 2 gives x = 150 and each row down lowers y
     * by 60.
     */
    public float x;
    public float y;
    
    /**
     * Calls an icon waits in STATE_PREPARE_TO_DIE before it turns to STATE_DYING.
     */
    private static final int duration_before_die = 12;
    public static final int se_origin = 10;

    /**
     * Built only for ids below 50; draw() shows it instead of the animation while the icon is
     * about to die, and resetIconFa keeps it centred like the animation frame.
     */
    public Sprite xxIcon;
    public int Row;                                 //行
    public int Col;                                 //列

    /**
     * Animation frames: the "g"+iconID regions of the atlas, or a single frame for diamond and
     * envelope; fa_icon_index selects the one drawn.
     */
    public Array<Sprite> fa_icon;
    /**
     * Per-icon list of the vine frames, drawn over the icon only when vineNum is 1.
     */
    public Array<Sprite> vine;
    private Image imgProp;
    private Group getPropsGroup;
    private Image imgTran;
    
    /**
     * Read from MMMap.vine_array at the end of the grow-in; while above 0 the icon does not fall,
     * cannot carry a boss, and a death clears the vine instead of the icon.
     */
    public  int vineNum;                            //根据布局计算的 植物层数
    /**
     * 0 means no boss. At 2 a hit only sets isShiver and bossNeedTurnToSmall; at 1 a hit or an
     * adjacent death lowers it to 0 through updateCurrBoss. checkIcon never matches a boss icon.
     */
    public int bossLevel;
    /**
     * Animation index handed to MyEff when the icon dies or loses its vine; goingToDie takes it
     * from the first caller.
     */
    public int dyingAnimId;
    /**
     * True for icons built from an MMMap.siye_array cell, whose value is colour + 1; such icons
     * let that cell join matches and eliminations but draw nothing and skip stay().
     */
    public boolean isSiye;
    /**
     * Set when a special fires, so singleSe and the combo loop in exSe do not fire the same icon
     * again during chain reactions.
     */
    public boolean isUse;
    /**
     * checkAround uses it to tell a swap, which goes back when unmatched, from a landing, which
     * bounces when unmatched.
     */
    public boolean isDrag;                          //此元素是否是在拖曳中
    public boolean isDied;
    public boolean isMoved;
    public boolean isBePressed;
    private boolean isNormalDie;
    /**
     * act() does nothing while it is set; playCome clears it once comeSc reaches 1.
     */
    public boolean isCome;                          //元素是否是刚从元素库中出现
    public boolean bossNeedTurnToSmall;             //此Boss是否需要变小
    /**
     * Grow-in scale: 0 for comeType 0, 1 otherwise.
     */
    public float comeSc = 0;    
    public int indexBoss;
    public int iconID;
    /**
     * Set by row and column specials; prepareToDie then skips the dying animation for this icon.
     */
    public boolean isKilledByNotOrNod;
    /**
     * When set, checkBones lets the move through without asking MMMap, and prepareToBack settles
     * the icon without going back.
     */
    public boolean isForcedMovement;
    public  int myState;                            //元素的状态
    private int shuffleDirection;
    private float shuffleOffset;

    /**
     * Reset to the current x, y and a 60x60 size on each draw.
     */
    public  Rectangle rectangle;
    private ParticleEffect effect;
    public boolean isShiver;
    /**
     * Counts passed to MySuccess.setCJ.
     */
    int once=1,twice=2;
    /**
     * Shared sprite drawn over a boss image on six draws (duration 5 down to 0) after
     * setBoss(true).
     */
    private static Sprite spBossFade;
    /**
     * Looping particle group for ids 100 and up; it is added to MMIconM.iconM.peSE and the stage,
     * moved to the cell centre on each draw, and removed when the icon dies or drops off the
     * board.
     */
    public Group effectGroup;
    /**
     * Row or column sweep effect created by singleSe for line specials.
     */
    public Group eliminateGroup;

    /**
     * Sets only x and y from row and col; sprites, rectangle and state keep their defaults.
     */
    public MMIcon(int row, int col) {
        x = (col * 60) + 30;
        y = Def.SCREEN_H - 60 - MMMap.OFFSET_Y - row * 60;
    }

    /**
     * Builds a board icon: comeType 0 grows in, 10 starts in STATE_SPECIAL_DIE at full size, and
     * any other value appears at full size; bossLevel above 0 adds a boss image.
     */
    public MMIcon(int row, int col, int iconID, int comeType, int bossLevel) {
        this.bossLevel=bossLevel;
        isUse = false;
        indexBoss = 0;
        this.iconID = iconID;
        // Special ids get their particle group first; x and y are still 0 here, so the group
        // starts at 30,30 until updateSePePos moves it on the first draw.
        if(iconID>=100){
            effectGroup=createEffectGroup(x, y, iconID);
            // peSE is shared by all icons and created on first use.
            if(MMIconM.iconM.peSE==null){
                MMIconM.iconM.peSE=new ArrayList<Group>();
            }
            MMIconM.iconM.peSE.add(effectGroup);   
            MMIconM.iconM.stage.addActor(effectGroup);     
            // Keeps the level actor one z-index above the new effect group when it is on the
            // stage.
            if(MMGameScreen.gs.mView.level!=null&& MMGameScreen.gs.mView.level.hasParent())
            MMGameScreen.gs.mView.level.setZIndex(effectGroup.getZIndex()+1);
        }
        
        this.Row = row;
        this.Col = col;
        x = (Col * 60) + 30;
        y = Def.SCREEN_H -60 - MMMap.OFFSET_Y - Row * 60;
        
        // The atlas is static: loaded by the first icon and reused by all later ones.
        if (atlas==null)atlas=Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
        // xxIcon exists only for ids below 50: diamond and envelope reuse their icon regions, any
        // other id loads "xx"+iconID.
        if (iconID<50){
          if (iconID==10){
              xxIcon=new Sprite(atlas.findRegion("icon_diamond"));
          }else if (iconID==20){
              xxIcon=new Sprite(atlas.findRegion("icon_envelope"));
          }else{
            xxIcon=new Sprite(new TextureRegion(atlas.findRegion("xx"+iconID)));
        }
        }
        
        if (iconID==10){
            fa_icon=new Array<Sprite>();
            fa_icon.add(new Sprite(atlas.findRegion("icon_diamond")));
        }else if (iconID==20){
            fa_icon=new Array<Sprite>();
            fa_icon.add(new Sprite(atlas.findRegion("icon_envelope")));
        }else{
           
            // createSprites returns every region named "g"+iconID in index order, and these become
            // the animation frames.
            fa_icon = atlas.createSprites("g" + iconID);
        }        
          // The libGDX Array copy constructor copies the references held in MMIconM.iconM.oneVine,
          // so each icon keeps its own frame index over the same Sprite objects.
          vine=new Array<Sprite>(MMIconM.iconM.oneVine);
          // imgMushroom is built for every icon, but only dropCheck uses it, and only when iconID
          // is 50.
          imgMushroom=new Image(atlas.createSprite("g50",0));          
            
        rectangle = new Rectangle(x, y, 60, 60);
        
        if (comeType == 0) {
            isCome = true;
            comeSc = 0;
            myState=STATE_STAY;
        }else if(comeType==10){
            comeSc=1;
            myState=STATE_SPECIAL_DIE;           
        }else {
            comeSc=1;
            myState=STATE_STAY;
        }
        setIconScale(comeSc,comeSc);
        animSpan = Tools.getRandom(10) + 5;
        // Passing false builds the boss image without the fade overlay; nothing is built when
        // bossLevel is 0.
        setBoss(false);//无效果
        resetDropRate();
    }
    private static TextureAtlas atlas;
    /**
     * Builds a siye icon: no sprites are loaded, and draw() and stay() skip it, so it serves only
     * matching and elimination.
     */
    public MMIcon(int row, int col, int iconID, boolean isSiye) {
        Row = row;
        Col = col;
        this.iconID = iconID;
        this.isSiye = isSiye;
        myState=STATE_STAY;
        x = (Col * 60) + 30;
        y = Def.SCREEN_H -  60- MMMap.OFFSET_Y - Row * 60;
        rectangle = new Rectangle(x, y, 60, 60);
    }
    
    /**
     * Builds the "boss"+bossLevel image, centres it on the cell, adds it to the stage and puts it
     * one z-index below the level actor. With fade true the anonymous Image also draws spBossFade
     * over itself on its next six draws; the counter lives in that Image, so each call starts a
     * fresh one. bossLevel 0 does nothing.
     */
    public void setBoss(final boolean fade){
        if(bossLevel > 0){
            if(spBossFade==null)spBossFade=new Sprite(atlas.findRegion("boss_fade"));
            imgBoss = new Image(atlas.findRegion("boss" + bossLevel)){
                int duration = 5;
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if ( fade && duration >= 0) {
                        spBossFade.setPosition(getX(), getY());
                        spBossFade.draw(batch);
                        duration--;
                    }
                }
            };
            
            updateBossPos();
            MMIconM.iconM.stage.addActor(imgBoss);
            if(MMGameView.mView.level!=null&& MMGameView.mView.level.hasParent())
               imgBoss.setZIndex(MMGameView.mView.level.getZIndex()-1);
        }
    }
    
    /**
     * Centres the boss on the cell: cell centre x + 30 minus half the image width. The centred
     * position is reapplied on every call, so while isShiver is set the 2-pixel push lasts only
     * for calls where Def.Times is a multiple of 4, and shiverFlag alternates its side.
     */
    private void updateBossPos(){
        imgBoss.setX(x + 30 - (imgBoss.getWidth() / 2));
        imgBoss.setY(y + 30 - (imgBoss.getHeight() / 2));
        if (isShiver) {
            if (Def.Times%4==0) {
                if (shiverFlag)
                    imgBoss.setX(imgBoss.getX() + shiver_offset_x);
                else
                    imgBoss.setX(imgBoss.getX() - shiver_offset_x);
                shiverFlag=!shiverFlag;
            }

        }
    }
    
    /**
     * Same as the full constructor with bossLevel 0.
     */
    public MMIcon(int row, int col, int iconID, int comeType) {
        this(row, col, iconID, comeType, 0);
    }
    
    

    /**
     * Used with comeSc by the constructor and with 1 when a bounce ends.
     */
    public void setIconScale(float scaleX, float scaleY) {
		for (int i = 0; i < fa_icon.size; i++) {
			fa_icon.get(fa_icon_index).setScale(scaleX, scaleY);
		}
    }

    /**
     * Runs on each draw while isCome: it scales the current frame to comeSc, rotates it 18 degrees
     * and adds 0.05, so about 20 draws take it from 0 to 1 and through one full turn. resetIconFa
     * does not reset rotation, which lets the turn build up until setRotation(0) at the end.
     */
    private void playCome(){
        if (isCome) {
            fa_icon.get(fa_icon_index).setScale(comeSc, comeSc);
            fa_icon.get(fa_icon_index).rotate(18);
            comeSc += 0.05f;
            if (comeSc>=1){
                comeSc=1;
                isCome = false;
                // Once grown, the icon takes its cell's vine count, but only if the cell is on the
                // board (layout not -1) and holds no icef, no stone and a mianhua value below 100.
                if (MMMap.layout[Row][Col]!=-1){
                    if(MMMap.icef_array[Row][Col]<=0&& MMMap.stone_array[Row][Col]==0 
                            && MMMap.mianhua_array[Row][Col]<100){
                        vineNum = MMMap.vine_array[Row][Col];
                    }
                }
                fa_icon.get(fa_icon_index).setRotation(0);
            }
        }

    }

    /**
     * Draws the current vine frame 5 pixels down and left of the centred icon position, then
     * advances the frame on every 20th Def.Times; only vineNum 1 is drawn.
     */
    private void drawVine(Batch batch,float parentAlpha){
        if (vineNum==1){
            vine.get(vineAnimIndex).setPosition(rectangle.getX()+rectangle.getWidth()/2-fa_icon.get(fa_icon_index).getWidth()/2-5,
                    rectangle.getY()+rectangle.getHeight()/2-fa_icon.get(fa_icon_index).getHeight()/2-5);
            vine.get(vineAnimIndex).draw(batch, parentAlpha);
            if (Def.Times%20==0){
                vineAnimIndex++;
                if (vineAnimIndex>=vine.size)vineAnimIndex=0;
            }
        }
    }
    
    /**
     * Steps through the frames on every 5th Def.Times until the last one, holds it, and counts
     * 60-tick periods until animSpan is reached before restarting at frame 0. With 4 frames and
     * animSpan 8, the icon animates for about 15 ticks and then rests for about 480.
     */
    private void updateNormalIconIndex() {
        if (fa_icon_index == fa_icon.size - 1) {
            if (Def.Times % 60 == 0) {
                animCounter++;
                if (animCounter >= animSpan) {
                    animCounter = 0;
                    fa_icon_index = 0;
                }
            }
        } else {
            if (Def.Times % 5 == 0) {
                fa_icon_index++;
                fa_icon_index %= fa_icon.size;
            }
        }
    }

    /** 重设Icon贴图,以清除之前的变化(溶解/缩放)*/
    private void resetIconFa(){
        final Sprite fa = fa_icon.get(fa_icon_index);
        fa.setScale(1);
        fa.setColor(1, 1, 1, 1);
        
        fa.setPosition(x + 30 - fa.getWidth() / 2,
                y + 30 - fa.getHeight() / 2);
        
        if(xxIcon!=null){
            xxIcon.setScale(1);
            xxIcon.setColor(1, 1, 1, 1);
            xxIcon.setPosition(x + 30 - xxIcon.getWidth() / 2,
                    y + 30 - xxIcon.getHeight() / 2);
        }
    }
    
    /**
     * Order matters: resetIconFa clears the last draw's changes before grow-in, press scale, blink
     * and bounce are applied, and the boss follows the cell only while it has no running actions,
     * so an action-driven boss move is not overwritten.
     */
    public void draw(Batch batch,float parentAlpha) {
        // Dead icons and siye icons draw nothing, and their rectangle is not updated.
        if (!isDied&&!isSiye) {
            rectangle.set(x, y, 60, 60);
            
            resetIconFa();
            Sprite fa = fa_icon.get(fa_icon_index);            
            playCome();
            if (isBePressed) {
                fa.setScale(1.2f);
            }
            
            if(bossLevel > 0 && imgBoss!=null &&imgBoss.getActions().size == 0)
                this.updateBossPos();
            
            // During icon guidance a blinking icon fades between 0.3 and 0.9 opacity, see
            // alphaIndex.
            if( blink &&  Guidance.isGuidingIcons){
                if (Def.Times%8==0) {
                    alphaIndex++;
                    alphaIndex%=7;
                }
                fa.setColor(1, 1,1, (3+alphaIndex)/10f);
                if (xxIcon!=null) xxIcon.setColor(1, 1,1, (3+alphaIndex)/10f);
            }
            
            switch(myState){   
                case STATE_PREPARE_TO_DIE:
                case STATE_DYING:
                    if (xxIcon!=null){
                        xxIcon.draw(batch, parentAlpha);
                    }else{
                        fa.draw(batch, parentAlpha);
                    }
                break;
                
                default:// STATE_STAY
                    setBounceScale(fa);
                    fa.draw(batch, parentAlpha);
                break;
            }

            // The vine and the guide mask are drawn after the icon, so they cover it.
            drawVine(batch,parentAlpha);
            
            updateSePePos();
            drawGuideMask(batch);
        }
    }

    /**
     * Applies the squash from bounceIndex (1.05 by 0.95, 1.1 by 0.9, 1.05 by 0.95) only in
     * STATE_STAY while a bounce is active; other index values leave the scale set by resetIconFa.
     */
    private void setBounceScale(final Sprite fa){        
        if (myState==0){
            if (isAbleToBounce){
            switch (bounceIndex) {
                case 1:
                    fa.setScale(1.05f,0.95f);
                    break;
                case 2:
                    fa.setScale(1.1f,0.9f);
                    break;
                case 3:
                    fa.setScale(1.05f,0.95f);
                    break;

            }
        }
        }        
    }
    /**
     * Keeps the particle group at the cell centre, x + 30 and y + 30.
     */
    private void updateSePePos(){
        if(effectGroup!=null){
            effectGroup.setPosition(x+30,y+30);
        }
    }
    
    /**
     * While icons are guided, every icon below row 0 that is not part of the guide is dimmed with
     * a shared 60x60 translucent region. Ids below 50 get it drawn straight into the batch; other
     * ids get an Image actor on the stage, which is removed as soon as the icon joins the guide or
     * guidance ends.
     */
    private void drawGuideMask(Batch batch){        
        if( Guidance.isGuidingIcons){
            if(trIconMask == null){
                // The region is created once and kept as a static shared by all icons.
                trIconMask = new TextureRegion(Tools.getTexture("imgs/translucent.png"),60,60);
            }
            if(Row > 0){
                if( !guideToShowUp && !guideToMove && !blink){
                    if(iconID < 50){
                        batch.draw(trIconMask,x,y);
                    }else{
                        if(imgIconMask == null){
                            imgIconMask = new Image(trIconMask);
                            imgIconMask.setPosition(x,y);
                        }
                        if(!imgIconMask.hasParent())
                            MMIconM.iconM.getStage().addActor(imgIconMask);
                    }
                }else {
                    if(imgIconMask!=null&&imgIconMask.hasParent())
                        imgIconMask.remove();
                }
            }
        }else{
            if(imgIconMask!=null&&imgIconMask.hasParent())
                imgIconMask.remove();
        }
        
    }
    
    /**
     * Starts a two-cell slide: shuffle() moves 2 pixels per call and changes Row or Col by 2 when
     * the 120-pixel offset runs out.
     */
    public void shuffle(int direction) {
        this.shuffleDirection = direction;
        shuffleOffset = 120;
        myState = STATE_SHUFFLE;
    }
    
    /**
     * In each direction the pixel position advances by SHUFFLE_RATE and Row and Col keep their old
     * values until the end, when revision snaps the icon to its new cell. In MOVE_UP the offset
     * shrinks by OFF rather than SHUFFLE_RATE unless isMoved is set, so it ends after 15 calls and
     * the snap places it on its new row.
     */
    private void shuffle() {
        switch (shuffleDirection) {
        case MOVE_UP:
            y += SHUFFLE_RATE;
            shuffleOffset -= isMoved?SHUFFLE_RATE:OFF;            
            if (shuffleOffset <= 0) {
                Row-=2;
                myState = STATE_STAY;
                revision();
                isMoved = false;
            }
            break;
        case MOVE_RIGHT:
            x += SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Col+=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        case MOVE_DOWN:
            y -= SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Row+=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        case MOVE_LEFT:
            x -= SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Col-=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        case MOVE_LEFT_UP:
            x -= SHUFFLE_RATE;
            y += SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Col-=2;
                Row-=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        case MOVE_RIGHT_UP:
            x += SHUFFLE_RATE;
            y += SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Col+=2;
                Row-=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        case MOVE_LEFT_DOWN:
            x -= SHUFFLE_RATE;
            y -= SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Col-=2;
                Row+=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        case MOVE_RIGHT_DOWN:
            x += SHUFFLE_RATE;
            y -= SHUFFLE_RATE;
            shuffleOffset -= SHUFFLE_RATE;
            if (shuffleOffset <= 0) {
                Col+=2;
                Row+=2;
                myState = STATE_STAY;      
                revision();
                isMoved = false;
            }
            break;
        }
	}

	/**
	 * Grow-in and death stop all updates, and a blinking guide icon only counts down its blink.
	 * The effect group is put back on the stage if it has lost its parent, then one step of the
	 * current state runs.
	 */
	public void act(float deltaTime) {
		if (isDied||isCome)return;
        
        if ( blink &&  Guidance.isGuidingIcons){
                guideBlink();
                return;
        }
         
        if(iconID >= 100 && effectGroup!=null && !effectGroup.hasParent()){
            MMIconM.iconM.stage.addActor(effectGroup);
        }
        
        switch (myState) {
		case STATE_STAY:
			stay();
			break;
		case STATE_MOVE:
			moving();
			break;
		case STATE_PREPARE_TO_BACK:
			prepareToBack();
			break;
		case STATE_BACK:
			backing();
			break;
		case STATE_DROP:
			droping();
			break;
		case STATE_PREPARE_TO_DIE://前引爆阶段,元素会停顿一段时间
			prepareToDie();
			break;
		case STATE_DYING:
			dying();
			break;
		case STATE_SPECIAL_DIE:
			seReadyToDie();
			break;
        case STATE_SHUFFLE:
            shuffle();
            break;
        case STATE_EX_FINISHED:
            updateIconIndex();
            break;
        case STATE_BAN_EX:
            banEx();
            break;
		}
	}

    /**
     * Runs a refused swap: moves 2 pixels per call in move_direction while recording the opposite
     * side, then, when move_distance runs out, reverses with a fresh 15 pixels; the second time it
     * runs out, revision snaps the icon back to its unchanged Row and Col.
     */
    private void banEx() {
        switch (move_direction) {
        case MOVE_UP:
            y += ban_ex_rate;
            move_back_direction=MOVE_DOWN;
            break;
        case MOVE_RIGHT:
            x += ban_ex_rate;
            move_back_direction=MOVE_LEFT;
            break;
        case MOVE_DOWN:
            y -= ban_ex_rate;            
            move_back_direction=MOVE_UP;
            break;
        case MOVE_LEFT:
            x -= ban_ex_rate;
            move_back_direction=MOVE_RIGHT;
            break;
        }
        move_distance -= ban_ex_rate;
        if (move_distance <= 0) {
            if(!banExFlag){
                banExFlag=true;
                move_distance=ban_ex_distance;
                move_direction=move_back_direction;
            }else{
                revision();
                myState = STATE_STAY;
            }
            
        }
    }

    /**
     * Runs on the call after checkAround has decided. An unmatched, unforced icon goes back only
     * if the icon now in its former cell, its swap partner, also needs to; otherwise it settles in
     * the new cell. A forced move clears its flags and snaps into place.
     */
    private void prepareToBack() {
        if(needToBack && !isForcedMovement){
            final MMIcon currIcon = MMIconM.iconM.getIcon(formerRow, formerCol);
            if(currIcon!=null&&currIcon.needToBack){
                setStateBack();
            }else {
                settle();
            }
        }else {
            isForcedMovement=false;
            isMoved=false;
            revision();
            settle();
        }
    }

    private void setStateBack(){
        myState = STATE_BACK;
        // Backing covers these 60 pixels at backRate in move_back_direction, the side recorded
        // when the move ended.
        move_distance = 60;  
        // A swap that goes back takes no step, so the next match (a prop's) counts none.
        MMIconM.iconM.isAbleToCountSteps = false;
        MyMusic.getMusic().playSound(11);
    }
    
    private void guideBlink(){
        if (Def.Times % 10 == 0) {
            blink_delay++;
        }
        if (blink_delay>10){
            blink=false;
            // Ending the blink finishes the whole guide through MMGameView.mView.finishGuide.
            MMGameView.mView.finishGuide();
        }
    }
    
	private void dying() {
		// setDie runs first, so generateSeByQuantity still sees the real quantity. Icons killed by
		// a special have quantity 0, so setDie spawns nothing for them, and the line below then
		// lets count() subtract one each; in a normal match only the matching icon carries the
		// size, e.g. 4, and the others add nothing.
		setDie();
		if(!isNormalDie){//特效产生的元素消除,会有数量，在这里进行修正
            quantity=Math.max(1,quantity);
        }
        count();
	}

	/**
	 * Siye icons stay inert; others finish any bounce, check whether they should fall, then
	 * animate.
	 */
	private void stay() {
        if(isSiye)return;
        bounceOnce();
        dropCheck();
        updateIconIndex();
	}
	
	/**
	 * Specials cycle frames on every 10th Def.Times without pause; other icons use the pause logic
	 * of updateNormalIconIndex.
	 */
	private void updateIconIndex() {
        if(iconID >= 100){
            updateSeIconIndex();
        }else{
            updateNormalIconIndex();
        }
	}
	
    private void updateSeIconIndex() {
        if (Def.Times % 10 == 0) {
            fa_icon_index++;
            fa_icon_index %= fa_icon.size;
        }
    }
    
	/**
	 * Top-row icons and mushrooms refuse to die and return to STAY. A level-2 boss only starts
	 * shaking and is flagged to shrink; a level-1 boss loses its boss instead of dying. Other
	 * icons wait 12 calls; then a vined icon loses only its vine, and an unvined one enters
	 * STATE_DYING and hits what is around it.
	 */
	private void prepareToDie() {
        if (isImmortal()) {
            isDrag = false;
            myState = STATE_STAY;
            return;
        }
        if (bossLevel == 2) {
            isShiver=true;
            bossNeedTurnToSmall=true;
            myState =  STATE_STAY;
            return;
        }
        if (bossLevel == 1) {
            this.updateCurrBoss();
            
            Zhuan.myZhuan.addEFF(Row, Col, 15);
            myState =  STATE_STAY;
            return;
        }

        counterBeforeDie++;
        if (counterBeforeDie >= duration_before_die) {
            counterBeforeDie = 0;
            if(vineNum > 0) {
                clearVine();
                myState =  STATE_STAY;
            }else {
                myState = STATE_DYING;
                if(!isKilledByNotOrNod && !isSiye)
                    displayDyingAnim(dyingAnimId);
                this.updateOtherBoss();
                
                // The map grids are touched only when Row and Col pass MMMap.checkPos.
                if(MMMap.checkPos(Row, Col)){
                    updateSiye();                
                    updateWoodAndIce();
                    updateIceFlowers();
                    updateCotton();
                }
                
                // A dying diamond does not trigger neighbouring diamonds, and a dying envelope
                // does not trigger neighbouring envelopes, so neither sets off a chain of its own
                // kind.
                if(iconID != ID.diamond)
                    this.updateDiamond();
                
                if(iconID != ID.envelope)
                    this.updateEnvelope();
            }
        }
    }
	
	
    /**
     * Drops the boss at once, with no fade; imgBoss must exist.
     */
    public void removeBoss() {
        bossLevel = 0;
        imgBoss.remove();
    }
	
    /**
     * Gathers up to four orthogonal neighbours that may carry a boss, in iconList order, and
     * returns one chosen uniformly at random, or null when none qualifies.
     */
    public MMIcon getNextBossIcon() {
        List<MMIcon> list = null;
        for (MMIcon icon : MMIconM.iconM.iconList) {
            int r = Math.abs(icon.Row - Row);
            int c = Math.abs(icon.Col - Col);
            if ((r==1&&c==0)||(r==0&&c==1)) {
                if (isAbleToSustainBoss(icon)) {
                    if (list == null)
                        list = new ArrayList<MMIcon>();
                    list.add(icon);
                    if (list.size() == 4)
                        break;
                }
            }
        }
        if (list != null) {
            return list.get((int)(Math.random() * list.size()));
        }        
        return null;
    }                    
    
    /**
     * Top-row, vined, boss, diamond, mushroom, envelope, dumpling and dead icons cannot carry a
     * boss; null cannot either.
     */
    private static boolean isAbleToSustainBoss(MMIcon icon) {
        if (icon == null) return false;
        
        if (icon.Row == 0) return false;
        
        if (icon.vineNum > 0) return false;        
        
        if (icon.bossLevel > 0) return false;
        
        if (icon.iconID == ID.diamond) return false;

        if (icon.iconID == ID.mushroom) return false;
        
        if (icon.iconID == ID.envelope) return false;        
        
        if (icon.iconID == ID.dumpling) return false;
        
        if (icon.isDied) return false;
        
        return true;
    }
    
    /**
     * Lowers the boss one level and rebuilds its image with the fade overlay; at level 0 setBoss
     * builds nothing, so the boss disappears.
     */
    public void updateCurrBoss() {
        bossLevel--;
        if(imgBoss != null)
            imgBoss.remove();
        setBoss(true);
    }
    
    /**
     * A death knocks the boss off every level-1 boss directly above, below, left or right of it;
     * nearby level-2 bosses are not touched here.
     */
    private void updateOtherBoss() {
        for (MMIcon icon : MMIconM.iconM.iconList) {
            if (icon.bossLevel == 1 && icon != this) {
                int r = Math.abs(icon.Row - Row);
                int c = Math.abs(icon.Col - Col);
                if ((r==1&&c==0)||(r==0&&c==1)) {
                    Zhuan.myZhuan.addEFF(icon.Row, icon.Col, 15);
                    icon.updateCurrBoss();
                }
            }
        }
    }
    /**
     * A siye value v from 1 to 5 plays Zhuan effect v + 9 (value 3 gives 12), and the cell is
     * cleared whatever it held.
     */
    private void updateSiye() {
        switch (MMMap.siye_array[Row][Col]) {
        case 1:
            Zhuan.myZhuan.addEFF(Row, Col, 10);
            break;
        case 2:
            Zhuan.myZhuan.addEFF(Row, Col, 11);
            break;
        case 3:
            Zhuan.myZhuan.addEFF(Row, Col, 12);
            break;
        case 4:
            Zhuan.myZhuan.addEFF(Row, Col, 13);
            break;
        case 5:
            Zhuan.myZhuan.addEFF(Row, Col, 14);
            break;
        }        
        MMMap.siye_array[Row][Col] = 0;
    }
    
    /**
     * Starts the death of each diamond directly above, below, left or right of this icon.
     */
    private void updateDiamond() {
        for (MMIcon icon : MMIconM.iconM.iconList) {
            if (icon.iconID != ID.diamond) continue;
            int r = Math.abs(icon.Row - Row);
            int c = Math.abs(icon.Col - Col);
            if ((r==1&&c==0)||(r==0&&c==1)) {
                icon.goingToDie(0);
            }
        }
    }

    /**
     * Starts the death of each envelope directly above, below, left or right of this icon.
     */
    private void updateEnvelope() {
        for (MMIcon icon : MMIconM.iconM.iconList) {
            if (icon.iconID != ID.envelope) continue;
            final int r = Math.abs(icon.Row - Row);
            final int c = Math.abs(icon.Col - Col);
            if ((r==1&&c==0)||(r==0&&c==1)) {
                icon.goingToDie(0);
            }
        }
    }

    /**
     * Colour goal counters sit at MMMap.condition[6 + colour], and -1 marks a colour that is not a
     * goal. Candy, diamond, envelope, dumpling and zero quantity change nothing. Example: a
     * four-match of colour 2 with condition[8] = 10 leaves 6; with condition[8] = 3 the result is
     * clamped to 0.
     */
    private void count() {

        if(quantity == 0) return;
        /** 以下这些物体是不需要计算*/
        if(iconID == ID.candy) return;
        if(iconID == ID.diamond) return;
        if(iconID == ID.envelope) return;
        if(iconID == ID.dumpling) return;
        int index = translateIconId(iconID);
            
        if(MMMap.condition[index+6] == -1)
        {
            /** 此变量为-1则表明该目标不需要计算*/
            return;
        }else{
            MMMap.condition[index+6] -= quantity;
            if(MMMap.condition[index+6] <=0){
                MMMap.condition[index+6] = 0;
            }                        
        }        
    }

    /**
     * Bosses react as in prepareToDie. Otherwise every 10th Def.Times advances special_die_index
     * and the frame, and after 5 steps, about 50 ticks, the icon fires through singleSe.
     */
    private void seReadyToDie() {
        if(bossLevel ==2){
            isShiver=true;
            bossNeedTurnToSmall=true; 
            myState = STATE_STAY;
            return;
        }
        
        if(bossLevel ==1){
            updateCurrBoss();
            myState = STATE_STAY;
            return;
        }
        
        if (Def.Times%10==0){
            special_die_index++;
            updateSeIconIndex();
        }
        if (special_die_index>=5){
            singleSe();
        }

	}
	
	/**
	 * Every 4th Def.Times advances bounceIndex; at 4 the scale, position and flag are reset, so a
	 * bounce shows steps 1 to 3 for about 4 ticks each and lasts about 16 ticks.
	 */
	private void bounceOnce(){
		if(isAbleToBounce){
			if(Def.Times%4==0){
				bounceIndex++;
				switch (bounceIndex){
					case 4:
						setIconScale(1, 1);
						bounceIndex=0;
                        revision();
                        /** 矫正了就要将isAbleToBounce还原*/
                        isAbleToBounce=false;
					break;
			}}
		}
	}
	/**
	 * Removes eliminateGroup 0.5 seconds later, and only when no action is already queued on it,
	 * so repeated calls schedule a single removal.
	 */
	private void removeSeEliminateGroup() {
        if (eliminateGroup!=null&&eliminateGroup.getActions().size==0){
           final RunnableAction ra = Actions.run(new Runnable() {
                @Override
                public void run() {
                    eliminateGroup.remove();
                    eliminateGroup = null;
                }
            });
        eliminateGroup.addAction(Actions.sequence(Actions.delay(0.5f),ra));
        }
    }
	
      
       /**
        * Snaps x and y to the exact cell of Row and Col, dropping leftover pixels from a move;
        * this equals the constructor's formula, since SCREEN_H - OFFSET_Y - (Row + 1)*60 =
        * SCREEN_H - 60 - OFFSET_Y - Row*60.
        */
       public void revision() {
           x = (Col * 60) + 30;
           y = Def.SCREEN_H - MMMap.OFFSET_Y - (Row + 1) * 60;
       }
       
       /** 开始向指定方向移动当前元素 */
	public void setMove(int direction) {
        if(Guidance.isGuiding&&!guideToMove){
            MMGameView.mView.addGuideTip();
            return;
        }
    	if(Guidance.isGuidingIcons){
            //没有移动权限,则给出信息提示
            if(!guideToMove){
                MMGameView.mView.addGuideTip();
                return;
            }
            //判断被移动的元素是否拥有移动权限
            MMIcon icon=null;
           
            switch(direction){
                case MOVE_UP:                  
                    icon = MMIconM.iconM.getIcon(Row-1, Col);
                    break;
                case MOVE_RIGHT:
                    icon = MMIconM.iconM.getIcon(Row, Col+1);
                    break;
                case MOVE_DOWN:
                    icon = MMIconM.iconM.getIcon(Row+1, Col);
                    break;
                case MOVE_LEFT:
                    icon = MMIconM.iconM.getIcon(Row, Col-1);                        
                    break;
            }
            if (icon==null||!icon.guideToMove){
                MMGameView.mView.addGuideTip();
                return;
            }else{
                
                switch(Properties.gid){
                case 6:
                case 7:
                    MMGameView.mView.finishGuide();
                    break;
                default:
                    MMGameView.mView.removeOthers();
                    break;
            }
        }
        }
        // Records the starting cell for prepareToBack, then starts a 60-pixel move; checkBones may
        // at once replace it with a refused-swap bounce.
        formerRow = Row;
        formerCol = Col;
            myState = STATE_MOVE;
                move_direction = direction;
                move_distance = 60;
            isDrag = true;
            
            /** 若当前方向不可移动,则弹回 */
            checkBones(direction);
	}

    /**
     * Unless the move is forced, asks MMMap.isAbleToMove and, when it refuses, switches to
     * STATE_BAN_EX with 15 pixels to travel out and back.
     */
    private void checkBones(int direction) {
        if (!isForcedMovement)
        if (!MMMap.isAbleToMove(Row, Col, direction)) {
            myState=STATE_BAN_EX;
            move_direction=direction;
            move_distance = ban_ex_distance;
        }
    }

	private void settle() {
        myState=STATE_STAY;
		MyMusic.getMusic().playSound(35);
	}

	/**
	 * Reduces any id to its colour with id % 100: 3, 103, 203 and 303 all give 3. Candy must be
	 * mapped to -1 first, since 400 % 100 = 0 would make it match colour 0.
	 */
	public static int translateIconId(int iconId) {
	    if(iconId == ID.candy) return -1;
        
	    return iconId % 100;
    }
    
   /** 检查当前元素所在行列是否形成三连及以上,并据此消除、回退或反弹 */
	private void checkAround() {
        if( bossLevel > 0 ){
            myState = STATE_STAY;
            return;
        }
        // State returns to STAY before deciding, except for touchUpIcon already marked to die by
        // touchDownIcon's pass, which afterMove runs first; that icon then keeps dying even
        // without a run of its own.
        if(!(this == MMIconM.iconM.touchUpIcon && myState==STATE_PREPARE_TO_DIE) ){          
            myState = STATE_STAY;
        }

		// Top-row icons never start a match.
		if(Row == 0) return;
		
		final List<MMIcon> movedIcons = new ArrayList<MMIcon>();
		List<MMIcon> listHorizontal = null;
		List<MMIcon> listVertical = null;
		final int basis = translateIconId(this.iconID);
        /** 水平方向 */
        for (int col_index = Col - 1; col_index >= 0; col_index--) {
            MMIcon icon = MMIconM.iconM.getIcon(Row,col_index);
            // A siye cell of this colour (value basis + 1) joins the scan as a new siye icon in
            // place of whatever getIcon returned.
            if(MMMap.siye_array[Row][col_index] == (basis + 1))
                icon = new MMIcon(Row, col_index, basis, true);
            if(checkIcon(icon)){
                 if (listHorizontal == null) {
                    listHorizontal = new ArrayList<MMIcon>();
                }
                listHorizontal.add(icon);
            }else{
                break;
            }            
        }
        for (int col_index = Col + 1, j1 = MMMap.layout[0].length; col_index < j1; col_index++) {
            MMIcon icon = MMIconM.iconM.getIcon(Row,col_index);
            if(MMMap.siye_array[Row][col_index] == (basis + 1))
                icon = new MMIcon(Row, col_index, basis, true);
            if(checkIcon(icon)){
                if (listHorizontal == null) {
                    listHorizontal = new ArrayList<MMIcon>();
                }
                listHorizontal.add(icon);
            }else{
                break;
            }
        }
        /** 垂直方向 */
         for (int row_index = Row - 1; row_index > 0; row_index--) {
             MMIcon icon = MMIconM.iconM.getIcon(row_index, Col);
             if(MMMap.siye_array[row_index][Col] == (basis + 1))
                 icon = new MMIcon(row_index, Col, basis, true);
             if(checkIcon(icon)){
                 if (listVertical == null) {
                    listVertical = new ArrayList<MMIcon>();
                }
                listVertical.add(icon);
            }else{
                break;
            }            
        }
        for (int row_index = Row + 1, i1 = MMMap.layout.length; row_index < i1; row_index++) {
            MMIcon icon = MMIconM.iconM.getIcon(row_index, Col);
            if(MMMap.siye_array[row_index][Col] == (basis + 1))
                icon = new MMIcon(row_index, Col, basis, true);
            if(checkIcon(icon)){
                if (listVertical == null) {
                    listVertical = new ArrayList<MMIcon>();
                }
                listVertical.add(icon);
            }else{
                break;
            }            
        }
        // this is always included, so the size is 1 plus each qualifying axis.
        movedIcons.add(this);
        if (listHorizontal != null) {
            if(listHorizontal.size() >= 2)
                movedIcons.addAll(listHorizontal);
        }
        if (listVertical != null) {
            if(listVertical.size() >= 2)
                movedIcons.addAll(listVertical);
        }

        /** 第一阶段的检查,是否有搭线 */
        if (isDrag) {
            if ((movedIcons.size() < 3 && myState!=STATE_PREPARE_TO_DIE)||
                    iconID == ID.diamond || iconID == ID.envelope) {
                needToBack = true;
                myState = STATE_PREPARE_TO_BACK;
            } else { /** 搭线 */              
                needToBack = false;
                for (MMIcon icon : movedIcons) {
                    icon.isNormalDie = true;
                    if (icon.isSiye) {
                        MMIconM.iconM.iconList.add(icon);                        
                    }                    
                    if(icon.iconID >= ID.basis_nod)
                        icon.singleSe();
                }
                /** 使当前元素与其他搭线元素消除 */
                for (MMIcon icon : movedIcons) {
                    icon.isDrag=true;
                    icon.goingToDie(0);
                }

                MyMusic.getMusic().playSound(18);
                // Only this icon receives the match size; see quantity.
                setQuantity(movedIcons.size());
            }
        } else {
            // After a landing: a match of three or more that is not all candy eliminates as above
            // and adds one to MMIconM.num; specials fire only while this icon has not fired, and
            // otherwise die plainly. With no match the icon bounces.
            if( movedIcons.size() >= 3 && !MMIconM.iconM.isAllCandy(movedIcons)&&
                    iconID != ID.diamond && iconID != ID.envelope){
                MMIconM.num++;
                for (MMIcon icon : movedIcons) {
                    icon.isNormalDie = true;
                    if (icon.isSiye) {
                        MMIconM.iconM.iconList.add(icon);
                    }
                    if(icon.iconID >= ID.basis_nod && !isUse){
                       icon.singleSe();
                    }else{                    
                        icon.goingToDie(0);
                    }

                }
                
                setQuantity(movedIcons.size());  
                MyMusic.getMusic().playSound(18);
            }else{
                isAbleToBounce=true;//不消除,发生反弹效果
            }
        }
        // Five icons all in one row or one column mark a straight five, which generateSeByQuantity
        // turns into candy rather than a bomb; an L or T of five stays non-linear.
        if (movedIcons.size()==5){
        int[] rows=new int[5];
        int[] cols=new int[5];
        for (int i=0;i<movedIcons.size();i++){
            rows[i]=movedIcons.get(i).Row;
            cols[i]=movedIcons.get(i).Col;
        }
            if((rows[0]==rows[1]&&rows[0]==rows[2]&&rows[0]==rows[3]&&rows[0]==rows[4])||
                    (cols[0]==cols[1]&&cols[0]==cols[2]&&cols[0]==cols[3]&&cols[0]==cols[4])){
                isLinear = true;
            }
        }
    }
    
    /**
     * Maps match size to a release count: 3 gives 1, 4 gives 2, 5 gives 4 when straight or 3
     * otherwise, 6 keeps the initial 3, and any other size gives 4.
     */
    private void releaseSE(int size) {
        int releaseQuantity = 3;
        switch(size) {
        case 3:
            releaseQuantity = 1;
            break;
        case 4:
            releaseQuantity = 2;
            break;
        case 5:
            releaseQuantity = isLinear ? 4 : 3;
            break;
        case 6:
            break;
        default:
            releaseQuantity = 4;
            break;
        }
        System.out.println("!!!IconM.iconM.setRt();");
        MMIconM.iconM.setRt(MMIconM.ReleaseType.release_se);
        MMIconM.iconM.addReleaseQuantity(releaseQuantity);
    }

	/**
	 * Same colour by translateIconId and not a boss; null never matches.
	 */
	private boolean checkIcon(MMIcon icon) {
        if(icon == null) return false;
        if( icon.bossLevel > 0) return false;
        return translateIconId(icon.iconID) == translateIconId(iconID);
    }
	
	/**
	 * 引爆单个特效元素前播放音效并记录成就
	 * */
	private void doSthBeforeEliminateSingleSe(){
	    if(iconID == ID.candy){
            MyMusic.getMusic().playSound(52);
            MySuccess.setCJ(8,once);
           }else if(Math.min(iconID, 300) == 300){
            MyMusic.getMusic().playSound(51);
            MySuccess.setCJ(6,once);
           }else if(Math.min(iconID, 200) == 200){
               /** 引爆NOT元素时的特效音效 */
               MyMusic.getMusic().playSound(50);
               MySuccess.setCJ(7,once);
           }else{
               /** 引爆NOD元素时的特效音效 */
               MyMusic.getMusic().playSound(50);
               MySuccess.setCJ(7,once);
           }
	}
	
	/**
	 * 消除单个特效元素
	 * */
	public void singleSe() {
        // It fires once, guarded by isUse, collects the cells its kind clears, then fires any
        // unfired special among them and sends the rest to goingToDie with animation 6 for candy,
        // 3 for bombs and 0 for row and column specials.
        if(isUse) return;
        isUse = true;
		 final List<MMIcon> eliminateIcons = new ArrayList<MMIcon>();
		final Stage stage = MMIconM.iconM.stage;
		doSthBeforeEliminateSingleSe();
		/** 糖果 */
		if (iconID == ID.candy) {
			// Candy clears the colour of the smaller ID of the swapped pair. Set off by another
			// special before any swap, it has no pair and clears only itself (-2 is no colour).
			final int basis = MMIconM.iconM.touchDownIcon == null || MMIconM.iconM.touchUpIcon == null ? -2
			        : Math.min(MMIconM.iconM.touchDownIcon.iconID, MMIconM.iconM.touchUpIcon.iconID);
			// Only icons below row 0 of the chosen colour are collected.
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if (icon.Row > 0 && translateIconId(icon.iconID) == basis) {
					eliminateIcons.add(icon);
				}
			}
			
			// Siye cells of that colour become siye icons added to iconList, so goingToDie can act
			// on them.
			for (int i = 1; i < MMMap.siye_array.length; i++) {
				for (int j = 0; j < MMMap.siye_array[i].length; j++) {
					if(MMMap.siye_array[i][j] == (basis + 1)){
						MMIcon icon = new MMIcon(i, j, basis, true);
						MMIconM.iconM.iconList.add(icon);
						eliminateIcons.add(icon);
					}
				}
			}
			/** 当前元素 */
			eliminateIcons.add(this);

		} else if(Math.min(iconID, 300) == 300){
			/** 如果单个消除的特殊元素是炸弹元素，则消除周围的元素*/
		    for (MMIcon icon : MMIconM.iconM.iconList) {
                // A bomb clears the 3x3 block around it plus the two cells two steps away in its
                // column and the two in its row, 13 cells; the same shape is applied to siye
                // cells.
                if (icon.Row == 0) continue;
                int r = Math.abs(icon.Row - Row);
                int c = Math.abs(icon.Col - Col);
                if((r <= 1&&c <= 1)|| (r==2&&icon.Col==Col) || 
                        (c==2&&icon.Row==Row) ) {
                    eliminateIcons.add(icon);
                }
            }
            for (int i = 1; i < MMMap.siye_array.length; i++) {
                for (int j = 0; j < MMMap.siye_array[i].length; j++) {
                    final int r = Math.abs(i - Row);
                    final int c = Math.abs(j - Col);
                    if((r <= 1&&c <= 1)|| (r==2&&j==Col) || 
                            (c==2&&i==Row) ) {
                        addSiyeIcon(i, j, eliminateIcons);
                    }
                }
            }
                
        } else if(Math.min(iconID, 200) == 200){
            // An id from 200 to 299 clears its whole row, itself included, and marks each icon so
            // its dying animation is skipped.
            for (MMIcon icon : MMIconM.iconM.iconList) {
                if (icon.Row == Row) {
                    icon.isKilledByNotOrNod = true;
                    eliminateIcons.add(icon);
                }
            }
         
            /** 消除该行的siye元素 */
            for (int j = 0; j < MMMap.siye_array[Row].length; j++) {
                final int basis = MMMap.siye_array[Row][j];
                if(basis > 0 ){
                    final MMIcon icon = new MMIcon(Row, j, basis-1, true);
                    MMIconM.iconM.iconList.add(icon);
                    eliminateIcons.add(icon);
                }
            }
            
            // Sweep effect 0 is the row variant and 1 the column variant, see
            // createEliminateGroup.
            createEliminateGroup(x, y, 0);
            stage.addActor(eliminateGroup);
        } else {
            // Remaining ids clear their whole column the same way.
            for (MMIcon icon : MMIconM.iconM.iconList) {
                if (icon.Col == Col) {
                    icon.isKilledByNotOrNod = true;
                    eliminateIcons.add(icon);
                }
            }
         
            for (int i = 1; i < MMMap.siye_array.length; i++) {
                final int basis = MMMap.siye_array[i][Col];
                if(basis>0 ){
                    final MMIcon icon = new MMIcon(i, Col, basis-1, true);
                    MMIconM.iconM.iconList.add(icon);
                    eliminateIcons.add(icon);
                }
            }
            
            createEliminateGroup(x, y, 1);
            stage.addActor(eliminateGroup);
		}
        // The icon itself is in the list with isUse set, so it goes to goingToDie rather than
        // firing again.
        for (MMIcon icon : eliminateIcons) {
            if(icon.iconID>=ID.basis_nod&&!(icon.isUse))icon.singleSe();
            else{
                if (iconID == ID.candy)icon.goingToDie(6);
                else if(iconID >= ID.basis_bomb)icon.goingToDie(3);
                else icon.goingToDie(0);
            }
        }
    }

	/**
	 * Also resets MMIconM.count and MMIconM.isOpenTip, shared state on MMIconM.
	 */
	private void setQuantity(int quantity) {
	    this.quantity = quantity;
	    MMIconM.count = 0;
	    MMIconM.isOpenTip = false;
	}

    /**
     * Picks count distinct free basic icons at random board positions and turns them into siye
     * cells; it keeps drawing positions until enough are found.
     */
    private void createSiye(int count) {
        if (count == 0) return;
        List<MMIcon> icons = new ArrayList<MMIcon>();
        int found = 0;
        while (found < count) {
            int[] pos = getRandomPos();
            MMIcon icon = MMIconM.iconM.getIcon(pos[0], pos[1]);
            if (isNormalAndFree(icon) && !icons.contains(icon)) {
                icons.add(icon);
                found++;
            }
        }
        turnToSiye(icons);
    }

    /**
     * Picks count distinct free basic icons at random board positions and replaces them with
     * random specials of the same colour; it keeps drawing positions until enough are found.
     */
    private void createSE(int count) {
        if (count == 0) return;
        List<MMIcon> icons = new ArrayList<MMIcon>();
        int found = 0;
        while (found < count) {
            int[] pos = getRandomPos();
            MMIcon icon = MMIconM.iconM.getIcon(pos[0], pos[1]);
            if (isNormalAndFree(icon) && !icons.contains(icon)) {
                icons.add(icon);
                found++;
            }
        }
        turnToSE(icons);
    }

    /**
     * Replaces the iconList entry at the same cell with a new icon of id plus basis_nod, basis_not
     * or basis_bomb; comeType 1 makes it appear at full size.
     */
    private void turnToSE(List<MMIcon> icons) {
        for (MMIcon icon : icons) {
            for (int i = 0; i < MMIconM.iconM.iconList.size(); i++) {
                MMIcon current = MMIconM.iconM.iconList.get(i);
                if (icon.Row == current.Row && icon.Col == current.Col) {
                    MMIconM.iconM.iconList.set(i,
                            new MMIcon(current.Row, current.Col, current.iconID + getRandomSEBasic(), 1));
                }
            }
        }
    }

    /**
     * Each of the three bases has an equal chance.
     */
    private int getRandomSEBasic() {
        int rand = (int) (Math.random() * 3);
        if (rand == 0) return ID.basis_not;
        if (rand == 1) return ID.basis_nod;
        return ID.basis_bomb;
    }

    /**
     * Writes colour + 1 into siye_array and drops the icon from iconList, so the cell is handled
     * through the siye path from then on.
     */
    private void turnToSiye(List<MMIcon> icons) {
        for (MMIcon icon : icons) {
            MMMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
            MMIconM.iconM.iconList.remove(icon);
        }
    }

    /** 随机取一个有效的非首行位置 */
    private int[] getRandomPos() {
        // It draws a row, then a column within that row, and calls itself again until the cell is
        // below row 0 and on the board (layout not -1).
        int[] pos = new int[2];
        int row = (int) (Math.random() * MMMap.layout.length);
        int col = (int) (Math.random() * MMMap.layout[row].length);
        if (row != 0 && MMMap.layout[row][col] != -1) {
            pos[0] = row;
            pos[1] = col;
            return pos;
        }
        return getRandomPos();
    }

    /**
     * Free basic icons: below row 0, no vine, no boss, id below dumpling; null is rejected.
     */
    private boolean isNormalAndFree(MMIcon icon) {
        if (icon == null) return false;
        if (icon.Row == 0) return false;
        if (icon.vineNum > 0) return false;
        if (icon.bossLevel > 0) return false;
        return icon.iconID < ID.dumpling;
    }
	
    /**
     * While MMPropClickListener.currentPropId is 1 the swap does not advance. Otherwise the icon
     * moves OFF pixels per call; after 8 calls (60 down to -4) it takes its new Row or Col, snaps,
     * records the opposite side for a possible return and calls afterMove.
     */
    private void moving() {if (MMPropClickListener.currentPropId==1)return;
        switch (move_direction) {
        case MOVE_UP:
            y += OFF;
            move_distance -= OFF;
            if (move_distance <= 0) {
                setBlinkIcons();
                move_distance = 0;
                Row--;
                revision();
                move_back_direction=MOVE_DOWN;                    
                afterMove();
            }
            break;
        case MOVE_RIGHT:
            x += OFF;
            move_distance -= OFF;
            if (move_distance <= 0) {
                setBlinkIcons();
                move_distance = 0;
                Col++;
                revision();
                move_back_direction=MOVE_LEFT;
                afterMove();
            }
            break;
        case MOVE_DOWN:
            y -= OFF;
            move_distance -= OFF;
            if (move_distance <= 0) {
                setBlinkIcons();
                move_distance = 0;
                Row++;
                revision();
                move_back_direction=MOVE_UP;
                afterMove();
            }
            break;
        case MOVE_LEFT:
            x -= OFF;
            move_distance -= OFF;
            if (move_distance <= 0) {
                setBlinkIcons();
                move_distance = 0;
                Col--;
                revision();
                move_back_direction=MOVE_RIGHT;
                afterMove();
            }
            break;
        }
    }

    /**
     * During guidance, marks the view's blinkIcons; for Properties.gid 4 it also marks every icon
     * within one column of touchUpIcon.
     */
    private void setBlinkIcons(){
        if( Guidance.isGuiding && MMGameView.mView.blinkIcons!=null){
            for(MMIcon blinkIcon : MMGameView.mView.blinkIcons){
                blinkIcon.blink = true;                    
            }
            if( Properties.gid == 4){
                for( MMIcon icon : MMIconM.iconM.iconList ){
                    if( Math.abs(icon.Col - MMIconM.iconM.touchUpIcon.Col) <= 1 ){
                        icon.blink = true;
                    }
                }
            }
        }
    }
    
    /**
     * 两个交换的元素都移动完成后,检查是否可消除或需要回退
    */
	private void afterMove() {
	    // Each icon parks in STATE_EX_FINISHED, which only animates; the pair is resolved by
	    // whichever call finds isIconExFinished true. Flagged combos go to exSe, a candy swap
	    // fires the candy or sends both icons back when its partner is a mushroom, diamond,
	    // envelope or dumpling, and otherwise each icon runs checkAround, touchDownIcon first.
	    myState = STATE_EX_FINISHED;
	    if (MMIconM.iconM.isIconExFinished()){
	        final MMIcon touchDownIcon=MMIconM.iconM.touchDownIcon;
	        final MMIcon touchUpIcon=MMIconM.iconM.touchUpIcon;

	        if(MMIconM.iconM.getSeExType()){
				exSe();

	        }else{
                
			if (touchDownIcon.iconID == ID.candy) {
            	if(!isAbleToExWithCandy(touchUpIcon)){	
            		touchDownIcon.needToBack = true;
            		touchUpIcon.needToBack = true;
            		touchDownIcon.myState = STATE_PREPARE_TO_BACK;
            		touchUpIcon.myState = STATE_PREPARE_TO_BACK;
            	}else{
                    touchDownIcon.singleSe();
                }
			} else if (touchUpIcon.iconID == ID.candy) {

				if(!isAbleToExWithCandy(touchDownIcon)){
            		touchDownIcon.needToBack = true;
            		touchUpIcon.needToBack = true;
            		touchDownIcon.myState = STATE_PREPARE_TO_BACK;
            		touchUpIcon.myState = STATE_PREPARE_TO_BACK;
            	}else{
            	    touchUpIcon.singleSe();
            	}
			} else {
				touchDownIcon.checkAround();
				touchUpIcon.checkAround();
			}}
		}
	}

	/**
	 * Mushroom, diamond, envelope and dumpling cannot be swapped with candy; every other id can.
	 */
	private boolean isAbleToExWithCandy(MMIcon icon){
		if(icon.iconID == ID.mushroom) return false;
		if(icon.iconID == ID.diamond) return false;
		if(icon.iconID == ID.envelope) return false;
		if(icon.iconID == ID.dumpling) return false;
		return true;
	}
	
	
	/**
	 * Returns toward move_back_direction at 8 pixels per call; after 60 pixels Row or Col changes
	 * back, the state returns to STAY, the side is cleared to -1 and revision snaps the icon.
	 */
	private void backing() {
	    switch (move_back_direction) {
        case MOVE_UP:
            y += backRate;            
            move_distance -= backRate;
            if (move_distance <= 0) {
                move_distance = 0;
                Row--;
                myState = STATE_STAY;
                move_back_direction = -1;
                revision();
            }
            break;
        case MOVE_RIGHT:
            x += backRate;
            move_distance -= backRate;
            if (move_distance <= 0) {
                move_distance = 0;
                Col++;
                myState = STATE_STAY;
                move_back_direction = -1;
                revision();
            }
            break;
        case MOVE_DOWN:
            y -= backRate;
            move_distance -= backRate;
            if (move_distance <= 0) {
                move_distance = 0;
                Row++;
                myState = STATE_STAY;
                move_back_direction = -1;
                revision();
            }
            break;
        case MOVE_LEFT:
            x -= backRate;
            move_distance -= backRate;
            if (move_distance <= 0) {
                move_distance = 0;
                Col--;
                myState = STATE_STAY;
                move_back_direction = -1;
                revision();
            }
            break;
        }
	}
	
	/**
	 * A straight drop speeds up by 0.8 per call: from 8 the distance goes 60, 52, 43.2, 33.6,
	 * 23.2, 12, 0, so a cell takes 6 calls. Diagonal drops move drop_rate on both axes at a
	 * constant speed. When a cell is reached, dropCheck decides at once whether to keep falling.
	 */
	private void droping() {
		switch (drop_direction) {
		case DROP_DOWN:
			y -= drop_rate;
			
			move_distance -= drop_rate;
			
			if (move_distance <= 0) {
			    // A drop that ends off the board removes the icon from iconList, with its effect
			    // group, instead of landing.
			    if(!MMMap.checkPos(Row, Col) || 
			            MMMap.layout[Row][Col]==-1){
			        MMIconM.iconM.iconList.remove(this);
			        if( effectGroup != null )
			            effectGroup.remove();
			        return;
                }
				revision();
				dropCheck();
			}			
			drop_rate += 0.8f;
			break;

		case DROP_LEFT_DOWN:
			x -= drop_rate;
			
			y -= drop_rate;
			
			move_distance -= drop_rate;
			
			if (move_distance <= 0) {
				revision();
				dropCheck();
			}
			break;
		case DROP_RIGHT_DOWN:
			x += drop_rate;
			
			y -= drop_rate;
			
			move_distance -= drop_rate;
			
			if (move_distance <= 0) {
				revision();
				dropCheck();
			}
			break;
		}
	}


	/**
	 * A cell wants an icon when it is on the board, has no stone, no icef, no siye entry and a
	 * mianhua value below 100, and holds no icon yet.
	 */
	private boolean isNeedOneIcon(final int row,final int col) {
	    if(!(MMMap.layout[row][col]!=-1)){
	        return false;
	    }
	    if(MMMap.stone_array[row][col] == 1){
	        return false;
	    }
	    if(MMMap.icef_array[row][col] > 0){
            return false;
        }
	    if(MMMap.siye_array[row][col] > 0){
            return false;
        }
	    if(MMMap.mianhua_array[row][col] >= 100){
            return false;
        }
        MMIcon icon = MMIconM.iconM.getIcon(row, col);
        if( icon == null){
            return true;    
        }else{
            return false;
        }
	}
	
	/**
	 * Takes position p from getWgPos with argument 2 for the warp-gate group of this cell and
	 * reports whether the cell one row above p is empty; no position gives false.
	 */
	private boolean wgOutIsEmpty(){
	    /**
	     * 当前传送门所在组的出口位置
	     */
	    final int[] p = MMMap.getWgPos(MMMap.getWgGroupIdByWgValue(
	            MMMap.warp_gate_array[Row] [Col]), 2);
        if( p == null )
            return false;
	    
        return MMIconM.iconM.getIcon(p[0]-1, p[1]) == null;
	}
	
	/**
	 * Decides the next step after resting or landing, in priority order: through a type-1 warp
	 * gate at this cell, straight down, down-left, down-right, and otherwise settling. Vined icons
	 * never fall, and nothing falls while MMIconM.iconM.ifAnyIconMove reports movement.
	 */
	private void dropCheck() {
	    if(vineNum!=0)return;
	    if(MMIconM.iconM.ifAnyIconMove())return;        
	    if( MMMap.getWgTypeByWgValue(
	            MMMap.warp_gate_array[Row][Col] ) == 1 && wgOutIsEmpty() ){
	        // The icon takes the next row at once and travels 60 pixels; if that row is off the
	        // board, only the effect group is removed here and droping removes the icon when the
	        // distance runs out.
	        Row++;
	        myState = STATE_DROP;
            drop_direction = DROP_DOWN;
            move_distance = 60;
            if(!MMMap.checkPos(Row, Col) || 
                    MMMap.layout[Row][Col]==-1){
                if( effectGroup != null )
                    effectGroup.remove();
                return;
            }
	    }else if( isNeedToDropDown()) {
	        MMIcon icon;
	        // When the cell below is a type-2 warp gate, the icon at the group's position 1
	        // decides: none removes this icon, and a different id replaces this icon with a
	        // full-size icon of that id.
	        int wgValue = MMMap.warp_gate_array[Row+1][Col];
	        int ty = MMMap.getWgTypeByWgValue(wgValue);
	        if( ty == 2 ){
	            int[] p = MMMap.getWgPos(MMMap.getWgGroupIdByWgValue(wgValue), 1);
	            icon = MMIconM.iconM.getIcon(p[0],p[1]);
	            if(icon == null){
                    MMIconM.iconM.iconList.remove(this);
                    return;
	            }else{
	                if( iconID != icon.iconID ){
	                    MMIconM.iconM.iconList.remove(this);
	                    MMIcon em = new MMIcon(Row,Col,icon.iconID,1);
	                    MMIconM.iconM.iconList.add(em);
	                    return;
	                }
	            }
	        }
	        
			Row++;
			myState = STATE_DROP;
			drop_direction = DROP_DOWN;
			move_distance = 60;			
		} else if (isNeedToDropLeftDown()) {
			// Each diagonal step slows the fall by drop_ratio: from 8 one step runs at 6 (10 calls
			// per cell) and a second at 4.5.
			Row++;
			Col--;            
			myState = STATE_DROP;
			drop_direction = DROP_LEFT_DOWN;
			move_distance = 60;
			drop_rate=drop_rate*drop_ratio;            
		} else if (isNeedToDropRightDown()) {
			Row++;
			Col++;
            myState = STATE_DROP;
			drop_direction = DROP_RIGHT_DOWN;
			move_distance = 60;	
			drop_rate=drop_rate*drop_ratio;			
		} else {
		    // A mushroom with no board cell below it is collected: its image shrinks and regrows
		    // while it flies to (20, 750) over one second, Row is set to the last row, and
		    // MMIconM.iconM.getOneMr is called.
		    if(iconID == 50){
		        if(  Row < MMMap.layout.length-1 && MMMap.layout[Row+1][Col] != -1 ){
                    myState = STATE_STAY;
                    return;
                }
		        imgMushroom.setOrigin(imgMushroom.getWidth()/2, imgMushroom.getHeight()/2);
                imgMushroom.setPosition(x, y);
                MMIconM.iconM.stage.addActor(imgMushroom);
                RunnableAction ra = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        imgMushroom.remove();
                    }
                });
                MoveToAction mta = Actions.moveTo(20,750,1,Interpolation.swingIn);
                SequenceAction sa = Actions.sequence(Actions.scaleBy(-.5f,-.5f,0.2f), Actions.scaleBy(.5f,.5f,.2f));
                SequenceAction sa2= Actions.sequence(mta,ra);     
                imgMushroom.addAction(Actions.parallel(sa, sa2));                

                Row = MMMap.layout.length-1;
                myState = STATE_STAY;
                MMIconM.iconM.getOneMr();
                return;
            }
		    
		    // Landing from a drop resets the speed, clears isDrag so checkAround treats it as a
		    // landing, and looks for a match; candy just stops.
		    switch (myState){
			case STATE_STAY:
				myState=STATE_STAY;
				break;
			case STATE_DROP:
				resetDropRate();
				isDrag = false;
					if(iconID != ID.candy)
					checkAround();
			    else
				    myState = STATE_STAY;
				break;
			}
		}
	}

	private void resetDropRate() {
		drop_rate=DROP_RATE;
	}

	/**
	 * Allows a down-right step only away from the right and bottom edges, when walls permit the
	 * path, the target cell wants an icon, and the cell to the right is either marked by
	 * MMMap.unableToDrop or empty and passing checkUpIfItShouldBeEmpty.
	 */
	private boolean isNeedToDropRightDown() {
		if (Row == MMMap.layout.length-1)
			return false;
		if (Col == MMMap.layout[0].length-1)
			return false;
        if (!checkRightDropDown())
            return false;
        if( !isNeedOneIcon( Row+1,Col+1)){
            return false;
        }
        MMIcon icon=MMIconM.iconM.getIcon(Row, Col+1);
        if (!MMMap.unableToDrop(Row, Col+1) && (icon!=null ||
                !MMIconM.iconM.checkUpIfItShouldBeEmpty(Row, Col+1))) {
			return false;
		}
		return true;
	}

	/**
	 * Mirror of isNeedToDropRightDown toward the left side.
	 */
	private boolean isNeedToDropLeftDown() {
		if (Row == MMMap.layout.length-1)
			return false;
		if (Col == 0)
			return false;
        if (!checkLeftDropDown())
            return false;
        if( !isNeedOneIcon(Row+1,Col-1)){
            return false;
        }
        MMIcon icon=MMIconM.iconM.getIcon(Row, Col-1);
        if (!MMMap.unableToDrop(Row, Col-1) && (icon!=null ||
                !MMIconM.iconM.checkUpIfItShouldBeEmpty(Row, Col-1))) {
            return false;
        }
		return true;
	}

    /**
     * Straight drop: not on the last row, the cell below wants an icon, and MMMap.isAbleToMove
     * allows MOVE_DOWN.
     */
    private boolean isNeedToDropDown() {
        if (Row == MMMap.layout.length - 1) {
            return false;
        }
        if (!isNeedOneIcon(Row + 1, Col)) {
            return false;
        }
        if(!MMMap.isAbleToMove(Row, Col, MOVE_DOWN))
            return false;

        return true;
    }

    /**
     * Starts the icon at position 1 of the warp group falling straight down, unless it is missing
     * or vined.
     */
    private void setWarpGate(int wgValue) {
        MMIcon icon;
        final int[] p = MMMap.getWgPos(
                MMMap.getWgGroupIdByWgValue(wgValue), 1);
        icon = MMIconM.iconM.getIcon(p[0], p[1]);
        if(icon != null && icon.vineNum == 0){
            icon.myState = STATE_DROP;
            icon.drop_direction = DROP_DOWN;
            icon.move_distance = 60;
        }else{
            return;
        }
    }

	/**
	 * Each of the four tests pairs two moves through MMMap.isAbleToMove, out of this cell or into
	 * the target at Row+1, Col-1, and the diagonal step is refused as soon as both moves of any
	 * pair are blocked.
	 */
	public boolean checkLeftDropDown() {
		if(!(MMMap.isAbleToMove(Row, Col, MOVE_LEFT)||MMMap.isAbleToMove(Row, Col, MOVE_DOWN)))
				return false;
		if(!(MMMap.isAbleToMove(Row+1, Col-1, MOVE_UP)||MMMap.isAbleToMove(Row+1, Col-1, MOVE_RIGHT)))
				return false;		
		if(!(MMMap.isAbleToMove(Row, Col, MOVE_LEFT)||MMMap.isAbleToMove(Row+1, Col-1, MOVE_RIGHT)))
				return false;
		if(!(MMMap.isAbleToMove(Row, Col, MOVE_DOWN)||MMMap.isAbleToMove(Row+1,
                Col - 1, MOVE_UP)))
				return false;
		return true;
	}	
	
	/**
	 * Same four paired tests toward the target at Row+1, Col+1.
	 */
	public boolean checkRightDropDown() {
		if(!(MMMap.isAbleToMove(Row, Col, MOVE_RIGHT)||MMMap.isAbleToMove(Row, Col, MOVE_DOWN)))
			return false;
		if(!(MMMap.isAbleToMove(Row+1, Col+1, MOVE_UP)||MMMap.isAbleToMove(Row+1, Col+1, MOVE_LEFT)))
			return false;
		if(!(MMMap.isAbleToMove(Row, Col, MOVE_RIGHT)||MMMap.isAbleToMove(Row+1, Col+1, MOVE_LEFT)))
			return false;
		if(!(MMMap.isAbleToMove(Row, Col, MOVE_DOWN)||MMMap.isAbleToMove(Row+1,
                Col + 1, MOVE_UP)))
			return false;
		return true;
	}

	/**
	 * Top-row icons and mushrooms only lose isDrag. An icon already dying ignores further calls,
	 * so the animation id of the first caller is kept.
	 */
	public void goingToDie(int animationId) {
	    if (isImmortal()) {
            isDrag=false;
            return;
        }
        if (myState==STATE_PREPARE_TO_DIE||myState==STATE_DYING)return;
        dyingAnimId=animationId;
		myState = STATE_PREPARE_TO_DIE;
	}

	/**
	 * Icons in row 0 and mushrooms never die through goingToDie or prepareToDie.
	 */
	public boolean isImmortal() {
		if(Row==0)return true;
        if (iconID==ID.mushroom)return true;
        return false;
	}

	/**
	 * Dying with a vine removes only the vine: vine_array is cleared, eleScore.vine is added to
	 * MMGameView.score and the dying animation plays, but the icon stays.
	 */
	private void clearVine(){
        MyMusic.getMusic().playSound(47);
        vineNum=0;
        MMMap.vine_array[Row][Col]=0;
        ScoreRecorder.sr.add(eleScore.vine, 0, x, y);
        MMGameView.score += eleScore.vine;
        Zhuan.myZhuan.addEFF(Row, Col, 1);
        displayDyingAnim(dyingAnimId);
    }
	
	/**
	 * Looks at the four neighbours; out-of-range ones, and the cell above when this is row 1, read
	 * as -1 and are left alone. Values of 100 or more split into cloud = value / 100, pos = tens
	 * digit and curr = units digit, and one layer is taken: curr first, then pos, then cloud.
	 * Example: 213 has curr 3 and becomes 212.
	 */
	private void updateCotton() {
        int[] dir = new int[4];
        int cnt = 0;
        /** 上 */
        if (Row > 1) {
            dir[cnt] = MMMap.mianhua_array[Row - 1][Col];
        } else {
            dir[cnt] = -1;
        }
        cnt++;
        /** 下 */
        if (Row < MMMap.mianhua_array.length - 1) {
            dir[cnt] = MMMap.mianhua_array[Row + 1][Col];
        } else {
            dir[cnt] = -1;
        }
        cnt++;
        /** 左 */
        if (Col > 0) {
            dir[cnt] = MMMap.mianhua_array[Row][Col - 1];
        } else {
            dir[cnt] = -1;
        }
        cnt++;
        /** 右 */
        if (Col < MMMap.mianhua_array[0].length - 1) {
            dir[cnt] = MMMap.mianhua_array[Row][Col + 1];
        } else {
            dir[cnt] = -1;
        }
        int curr = 0;
        int cloud = 0;
        int pos = 0;
        for (int i = 0; i < dir.length; i++) {
            curr = dir[i];
            if(curr != -1){
                if (curr >= 100) {
                    cloud = curr / 100;
                    curr -= 100 * cloud;
                    pos = curr / 10;
                    curr = curr % 10;
                    if (curr > 0) {
                        curr--;
                        Zhuan.myZhuan.addEFF(Row, Col, 6, i);
                    }else {
                        if (pos > 0) {
                            // pos 2 also moves one from MMMap.myMap's current reds to its
                            // collected reds; any nonzero pos then writes Properties.myMoney to
                            // preferences.
                            switch (pos) {
                            case 1:
                                pos--;
                                Zhuan.myZhuan.addEFF(Row, Col, 7, i);
                                break;
                            case 2://红包
                                MMMap.myMap.decreaseCurrRed();
                                MMMap.myMap.increaseCollectedReds();
                                pos -= 2;
                                Zhuan.myZhuan.addEFF(Row, Col, 8, i);
                                break;
                            }
                            MyPreferences.putInt("金钱", Properties.myMoney);
                            MyPreferences.Finish();
                        } else if (cloud > 0) {
                            cloud--;
                        }
                    }
                    // The value is packed again as 100*cloud + 10*pos + curr, in the same layout
                    // as it was read.
                    curr = 100*cloud + 10*pos + curr;
                    dir[i] = curr;
                }
                
                // Every in-range value is written back, changed or not.
                switch(i){
                case 0:
                    MMMap.mianhua_array[Row - 1][Col] = dir[i];
                    break;
                case 1:
                    MMMap.mianhua_array[Row + 1][Col] = dir[i];
                    break;
                case 2:
                    MMMap.mianhua_array[Row][Col - 1] = dir[i];
                    break;
                case 3:
                    MMMap.mianhua_array[Row][Col + 1] = dir[i];
                    break;
                }
            }
        }
    }

    /**
     * Takes one layer off each neighbouring icef cell above 0. The effect comes from {4, 2, 3} by
     * the old value, so value 1 plays 4 and value 3 plays 3. Each hit lowers goal condition[2]
     * while positive and scores 48, halved to 24 once the goal reads 0 after the decrement, so the
     * hit that completes the goal already gets 24.
     */
    private void updateIceFlowers() {
        int[] dir = new int[4];
        int cnt = 0;
        /** 上 */
        if (Row > 1) {
            dir[cnt] = MMMap.icef_array[Row - 1][Col];
        } else {
            dir[cnt] = -1;
        }
        cnt++;
        /** 下 */
        if (Row < MMMap.icef_array.length - 1) {
            dir[cnt] = MMMap.icef_array[Row + 1][Col];
        } else {
            dir[cnt] = -1;
        }
        cnt++;
        /** 左 */
        if (Col > 0) {
            dir[cnt] = MMMap.icef_array[Row][Col - 1];
        } else {
            dir[cnt] = -1;
        }
        cnt++;
        /** 右 */
        if (Col < MMMap.icef_array[0].length - 1) {
            dir[cnt] = MMMap.icef_array[Row][Col + 1];
        } else {
            dir[cnt] = -1;
        }
        int num = 0;
        int index = 0;
        for (int i = 0; i < dir.length; i++) {
            num = dir[i];
            if(num != -1){
                if (num > 0) {
                    if(MMMap.condition[2]>0){
                        MMMap.condition[2]--;
                    }
                    MyMusic.getMusic().playSound(46);
                    int[] indexArray = { 4, 2, 3 };
                    index = indexArray[num - 1];
                    Zhuan.myZhuan.addEFF(Row, Col, index, i);
                    num = num - 1;
                    
                    int score = eleScore.ice;
                    if(MMMap.condition[2]<=0){
                        score >>= 1;
                    }
                    
                    MMGameView.score += score;
                    ScoreRecorder.sr.add(score, 0, x, y);
                    dir[i] = num;
                }
                
                switch (i) {
                case 0:
                    MMMap.icef_array[Row - 1][Col] = dir[i];
                    break;
                case 1:
                    MMMap.icef_array[Row + 1][Col] = dir[i];
                    break;
                case 2:
                    MMMap.icef_array[Row][Col - 1] = dir[i];
                    break;
                case 3:
                    MMMap.icef_array[Row][Col + 1] = dir[i];
                    break;
                }
            }
        }
    }

    /**
     * Handles the floor under this icon: value 1 drops to 0 and counts toward condition[1]; value
     * 2 drops to 0 and value 3 to 2, both counting toward condition[2]. Score is 48 while the goal
     * counter was above 0 before the hit and 24 otherwise.
     */
    private void updateWoodAndIce() {
        if (MMMap.floor_array[Row][Col] > 0) {
            int basis = MMMap.floor_array[Row][Col];
            int score = 24;
            if (basis == 1) {
                MyMusic.getMusic().playSound(48);
                if(MMMap.condition[1]>0){
                    MMMap.condition[1]--;
                    score = 48;
                }                
                ScoreRecorder.sr.add(score, 0, x, y);
                MMGameView.score += score;
                Zhuan.myZhuan.addEFF(Row, Col, 5);
                MMMap.floor_array[Row][Col]--;
                MySuccess.setCJ(11,-1);
            } else if (MMMap.floor_array[Row][Col] == 2) {
                MyMusic.getMusic().playSound(46);              
                if(MMMap.condition[2]>0){
                    MMMap.condition[2]--;
                    score = 48;
                }
                ScoreRecorder.sr.add(score, 0, x, y);
                MMGameView.score += score;
                Zhuan.myZhuan.addEFF(Row, Col, 0);
                MMMap.floor_array[Row][Col] -= 2;
                MySuccess.setCJ(10,-1);
            } else if (MMMap.floor_array[Row][Col] == 3) {
                MyMusic.getMusic().playSound(46);
                if(MMMap.condition[2]>0){
                    MMMap.condition[2]--;
                    score = 48;
                }
                ScoreRecorder.sr.add(score, 0, x, y);
                MMGameView.score += score;
                Zhuan.myZhuan.addEFF(Row, Col, 0);
                MMMap.floor_array[Row][Col]--;
                MySuccess.setCJ(10,-1);
            }
        }
    }
    
    private void displayDyingAnim(int dyingIconIndex){
        MyEff.myEff.addEFF(Row, Col, dyingIconIndex);
    }
    
    /**
     * Builds the prop-reward effect at the screen centre.
     */
    private void createGetPropsGroup(){
        getPropsGroup = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_get_props", "imgs/screen/game/pe/pe_get_props0.png",
                "imgs/screen/game/pe/pe_get_props1.png");
        getPropsGroup.setPosition(Def.SCREEN_W / 2, Def.SCREEN_H / 2);
    }

    /**
     * 是为元素真是生死转换的函数
     */
    private void setDie() {
        // It hands out cat energy, siye rewards and dumpling props, flags the icon dead, removes
        // the effect group, asks MMIconM for a mushroom in this column, spawns a special for a
        // large match, and finally adds score and money.
        if(MMMap.cat_array[Row][Col]==1){
           MMIconM.iconM.addEnergy(10);
        }
        // The first death after icon_moved clears it and sets isAbleToMoveBoss on MMIconM.
        if( MMIconM.iconM.icon_moved ){
            MMIconM.iconM.icon_moved = false;
            MMIconM.iconM.isAbleToMoveBoss = true;
        }
        isDied = true;
        // A siye icon leaves a reward: ran 1 to 3 gives a special of the same colour at id +
        // ran*100 (colour 2 with ran 3 becomes 302), and ran 4 adds 5 steps.
        if (isSiye) {
            int ran=new Random().nextInt(4)+1;
            if (ran!=4){
                MMIconM.iconM.iconList.add(new MMIcon(Row, Col,
                        iconID+ran*100, 1));
            }else{
                MMMap.myMap.addSteps(5);
            }
        }
        
        // A dumpling has a 20% chance, while MMIconM reports no dumpling prop given, to grant a
        // random prop: its image, the reward effect and a mask show for 1.5 seconds, and
        // temp_use_times for that prop rises by one.
        if( iconID == ID.dumpling ){
            if( ( int ) ( Math.random() * 100 ) < 20 ){
                if(!MMIconM.iconM.getPropDumpling()){
                    int rand = (int) (Math.random() * MMPropClickListener.temp_use_times.length);
                    this.createGetPropsGroup();
                    TextureAtlas ta = Loader.loader.getTextureAtlas("imgs/others/prop/prop.pack");
                    imgProp = new Image(ta.findRegion("prop" + rand));
                    imgProp.setPosition(Def.SCREEN_W/2-imgProp.getWidth()/2, Def.SCREEN_H/2-imgProp.getHeight()/2);
                    imgTran = Widgets.getImgMask();
                    MMIconM.iconM.stage.addActor(imgTran);
                    MMIconM.iconM.stage.addActor(getPropsGroup);
                    MMIconM.iconM.stage.addActor(imgProp);
                    final RunnableAction ra1 = Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            imgTran.remove();
                            getPropsGroup.remove();
                            imgProp.remove();
                        }
                    });
                    MMIconM.iconM.stage.addAction(Actions.delay(1.5f, ra1));
                    MMIconM.iconM.setPropDumpling(true);
                     
                    MMPropClickListener.temp_use_times[rand]++;
                }
            }
        }
        
        if(effectGroup!=null){
            effectGroup.remove();
        }
        MMIconM.iconM.createOneMushroom(Col);
        generateSeByQuantity(quantity);
        // Dumplings give no points. Diamond and envelope add 20 and 50 money and save it; other
        // non-candy icons score 30, halved to 15 once their colour goal reads 0 or less.
        if(iconID == ID.dumpling) return;
        
        int score = eleScore.one_ele;
        if(iconID == ID.diamond){
            Properties.myMoney+=20;
            Math.random();
            MyPreferences.putInt("金钱", Properties.myMoney);
            MyPreferences.Finish();
        }else if(iconID == ID.envelope){
            Properties.myMoney+=50;
            MyPreferences.putInt("金钱", Properties.myMoney);
            MyPreferences.Finish();
        }else if(iconID != ID.candy){
            int index = translateIconId(iconID);
            if(MMMap.condition[6+index] <=0){
                score >>= 1;
            }
        }
        MMGameView.score += score;
    }

    /**
     * Turns a match size into a new special at this cell: 3 gives none, 4 a line special (200 +
     * colour when specialElementCleanDirection is set, 100 + colour otherwise), 5 a bomb, or candy
     * when straight, 6 a bomb, 7 candy, any other size none. A straight five of colour 1 gives
     * candy 400; an L-shaped five gives 301.
     */
    private void generateSeByQuantity(int size) {
        if( size == 0 ) return;
        // The first elimination of a swap also spends the step, see resetSomeFlags.
        resetSomeFlags();
        int iconId = ID.candy;
        int iconIdBasis = -1;
        switch(size){
        case 3:
            MyMusic.getMusic().playSound(49);
            iconId = -1;
            break;
        case 4:
            MyMusic.getMusic().playSound(49);
            iconIdBasis = iconID % 100;
            if(MMIconM.iconM.specialElementCleanDirection){
                iconId = iconIdBasis + 200;
            }else{
                iconId = iconIdBasis + 100;
            }        
            break;
        case 5:
            MyMusic.getMusic().playSound(49);
            if(!isLinear){
                iconId = iconID % 100 + ID.basis_bomb;
            }
            break;
        case 6:
            MyMusic.getMusic().playSound(49);
            iconId = iconID % ID.basis_nod + ID.basis_bomb;
            break;
        case 7:
            MyMusic.getMusic().playSound(49);
            break;
        default:
            iconId = -1;
            break;
        }
        // Dumplings never spawn a special; they add energy instead, unless energy is already 100
        // or more.
        if(iconID == ID.dumpling){
            if(MMIconM.iconM.getEnergy() >= 100){
                return;
            }
            addEnergyByDumplingQuantity(size);
            return;
        }

        // The amount passed on is 30 per matched icon, or 15 once the colour goal reads 0 or less;
        // a four-match gives 4 x 30 = 120.
        int score;
        if( MMMap.condition[iconID % 100 + 6] <= 0 ){
            score = 15;
        }else{
            score = 30;
        }
        ScoreRecorder.sr.add( score * size, 0, x, y );
        if( iconId != -1 )//消不到炸弹
            addIconByIconId(Row,Col,iconId);
    }
    
    /**
     * Adds a full-size icon (comeType 1) to iconList at the given cell.
     */
    private void addIconByIconId(int row,int col,int iconId){
        MMIcon icon = new MMIcon(row, col, iconId, 1);
        MMIconM.iconM.iconList.add(icon);
    }
    
    /**
     * Energy by dumpling match size: 3 gives 10, 4 gives 20, 5 gives 50 when straight or 30
     * otherwise, 6 gives 30, 7 gives 50, and any other size 0.
     */
    private void addEnergyByDumplingQuantity(int size) {
        float energy;
        switch(size){
        case 3:
            energy = 10;
            break;
        case 4:
            energy = 20;
            break;
        case 5:
            energy = isLinear?50:30;
            break;
        case 6:
            energy = 30;
            break;
        case 7:
            energy = 50;
            break;
        default:
            energy = 0;
            break;
        }
        MMIconM.iconM.addEnergy(energy);
    }
    
    /**
     * Lights the revoke prop button (props[2]) unless it is already active or a prop was just
     * used, and takes a step off MMMap.myMap only once per swap, because isAbleToCountSteps is
     * cleared right after.
     */
    private void resetSomeFlags(){
        if( !MMPropClickListener.isRevokeActive && !MMPropClickListener.isAfterUsingProp ){
            MMPropClickListener.isRevokeActive = true;
            MMGameView.mView.props[2].setDrawable(MMGameView.mView.getDrawableRevokeLight());
        }
        if( MMIconM.iconM.isAbleToCountSteps ){
            MMMap.myMap.decreaseSteps();
            MMIconM.iconM.isAbleToCountSteps = false;
        }
    }
    
    /**
     * 创建特效元素的粒子动画Group
     * @param xx 元素x坐标
     * @param yy 元素y坐标
     * @param id 特效元素的ID
     * @return
     */
    
    public Group createEffectGroup(final float xx, final float yy, final int id) {
        // The inner Actor stores the delta from act and spends it in draw, then zeroes it, so the
        // particles advance only by time act has reported. The effect is built on the first draw:
        // below 200 one set, 200 to 299 another, 300 to 399 a file picked from a five-entry array
        // by id - 300, and 400 and above the candy set; all emitters loop.
        if(effectGroup!=null) effectGroup.remove();
        effectGroup=new Group();
        Actor actor = new Actor(){
            float delta;
            
            @Override
            public void act(float delta) {
                this.delta=delta;
            }
            
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(effect==null){
                    createParticle();
                }
                effect.draw(batch,delta);
                delta=0;
            }

            private void createParticle(){
                if(id<300){
                    if (id>=200) {
                        Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_not0.png");
                        Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_not1.png");
                        Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
                        effect=new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/notnod/pe_not", null, null));                     
                    } else {
                        Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod0.png");
                        Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod1.png");
                        Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
                        effect=new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/notnod/pe_nod", null, null));
                    }
                } else if(id<400){
                    Tools.prt("*************id: "+id);
                    String[] inp={"pe_blue","pe_yellow","pe_green","pe_red","pe_purple"};
                            effect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/tl/" + inp[id - 300],
                                    "imgs/screen/game/pe/icon/tl/icon.pack", null));
                        }else {
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy0.jpg");
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy1.png");
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy2.png");
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy3.png");
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy4.png");
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy5.png");
                            Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy6.png");
                        effect=new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/candy/pe_candy", null, null));
                        }
                for(ParticleEmitter pr:effect.getEmitters()){
                    pr.setContinuous(true);
                }
                }
        };
        effectGroup.addActor(actor);
        effectGroup.setPosition( xx + 30, yy + 30);
        return effectGroup;
    }
    
    /**
     * Builds a one-shot sweep: emitters are set not to loop and the effect starts on its first
     * draw. Id 0 places the group at a fixed x of 240 on the icon's row centre; id 1 at the icon's
     * column centre and a fixed y of 425.
     */
    public void createEliminateGroup(final float x,final float y,final int id) {
        if( eliminateGroup != null )
            eliminateGroup.remove();
        eliminateGroup = new Group();
        
        Actor one = new Actor(){
            float delta;
            
            @Override
            public void act(float delta) {
                this.delta = delta;
            }
            
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(eliminateEffect == null){
                    createParticle();
                }
                eliminateEffect.draw(batch, delta);
                delta = 0;
            }

            private void createParticle() {
                switch (id) {
                case 0:
                    Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_light.png");
                    Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_star.png");
                    eliminateEffect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/pe_horizontal", null, null));
                    eliminateGroup.setPosition(240, y + 30);
                    break;
                case 1:
                    Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_light.png");
                    Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_star.png");
                    eliminateEffect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/pe_verticle", null, null));
                    eliminateGroup.setPosition(x + 30, 425);
                    break;
                }
                for(ParticleEmitter pr : eliminateEffect.getEmitters()){
                    pr.setContinuous(false);
                }
                eliminateEffect.start();
            }
        };
        eliminateGroup.addActor(one);
    }
	
	/**
	 * Plays a sound and records MySuccess counts for a combo type; codes in one case share the
	 * same calls, and unlisted codes do nothing.
	 */
	private void doSthByExType(int seExType){
	    switch(seExType){
        case 11:
        case 12:
        case 22:
            MyMusic.getMusic().playSound(50);
            MySuccess.setCJ(7,twice);
            break;
        case 13:
        case 23:
            MyMusic.getMusic().playSound(51);
            MySuccess.setCJ(7,once);
            MySuccess.setCJ(6,once);
            break;
        case 14:
        case 24:
            MyMusic.getMusic().playSound(52);
            MySuccess.setCJ(7,0);
            MySuccess.setCJ(8,once);
            break;
        case 33:
            MyMusic.getMusic().playSound(51);
            MySuccess.setCJ(6,twice);
            break;
        case 34:
            MyMusic.getMusic().playSound(52);
            MySuccess.setCJ(6,0);
            MySuccess.setCJ(8,once);
            break;
        case 44:
            MyMusic.getMusic().playSound(52);
            MySuccess.setCJ(8,twice);
            break;
	    }
	}
	
	/**
	 * Resolves a swap flagged by MMIconM.iconM.getSeExType: the combo's sound and records come
	 * first, then a pair with candy goes to exSeInvolveCandy and any other pair to
	 * exSe(touchDownIcon, touchUpIcon).
	 */
	private void exSe() {
		MMIcon touchDownIcon=MMIconM.iconM.touchDownIcon;
		MMIcon touchUpIcon=MMIconM.iconM.touchUpIcon;
		doSthByExType(MMIconM.iconM.seExType);
		if (touchDownIcon.iconID != ID.candy && touchUpIcon.iconID != ID.candy) {
		    exSe(touchDownIcon, touchUpIcon);
		} else {
		    exSeInvolveCandy(touchDownIcon, touchUpIcon);
		}
	}

	/** 两个非糖果特效元素交换后的组合引爆 */
	private void exSe(MMIcon touchDownIcon, MMIcon touchUpIcon) {
		// Both icons are marked used first so the shared loop below does not fire them again.
		// Types 11, 12 and 22 fire each icon on its own; 13 clears the three columns around
		// touchDownIcon, 23 the three rows, and 33 a wide cross.
		final int seExType=MMIconM.iconM.seExType;
		touchDownIcon.isUse=true;
		touchUpIcon.isUse=true;
		List<MMIcon> icons = new ArrayList<MMIcon>();
		switch (seExType) {
		case 11:
		case 12:
		case 22:
		    touchDownIcon.isUse=false;
		    touchUpIcon.isUse=false;
		    touchDownIcon.singleSe();
		    touchUpIcon.singleSe();
		    break;

		case 13:
			for (MMIcon icon : MMIconM.iconM.iconList) {
			    if(Math.abs(icon.Col - touchDownIcon.Col) <= 1){
			        icon.dyingAnimId=0;
					 icons.add(icon);
				}
			}
			/** 消除siye元素 */
			for (int i = 1; i < MMMap.siye_array.length; i++) {
				for (int j = touchDownIcon.Col - 1; j <= touchDownIcon.Col + 1 && MMMap.checkPos(i, j); j++) {
					addSiyeIcon(i, j, icons);
				}
			}
            break;

		case 23:
            for (MMIcon icon : MMIconM.iconM.iconList) {
                if (Math.abs(icon.Row - touchDownIcon.Row) <= 1) {
                    icon.dyingAnimId=0;
                     icons.add(icon);
                }
            }
            /** 消除siye元素 */
			for (int i = touchDownIcon.Row - 1; i <= touchDownIcon.Row + 1;
			        i++) {
			    if(MMMap.checkPos(i, 0)){
				for (int j = 0; j < MMMap.siye_array[i].length && i != 0; j++) {
					addSiyeIcon(i, j, icons);
				}}
			}
            break;

        case 33: {
            // The cross is the 5x3 and 3x5 bands around touchDownIcon plus the four cells three
            // steps away in its row and column: 15 + 15 - 9 + 4 = 25 cells.
            final int row = touchDownIcon.Row;
            final int col = touchDownIcon.Col;
		    for (MMIcon icon : MMIconM.iconM.iconList) {
                if ( (Math.abs(icon.Row - row) <= 2
                        && Math.abs(icon.Col - col) <= 1)
                        || (Math.abs(icon.Col - col) <= 2
                                && Math.abs(icon.Row - row) <= 1)
                        || (Math.abs(icon.Row - row) == 3
                                && icon.Col == col)
                        || (Math.abs(icon.Col - col) == 3
                                && icon.Row == row)) {
                    icon.dyingAnimId=3;
			        icons.add(icon);
			    }
            }
            /** 消除siye元素 */
			for (int i = 1; i < MMMap.siye_array.length; i++) {
				for (int j = 0; j < MMMap.siye_array[i].length; j++) {					
					if ((Math.abs(i - row) <= 2 
			                && Math.abs(j - col) <= 1)
                            || (Math.abs(j - col) <= 2 
                                    && Math.abs(i - row) <= 1)
                            || (Math.abs(i - row) == 3
                                    && j == col)
                            || (Math.abs(j - col) == 3
                                    && i == row)) {
					    addSiyeIcon(i, j, icons);
					}
				}
			}
            break;
        }
		    
		default:
			break;
		}
		
		// Unfired specials chain through singleSe; all others go straight to STATE_PREPARE_TO_DIE,
		// where prepareToDie still sends row-0 icons and mushrooms back to STAY.
		for (MMIcon icon : icons) {
			if(icon.iconID>=100&&!(icon.isUse)){
			    icon.singleSe();
			}else{
                icon.myState = STATE_PREPARE_TO_DIE;    
			}
		}
	}

    private void exSeInvolveCandy(MMIcon touchDownIcon, MMIcon touchUpIcon) {
        // Two candies send every icon below row 0 and every siye cell to die; then goingToDie is
        // called on the whole list, which row-0 icons refuse through isImmortal.
        if (touchDownIcon.iconID == ID.candy
                && touchUpIcon.iconID == ID.candy) {
            touchDownIcon.isUse = true;
            touchUpIcon.isUse = true;
            for (MMIcon icon : MMIconM.iconM.iconList) {
                if (icon.Row > 0)
                    icon.goingToDie(0);
            }
            final List<MMIcon> icons = new ArrayList<MMIcon>();
            /** 消除siye元素 */
            for (int i = 1; i < MMMap.siye_array.length; i++) {
                for (int j = 0; j < MMMap.siye_array[i].length; j++) {
                    addSiyeIcon(i, j, icons);
                }
            }                       
            for (MMIcon icon : MMIconM.iconM.iconList) {
                icon.goingToDie(0);
            }
            return;
        }
        // 糖果与其他元素交换,则同色元素都变为该元素的类型
        int basis = -1;
        int basis2 = -1;
        
        // The candy waits 42 calls before dying (counterBeforeDie starts at -30), and basis2 keeps
        // the partner's full id, e.g. 102 for a column special of colour 2.
        if(touchDownIcon.iconID == ID.candy){
            touchDownIcon.isUse = true;
            touchDownIcon.counterBeforeDie = -30;
            touchDownIcon.myState = STATE_PREPARE_TO_DIE;
            basis = touchUpIcon.iconID % 100;
            basis2 = touchUpIcon.iconID;        
            
        }else{
            touchUpIcon.isUse = true;
            touchUpIcon.counterBeforeDie = -30;
            touchUpIcon.myState = STATE_PREPARE_TO_DIE;
            basis = touchDownIcon.iconID % 100;
            basis2 = touchDownIcon.iconID;
        }
        
        // Every other icon of that colour below row 0 is replaced in place by a new icon with the
        // partner's id, comeType 10 and the same boss level, so it starts in STATE_SPECIAL_DIE;
        // the old effect group and boss image are removed first. A swapped special keeps its
        // object and just enters that state.
        for (int i = 0; i < MMIconM.iconM.iconList.size(); i++) {
        	MMIcon icon = MMIconM.iconM.iconList.get(i);
        	if( translateIconId(icon.iconID) == basis && icon.Row > 0){
        	    if ( icon.iconID >= 100 ){
        	        if(icon == touchDownIcon || icon == touchUpIcon ){
                        icon.myState = STATE_SPECIAL_DIE;                        
                    }else{
                        icon.effectGroup.remove();
                        if(icon.imgBoss!=null)icon.imgBoss.remove();
                        MMIconM.iconM.iconList.set(i, new MMIcon(icon.Row,icon.Col,basis2,10,icon.bossLevel));
                    }
                }else{
        	        if(icon.imgBoss!=null)icon.imgBoss.remove();
                    MMIconM.iconM.iconList.set(i, new MMIcon(icon.Row,icon.Col,basis2,10,icon.bossLevel));                    
                }    			
                
        	}	
        }
        // Siye cells of that colour become siye icons that start dying at once.
        for (int i = 1; i < MMMap.siye_array.length; i++) {
            for (int j = 0; j < MMMap.siye_array[i].length; j++) {
                if(MMMap.siye_array[i][j] - 1 == basis) {
                    final MMIcon icon = new MMIcon(i, j, basis, true);
                    MMIconM.iconM.iconList.add(icon);
                    icon.goingToDie(0);
                }
            }
        }
    }

	/**
	 * Turns a siye cell with value v above 0 into a siye icon of colour v - 1, adds it to iconList
	 * so it can die, and adds it to the caller's list; empty cells are ignored.
	 */
	private void addSiyeIcon(int i, int j, final List<MMIcon> allIcons) {
		final int basis = MMMap.siye_array[i][j];
		if(basis > 0 ){
			final MMIcon icon = new MMIcon(i, j, basis-1, true);
			MMIconM.iconM.iconList.add(icon);
                        allIcons.add(icon);}
                }
      
}
