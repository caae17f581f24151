/*
 * One help entry: a group holding a strategyN image, placed so entries 0 to 8 step down 103 px
 * from y 657 and entry 9 sits at y -357, clipped in draw to a fixed window.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.Loader;

public class OneStrategy extends Group{

	private TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");
	private Image imgMyStrategy;
	
	public OneStrategy(int i){
		imgMyStrategy = new Image(atlas.findRegion("strategy" + i));
		if(i < 9){
			imgMyStrategy.setPosition(56, 672 - i * 103 - 15);
		}else{
			imgMyStrategy.setPosition(77, 1272 - i * 181);
		}
		addActor(imgMyStrategy);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch ends before clipping begins and after drawing so sprites flush inside the
		// scissor; the window is nine image heights tall.
		batch.end();
		clipBegin(20, 40, 371, imgMyStrategy.getHeight() * 9 + 40);
		batch.begin();
		super.draw(batch, parentAlpha);
		batch.end();
		
		clipEnd();
		batch.begin();
	}
}
