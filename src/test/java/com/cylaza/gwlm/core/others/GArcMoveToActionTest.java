package com.cylaza.gwlm.core.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

/** The mall's bought items fly to their counter along an arc (DiamondBunch, SingleStuff). */
public class GArcMoveToActionTest {

	@Test
	public void fliesOffTheStraightLineAndLandsOnTheDestination() {
		Actor item = new Actor();
		item.setPosition(100, 100);
		// As the mall calls it: the start moved 1 px toward the destination.
		item.addAction(GArcMoveToAction.arcMoveTo(300, 500, 101, 101, 1f, Interpolation.linear));

		// With linear interpolation, half the duration puts a straight move at the chord's
		// midpoint. The 10 px margins below show the arc bends left and up of it.
		item.act(0.5f);
		// Halfway along the chord from (101,101) to (300,500) would be (200.5,300.5).
		assertTrue(item.getX() < 200.5f - 10);
		assertTrue(item.getY() > 300.5f + 10);

		item.act(0.5f);
		assertEquals(300, item.getX(), 0.01f);
		assertEquals(500, item.getY(), 0.01f);
		// The finished action removes itself from the actor.
		assertEquals(0, item.getActions().size);
	}
}
