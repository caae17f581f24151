/*
 * Plays the success sequence on top of a cover image. The constructor plays a sound, sets the game
 * stop and touch flags, and adds a hidden spinning glow and a victory particle group. Each draw
 * shows the next "success" frame, advancing on every fifth value of Def.Times, and reveals the
 * glow once the frame index passes 10. After the last frame it removes itself and the cover image
 * and opens the win screen through MyWin.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;

public class SuccessOfConfirm extends  Group{
	private TextureAtlas atlas;
	private Image imgEffice;
	private Array<Sprite> pigSprite;
	private boolean isDiaplayPig;
	private boolean isDisplayEffice;
	private int index;
	Image thisTranslucent;
	private Group successOfConfirmForTextGroup;

	public SuccessOfConfirm(Image coverImg2) {
		MyMusic.getMusic().playSound(43);
		index = 0;

		Def.isGameStop = true;
		Def.isGameTouch = true;

		// The cover image is kept only so it can be removed together with this group when the
		// sequence ends.
		this.thisTranslucent = coverImg2;

		initTexture();
		setPosition();
		addToGroup();
		addEfficeAction(imgEffice);
		// 成功 特殊特效

		successOfConfirmForTextGroup = Tools.createEffectGroup(
				"imgs/screen/game/pe/pe_victory",

				new String[] { "imgs/screen/game/pe/pe_victory.png",
						"imgs/screen/game/pe/pe_star.png" });
		successOfConfirmForTextGroup.setPosition(Def.SCREEN_W/2, Def.SCREEN_H/2+270);
		addActor(successOfConfirmForTextGroup);
	}
	
	private void initTexture(){
		atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_victory.pack") ;
		imgEffice =  new Image(atlas.findRegion("guang21"));
		pigSprite =  atlas.createSprites("success");
	
	}
	private void setPosition(){
		imgEffice.setPosition(135	, 302);
	}
	
	
	private void addToGroup(){
		addActor(imgEffice);
		imgEffice.setVisible(false);
	}
	
	private void addEfficeAction(Image e){
		e.setOrigin(e.getWidth()/2, e.getHeight()/2);
		// One 360-degree turn over five seconds, wrapped in forever, keeps the glow spinning for
		// as long as it is shown.
		RepeatAction r = Actions.repeat(1,Actions.rotateBy(360, 5));
		e.addAction(Actions.forever(r));
	}

	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(!isDiaplayPig){
		    // Every frame is centred using the size of frame 0, so frames of other sizes share the
		    // same anchor point.
		    pigSprite.get(index).setPosition(Def.SCREEN_W/2-pigSprite.get(0).getWidth()/2, Def.SCREEN_H/2 - pigSprite.get(0).getHeight()/2);
			pigSprite.get(index).draw(batch, parentAlpha);
			if(Def.Times%5==0){
				index++;
				if(index>10){
					isDisplayEffice = true;
				}
			
				if(index>=pigSprite.size){
					index = 0;
					isDiaplayPig = true;
				}
			}
			if(isDisplayEffice){
				imgEffice.setVisible(true);
			}
		}else{
			remove();
			thisTranslucent.remove();
			// 调用胜利界面
			new MyWin().init(MyGame.myStage);
			
			
		}
		
	}
}
