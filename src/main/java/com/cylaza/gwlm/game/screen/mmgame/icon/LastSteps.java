/*
 * Each selected icon gets a spot that starts at (28, 813) with alpha 0. Each spot's chain is a
 * delay of index times timeSpan, a 0.3 s fade-in, a 0.5 s move to the icon centre, and a 0.3 s
 * grow-and-fade. With timeSpan at 0.2, the third spot therefore starts at 0.4 s. The step decrease
 * runs 0.2 s into the grow-and-fade, inside its 0.3 s.
 */
package com.cylaza.gwlm.game.screen.mmgame.icon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;

import java.util.List;

/**
 * 依次向选中的图标发出闪点，每个闪点到达时扣减一步并将图标转为特效，<br>
 * 最后一个闪点完成后移除自身并统一消除.
 */
public class LastSteps extends Group {

	float timeSpan = 0.2f; // 点亮每个点的时差
	
	private Image[] lightSpots;
	private List<MMIcon> selectedIcons;
	
	public LastSteps(List<MMIcon> selectedIcons ){
		
		this.selectedIcons = selectedIcons;
		lightSpots = new Image[selectedIcons.size()];
		
		createSpots();
		setActions();
	}
	
	private void setActions(){
		
		// With an empty list no spot or action is created, so eliminateSE is never called.
		for(int i=0; i<selectedIcons.size(); i++){
			
				// The last spot starts latest, and every chain has the same length, so attaching
				// the cleanup only to it makes the cleanup run after every other spot has
				// decreased a step. A single icon takes just this branch.
				if( i == selectedIcons.size() - 1 ){
				
						RunnableAction run = Actions.run(new Runnable() { @Override public void run() {
							
								LastSteps.this.remove();
								MMIconM.iconM.eliminateSE();
						} });
						
						Action sequenceAction = getLightSpotSequenceAction(selectedIcons.get(i) , i * timeSpan );
						
						lightSpots[i].addAction( Actions.sequence(sequenceAction , run) );
						
				}else{
					lightSpots[i].addAction( getLightSpotSequenceAction(selectedIcons.get(i) , i * timeSpan) );
				}
		}
	}
	
	/**
	 * 获取单个闪点的动作序列.
	 */
	private Action getLightSpotSequenceAction(final MMIcon icon , float delay){
	
			AlphaAction fadeIn = Actions.fadeIn(0.3f , Interpolation.linear);
			
	  		// The target centres the spot on the icon cell using the size of spot 0. Every spot is
	  		// built from the same image path, so every index gives that size.
	  		MoveToAction toIcon = Actions.moveTo(icon.x + MMMap.MMIM_W / 2 - lightSpots[0].getWidth() / 2
	  				, icon.y + MMMap.MMIM_H / 2 - lightSpots[0].getHeight() / 2 , 0.5f , Interpolation.sine);

			ParallelAction toPointed = Actions.parallel(
														Actions.scaleTo(2 , 2 , 0.3f , Interpolation.linear)
														, Actions.fadeOut(0.3f , Interpolation.linear)
														, Actions.delay( 0.2f , Actions.run(new Runnable() {
																@Override
																public void run() {
																	
																	MMMap.myMap.decreaseSteps();
																	MMIconM.iconM.turnToSE(icon);
																}
															}))
														);
			
			return Actions.sequence( Actions.delay(delay) , fadeIn  , toIcon , toPointed );
	}

	private void createSpots(){
		
		for(int i=0; i< lightSpots.length; i++){
			
			lightSpots[i] = new Image( Tools.getTexture("imgs/screen/game/light_spot.png") );
			lightSpots[i].setOrigin(lightSpots[i].getWidth() / 2 , lightSpots[i].getHeight() / 2 );
			lightSpots[i].setColor(new Color( 1 , 1 , 1 , 0 ) );
			lightSpots[i].setPosition(28 , 813);
			addActor(lightSpots[i]);
		}
	
	}
}
