/*
 * Draws numeric strings with digit sprites cut from one texture atlas instead of a font. The
 * static initializer loads the atlas through Loader and fills the public digit sets and symbol
 * sprites, so these fields are ready once the class is first used. Each digit set is indexed by
 * digit value, and every non-digit character in a string is drawn with a single symbol sprite
 * chosen by the caller. draw lays characters out left to right, using getLength and getMaxHeight
 * to find the start point for the chosen Origin. The wrapper methods turn an int into a string or
 * fix some of draw's arguments.
 */
package com.cylaza.gwlm.core.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Loader;

public class MyNumber {
	/**
	 * Shared by every sprite set below, which are all created from its regions.
	 */
	private static TextureAtlas atlas;

	/**
	 * Prefix for symbol region names in the atlas, so a symbol is looked up as symbol/<name>.
	 */
	private final static String symbol_path = "symbol/";
	// 11
	public static Array<Sprite> white_11_italic;
	public static Array<Sprite> white_11_width9;

	// 12
	public static Array<Sprite> brown_12_width13;

	// 13
	public static Array<Sprite> white_13_normal;

	// 15
	public static Array<Sprite> white_15_black_stroke;

	// 16
	public static Array<Sprite> brown_16_normal;
	public static Array<Sprite> white_16_width11;
	public static Array<Sprite> white_11_width7;
	
	// 17
	public static Array<Sprite> red_17_width13;

	// 19
	public static Array<Sprite> white_19_bold;
	public static Array<Sprite> brown_19_bold;
	public static Array<Sprite> orange_19_width20;
	
	// 20
	public static Array<Sprite> white_20_bold;
	public static Array<Sprite> white_20_width14;
	public static Array<Sprite> brown_20_width20;
	public static Array<Sprite> orange_20_width15;
	public static Array<Sprite> red_20_width19;

	// 24
	public static Array<Sprite> orange_24_width22;

	// 27
	public static Array<Sprite> brown_27_width22;
	public static Array<Sprite> red_27_width22;
	
	// 29
	public static Array<Sprite> white_29_bold;

	// 38
	public static Array<Sprite> white_38_bold;
	
	// 40
	public static Array<Sprite> orange_40_width33;
	
	// 46
	public static Array<Sprite> orange_46_width36;
	
	// 47
	public static Array<Sprite> yellow_47_width25;

	// 60
	public static Array<Sprite> white_60_bold;
	
	// ext
	public static Array<Sprite> white_10_width3;
	public static Array<Sprite> yellow_12_normal;
	public static Array<Sprite> yellow_16_width13;
	public static Array<Sprite> orange_14_width11;
	public static Array<Sprite> brown_21_width15;
	public static Array<Sprite> white18_width20;
	
	/**
	 * Single sprites that can be passed as the symbolSprite argument of the draw methods;
	 * hyphen_3_white is the one drawInteger uses for a minus sign.
	 */
	public static Sprite slash_12_white;
	public static Sprite hyphen_3_white;
	
	// symbol
	public static Sprite character_19_yuan, character_70_yuan, character_23_ci; // "元"  "次"
	public static Sprite character_20_ride; // 单排"×"
	public static Sprite character_24_ride; // 双排"×"
	
	public static Sprite character_11_maohao; // ":"
	public static Sprite character_16_brown; // "元"
	public static Sprite character_18_maohao; // "："
	public static Sprite symbol_rmb; // rmb
	
	public static Sprite character_23_miao; // "秒"	
	public static Sprite dot_4_white, dot_6_white, dot_8_white, dot_12_white;

	// origin
	public enum Origin {
		/**
		 * bottom_left puts the left edge at originX and every digit's bottom at originY. center
		 * centers the whole string's width on originX and the tallest digit's height on originY.
		 * center_left keeps the left edge at originX and centers each digit on originY by its own
		 * height.
		 */
		bottom_left, center, center_left
	}

	static {
		// Runs once, on first use of the class, so Loader.loader must already be set up by then,
		// and the atlas must be loaded before both init methods read regions from it.
		atlas = Loader.loader.getTextureAtlas("image/public/number.pack");
		initNumbers();
		initSymbols();
	}

