/*
 * Slides a scrollable help panel down from above the screen, lets the player drag its ten strategy
 * entries up and down, and slides it back up and detaches it when closed by the help button, the
 * close button or the back key. The constructor builds the background and close button before the
 * entries. The group's children are therefore the background, the close button, then the ten
 * OneStrategy entries in order, and the drag listener relies on the last child being the final
 * entry. Subclasses supply onCancel, which runs only after the closing slide finishes.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class MyStrategy extends Group implements OnClickBackListener {

	/**
	 * Last touch y, updated on every drag event so each move applies only the change since the
	 * previous event.
	 */
	private float OFFy;
	private Image imgBg;
	private TextureAtlas atlas;
	private Image imgCancel;

	public MyStrategy(Image btnHelp) {

		// Touching the help button while the panel exists runs the same close animation as the
		// close button.
		btnHelp.addListener(new MyClickListener(btnHelp) {

			@Override
			public void onTouchUp() {

				MyStrategy.this.close();
			}
		});

		Def.isGameStop = true;
		Def.isGameTouch = true;

		// initTexture must run first: setPosition reads the background's size, and addListener
		// attaches to the close button that initTexture creates.
		initTexture();
		setPosition();
		addToGroup();
		addListener();
		for (int i = 0; i < 10; i++) {
			OneStrategy os = new OneStrategy(i);
			addActor(os);
		}
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				OFFy = y;
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// fy is the drag change since the last event; every entry moves by the same amount
				// so the list scrolls as one.
				float fy = y - OFFy;
				for(int i = 0; i < getChildren().size; i++){
					if(getChildren().get(i) instanceof OneStrategy){
						float newFy = getChildren().get(i).getY() + fy;
						// Entries all start at group y 0 and move together, so the last entry's y
						// is the whole list's scroll offset; dragging down clamps that offset at 0
						// by setting each entry to 0.
						if(y < OFFy){
							if(getChildren().get(getChildren().size - 1).getY() <= 0){
								getChildren().get(i).setY(0);
							}else{
								getChildren().get(i).setY(newFy);
							}
						}else{
							// Dragging up moves the list only while the offset is below 407, so
							// the offset stays between 0 and about 407 plus one event's change.
							if(!(getChildren().get(getChildren().size - 1).getY() >= 407)){
								getChildren().get(i).setY(newFy);
							}
						}
					}
				}
				OFFy = y;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("getChildren().get(0).getY():" + getChildren().get(0).getY());
				System.out.println("getChildren().get(1).getY():" + getChildren().get(1).getY());
				System.out.println("getChildren().get(2).getY():" + getChildren().get(2).getY());
				System.out.println("getChildren().get(3).getY():" + getChildren().get(3).getY());
				System.out.println("getChildren().get(getChildren().size-1).getY():" + getChildren().get(getChildren().size-1).getY());
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	public void addAction() {
		// The group starts at y SCREEN_H, so moving down by SCREEN_H/2 plus half the background
		// height centres it; with SCREEN_H 800 and height 600 it lands at 800 - 700 = 100.
		addAction(Actions.moveBy(0, -Def.SCREEN_H / 2 - imgBg.getHeight() / 2, 0.3f, Interpolation.swingOut));

	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgCancel = Widgets.getBtnClose();
	}

	private void setPosition() {
		
		setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H);
		// The background sits at the group's origin, so this pins the close button inside its
		// top-right corner.
		imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(), imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight());
	}

	private void addListener() {
		imgCancel.addListener(new MyClickListener(imgCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer may press the button; extra fingers are ignored.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgCancel);
				MyStrategy.this.close();
			}
		});
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgCancel);
	}

	/**
	 * 关闭动画
	 */
	public void close() {

		// Slides back to the off-screen start used in setPosition; removal and onCancel wait for
		// the slide, while the music call below runs at once.
		addAction(Actions.sequence(Actions.moveTo(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H, 0.3f,
				Interpolation.swingIn), Actions.run(new Runnable() {

			@Override
			public void run() {

				MyStrategy.this.remove();

				MMGameView.isClick = false;

				onCancel();
			}
		}), Actions.delay(0.5f)));

		MyMusic.getMusic().playMusic();

	}

	/******************* OnClickBackListener **************************/
	@Override
	public boolean onClickBack() {
		// Returning true marks the back key as handled once closing has started.
		close();
		return true;
	}

	public abstract void onCancel();
}
