package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DrawNum {
	
	
	
	/**
	 * 绘制带有自定义分隔符的数字（从中 心坐标居中绘制）
	 * @param num				绘制内容
	 * @param x					绘制X坐标（中心对齐）
	 * @param y					绘制Y坐标
	 * @param numSpace			数字间宽，负数表示需要根据符号再次设置
	 * @param symbolSpace		符号间宽，负数表示需要根据数字再次设置
	 * @param symbolA			分隔符
	 * @param numImg			数字和分隔符素材资源，最后一张图片表示分隔符
	 * @param batch				画笔
	 */
	public static void drawNumberWithDividerFromCenter(
			String num, 
			float x, float y, 
			float numSpace, float symbolSpace, char symbolA,  
			TextureRegion[] numImg, Batch batch){
		// Width is measured once up front so x can be shifted left by half of it before the loop
		// walks right.
		float width=getDividerNumberWidth(num, numSpace, symbolSpace, numImg);
		int mode=0;
		float imgSpace=0;
		x=x-width/2;
		for (int i = 0; i < num.length(); i++) {
			char item=num.charAt(i);
			
			// x advances by the previous glyph's width plus a gap, so the first glyph is drawn at
			// the starting x.
			if(i>0){
				if(item==symbolA){
					mode=0;
				}else if(num.charAt(i-1)!=symbolA){
					mode=1;
				}else if(num.charAt(i-1)==symbolA){
					mode=2;	
				}
				switch (mode) {
				case 0://符号模式（当前为符号）
					imgSpace=symbolSpace;
					// The previous char is indexed as a digit here, so two dividers in a row would
					// index outside the digit images.
					x+=numImg[num.charAt(i-1)-'0'].getRegionWidth()+imgSpace;
					break;
				case 1://数字模式
					imgSpace=numSpace;
					x+=numImg[num.charAt(i-1)-'0'].getRegionWidth()+imgSpace;	
					break;
				case 2://符号模式（前一个为符号）
					imgSpace=symbolSpace;
					// After a divider the step uses the divider image width at index 10 rather
					// than a digit width.
					x+=numImg[10].getRegionWidth()+imgSpace;
					break;
				}
			}
			
			// Any non-digit char draws the divider image, so other symbols than symbolA also
			// render as the divider.
			if(item-'0'<10 && item-'0'>-1){
				batch.draw(numImg[item-'0'], x, y-numImg[0].getRegionHeight()/2f);
			}else{
				batch.draw(numImg[10], x, y-numImg[10].getRegionHeight()/2f);
			}
		}
	}
	
	
	/**
	 * 绘制分数（从中心坐标居中绘制）
	 * @param num				绘制分子分母之和
	 * @param x					绘制X坐标（中心对齐） 
	 * @param y					绘制Y坐标
	 * @param numImg			数字和分隔符素材资源，最后一张图片表示分隔符
	 * @param batch				画笔
	 */
	public static void drawFractionFromCenter(
			String num, 
			float x, float y,  
			TextureRegion[] numImg, Batch batch){
		// Passes numSpace -1 and symbolSpace -0.5, so digits overlap by 1 pixel and the slash by
		// half a pixel on each side.
		drawNumberWithDividerFromCenter(num, x, y, -1, -0.5f, '/', numImg, batch);
	}
	
	
	/**
	 * 获得带有自定义分隔符时数字的宽度
	 * @param num				内容
	 * @param numSpace			数字间宽
	 * @param symbolSpace		符号间宽（间距分为左右共两个间距，故*2）
	 * @param numImg			数字和分隔符素材资源，最后一张图片表示分隔符
	 * @return
	 */
	public static float getDividerNumberWidth(
			String num, 
			float numSpace, float symbolSpace, 
			TextureRegion[] numImg){
		float i=0;
		for (int j = 0; j < num.length(); j++) {
			int item=num.charAt(j)-'0'; 
			if(item<10 &&item>-1){
				i+=numImg[item].getRegionWidth()+numSpace;
			}else{
				// A divider counts its gap twice, once on each side; for "12/3" with digit width
				// 10, numSpace 0 and symbolSpace 2 the total is 30 + w10 + 4.
				i+=numImg[10].getRegionWidth()+symbolSpace*2f;
			}
		}
		// Subtracts two digit gaps, although only one trailing gap follows the last digit.
		return i-numSpace*2;
	}
	
	
	
	/**
	 * 绘制带有自定义分隔符的数字
	 * @param num				绘制内容
	 * @param x					绘制X坐标（左对齐）
	 * @param y					绘制Y坐标
	 * @param numSpace			数字间宽，负数表示需要根据符号再次设置
	 * @param symbolSpace		符号间宽，负数表示需要根据数字再次设置
	 * @param symbolA			分隔符
	 * @param centerSymbol		符号是否居中
	 * @param numImg			数字和分隔符素材资源，最后一张图片表示分隔符
	 * @param batch				画笔
	 */
	public static void drawNumberWithDividerFromLeft(
			String num, 
			float x, float y, 
			float numSpace, float symbolSpace, char symbolA, boolean centerSymbol,  
			TextureRegion[] numImg, Batch batch){

		int mode=0;
		float imgSpace=0;
		
		for (int i = 0; i < num.length(); i++) {
			char item=num.charAt(i);
			
			if(i>0){
				if(item==symbolA){
					mode=0;
				}else if(num.charAt(i-1)!=symbolA){
					mode=1;
				}else if(num.charAt(i-1)==symbolA){
					mode=2;	
				}
				switch (mode) {
				case 0://符号模式（当前为符号）
					imgSpace=symbolSpace;
					x+=numImg[num.charAt(i-1)-'0'].getRegionWidth()+imgSpace;	
					break;
				case 1://数字模式
					imgSpace=numSpace;
					x+=numImg[num.charAt(i-1)-'0'].getRegionWidth()+imgSpace;
					break;
				case 2://符号模式（前一个为符号）
					imgSpace=symbolSpace;
					x+=numImg[10].getRegionWidth()+imgSpace;
					break;
				}
			}
			
			if(item-'0'<10 && item-'0'>-1){
				batch.draw(numImg[item-'0'], x, y);
			}else{
				if(!centerSymbol){
					batch.draw(numImg[10], x, y);
				}else{
					// Integer division: heights 20 and 7 give 10 - 3 = 7 as the vertical offset
					// centring the divider on the digits.
					float center=numImg[0].getRegionHeight()/2-numImg[10].getRegionHeight()/2;
					batch.draw(numImg[10], x, center+y);
				}
			}
		}
	}
	
	/**
	 * 绘制倒计时
	 * @param num 	绘制内容（必须为 5:59 这样的类似格式，不 然程序会把数字绘制在图片上了）
	 * @param x		绘制X坐标（左对齐）
	 * @param y		绘制Y坐标
	 * @param numImg 数字和分隔符素材资源，最后一张图片表示分隔符
	 * @param batch	画笔
	 */
	public static void drawCountdown(String num, float x, float y, TextureRegion[] numImg, Batch batch){
		drawCountdown(num, x, y, 1f, numImg, batch);
	}
	
	/**
	 * 绘制倒计时
	 * @param num 			绘制内容（必须为 5:59 这样的类似格式，不 然程序会把数字绘制在图片上了）
	 * @param x				绘制X坐标（左对齐）
	 * @param y				绘制Y坐标
	 * @param symbolSpace	符号间隔
	 * @param numImg 		数字和分隔符素材资源，最后一张图片表示分隔符
	 * @param batch			画笔
	 */
	public static void drawCountdown(String num, float x, float y, float symbolSpace, TextureRegion[] numImg, Batch batch){
		// Digits are packed with no gap and the colon is centred vertically on digit height.
		drawNumberWithDividerFromLeft(num, x, y, 0, symbolSpace, ':', true, numImg, batch);
	}
	
	
	
	/**
	 * 从左侧开始绘制带加号的非负整数
	 * @param integer		整数
	 * @param x				起始x
	 * @param y				起始y
	 * @param plusSymbolJ	加号与数字间距
	 * @param numSpace		数字间距
	 * @param numImg		图像资源
	 * @param batch			画布
	 */
	public static void drawPlusNumberFromLeft(
			int integer, float x, float y, float plusSymbolJ, 
			float numSpace, TextureRegion[] numImg, Batch batch){
		// Centres the plus image vertically against the tallest digit of the number.
		float dy=(getIntegerNumberMaxHeight(integer, numImg)-numImg[10].getRegionHeight())/2;
		batch.draw(numImg[10], x, dy+y);
		drawIntegerNumberFromLeft(integer, x+(numImg[10].getRegionWidth()+plusSymbolJ), y, numSpace, numImg, batch);
	}
	
	/**
	 * 从左侧开始绘制带加号的非负整数，数字间距默认为0
	 * @param integer		整数
	 * @param x				起始x
	 * @param y				起始y
	 * @param plusSymbolJ	加号与数字间距
	 * @param numImg		图像资源
	 * @param batch			画布
	 */
	public static void drawPlusNumberFromLeft(
			int integer, float x, float y, float plusSymbolJ, 
			TextureRegion[] numImg, Batch batch){
		
		drawPlusNumberFromLeft(integer, x, y, plusSymbolJ, 0, numImg, batch);
	}
	
	/**
	 * 从左侧开始绘制带加号的非负整数，加号间距和数字间距默认为0
	 * @param integer		整数
	 * @param x				起始x
	 * @param y				起始y
	 * @param numImg		图像资源
	 * @param batch			画布
	 */
	public static void drawPlusNumberFromLeft(
			int integer, float x, float y,  
			TextureRegion[] numImg, Batch batch){
		
		drawPlusNumberFromLeft(integer, x, y, 0, numImg, batch);
	}
	
	
	public static void drawIntegerNumberFromMiddle(
			int num, float x, float y, 
			TextureRegion[] numImg, Batch batch){
		drawIntegerNumberFromMiddle(num, x, y, 0, numImg, batch);
	}
	
	public static void drawIntegerNumberFromMiddle(
			int num, float x, float y, float space, 
			TextureRegion[] numImg, Batch batch){
		
		x=x-DrawNum.getIntegerNumberWidth(num, space, numImg)/2;
		
		// Negative numbers would give '-' and a negative array index, so only non-negative input
		// works.
		String nums=num+"";
		
		for (int i = 0; i < nums.length(); i++) {
			if(i>0){
				x+=numImg[nums.charAt(i-1)-'0'].getRegionWidth()+space;
			}
			batch.draw(numImg[nums.charAt(i)-'0'], x, y);
		}
	}
	
	
	/** 在中心点绘制数字*/
	public static void drawIntegerNumberFromCenter(
			int num, float centerX, float centerY, 
			TextureRegion[] numImg, Batch batch){
		
		drawIntegerNumberFromCenter(num, centerX, centerY, 0, numImg, batch);
	}
	/** 在中心点绘制数字*/
	public static void drawIntegerNumberFromCenter(
			int num, float centerX, float centerY, float space, 
			TextureRegion[] numImg, Batch batch){
		
		String nums=num+"";
		float x=centerX-getIntegerNumberWidth(num, space, numImg)/2;
		float y=centerY-getIntegerNumberMaxHeight(num, numImg)/2;
		
		for (int i = 0; i < nums.length(); i++) {
			if(i>0){
				x+=numImg[nums.charAt(i-1)-'0'].getRegionWidth()+space;
			}
			batch.draw(numImg[nums.charAt(i)-'0'], x, y);
		}
	}
	
	
	/**
	 * 从左侧开始绘制非负整数
	 * @param integer	整数
	 * @param x			起始x
	 * @param y			起始y
	 * @param space		数字间距
	 * @param numImg	图像资源
	 * @param batch		画布
	 */
	public static void drawIntegerNumberFromLeft(
			int integer, float x, float y, float space, 
			TextureRegion[] numImg, Batch batch){
		
		String nums=integer+"";
		
		for (int i = 0; i < nums.length(); i++) {
			if(i>0){
				x+=numImg[nums.charAt(i-1)-'0'].getRegionWidth()+space;
			}
			batch.draw(numImg[nums.charAt(i)-'0'], x, y);
		}
	}
	
	
	/** 从左侧开始绘制非负整数，数字间距默认为0 */
	public static void drawIntegerNumberFromLeft(
			int integer, float x, float y,  
			TextureRegion[] numImg, Batch batch){
		
		drawIntegerNumberFromLeft(integer, x, y, 0, numImg, batch);
	}
	
	/**
	 * 获得非负整数绘制宽度
	 * @param integer	整数
	 * @param space		数字间距
	 * @param numImg	图像资源
	 * @return
	 */
	public static float getIntegerNumberWidth(
			int integer, float space, 
			TextureRegion[] numImg){
		float w=0;
		String nums=integer+"";
		
		for (int i = 0; i < nums.length(); i++) {
			w+=numImg[nums.charAt(i)-'0'].getRegionWidth();
		}
		
		// n digits have n-1 gaps; for 0 digits this would be negative, but Integer text always has
		// at least one char.
		w+=space*(nums.length()-1);
		
		return w;
	}
	
	/**
	 * 获得非负整数最大绘制高度
	 * @param integer	整数
	 * @param numImg	图像资源
	 * @return
	 */
	public static float getIntegerNumberMaxHeight(
			int integer, TextureRegion[] numImg){
		// Returns the tallest glyph height so centred drawing fits digits of uneven height.
		float h=0;
		String nums=integer+"";
		
		for (int i = 0; i < nums.length(); i++) {
			if(numImg[nums.charAt(i)-'0'].getRegionHeight()>h){
				h=numImg[nums.charAt(i)-'0'].getRegionHeight();
			}
		}
		return h;
	}
	
	
}
