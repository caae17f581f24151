package com.cylaza.gwlm.game.screen.mygame.element.feature;

//无辜者。
//作为无辜者，陷入高位即为灭亡
public interface Innocence {
}
