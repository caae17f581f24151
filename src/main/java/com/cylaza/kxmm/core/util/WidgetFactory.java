/*
 * Creates common UI pieces: blank or translucent screen-sized mask images, textures, and groups
 * that hold a particle-effect actor. getTexture goes through MyLoader's asset manager when one
 * exists and otherwise loads from internal files with linear filtering. The particle actor builds
 * its effect on the first draw.
 */
package com.cylaza.kxmm.core.util;

import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.util.loader.MyLoader;

public class WidgetFactory {
	/** 空Img,用作显示弹窗界面的蒙版层 */
	public static Image getBlankMask(float width,float height){
		// Has no drawable, so it renders nothing but still has bounds for hit detection.
		Image mask = new Image() ;
		mask.setSize(width, height) ;
		return mask ;
	}

	public static Image getBlankMask(){
		return getBlankMask(GlobalConfig.getScWidth(), GlobalConfig.getScHeight()) ;
	}
	/**
	 * 半透明蒙版
	 */
	public static Image getMaskBg(){
		Image mask = new Image(getTexture("imgs/translucent.png")) ;
		mask.setSize(GlobalConfig.getScWidth() , GlobalConfig.getScHeight()) ;
		return mask ;
	}
	

	public static Texture getTexture(String path){
		Texture texture ;
		if(MyLoader.getInstance().getAssetManager() == null){
			texture = new Texture(Gdx.files.internal(path)) ;
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) ;
		}else{
			texture = MyLoader.getInstance().getTexture(path) ;
		}
		return texture ;
	}
	/**
	 * 创建特效Group
	 * @param config
	 * @param pic
	 */
	public static Group createEffectGroup(String config , final String ... pic){
		return createEffectGroup(true, config, pic) ;
	}
	public static Group createEffectGroup(final boolean isContinuous , final String config , final String ... pic){
		
		Group group = new Group() ;
		Actor actor = new Actor(){
			private ParticleEffect effect = null ; 
			private float delta ;
			@Override
			public void act(float delta) {
				// act only records the frame time; draw advances the effect by it and then zeroes
				// it, so a second draw before the next act does not advance the effect again.
				this.delta = delta ;
			}
			
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Built on the first draw, not when the group is created.
				if(effect == null)
					createParticle() ;
				effect.draw(batch ,delta) ;
				delta = 0 ;
			}
			private void createParticle(){
				if (pic != null) {
					// Return values are discarded; these calls are made before the effect is
					// built.
					for (int i = 0; i < pic.length; i++) {
						MyLoader.getInstance().getTexture(pic[i]);
					}
				}
				// Copies the effect MyLoader returns, so each group keeps its own emitter state.
				effect = new ParticleEffect(MyLoader.getInstance().getParticleEffect(config, null, null)) ;
				
				Iterator<ParticleEmitter>iterator = effect.getEmitters().iterator() ;
				while(iterator.hasNext()){
					 // With false, each emitter runs its duration once instead of looping.
					 iterator.next().setContinuous(isContinuous) ;
				}
				
				effect.start() ;
			}
		} ;
		group.addActor(actor) ;

		
		return group ;
	}
	

}
