/*
 * Plays short frame-by-frame sprite effects over grid cells. init must run first: it fills the
 * shared static sprite table with one sprite sequence per type constant, creates the effect list
 * and adds this actor to the stage. addEFF queues an effect for a row, column and type, optionally
 * shifted one cell by direction. Each draw pass renders every open effect at its current frame and
 * drops effects that have run past their last frame.
 */
package com.cylaza.gwlm.game.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;

import java.util.ArrayList;

public class Zhuan  extends Actor{
	
	/**
	 * Type ids double as indices into myList; init fills slots 0 to 17, so an id outside that
	 * range fails when an effect is built.
	 */
	public static final int ZhuanIce = 0;//冰块
	public static final int ZhuanVine = 1;//藤蔓
	public static final int ZhuanSnowBlue = 2;//雪蓝
	public static final int ZhuanSnowPurple = 3;//雪紫
	public static final int ZhuanSnow = 4;//雪点
	public static final int ZhuanWood = 5;//树干
	public static final int ZhuanCottonThree = 6;//棉桃三
	public static final int ZhuanCottonTwo_diamond = 7;//棉桃二菱
	public static final int ZhuanCottonTwo_envelope = 8;//棉桃二信封
	public static final int ZhuanCottonOne = 9;//棉桃一
	public static final int ZhuanCloverBlue = 10;//幸运棒蓝
	public static final int ZhuanCloverYellow = 11;//幸运棒黄
	public static final int ZhuanCloverGreen = 12;//幸运棒绿
	public static final int ZhuanCloverRed = 13;//幸运棒红
	public static final int ZhuanCloverPurple = 14;//幸运棒紫
	public static final int boss1 = 15;
	public static final int boss_transform = 16;
	public static final int ZhuanDumplings=17;//粽子
	
	/**
	 * Points at whichever instance last ran init.
	 */
	public static Zhuan myZhuan;
	
	/**
	 * Shared sprite sequences indexed by type id; each effect copies the list it needs when it is
	 * created.
	 */
	public static Array<Sprite>[] myList;
	ArrayList<effect> palyList; 
	
	/**
	 * An effect added this way gets direction -1, which matches no case in the offset switch, so
	 * it stays centred on its own cell.
	 */
	public void addEFF ( int R , int C,  int type ){
		palyList.add(new effect(R,C,type));
	}
	public void addEFF ( int R , int C,  int type , int direction){
		palyList.add(new effect(R,C,type,direction));
	}
	public void init (Stage stage){
		myZhuan = this;
		TextureAtlas load = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate.pack");
		// Eighteen slots, one per type constant 0 to 17.
		myList = new Array[18];
		
		myList[ZhuanIce] = load.createSprites("ice");
		myList[ZhuanVine] = load.createSprites("vine");
		myList[ZhuanSnowBlue] = load.createSprites("snowBlue");
		myList[ZhuanSnowPurple] = load.createSprites("snowPurple");
		myList[ZhuanSnow] = load.createSprites("snow");
		myList[ZhuanWood] = load.createSprites("lv");
		
		myList[ZhuanCottonThree] = load.createSprites("cotton3");
		myList[ZhuanCottonTwo_diamond] = load.createSprites("cotton2");
		myList[ZhuanCottonOne] = load.createSprites("cotton1");
		myList[ZhuanCottonTwo_envelope] = load.createSprites("cotton4");
		
		myList[ZhuanCloverBlue] = load.createSprites("clover_blue");
		myList[ZhuanCloverYellow] = load.createSprites("clover_yellow");
		myList[ZhuanCloverGreen] = load.createSprites("clover_green");
		myList[ZhuanCloverRed] = load.createSprites("clover_red");
		myList[ZhuanCloverPurple] = load.createSprites("clover_purple");
		
		myList[boss1] = load.createSprites("boss/vanish/boss1/remove");
		myList[boss_transform] = load.createSprites("boss/transform/fade");
		myList[ZhuanDumplings] = load.createSprites("dumplings/dumpling");
		palyList = new ArrayList<effect>();
		
		stage.addActor(this);
	}
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < palyList.size(); i++) {
			if(palyList.get(i).isOpen){
				palyList.get(i).draw(batch, parentAlpha);
			}else {
				// Finished effects are removed here rather than in effect.draw; stepping i back
				// keeps the element that shifts into slot i from being skipped.
				palyList.remove(i);
				i--;
			}
		}
	}
	class effect {
		int time;
		boolean isOpen;
		Array<Sprite> thisList;
		int id;
		int Row;
		int Col;
		int index;
		int direction;
		public effect(int row ,int col ,int id ) {
			this(row, col, id, -1);
		}
		public effect(int row ,int col ,int id ,int direction ) {
			isOpen = true;
			// Copies the shared list into a new Array, but the Sprite objects are still shared
			// with other effects of the same type, which is why draw sets the position right
			// before each draw.
			thisList = new Array<Sprite>(myList[id]);
			this.id = id;
			Row = row;
			Col = col;
			index = 0;
			this.direction = direction;
		}
		public void draw(Batch batch, float parentAlpha){
			if (!isOpen) {
				return;
			}
			// 每格60像素，特效居中于格子
			float x = Col * 60 + 30 + 30 - thisList.get(index).getWidth()/2;
			// Rows count downward from the top, below MyMap.OFFSET_Y; for Row 0 the frame's centre
			// lands at SCREEN_H - OFFSET_Y - 30.
			float y = Def.SCREEN_H - MyMap.OFFSET_Y - 60 - Row * 60 + 30 - thisList.get(index).getHeight()/2;
			// Direction moves the effect one 60 px cell: 0 up, 1 down, 2 left, 3 right; any other
			// value leaves it in place.
			switch (direction) {
			case 0:
				y += 60;
				break;
			case 1:
				y -= 60;
				break;
			case 2:
				x -= 60;
				break;
			case 3:
				x += 60;
				break;
			}		
			
			thisList.get(index).setPosition(x, y);
			thisList.get(index).draw(batch,parentAlpha);
			// Boss animations advance a frame only on draws where Def.Times is a multiple of 5,
			// and the others on multiples of 2, so boss effects play more slowly while Def.Times
			// counts steadily.
			if (id==boss1||id==boss_transform) {
				time = Def.Times % 5;
			}else {
				time = Def.Times % 2;
			}
			if ( time == 0 ) {
				index++;
				// Past the last frame the effect closes; the next Zhuan.draw pass removes it, and
				// the isOpen check above keeps index from being used out of range.
				if (index >= thisList.size) {
					isOpen = false;
				}
			}
		}
	}
}
