/*
 * A debugging aid for level data. On class initialization it reads two text files from a relative
 * directory, parses their brace-delimited number lists into nested arrays, and pads them into
 * fixed-size matrices held in static fields. main then prints the layouts that contain given
 * elements, and the other methods print single rows or the layouts that match conditions.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutSearchTool {
	/**
	 * The path is resolved against the working directory, not the class path.
	 */
	private final static String ROOT_PATH="../LianMeng-YD-android/assets/data/";
	
	public static void main(String[] args){
		printLayoutIdsByElementId(Element.warp_gate);
		printLayoutIdsByElementId(Element.boss);
	}
	
	/**
	 * Each layout becomes 10 rows of 7 longs; shorter rows and layouts are zero-padded, and extra
	 * values are dropped.
	 */
	public static long[][][] layout=to_tri_long_array(loadLayoutFile("layout"), 10, 7);
	
	/**
	 * Each condition row becomes exactly 13 ints, padded with zeros or truncated.
	 */
	public static int[][] conditions=to_tw_int_array(loadDataFile("conditions"), 13);
	
	// 输出第id个条件，帮助调试关卡
	public static void printConditionArrayById(int id){
		System.out.println(Arrays.toString(conditions[id]));
	}
	// 输出第id个布局，帮助调试关卡
	public static void printLayoutArrayById(int id){
		long[][] item=layout[id];
		for (int x = 0; x < item.length; x++) {
			System.out.println(Arrays.toString(item[x]));
		}
	}
	// 输出满足条件的布局ID，帮助关卡修改；条件下标越界时停止查找
	public static void printLayoutIdsByConditions(int... ids){
		List<Integer> list=new ArrayList<Integer>();
		L1:for (int i = 0; i < conditions.length; i++) {
			int[] con=conditions[i];
			for (int j = 0; j < ids.length; j++) {
				if(ids[j]<con.length){
					// A row qualifies only if none of the requested columns holds -1; for example,
					// ids 0 and 4 select rows whose columns 0 and 4 are both other than -1.
					if(con[ids[j]]==-1){
						continue L1;
					}
				}else{
					// Rows are padded to 13 entries, so this ends the whole search only when a
					// requested index is 13 or more.
					break L1;
				}
			}
			list.add(i);
		}
		if(list.size()==0){
			System.out.println("不存在此种关卡");
		}
		System.out.println("关卡总数: "+list.size());
		for(int x:list){
			System.out.println(x);
		}
	}
	
	// 输出满足元素内容的布局ID，帮助关卡修改；元素位数不足时停止查找
	public static void printLayoutIdsByElementId(int id){
		List<Integer> list=new ArrayList<Integer>();
		L1:for (int i = 0; i < layout.length; i++) {
			long[][] item=layout[i];
			// Row 0 of each layout is never examined.
			L2:for (int x = 1; x < item.length; x++) {
				for (int y = 0; y < item[x].length; y++) {
					if(item[x][y]!=-1){
						// Each non-empty cell is read as a decimal digit string, and the element
						// id picks a digit counted from the left: cell 3010 with id 2 gives 1.
						String ability=item[x][y]+"";
						if(id<ability.length()){
							int c=Integer.parseInt(ability.charAt(id)+"");
							// Stone (id 0) needs a digit above 1, and every other element needs a
							// digit above 0.
							if(id>0){
								if(c>0){
									list.add(i);
									// Breaking out of the row loops records each layout at most
									// once.
									break L2;
								}
							}else{
								if(c>1){
									list.add(i);
									break L2;
								}
							}
						}else{
							// A cell with too few digits stops the search over all remaining
							// layouts, not just this one.
							break L1;
						}
					}
				}
			}
		}
		
		if(list.size()==0){
			System.out.println(id+"不存在");
		}
		for(int x:list){
			System.out.print(x+" * ");
		}
	}
	
	/** 元素种类*/
	public final static class Element {
		public final static int stone=0;
		public final static int icef=1;
		public final static int vine=2;
		public final static int boss=3;
		public final static int floor=4;
		public final static int gutou=5;
		public final static int siye=6;
		public final static int reward=7;
		/** 棉絮*/
		public final static int cotton=8;
		public final static int warp_gate=11;
	}
	/** 条件种类*/
	public final static class Condition {
		public final static int step=0;
		public final static int wood=1;
		public final static int ice=2;
		public final static int mushroom=3;
		public final static int score=4;
		public final static int time=5;
	}
	/** 从配置文件获取整数二维数组*/
	private static Object[] loadDataFile(String name) {
		try {
			File file=new File(ROOT_PATH+name);
			FileReader reader=new FileReader(file);
			BufferedReader buffer = null;
			Object[] data=null;
			
			try{
				// Closing the outer reader in finally also closes the readers it wraps, and the
				// return inside try still runs finally first.
				buffer = new BufferedReader(new BufferedReader(reader));
				 data = bufferToArray(buffer);
				return data;
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(buffer != null)
					StreamUtils.closeQuietly(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
	
	
	private static Object[] loadLayoutFile(String name) {
		try {
			File file=new File(ROOT_PATH+name);
			FileReader reader=new FileReader(file);
			BufferedReader buffer = null;
			Object[] data=null;
			
			try{
				buffer = new BufferedReader(new BufferedReader(reader));
				 data = bufferToLongArray(buffer);
				return data;
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(buffer != null)
					StreamUtils.closeQuietly(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
	
	/** 批量读取文本内容并存入数组（遇到"{"行时递归读取嵌套块）*/
	private static Object[] bufferToArray(BufferedReader buffer) {
		List<Object> list=new ArrayList<Object>();
		String line = null;
		try {
			// Lines starting with # or // are skipped, and a lone { opens a nested block that is
			// read recursively. A lone } or }, ends the current block, a one-line entry such as
			// {5, -1, 0}, becomes an int array, and other lines are ignored.
			a:while ((line = buffer.readLine()) !=null) {
				line= line.trim();
				if(line.startsWith("#")){
				}else if(line.startsWith("//")){
				}else if(line.equals("{")){
					list.add(bufferToArray(buffer));
				}else if(line.equals("}")||line.equals("},")){
					break a;
				}else{
					if(line.startsWith("{")){
						if(line.endsWith("}")||line.endsWith("},")){
							line=line.replace("{", "").replace("},","").replace("}", "");
							String[] temp=line.split(",");
							int[] item=new int[temp.length];
							for (int i = 0; i < temp.length; i++) {
								// A blank or non-numeric entry throws here; because the catch is
								// outside the loop, this block stops and keeps only what it has
								// read so far.
								item[i]=Integer.parseInt(temp[i].trim());
							}
							list.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list.toArray();
	}
	/** 将数组转成规整二维矩阵数组*/
	private static int[][] to_tw_int_array(Object[] data, int i1) {
		if(data!=null){
			// For example, with i1 = 13 a row of 10 values gets three trailing zeros, and a row of
			// 15 values loses its last two.
			int[][] list=new int[data.length][i1];
			for (int i = 0; i < data.length; i++) {
				int[] item=(int[]) data[i];
				for (int j = 0; j < item.length && j<(i1); j++) {
					int k=item[j];
					list[i][j]=k;
				}
			}
			return list;
		}
		return null;
	}
	
	/** 将数组转成规整三维矩阵数组*/
	private static long[][][] to_tri_long_array(Object[] data, int i1, int i2) {
		if(data!=null){
			long[][][] list=new long[data.length][i1][i2];
			for (int i = 0; i < data.length; i++) {
				// Each top-level entry must be a nested block of long rows, or the casts throw.
				Object[] item=(Object[]) data[i];
				for (int j = 0; j < item.length && j<i1; j++) {
					long[] x=(long[]) item[j];
					for (int j2 = 0; j2 < x.length && j2<i2; j2++) {
						long y=x[j2];
						list[i][j][j2]=y;
					}
				}
			}
			return list;
		}
		return null;
	}
	/** 批量读取文本内容并存入长整型数组（遇到"{"行时递归读取嵌套块）*/
	private static Object[] bufferToLongArray(BufferedReader buffer) {
		List<Object> list=new ArrayList<Object>();
		String line = null;
		try {
			a:while ((line = buffer.readLine()) !=null) {
				line= line.trim();
				if(line.startsWith("#")){
				}else if(line.startsWith("//")){
				}else if(line.equals("{")){
					list.add(bufferToLongArray(buffer));
				}else if(line.equals("}")||line.equals("},")){
					break a;
				}else{
					if(line.startsWith("{")){
						if(line.endsWith("}")||line.endsWith("},")){
							line=line.replace("{", "").replace("},","").replace("}", "");
							String[] temp=line.split(",");
							long[] item=new long[temp.length];
							for (int i = 0; i < temp.length; i++) {
								item[i]=Long.parseLong(temp[i].trim());
							}
							list.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list.toArray();
	}
}
