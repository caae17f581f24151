/*
 * Builds and draws the game board as a scene2d Group, and keeps the board state in static fields
 * that other classes query. The init method splits the decimal digits of each layout value into
 * separate grids (stone, ice, vine, floor, pipe, cotton, warp gate, cat and others). It then hides
 * cat cells, picks a vertical offset from the empty rows, and loads the sprites and the
 * rising-bubble background. Drawing waits 30 frames, then scales the rows in one after another;
 * once the last row reaches full size it calls IconM.iconM.initIcons(). Static checks such as
 * isAbleToMove, unableToDrop and isNeedOneIcon read the same grids, so init must run first.
 */
package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.icon.IconM;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Nearly all board data is static, so every instance shares one board; row index i grows downward
 * on screen and column j grows rightward.
 */
public class MyMap extends Group {

	/**
	 * Set by the constructor, so it refers to the most recently created instance.
	 */
	public static MyMap myMap;
	public static final int boxSize = 60;
	public static int mmPageId;

	/**
	 * Direction codes, also used as single-edge pipe codes. The opposite direction is the code
	 * plus 2, wrapped past 4 (UP 1 ↔ DOWN 3, RIGHT 2 ↔ LEFT 4).
	 */
	public static final int UP = 1;
	public static final int RIGHT = 2;
	public static final int DOWN = 3;
	public static final int LEFT = 4;

	/**
	 * Tens digit of a warp gate value, as read by getWgTypeByWgValue.
	 */
	public static final int WG_IN = 1;
	public static final int WG_OUT = 2;

	private String mapPathFormat = "imgs/screen/game/bg/bj%d.jpg";

	// 背景、底图X坐标偏移
	public static final int OFFSET_X = 30;
	// 背景、底图Y坐标偏移
	public static int OFFSET_Y;

	// 测试用Y轴偏移
	private static final float test_offset_y = 0;

	/**
	 * 当前关卡层次布局
	 */
	public static long[][] layout;
	
	/**
	 * 多页关卡层次布局
	 */
	public static long[][] mmLayout;

	/**
	 * 石头
	 */
	public static int[][] stone_array;

	/**
	 * 冰冻
	 */
	public static int[][] icef_array;

	/**
	 * 藤蔓
	 */
	public static int[][] vine_array;

	/**
	 * 怪物
	 */
	public static int[][] boss_array;

	/**
	 * 地板（包括木地板、冰地板）
	 */
	public static int[][] floor_array;

	/**
	 * 水管
	 */
	public static int[][] gutou_array;

	/**
	 * 丝叶
	 */
	public static int[][] siye_array;

	/**
	 * 奖励
	 */
	public static int[][] reward_array;

	/**
	 * 棉花
	 */
	public static int[][] mianhua_array;

	/**
	 * 传送门
	 */
	public static int[][] warp_gate_array;

	/**
	 * 小人位置
	 */
	public static int[][] cat_array;
	
	// 默认布局值（无任何元素的格子）
	public static final long layout_default_value=100000000000000L;

	/**
	 * True only when dealCatArray found a cell whose cat digit is 3; it gates cat drawing in draw.
	 */
	public static boolean catExist;
	/**
	 * Level goal values: conditions[mid] without its last two entries. Index 3 set to -1 stops
	 * drawMrBasket from drawing.
	 */
	public static int[] condition;

	/**
	 * Relies on imgCat having been created by initCat, which happens only when a cat was found.
	 */
	public void removeCat() {
		catExist = false;
		// 把小人占据的位置还原为默认布局值
		restoreLayoutByCatArray();
		// Cleared only after the restore, because restoreLayoutByCatArray reads the old cat digits
		// to find the hidden cells.
		cat_array = new int[layout.length][layout[0].length];
		imgCat.remove();
		if(peCatTop!=null){
			peCatTop.remove();
		}
		if(peCatBottom!=null){
			peCatBottom.remove();
		}
	}

	/**
	 * Only the layout value changes. The parsed grids keep what initParamArraysByLayout read for
	 * these cells before dealCatArray set them to -1.
	 */
	private void restoreLayoutByCatArray() {
		for (int i = 0; i < cat_array.length; i++) {
			for (int j = 0; j < cat_array[i].length; j++) {
				if (cat_array[i][j] > 1) {
					// 当前层次布局的此位置还原为默认值
					layout[i][j] = layout_default_value;
				}
			}
		}
	}

	public static final int[] condition_scores = { 0, 16, 16, 200, 1, 0, 10, 10, 10, 10, 10 };

	public MyMap() {
		myMap = this;
	}

	/**
	 * 根据层次布局重建各参数二维数组
	 */
	private static void renewParamArrays() {
		// Every grid gets the shape of layout and starts zero-filled, so cells skipped during
		// parsing (value -1) read as 0 in every grid.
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

	private static void initLayoutByGid(int gid) {
		long[][] tempConfigArray = MapData.layout[gid];
		// Always 10 rows by 7 columns. Each config row is copied at its own length, so a config
		// row longer than 7 would overflow the copy.
		layout = new long[10][7];
		for (int i = 0; i < MyMap.layout.length; i++) {
			System.arraycopy(tempConfigArray[i], 0, MyMap.layout[i], 0, tempConfigArray[i].length);
		}
		// Parsing must follow the copy, since it reads the new layout.
		initParamArraysByLayout();
	}

	private static float catX;
	private static float catY;

	private static void initLayoutByMid(int mid) {
		mmLayout = MapData.mm_layout[mid];
		mmPageId = 0;
		initCurrMmLayout();
		initParamArraysByLayout();
	}

	private static void initCurrMmLayout() {
		layout = new long[9][7];
		for (int i = 0; i < layout[0].length; i++) {
			layout[0][i] = layout_default_value;
		}
		int offsetY = mmPageId * 8;
		for (int i = 1; i < layout.length; i++) {
			System.arraycopy(mmLayout[offsetY], 0, layout[i], 0, layout[0].length);
			offsetY++;
		}
	}

	/**
	 * 依据层次布局进行各个参数二维数组的初始化
	 */
	private static void initParamArraysByLayout() {
		// Reallocates the grids first, so values from a previous level never remain.
		renewParamArrays();
		for (int i = 0; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				// 按位解析布局值
				String temp = String.valueOf(layout[i][j]);
				// A -1 cell is hidden; it is skipped and keeps 0 in every grid.
				if (!"-1".equals(temp)) {
					// The leading digit is stored minus 1, so 1 means no stone (0) and 2 means
					// stone (1); the other digits are stored as read.
					stone_array[i][j] = Integer.valueOf(temp.substring(0, 1)) - 1;
					icef_array[i][j] = Integer.valueOf(temp.substring(1, 2));
					vine_array[i][j] = Integer.valueOf(temp.substring(2, 3));
					boss_array[i][j] = Integer.valueOf(temp.substring(3, 4));
					floor_array[i][j] = Integer.valueOf(temp.substring(4, 5));
					gutou_array[i][j] = Integer.valueOf(temp.substring(5, 6));
					siye_array[i][j] = Integer.valueOf(temp.substring(6, 7));
					reward_array[i][j] = Integer.valueOf(temp.substring(7, 8));
					// Cotton uses three digits (positions 8 to 10) and the warp gate two
					// (positions 11 and 12); the final cat digit is position 13.
					mianhua_array[i][j] = Integer.valueOf(temp.substring(8, 11));
					warp_gate_array[i][j] = Integer.valueOf(temp.substring(11, 13));
					cat_array[i][j] = Integer.valueOf(temp.substring(13, 14));
				}
			}
		}
	}

