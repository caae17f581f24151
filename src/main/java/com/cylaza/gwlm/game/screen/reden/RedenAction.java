/*
 * An actor that plays a short rising, fading packet image for each successful slide.
 * addRedenAction plays a sound and queues a new packet sprite at this actor's position; draw
 * renders every packet still open and drops closed ones from the list.
 */
package com.cylaza.gwlm.game.screen.reden;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Loader;

import java.util.ArrayList;

//红包的打开动画
public class RedenAction extends Actor{

	public static RedenAction reden_2; 
	private ArrayList<reden> redenList;
	
	public RedenAction() {
		reden_2=this;
		redenList=new ArrayList<RedenAction.reden>();
	}
	
	
	public void addRedenAction(){
		MyMusic.getMusic().playSound(64);//每点一下，对应的音效
		redenList.add(new reden());
	}
	
	private class reden {
		private Sprite imgReden;
		private float alpha=1;
		private int num;
		private final int redenHigh=532;
		private boolean isOpen;
		
		public reden() {
			imgReden=new Sprite(Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack").findRegion("reds"));
			// The start position is read from reden_2, the most recently constructed RedenAction.
			imgReden.setPosition(reden_2.getX(), reden_2.getY());
			isOpen=true;
		}
		
		public void draw(Batch batch,float parentAlpha){
			if (!isOpen) {
				return;
			}
			imgReden.draw(batch, parentAlpha);
			imgReden.setColor(1, 1, 1, alpha);
			
			// num is reset right after reaching 1, so the sprite climbs 25 units on every drawn
			// frame until its y reaches 532.
			if (imgReden.getY() < redenHigh) {
				num++;
				if (num == 1) {
					imgReden.setY(imgReden.getY() + 25);
					num = 0;
				}
			}
			
			// Alpha falls by 0.05 per frame, so a packet fades out and is flagged closed after
			// about 20 frames.
			alpha -= 0.05F;
			if (alpha <= 0) {
				isOpen = false;
			} 
			
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		for (int i = 0; i < redenList.size(); i++) {
			if (redenList.get(i).isOpen) {
				redenList.get(i).draw(batch, parentAlpha);
			}else {
				redenList.remove(i);
			}
		}
	}

}
