/*
 * Shows one praise image chosen by the number n from the praise atlas. The constructor adds the
 * actor to the stage, places it at the top of the screen and bounces it 500 units down over one
 * second. Each draw call centres the image horizontally and counts itself, and the actor removes
 * itself after 100 draw calls.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;

public class PraiseFlash extends Actor{
	TextureAtlas praiseAtlas;
	TextureRegion trPraise;
	int count ;
	
	public PraiseFlash(Stage stage,int n){
		stage.addActor(this);
		praiseAtlas = Loader.loader.getLoad("imgs/screen/game/praise.pack");
		trPraise = praiseAtlas.findRegion("praise"+n);
		setY(Def.SCREEN_H) ;
		addAction(Actions.moveBy(0, -500,1,Interpolation.bounceOut)) ;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(trPraise, Def.SCREEN_W/2-trPraise.getRegionWidth()/2, getY()+50);
		count++;
		if(count>=100){
			remove();
		}
		super.draw(batch, parentAlpha);
	}
}
