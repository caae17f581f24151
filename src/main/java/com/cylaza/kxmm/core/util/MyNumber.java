/*
 * Draws numbers as bitmap glyphs from one number atlas. The static initializer loads every digit
 * style, where the array index equals the digit, and every symbol sprite once, when the class is
 * first used. draw lays out a string left to right, taking digits from the chosen array and
 * rendering every non-digit character with the single symbol sprite passed in. The helpers compute
 * the start x, which uses getLength for centring, and the y for each Origin. MyLoader must be able
 * to supply the atlas at that first access.
 */
package com.cylaza.kxmm.core.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.cylaza.kxmm.core.util.loader.MyLoader;

public class MyNumber {
	/** 11号白色斜体字体 */
	public static Array<Sprite> white_11_italic ;
	/**  11号白色宽体字体 */
	public static Array<Sprite> white_11_width9 ;
	/**  20号白色宽体字体  */
	public static Array<Sprite> white_20_width14 ;
	/**  15号白色黑色描边字体 */
	public static Array<Sprite> white_15_black_stroke ;
	/**  19号白色加粗字体 */ 
	public static Array<Sprite> white_19_bold ;
	/**  20号白色加粗字体 */ 
	public static Array<Sprite> white_20_bold ;
	/**  29号白色加粗字体 */
	public static Array<Sprite> white_29_bold ;
	/**  38号白色加粗字体 */
	public static Array<Sprite> white_38_bold ;
	/**  60号白色加粗字体 */
	public static Array<Sprite> white_60_bold ;
	/**  19号棕色加粗字体 */
	public static Array<Sprite> brown_19_bold ;
	
	/**  白色"-" */
	public static Sprite hyphen_3_white ;
	/**  白色"/" */
	public static Sprite slash_12_white ;
	/**  白色"." */
	public static Sprite dot_4_white ;
	/**  白色"." */
	public static Sprite dot_6_white ;
	/**  白色"." */
	public static Sprite dot_8_white ;
	
	/**  白色"." */
	public static Sprite dot_12_white ;
	/**  19号白色"元" */
	public static Sprite character_19_yuan ;
	/**  70号白色"元" */
	public static Sprite character_70_yuan ;
	/**  23号白色"次" */
	public static Sprite character_23_ci ;
	/**  23号白色"秒" */
	public static Sprite character_23_miao ;

	/** symbol */
	public static Sprite symbol_rmb ;
 	
	/**
	 * This field initializer precedes the static block in source order, so the atlas exists when
	 * initNumbers and initSymbols run.
	 */
	private static  TextureAtlas atlas = MyLoader.getInstance().getTextureAtlas("image/public/number.pack") ;
	private static final String symbol_path = "symbol/" ;
	static{
		initNumbers() ;
		initSymbols() ;
	}
	private static void initNumbers(){
		
		// createSprites returns every region with this name ordered by region index, so
		// sprite.get(d) relies on indices 0..9 being the digits 0..9.
		white_11_italic = atlas.createSprites("white_11_italic/n") ;
		white_11_width9 = atlas.createSprites("white_11_width9/n") ;
		white_20_width14 = atlas.createSprites("white_20_width14/n") ;
		white_15_black_stroke = atlas.createSprites("white_15_black_stroke/n") ;
		white_19_bold = atlas.createSprites("white_19_bold/n") ;
		white_20_bold = atlas.createSprites("white_20_bold/n") ;
		white_29_bold = atlas.createSprites("white_29_bold/n") ;
		white_38_bold = atlas.createSprites("white_38_bold/n") ;
		white_60_bold = atlas.createSprites("white_60_bold/n") ;
		brown_19_bold = atlas.createSprites("brown_19_bold/n") ;
	}
	private static void initSymbols(){
		/** symbol */
		slash_12_white = new Sprite(atlas.findRegion(symbol_path + "slash_12_white")) ;
		hyphen_3_white = new Sprite(atlas.findRegion(symbol_path + "hyphen_3_white")) ;
		character_19_yuan = new Sprite(atlas.findRegion(symbol_path + "character_19_yuan")) ;
		character_70_yuan = new Sprite(atlas.findRegion(symbol_path + "character_70_yuan")) ;
		character_23_ci = new Sprite(atlas.findRegion(symbol_path + "character_23_ci")) ;
		character_23_miao = new Sprite(atlas.findRegion(symbol_path + "character_23_miao")) ;
		dot_4_white = new Sprite(atlas.findRegion(symbol_path + "dot_4_white")) ;
		dot_6_white = new Sprite(atlas.findRegion(symbol_path + "dot_6_white")) ;
		dot_8_white = new Sprite(atlas.findRegion(symbol_path + "dot_8_white")) ;
		dot_12_white = new Sprite(atlas.findRegion(symbol_path + "dot_12_white")) ;
		symbol_rmb = new Sprite(atlas.findRegion(symbol_path + "symbol_rmb"));
		
	}
	
	
	
