/*
 * A centered pop-up panel built from a background, a close button and, only when MyGame.moreGame
 * is set, a "more games" button. The constructor stores the new instance in the static aboutUs
 * field and then plays an appear-scale action. The close button, the back key and exit all act on
 * that field, so they always close whichever instance was built most recently. exit shrinks the
 * panel to nothing, removes it and then calls the subclass's onCancel.
 */
package com.cylaza.gwlm.game.single.settings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class AboutUs extends Group implements OnClickBackListener{

		/**
		 * Overwritten by each new instance. Listeners and exit read it when they run, not when
		 * they were created.
		 */
		public static AboutUs aboutUs;

		private Image imgBg,imgClose,imgMoreGame;

		private final static float duration=0.3f;

		public AboutUs() {
			aboutUs=this;

			imgBg=new Image(Tools.getTexture("imgs/others/settings/about_us/about_us_bg.png"));
			imgClose=new Image(Tools.getTexture("imgs/others/settings/about_us/about_us_btn_close.png"));
			imgMoreGame=new Image(Tools.getTexture("imgs/others/settings/about_us/btn_more_game.png"));

			// Buttons are positioned and wired before they are added. The background is added
			// first so both buttons draw above it.
			setImg();
			addActor(imgBg);
			if(MyGame.moreGame){
				addActor(imgMoreGame);
			}
			addActor(imgClose);

			// The group is centered on screen and sized to the background, so its bounds match the
			// panel image.
			setX(Def.SCREEN_W/2-imgBg.getWidth()/2);
			setY(Def.SCREEN_H/2-imgBg.getHeight()/2);
			setSize(imgBg.getWidth(), imgBg.getHeight());

			MyAction.addAppearScaleForMiddleAction(this);
		}

		private void setImg(){

			imgClose.setX(405);
			imgClose.setY(485);
			imgClose.addListener(new MyClickListener(imgClose,false){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the first pointer is handled. A second finger's press is refused, so it
					// gets neither the pressed animation nor the click.
					if(pointer>0){
						return false;
					}
					MyAction.addDownAction(imgClose);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(3);
					MyAction.addUpAction(imgClose);
					// Plays sound 3, restores the button, then starts the closing sequence.
					aboutUs.exit();
				}
			});

			imgMoreGame.setX(143);
			imgMoreGame.setY(42);
			imgMoreGame.addListener(new MyClickListener(imgMoreGame,false){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if(pointer>0){
						return false;
					}
					MyAction.addDownAction(imgMoreGame);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void onTouchUp() {
					MyAction.addUpAction(imgMoreGame);
					MyGame.dialog.moreGame();
				}
			});
		}

		public void exit() {
			// The panel scales from its current size to 0 over 0.3 s with swing-in easing. Removal
			// and onCancel run only after that scale finishes, because both sit in one sequence.
			MyAction.addRestWidgetsInAction();
			ScaleToAction scaleAction = Actions.scaleTo(0,0,duration,Interpolation.swingIn);
			RunnableAction runAction = Actions.run(new Runnable(){
				@Override
				public void run() {
					aboutUs.remove();
					// Called after removal, so a subclass sees the panel already detached from its
					// parent.
					AboutUs.this.onCancel();
				}

			});
			aboutUs.addAction(Actions.sequence(scaleAction,runAction));
		}

		public abstract void onCancel();

		@Override
		public boolean onClickBack() {
			// The back key closes the panel the same way the close button does.
			aboutUs.exit();
			return true;
		}

}