	private static void initNumbers() {
		// createSprites returns every region with that name ordered by region index, so
		// numberSprites.get(d) relies on the regions being indexed 0 to 9 for digits 0 to 9.
		white_11_italic = atlas.createSprites("white_11_italic/n");
		white_11_width9 = atlas.createSprites("white_11_width9/n");
		white_20_width14 = atlas.createSprites("white_20_width14/n");
		white_15_black_stroke = atlas.createSprites("white_15_black_stroke/n");
		
		white_19_bold = atlas.createSprites("white_19_bold/n");
		white_20_bold = atlas.createSprites("white_20_bold/n");
		white_29_bold = atlas.createSprites("white_29_bold/n");
		white_38_bold = atlas.createSprites("white_38_bold/n");
		white_60_bold = atlas.createSprites("white_60_bold/n");
		
		brown_19_bold = atlas.createSprites("brown_19_bold/n");
		brown_16_normal = atlas.createSprites("brown_16_normal/n");
		white_13_normal = atlas.createSprites("white_13_normal/n");
		yellow_12_normal = atlas.createSprites("yellow_12_normal/n");
		
		white_16_width11 = atlas.createSprites("white_16_width11/n");
		yellow_16_width13 = atlas.createSprites("yellow_16_width13/n");
		
		brown_27_width22 = atlas.createSprites("brown_27_width22/n");	
		red_17_width13 = atlas.createSprites("red_17_width13/n");
		red_27_width22 = atlas.createSprites("red_27_width22/n");
		
		brown_21_width15 = atlas.createSprites("brown_21_width15/n");
		white_11_width7 = atlas.createSprites("white_11_width7/n");
		white18_width20 = atlas.createSprites("white18_width20/n");
		brown_20_width20 = atlas.createSprites("brown_20_width20/n");
		white_10_width3 = atlas.createSprites("white_10_width3/n");
		red_20_width19 = atlas.createSprites("red_20_width19/n");
		orange_20_width15 = atlas.createSprites("orange_20_width15/n");
		orange_46_width36 = atlas.createSprites("orange_46_width36/n");
		orange_40_width33 = atlas.createSprites("orange_40_width33/n");
		yellow_47_width25 = atlas.createSprites("yellow_47_width25/n");
		
		brown_12_width13 = atlas.createSprites("brown_12_width13/n");
		orange_19_width20 = atlas.createSprites("orange_19_width20/n");
		orange_24_width22 = atlas.createSprites("orange_24_width22/n");
		orange_14_width11 = atlas.createSprites("orange_14_width11/n");
		
	}

	private static void initSymbols() {
		// Each name is joined onto symbol_path, giving region names such as symbol/slash_12_white.
		slash_12_white = new Sprite(atlas.findRegion(symbol_path + "slash_12_white"));
		slash_14_brown = new Sprite(atlas.findRegion(symbol_path + "slash_14_brown"));
		hyphen_3_white = new Sprite(atlas.findRegion(symbol_path + "hyphen_3_white"));
		
		character_19_yuan = new Sprite(atlas.findRegion(symbol_path + "character_19_yuan"));// "元"
		character_70_yuan = new Sprite(atlas.findRegion(symbol_path + "character_70_yuan"));
		character_23_ci = new Sprite(atlas.findRegion(symbol_path + "character_23_ci"));
		
		character_23_miao = new Sprite(atlas.findRegion(symbol_path + "character_23_miao"));// "秒"
		
		dot_4_white = new Sprite(atlas.findRegion(symbol_path + "dot_4_white"));
		dot_6_white = new Sprite(atlas.findRegion(symbol_path + "dot_6_white"));
		dot_8_white = new Sprite(atlas.findRegion(symbol_path + "dot_8_white"));
		dot_12_white = new Sprite(atlas.findRegion(symbol_path + "dot_12_white"));

		symbol_rmb = new Sprite(atlas.findRegion(symbol_path + "symbol_rmb"));
		
		character_16_brown = new Sprite(atlas.findRegion(symbol_path + "character_16_brown"));// "元"
		character_18_maohao = new Sprite(atlas.findRegion(symbol_path + "character_18_maohao"));
		character_20_ride = new Sprite(atlas.findRegion(symbol_path + "character_20_ride"));
		character_24_ride = new Sprite(atlas.findRegion(symbol_path + "character_24_ride"));
		
		character_11_maohao = new Sprite(atlas.findRegion(symbol_path + "character_11_maohao"));
	}

	/**
	 * Assigned in initSymbols; it is declared after the static block but has no initializer, so
	 * the declaration does not overwrite that value.
	 */
	public static Sprite slash_14_brown;