	/**
	 * Every non-digit character is drawn with symbol, so symbol must be non-null whenever number
	 * contains one.
	 */
	public static void draw(String number, float x,float y,Origin font_origin,
			float interval, float symbol_interval, boolean is_symbol_center, Array<Sprite> sprite,Sprite symbol,Batch batch){	
		
		float symbol_y = y ;
		if(symbol != null){
			symbol_y = getSymbolOriginY(number, y, is_symbol_center, font_origin, sprite, symbol) ;
		}
		
		float number_x = getNumberOriginX(number, x, font_origin, interval, symbol_interval, sprite,symbol) ;
		
		// Spacing example: "12.5" with 10-wide digits, a 4-wide symbol, interval 2 and
		// symbol_interval 3 draws the digits at 0 and 12, the dot at 25 and the 5 at 32. The total
		// span is 42, which matches getLength.
		for(int i=0; i<number.length(); i++){
			int number_at = number.charAt(i) - '0' ;
			if (number_at >= 0 && number_at <= 9){
				// Computed per digit because center_left centres each glyph on its own height.
				float number_y = getNumberOriginY(number, y, font_origin, sprite, number_at);
				Sprite frame = sprite.get(number_at) ;
				
				batch.draw(frame, number_x, number_y);
				number_x += frame.getWidth() + interval ;	
			
			}else{
				// Replaces the interval already added after the previous digit with
				// symbol_interval; the first character has no such interval to replace.
				if(i>0)
					number_x += symbol_interval - interval ;
				batch.draw(symbol, number_x, symbol_y) ;	
				number_x += symbol.getWidth() + symbol_interval;
			}
		}
	}
	
	public static void drawFloat(String float_number, float x, float y, Origin font_origin,
			float interval, float symbol_interval, Array<Sprite> sprite, Sprite symbol, Batch batch){
		draw(float_number, x, y, font_origin, interval, symbol_interval, false, sprite, symbol, batch) ;
	}
	
	public static void drawInteger(int int_number, float x, float y,Origin font_origin
			,float interval, Array<Sprite> sprite, Batch batch){
		// Integer path passes the white hyphen as the symbol, because the int-to-string
		// conversion yields only digits and '-', and '-' hits the symbol branch.
		draw(int_number+"",x,y,font_origin,interval,0,false,sprite,hyphen_3_white,batch) ;
		
	}
	
	public static void drawIntegerFromCenter(int int_number, float x, float y, 
			float interval, Array<Sprite> sprite, Batch batch){
		drawInteger(int_number, x, y, Origin.center, interval, sprite, batch) ;
		
	}
	
	public static void drawIntegerFromCenter(int int_number, float x, float y,
			Array<Sprite> sprite, Batch batch){
		drawInteger(int_number, x, y, Origin.center, 0, sprite, batch) ;
	}
	
