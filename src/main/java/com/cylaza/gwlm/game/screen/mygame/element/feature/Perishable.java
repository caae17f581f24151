/*
 * Contract for destroyable elements: report a score and play a destruction animation.
 */
package com.cylaza.gwlm.game.screen.mygame.element.feature;

//可销毁
public interface Perishable{
    int getScore();//获取当前元素的得分

    void displayPerishAnim();//显示销毁动画
}
