/*
 * Wraps a particle effect in a scene2d actor. The constructor loads the listed textures through
 * Loader, copies the loaded effect, sets every emitter's continuous flag and starts it. act only
 * stores the frame delta. draw moves the effect to the actor and advances it by that delta, then
 * zeroes the delta so a second draw in the same frame does not advance it again.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.gwlm.core.utils.Loader;

public class MyParticleEffect extends Actor {

    private ParticleEffect effect;
    private float delta;

    /**
     * 默认一直重复播放动画.
     * */
    public MyParticleEffect(String particle_path, String... texture_paths) {
        this(true, particle_path, texture_paths);
    }

    /**
     * b is passed to each emitter's setContinuous; false lets each emitter stop after one run.
     */
    public MyParticleEffect(boolean b, String particle_path, String... texture_paths) {
        for (int i = 0; i < texture_paths.length; i++) {
            Loader.loader.getTexture(texture_paths[i]);
        }
        effect = new ParticleEffect(Loader.loader.getParticleEffect(particle_path, null));
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.setContinuous(b);
        }

        startEffect();
    }

    public void startEffect(){
        effect.start();
    }

    @Override
    public void act(float delta) {
        this.delta = delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.setPosition(getX(), getY());
        effect.draw(batch, delta);
        delta = 0;
    }
}
