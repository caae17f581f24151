package com.cylaza.gwlm.game.screen.mygame.element.feature;

//不可销毁
public interface Immortal {
}
