/*
 * Plays a looping guide animation: a hand taps, then swipes in one of four directions while a
 * circle grows, travels with it and fades. The constructor calls initImages, which builds both
 * images once, adds them to the group and calls addActions. The last step of the hand's sequence
 * calls initImages again, so the same images replay the loop. The offsetX and offsetY fields are
 * shared by the move actions and the reset runnables, so each image moves back by exactly the
 * distance it travelled.
 */
package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.core.utils.Tools;

public class GuideHand extends Group {


	private static final float distance = 80f;//移动位移
	private static final float duration = 0.65f;//移动时间

	private Image circle;
	private Image hand;

	/**
	 * Set by getMoveAction to plus or minus distance on the swipe axis only; the other axis stays
	 * 0, so an UP hand moves by (0, 80).
	 */
	private float offsetX;
	private float offsetY;

	final TextureRegionDrawable hand0 = new TextureRegionDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand0.png")));
	final TextureRegionDrawable hand1 = new TextureRegionDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand1.png")));
	private Direction direction;

	public GuideHand(Direction direction) {
		this.direction = direction;
		initImages();
	}

	/**
	 * Both sequences last 2.41 s, and both images start moving at 0.63 s (hand: 0.2 + 0.2 + 0.1 +
	 * 0.13; circle: 0.5 + 0.13), so the circle travels with the hand.
	 */
	private void addActions() {
		RotateByAction rot1 = Actions.rotateBy(-27f, 0.2f);
		RotateByAction rot2 = Actions.rotateBy(27f, 0.1f);

		RunnableAction changHand = Actions.run(new Runnable() {
			@Override
			public void run() {
				hand.setDrawable(hand1);
			}
		});

		// Two move actions are built because an Action holds a single target actor.
		Action moveAction = getMoveAction(direction);
		Action moveAction1 = getMoveAction(direction);

		ParallelAction cirleToNormal = Actions.parallel(Actions.scaleTo(1, 1, 0.13f, Interpolation.linear), Actions.fadeIn(0.13f, Interpolation.linear));
		ParallelAction cirleToMax = Actions.parallel(Actions.scaleTo(1.4f, 1.4f, 0.13f, Interpolation.linear), Actions.fadeOut(0.13f, Interpolation.linear));

		AlphaAction fadeOutHand = Actions.fadeOut(0.13f, Interpolation.linear);

		RunnableAction resetCircle = Actions.run(new Runnable() {
			@Override
			public void run() {
				// Scale 0 hides the circle until cirleToNormal grows it again; its alpha is
				// already 0 after cirleToMax.
				circle.setScale(0f);
				circle.setPosition(circle.getX() - offsetX, circle.getY() - offsetY);
			}
		});
		RunnableAction resetHand = Actions.run(new Runnable() {
			@Override
			public void run() {
				hand.setDrawable(hand0);
				hand.setPosition(hand.getX() - offsetX, hand.getY() - offsetY);
			}
		});

		SequenceAction handAction = Actions.sequence(
				Actions.delay(0.2f),
				rot1, rot2,
				changHand,
				Actions.delay(0.13f),
				moveAction, fadeOutHand, resetHand,
				Actions.delay(1f)
		);

		SequenceAction circleAction = Actions.sequence(
				Actions.delay(0.5f),
				cirleToNormal,
				moveAction1, cirleToMax, resetCircle,
				Actions.delay(1f)
		);

		circle.addAction(circleAction);

		hand.addAction(Actions.sequence(handAction, Actions.run(new Runnable() {
			@Override
			public void run() {
				// fadeOutHand left the alpha at 0, so it is restored before the next loop.
				hand.setColor(1, 1, 1, 1);
				// Both images already exist, so this only re-adds them and queues a fresh pair of
				// sequences.
				initImages();
			}
		})));


	}

	private Action getMoveAction(Direction direction) {
		switch (direction) {
			case DOWN:
				offsetY = -distance;
				break;
			case LEFT:
				offsetX = -distance;
				break;
			case UP:
				offsetY = distance;
				break;
			case RIGHT:
				offsetX = distance;
				break;
		}
		return Actions.moveBy(offsetX, offsetY, duration, Interpolation.linear);
	}

	private void initImages() {

		if (hand == null) {
			hand = new Image(hand0);
			hand.setPosition(getX() - 5, getY() - hand.getHeight() + 12);
			// The hand rotates about its bottom-right corner, because origin Y stays at 0.
			hand.setOriginX(hand.getWidth());
		}

		if (circle == null) {
			circle = new Image(Tools.getTexture("imgs/others/guidance/circle.png"));
			// With the origin at its middle, the circle scales from its centre.
			circle.setOrigin(circle.getWidth() / 2, circle.getHeight() / 2);
			circle.setScale(0);
			circle.setColor(1, 1, 1, 0);
			circle.setPosition(getX() - circle.getWidth() / 2, getY() - circle.getHeight() / 2);
		}

		addActor(circle);
		addActor(hand);

		addActions();
	}


	public enum Direction {
		LEFT, RIGHT, UP, DOWN
	}


}
