/*
 * Builds a top bar from atlas images: a background, three frames each with a plus image near its
 * right edge, and a text region painted over the middle frame. initWidget must run before initPos,
 * setWidgetListeners and addToCurrGroup, since those read the images it creates; initPos then
 * places every frame and button relative to the background's size.
 */
package com.cylaza.kxmm.game.screen.rest.sidebar;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class TopBar extends MyGroup {
	/**
	 * Prefix added to every region name except the background, which is looked up without it.
	 */
	private final String path = "top/";

	@Override
	public void setWidgetListeners() {
		// 加钻石
		btn_add_diamond.addListener(new MyClickListener(btn_add_diamond) {
			@Override
			public void onTouchUp() {
			}
		});

		// 加钥匙
		btn_add_key.addListener(new MyClickListener(btn_add_key) {
			@Override
			public void onTouchUp() {
			}
		});

		// 加星星
		btn_add_star.addListener(new MyClickListener(btn_add_star) {
			@Override
			public void onTouchUp() {
			}
		});
	}

	private Image img_bg, frame_diamond, frame_key, frame_star, btn_add_diamond, btn_add_key, btn_add_star;
	private TextureRegion tr_text_zero;

	@Override
	public void initWidget() {
		img_bg = new Image(atlas.findRegion("top_bg"));
		// Only the group's height is taken from the background; its width is not set here.
		setHeight(img_bg.getHeight());

		// 加载文字
		tr_text_zero = atlas.findRegion(path + "text_zero");

		// 加载框子
		frame_diamond = new Image(atlas.findRegion(path + "frame_diamond")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		frame_key = new Image(atlas.findRegion(path + "frame_key")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The text region is painted over the key frame at a fixed offset of 33 by 9.7
				// from the frame's lower-left corner, so it moves along with the frame.
				batch.draw(tr_text_zero, getX() + 33, getY() + 9.7f);
			}
		};
		frame_star = new Image(atlas.findRegion(path + "frame_star")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};

		// 加载加号
		btn_add_diamond = new Image(atlas.findRegion(path + "btn_add"));
		btn_add_key = new Image(atlas.findRegion(path + "btn_add"));
		btn_add_star = new Image(atlas.findRegion(path + "btn_add"));
	}

	@Override
	public void initPos() {
		float offset = 30;

		{
			// 分别设置框子
			frame_diamond.setX(offset);
			// The key frame is centered on the background: with a 480-wide background and a
			// 120-wide frame, x = 240 - 60 = 180. The star frame is right-aligned with a margin of
			// offset plus 10.
			frame_key.setX(img_bg.getWidth() / 2 - frame_key.getWidth() / 2);
			frame_star.setX(img_bg.getWidth() - frame_star.getWidth() - offset - 10);

			frame_diamond.setY(img_bg.getHeight() / 2 - frame_diamond.getHeight() / 2 + 5);
			frame_key.setY(img_bg.getHeight() / 2 - frame_key.getHeight() / 2 + 2);
			frame_star.setY(img_bg.getHeight() / 2 - frame_star.getHeight() / 2 + 5);
		}
		{
			// 设置加号
			float off1 = btn_add_diamond.getWidth() / 2, off2 = btn_add_diamond.getHeight() / 2;
			btn_add_diamond.setX(frame_diamond.getX() + frame_diamond.getWidth() - off1 - 5);
			btn_add_key.setX(frame_key.getX() + frame_key.getWidth() - off1 - 5);
			btn_add_star.setX(frame_star.getX() + frame_star.getWidth() - off1 - 5);

			btn_add_diamond.setY(frame_diamond.getY() + (frame_diamond.getHeight() / 2 - off2));
			btn_add_key.setY(frame_key.getY() + (frame_key.getHeight() / 2 - off2) + 2.5f);
			btn_add_star.setY(frame_star.getY() + (frame_star.getHeight() / 2 - off2));
		}
	}

	@Override
	public void addToCurrGroup() {
		// Order sets drawing order: background first, plus images last so they sit above their
		// frames.
		addActor(img_bg);
		addActor(frame_diamond);
		addActor(frame_key);
		addActor(frame_star);
		addActor(btn_add_diamond);
		addActor(btn_add_key);
		addActor(btn_add_star);
	}

	@Override
	public String getAtlasPath() {
		return "image/screen/rest/sidebar.pack";
	}
}
