/*
 * Lays out one row of three achievement cells, each row 93 px below the previous.
 */
package com.cylaza.gwlm.game.single.success;

import com.badlogic.gdx.scenes.scene2d.Group;

public class MySuccessGroup extends Group{
	public MySuccessGroup(int i) {
		for (int j = 0; j < 3; j++) {
			addActor(new OneSuccess(i, j));
		}
		setPosition(0,-180-i*93 );
	}
}
