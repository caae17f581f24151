/*
 * Draws one texture region at the actor's position, at the region's current pixel size rather than
 * the actor's size, so setKnobWidth changes how wide it appears.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Knob extends Actor {
	private TextureRegion knob;

	public Knob(TextureRegion reg) {
		this.knob = reg;
		this.knob.setRegionWidth(knob.getRegionWidth());
		this.knob.setRegionHeight(knob.getRegionHeight());
		setSize(knob.getRegionWidth(), knob.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
			batch.draw(knob, getX(), getY(), knob.getRegionWidth(),knob.getRegionHeight());
	}

	/**
	 * Cuts the width to a whole pixel and changes the region object passed to the constructor.
	 */
	public void setKnobWidth(float regWidth) {
		this.knob.setRegionWidth((int) regWidth);
	}
}
