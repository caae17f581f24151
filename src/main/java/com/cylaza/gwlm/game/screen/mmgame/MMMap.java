/*
 * Builds, draws and queries one page of a grid-based match board, keeping the board in public
 * static arrays. init has to run in a set order. Eight rows of MapData.mm_layout are copied into
 * the 9x7 long grid layout, and each long is split by its decimal digits into per-element int
 * grids. Then counters and conditions are set, cat cells are cut out of layout, and the cat image,
 * its particle effects and its progress bar are put on the stage. Each draw call grows the rows in
 * one after another and paints grid, tiles, cottons, bones and the cat background. Static checks
 * such as isAbleToMove, unableToDrop and isNeedOneIcon answer move and refill questions from the
 * same arrays, while renewTempMapProperties and backToTempMapProperties snapshot and restore part
 * of that state.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIconM;
import com.cylaza.gwlm.game.single.match.MatchData;

import java.util.Arrays;

/**
 * A scene2d Actor whose draw paints the board itself; the cat and its effects are separate actors
 * that it adds to the stage.
 */
public class MMMap extends Actor {
    /**
     * Set by the constructor, so it always refers to the most recently constructed map.
     */
    public static MMMap myMap;

    /**
     * Direction codes used by isAbleToMove; bone values 1 to 4 in gutou_array use the same numbers
     * for the cell side the bone sits on, as drawGutou shows.
     */
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;

    /**
     * Tens digit of a warp gate value, decoded by getWgTypeByWgValue and matched in getWgPos.
     */
    public static final int WG_IN = 1;
    public static final int WG_OUT = 2;

    public static int dumplingData;

    public static final int boxSize = 60;

    public static final int OFFSET_X = 30;
    public static final int MMIM_W = boxSize, MMIM_H = boxSize, SCREEN_MM_OFFSET_X = OFFSET_X;
    /**
     * Assigned 130 in initData, which runs before dealCatArray and draw read it.
     */
    public static int OFFSET_Y;

    /**
     * 地图层叠与数据
     */
    public static int[][] mm_icon_layout;
    /**
     * Per-cell element grids parsed from layout by initParamArraysByLayout, each with the same 9x7
     * shape as layout.
     */
    public static int[][] stone_array, icef_array, vine_array, boss_array,
            floor_array, gutou_array, siye_array, reward_array,
            mianhua_array, warp_gate_array, cat_array;
    /**
     * Snapshot copies filled by renewTempMapProperties; they are allocated on first use and then
     * reused.
     */
    public static int[][] icef_array_temp, vine_array_temp, boss_array_temp,
            floor_array_temp, gutou_array_temp, siye_array_temp, reward_array_temp,
            mianhua_array_temp;
    /**
     * Four icon ids set once by initFixedIconArray and kept across pages.
     */
    public int[] random_icon_array;
    /**
     * layout is the current page with a spare row 0; mmLayout is the whole level from MapData. A
     * cell value of -1 marks a cell that does not exist.
     */
    public static long[][] layout, mmLayout;

    /**
     * Parses as stone 0 and 0 for every other field, so it marks a present but empty cell; row 0
     * and the cells freed by removeCat get this value.
     */
    public static final long layout_default_value = 100000000000000L;

    /**
     * True only when dealCatArray found a cat anchor cell (value 3); removeCat sets it false.
     */
    public static boolean catExist;

    public enum CatState {stay_smile, stay_blink, release0, release1, hi};

    /**
     * 所有的关卡信息
     */
    public static final int[] condition_scores =
            {0, 16, 16, 200, 1, 0, 10, 10, 10, 10, 10};
    public static int[] condition, condition_temp;
    /**
     * 各种元素的数量
     */
    public static int num;
    private int collected_reds;
    private int temp_collected_reds;

    /**
     * 步数
     */
    private int steps;

    /**
     * Set true by setScaleSwitches once the last row has finished growing in.
     */
    public boolean completeBg;

    public static int eleNum;


    /**
     * totalReds counts red cells over the whole level and current_page_red counts them on this
     * page; both getters clamp to 0 for display.
     */
    private int totalReds;
    private int current_page_red;
    private int pageId;

    /**
     * 地图组件
     */
    private Sprite spriteGrid, woodFloor, iceFloor1, iceFloor2,
            icef1, icef2, icef3;
    private Sprite[] siyeArray;
    private Sprite stone, cotton, gutou;

    private TextureAtlas atlasicon;

    public TextureRegion trBg;

    /**
     * Grow-in scale and on/off flag per layout row, indexed by row number.
     */
    private float[] scaleValue;
    private boolean[] scaleSwitches;

    /**
     * Scratch position written by the setXxxPos helpers and read by drawGutou(int, Batch).
     */
    private float gx, gy;
    /**
     * Scratch position written by the setCottonXxxPos helpers and read by drawOneCotton.
     */
    float cx, cy;

    /**
     * 猫
     */
    private TextureAtlas atlasCat;
    private Sprite spCatBg, spProgressBg, spProgressLeft,
            spCat;
    private TextureRegion trProgressMiddle;

    /**
     * Current cat animation state; it is null until the first setCS call.
     */
    private CatState cs;
    /**
     * fa_cat_index is the frame inside the current state's sprite list, and fa_display_time counts
     * how often that list has reached its last frame.
     */
    private int fa_cat_index;
    private int fa_display_time;
    /**
     * Number of loops a state plays before getSpCat switches it to the next state.
     */
    private static final int time_stay_smile = 3;
    private static final int time_stay_blink = 2;
    private static final int time_hi = 3;
    private static final int time_release0 = 1;
    private static final int time_release1 = 1;

    private Array<Sprite> cat_stay_smile, cat_stay_blink, cat_release0,
            cat_release1, cat_hi;

    private Group peCatTop, peCatBottom;

    private Image imgCat;
    /**
     * Screen anchor of the cat, at the bottom-left corner of its value-3 cell; -1 means no cat was
     * found.
     */
    private static float catX, catY;

    /**
     * Registers this instance as the shared myMap.
     */
    public MMMap() {
        myMap = this;
    }

