/*
 * Bottom bar of the game screen: a level-dependent background and six animated prop buttons, each
 * built with a PropClickListener. Each prop's draw override adds a corner badge. A purple badge
 * with a label shows the temporary count when PropClickListener.temp_use_times is positive;
 * otherwise a red badge shows the stored Properties.props_use_times count; otherwise a "more"
 * marker is drawn. Prop 2 draws its badge only while revoke is active. Prop 5 becomes a plain gray
 * image when MyMap.condition[0] is -1. The static gbv refers to the most recently constructed bar.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Tools;

public class GameBottomView extends MyGroup{
	public static GameBottomView gbv;
	public Image imgBg;
	public Image props[];
	
	public TextureRegion trRedBg; 
	public TextureRegion trPurpleBg; 
	public TextureRegion trRedBeyond99; 
	public TextureRegion trPurpleBeyond99; 
	public TextureRegion trMore; 
	public TextureRegion trPurpleText; 
	
	
	public PropClickListener pcls[];
	public Drawable drawableRevokeLight;
	public Drawable drawableRevokeGray;	
	
	public GameBottomView(){
		gbv=this;
	}
		
	@Override
	public void initWidget() {
		// The level id modulo 4 picks one of four backgrounds; for example, gid 6 loads bj2_1.png.
		imgBg=new Image(Tools.getTexture("imgs/screen/game/bg/bj"+Properties.gid%4+"_1.png"));
		
		initTextureRegions();
		
		props=new Image[6];
		pcls=new PropClickListener[6];
		int i;
		for (i = 0; i < props.length; i++) {
			// A listener is created for every slot, including prop 5, even though the gray version
			// of prop 5 never gets one attached.
			pcls[i]=new PropClickListener(i,MyGame.myStage);
			
			if(i==2){	
				final int index=i;
				// The revoke prop starts with the gray drawable; the light drawable is only
				// created on demand by getDrawableRevokeLight.
				props[i]=new Image(getDrawableRevokeGray()){
					
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						
						if(!PropClickListener.isRevokeActive ){
							return;
						}
						
						if(PropClickListener.temp_use_times[index]>0){
							// Here a count of exactly 99 shows the beyond-99 art, whereas the
							// other props use <= 99 and would print the number 99.
							if(PropClickListener.temp_use_times[index]<99){
								// The badge sits at offset (42, 62) from the prop's corner, and
								// the number is centred at (53, 72), inside the badge.
								batch.draw(trPurpleBg, getX()+42, getY()+62);
								drawPropNumber(PropClickListener.temp_use_times[index],getX()+53, getY()+72, batch);
							}else{
								batch.draw(trPurpleBeyond99, getX()+42, getY()+62);
							}
							// The purple label is centred horizontally along the bottom edge of
							// the prop.
							batch.draw(trPurpleText, getX()+getWidth()/2-trPurpleText.getRegionWidth()/2, getY());
						}else if(Properties.props_use_times[index]>0){
							if(Properties.props_use_times[index]<99){
								batch.draw(trRedBg, getX()+42, getY()+62);
								drawPropNumber(Properties.props_use_times[index],getX()+53, getY()+72, batch);
							}else{
								batch.draw(trRedBeyond99, getX()+42, getY()+62);
							} 
						}else{
							batch.draw(trMore, getX()+42, getY()+62);
						}
						 
					}
				};	
				props[i].addListener(pcls[i]);

			}else if(i==5 && MyMap.condition[0]==-1){//该道具不可用时显示灰色
				// This gray image has no listener and no draw override, so it shows no badge and
				// does not respond to clicks.
				props[i]=new Image(atlas.findRegion("prop5_gray"));
			}else{					
				final int index=i;
				props[i]=new Image(atlas.findRegion("prop"+i)){
					
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						
						if(PropClickListener.temp_use_times[index]>0){
							if(PropClickListener.temp_use_times[index]<=99){
								batch.draw(trPurpleBg, getX()+42, getY()+62);
								drawPropNumber(PropClickListener.temp_use_times[index],getX()+53, getY()+72, batch);
							}else{
								batch.draw(trPurpleBeyond99, getX()+42, getY()+62);
							}
							batch.draw(trPurpleText, getX()+getWidth()/2-trPurpleText.getRegionWidth()/2, getY());
						}else if(Properties.props_use_times[index]>0){
							if(Properties.props_use_times[index]<=99){
								batch.draw(trRedBg, getX()+42, getY()+62);
								drawPropNumber(Properties.props_use_times[index],getX()+53, getY()+72, batch);
							}else{
								batch.draw(trRedBeyond99, getX()+42, getY()+62);
							}
						}else{
							batch.draw(trMore, getX()+42, getY()+62);
						}		
					}
				};
				props[i].addListener(pcls[i]);			
			}			
			
			// A bottom-centre origin makes the squash and stretch pivot on the prop's base. Each
			// half takes 1.3 s, so one cycle lasts 2.6 s and repeats forever.
			props[i].setOrigin(props[i].getWidth()/2, 0);
			SequenceAction  action=Actions.sequence(Actions.scaleTo(1.04f, 0.96f, 1.3f,Interpolation.linear),Actions.scaleTo(0.96f, 1.04f, 1.3f,Interpolation.linear));
			props[i].addAction(Actions.forever(action));
		}
				
	}

	@Override
	public void initPos() {
		for (int i = 0; i < props.length; i++) {
			// The props are spaced 79 units apart, giving x positions 5, 84, 163, 242, 321 and
			// 400, all at y 23.
			props[i].setPosition(5+i*76+i*3, 23);
		}	
	}

	@Override
	public void addToCurrGroup() {
		// The background is added before the props so it is drawn beneath them.
		addActor(imgBg);
		for (int i = 0; i < props.length; i++) {
			addActor(props[i]);
		}
	}

	@Override
	public void setWidgetListeners() {}
	
	/**
	 * The drawable is built once from region prop2 and cached, so repeated calls return the same
	 * object.
	 */
	public Drawable getDrawableRevokeLight() {
		if (drawableRevokeLight == null) 
			drawableRevokeLight = Tools.ForDrawable(atlas.findRegion("prop2"));
		return drawableRevokeLight;
	}
	 
	/**
	 * This is cached the same way as the light version, but built from the region named prop.
	 */
	public Drawable getDrawableRevokeGray() {
		if (drawableRevokeGray == null) 
			drawableRevokeGray = Tools.ForDrawable(atlas.findRegion("prop"));
		return drawableRevokeGray;	
	}	
	
	
	public void drawPropNumber(int number, float x, float y, Batch batch) {
		// The count is turned into a string and drawn centred on (x, y) with the white_11_width7
		// digits.
		MyNumber.draw(number+"", x, y ,MyNumber.Origin.center, -1, 3,true,MyNumber.white_11_width7, null, batch);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/others/prop/prop.pack";
	}
	
	/**
	 * 初始化道具角标纹理
	 */
	private void initTextureRegions(){
		// These regions must be set before any prop is drawn, because every draw override reads
		// them.
		trRedBg=atlas.findRegion("red_bg");
		trPurpleBg=atlas.findRegion("purple_bg");
		trRedBeyond99=atlas.findRegion("red_beyond99");
		trPurpleBeyond99=atlas.findRegion("purple_beyond99");
		trMore=atlas.findRegion("more");
		trPurpleText=atlas.findRegion("purple_text");
	}


	
}
