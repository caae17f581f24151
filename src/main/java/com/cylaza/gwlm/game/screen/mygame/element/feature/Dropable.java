/*
 * Contract for falling elements: a base drop rate, a drop state code and the three fall
 * directions.
 */
package com.cylaza.gwlm.game.screen.mygame.element.feature;

public interface Dropable {

    float DROP_RATE = 8;
    int STATE_DROP = 1;

    //下落方向：下，左下，右下
    enum DropDirection {down, left_down, right_down}

    //下落
    void drop();
}
