/*
 * Builds an about-us popup from single textures rather than an atlas. initWidget creates the
 * background and close button, plus a more-game button only when MyGame.moreGame is set, and sizes
 * the group to the background. initPos, addToCurrGroup and setWidgetListeners all dereference
 * those images, so they need initWidget to have run first. Closing goes through disappear.
 */
package com.cylaza.kxmm.core.module.setting;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.group.MyShrinkGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.util.WidgetFactory;

public class AboutUs extends MyShrinkGroup {
	private Image bg ;
	private Image btn_close ;
	private Image btn_more_game ;
	@Override
	public void setCurrOrigin() {
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public void setWidgetListeners() {
		btn_close.addListener(new MyClickListener(btn_close) {
			@Override
			public void onTouchUp() {
				disappear() ;
			}
		}) ;
		
		// Null when moreGame was false at initWidget; its listener has an empty onTouchUp, so a
		// tap only gives the press tint.
		if(btn_more_game != null){
			btn_more_game.addListener(new MyClickListener(btn_more_game) {
				@Override
				public void onTouchUp() {
				}
			}) ;
		}
	}

	@Override
	public void initWidget() {
		bg = new Image(WidgetFactory.getTexture("image/module/setting/about_us/bg.png")) ;
		btn_close = new Image(WidgetFactory.getTexture("image/module/setting/about_us/btn_close.png")) ;
		
		if(MyGame.moreGame ){
			btn_more_game = new Image(WidgetFactory.getTexture("image/module/setting/about_us/btn_more_game.png")) ;
		}
		
		// The group takes the background's size, which initPos uses to centre it on screen.
		setSize(bg.getWidth() , bg.getHeight()) ;

	}

	@Override
	public void initPos() {
		// Example: a 600-wide background and a 40-wide button give x = 600 - 52 = 548, which
		// leaves a 12-pixel right margin.
		btn_close.setX(bg.getWidth() - btn_close.getWidth() * 1.3f) ;
		btn_close.setY(bg.getHeight() - btn_close.getHeight() * 1.7f) ;
		if(btn_more_game != null){
			btn_more_game.setX(bg.getWidth() / 2 - btn_more_game.getWidth() / 2) ;
			btn_more_game.setY(btn_more_game.getHeight() * 0.8f) ;
		}
		
		// Example: on an 800-wide screen, a 600-wide group gets x = 400 - 300 = 100.
		setX(GlobalConfig.getScWidth() / 2 - getWidth() / 2) ;
		setY(GlobalConfig.getScHeight() / 2 - getHeight() / 2) ;
	}

	@Override
	public void addToCurrGroup() {
		addActor(bg) ;
		addActor(btn_close) ;
		if(btn_more_game != null){
			addActor(btn_more_game) ;
		}
	}

}
