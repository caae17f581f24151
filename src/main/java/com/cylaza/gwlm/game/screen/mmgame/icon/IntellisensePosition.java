/*
 * Holds x and y coordinates for three icons, numbered 0 to 2, as public fields set once by the
 * constructor.
 */
package com.cylaza.gwlm.game.screen.mmgame.icon;

public class IntellisensePosition {
	public float icon0x;
	public float icon0y;
	public float icon1x;
	public float icon1y;
	public float icon2x;
	public float icon2y;
	public IntellisensePosition(float icon0x,float icon0y,float icon1x,float icon1y,float icon2x,float icon2y){
		this.icon0x = icon0x;
		this.icon0y = icon0y;
		this.icon1x = icon1x;
		this.icon1y = icon1y;
		this.icon2x = icon2x;
		this.icon2y = icon2y;
	}
}
