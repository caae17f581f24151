/*
 * Actor with no behaviour of its own beyond what Actor provides.
 */
package com.cylaza.gwlm.game.screen.mygame.component.core;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class PerishView extends Actor{
}
