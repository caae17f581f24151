/*
 * Shows a loading screen made of a background, a centred progress track, a fill strip that slides
 * right as progress rises, and a frame on top. The fill is an Image whose draw clips to the track
 * and draws the progress texture at an x derived from progress_value. initPos reads track sizes
 * and computes the fill's start x, so it needs the widgets from initWidget.
 */
package com.cylaza.kxmm.game.screen.load;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.util.WidgetFactory;

public class LoadingView extends MyGroup {

	private float progress_value, progress_init_x;

	private Image bg, progress_bg, progress, progress_frame;

	private TextureRegion tr_progress;

	public void setProgressValue(float progress_value) {
		this.progress_value = progress_value;
	}

	@Override
	public void initWidget() {
		bg = new Image(WidgetFactory.getTexture("image/screen/load/bg.png"));
		progress_bg = new Image(
				WidgetFactory.getTexture("image/screen/load/progress_bg.png"));
		tr_progress = new TextureRegion(
				WidgetFactory.getTexture("image/screen/load/progress.png"));
		progress = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The batch is ended before clipping so sprites already queued flush without the
				// scissor, and it is begun again after clipEnd so later actors draw unclipped.
				batch.end();
				clipBegin(getX() + 7, getY(), progress_bg.getWidth(),
						progress_bg.getHeight());
				batch.begin();
				batch.draw(tr_progress, getProgressX(), getProgressY());
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
		progress_frame = new Image(
				WidgetFactory.getTexture("image/screen/load/progress_frame.png"));
		progress_frame.setSize(progress_bg.getWidth(), progress_bg.getHeight());
	}

	private void setProgressInitX() {
		// Centres the fill on the track, then shifts it one full fill width left. Example: track
		// 400 wide and fill 300 gives 50 - 300, so the fill starts 250 left of the track; at
		// progress 1 it sits centred.
		float to_mid_offset = progress_bg.getWidth() / 2
				- tr_progress.getRegionWidth() / 2.0f;
		progress_init_x = progress_bg.getX() + to_mid_offset
				- tr_progress.getRegionWidth();
	}

	private float getProgressX() {
		// At progress 0.5 with a 300-wide fill, the fill moves 150 right of its start.
		float transformed_value = progress_value * tr_progress.getRegionWidth();
		return progress_init_x + transformed_value;
	}

	private float getProgressY() {
		return progress_bg.getY() + progress_bg.getHeight() / 2
				- tr_progress.getRegionHeight() / 2;
	}

	@Override
	public void initPos() {
		// Centres the track on screen. The frame and fill then take its corner, and the start x is
		// recomputed from the new track x.
		progress_bg.setX(GlobalConfig.getScWidth() / 2.0f
				- progress_bg.getWidth() / 2);
		progress_bg.setY(GlobalConfig.getScHeight() / 2.0f
				- progress_bg.getHeight() / 2);
		progress_frame.setPosition(progress_bg.getX(), progress_bg.getY());
		progress.setPosition(progress_bg.getX(), progress_bg.getY());
		setProgressInitX();
	}

	@Override
	public void addToCurrGroup() {
		// Add order sets the draw order, so the frame draws over the fill and the fill over the
		// track.
		addActor(bg);
		addActor(progress_bg);
		addActor(progress);
		addActor(progress_frame);
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public void setWidgetListeners() {
	}

}
