/*
 * Plays the animation for a diamond purchase. A full-screen mask and nine diamond images fade in
 * over 0.5 s, then fly in staggered arcs toward a destination point, shrinking to a third of their
 * size and fading to half alpha. The four back diamonds go first. 0.6 s later a callback pulses
 * the mall's diamond frame and launches the five front diamonds. The last front diamond to land
 * pulses the frame again, clears Mall.mall.scrollSwitch and removes the whole group.
 */
package com.cylaza.gwlm.game.single.mall;

import static com.badlogic.gdx.math.Interpolation.linear;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.others.GArcMoveToAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Widgets;

/**
 * 钻石包
 * */
public class DiamondBunch extends Group {

	private TextureAtlas atlas;
	private Image[] frontDiamonds = new Image[5];
	private Image[] backDiamonds = new Image[4];
	private float dstX, dstY;// 目的地X,Y
	private static final float duration = 0.4f;// 飞钻石的时间
	/**
	 * Sign of the step toward the destination on each axis (+1 or -1). Both action builders share
	 * it and overwrite it on every call, so it is only valid right after it is set.
	 */
	private float ox, oy;// 偏移修正

	public DiamondBunch(float dstX, float dstY) {
		this.dstX = dstX;
		this.dstY = dstY;
		addActor(Widgets.getBlankMask());
		atlas = Loader.loader.getLoad("imgs/others/bunches.pack");
		// Starts the group fully transparent so the fadeIn has something to fade from; children
		// are drawn with the group's alpha.
		setColor(new Color(1f, 1f, 1f, 0f));
		createImages();
		// With zero delay, the flight callback runs as soon as the 0.5 s fade-in ends.
		addAction(sequence(fadeIn(0.5f, linear), delay(0f, run(new Runnable() {
			@Override
			public void run() {
				// 钻石飞
				for (int i = 0; i < backDiamonds.length; i++) {
					
					// Only the last back diamond (index 3) carries the follow-up callback. Its
					// delay of 3 * 0.15 + 0.15 = 0.6 s runs in parallel with its own flight, which
					// starts at 0.45 s and ends at 0.85 s, so the image is removed at 0.6 s.
					if (i == backDiamonds.length - 1) {
						final int index = i;
						RunnableAction action = Actions.run(new Runnable() {
							@Override
							public void run() {
								if(Mall.mall != null) {
									RepeatAction action = repeat(2, sequence(scaleTo(1.2f, 1.2f, 0.1f, linear), scaleTo(1f, 1f, 0.1f, linear)));									
									Mall.mall.imgDiamondFrame.addAction(action);
								}
								for (int i = 0; i < frontDiamonds.length; i++) {
									if (i == 0) {// 最后一颗钻石
										frontDiamonds[i].addAction(getFrontAction(i, true));
									} else {
										frontDiamonds[i].addAction(getFrontAction(i, false));
									}
								}
								backDiamonds[index].remove();
							}
						});
						backDiamonds[i].addAction(parallel(getBackAction(i, true), delay((i * 0.15f) + 0.15f, action)));
					} else
						backDiamonds[i].addAction(getBackAction(i, false));
				}
			}
		}))));
	}

	/**
	 * Targets the current position of the mall's diamond frame, so Mall.mall and its
	 * imgDiamondFrame must exist at construction.
	 */
	public DiamondBunch() {
		this(Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY());
	}

	/**
	 * Waits index * 0.15 s (0, 0.15, 0.3, 0.45 s), then over 0.4 s arcs toward the destination,
	 * scales to 0.33 and fades to alpha 0.5. Afterward it removes the image, except for the last
	 * diamond, which the constructor's callback removes instead.
	 */
	private Action getBackAction(final int index, final boolean isLast) {
		ox = dstX > backDiamonds[index].getX() ? 1 : -1;
		oy = dstY > backDiamonds[index].getY() ? 1 : -1;
		GArcMoveToAction action = GArcMoveToAction.arcMoveTo(dstX, dstY, backDiamonds[index].getX() + ox, backDiamonds[index].getY() + oy, duration, linear);
		RunnableAction anim = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (!isLast)
					backDiamonds[index].remove();
			}
		});
		return sequence(delay(index * 0.15f, parallel(action, scaleTo(0.33f, 0.33f, duration, linear), alpha(0.5f, duration, linear))), anim);
	}

	/**
	 * Front flights run in reverse index order because the delay is (5 - index) * 0.15 s: index 4
	 * starts at 0.15 s and index 0 at 0.75 s, so index 0 lands 1.15 s after launch, about 2.25 s
	 * after construction. Only index 0 pulses the frame, resets scrollSwitch and removes this
	 * whole group; each other front diamond removes just itself.
	 */
	private Action getFrontAction(final int index, final boolean isLast) {
		ox = dstX > frontDiamonds[index].getX() ? 1 : -1;
		oy = dstY > frontDiamonds[index].getY() ? 1 : -1;
		ParallelAction action = parallel(GArcMoveToAction.arcMoveTo(dstX, dstY, frontDiamonds[index].getX() + ox, frontDiamonds[index].getY() + oy, duration, linear), scaleTo(0.33f, 0.33f, duration, linear), alpha(0.5f, duration, linear));
		RunnableAction anim = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (isLast) {
					// If Mall.mall is null, the pulse and the scrollSwitch reset are skipped, but
					// the group is still removed.
					if(Mall.mall != null) {
						RepeatAction action = repeat(2, sequence(scaleTo(1.2f, 1.2f, 0.1f, linear), scaleTo(1f, 1f, 0.1f, linear)));
						Mall.mall.imgDiamondFrame.addAction(action);
						Mall.mall.scrollSwitch = false;
					}
					remove();
				}else{					
					frontDiamonds[index].remove();
				}
			}
		});
		return Actions.sequence(Actions.delay((frontDiamonds.length - index) * 0.15f, action), anim);
	}

	private void createImages() {
		// 背后钻石
		for (int i = 0; i < backDiamonds.length; i++) {
			backDiamonds[i] = new Image(atlas.findRegion("diamond_bunch/back_diamond"));
			// All four back diamonds share one spot, centred horizontally with their bottom one
			// image height above mid-screen; only their staggered delays separate them.
			backDiamonds[i].setPosition(Def.SCREEN_W / 2 - backDiamonds[i].getWidth() / 2, Def.SCREEN_H / 2 + backDiamonds[i].getHeight());
			backDiamonds[i].setOrigin(backDiamonds[i].getWidth() / 2, backDiamonds[i].getHeight() / 2);
			addActor(backDiamonds[i]);
		}
		// Regions sharing this name, ordered by atlas index; the loop below needs at least five of
		// them.
		Array<TextureAtlas.AtlasRegion> array = atlas.findRegions("diamond_bunch/diamond");
		// 前面钻石
		for (int i = 0; i < frontDiamonds.length; i++) {
			frontDiamonds[i] = new Image(array.get(i));
			frontDiamonds[i].setOrigin(frontDiamonds[i].getWidth() / 2, frontDiamonds[i].getHeight() / 2);
			addActor(frontDiamonds[i]);
		}

		frontDiamonds[0].setPosition(199, 481);
		frontDiamonds[1].setPosition(251, 479);
		frontDiamonds[2].setPosition(188, 470);
		frontDiamonds[3].setPosition(254, 471);
		frontDiamonds[4].setPosition(219, 466);
	}
}
