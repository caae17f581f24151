/*
 * Runs a fireworks show as a shared singleton actor. init sets the touch flag, pauses the music,
 * resets the counter and the list, and adds the actor to the stage. act advances every firework
 * and, on each multiple of 15 of Def.Times, adds one new firework until 14 have been added. draw
 * fills the screen with App.White and draws the open fireworks, dropping the closed ones.
 */
package com.cylaza.gwlm.game.screen.mmgame.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.App;
import com.cylaza.gwlm.core.utils.Def;

import java.util.ArrayList;

public class FireM extends Actor {

	private float scale;
	private int Count;
	ArrayList<FireWorks> fireList;
	
	public static FireM fireM;
	public static FireM getFireM(){
		if (fireM == null) 
			fireM = new  FireM();
		return fireM;
	}
	
	public void init(Stage stage){
		Def.isGameTouch = true;
		scale = 0f;
		if(fireList==null){
			fireList = new ArrayList<FireWorks>();
		}else{
			fireList.clear();
		}
		stage.addActor(this);
		Count = 0;
		
		MyMusic.getMusic().pauseMusic();
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(App.White, 0, 0, Def.SCREEN_W, Def.SCREEN_H);
		scale+=0.05f;
		if(scale>=1){
			scale = 1f;
		}
		
		for (int i = 0; i < fireList.size(); i++) {
			if(fireList.get(i).isOpen){
				fireList.get(i).draw(batch, parentAlpha);
			}else{
				fireList.remove(i);
			}
		}
		
	}
	@Override
	public void act(float delta) {
		for (int i = 0; i < fireList.size(); i++) {
			fireList.get(i).act(delta);
		}
		if(Def.Times%15==0){
			Count++;
			if(Count>=15){
				fireList.isEmpty();
			}else{
				fireList.add(new FireWorks());
			}
		}
	}
	
	
	
	
}
