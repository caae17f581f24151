/*
 * Abstract Group that requires each scene subclass to supply an exit step.
 */
package com.cylaza.gwlm.game.single.base;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class BaseGroup extends Group {
	/**
	 * 离开本场景时的操作
	 */
	public abstract void exit();
}