	/**
	 * Returns the drawn width of value and matches how draw advances currentX: digits are
	 * separated by lateralSpacing, and a non-digit gets withSymbolSpacing on each side that has a
	 * neighbour. For example, "12.5" with lateralSpacing L, withSymbolSpacing W and symbol width S
	 * totals w1 + L + w2 + L + (S + W - L + W) + w5. That is the sprite widths plus 2W, because
	 * the L before the dot is swapped for W. Nothing is added after the last character.
	 */
	public static float getLength(String value, float lateralSpacing, float withSymbolSpacing,
			Array<Sprite> numberSprites, Sprite symbolSprite) {
		float length = 0;
		for (int index = 0; index < value.length(); index++) {
			// Subtracting 48, the code of '0', maps '0' to '9' onto 0 to 9, so any other character
			// falls outside that range and counts as a symbol.
			int numberIndex = value.charAt(index) - 48;
			if (numberIndex < 0 || numberIndex > 9) {
				// symbolSprite must be non-null whenever value holds a non-digit.
				length += symbolSprite.getWidth();
				// a symbol after other characters uses withSymbolSpacing instead of lateralSpacing before it
				if (index > 0) {
					length += withSymbolSpacing - lateralSpacing;
				}
				if (index < value.length() - 1) {
					length += withSymbolSpacing;
				}
			} else {
				Sprite numberSprite = numberSprites.get(numberIndex);
				length += numberSprite.getWidth();
				if (index < value.length() - 1) {
					length += lateralSpacing;
				}
			}
		}
		return length;
	}

	/**
	 * Height of the tallest digit in value, ignoring symbols; an empty or all-symbol string gives
	 * 0.
	 */
	public static float getMaxHeight(String value, Array<Sprite> numberSprites) {
		float maxHeight = 0;
		for (int index = 0; index < value.length(); index++) {
			int numberIndex = value.charAt(index) - 48;
			if (numberIndex < 0 || numberIndex > 9) {
				continue;
			}
			Sprite numberSprite = numberSprites.get(numberIndex);
			float height = numberSprite.getHeight();
			if (height > maxHeight) {
				maxHeight = height;
			}
		}
		return maxHeight;
	}

	/**
	 * Without isCenter the symbol uses the same Y as digit 0 under the same origin. With isCenter
	 * it is moved so its middle lines up with the middle of the tallest digit. Under center,
	 * originY - maxH/2 - (symH/2 - maxH/2) reduces to originY - symH/2, which centers the symbol
	 * on originY. Under bottom_left the result is originY + maxH/2 - symH/2.
	 */
	public static float getSymbolOriginY(String value, float originY, boolean isCenter, Origin origin,
			Array<Sprite> numberSprites, Sprite symbolSprite) {
		float symbolOriginY;
		symbolOriginY = getNumberOriginY(value, originY, origin, numberSprites, 0);
		if (!isCenter) {
			return symbolOriginY;
		}
		return symbolOriginY - (symbolSprite.getHeight() / 2 - getMaxHeight(value, numberSprites) / 2);
	}

	/**
	 * Y at which a digit's bottom is placed. center uses the tallest digit of the whole string, so
	 * all digits share one bottom. center_left uses the height of digit numberIndex itself, so
	 * digits of different heights each center on originY.
	 */
	public static float getNumberOriginY(String value, float originY, Origin origin, Array<Sprite> numberSprites,
			int numberIndex) {
		switch (origin) {
		case center:
			return originY - getMaxHeight(value, numberSprites) / 2;
		case bottom_left:
			return originY;
		default:
			Sprite numberSprite = numberSprites.get(numberIndex);
			return originY - numberSprite.getHeight() / 2;
		}
	}

	/**
	 * Left edge of the first character: under center it is originX minus half of getLength, and
	 * every other origin starts at originX.
	 */
	public static float getNumberOriginX(String value, float originX, Origin origin, float lateralSpacing, float withSymbolSpacing,
			Array<Sprite> numberSprites, Sprite symbolSprite) {
		switch (origin) {
		case center:
			return originX - getLength(value, lateralSpacing, withSymbolSpacing, numberSprites, symbolSprite) / 2;
		default:
			return originX;
		}
	}

