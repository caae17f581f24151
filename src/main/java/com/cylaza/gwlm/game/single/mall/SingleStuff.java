/*
 * Flies one item icon from a source point to a destination, by default from just above screen
 * centre to the backpack button. The icon fades in and shrinks to 0.43 along an arc over 0.65s,
 * then the group is removed. For DIAMOND it also leaves a trail of spark images. They appear at
 * the icon's current centre every 0.02s, then fade and remove themselves. With isSingle, a blank
 * mask sits behind the icon, and removal clears Mall.mall.scrollSwitch, which TreasuryItem sets to
 * true.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.others.GArcMoveToAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Widgets;

public class SingleStuff extends Group{

	private TextureAtlas atlas;
	/**
	 * Loaded only for DIAMOND, which is why every use of it sits behind the same DIAMOND check.
	 */
	private TextureAtlas atlasSpot;
	private Image imgStuff;
	
	private Image[] spots;
	/**
	 * Delays the start of the DIAMOND spark trail by 0.04s per step. Constructors that take no
	 * index pass 0.
	 */
	private int index;
	
	private RisingStuff.Stuff stuff;
	private float srcX;
	private float srcY;
	private float dstX;
	private float dstY;
	private boolean isSingle;
	
	/**
	 * The default destination is the backpack button's left edge, at half its height.
	 */
	public SingleStuff(RisingStuff.Stuff stuff){
		this(stuff,Mall.mall.ibtnBackpack.getX(),Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()/2);
	}
	
	public SingleStuff(RisingStuff.Stuff stuff,boolean isSingle){
		this(stuff,Def.SCREEN_W/2,Def.SCREEN_H/2+100,Mall.mall.ibtnBackpack.getX(),Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()/2,0,isSingle);
	}
	
	public SingleStuff(RisingStuff.Stuff stuff,float destX,float destY) {
		this(stuff,Def.SCREEN_W/2,Def.SCREEN_H/2+100,destX,destY,0,true);
	}
	
	public SingleStuff(RisingStuff.Stuff stuff,float srcX,float srcY,float dstX,float dstY,int index){
		this(stuff, srcX, srcY, dstX, dstY, index, true);
	}
	
	public SingleStuff(RisingStuff.Stuff stuff,float dstX,float dstY,boolean isSingle){
		this(stuff,Def.SCREEN_W/2,Def.SCREEN_H/2+100,dstX,dstY,0,isSingle);
	}
	
	public SingleStuff(RisingStuff.Stuff stuff,float srcX,float srcY,float dstX,float dstY,int index,boolean isSingle) {
		this.index = index;
		this.stuff = stuff;
		this.srcX = srcX;
		this.srcY = srcY;
		this.dstX = dstX;
		this.dstY = dstY;
		this.isSingle = isSingle;
		if(isSingle){
			addActor(Widgets.getBlankMask());
		}
		createImgStuff();
		
		setImgStuff();
		addActor(imgStuff);
		
	}
	
	/**
	 * Each spot's own action fades over 0.3s plus 0.03s per trail position, then removes the spot.
	 * It only runs once the spot has been added to the group.
	 */
	private Action getFadeOutAct(final Image img,int index){
		return Actions.sequence(
				Actions.fadeIn(index*0.03f + 0.3f),
				Actions.run(new Runnable() {
					
					@Override
					public void run() {
						img.remove();
					}
				})
				);
	}
	
	/**
	 * After 0.02s, this centres the spot on the icon's position at that moment and adds it.
	 * Chained in sequence, these add one spot every 0.02s, so 10 regions take 0.2s.
	 */
	private Action getAddSpotAct(final Image img){
		return Actions.delay(0.02f,Actions.run(new Runnable() {
			
			@Override
			public void run() {
				img.setX(imgStuff.getX() + imgStuff.getWidth()/2f - img.getWidth()/2f);
				img.setY(imgStuff.getY() + imgStuff.getHeight()/2f - img.getHeight()/2f);
				addActor(img);
			}
		}));
	}
	
	private void setImgStuff(){
		
		// srcX and srcY give the icon's centre, so its corner is offset by half its size.
		imgStuff.setX(srcX-imgStuff.getWidth()/2f);
		imgStuff.setY(srcY-imgStuff.getHeight()/2f);
		
		imgStuff.setOrigin(imgStuff.getWidth()/2f, imgStuff.getHeight()/2f);
		imgStuff.setColor(new Color(1,1,1,0));
		
		float delay = index*0.04f;
		
		Action[] arr = null;
		
		if(stuff == RisingStuff.Stuff.DIAMOND){
			imgStuff.setScale(0.7f);
			
			// One image is made for each region named "diandian" in the spot atlas, in the atlas's
			// index order.
			Array<? extends TextureRegion> spotRegions = atlasSpot.createSprites("diandian");
			spots = new Image[spotRegions.size];
			arr = new Action[spots.length];
			for(int i=0;i<spots.length;i++){
				spots[i] = new Image(spotRegions.get(i));
				spots[i].setOrigin(spots[i].getWidth()/2, spots[i].getHeight()/2);
				spots[i].setScale(5f);
				spots[i].addAction(getFadeOutAct(spots[i],i));
				arr[i] = getAddSpotAct(spots[i]);
				
			}
			
			
		}

		
		
		AlphaAction fadeIn = Actions.fadeIn(0.3f);
		
		ScaleToAction scale = Actions.scaleTo(0.43f, 0.43f, 0.65f, Interpolation.linear);
		
		// Each value is +1 or -1, pointing from the icon's lower-left corner toward the
		// destination on that axis. For example, a corner x of 300 and a dstX of 50 give -1, so
		// 299 is passed to the arc action along with the destination.
		int xInc = dstX > imgStuff.getX() ? 1 : -1;
		int yInc = dstY > imgStuff.getY() ? 1 : -1;
		GArcMoveToAction arc = GArcMoveToAction.arcMoveTo(dstX, dstY, imgStuff.getX()+xInc, imgStuff.getY()+yInc, 0.65f, Interpolation.linear);
		
		RunnableAction remove = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				// scrollSwitch is cleared only for isSingle, and only while Mall.mall is non-null.
				SingleStuff.this.remove();
				if(isSingle && Mall.mall != null)
					Mall.mall.scrollSwitch = false;
			}
		});
		
		if(stuff == RisingStuff.Stuff.DIAMOND){
			// The spark trail starts after the index delay and runs alongside the arc, so its
			// spots follow the moving icon.
			DelayAction spotAction = Actions.delay(delay, Actions.sequence(arr));
			imgStuff.addAction(Actions.sequence(
					Actions.parallel(fadeIn,scale,arc,spotAction),
					remove
					));
		}else{
			imgStuff.addAction(Actions.sequence(
					Actions.parallel(fadeIn,scale,arc),
					remove
					));
		}

		
	}
	
	private void createImgStuff(){
		atlas = Loader.loader.getLoad("imgs/others/bunches.pack");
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
		case DIAMOND:
			regionName = "others/diamond";
			// DIAMOND is the only kind that also loads the spark atlas.
			atlasSpot = Loader.loader.getTextureAtlas("imgs/others/diandian.pack");
			break;
		case HOLY_WATER:
			regionName = "others/holy_water";
			break;
		default:
			break;
		}
		
		imgStuff = new Image(atlas.findRegion(regionName));
	}
	
}
