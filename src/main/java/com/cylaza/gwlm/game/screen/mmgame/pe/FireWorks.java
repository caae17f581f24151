/*
 * Models one firework that a manager drives by calling act and then draw. In state 0 a rising
 * shell, at a random multiple of 40 in x, loops through frames 0 to 6 of the "m" sprites. In state
 * 1 its particles fly out and fade, and isOpen becomes false once none are left.
 */
package com.cylaza.gwlm.game.screen.mmgame.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.FUNC;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;

import java.util.ArrayList;

public class FireWorks {


	Sprite[] mysSprite;
	Array<Sprite> Mother;
	ArrayList<fires> myList;
	int motherIndex;
	float mX,mY;
	float moveY;
	int maxH;
	int State;
	boolean isOpen = true;
	public FireWorks(){
		TextureAtlas t = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
		mysSprite = new Sprite[3];
		for (int i = 0; i < mysSprite.length; i++) {
			mysSprite[i] = new Sprite(new TextureRegion(t.findRegion("son"+i)));
		}
		Mother = t.createSprites("m");
		motherIndex = 0;
		// The upward speed starts at 25 plus a random amount and drops by one on every third value
		// of Def.Times. The shell therefore slows down and bursts when the speed reaches zero.
		moveY = Tools.getRandom(10)+25;
		mX = (1+Tools.getRandom(10))*40;
		mY = 0;
		State = 0;
		myList = new ArrayList<fires>();
	}
	
	public void draw(Batch batch,float parentAlpha){
		switch(State){
		case 0:
			Mother.get(motherIndex).setPosition(mX,mY);
			Mother.get(motherIndex).draw(batch, parentAlpha);
			if(Def.Times%5==0){
				motherIndex++;
				if(motherIndex>=7){
					motherIndex = 0;
				}
			}
			
			break;
		case 1:
			for (int i = 0; i < myList.size(); i++) {
				if(myList.get(i).isOpen){
					myList.get(i).draw(batch, parentAlpha);
				}else{
					myList.remove(i);
				}
			}
			break;
		}
	}
	
	public void act(float delta){
		switch(State){
		case 0:
			if(Def.Times%3==0){
				moveY-=1;
				// The burst happens in this same step. Particles spawn 100 above the current mY,
				// and the zero speed added afterwards leaves the height unchanged.
				if(moveY<=0){
					moveY = 0;
					add();
					State++;
					
				}
				mY+=moveY;
			}
			
			break;
		case 1:
			if(myList.isEmpty()){
				isOpen = false;
			}
			
			break;
		}
	}
	
	private void add(){
		int st = Tools.getRandom(3);
		// Sixty particles with start angles 0, 6, up to 354 degrees form a full ring, and all of
		// them use the one son sprite picked by st.
		for (int i = 0; i < 60; i++) {
			myList.add(new fires(mX, mY+100, i*6, st));
		}
		
	}
	
	class fires{
		boolean isOpen = true;
		float x,y;
		float angle,aplh;
		float speed;
		Sprite sprite;
		public fires(float x,float y,int startAngle,int State){
			this.x = x;
			this.y = y;
			this.angle = startAngle;
			aplh = 1;
			sprite = new Sprite(mysSprite[State]);
			speed = Tools.getRandom(3)+1;
		}
		public void draw(Batch batch,float parentAlpha){
			if(!isOpen){
				return;
			}
			// Motion is tied to draw calls: each draw moves the particle along its angle by speed
			// through FUNC.getX and FUNC.getY. Alpha drops by 0.1 on each fifth value of
			// Def.Times, so the particle closes after ten such drops.
			float dx = FUNC.getX(angle, speed);
			float dy = FUNC.getY(angle, speed);
			x+=dx;
			y+=dy;
			if(Def.Times%5==0){
				aplh-=0.1f;
				if(aplh<=0){
					aplh = 0;
					isOpen = false;
				}
				sprite.setColor(1, 1, 1, aplh);
			}
			
			sprite.setPosition(x, y);
			sprite.rotate(5f);
			sprite.draw(batch, parentAlpha);
			
		}
	}
	
	
}
