/*
 * Builds a fixed group holding one background image from the reel atlas, sized to that image and
 * placed at (33, 390). The constructor creates the image before sizing the group because sizing
 * reads the image's dimensions.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.Loader;

public class Reel extends Group{
	
	private TextureAtlas atlas ;
	private Image imgBg ;
	
	public Reel(){
		initWidgets();  
		initPos();
		addToGroup() ;
	}
	
	private void initWidgets(){
		String bg_mouse = "imgs/month_match/reel.pack";
		
		atlas = Loader.loader.getTextureAtlas(bg_mouse) ;
		
		imgBg = new Image(atlas.findRegion("img_target")) ;
	}
	private void initPos(){
		setSize(imgBg.getWidth(), imgBg.getHeight()) ;
		setPosition(33, 390) ;
	}
	private void addToGroup(){
		addActor(imgBg) ;
	}

}