	public static void drawSymbolNumFromCenter(String symbol_num,float x,float y, float interval, float symbol_interval ,
			Array<Sprite> sprite,Sprite symbol,Batch batch){
		draw(symbol_num, x, y, Origin.center, interval, symbol_interval, true, sprite,symbol, batch);
	}
	
	public static void drawSymbolNumFromCenter(String symbol_num,float x,float y, float interval ,
			Array<Sprite> sprite,Sprite symbol,Batch batch){
		// Forwards 0 as the digit interval and this method's interval as symbol_interval.
		drawSymbolNumFromCenter(symbol_num, x, y, 0, interval, sprite, symbol, batch);
	}
	
	
	
	/**
	 * Considers only digit glyphs; symbols are ignored and an empty string gives 0.
	 */
	public static float getMaxHeight(String number,Array<Sprite> sprite){
		float h = 0 ;
		for(int i=0; i<number.length() ; i++){
			int number_at = number.charAt(i) - '0' ;
			if (number_at >= 0 && number_at <= 9){	
				float height = sprite.get(number_at).getHeight() ;
				if(height > h)
					h = height ;
			}
		}
		return h ;
	}
	/**
	 * Only center shifts x, by half of getLength; bottom_left and center_left start at x.
	 */
	public static float getNumberOriginX(String number,float x,Origin font_origin,float interval, float symbol_interval, Array<Sprite> sprite,Sprite symbol){
		switch (font_origin) {
		case center:
			float length = getLength(number, interval, symbol_interval, sprite,symbol) ;
			x = x - length / 2f ;
			break;

		default:
			break;
		}
		return x;
	}
	
	/**
	 * center uses the tallest digit in the whole string, so all digits share one bottom edge;
	 * center_left centres each digit on its own height.
	 */
	public static float getNumberOriginY(String number,float y,Origin font_origin,Array<Sprite> sprite,int number_at){
		switch (font_origin) {
		case center:
			float height =  getMaxHeight(number, sprite) ;
			y = y - height / 2f ;
			break;
		case bottom_left:
			break;
		case center_left:
			y = y - sprite.get(number_at).getHeight() / 2f ;
			break;
		default:
			break;
		}
		
		return y ;
	}
	
	public static float getSymbolOriginY(String number,float y, boolean is_symbol_center, Origin font_origin,
			Array<Sprite> sprite,Sprite symbol){
		// Starts from the placement of digit 0, which differs from other digits only under
		// center_left.
		float symbol_y = getNumberOriginY(number, y, font_origin, sprite,0) ;
		
		if(!is_symbol_center){
			return symbol_y ;
		}else{
			float max_height = getMaxHeight(number, sprite) ;
			float symbol_heigt = symbol.getHeight() ;
			// Example: tallest digit 20 and symbol 6 give delta -7, so the symbol is raised 7 to
			// sit mid-height beside the digits.
			float delta_y = symbol_heigt / 2f - max_height / 2f ;
			symbol_y = symbol_y - delta_y ;
			return symbol_y ;
		}
	}
	
	/**
	 * Mirrors draw's advance, minus the spacing after the last character, so it gives the exact
	 * drawn span.
	 */
	public static float getLength(String number,float interval,float symbol_interval,
			Array<Sprite> sprite,Sprite symbol){
		float length = 0 ;
		for(int i=0; i<number.length(); i++){
			int number_at = number.charAt(i) - '0' ;
			if (number_at >= 0 && number_at <= 9){
				length += sprite.get(number_at).getWidth();
				if (i<number.length() - 1){
					length += interval; 
				}
			}else{
				length += symbol.getWidth() ;
				if(i > 0)
					length += symbol_interval - interval ;
				if(i < number.length() - 1)
					length += symbol_interval ;
			}
		}
		return length ;
	}
	
	public static enum Origin{
		bottom_left, center ,center_left 
	}
	
}
