/*
 * Gives a scene2d actor pressed-button feedback and a release callback. touchDown greys the actor.
 * A drag that leaves the actor's bounds turns it white again, and only once per press. touchUp
 * restores white and calls onTouchUp only for a release that counts as over the actor. Only
 * pointer 0 is handled, and a disabled listener rejects presses. Subclasses supply onTouchUp.
 */
package com.cylaza.kxmm.core.mine.listener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class MyClickListener extends ClickListener {
	private Actor actor ;
	private boolean color_switch ;
	private boolean disable ;
	/**
	 * Set once a drag leaves rect, so later drag events in the same press skip the bounds test and
	 * the colour reset.
	 */
	private boolean out ;
	/**
	 * Hit area in actor-local coordinates for the drag test; a value assigned before the first
	 * drag is kept, otherwise it is built from the actor's size.
	 */
	public Rectangle rect ;
	public MyClickListener(Actor actor){
		this(actor,true) ;
	}
	public MyClickListener(Actor actor,boolean color_switch){
		this(actor,color_switch,false) ;
	}
	public MyClickListener(Actor actor,boolean color_switch,boolean disable){
		super() ;
		this.actor = actor ;
		this.color_switch = color_switch ;
		this.disable = disable ;
	}
	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	@Override
	public boolean touchDown(InputEvent event, float x, float y,
			int pointer, int button) {
		// Returning false means ClickListener never starts tracking this touch, so other pointers
		// and a disabled listener get neither the grey tint nor a later onTouchUp.
		if (pointer > 0 || disable)
			return false ;
		if(color_switch)
			actor.setColor(Color.GRAY) ;
		out = false ;
		return super.touchDown(event, x, y, pointer, button);
	}
	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		if (pointer > 0 || disable || out)
			return;
		if(rect == null){
			// Sized once, at the first drag; a later resize of the actor does not update it.
			rect = new Rectangle(0, 0, actor.getWidth(), actor.getHeight()) ;
		}
		if(!rect.contains(x, y)){
			actor.setColor(Color.WHITE) ;
			out = true ;
		}
	
	}
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		super.touchUp(event, x, y, pointer, button);
		if (pointer > 0 )
			return;
		// onTouchUp fires only when the release is over the listener's actor, or within the tap
		// square of the press.
		actor.setColor(Color.WHITE) ;
		if(isOver(event.getListenerActor(), x, y))
			onTouchUp() ;
	}
	public abstract void onTouchUp() ;

}