	/**
	 * Moves currentX right by each sprite's width plus the same spacing getLength adds, so a
	 * centered string ends at originX plus half its length. All symbols share one Y from
	 * getSymbolOriginY, while each digit gets its own Y; these differ between digits only under
	 * center_left.
	 */
	public static void draw(String value, float originX, float originY, Origin origin, float lateralSpacing, float withSymbolSpacing,
			boolean isCenter, Array<Sprite> numberSprites, Sprite symbolSprite, Batch batch) {
		float symbolOriginY = originY, currentX, currentY;

		// With no symbol sprite the symbol Y is never used, and getSymbolOriginY would otherwise
		// read that sprite's height.
		if (symbolSprite != null) {
			symbolOriginY = getSymbolOriginY(value, originY, isCenter, origin, numberSprites, symbolSprite);
		}
		currentX = getNumberOriginX(value, originX, origin, lateralSpacing, withSymbolSpacing, numberSprites, symbolSprite);
		for (int index = 0; index < value.length(); index++) {
			int numberIndex = value.charAt(index) - 48;
			if (numberIndex < 0 || numberIndex > 9) {
				// a symbol after other characters uses withSymbolSpacing instead of lateralSpacing before it
				if (index > 0) {
					currentX += withSymbolSpacing - lateralSpacing;
				}
				// A null symbolSprite fails here. drawInteger passes a hyphen sprite only for a
				// negative int, whose string starts with '-', and null otherwise.
				batch.draw(symbolSprite, currentX, symbolOriginY);
				// The W added here, together with the W - L added before the symbol, gives spacing
				// W on both sides, as in getLength.
				currentX += symbolSprite.getWidth() + withSymbolSpacing;
				continue;
			}
			Sprite numberSprite = numberSprites.get(numberIndex);
			currentY = getNumberOriginY(value, originY, origin, numberSprites, numberIndex);
			batch.draw(numberSprite, currentX, currentY);
			currentX += numberSprite.getWidth() + lateralSpacing;
		}
	}
	
	// origin: center, center_left, bottom_left
	public static void drawFloat(String value, float originX, float originY, Origin origin, float lateralSpacing, float withSymbolSpacing, Array<Sprite> numberSprites, Sprite symbolSprite, Batch batch) {
		// isCenter is false, so a symbol such as a decimal point uses digit 0's Y instead of being
		// centered against the digits.
		draw(value, originX, originY, origin, lateralSpacing, withSymbolSpacing, false, numberSprites, symbolSprite, batch);
	}

	public static void drawInteger(int value, float originX, float originY, Origin origin, float lateralSpacing, Array<Sprite> numberSprites,
			Batch batch) {
		String numberString = value + "";

		// Only a negative value passes a symbol, so its leading '-' is drawn with hyphen_3_white,
		// centered against the digits and with no extra gap. For example, -25 becomes "-25": the
		// hyphen is drawn first, then 2 and 5 separated by lateralSpacing.
		draw(numberString, originX, originY, origin, lateralSpacing, 0, value < 0, numberSprites, value < 0 ? hyphen_3_white : null, batch);
	}

	public static void drawSymbolNumFromCenter(String value, float originX, float originY, float lateralSpacing, float withSymbolSpacing,
			Array<Sprite> numberSprites, Sprite symbolSprite, Batch batch) {
		// Centers the string on both axes and centers symbols against the tallest digit.
		draw(value, originX, originY, Origin.center, lateralSpacing, withSymbolSpacing, true, numberSprites, symbolSprite, batch);
	}	
	
	public static void drawIntegerFromCenter(int value, float originX, float originY, float lateralSpacing, Array<Sprite> numberSprites,
			Batch batch) {
		drawInteger(value, originX, originY, Origin.center, lateralSpacing, numberSprites, batch);
	}
	
	public static void drawIntegerFromCenter(int value, float originX, float originY, Array<Sprite> numberSprites,
			Batch batch) {
		// Digits are drawn touching, since lateralSpacing is 0.
		drawInteger(value, originX, originY, Origin.center, 0f, numberSprites, batch);
	}
	
	public static void drawSymbolNumFromCenter(String value, float originX, float originY, float withSymbolSpacing,
			Array<Sprite> numberSprites, Sprite symbolSprite, Batch batch) {
		// Digits touch each other, and only the gaps beside a symbol use withSymbolSpacing.
		drawSymbolNumFromCenter(value, originX, originY, 0f, withSymbolSpacing, numberSprites, symbolSprite, batch);
	}

}
