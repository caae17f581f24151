package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves an actor from (x, y) to (dstX, dstY) along a quarter ellipse centred at (dstX, y): it
 * leaves the start vertically and reaches the destination horizontally.
 */
public class GArcMoveToAction extends TemporalAction {
	private float startX, startY, endX, endY;

	/**
	 * The destination comes before the start in the argument list.
	 */
	public static GArcMoveToAction arcMoveTo(float dstX, float dstY, float x, float y, float duration,
			Interpolation interpolation) {
		GArcMoveToAction action = new GArcMoveToAction();
		action.endX = dstX;
		action.endY = dstY;
		action.startX = x;
		action.startY = y;
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	@Override
	protected void update(float percent) {
		// At percent 0 the angle is 0, which gives (startX, startY). At percent 1 it is π/2, which
		// gives (endX, endY).
		float angle = percent * MathUtils.PI / 2;
		target.setPosition(endX + (startX - endX) * MathUtils.cos(angle),
				startY + (endY - startY) * MathUtils.sin(angle));
	}
}
