/*
 * Holds map layout settings in static state. Default offsets and grid size come from
 * "config/layout/default" when the class initializes; per-map offsets, centering flags and up to
 * four integer grids come from initLayoutByLid. Both loaders read "key: value" lines and skip
 * blank lines and lines starting with "*". A grid key starts a block of "[a, b, ...]" rows that
 * ends at a "}" line. The offset getters combine map values, defaults, centering flags and screen
 * size, so initLayoutByLid must run before them and before getMaxRow or getMaxCol, which read
 * frame_layout.
 */
package com.cylaza.gwlm.core.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.cylaza.kxmm.core.config.GlobalConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * 地图配置类，读取地图配置文件
 * 
 */
public class LayoutConfig {

	/**
	 * Default offsets, used when the loaded map leaves its own offset at the -1 reset value.
	 */
	private static float default_offset_from_left;
	private static float default_offset_from_bottom;
	private static float offset_from_left;
	private static float offset_from_bottom;
	/**
	 * Edge length of one cell. It is multiplied by the row or column count to get the layout size
	 * in the centering math.
	 */
	private static float grid_size;
	/**
	 * Grids indexed [row][column]. Each stays null until a block of that name is read after
	 * max_row and max_col.
	 */
	public static int[][] frame_layout;
	public static int[][] layer0;
	public static int[][] layer1;
	public static int[][] layer2;
	
	/**
	 * 是否水平居中和垂直居中
	 */
	private static boolean center_horizontal;
	private static boolean center_vertical;
	private static final String layout_path = "config/layout/";

	/*
	 * 静态代码，读取默认地图配置
	 */
	static {
		// Uses Gdx.files, so the first use of this class must come after the libGDX backend is set
		// up.
		initDefaultLayoutConfig();
	}
	
