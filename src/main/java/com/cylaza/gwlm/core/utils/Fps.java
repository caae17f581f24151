/*
 * A scene2d actor that does its default drawing, then calls MyText.DrawFPS with the same batch and
 * alpha.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 绘制FPS的Actor
 */
public class Fps extends Actor{
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		MyText.DrawFPS(batch,parentAlpha);
	}
}
