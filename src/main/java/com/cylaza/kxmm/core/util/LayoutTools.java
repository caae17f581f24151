/*
 * Randomly fills a grid with element indices over a 0/1 frame mask. Cells marked 1 get an index in
 * 0..ele_number-1, and cells marked 0 get -1. getEleLayout first validates the frame with
 * isIllegal, then fills rows top to bottom and left to right. Each cell therefore checks only the
 * two cells above it and the two to its left, which are already filled, and redraws to avoid three
 * equal indices in a line. Neighbours outside the grid read as -2, and empty cells hold -1, so
 * neither ever matches a drawn index.
 */
package com.cylaza.kxmm.core.util;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * 元素布局的算法
 */
public class LayoutTools {
	private static int [][]frame_layout = {
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1,1}
	} ;
	/**
	 * Demo that prints one 9x9 layout using 5 element kinds.
	 */
	public static void main(String[] args) {
		int test_ele_num = 5 ;
		int[][]ele_layout = getEleLayout(frame_layout, test_ele_num) ;
		if(ele_layout != null){
			for(int i=0;i<ele_layout.length ; i++){
				System.out.println(Arrays.toString(ele_layout[i]));
			}
		}
	}
	/**
	 * Remark:框架(frame),元素(element)
	 * function:通过传入frame,与元素个数来返回一个元素布局的二维数组,-1代表元素不放置在该位置
	 * 如果返回值为null代表了传入的frame数组是非法的
	 */
	public static int[][] getEleLayout(int[][]frame,int ele_number){
		if(isIllegal(frame)){
			System.out.println("框架布局非法") ;
			return null ;
		}

		int [] ele_layout_array = new int [2] ;
		ele_layout_array[0] = frame.length ;
		ele_layout_array[1] = frame[0].length ;
		// Equivalent to new int[rows][cols]; isIllegal has already ensured every row has
		// frame[0]'s length.
		int[][]ele_layout = (int[][]) Array.newInstance(int.class, ele_layout_array);
		for(int i=0;i<ele_layout.length;i++){
			for(int j=0 ; j<ele_layout[0].length ; j++){
				int ele_index = -1 ;
				if(frame[i][j] != 0){
					// Cells not yet reached still hold 0, but only earlier cells above and to the
					// left are read.
					ele_index = getRandomEleIndex(i, j, ele_layout, ele_number) ;
				}
				ele_layout[i][j] = ele_index ;
			}
		}
		return ele_layout ;
	}
	/**
	 * 根据个数获取随机的列表index
	 * 该随机是有限制的,限制规则是只允许有一个两个元素挨一起,不允许三个元素连在一起
	 * @param x index
	 * @param y index
	 */
	private static int getRandomEleIndex(int x,int y,int[][]ele_layout_array,int ele_number){
		// ele_number serves as the initial excluded value because a draw can never produce it, so
		// the first draw excludes nothing.
		return getRandomEleIndex(x, y, ele_layout_array, ele_number, ele_number) ;
	}
	/**
	 * 根据个数获取随机的列表index
	 * 该随机是有限制的,限制规则是只允许有一个两个元素挨一起,不允许三个元素连在一起
	 * @param x index
	 * @param y index
	 */
	private static int getRandomEleIndex(int x,int y,int[][]ele_layout_array,int ele_number,int wrong_index){
		// On a retry, wrong_index is the value just rejected, so the new draw differs from it,
		// though it may hit the other blocked pair.
		int ele_index = getRandomEleIndexExceptWrongIndex(ele_number, wrong_index) ;
		int up_0 = getEleIndexByPos(x-1, y, ele_layout_array) ; //上
		int up_1 = getEleIndexByPos(x-2, y, ele_layout_array) ;//上上
		int left_0 = getEleIndexByPos(x, y-1, ele_layout_array) ;//左
		int left_1 = getEleIndexByPos(x, y-2, ele_layout_array) ;//左左
		// When the blocked values cover every element index, no choice satisfies both rules; keep the draw.
		int blocked_up = (up_0 == up_1 && up_0 >= 0) ? up_0 : -1 ;
		int blocked_left = (left_0 == left_1 && left_0 >= 0) ? left_0 : -1 ;
		// Counts distinct blocked values. If the up pair and the left pair share a value, it
		// counts once. Example: ele_number 1 with any pair gives a count of 1, so the draw of 0 is
		// kept.
		int blocked_count = (blocked_up >= 0 ? 1 : 0) + (blocked_left >= 0 && blocked_left != blocked_up ? 1 : 0) ;
		if(blocked_count >= ele_number){
			return ele_index ;
		}
		// Recurses with the rejected value excluded; the early return above leaves at least one
		// other acceptable value, so retries can succeed.
		if(up_0 == up_1 && up_0 == ele_index){
			return getRandomEleIndex(x, y, ele_layout_array, ele_number, ele_index) ;
		}
		if(left_0 == left_1 && left_0 == ele_index){
			return getRandomEleIndex(x, y, ele_layout_array, ele_number, ele_index) ;
		}
		return ele_index ;
	}
	/**
	 * 获取排除了error_index后的随机结果
	 */
	private static int getRandomEleIndexExceptWrongIndex(int ele_number,int error_index){
		int ele_index = getRandomEleIndexByEleNumber(ele_number) ;
		// Terminates only if some value other than error_index can be drawn, which the
		// blocked-count check above ensures for retries.
		while(ele_index == error_index){
			ele_index = getRandomEleIndexByEleNumber(ele_number) ;
		}
		return ele_index ;
	}
	/**
	 * 通过个数获取列表中的随机index
	 */
	private static int getRandomEleIndexByEleNumber(int ele_number){
		// Uniform over 0..ele_number-1: Math.random is below 1, so for a positive ele_number the
		// cast never yields ele_number.
		return (int) (Math.random() * ele_number) ;
	}
	/**
	 * 通过x,y的位置来获取列表中的元素下标
	 * 如果 x,y小于0或越界,则返回型是-2,而不是-1
	 */
	private static int getEleIndexByPos(int x,int y,int [][]ele_layout_array){
		// Returns -2 rather than -1, so outside positions never equal an unplaced cell either.
		if(x < 0 || y < 0)
			return -2 ;
		if(x >= ele_layout_array.length )
			return -2 ;
		if(y >= ele_layout_array[0].length)
			return -2 ;
		
		return ele_layout_array[x][y] ;
	}
	
	/**
	 * 判断框架布局是否非法
	 */
	public static boolean isIllegal(int[][]frame_layout){
		if(frame_layout == null)
			return true ;
		boolean isIlliegal = false ;
		int y_len = frame_layout[0].length ;
		// A row whose length differs from row 0, or any value other than 0 or 1, marks the frame
		// illegal and stops the scan.
		outer:for(int i=0; i<frame_layout.length; i++){
			if(frame_layout[i].length != y_len )
			{
				isIlliegal = true ;
				break outer;
			}
			for(int j=0;j<y_len; j++){
				if(frame_layout[i][j] != 0 && frame_layout[i][j] != 1 ){
					isIlliegal = true ;
					break outer;
				}
			}
		}
		return isIlliegal ;
	}
}