    /**
     * Parameter Arrays for whole map.
     */
    private static void renewParamArrays() {
        // Reallocated for every page, so every field starts at 0, including cells whose layout
        // value is -1.
        stone_array = new int[layout.length][layout[0].length];
        icef_array = new int[layout.length][layout[0].length];
        vine_array = new int[layout.length][layout[0].length];
        boss_array = new int[layout.length][layout[0].length];
        floor_array = new int[layout.length][layout[0].length];
        gutou_array = new int[layout.length][layout[0].length];
        siye_array = new int[layout.length][layout[0].length];
        reward_array = new int[layout.length][layout[0].length];
        mianhua_array = new int[layout.length][layout[0].length];
        warp_gate_array = new int[layout.length][layout[0].length];
        cat_array = new int[layout.length][layout[0].length];
    }

    /**
     * Frees the cat cells back to empty board cells and takes the cat actors off the stage. imgCat
     * exists only if initCat ran with a cat present.
     */
    public void removeCat() {
        catExist = false;
        // Must run before cat_array is cleared, because it reads which cells the cat covered.
        restoreLayoutByCatArray();
        cat_array = new int[layout.length][layout[0].length];
        imgCat.remove();
        if (peCatTop != null)
            peCatTop.remove();
        if (peCatBottom != null)
            peCatBottom.remove();
    }

