/*
 * Shows an item icon with a "+quantity" count beside it. The icon drifts up 30 units over 0.5s,
 * while the group waits 0.4s, fades out over 0.4s and then removes itself, so it lives about 0.8s.
 * The count is drawn by overriding the icon's draw with digit sprites taken from the same atlas.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Loader;

public class RisingStuff extends Group{

	private TextureAtlas atlas;
	private Image imgStuff;

	public enum Stuff{
		DIAMOND,
		GOLDEN_KEY,
		HOLY_BOTTLE,HOLY_WATER,
		PROP0,PROP1,PROP2,PROP3,PROP4,PROP5
	}
	
	private Stuff stuff;
	/**
	 * The value drawn after the plus sign; it is read on every draw.
	 */
	private int quantity;
	
	public RisingStuff(Stuff stuff,int quantity,float x,float y) {
		this.stuff = stuff;
		this.quantity = quantity;
		
		initImage();
		imgStuff.setPosition(x, y);
		imgStuff.setOrigin(imgStuff.getWidth()/2f, imgStuff.getHeight()/2f);
		addActor(imgStuff);
		
		setActions();
	}
	
	private void setActions(){
		// Only the icon moves. The fade and removal act on the whole group, and the fade begins
		// while the rise is still finishing.
		MoveByAction move = Actions.moveBy(0, 30, .5f, Interpolation.linear);
		AlphaAction fadeOut = Actions.fadeOut(0.4f, Interpolation.linear);
		RunnableAction remove = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				RisingStuff.this.remove();
			}
		});
		imgStuff.addAction(move);
		addAction(Actions.sequence(
				Actions.delay(0.4f), fadeOut,remove
				));
	}

	private void initImage() {
		atlas = Loader.loader.getLoad("imgs/others/mall/rising_stuff.pack");
		String regionName = "";
		
		switch (stuff) {
		case DIAMOND:
			regionName="props_icon/diamond";
			break;
		case GOLDEN_KEY:
			regionName="props_icon/golden_key";
			break;
		case HOLY_BOTTLE:
			regionName="props_icon/holy_bottle";
			break;
		case PROP0:
			regionName="props_icon/prop0";
			break;
		case PROP1:
			regionName="props_icon/prop1";
			break;
		case PROP2:
			regionName="props_icon/prop2";
			break;
		case PROP3:
			regionName="props_icon/prop3";
			break;
		case PROP4:
			regionName="props_icon/prop4";
			break;
		case PROP5:
			regionName="props_icon/prop5";
			break;
		case HOLY_WATER:
			regionName = "props_icon/holy";
			break;
		default:
			break;
		}
		// Eleven sprites from the regions "numbers/0" to "numbers/10", passed to DrawNum as the
		// sprite set for the count.
		final Sprite[] numbers =new Sprite[11];
		for(int i=0;i<numbers.length;i++){
			numbers[i] = new Sprite(atlas.findRegion("numbers/"+i));
		}
		imgStuff = new Image(atlas.findRegion(regionName)){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// "+quantity" drawn to the right of the icon, vertically centred
				float y = (getHeight()-DrawNum.getIntegerNumberMaxHeight(quantity, numbers))/2;
				// The count starts 5 units to the right of the icon's right edge.
				DrawNum.drawPlusNumberFromLeft(quantity, imgStuff.getX()+imgStuff.getWidth() + 5, imgStuff.getY()+y, 3, numbers, batch);
			}
		};
	}
}
