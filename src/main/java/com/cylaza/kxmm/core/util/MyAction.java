/*
 * Builds an endless squash-and-stretch action: each half-cycle widens x and shrinks y by value,
 * then reverses it.
 */
package com.cylaza.kxmm.core.util;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MyAction {

	/**
	 * 获取反复缩放的动作
	 * @param value 缩放量
	 * @param time 每段缩放的时间
	 */
	public static Action getScaleAction(float value,float time){
		return Actions.forever(Actions.repeat(2,Actions.sequence(Actions.scaleBy(value, -value, time),
				Actions.scaleBy(-value, value, time)))) ;
	}

}