    /**
     * Plays a one-shot vanish animation centred on catX/catY as a stand-alone Image on the stage.
     */
    public void displayCatVanishFa(){
        final Array<Sprite> vanishFrames = Loader.loader.getTextureAtlas(
                "imgs/month_match/frame_anim/fa_cat_vanish.pack")
                .createSprites("cv");
        Image imgCatVanish = new Image(){
            int index;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Sprite spCatVanish = vanishFrames.get(index);
                spCatVanish.setX(catX - spCatVanish.getWidth() / 2);
                spCatVanish.setY(catY - spCatVanish.getHeight() / 2);
                spCatVanish.draw(batch);

                // Advances one frame every fifth Def.Times tick; when the index wraps back to 0
                // the whole sequence has played and the actor removes itself.
                if (Def.Times % 5 == 0) {
                    index = ++index % vanishFrames.size;
                    if (index == 0)
                        remove();
                }
            }
        };
        getStage().addActor(imgCatVanish);
    }

    /**
     * When cat_array update, recover the layout in the old cat's position
     */
    private void restoreLayoutByCatArray() {
        // Every cell with a cat value above 1 gets the default value, so draw and the move checks
        // treat it as a normal cell again.
        for (int i = 0; i < cat_array.length; i++) {
            for (int j = 0; j < cat_array[i].length; j++) {
                if (cat_array[i][j] > 1)
                    layout[i][j] = layout_default_value;
            }
        }
    }

    /**
     * mmlayout => layout(a page)
     */
    private void initLayoutByMid(int mid) {
        // Loads the level's full layout, cuts out the page given by pageId, then splits it into
        // the element grids.
        mmLayout = MapData.mm_layout[mid];
        initCurrMmLayout();
        initParamArraysByLayout();
    }

    private void initCurrMmLayout() {
        // Row 0 is a spare row above the page, filled with the empty default value; rows 1 to 8
        // get the page's eight source rows. For example, pageId 2 copies mmLayout rows 16 to 23.
        layout = new long[9][7];

        for(int j = 0; j < layout[0].length; j++)
            layout[0][j] = layout_default_value;

        int start = getPageId() * 8;
        for (int i = 1; i < layout.length; i++) {
            System.arraycopy(mmLayout[start], 0, layout[i], 0, layout[0].length);
            start++;
        }

    }

    public int getCollectedReds() {
        return collected_reds;
    }

    public void increaseCollectedReds() {
        collected_reds++;
    }

    public void setCollectedReds(int collected_reds) {
        this.collected_reds = collected_reds;
    }

    public int getTotalReds() {
        // The counters can go below 0 through the decrease methods, so reads are clamped at 0.
        return Math.max(totalReds, 0);
    }

    public int getCurrRed() {
        return Math.max(current_page_red, 0);
    }

    private void increaseTotalReds() {
        totalReds++;
    }

    private void decreaseTotalReds() {
        totalReds--;
    }

    private void increaseCurrRed() {
        current_page_red++;
    }

    /**
     * A red removed on this page is also removed from the level total.
     */
    public void decreaseCurrRed() {
        current_page_red--;
        decreaseTotalReds();
    }

    /**
     * Init total reds, counted from the mianhua digits of mmLayout
     */
    private void inintTotalReds() {
        // Counts only once per level: a positive total from an earlier page is kept.
        if (getTotalReds() > 0)
            return;
        for (int i = 0; i < mmLayout.length; i++) {
            for (int j = 0; j < mmLayout[i].length; j++) {
                String s = String.valueOf(mmLayout[i][j]);
                // Comparing the decimal text with "-1" is how absent cells are skipped; every
                // other value must have at least 11 digits for substring to work.
                if (!"-1".equals(s)) {
                    // Digits 8 to 10 are the cotton code; a value of 120 or more counts as a red.
                    if (Integer.valueOf(s.substring(8, 11)) >= 120) {
                        increaseTotalReds();
                    }
                }
            }
        }
        System.out.println("@@@红包数量：" + getTotalReds());
    }

    /**
     * Norm: Each element stands for one digit.
     * Exception: mianhua contains 3 digits, warp gate 2 digits.
     */
    private void initParamArraysByLayout() {
        // Each cell's long is read as a 15-digit string with one field per digit position. Cotton
        // uses 3 digits and the warp gate uses 2.
        renewParamArrays();

        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[i].length; j++) {
                String s = String.valueOf(layout[i][j]);
                if (!"-1".equals(s)) {
                    // A long's decimal form cannot start with 0, so the leading digit is stored
                    // plus one: the default value's leading 1 reads as 0 (no stone), and 2 reads
                    // as stone.
                    stone_array[i][j] = Integer.valueOf(s.substring(0, 1)) - 1;
                    icef_array[i][j] = Integer.valueOf(s.substring(1, 2));
                    vine_array[i][j] = Integer.valueOf(s.substring(2, 3));
                    boss_array[i][j] = Integer.valueOf(s.substring(3, 4));
                    floor_array[i][j] = Integer.valueOf(s.substring(4, 5));
                    gutou_array[i][j] = Integer.valueOf(s.substring(5, 6));
                    siye_array[i][j] = Integer.valueOf(s.substring(6, 7));
                    reward_array[i][j] = Integer.valueOf(s.substring(7, 8));
                    // Example: a cotton code of 121 is hundreds 1, tens 2 and units 1, which
                    // drawCotton splits into its three parts.
                    mianhua_array[i][j] = Integer.valueOf(s.substring(8, 11));
                    // Warp value: tens digit is WG_IN or WG_OUT and units digit is the gate group,
                    // so 21 means an out gate of group 1.
                    warp_gate_array[i][j] = Integer.valueOf(s.substring(11, 13));
                    cat_array[i][j] = Integer.valueOf(s.substring(13, 14));
                }
            }
        }

        // 测试
        System.out.println("getPageId(): " + getPageId());
        for (int i = 0; i < layout.length; i++)
            System.out.println(Arrays.toString(cat_array[i]));

    }

    /**
     * Cells where cat_array is above 1 are marked -1 so they stop holding icons. If several cells
     * hold 3, the last one in row-major order sets the anchor.
     */
    private static void dealCatArray() {
        catX = -1;
        catY = -1;
        boolean exists = false;
        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[i].length; j++) {
                if (cat_array[i][j] > 1)
                    layout[i][j] = -1;

                if (cat_array[i][j] == 3) {
                    // The anchor is the cell's bottom-left corner. Example with i = 2 and j = 3:
                    // catX = 3*60+30 = 210 and catY = SCREEN_H - 130 - 180.
                    catX = j * boxSize + OFFSET_X;
                    catY = Def.SCREEN_H - OFFSET_Y - (i + 1) * boxSize;
                }
            }
        }
        // exists is never set, so catExist is true exactly when an anchor cell was found.
        catExist = catX != -1 ? true : exists;
    }

    /**
     * Snapshot of the reds counter, conditions and the changeable element grids. Stone, bone, warp
     * gate, cat and layout itself are not copied.
     */
    public void renewTempMapProperties() {
        temp_collected_reds = getCollectedReds();

        // 生成condition[], 各种属性
        if (condition_temp == null)
            condition_temp = new int[condition.length - 1];

        // Each temp array is created once, with the size of the first arrays seen, and reused for
        // later snapshots.
        if (icef_array_temp == null)
            icef_array_temp = new int[icef_array.length][icef_array[0].length];

        if (vine_array_temp == null)
            vine_array_temp = new int[vine_array.length][vine_array[0].length];

        if (boss_array_temp == null)
            boss_array_temp = new int[boss_array.length][boss_array[0].length];

        if (floor_array_temp == null)
            floor_array_temp = new int[floor_array.length][floor_array[0].length];

        if (siye_array_temp == null)
            siye_array_temp = new int[siye_array.length][siye_array[0].length];

        if (reward_array_temp == null)
            reward_array_temp = new int[reward_array.length][reward_array[0].length];

        if (mianhua_array_temp == null)
            mianhua_array_temp = new int[mianhua_array.length][mianhua_array[0].length];

        // The last condition entry is left out of the snapshot.
        System.arraycopy(condition, 0, condition_temp, 0, condition.length - 1);
        for (int i = 0; i < layout.length; i++) {
            System.arraycopy(icef_array[i], 0, icef_array_temp[i], 0, icef_array[i].length);
            System.arraycopy(vine_array[i], 0, vine_array_temp[i], 0, vine_array[i].length);
            System.arraycopy(boss_array[i], 0, boss_array_temp[i], 0, boss_array[i].length);
            System.arraycopy(floor_array[i], 0, floor_array_temp[i], 0, floor_array[i].length);
            System.arraycopy(siye_array[i], 0, siye_array_temp[i], 0, siye_array[i].length);
            System.arraycopy(reward_array[i], 0, reward_array_temp[i], 0, reward_array[i].length);
            System.arraycopy(mianhua_array[i], 0, mianhua_array_temp[i], 0, mianhua_array[i].length);
        }
    }

    /**
     * Undoes back to the last renewTempMapProperties, which must have run first or the temp arrays
     * are still null.
     */
    public void backToTempMapProperties() {
        setCollectedReds(temp_collected_reds);

        // Gives one step back along with the board state.
        increaseSteps();

        System.arraycopy(condition_temp, 0, condition, 0, condition.length - 1);

        for (int i = 0; i < layout.length; i++) {
            System.arraycopy(icef_array_temp[i], 0, icef_array[i], 0, icef_array[i].length);
            System.arraycopy(vine_array_temp[i], 0, vine_array[i], 0, vine_array[i].length);
            System.arraycopy(boss_array_temp[i], 0, boss_array[i], 0, boss_array[i].length);
            System.arraycopy(floor_array_temp[i], 0, floor_array[i], 0, floor_array[i].length);
            System.arraycopy(siye_array_temp[i], 0, siye_array[i], 0, siye_array[i].length);
            System.arraycopy(reward_array_temp[i], 0, reward_array[i], 0, reward_array[i].length);
            System.arraycopy(mianhua_array_temp[i], 0, mianhua_array[i], 0, mianhua_array[i].length);
        }
    }

    /**
     * Icon rows come in blocks of nine per page, unlike the eight layout rows per page. Example:
     * pageId 1 reads icon rows 9 to 17.
     */
    private void initIconLayout(int mid) {
        int[][] iconLayouts = MapData.mm_icon_layouts[mid];
        for (int i = 0; i < mm_icon_layout.length; i++) {
            System.arraycopy(iconLayouts[getPageId() * mm_icon_layout.length + i], 0,
                    mm_icon_layout[i], 0, mm_icon_layout[0].length);
        }
    }

    public int getPageId() {
        return pageId;
    }

    public void updatePageId() {
        pageId++;
    }

    /**
     * Expects mianhua_array to be parsed already, so init calls initLayoutByMid first.
     */
    public void initData(int mid) {
        // Steps are set to 30 only on the first page; later pages keep the remaining count.
        if (getPageId() == 0)
            setSteps(30);
        // init totalReds/current_page_red
        inintTotalReds();
        // Adds this page's red cells (cotton code of 120 or more) to current_page_red without
        // resetting it first.
        for(int i = 0; i < mianhua_array.length; i++){
            for(int j = 0; j < mianhua_array[i].length; j++){
                if(mianhua_array[i][j] >= 120){
                    increaseCurrRed();
                }
            }
        }
        // init mm_icon_layout
        mm_icon_layout = new int[9][7];
        initIconLayout(mid);
        // init condition
        condition = new int[MapData.conditions[0].length - 2];
        // The last two entries of the level's condition row are not copied, and the array length
        // comes from row 0 of MapData.conditions.
        System.arraycopy(MapData.conditions[mid], 0,
                condition, 0, MapData.conditions[mid].length - 2);
        OFFSET_Y = 130;
    }

    /**
     * Check if every value of an array is -1.
     */
    public static boolean isNull(long[] arr) {
        // Returns true for an empty array as well, since no element can fail the test.
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != -1)
                return false;
        }
        return true;
    }

    /**
     * The order matters: initData needs the parsed grids, dealCatArray needs OFFSET_Y from
     * initData, and initCat needs catX/catY and the stage.
     */
    public void init(Stage stage) {
        initScaleParams();

        initLayoutByMid(MatchData.mid);
        initData(MatchData.mid);

        dealCatArray();
        initTrs();

        // Re-running init for a new page does not add the map to the stage a second time.
        if (!hasParent())
            stage.addActor(this);
        initCat(stage);

        initFixedIconArray();
    }

    /**
     * Created only once. The first three slots are consecutive values mod 5 from a random base and
     * the last is fixed at 5; for example, base 73 gives 3, 4, 0, 5.
     */
    private void initFixedIconArray() {
        if (random_icon_array == null) {
            random_icon_array = new int[4];
            random_icon_array[3] = 5;
            int base = (int) (Math.random() * 100);
            for (int i = 0; i < random_icon_array.length - 1; i++)
                random_icon_array[i] = (base + i) % 5;
        }
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void addSteps(int count) {
        this.steps += count;
    }

    public void increaseSteps() {
        steps++;
    }

    /**
     * Steps never go below 0.
     */
    public void decreaseSteps() {
        steps--;
        steps = Math.max(0, steps);
    }

    /**
     * Creates the cat image, which draws the animated cat on top of its Image, and the first snow
     * effect at the anchor. Nothing is added when no cat exists.
     */
    private void initCat(Stage stage) {
        if (catExist) {
            initCatComponent();

            imgCat = new Image() {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    drawCat(batch);
                }
            };

            peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe",
                    new String[]{"imgs/month_match/pe/stay/snow.png"});
            peCatTop.setPosition(catX, catY);

            stage.addActor(imgCat);
            stage.addActor(peCatTop);
        }
    }
    /**
     * Loads the tile atlas and the tile sprites only once; later pages reuse them.
     */
    private void initTrs() {
        if (atlasicon != null)
            return;
        atlasicon = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
        spriteGrid = new Sprite(atlasicon.findRegion("kk"));
        woodFloor = new Sprite(atlasicon.findRegion("green"));
        iceFloor1 = new Sprite(atlasicon.findRegion("blue"));
        iceFloor2 = new Sprite(atlasicon.findRegion("blue2"));
        icef1 = new Sprite(atlasicon.findRegion("cloud1"));
        icef2 = new Sprite(atlasicon.findRegion("cloud2"));
        icef3 = new Sprite(atlasicon.findRegion("cloud3"));
        stone = new Sprite(atlasicon.findRegion("stones"));
        gutou = new Sprite(atlasicon.findRegion("gutou"));
    }

    /**
     * Loaded lazily at the first draw of a siye cell. A siye value n uses region "siye" + (n - 1),
     * so values 1 to 5 are covered.
     */
    private void initSiyeArray() {
        siyeArray = new Sprite[5];
        for (int i = 0; i < siyeArray.length; i++)
            siyeArray[i] = new Sprite(atlasicon.findRegion("siye" + i));
    }

    /**
     * Only row 1 starts growing; the later rows are switched on one by one from setScaleSwitches.
     */
    private void initScaleParams() {
        completeBg = false;
        scaleValue = new float[9];
        scaleSwitches = new boolean[9];
        scaleSwitches[1] = true;
    }

    /**
     * Adds 0.02 per draw to the row scale. Each row takes about 50 draws to reach 1 and starts the
     * next row after about 13, so all eight rows finish after about 140 draws.
     */
    private void setScaleSwitches(int j) {
        if (scaleSwitches[j]) {
            scaleValue[j] += .02f;
            if (scaleValue[j] >= .25f && j < layout.length - 1)
                if (!scaleSwitches[j + 1])
                    scaleSwitches[j + 1] = true;
            // The scale is clamped to exactly 1 and the row stops growing.
            if (scaleValue[j] >= 1) {
                scaleValue[j] = 1;
                scaleSwitches[j] = false;
                // When the bottom row finishes, the board counts as complete and the icon manager
                // places the icons, so the icons appear only after the board has grown in.
                if (j == layout.length - 1) {
                    completeBg = true;
                    MMIconM.iconM.initLayoutIcons();
                }
            }
        }
    }

    /**
     * Two passes: tiles and cottons first, then bones in a second loop. Bones straddle cell edges,
     * so drawing them last keeps neighbouring tiles from covering them.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Row 0 is never drawn, but it still advances its grow-in state through setScaleSwitches.
        for (int i = 1; i < layout.length; i++) {
            setScaleSwitches(i);
            for (int j = 0; j < layout[i].length; j++) {
                // Cat cells are -1 in layout but still pass this check, so they get their grid
                // frame and cotton drawn.
                if (layout[i][j] != -1 || cat_array[i][j] > 1) {
                    // floors / icefs / stones..
                    drawLayout(i, j, batch);
                    // cottons
                    drawCotton(i, j, batch);
                }
            }
        }

        for (int i = 1; i < layout.length; i++) {
            for (int j = 0; j < layout[i].length; j++) {
                if (layout[i][j] != -1)
                    // gutous
                    drawGutou(i, j, batch);
            }
        }

        // The cat background and progress bar are drawn inside the map's own draw, under the cat
        // image actor.
        if (catExist)
            drawCatBg(batch);
    }

    private void drawCatBg(Batch batch) {
        spCatBg.draw(batch);
        spProgressBg.draw(batch);

        drawCatProgress(batch);
    }

    /**
     * 进度图标位置
     */
    private void drawCatProgress(Batch batch) {
        // With zero energy only the empty progress background is shown.
        if (MMIconM.iconM.getEnergy() == 0)
            return;
        // The sprite was mirrored for the right cap in the previous frame, so its scale is reset
        // before it is drawn as the left cap.
        spProgressLeft.setScale(1);
        spProgressLeft.setPosition(spProgressBg.getX(), spProgressBg.getY());

        // The middle section is cut from the left of its region to the length given by energy, so
        // the bar grows rightwards.
        Sprite spMiddle = new Sprite(trProgressMiddle, 0, 0, getProgressMiddleLength(),
                trProgressMiddle.getRegionHeight());
        spMiddle.setPosition(spProgressBg.getX() + spProgressLeft.getRegionWidth(),
                spProgressBg.getY());

        spProgressLeft.draw(batch);
        spMiddle.draw(batch);

        // The same cap sprite, flipped horizontally, closes the bar at the end of the middle
        // section.
        spProgressLeft.setScale(-1, 1);
        spProgressLeft.setPosition(spMiddle.getX() + spMiddle.getWidth(),
                spProgressBg.getY());
        spProgressLeft.draw(batch);
    }

    /**
     * Energy is a percentage of the full bar width (two caps plus middle), minus the caps.
     * Example: caps 10 wide, middle 100 and energy 50 give 120*0.5-20 = 40; energy 10 gives a
     * negative value, clamped to 0.
     */
    private int getProgressMiddleLength() {
        int length = (int) Math.max(0, (2 * spProgressLeft.getWidth()
                + trProgressMiddle.getRegionWidth())
                * MMIconM.iconM.getEnergy() * .01f - 2 * spProgressLeft.getWidth());
        // At 100 or more the whole middle region is used, whatever the float result was.
        if (MMIconM.iconM.getEnergy() >= 100)
            length = trProgressMiddle.getRegionWidth();

        return length;
    }

    public CatState getCS() {
        return cs;
    }

    /**
     * Starts the new state from frame 0 and loop count 0. On the first call, when cs is still
     * null, the particle effects are left alone.
     */
    public void setCS(CatState cs) {
        if (this.cs != null)
            updatePeCat(cs);
        this.cs = cs;
        fa_cat_index = 0;
        fa_display_time = 0;
    }

    /**
     * Swaps the particle effects to match the new state: snow above for the stay states, a bottom
     * effect for hi, and both for the release states.
     */
    private void updatePeCat(CatState ncs) {
        // Nothing is rebuilt if the state is unchanged or if it moves between stay_smile and
        // stay_blink, which share the snow effect.
        if (cs == ncs)
            return;

        // mutual exceptions
        if (ncs == CatState.stay_blink && cs == CatState.stay_smile)
            return;
        if (ncs == CatState.stay_smile && cs == CatState.stay_blink)
            return;

        // The old effects are removed from the stage before the new ones are created, so only one
        // set is present at a time.
        if(peCatTop != null)
            peCatTop.remove();
        if(peCatBottom != null)
            peCatBottom.remove();

        peCatTop = null;
        peCatBottom = null;

        switch (ncs) {
            case stay_blink:
            case stay_smile:
                peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe",
                        new String[]{"imgs/month_match/pe/stay/snow.png"});
                break;
            case hi:
                peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/hi/hi.pe",
                        new String[]{"imgs/month_match/pe/hi/hi0.png",
                                "imgs/month_match/pe/hi/hi1.png"});
                break;
            case release0:
            case release1:
                peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/release/r0.pe",
                        new String[]{"imgs/month_match/pe/release/r00.png",
                        "imgs/month_match/pe/release/r01.png"});
                peCatTop = Tools.createEffectGroup("imgs/month_match/pe/release/r1.pe",
                        new String[]{"imgs/month_match/pe/release/r1.png"});
                break;
        }
        // The bottom effect's z index is set to sit directly above the map actor, below actors
        // added after the map, such as the cat image from initCat.
        if (peCatBottom != null) {
            peCatBottom.setPosition(catX, catY);
            getStage().addActor(peCatBottom);
            // update its z Index to middle
            peCatBottom.setZIndex(getZIndex() + 1);
        }
        if (peCatTop != null) {
            peCatTop.setPosition(catX, catY);
            getStage().addActor(peCatTop);
        }
    }

    /**
     * Called from the cat Image's draw each frame; the sprite is centred on the anchor.
     */
    private void drawCat(Batch batch) {
        spCat = getSpCat();
        spCat.setPosition(catX - spCat.getWidth() / 2, catY - spCat.getHeight() / 2);
        spCat.draw(batch);
    }

    /**
     * Returns the current frame and advances the state machine. stay_smile and stay_blink
     * alternate, hi and release1 go back to stay_smile, and release0 leads to release1.
     */
    private Sprite getSpCat() {
        Sprite spCat = null;
        switch (cs) {
            case stay_blink:
                spCat = cat_stay_blink.get(fa_cat_index);
                // Frames step every 6 ticks of Def.Times; stay_smile and release1 step every 12
                // ticks, so they play slower.
                if (Def.Times % 6 == 0) {
                    if (fa_display_time == time_stay_blink)
                        setCS(CatState.stay_smile);
                    // When setCS has just switched the state, these lines still run, so the new
                    // state starts at frame 1 rather than 0.
                    fa_cat_index = ++fa_cat_index % cat_stay_blink.size;
                    if (fa_cat_index == cat_stay_blink.size - 1)
                        fa_display_time++;
                }
                break;
            case hi:
                spCat = cat_hi.get(fa_cat_index);
                if (Def.Times % 6 == 0) {
                    if (fa_display_time == time_hi)
                        setCS(CatState.stay_smile);
                    fa_cat_index = ++fa_cat_index % cat_hi.size;
                    if (fa_cat_index == cat_hi.size - 1)
                        fa_display_time++;
                }
                break;
            case release0:
                spCat = cat_release0.get(fa_cat_index);
                if (Def.Times % 6 == 0) {
                    if (fa_display_time == time_release0)
                        setCS(CatState.release1);
                    fa_cat_index = ++fa_cat_index % cat_release0.size;
                    if (fa_cat_index == cat_release0.size - 1)
                        fa_display_time++;
                }
                break;
            case release1:
                spCat = cat_release1.get(fa_cat_index);
                if (Def.Times % 12 == 0) {
                    if (fa_display_time == time_release1)
                        setCS(CatState.stay_smile);
                    fa_cat_index = ++fa_cat_index % cat_release1.size;
                    if (fa_cat_index == cat_release1.size - 1)
                        fa_display_time++;
                }
                break;
            case stay_smile:
            default:
                spCat = cat_stay_smile.get(fa_cat_index);
                if (Def.Times % 12 == 0) {
                    if (fa_display_time == time_stay_smile)
                        setCS(CatState.stay_blink);
                    fa_cat_index = ++fa_cat_index % cat_stay_smile.size;
                    if (fa_cat_index == cat_stay_smile.size - 1)
                        fa_display_time++;
                }
                break;
        }
        return spCat;
    }

    /**
     * True during either phase of the release animation.
     */
    public boolean isRelease() {
        return getCS() == CatState.release0 || getCS() == CatState.release1;
    }

    /**
     * Holy bottle count by collected_reds.
     */
    public int getHolyBottlesByCollectedReds() {
        // Maps the collected count to 0 to 3: 0 to 20 gives 0, 21 to 39 gives 1, 40 to 59 gives 2,
        // and 60 or more gives 3.
        int ceridx = 0;
        int c = getCollectedReds();

        if (c > 20) {
            if (c < 60) {
                if (c < 40) {
                    ceridx = 1;
                } else {
                    ceridx = 2;
                }
            } else {
                ceridx = 3;
            }
        }
        return ceridx;
    }

    /**
     * set the bg / progress layer.
     */
    private void initCatComponent() {
        // Resets the cat to stay_smile. The atlas and frame lists load only once, but the
        // background is repositioned every time because the anchor can differ per page.
        setCS(MMMap.CatState.stay_smile);

        if (atlasCat != null) {
            initBgPos();
            return;
        }

        atlasCat = Loader.loader.getTextureAtlas("imgs/month_match/cat.pack");
        spCatBg = new Sprite(atlasCat.findRegion("bg"));
        spProgressBg = new Sprite(atlasCat.findRegion("progress_bg"));
        spProgressLeft = new Sprite(atlasCat.findRegion("progress_left"));
        trProgressMiddle = new TextureRegion(atlasCat.findRegion("progress_middle"));

        cat_stay_smile = atlasCat.createSprites("stay/smile/smile");
        cat_stay_blink = atlasCat.createSprites("stay/blink/blink");
        cat_release0 = atlasCat.createSprites("release/r0/r0");
        cat_release1 = atlasCat.createSprites("release/r1/r1");
        cat_hi = atlasCat.createSprites("hi/hi");

        initBgPos();
    }

    /**
     * The background is centred on the anchor, and the progress bar is centred horizontally and
     * placed 5 pixels above the background's bottom edge.
     */
    private void initBgPos() {
        spCatBg.setPosition(catX - spCatBg.getWidth() / 2,
                catY - spCatBg.getHeight() / 2);

        spProgressBg.setX(catX - spProgressBg.getWidth() / 2);
        spProgressBg.setY(spCatBg.getY() + 5);
    }

    /**
     * Draw the grid and the tile sprite of a cell.
     */
    private void drawLayout(int i, int j, Batch batch) {
        // The literals 60 and 30 equal boxSize and half of it, so this centres the grid frame on
        // the cell. Example: j = 0 has its centre at x = 60, in a cell spanning x 30 to 90.
        spriteGrid.setPosition(j * boxSize + OFFSET_X + 30 - spriteGrid.getWidth() / 2,
                Def.SCREEN_H - OFFSET_Y - 60 - i * 60 + 30 - spriteGrid.getHeight() / 2);
        spriteGrid.draw(batch);

        // Cat cells stop after their grid frame.
        if (layout[i][j] == -1)
            return;

        Sprite trSiye = null;
        // Only one tile sprite is drawn per cell, chosen in this priority: stone, then siye, then
        // ice levels 3 to 1, then floor levels 3 to 1.
        int l = siye_array[i][j];

        /**
         * 石头...
         */
        if (stone_array[i][j] == 1)
            trSiye = stone;
        else if (l > 0) {
            if (siyeArray == null)
                initSiyeArray();
            trSiye = siyeArray[l - 1];
        } else if (icef_array[i][j] == 3)
            trSiye = icef3;
        else if (icef_array[i][j] == 2)
            trSiye = icef2;
        else if (icef_array[i][j] == 1)
            trSiye = icef1;
        else if (floor_array[i][j] == 3)
            trSiye = iceFloor2;
        else if (floor_array[i][j] == 2)
            trSiye = iceFloor1;
        else if (floor_array[i][j] == 1)
            trSiye = woodFloor;

        /**
         * draws
         */
        if (trSiye != null) {
            // The tile is centred on the cell and scaled by its row's grow-in value, while the
            // grid frame stays at full size.
            trSiye.setPosition(j * boxSize + OFFSET_X + 30 - trSiye.getWidth() / 2,
                    Def.SCREEN_H - OFFSET_Y - boxSize - i * boxSize + boxSize / 2
                            - trSiye.getHeight() / 2);
            trSiye.setScale(scaleValue[i]);
            trSiye.draw(batch);
        }
    }

    private void setCottonBottomPos(int i, int j) {
        // Cotton parts sit 3 pixels in from the cell's left edge: 5 pixels above its bottom, or 25
        // pixels for the raised variant.
        cx = j * boxSize + OFFSET_X + 3;
        cy = Def.SCREEN_H - OFFSET_Y -
                (i + 1) * 60 + 5;
    }

    private void setCottonBottomToUpPos(int i, int j) {
        cx = j * boxSize + OFFSET_X + 3;
        cy = Def.SCREEN_H - OFFSET_Y -
                (i + 1) * 60 + 25;
    }

    private void setCottonCenterPos(int i, int j) {
        // Centred on the cell, shifted 3 pixels right.
        cx = j * boxSize + OFFSET_X + 30 -
                cotton.getWidth() / 2 + 3;
        cy = Def.SCREEN_H - OFFSET_Y -
                60 - i * 60 + boxSize / 2
                - cotton.getHeight() / 2;
    }

    private void drawCotton(int i, int j, Batch batch) {
        // Splits the 3-digit cotton code, assuming its hundreds digit is 1. Example 121: type0 =
        // 1, type1 = 2, type2 = 1, which draws cotton0, then an envelope with cotton1 below it,
        // then a raised cotton1.
        int type0 = mianhua_array[i][j] / 100;
        int type1 = (mianhua_array[i][j] - 100) / 10;
        int type2 = (mianhua_array[i][j] - 100) % 10;

        // A code of 0 (no cotton) or a -1 cell ends here.
        if (type0 <= 0)
            return;

        // A new sprite is made for each part on every draw, and the shared field cotton carries it
        // to drawOneCotton.
        if(type0 == 1){
            cotton = new Sprite(atlasicon.createSprite("cotton0"));
            setCottonCenterPos(i, j);
            drawOneCotton(i, j, batch);
        }

        // A tens digit of 1 draws a diamond and 2 draws an envelope; a code from 120 to 129
        // therefore shows an envelope and is also counted as a red.
        if (type1 == 1) {
            cotton = new Sprite(atlasicon.createSprite("icon_diamond"));
            setCottonCenterPos(i, j);
            drawOneCotton(i, j, batch);
            cotton = new Sprite(atlasicon.createSprite("cotton1"));
            setCottonBottomPos(i, j);
            drawOneCotton(i, j, batch);

        } else if (type1 == 2) {
            cotton = new Sprite(atlasicon.createSprite("icon_envelope"));
            setCottonCenterPos(i, j);
            drawOneCotton(i, j, batch);
            cotton = new Sprite(atlasicon.createSprite("cotton1"));
            setCottonBottomPos(i, j);
            drawOneCotton(i, j, batch);
        }

        // The units digit adds a second cotton layer 20 pixels higher.
        if (type2 == 1) {
            cotton = new Sprite(atlasicon.createSprite("cotton1"));
            setCottonBottomToUpPos(i, j);
            drawOneCotton(i, j, batch);
        }
    }

    private void drawOneCotton(int i, int j, Batch batch) {
        cotton.setPosition(cx, cy);
        cotton.setScale(scaleValue[i]);
        cotton.draw(batch);
    }

    private void drawGutou(int i, int j, Batch batch) {
        // The bone value uses the direction codes for a single side, 5 for top and bottom, 6 for
        // right and left, and 7 for all four sides.
        if (gutou_array[i][j] == 0)
            return;

        switch (gutou_array[i][j]) {
            case 1:
                gutou.setRotation(90);
                setUpPos(i, j);
                break;
            case 2:
                gutou.setRotation(0);
                setRightPos(i, j);
                break;
            case 3:
                gutou.setRotation(90);
                setDownPos(i, j);
                break;
            case 4:
                gutou.setRotation(0);
                setLeftPos(i, j);
                break;
            // The top bone is drawn here and the bottom one by the shared draw after the switch.
            case 5:
                gutou.setRotation(90);
                setUpPos(i, j);
                drawGutou(i, batch);
                setDownPos(i, j);
                break;
            case 6:
                gutou.setRotation(0);
                setRightPos(i, j);
                drawGutou(i, batch);
                setLeftPos(i, j);
                break;
            // Three sides are drawn inside the case and the left side by the shared call below,
            // giving four bones.
            case 7:
                gutou.setRotation(90);
                setUpPos(i, j);
                drawGutou(i, batch);
                setDownPos(i, j);
                drawGutou(i, batch);
                gutou.setRotation(0);
                setRightPos(i, j);
                drawGutou(i, batch);
                setLeftPos(i, j);
                break;
        }

        // Draws the last position set in the switch.
        drawGutou(i, batch);
    }

    /**
     * Horizontally centred on the cell's left edge, with the bottom at the cell's bottom;
     * setRightPos does the same on the right edge.
     */
    private void setLeftPos(int i, int j) {
        gx = j * boxSize + OFFSET_X - gutou.getWidth() / 2;
        gy = Def.SCREEN_H - OFFSET_Y - (i + 1) * 60;
    }

    private void setDownPos(int i, int j) {
        gx = j * boxSize + OFFSET_X + 30 - gutou.getWidth() / 2;
        gy = Def.SCREEN_H - OFFSET_Y -
                (i + 1) * 60 - gutou.getHeight() / 2;
    }

    private void setRightPos(int i, int j) {
        gx = j * boxSize + OFFSET_X + boxSize - gutou.getWidth() / 2;
        gy = Def.SCREEN_H - OFFSET_Y - (i + 1) * 60;
    }

    /**
     * Centred on the cell's top edge; setDownPos centres it on the bottom edge.
     */
    private void setUpPos(int i, int j) {
        gx = j * boxSize + OFFSET_X + 30 - gutou.getWidth() / 2;
        gy = Def.SCREEN_H - OFFSET_Y - i * boxSize
                - gutou.getHeight() / 2;
    }

    /**
     * The bone inherits its row's grow-in scale, like the tiles.
     */
    private void drawGutou(int i, Batch batch) {
        gutou.setPosition(gx, gy);
        gutou.setScale(scaleValue[i]);
        gutou.draw(batch);
    }

    /**
     * 地图基本验证
     */
    public static boolean isAbleToMove(int i, int j, int dir) {
        // A move is allowed only if neither the bone on the leaving side of this cell nor the bone
        // on the facing side of the target cell blocks it.
        return isAbleToMove(i, j, dir, true);
    }

    /**
     * With bner false, only this cell's own bones are checked and no step to the neighbour is
     * made.
     */
    private static boolean isAbleToMove(int i, int j, int dir, boolean bner) {
        if (!checkPos(i, j))
            return false;
        // A cell enclosed on all sides blocks every direction.
        if (gutou_array[i][j] == 7)
            return false;
        if (gutou_array[i][j] == dir)
            return false;
        // Odd directions (UP, DOWN) are blocked by the vertical pair 5, and even ones (RIGHT,
        // LEFT) by the horizontal pair 6.
        if (gutou_array[i][j] == (dir % 2 == 1 ? 5 : 6))
            return false;

        if (!bner)
            return true;

        // Steps to the neighbour. A neighbour outside the grid fails checkPos, so moves off the
        // board are refused.
        switch (dir) {
            case UP:
                i--;
                break;
            case DOWN:
                i++;
                break;
            case LEFT:
                j--;
                break;
            case RIGHT:
                j++;
                break;
        }

        // Reverses the direction to check the facing side: UP 1 becomes 3, RIGHT 2 becomes 4, DOWN
        // 3 becomes 1, LEFT 4 becomes 2.
        dir = dir + 2 > LEFT ? dir + 2 - LEFT : dir + 2;

        return isAbleToMove(i, j, dir, false);
    }

    /**
     * Bounds test against layout; rows are checked one by one, so this holds for ragged arrays
     * too.
     */
    public static boolean checkPos(int i, int j) {
        if (i < 0 || j < 0)
            return false;

        if (i >= layout.length)
            return false;

        if (j >= layout[i].length)
            return false;

        return true;
    }

    /**
     * Tells whether a cell can receive an icon when the board is first filled. It does not check
     * bounds or vines, unlike isNeedOneIcon, so the caller must pass a cell inside the grid.
     */
    public static boolean initIconCheck(int i, int j) {
        if (layout[i][j] == -1)
            return false;

        if (icef_array[i][j] > 0)
            return false;

        if (siye_array[i][j] > 0)
            return false;

        if (stone_array[i][j] == 1)
            return false;

        if (mianhua_array[i][j] >= 100)
            return false;

        return true;
    }

    /**
     * True when an icon cannot fall into or through the cell: it is off the grid, absent, blocked
     * by ice, siye, stone, vine or cotton, or has a bone on its bottom.
     */
    public static boolean unableToDrop(int i, int j) {
        if (!checkPos(i, j))
            return true;

        if (layout[i][j] == -1)
            return true;

        if (icef_array[i][j] > 0)
            return true;

        if (siye_array[i][j] > 0)
            return true;

        if (stone_array[i][j] == 1)
            return true;

        if (vine_array[i][j] == 1)
            return true;

        if (mianhua_array[i][j] >= 100)
            return true;

        if (!isAbleToMove(i, j, DOWN))
            return true;

        return false;
    }

    /**
     * Scans row-major and returns {row, column} of the first gate whose group and type match.
     * Example: group 1 with WG_OUT finds a cell holding 21. Returns null if none matches.
     */
    public static int[] getWgPos(int wg_num, int type) {
        int[] result = null;
        for (int i = 0; i < warp_gate_array.length; i++) {
            for (int j = 0; j < warp_gate_array[i].length; j++) {
                if (warp_gate_array[i][j] == 0)
                    continue;

                int wgv = warp_gate_array[i][j];
                int wgn = getWgGroupIdByWgValue(wgv);
                int wgt = getWgTypeByWgValue(wgv);

                if (wgn == wg_num && wgt == type) {
                    return new int[]{i, j};
                }
            }
        }

        return result;
    }

    /**
     * Tens digit of the 2-digit gate value.
     */
    public static int getWgTypeByWgValue(int wgv) {
        return wgv / 10;
    }

    /**
     * Units digit of the 2-digit gate value.
     */
    public static int getWgGroupIdByWgValue(int wgv) {
        return wgv % 10;
    }

    /**
     * Asks whether the cell needs an icon and also has an open cell in the row above to feed it.
     */
    public static boolean isNeedOneIcon(int i, int j) {
        return isNeedOneIcon(i, j, true);
    }

    public static boolean isNeedOneIcon(int i, int j, boolean seek) {
        /**
         * no layout
         */
        if (!checkPos(i, j))
            return false;
        /**
         * check layout itself
         */
        if (layout[i][j] == -1)
            return false;

        if (icef_array[i][j] > 0)
            return false;

        if (siye_array[i][j] > 0)
            return false;

        if (stone_array[i][j] == 1)
            return false;

        if (vine_array[i][j] == 1)
            return false;

        if (mianhua_array[i][j] >= 100)
            return false;

        // With seek false, only the cell's own state is checked and nothing is looked up in the
        // row above.
        if (!seek)
            return true;
        /**
         * check the 3 layouts in the row above
         */
        int r = i - 1;
        int l = j - 1;
        int rr = j + 1;

        // At least one of the three cells above (up-left, up, up-right) must be open. Row 0 holds
        // the empty default value, so row 1 always finds an open cell above, while row 0 itself
        // finds none because row -1 fails checkPos.
        if (!isNeedOneIcon(r, l, false) && !isNeedOneIcon(r, rr, false) &&
                !isNeedOneIcon(r, j, false))
            return false;

        return true;
    }
}
