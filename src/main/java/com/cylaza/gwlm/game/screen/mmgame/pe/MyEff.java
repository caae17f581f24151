/*
 * Draws short frame animations on the match board and the warp gate overlays. init stores the
 * instance in myEff, loads nine sprite lists indexed by effect type, adds the actor and builds the
 * grass masks. addEFF queues an effect for a board cell and type. Each draw renders the gates and
 * masks first, then every open effect, removing closed ones.
 */
package com.cylaza.gwlm.game.screen.mmgame.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.game.GameScreen;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;

import java.util.ArrayList;
import java.util.List;

public class MyEff extends Actor {

	/**
	 * The type constants run from 0 to 8 and index both myList and maxIndexs. For example, EFF_QZ
	 * is EFF_DJ1 + 2, which is 4, the "qz" sprites.
	 */
	public static final int fa_normal = 0;
	public static final int EFF_DJ0   = 1; 
	public static final int EFF_DJ1   = EFF_DJ0 + 1;  
	/** 爆炸 */
	public static final int fa_bomb   = 3;	
	public static final int EFF_QZ    = EFF_DJ1 + 2;  
	public static final int EFF_TS    = EFF_DJ1 + 3; 
	public static final int fa_candy  = 6;
	public static final int EFF_LD    = 7;
	public static final int EFF_HY    = 8;
	
	
	public static MyEff myEff ;
	public static Array<Sprite>[] myList ;
	ArrayList<effect> palyList ;
	
	private TextureAtlas atlas ;
	
	private TextureAtlas atlasWg;
	private Array<Sprite> faWg;		//传送门显示的序列帧
	private Sprite spWg;			//传送门
	private int fa_wg_index;
	private List<Sprite> gridMasks;
	
	
	
	/**
	 * Frame caps per effect type: for example, an effect of type 3 stops after 8 frames whatever
	 * its list holds.
	 */
	private int[] maxIndexs = {5, 7, 6, 8, 4, 5, 6, 6 , 6};
	
	public void addEFF( int Row , int Col , int StateType ){
		// Requests for row 0 are ignored, so no effect is drawn in the top row.
		if(Row == 0 ){
			return ;
		}
		palyList.add(new effect( Row,Col,StateType ) ) ;
	}
	
	public void init(Stage stage  ,InputMultiplexer ip){
		myEff = this ;
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate1.pack") ;
		}
		myList = new Array[9];
		myList[0] = atlas.createSprites("xc");
		myList[1] = atlas.createSprites("zs");
		myList[2] = atlas.createSprites("bz");
		myList[3] = atlas.createSprites("sd");
		myList[4] = atlas.createSprites("qz");
		myList[5] = atlas.createSprites("teshu");
		myList[6] = atlas.createSprites("ty");
		myList[7] = atlas.createSprites("ld");
		myList[8] = atlas.createSprites("hy");
		stage.addActor(this) ;
		palyList = new ArrayList<MyEff.effect>();
		
