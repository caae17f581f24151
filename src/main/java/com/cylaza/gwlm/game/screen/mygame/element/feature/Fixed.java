package com.cylaza.gwlm.game.screen.mygame.element.feature;

//固定，不会下落
public interface Fixed {
}