	/**
	 * 从本地文件读取地图0的frame_layout
	 */
	public static void main(String[] args){
		// Reads from the working directory with java.io rather than through Gdx, and fills only
		// frame_layout and the two offsets.
		File file = new File("assets/" + layout_path + 0);  
		BufferedReader reader = null;  
		boolean b = false ;
		try {
			reader = new BufferedReader(new FileReader(file));  
			String s;
			int maxRow = -1;
			int maxCol = -1;
			int r = 0;  
			while ((s = reader.readLine()) != null) {  
				// The grid is allocated at the top of the line after both sizes are known, so
				// max_row and max_col have to appear before the frame_layout block.
				if(frame_layout == null && maxRow != -1 && maxCol != -1){
					frame_layout = (int[][]) Array.newInstance(int.class, maxRow, maxCol);
				}
				String line = s.trim();
				if(line.length() == 0 || line.startsWith("*"))
					continue;
				if(b) {
					if(line.startsWith("[")){
						String[] array = line.substring(1,line.indexOf("]")).split(",");
						// Reads exactly as many numbers as the grid has columns. A shorter row
						// throws, and parsing ends through the catch below.
						for(int i = 0;i < frame_layout[0].length;++i){
							int val = Integer.parseInt(array[i].trim());
							frame_layout[r][i] = val;
						}
					}
					else if(line.startsWith("}")) {
						b = false;
					}
					// Counts every non-blank line inside the block, including the closing "}".
					r++;
					continue;
				}
				int cp = line.indexOf(":");//分隔下标，判断是否存在，获取键值
				if (cp != -1) {
					String key = line.substring(0, cp).trim(); // 取得Key  
					String value = line.substring(cp + 1).trim(); // 取得Value  
					if(key.equals("offset_from_left")){
						// Only whole numbers are accepted. A value like "12.5" makes parseInt
						// throw and stops the rest of the file.
						offset_from_left = Integer.parseInt(value);
					}
					else if(key.equals("offset_from_bottom")) {
						offset_from_bottom = Integer.parseInt(value);
					}
					else if(key.equals("max_row")) {
						maxRow = Integer.parseInt(value);
					}
					else if(key.equals("max_col")) {
						maxCol = Integer.parseInt(value);
					}
					else if (key.equals("frame_layout")) {
						b = true;
					}
				}
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally {  
			if (reader != null) {  
				try {  
					reader.close();  
				} catch (IOException e1) {  
					e1.printStackTrace();  
				}  
			}  
		}
	}

	/**
	 * 初始化默认的地图配置
	 */
	private static void initDefaultLayoutConfig() {
		// Any exception while reading is printed and loading stops. Fields read so far keep their
		// values and the rest stay zero.
		FileHandle file = Gdx.files.internal(layout_path + "default");  
		BufferedReader reader = null;  
		try {
			reader = new BufferedReader(file.reader("UTF-8"));  
			String s;
			while ((s = reader.readLine()) != null) {  
				String line = s.trim();
				if(line.length() == 0 || line.startsWith("*"))
					continue;
				int cp = line.indexOf(":");//分隔下标，判断是否存在，获取键值
				if (cp != -1) {
					String key = line.substring(0, cp).trim(); // 取得Key  
					String value = line.substring(cp + 1).trim(); // 取得Value  
					if(key.equals("offset_from_left")){
						default_offset_from_left = Integer.parseInt(value);
					}
					else if(key.equals("offset_from_bottom")) {
						default_offset_from_bottom = Integer.parseInt(value);
					}
					else if(key.equals("grid_size")) {
						grid_size = Integer.parseInt(value);
					}
				}
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally {  
			if (reader != null) {  
				try {  
					reader.close();  
				} catch (IOException e1) {  
					e1.printStackTrace();  
				}  
			}  
		}
	}

	public static float getOffsetFromLeft() {
		// -1 comes from resetLayoutConfig and means the map file gave no offset. Example: screen
		// width 800, 10 columns and grid size 48 give 800/2 - 480/2 = 160.
		if (offset_from_left == -1) {
			if (center_horizontal) {
				float width = getMaxCol() * grid_size;
				return GlobalConfig.getScWidth() / 2f - width / 2f;
			}
			return default_offset_from_left;
		}
		else
			return offset_from_left;
	}

	public static float getOffsetFromBottom() {
		if (offset_from_bottom == -1) {
			if (center_vertical) {
				// The same centering as above but vertical, using the row count and the screen
				// height.
				float height = getMaxRow() * grid_size;
				return GlobalConfig.getScHeight() / 2f - height / 2f;
			}
			return default_offset_from_bottom;
		}
		else
			return offset_from_bottom;
	}
	
	public static float getGs(){
		return grid_size;
	}

	public static int getMaxRow() {
		return frame_layout.length;
	}

	public static int getMaxCol() {
		return frame_layout[0].length;
	}
	/**
	 * 根据地图id，初始化当前地图的地图配置
	 * @param lid mapID
	 */
	public static void initLayoutByLid(int lid) {
		// Clears the previous map's values first, so a key missing from this file falls back to
		// the defaults instead of the last map's value.
		resetLayoutConfig();
		// The argument is overwritten here, so every id loads file "0".
		lid = 0;//所有lid都读取地图0
		FileHandle file = Gdx.files.internal(layout_path + lid);  
		BufferedReader reader = null;  
		boolean b = false ;
		int flag = 0;  
		try {
			reader = new BufferedReader(file.reader("UTF-8"));  
			String s;
			int maxRow = 0;
			int maxCol = 0;
			int r = 0;
			while ((s = reader.readLine()) != null) {
				// flag picks which grid the current block fills. Each grid is created at the start
				// of the line after its key line has set flag, once the sizes are known, and all
				// use the same max_row by max_col size.
				if(frame_layout == null && flag == 0 && maxRow != 0 && maxCol != 0){
					frame_layout = (int[][]) Array.newInstance(int.class, maxRow, maxCol);
				}
				if(layer0 == null && flag == 1 && maxRow != 0 && maxCol != 0){
					layer0 = (int[][]) Array.newInstance(int.class, maxRow, maxCol);
				}
				if(layer1 == null && flag == 2 && maxRow != 0 && maxCol != 0){
					layer1 = (int[][]) Array.newInstance(int.class, maxRow, maxCol);
				}
				if(layer2 == null && flag == 3 && maxRow != 0 && maxCol != 0){
					layer2 = (int[][]) Array.newInstance(int.class, maxRow, maxCol);
				}
				String line = s.trim();
				if(line.length() == 0 || line.startsWith("*"))
					continue;
				if(b) {
					if(line.startsWith("[")){
						String[] array = line.substring(1,line.indexOf("]")).split(",");
						// Writes as many values as the row lists, so a row longer than max_col
						// throws ArrayIndexOutOfBoundsException and parsing stops in the catch.
						for(int i = 0;i < array.length;++i){
							int val = Integer.parseInt(array[i].trim());
							switch(flag) {
							case 0:
								frame_layout[r][i] = val;
								break;
							case 1:
								layer0[r][i] = val;
								break;
							case 2:
								layer1[r][i] = val;
								break;
							case 3:
								layer2[r][i] = val;
								break;
							}
						}
						// Only data rows advance r, unlike main. Other lines inside a block, such
						// as an opening brace, are ignored.
						r++;
					}
					else if(line.startsWith("}")) {
						// 一个数据块结束，下一个块从第0行开始
						b = false;
						r = 0;
					}
					continue;
				}
				int cp = line.indexOf(":");//分隔下标，判断是否存在，获取键值
				if (cp != -1) {
					String key = line.substring(0, cp).trim(); // 取得Key  
					String value = line.substring(cp + 1).trim(); // 取得Value  
					if(key.equals("offset_from_left")){
						offset_from_left = Integer.parseInt(value);
					}
					else if(key.equals("offset_from_bottom")) {
						offset_from_bottom = Integer.parseInt(value);
					}
					else if(key.equals("max_row")) {
						maxRow = Integer.parseInt(value);
					}
					else if(key.equals("max_col")) {
						maxCol = Integer.parseInt(value);
					}
					else if(key.equals("center_vertical")) {
						// Anything other than the exact text "true" counts as false.
						center_vertical = "true".equals(value);
						
					}
					else if(key.equals("center_horizontal")) {
						center_horizontal = "true".equals(value);
					}
					else if(key.equals("frame_layout")) {
						b = true;
						flag = 0;
					}
					else if(key.equals("layer0")) {
						b = true;
						flag = 1;
					}
					else if(key.equals("layer1")) {
						b = true;
						flag = 2;
					}
					else if(key.equals("layer2")) {
						b = true;
						flag = 3;
					}
				}
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally {  
			if (reader != null) {  
				try {  
					reader.close();  
				} catch (IOException e1) {  
					e1.printStackTrace();  
				}  
			}  
		}
	}
	
	private static void resetLayoutConfig() {
		// -1 is the sentinel that the offset getters check.
		offset_from_left = -1;
		offset_from_bottom = -1;
		frame_layout = null;
		layer0 = null;
		layer1 = null;
		layer2 = null;
		center_vertical = false;
		center_horizontal = false;
	}
}