		initGridMasks();
	}

	private void initGridMasks(){
		
			// For each warp cell of type 1, the matching cell is cut from the map background into
			// a sprite over that cell. The transfer frames load when the first such cell is found,
			// so faWg stays null if there is none. The region's y is flipped because texture
			// regions count y from the top.
			for (int row = 0; row < MMMap.warp_gate_array.length; row++) {
				for (int col = 0; col < MMMap.warp_gate_array[row].length ; col++) {
					
						int value =  MMMap.warp_gate_array[row][col];
					
						if ( value != 0 ) {
								
								int type = MMMap.getWgTypeByWgValue(value);
								switch(type) {
								
								case 1: //草地遮罩块
										float x= col * MMMap.MMIM_W + MMMap.SCREEN_MM_OFFSET_X;
										// The (row + 1) term puts a mask one cell lower than an
										// effect at the same row index.
										float y= Def.SCREEN_H - MMMap.MMIM_H - MMMap.OFFSET_Y - (row + 1)*MMMap.MMIM_H;
										
										// 根据位置截取背景图片作为遮罩
										TextureRegion tr = new TextureRegion(GameScreen.gs.myMap.trBg, (int)x,(int)(Def.SCREEN_H - y - MMMap.MMIM_H), MMMap.MMIM_W, MMMap.MMIM_H);
										Sprite sp = new Sprite(tr);
										sp.setPosition(x, y);
								
										if (gridMasks == null)
											gridMasks = new ArrayList<Sprite>();
									
										//传送门初始化
										if (atlasWg == null) {
											atlasWg = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/warp_gate.pack");
											faWg = atlasWg.createSprites("transfer");
									
										}
										
										gridMasks.add(sp);
									break;
								
								}
						
						}
						
				}
			}
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawWarpGate(batch);

		for (int i = 0; i < palyList.size(); i++) {
			if(palyList.get(i).isOpen){
				palyList.get(i).draw(batch, parentAlpha);
			}else{
				palyList.remove(i);
			}
		}
	}


	/**渲染传送门*/
	private void drawWarpGate(Batch batch) {

			//渲染传送门动画帧
			if (faWg != null ){

				if(Def.Times % 10 == 0){
					// Advances the gate frame on each tenth value of Def.Times and wraps it with
					// modulo; with 4 frames the index runs 1, 2, 3, 0.
					fa_wg_index = ++fa_wg_index % faWg.size;
				}
				spWg = faWg.get(fa_wg_index);

			}
			
			if (gridMasks != null) {
	
				for (int row = 0; row < MMMap.warp_gate_array.length; row++) {
					for (int col = 0; col < MMMap.warp_gate_array[row].length ; col++) {
						int value =  MMMap.warp_gate_array[row][col];
						if ( MMMap.getWgTypeByWgValue(value) == 2) {
	
							// Type-2 cells use (row - 1), which draws the gate two cell heights
							// above a mask at the same row index.
							float y= Def.SCREEN_H - MMMap.MMIM_H - MMMap.OFFSET_Y - (row - 1)*MMMap.MMIM_H;
							spWg.setPosition(col * MMMap.MMIM_W + MMMap.SCREEN_MM_OFFSET_X , y) ;
				  		    spWg.draw(batch);
				  		    
						}
					}
				}
	
			
				// Each mask is drawn over the board, and then the gate frame is drawn on top,
				// aligned to the mask's top edge.
				for (Sprite spGm : gridMasks) {
						spGm.draw(batch);
						spWg.setX(spGm.getX());
						spWg.setY(spGm.getY() + MMMap.MMIM_H - spWg.getHeight() );
						spWg.draw(batch);
				  }
				
			}
		
	}
	
	class effect{
		boolean isOpen = true;
		Array<Sprite> thisList ;
		int Row,Col;
		int index ;
		int maxIndex;
		public effect(int Row,int Col,int StateType){
			// The copy gives each effect its own Array, but the sprites stay shared, which is why
			// each draw sets the position just before drawing.
			thisList = new Array<Sprite>(myList[StateType]);
			this.Row = Row ;
			this.Col = Col ;
			index = 0 ;
			maxIndex = maxIndexs[StateType] ;
		}
		
		public void draw(Batch batch,float parentAlpha){
			if(!isOpen){
				return;
			}
			thisList.get(index).setPosition(Col*MMMap.MMIM_W+MMMap.SCREEN_MM_OFFSET_X+MMMap.MMIM_W/2-thisList.get(index).getWidth()/2, Def.SCREEN_H-MMMap.OFFSET_Y-MMMap.MMIM_H-Row*MMMap.MMIM_H+MMMap.MMIM_H/2-thisList.get(index).getHeight()/2);
			thisList.get(index).draw(batch, parentAlpha);
			// Frames advance on each fifth value of Def.Times; with maxIndex 5, frames 0 to 4 are
			// shown before the effect closes.
			if(Def.Times%5==0){
				index++;
				if(index>=maxIndex){
					isOpen = false;
				}
			}
		}
		
	}
	
}
