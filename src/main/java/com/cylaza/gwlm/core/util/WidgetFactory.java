/*
 * Builds scene2d actors for screen-sized masks and for holding particle effects. Sizes come from
 * the GlobalConfig screen dimensions, and assets are fetched through Loader. The effect group
 * creates its ParticleEffect lazily on the first draw and advances it by the delta recorded in the
 * latest act call.
 */
package com.cylaza.gwlm.core.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.kxmm.core.config.GlobalConfig;

public class WidgetFactory {
	/**
	 * An Image without a drawable renders nothing but still covers width by height.
	 */
	public static Image getBlankMask(float width, float height) {
		Image image = new Image();
		image.setSize(width, height);
		return image;
	}

	public static Image getBlankMask() {
		return getBlankMask(GlobalConfig.getScWidth(), GlobalConfig.getScHeight());
	}

	public static Image getMaskBg() {
		Texture texture = getTexture("imgs/translucent.png");
		Image image = new Image(texture);
		image.setSize(GlobalConfig.getScWidth(), GlobalConfig.getScHeight());
		return image;
	}

	public static Texture getTexture(String path) {
		return Loader.loader.getTexture(path);
	}

	public static Group createEffectGroup(String particlePath, String... textureArr) {
		return createEffectGroup(true, particlePath, textureArr);
	}

	public static Group createEffectGroup(final boolean isContinuous, final String particlePath,
			final String... textureArr) {
		Group group = new Group();
		Actor actor = new Actor() {
			private ParticleEffect effect = null;
			private float delta;

			@Override
			public void act(float delta) {
				// Only stores the frame time; the effect is advanced in draw.
				this.delta = delta;
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (effect == null) {
					createParticle();
				}
				effect.draw(batch, delta);
				// Reset so that a second draw without a new act renders the effect without
				// advancing it.
				delta = 0;
			}

			private void createParticle() {
				// load the textures the particle effect needs before creating it
				if (null != textureArr) {
					for (int i = 0; i < textureArr.length; i++) {
						Loader.loader.getTexture(textureArr[i]);
					}
				}
				// Copies the loaded effect so each group gets its own emitters and its own
				// continuous setting.
				effect = new ParticleEffect(Loader.loader.getParticleEffect(particlePath, null, null));
				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setContinuous(isContinuous);
				}
				effect.start();
			}
		};
		group.addActor(actor);
		return group;
	}
}
