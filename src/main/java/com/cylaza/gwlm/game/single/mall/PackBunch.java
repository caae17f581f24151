/*
 * Plays a gift-pack animation: a pack image fades in at screen centre, then pulses once per item
 * while the item images stacked on it fly out in turn along a parabola to the backpack button of
 * Mall.mall. The constructor builds the images and the curve points, then schedules the flights.
 * Each landing pulses the backpack and removes its image, and the last landing removes the whole
 * group.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;

public class PackBunch extends Group{
	
	private Image imgLibao;
	/**
	 * One image per unit of quantity; empty when quantity is -1.
	 */
	private Image[] imgStuffArray;
	
	public enum Stuff{
		GOLDEN_KEY,
		PROP0,PROP1,PROP2,PROP3,PROP4,PROP5,HOLY_BOTTLE,
		LIBAO0,LIBAO3,LIBAO4
	}
	
	private Stuff stuff;
	private int quantity;
	
	private TextureAtlas atlas;
	
	/**
	 * Landing point: a quarter of the way across the backpack button, at its top edge.
	 */
	private float destX;
	private float destY;
	
	/**
	 * Vertex of the flight curve, placed above and right of the pack's centre.
	 */
	private float topX;
	private float topY;
	
	// parabola with its vertex at (topX, topY) passing through (destX, destY)
	private float getYByX(float x){
		return (float)(getA()*Math.pow((x-topX),2)+topY);
	}
	
	/**
	 * The coefficient makes the parabola pass through the landing point. Example: top (100,300)
	 * and dest (20,100) give a = -200/6400 = -0.03125, so getYByX(60) = -0.03125*1600+300 = 250.
	 */
	private float getA(){
		return (float)((destY-topY)/Math.pow((destX-topX),2));
	}
	
	public PackBunch(Stuff stuff,int quantity) {
		this.stuff = stuff;
		this.quantity = quantity;
		
		this.destX = Mall.mall.ibtnBackpack.getX() + Mall.mall.ibtnBackpack.getWidth()/4f;
		this.destY = Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight();
		
		createImages();
		
		// Reads imgLibao, so this must run after createImages.
		this.topX =imgLibao.getX() + imgLibao.getWidth()*0.7f;
		this.topY = imgLibao.getY() + imgLibao.getHeight()*1.7f;
		
		// Starts fully transparent; the fadeIn below brings the group to full alpha in 0.3s.
		setColor(new Color(1,1,1,0));
		
		addAction(Actions.sequence(
				Actions.fadeIn(0.3f, Interpolation.linear),
				Actions.delay(0.8f,Actions.run(new Runnable() {
					
					@Override
					public void run() {
						// Each beat lasts 0.3+0.2+0.1 = 0.6s, so the pack beats once per item
						// image.
						imgLibao.addAction(Actions.repeat(imgStuffArray.length, getLibaoBeatAct()));
						
						// Flights start 1.6s apart (0s, 1.6s, 3.2s and so on). Only the last one
						// is told to remove the group, and it is also the last to land.
						for(int i=0;i<imgStuffArray.length;i++){
							if(i == imgStuffArray.length-1){
								imgStuffArray[i].addAction(Actions.sequence(Actions.delay(i*1.6f), getMoveUpAct(imgStuffArray[i],true)));
							}else{
								imgStuffArray[i].addAction(Actions.sequence(Actions.delay(i*1.6f), getMoveUpAct(imgStuffArray[i],false)));
							}
						}
						
					}
				}))
				));
	}
	
	private Action getLibaoBeatAct(){
		return Actions.sequence(
				Actions.scaleTo(1.3f, 1.3f, 0.3f, Interpolation.linear),
				Actions.scaleTo(1f, 1f, 0.2f, Interpolation.linear),
				Actions.delay(0.1f)
				);
	}
	
	private void setBackpackBeatAct(){
		ScaleToAction scale1 = Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.linear);
		ScaleToAction scale2 = Actions.scaleTo(1f, 1f, 0.15f, Interpolation.linear);
		
		Mall.mall.ibtnBackpack.addAction(Actions.sequence(
				scale1,
				scale2
				));
	}
	
	/**
	 * The image moves horizontally to destX over 0.6s while a forever action resets Y from getYByX
	 * every frame, so it traces the parabola. It shrinks to 0.2 in the second 0.3s. The forever
	 * action never ends, so the flight stops only when the runnable at 0.6s removes the image or
	 * the group.
	 */
	private Action getMoveUpAct(final Image img,final boolean isLast){
		
		MoveByAction move = Actions.moveBy(destX - img.getX(), 0, 0.6f, Interpolation.sine);
		DelayAction setScale = Actions.delay(0.3f,Actions.scaleTo(0.2f, 0.2f, 0.3f, Interpolation.linear));
		
		RunnableAction setY = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				img.setY(getYByX(img.getX()));
			}
		});
		
		RunnableAction fadeOut = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				setBackpackBeatAct();
				if(!isLast){
					img.remove();
				}else{
					PackBunch.this.remove();
				}
			}
		});
		
		return Actions.sequence(
				Actions.parallel(move,setScale,Actions.forever(setY),Actions.delay(0.6f,fadeOut))
				);
	}
	
	private void createImages(){
		atlas = Loader.loader.getLoad("imgs/others/bunches.pack");
		
		initLibao();
		// A quantity of -1 yields only the pack, with no items.
		if(quantity!= -1)
		initSingleStuff();
		else
		imgStuffArray = new Image[0];
		
		for(int i=0;i<imgStuffArray.length;i++){
			addActor(imgStuffArray[i]);
		}
		
		// The pack is added after the items, so it draws over them.
		addActor(imgLibao);
	}
	
	private void initSingleStuff(){
		imgStuffArray = new Image[quantity];
		String regionName = "";
		switch (stuff) {
		case PROP0:
			regionName = "others/prop0";
			break;
		case PROP1:
			regionName = "others/prop1";
			break;
		case PROP2:
			regionName = "others/prop2";
			break;
		case PROP3:
			regionName = "others/prop3";
			break;
		case PROP4:
			regionName = "others/prop4";
			break;
		case PROP5:
			regionName = "others/prop5";
			break;
		case GOLDEN_KEY:
			regionName = "others/golden_key";
			break;
		case HOLY_BOTTLE:
			regionName = "others/holy_bottle";
			break;
		// Unlisted kinds, the LIBAO values, fall back to the golden key image.
		default:
			regionName = "others/golden_key";
			break;
		}
		
		for(int i=0;i<imgStuffArray.length;i++){
			imgStuffArray[i] = new Image(atlas.findRegion(regionName));
			
			imgStuffArray[i].setOrigin(imgStuffArray[i].getWidth()/2f, imgStuffArray[i].getHeight()/2f);
			
			// Each item is centred on the pack and shifted 10 units right. Its centred origin
			// keeps it centred while it shrinks.
			imgStuffArray[i].setX(imgLibao.getX() + imgLibao.getWidth()/2f - imgStuffArray[i].getWidth()/2f + 10);
			imgStuffArray[i].setY(imgLibao.getY() + imgLibao.getHeight()/2f - imgStuffArray[i].getHeight()/2f);
		}
	}
	
	private void initLibao(){
		String libaoName = "libao";
		imgLibao = new Image(atlas.findRegion("others/"+libaoName));
		imgLibao.setOrigin(imgLibao.getWidth()/2f, imgLibao.getHeight()/2f);
		// The pack is centred horizontally, with its bottom edge at mid-screen height.
		imgLibao.setX(Def.SCREEN_W/2-imgLibao.getWidth()/2f);
		imgLibao.setY(Def.SCREEN_H/2);
	}
	

}