	/**
	 * 处理小人位置，在层次布局上把该位置清空（处理完毕后，层次布局上该位置为-1）
	 */
	private static void dealCatArray() {
		// -1 marks "no cat". A real catX is at least OFFSET_X (30), so it cannot collide with the
		// marker.
		catX = -1;
		catY = -1;
		for (int i = 0; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				// Every cat cell with a digit above 1 is hidden from drawing and from the
				// placement checks. Only the cell with digit 3 fixes the cat's position.
				if (cat_array[i][j] > 1) {
					// 当前层次布局的此位置置为空
					layout[i][j] = -1L;
				}
				if (cat_array[i][j] == 3) {
					// 地图上小人的坐标
					catX = j * boxSize + OFFSET_X;
					// The centre of cell (i, j): x = j*60+30+30 is not used here; x is the cell's
					// left edge j*60+30, and y is the cell's bottom edge, SCREEN_H - OFFSET_Y -
					// (i+1)*60.
					catY = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * 60;
				}
			}
		}
		catExist = catX != -1 ? true : false;
	}

	public static int[][] boss_array_temp;
	public static int[][] floor_array_temp;
	public static int[][] gutou_array_temp;
	public static int[][] icef_array_temp;
	public static int[][] mianhua_array_temp;
	public static int[][] reward_array_temp;
	public static int[][] siye_array_temp;
	public static int[][] stone_array_temp;
	public static int[][] vine_array_temp;
	public static int[] condition_temp;

	/**
	 * 保存当前关卡的状态快照
	 */
	public static void renewTempMapProperties() {
		// Snapshot buffers are allocated on the first call only, sized from the grids of that
		// moment, and reused afterwards.
		if (condition_temp == null) {
			// The last condition entry is left out of the snapshot and is not restored either.
			condition_temp = new int[condition.length - 1];
		}
		if (icef_array_temp == null) {
			icef_array_temp = new int[icef_array.length][icef_array[0].length];
		}
		if (vine_array_temp == null) {
			vine_array_temp = new int[vine_array.length][vine_array[0].length];
		}
		if (boss_array_temp == null) {
			boss_array_temp = new int[boss_array.length][boss_array[0].length];
		}
		if (floor_array_temp == null) {
			floor_array_temp = new int[floor_array.length][floor_array[0].length];
		}
		if (siye_array_temp == null) {
			siye_array_temp = new int[siye_array.length][siye_array[0].length];
		}
		if (reward_array_temp == null) {
			reward_array_temp = new int[reward_array.length][reward_array[0].length];
		}
		if (mianhua_array_temp == null) {
			mianhua_array_temp = new int[mianhua_array.length][mianhua_array[0].length];
		}
		System.arraycopy(MyMap.condition, 0, condition_temp, 0, MyMap.condition.length - 1);
		// Stone, pipe, warp gate and cat grids are not snapshotted; only the seven grids below and
		// the conditions are.
		for (int i = 0; i < MyMap.layout.length; i++) {
			System.arraycopy(MyMap.icef_array[i], 0, icef_array_temp[i], 0, MyMap.icef_array[i].length);
			System.arraycopy(MyMap.vine_array[i], 0, vine_array_temp[i], 0, MyMap.vine_array[i].length);
			System.arraycopy(MyMap.boss_array[i], 0, boss_array_temp[i], 0, MyMap.boss_array[i].length);
			System.arraycopy(MyMap.floor_array[i], 0, floor_array_temp[i], 0, MyMap.floor_array[i].length);
			System.arraycopy(MyMap.siye_array[i], 0, siye_array_temp[i], 0, MyMap.siye_array[i].length);
			System.arraycopy(MyMap.reward_array[i], 0, reward_array_temp[i], 0, MyMap.reward_array[i].length);
			System.arraycopy(MyMap.mianhua_array[i], 0, mianhua_array_temp[i], 0,
					MyMap.mianhua_array[i].length);

		}
	}

	/**
	 * 恢复当前关卡的状态快照
	 */
	public static void backToTempMapProperties() {
		// Needs a previous renewTempMapProperties call, because the snapshot arrays start as null.
		System.arraycopy(MyMap.condition_temp, 0, MyMap.condition, 0, MyMap.condition.length - 1);
		for (int i = 0; i < MyMap.layout.length; i++) {
			System.arraycopy(MyMap.icef_array_temp[i], 0, MyMap.icef_array[i], 0, MyMap.icef_array[i].length);
			System.arraycopy(MyMap.vine_array_temp[i], 0, MyMap.vine_array[i], 0, MyMap.vine_array[i].length);
			System.arraycopy(MyMap.boss_array_temp[i], 0, MyMap.boss_array[i], 0, MyMap.boss_array[i].length);
			System.arraycopy(MyMap.floor_array_temp[i], 0, MyMap.floor_array[i], 0, MyMap.floor_array[i].length);
			System.arraycopy(MyMap.siye_array_temp[i], 0, MyMap.siye_array[i], 0, MyMap.siye_array[i].length);
			System.arraycopy(MyMap.reward_array_temp[i], 0, MyMap.reward_array[i], 0,
					MyMap.reward_array[i].length);
			System.arraycopy(MyMap.mianhua_array_temp[i], 0, MyMap.mianhua_array[i], 0,
					MyMap.mianhua_array[i].length);

		}

	}

	public static int[][] icon_layout;

	/**
	 * 引导关卡使用预设的图标布局
	 */
	private static void initIconLayout(int gid) {
		// The position of gid in the guide list, not gid itself, selects the preset icon layout; a
		// gid that is not in the list leaves icon_layout all zeros.
		int guideIndex = Properties.guide_pass.indexOf(gid);
		if (guideIndex == -1) {
			return;
		}
		for (int i = 0; i < MapData.layout[guideIndex].length; i++) {
			System.arraycopy(MapData.ICON_LAYOUTS[guideIndex][i], 0, icon_layout[i], 0,
					MapData.ICON_LAYOUTS[guideIndex][i].length);
		}
	}

	public static void initData(int mid) {

		// Freshly zeroed for each level, shaped like the configured layout of this level.
		icon_layout = new int[MapData.layout[mid].length][MapData.layout[mid][0].length];
		MyMap.condition = new int[MapData.conditions[mid].length - 2];
		// The second-to-last entry is the element count and the last one is dumplingData; both
		// must be set before initIdArray reads them.
		eleNum = MapData.conditions[mid][MapData.conditions[mid].length - 2];
		dumplingData = MapData.conditions[mid][MapData.conditions[mid].length - 1];
		initIdArray();
		System.arraycopy(MapData.conditions[mid], 0, MyMap.condition, 0, MapData.conditions[mid].length - 2);
		initIconLayout(mid);
		// Counts rows from index 1 that are entirely -1; row 0 is never drawn, so it is not
		// counted.
		num = 0;
		for (int i = 1; i < layout.length; i++) {
			if (isNull(layout[i])) {
				num++;
			}
		}
		// 0, 1 or 2 empty rows give OFFSET_Y 100, 130 or 160. With more empty rows, OFFSET_Y keeps
		// the value it already had.
		if (num == 0) {
			OFFSET_Y = 100;
		} else if (num == 1) {
			OFFSET_Y = 130;
		} else if (num == 2) {
			OFFSET_Y = 160;
		}
	}

	public static int[] id_array;
	public static int eleNum;
	public static int dumplingData;
	public static int num;

	/**
	 * Example: eleNum 5 and dumplingData 123. The digits after the first give excluded ids {3, 2},
	 * the array length is 5+1-2 = 4, it fills with 0, 1, 4, and the last slot is set to 5, giving
	 * [0,1,4,5].
	 */
	private static void initIdArray() {

		id_array = new int[eleNum];

		for (int i = 0; i < id_array.length; i++) {
			id_array[i] = i;
		}
		// Zero means no exclusions, so the ids stay 0 to eleNum-1.
		if (dumplingData == 0) {

		} else {
			String str = String.valueOf(dumplingData);
			int pos = 0;
			List<Integer> list = new ArrayList<Integer>();

			// 除最高位外的各位数字为需要排除的id
			for (int i = str.length() - 1; i > 0; i--) {
				list.add(Integer.parseInt(String.valueOf(str.charAt(i))));
			}
			// One slot beyond the remaining ids is reserved for the fixed id 5.
			id_array = new int[eleNum + 1 - list.size()];
			int i = 0;
			// Fills every slot except the last with the smallest ids that are not excluded, in
			// ascending order.
			while (pos < id_array.length - 1) {
				if (!list.contains(i)) {
					id_array[pos] = i;
					pos++;
				}
				i++;
			}
			id_array[id_array.length - 1] = 5;
		}
	}

	/**
	 * True when every entry is -1, including for an empty row.
	 */
	public static boolean isNull(long[] rows) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 布局初始化
	 * 
	 * @param stage
	 * @param inputMultiplexer
	 */
	public void init(Stage stage, InputMultiplexer inputMultiplexer) {
		// layout层次布局，并由它解析出以下各参数二维数组：
		// stone_array层次布局，用于石头的布局数据
		// icef_array层次布局，用于冰冻的布局数据
		// vine_array层次布局，用于藤蔓的布局数据
		// boss_array层次布局，用于怪物的布局数据
		// floor_array层次布局，用于木地板、冰地板的布局数据
		// gutou_array层次布局，用于水管的布局数据
		// siye_array层次布局，用于丝叶的布局数据
		// reward_array层次布局，用于奖励的布局数据
		// mianhua_array层次布局，用于棉花的布局数据
		// warp_gate_array层次布局，用于传送门的布局数据
		// cat_array层次布局，用于小人的布局数据
		initLayoutByGid(Properties.gid);
		// Must follow initLayoutByGid, because the empty-row count reads layout and sets the
		// OFFSET_Y that the cat position uses.
		initData(Properties.gid);
		// Runs after parsing, so the cat digits are already in cat_array, and after initData, so
		// OFFSET_Y is final.
		dealCatArray();

		// Resets the row-scale animation so that row 1 starts growing on the first drawn frame.
		initScaleParams();
		initTrs(stage);
		// Added after the background and bubbles, which initTrs put on the stage, so the board
		// draws above them.
		stage.addActor(this);

		// The cat image and effect are added after the board, so they draw on top of it.
		initCat(stage);
		initRope();
	}

	private void initRope() {
		atlasRope = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/fa_gutou.pack");
		fa_rope = atlasRope.createSprites("gutou");
	}

	private void initCat(Stage stage) {
		// Nothing is created when no cat cell exists, leaving imgCat and the cat sprites null.
		if (catExist) {
			initCatComponent();
			// An Image with no drawable of its own; its draw only renders the current cat
			// animation frame.
			imgCat = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCat(batch);
				}
			};
			// Created here because the first setCS call, made from initCatComponent, skips
			// updatePeCat.
			peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe",
					new String[] { "imgs/month_match/pe/stay/snow.png" });
			peCatTop.setPosition(catX, catY);
			stage.addActor(imgCat);
			stage.addActor(peCatTop);
		}
	}

	private TextureAtlas atlasRope;
	public TextureRegion trBg;
	private TextureAtlas atlasicon;
	private Sprite spriteGrid;
	private Sprite woodFloor;
	private Sprite iceFloor1;
	private Sprite iceFloor2;
	private Sprite icef1;
	private Sprite icef2;
	private Sprite icef3;
	private Sprite stone;

	private Sprite gutou;
	private Sprite cotton;
	private TextureRegion trMushroomsBasket;
	private Array<Sprite> fa_rope;
	private Image imgBg;

	/**
	 * 初始化所有的地图部分的图片资源
	 * 
	 * @param stage
	 */
	private void initTrs(Stage stage) {
		initBg(stage);
		// All board sprites below come from this one atlas.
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
		trMushroomsBasket = new TextureRegion(atlasicon.findRegion("mushroomsBitten"));
	}

	/**
	 * Slide state for the grid sprites, shared by all cells.
	 */
	int delta_kk;
	int moveX_kk;

	private void initBg(Stage stage) {
		// gid % 4 picks one of four background images, e.g. gid 6 fills the pattern with 2.
		Texture bgImageTexture = Loader.loader
				.getTexture(String.format(mapPathFormat, Properties.gid % 4));

		trBg = new TextureRegion(bgImageTexture);

		imgBg = new Image(trBg);

		// Centres the background on the screen.
		imgBg.setPosition((Def.SCREEN_W - imgBg.getWidth()) / 2, (Def.SCREEN_H - imgBg.getHeight()) / 2);
		stage.addActor(imgBg);
		
		random_scale = new Random();
		random_pos = new Random();
		
		random_fastOrSlow = new Random();

		// Ten bubbles, each with its own endless rise-and-reset action.
		imgBubble = new Image[10];
		for (int i = 0; i < imgBubble.length; i++) {
			imgBubble[i] = new Image(Loader.loader.getLoad("imgs/screen/game/gameview.pack").findRegion("img_bubble"));

			// Size 0 to 69, width equal to height.
			int size = random_scale.nextInt(70);
							
			imgBubble[i].setSize(size, size);
			
			int posx = random_pos.nextInt(480);
			// Starts just below the bottom edge, so it rises into view.
			imgBubble[i].setPosition(posx, -imgBubble[i].getHeight());
		
			this.addActor(imgBubble[i]);
		
			imgBubble[i].addAction(bubbleAction(i));
			
			// scene2d's addActor removes an actor from its previous parent, so after this line the
			// bubble is a child of the stage, not of this group.
			stage.addActor(imgBubble[i]);
		}
	}

	public Image[] imgBubble;
	public Random random_scale;
	public Random random_pos;
    public Random random_fastOrSlow;
    public Action[] moveBy;
    public Action[] runAtTop;
    public Action[] sequence;
	
	/**
	 * Each call rebuilds all ten actions and returns only number i; the fields end up holding the
	 * set made by the last call.
	 */
	public Action bubbleAction(int i){
		
		moveBy =new Action[10];
		runAtTop =new Action[10];
		sequence =new Action[10];
		for(int ac=0;ac<moveBy.length;ac++){
			
			boolean rfs=random_fastOrSlow.nextBoolean();
			// Each bubble rises 900 units, taking 5 or 8 seconds at random.
			moveBy[ac] = rfs?Actions.moveBy(0,900,5):Actions.moveBy(0,900,8);
			
			// A final copy, so the Runnable can index the bubble it resets.
			final int fai=ac;
			
			runAtTop[ac] =Actions.run(new Runnable() {

				@Override

				// 重新设定气泡的位置和大小

				public void run() {

					int posx = random_pos.nextInt(480);
					int size = random_scale.nextInt(70);
					
					imgBubble[fai].setSize(size, size);
					imgBubble[fai].setPosition(posx, -imgBubble[fai].getHeight());
					
				}

			});
			
			// The delay i*0.5 s lies inside the forever loop, so bubble i waits again before each
			// rise.
			sequence[ac] = Actions.forever(Actions.sequence(Actions.delay(i*0.5F), moveBy[ac], runAtTop[ac]));

		}
		return sequence[i];			
	}

	private Sprite spProgressBg;
	private Sprite spCatBg;
	private Sprite spProgressLeft;
	private int fa_cat_index;
	private int fa_display_time;
	private CatState cs;
	private Array<Sprite> cat_hi;
	private Array<Sprite> cat_release1;
	private Array<Sprite> cat_release0;
	private Array<Sprite> cat_stay_smile;
	private Array<Sprite> cat_stay_blink;
	private TextureRegion trProgressMiddle;

	/**
	 * Full loops of an animation before getSpCat switches the state.
	 */
	private static final int time_hi = 3;
	private static final int time_release0 = 1;
	private static final int time_release1 = 1;
	private static final int time_stay_blink = 2;
	private static final int time_stay_smile = 3;

	public static enum CatState {
		stay_smile, stay_blink, release0, release1, hi,
	};

	private Sprite[] siyeArray;

	/**
	 * siye values 1 to 5 pick regions siye0 to siye4; built lazily on the first cell that has
	 * siye.
	 */
	private void initSiyeArray() {
		siyeArray = new Sprite[5];
		for (int i = 0; i < siyeArray.length; i++) {
			siyeArray[i] = new Sprite(atlasicon.findRegion("siye" + i));
		}
	}

	/**
	 * 元素动态显示相关变量
	 */
	private static float[] scaleValue;
	/**
	 * One scale value and one switch per layout row; a row grows only while its switch is on.
	 */
	private static boolean[] scaleSwitches;

	/**
	 * 所有元素大小缩放初始化（缩放需要按行进行）
	 */
	private static void initScaleParams() {
		// Cleared so that IconM.iconM.initIcons() runs again once the new board has fully grown.
		completeBg = false;
		
		// 背景元素缩放比例与层次布局总行数相同
		scaleValue = new float[layout.length];
		// 背景元素缩放开关数目与层次布局总行数相同
		scaleSwitches = new boolean[layout.length];
		// 从第2行开始显示
		scaleSwitches[1] = true;
	}

	/**
	 * 设置各行元素的缩放开关
	 * 
	 * @param index
	 */
	private void setScaleSwitches(int index) {

		// Each drawn frame adds 0.02 to an active row. After about 13 frames (0.26 ≥ 0.25) the
		// next row is switched on, and after about 50 frames the row is clamped to 1 and stops.
		if (scaleSwitches[index]) {
			scaleValue[index] += 0.02f;
			if (scaleValue[index] >= 0.25f) {
				// 缩放到当前尺寸的25%的时候，下一行开始
				if (index < layout.length - 1 && !scaleSwitches[index + 1]) {
					scaleSwitches[index + 1] = true;
				}
			}
			if (scaleValue[index] >= 1f) {
				scaleValue[index] = 1f;
				// 当前行结束
				scaleSwitches[index] = false;
				// 最后一行处理完毕后，初始化图标
				if (index == layout.length - 1) {
					// Only the last row finishing triggers icon creation, and once the row is
					// clamped its switch stays off.
					completeBg = true;
					IconM.iconM.initIcons();
				}
			}
		}
	}

	public static boolean completeBg;
	int deltaTime = 0;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Counts draw calls; nothing is drawn during the first 29 calls.
		deltaTime++;
		if (deltaTime >= 30) {
			// Starts at row 1, so row 0 is never drawn or scaled.
			for (int i = 1; i < layout.length; i++) {
				setScaleSwitches(i);
				for (int j = 0; j < layout[i].length; j++) {
					if (layout[i][j] == -1) {
						// 空位不绘制
						continue;
					}				
					drawLayout(i, j, batch);
					drawMrBasket(i, j, batch);
					drawCotton(i, j, batch);
				}
			}

			// A second pass, so that pipes lie above every cell's floor, cotton and basket.
			for (int i = 1; i < layout.length; i++) {
				for (int j = 0; j < layout[i].length; j++) {
					if (layout[i][j] == -1) {
						// 空位不绘制
						continue;
					}
					drawGutou(i, j, batch);
				}
			}
			// The cat background and energy bar are drawn last, above the board.
			if (catExist) {
				drawCatBg(batch);
			}
		}
	}

	private void drawWarpGate(int i, int j, Batch batch) {
		if (spWarpGate == null) {
			spWarpGate = new Sprite(Widgets.getTexture("warp_gate.png"));
		}
		int warp_type = getWgTypeByWgValue(warp_gate_array[i][j]);
		if (warp_type == 0) {
			return;
		}
		float x = j * boxSize + OFFSET_X;
		float y = Def.SCREEN_H - MyMap.boxSize-MyMap.OFFSET_Y - (i) * boxSize;
		
		if (warp_type == WG_IN) {
			y -= spWarpGate.getHeight();
		} else {
			y += boxSize;
		}
		spWarpGate.setPosition(x, y);
		spWarpGate.setScale(scaleValue[i]);
		spWarpGate.draw(batch);
	}

	private void drawCatBg(Batch batch) {
		spCatBg.draw(batch);
		spProgressBg.draw(batch);
		drawCatProgress(batch);
	}

	private void drawCatProgress(Batch batch) {
		// With energy 0 only the empty bar background shows.
		if (IconM.iconM.getEnergy() == 0) {
			return;
		}
		spProgressLeft.setScale(1);
		spProgressLeft.setPosition(spProgressBg.getX(), spProgressBg.getY());

		Sprite spProgressMiddle = new Sprite(trProgressMiddle, 0, 0, getProgressMiddleLength(),
				trProgressMiddle.getRegionHeight());
		spProgressMiddle.setPosition(spProgressBg.getX() + spProgressLeft.getRegionWidth(),
				spProgressBg.getY());

		spProgressLeft.draw(batch);
		spProgressMiddle.draw(batch);

		// The same cap sprite is mirrored horizontally to serve as the right-hand end.
		spProgressLeft.setScale(-1, 1);
		spProgressLeft.setPosition(spProgressMiddle.getX() + spProgressMiddle.getWidth(),
				spProgressBg.getY());
		spProgressLeft.draw(batch);
	}

	/**
	 * Example: caps 10 wide, middle 200 wide, energy 50 give (20+200)*0.5 - 20 = 90. Energy 5
	 * gives 11-20, which is clamped to 0. Energy 100 or more uses the full middle width.
	 */
	private int getProgressMiddleLength() {
		float tempLength = (spProgressLeft.getWidth() * 2 + trProgressMiddle.getRegionWidth())
				* IconM.iconM.getEnergy() * 0.01f;
		tempLength = Math.max(0, tempLength - spProgressLeft.getWidth() * 2);
		if (IconM.iconM.getEnergy() >= 100) {
			return trProgressMiddle.getRegionWidth();
		} else {
			return (int) tempLength;
		}
	}

	public CatState getCS() {
		return cs;
	}

	public void setCS(CatState cs) {
		// Skipped on the first call, when no state exists yet.
		if (this.cs != null) {
			updatePeCat(cs);
		}
		this.cs = cs;
		// The new state starts from its first frame, with its loop count reset.
		fa_cat_index = 0;
		fa_display_time = 0;
	}

	private Group peCatTop;
	private Group peCatBottom;

	/**
	 * Switching between smile and blink, or to the same state, keeps the current snow effect; any
	 * other change replaces both effects.
	 */
	private void updatePeCat(CatState cs_new) {
		if (cs == cs_new) {
			return;
		} else if (cs_new == CatState.stay_blink && cs == CatState.stay_smile) {
			return;
		} else if (cs_new == CatState.stay_smile && cs == CatState.stay_blink) {
			return;
		}

		if (peCatTop != null) {
			peCatTop.remove();
		}
		if (peCatBottom != null) {
			peCatBottom.remove();
		}
		peCatTop = null;
		peCatBottom = null;
		switch (cs_new) {
		case stay_smile:
		case stay_blink:
			peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe",
					new String[] { "imgs/month_match/pe/stay/snow.png" });
			break;
		case hi:
			peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/hi/hi.pe",
					new String[] { "imgs/month_match/pe/hi/hi0.png", "imgs/month_match/pe/hi/hi1.png" });
			break;
		case release0:
			peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/release/r0.pe",
					new String[] { "imgs/month_match/pe/release/r00.png", "imgs/month_match/pe/release/r01.png" });
			peCatTop = Tools.createEffectGroup("imgs/month_match/pe/release/r1.pe",
					new String[] { "imgs/month_match/pe/release/r1.png" });
			break;
		case release1:
			peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/release/r0.pe",
					new String[] { "imgs/month_match/pe/release/r00.png", "imgs/month_match/pe/release/r01.png" });
			peCatTop = Tools.createEffectGroup("imgs/month_match/pe/release/r1.pe",
					new String[] { "imgs/month_match/pe/release/r1.png" });
			break;
		}
		if (peCatBottom != null) {
			peCatBottom.setPosition(catX, catY);
			getStage().addActor(peCatBottom);
			// Puts the bottom effect just above this board in the stage's draw order; getStage()
			// must be non-null, so the board must already be on the stage.
			peCatBottom.setZIndex(getZIndex() + 1);
		}
		if (peCatTop != null) {
			peCatTop.setPosition(catX, catY);
			getStage().addActor(peCatTop);
		}

	}

	private Image imgCat;
	private Sprite spCat;
	private TextureAtlas atlasCat;
	private Sprite spWarpGate;

	/**
	 * Centres the frame on the cat position.
	 */
	private void drawCat(Batch batch) {
		spCat = getSpCat();
		spCat.setPosition(catX - spCat.getWidth() / 2, catY - spCat.getHeight() / 2);
		spCat.draw(batch);
	}

	/**
	 * The frame advances only on ticks where Def.Times is a multiple of 12 (smile, release1) or 6
	 * (the rest). A loop is counted when the index reaches the last frame.
	 */
	private Sprite getSpCat() {
		Sprite result = null;
		switch (cs) {
		case stay_smile:
			result = cat_stay_smile.get(fa_cat_index);
			if (Def.Times % 12 == 0) {
				// 连续播放指定次数后切换为眨眼状态
				if (fa_display_time == time_stay_smile) {
					// The state switch comes before the index advance, so the reset index 0 moves
					// straight to 1 in the new state's sequence.
					setCS(CatState.stay_blink);
				}
				fa_cat_index = ++fa_cat_index % cat_stay_smile.size;
				if (fa_cat_index == cat_stay_smile.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case stay_blink:
			result = cat_stay_blink.get(fa_cat_index);
			if (Def.Times % 6 == 0) {
				if (fa_display_time == time_stay_blink) {
					setCS(CatState.stay_smile);
				}
				fa_cat_index = ++fa_cat_index % cat_stay_blink.size;
				if (fa_cat_index == cat_stay_blink.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case release0:
			result = cat_release0.get(fa_cat_index);
			if (Def.Times % 6 == 0) {
				if (fa_display_time == time_release0) {
					setCS(CatState.release1);
				}
				fa_cat_index = ++fa_cat_index % cat_release0.size;
				if (fa_cat_index == cat_release0.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case release1:
			result = cat_release1.get(fa_cat_index);
			if (Def.Times % 12 == 0) {
				if (fa_display_time == time_release1) {
					setCS(CatState.stay_smile);
				}
				fa_cat_index = ++fa_cat_index % cat_release1.size;
				if (fa_cat_index == cat_release1.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case hi:
			result = cat_hi.get(fa_cat_index);
			if (Def.Times % 6 == 0) {
				if (fa_display_time == time_hi) {
					setCS(CatState.stay_smile);
				}
				fa_cat_index = ++fa_cat_index % cat_hi.size;
				if (fa_cat_index == cat_hi.size - 1) {
					fa_display_time++;
				}
			}
			break;
		}
		return result;
	}

	/**
	 * Requires catX and catY from dealCatArray, since the cat background and progress bar are
	 * placed around them.
	 */
	private void initCatComponent() {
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
		setCS(CatState.stay_smile);
		spCatBg.setPosition(catX - spCatBg.getWidth() / 2, catY - spCatBg.getHeight() / 2);
		spProgressBg.setX(catX - spProgressBg.getWidth() / 2);
		spProgressBg.setY(spCatBg.getY()+5);
	}

	private void drawGrid(int i, int j, Batch batch) {
		delta_kk++;
		// delta_kk grows once per drawn cell, so with N visible cells the grid moves 5 units every
		// 10/N frames, until moveX_kk reaches 480 and cancels the -480 start offset.
		if (delta_kk == 10) {
			delta_kk = 0;
			if (moveX_kk < MyMap.boxSize * 8) {
				moveX_kk += 5;
			}
		}
		// 格子从左侧滑入
		spriteGrid.setPosition(j * boxSize + OFFSET_X + boxSize/2 - spriteGrid.getWidth()/2-480    + moveX_kk   
				, Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize + boxSize/2 - spriteGrid.getHeight()/2-test_offset_y);
		spriteGrid.draw(batch);

	}

	/**
	 * Only one base sprite per cell, in priority order: stone, siye, ice (3 to 1), then floor (3
	 * to 1).
	 */
	private void drawLayout(int i, int j, Batch batch) {
		drawGrid(i,j,batch);
		// 地板和冰冻
		Sprite sprite = null;

		int siye_num = siye_array[i][j];

		if (stone_array[i][j] == 1) {
			sprite = stone;
		} else if (siye_num > 0) {
			if (siyeArray == null) {
				initSiyeArray();
			}
			// siye values start at 1, so value 1 uses siyeArray[0].
			sprite = siyeArray[siye_num - 1];
		} else if (icef_array[i][j] == 3) {
			sprite = icef3;
		} else if (icef_array[i][j] == 2) {
			sprite = icef2;
		} else if (icef_array[i][j] == 1) {
			sprite = icef1;
		} else if (floor_array[i][j] == 3) {
			sprite = iceFloor2;
		} else if (floor_array[i][j] == 2) {
			sprite = iceFloor1;
		} else if (floor_array[i][j] == 1) {
			sprite = woodFloor;
		} 
		
		if (sprite != null) {
			// Centres the sprite in cell (i, j) and scales it with the row's grow value.
			sprite.setPosition(j * boxSize + OFFSET_X + boxSize / 2 - sprite.getWidth() / 2,
					Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize + boxSize / 2 - sprite.getHeight()
							/ 2 - test_offset_y);
			sprite.setScale(scaleValue[i]);
			sprite.draw(batch);
		}
	}

	/**
	 * 设置当前位置底部棉花的位置参数
	 * 
	 * @param i
	 * @param j
	 */
	private void setCottonBottomPos(int i, int j) {
		// Bottom cotton sits 3 right and 5 up from the cell's bottom-left corner; the top variant
		// below uses 25 up.
		cx = j * boxSize + OFFSET_X + 3;
		cy = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize + 5;
	}

	/**
	 * 设置当前位置上方棉花的位置参数
	 * 
	 * @param i
	 * @param j
	 */
	private void setCottonBottomToUpPos(int i, int j) {
		cx = j * boxSize + OFFSET_X + 3;
		cy = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize + 25;
	}

	// 棉花绘制坐标
	float cx;
	float cy;

	/**
	 * 设置当前位置居中棉花的位置参数
	 * 
	 * @param i
	 * @param j
	 */
	private void setCottonCenterPos(int i, int j) {
		cx = j * boxSize + OFFSET_X + boxSize / 2 - cotton.getWidth() / 2 + 3;
		cy = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize + boxSize / 2 - cotton.getHeight() / 2;
	}

	/**
	 * 绘制棉花
	 * 
	 * 棉花值为3位数：百位为中心棉花，十位为底部物品（1钻石，2信封），个位为1时上方有棉花
	 */

	private void drawCotton(int i, int j, Batch batch) {
		// 百位：中心棉花
		int index_center = mianhua_array[i][j] / 100;
		// 十位：底部物品，钻石为1，信封为2
		int index_down = (mianhua_array[i][j] - 100) / 10;
		// 个位：上方有棉花为1
		int index_up = (mianhua_array[i][j] - 100) % 10;
		// Example: 112 gives centre 1, bottom item (112-100)/10 = 1 (diamond) and top flag 2
		// (none). 101 gives a centre cotton plus a top cotton. Values below 100 draw nothing.
		if (index_center <= 0) {
			return;
		}
		if (index_center == 1) {
			cotton = new Sprite(atlasicon.createSprite("cotton0"));
			setCottonCenterPos(i, j);
			drawOneCotton(i, j, batch);
		}
		// 底部物品
		if (index_down == 1) {
			cotton = new Sprite(atlasicon.createSprite("icon_diamond"));
			setCottonCenterPos(i, j);
			drawOneCotton(i, j, batch);

			cotton = new Sprite(atlasicon.createSprite("cotton1"));
			setCottonBottomPos(i, j);
			drawOneCotton(i, j, batch);

		} else if (index_down == 2) {
			cotton = new Sprite(atlasicon.createSprite("icon_envelope"));
			setCottonCenterPos(i, j);
			drawOneCotton(i, j, batch);

			cotton = new Sprite(atlasicon.createSprite("cotton1"));
			setCottonBottomPos(i, j);
			drawOneCotton(i, j, batch);

		}
		// 检查上方的一位
		if (index_up == 1) {
			cotton = new Sprite(atlasicon.createSprite("cotton1"));
			setCottonBottomToUpPos(i, j);
			drawOneCotton(i, j, batch);
		}
	}

	/**
	 * 绘制当前位置的1个棉花
	 * 
	 * @param i
	 * @param j
	 */
	private void drawOneCotton(int i, int j, Batch batch) {
		// draw cotton
		cotton.setPosition(cx, cy - test_offset_y);
		cotton.draw(batch);

	}

	/**
	 * 绘制水管
	 * 
	 * @param i
	 * @param j
	 */
	private void drawGutou(int i, int j, Batch batch) {
		// Code 0 means no pipe in the cell.
		if (gutou_array[i][j] == 0) {
			return;
		}
		// 1 to 4 draw one edge, 5 draws up and down, 6 draws right and left, and 7 draws all four.
		// Vertical edges use the sprite rotated 90 degrees.
		switch (gutou_array[i][j]) {
		case UP:
			gutou.setRotation(90);
			setUpPos(i, j);
			break;
		case RIGHT:
			gutou.setRotation(0);
			setRightPos(i, j);
			break;
		case DOWN:
			gutou.setRotation(90);
			setDownPos(i, j);
			break;
		case LEFT:
			gutou.setRotation(0);
			setLeftPos(i, j);
			break;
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
		// Draws the last position set inside the switch (for code 7, the left edge).
		drawGutou(i, batch);
	}

	private float gx;
	private float gy;

	private void setLeftPos(int i, int j) {
		// Each setter puts the pipe's centre on the midpoint of one cell edge; up uses the top
		// edge, SCREEN_H - OFFSET_Y - i*60.
		gx = j * boxSize + OFFSET_X - gutou.getWidth() / 2;
		gy = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize;
	}

	private void setDownPos(int i, int j) {
		gx = j * boxSize + OFFSET_X + boxSize / 2 - gutou.getWidth() / 2;
		gy = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize - gutou.getHeight() / 2;
	}

	private void setRightPos(int i, int j) {
		gx = j * boxSize + OFFSET_X + boxSize - gutou.getWidth() / 2;
		gy = Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize;
	}

	private void setUpPos(int i, int j) {
		gx = j * boxSize + OFFSET_X + boxSize / 2 - gutou.getWidth() / 2;
		gy = Def.SCREEN_H - MyMap.OFFSET_Y - i * boxSize - gutou.getHeight() / 2;
	}

	private void drawGutou(int i, Batch batch) {
		// draw gutou
		gutou.setPosition(gx, gy - test_offset_y);
		// Pipes grow with their row, like the base sprites.
		gutou.setScale(scaleValue[i]);
		gutou.draw(batch);
	}

	/**
	 * 检查从当前位置往指定方向移动是否未被水管阻挡
	 * 
	 * @param i
	 * @param j
	 * @param direction
	 * @return 可以移动返回true
	 */
	public static boolean isAbleToMove(int i, int j, int direction) {

		// Also checks the neighbouring cell, so a pipe on either side of the shared edge blocks
		// the move.
		return isAbleToMove(i, j, direction, true);
	}

	/**
	 * 检查从当前位置往指定方向移动是否未被水管阻挡
	 * 
	 * @param i
	 * @param j
	 * @param direction
	 * @param checkNext
	 *            为true时还检查相邻格子反方向上的水管
	 * @return 可以移动返回true
	 */
	private static boolean isAbleToMove(int i, int j, int direction, boolean checkNext) {
		// 坐标越界
		if (!checkPos(i, j)) {
			// Moves from or into a cell outside the board are refused, so board edges block too.
			return false;
		}
		// 四面都有水管
		if (gutou_array[i][j] == 7) {
			return false;
		}
		// 方向阻碍
		if (gutou_array[i][j] == direction) {
			return false;
		}
		// 同一轴向的双向水管阻碍
		if (gutou_array[i][j] == (direction % 2 == 1 ? 5 : 6)) {
			// Odd directions (UP, DOWN) are blocked by code 5 and even ones (RIGHT, LEFT) by code
			// 6.
			return false;
		}
		if (checkNext == false) {
			return true;
		}
		// 检查相邻格子的反方向
		switch (direction) {
		case UP:
			i = i - 1;
			break;
		case RIGHT:
			j = j + 1;
			break;
		case DOWN:
			i = i + 1;
			break;
		case LEFT:
			j = j - 1;
			break;
		default:
			break;
		}
		// Example: RIGHT 2 becomes 4 (LEFT) and DOWN 3 becomes 5, which wraps to 1 (UP).
		int counter_direction = direction + 2;
		counter_direction = counter_direction > 4 ? counter_direction - 4 : counter_direction;
		// checkNext false stops the recursion after this single neighbour check.
		return isAbleToMove(i, j, counter_direction, false);
	}

	/**
	 * 绘制当前位置的Mr Basket
	 * 
	 * @param i
	 * @param j
	 */
	private void drawMrBasket(int i, int j, Batch batch) {
		// A -1 in condition slot 3 turns the basket off for this level.
		if (condition[3] == -1) {
			return;
		}
		if (!isBottom(i, j)) {
			return;
		}
		// Drawn one box below the lowest visible cell of each column.
		batch.draw(trMushroomsBasket, j * boxSize + OFFSET_X + boxSize / 2 - spriteGrid.getWidth() / 2,
				Def.SCREEN_H - MyMap.OFFSET_Y - (i + 1) * boxSize + boxSize / 2 + 6 - boxSize);
	}

	/**
	 * True when no cell below (i, j) in the same column is visible.
	 */
	private boolean isBottom(int i, int j) {
		if (!checkPos(i, j)) {
			return false;
		} else {
			for (int k = i + 1; k < layout.length; k++) {
				if (layout[k][j] != -1) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 判断当前指定的坐标是否在层次布局上真实存在
	 * 
	 * @return
	 */
	public static boolean checkPos(int i, int j) {

		// Bounds are checked against the current layout, whose row count is 10 or 9.
		if (i < 0 || j < 0) {
			return false;
		} else {
			if (i >= layout.length) {
				return false;
			} else if (j >= layout[i].length) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 初始化图标数据阶段检查当前位置能否放置图标
	 * 
	 * @param ：layout i
	 * @param ：layout j
	 * @return
	 */
	public static boolean initIconCheck(int i, int j) {
		// 空位不可以
		if (layout[i][j] == -1) {
			return false;
		}
		// 有冰不可以
		if (icef_array[i][j] > 0) {
			return false;
		}
		// 有丝叶不可以
		if (siye_array[i][j] > 0) {
			return false;
		}
		// 有石头不可以
		if (stone_array[i][j] == 1) {
			return false;
		}
		if (mianhua_array[i][j] >= 100) {
			return false;
		}
		// No bounds check is made here, so callers must pass valid indices. Unlike unableToDrop,
		// vines and pipes do not block placement.
		return true;
	}

	/**
	 * 检查当前位置不可以执行drop，否则接下来的图标会直接在当前位置生成<br>
	 * 主要是用来检查生成图标的最高位
	 * 
	 * @param ：
	 *            layout i
	 * @param ：
	 *            layout j
	 * @return ：return true，不可以执行drop<br>
	 */
	public static boolean unableToDrop(int i, int j) {
		// Anything outside the board counts as blocked, so a column's top spawn point stops at the
		// edge.
		if (!checkPos(i, j)) {
			return true;
		}
		// 空位不可以
		if (layout[i][j] == -1) {
			return true;
		}
		// 有冰不可以
		if (icef_array[i][j] > 0) {
			return true;
		}
		// 有丝叶不可以
		if (siye_array[i][j] > 0) {
			return true;
		}
		// 有石头不可以
		if (stone_array[i][j] == 1) {
			return true;
		}
		// 有藤蔓不可以
		if (vine_array[i][j] == 1) {
			return true;
		}
		// 有棉花不可以
		if (mianhua_array[i][j] >= 100) {
			return true;
		}
		// 往下被水管阻挡不可以
		if (!isAbleToMove(i, j, DOWN)) {
			return true;
		}

		// A free cell that a pipe does not block downward lets icons drop through.
		return false;
	}

	/**
	 * 查找指定组、指定类型的传送门的坐标
	 * 
	 * @param wgGroupId
	 *            传送门组号
	 * @param wgType
	 *            传送门类型(入口/出口)
	 * @return int[]{layout i，layout j}
	 */
	public static int[] getWgPos(int wgGroupId, int wgType) {
		// Scans row by row and returns the first cell whose group and type both match.
		for (int i = 0; i < warp_gate_array.length; i++) {
			for (int j = 0; j < warp_gate_array[i].length; j++) {
				int wgIdDealed = warp_gate_array[i][j];
				if (wgIdDealed == 0) {
					// 0表示没有传送门
					continue;
				}
				if (getWgGroupIdByWgValue(wgIdDealed) != wgGroupId) {
					continue;
				}
				if (getWgTypeByWgValue(wgIdDealed) == wgType) {
					return new int[] { i, j };
				}
			}
		}
		// null when no gate of that group and type exists.
		return null;
	}

	/**
	 * 取得传送门的类型值（十位：1入口，2出口）
	 * 
	 * @param wgValueDealed
	 * @return 传送门的类型值
	 */
	public static int getWgTypeByWgValue(int wgValueDealed) {
		// Example: 21 gives type 2 (WG_OUT) and group 1.
		return wgValueDealed / 10;
	}

	/**
	 * 取得传送门的组号（个位）
	 * 
	 * @param wgValueDealed
	 * @return 传送门的组号
	 */
	public static int getWgGroupIdByWgValue(int wgValueDealed) {
		return wgValueDealed % 10;
	}

	/**
	 * Also requires a usable cell in the row above, see the overload.
	 */
	public static boolean isNeedOneIcon(int i, int j) {
		return isNeedOneIcon(i, j, true);
	}

	// 当前位置冰，石头阻挡 可以参考当前位置的上方是不是可以生成图标
	public static boolean isNeedOneIcon(int i, int j, boolean checkCounter) {
		// The cell must be on the board, visible, and free of ice, siye, stone, vine and cotton.
		if (!checkPos(i, j)) {
			return false;
		}
		// 去掉的位置
		if (layout[i][j] == -1) {
			return false;
		}
		if (icef_array[i][j] > 0) {
			return false;
		}
		if (siye_array[i][j] > 0) {
			return false;
		}
		// 有石头不可以
		if (stone_array[i][j] == 1) {
			return false;
		}
		// 有藤蔓不可以
		if (vine_array[i][j] == 1) {
			return false;
		}
		// 有棉花不可以
		if (mianhua_array[i][j] >= 100) {
			return false;
		}
		if (checkCounter) {
			i -= 1;
			// One of the three cells above (up-left, up, up-right) must also pass the basic
			// checks; cells off the board fail.
			if (isNeedOneIcon(i, j - 1, false) || isNeedOneIcon(i, j + 1, false) || isNeedOneIcon(i, j, false)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

}
