package com.cylaza.gwlm.game.screen.mygame.element.feature;

//可触碰。
//可与触摸式的Element发生作用
public interface Touchable {
}
