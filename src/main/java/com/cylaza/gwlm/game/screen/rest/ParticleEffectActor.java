package com.cylaza.gwlm.game.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Wraps a ParticleEffect as a scene2d actor. Each act moves the effect to the actor's centre in
 * stage coordinates and advances it, and start must be called before it emits.
 */
public class ParticleEffectActor extends Actor {
	ParticleEffect particleEffect;
	Vector2 acc =new Vector2();
	public ParticleEffectActor(ParticleEffect p) {
		this.particleEffect =p;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		particleEffect.draw(batch);
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// The same vector is reused every frame to hold the centre before converting it to stage
		// coordinates.
		acc.set(getWidth()/2, getHeight()/2);
		localToStageCoordinates(acc);
		particleEffect.setPosition(acc.x, acc.y);
		particleEffect.update(delta);
	}
	public void start() {
		particleEffect.start();
	}
}
