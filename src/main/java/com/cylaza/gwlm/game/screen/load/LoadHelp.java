/*
 * Shows a loading screen with a background, one of three help images picked at random, and a
 * progress bar that fills over 200 act calls before the group removes itself. initWidget, initPos
 * and addToCurrGroup build, place and attach the images. draw then paints the bar region clipped
 * to its background, sliding it right as progress_num grows.
 */
package com.cylaza.gwlm.game.screen.load;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.utils.Def;

import java.util.Random;

public class LoadHelp extends MyGroup{
	public static LoadHelp load;
	public TextureRegion trProgress;
	public TextureRegion trProgress_block;
	public Image progress_block;
	public float progress_num;
	public Image imgHelp;
	public Image imgBg;
	public Image imgProgress_bg;

	float progress_init_x;
	public LoadHelp() {
		load = this;
		progress_num = 0;
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/load/load_help.pack";
	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bg"));
		// nextInt(3) yields 0, 1 or 2, selecting region help0, help1 or help2.
		imgHelp = new Image(atlas.findRegion("help"+new Random().nextInt(3)));
		imgProgress_bg = new Image(atlas.findRegion("progress_bg"));
		trProgress = new TextureRegion(atlas.findRegion("progress"));
		// Left 15 px strip of the bar image, shown as the block at the start of the bar.
		trProgress_block = new TextureRegion(trProgress, 0, 0, 15, trProgress.getRegionHeight());
		progress_block = new Image(trProgress_block);
	}

	@Override
	public void setWidgetListeners() {
		
	}
	private void setProgressInitX(){
		float p_bg_x = imgProgress_bg.getX();
		float disX = imgProgress_bg.getWidth()/2 - trProgress.getRegionWidth()/2.0f;
		// Starts the bar one full width left of where it would sit centred on its background, so
		// at zero progress the clip hides it.
		progress_init_x = p_bg_x + disX - trProgress.getRegionWidth();
	}
	private float getProgressX(){
		// 200.0f是进度100%的值
		float disX = (progress_num / 200.0f) * trProgress.getRegionWidth();
		return progress_init_x + disX;
	}
	private float getProgressY(){
		float p_bg_y = imgProgress_bg.getY();
		float disY = imgProgress_bg.getHeight()/2 - trProgress.getRegionHeight()/2;
		return p_bg_y + disY;
	}

	@Override
	public void initPos() {
		imgBg.setPosition((Def.SCREEN_W - imgBg.getWidth())/2, (Def.SCREEN_H - imgBg.getHeight())/2);
		imgProgress_bg.setPosition(Def.SCREEN_W/2 - imgProgress_bg.getWidth()/2, 93);
		setProgressInitX();
		progress_block.setPosition(imgProgress_bg.getX(), imgProgress_bg.getY()+(imgProgress_bg.getHeight() - progress_block.getHeight())/2+1);
		imgHelp.setPosition(Def.SCREEN_W/2 - imgHelp.getWidth()/2, Def.OFFY+261);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The batch is ended before clipping so earlier draws are flushed outside the scissor,
		// ended again after the bar so only the bar is clipped, then restarted for the parent.
		batch.end();
		clipBegin(imgProgress_bg.getX()+15, getProgressY(), imgProgress_bg.getWidth(), imgProgress_bg.getHeight());
		batch.begin();
		batch.draw(trProgress, getProgressX(), getProgressY());
		batch.end();
		clipEnd();
		batch.begin();
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgHelp);
		addActor(imgProgress_bg);
		addActor(progress_block);
	}
	public void act(float delta) {
		super.act(delta);
		// Counts once per act call, not by elapsed time; at 200 it clamps and removes the group
		// from its parent.
		progress_num ++;
		if (progress_num >=200.0f) {
			progress_num =200.0f;	
			remove();
		}
	}
}
