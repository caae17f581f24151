/*
 * Builds share buttons from a share atlas and sends their presses to the game's dialog, passing
 * the share type along. It also copies atlas regions into pixmaps. The atlas is loaded through
 * Loader the first time any method here needs it and is then kept in a static field.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 分享工具类
 */
public class ShareUtils {

	public static final String SHARE_ACTION = ShareUtils.class.getName();
	/**
	 * Both strings are derived from the fully qualified class name, so they stay unique to this
	 * class.
	 */
	public static final String SHARE_RESULT_ACTION = SHARE_ACTION + ".result";

	/** 共享图集实例，首次使用时加载 */
	private static TextureAtlas atlas = null;
	public static String[] starNames = new String[] { "yixing", "erxing", "sanxing" };
	public static int[][] starPositions = new int[][] { { 355, 444 }, { 333, 430 }, { 332, 417 } };

	/**
	 * 添加分享按钮
	 * 
	 * @param type  0表示添加到舞台,其他添加到group
	 */
	public static void addShareButton(Group group, final int type, float x, float y) {
		// The region name depends on type; for example, type 2 looks up the region btn_enjoin2.
		Image btnShare = new Image(getShareAtlas().findRegion("btn_enjoin" + type));
		btnShare.setPosition(x, y);
		btnShare.addListener(new MyClickListener(btnShare, false) {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer presses the button; extra fingers are ignored.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnShare);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				shareWx(type);
			}

		});
		btnShare.setPosition(x, y);
		// With type 0 the group argument is not read, so it may be null.
		if (type == 0) {
			MyGame.myStage.addActor(btnShare);
		} else {
			group.addActor(btnShare);
		}
	}

	private static TextureAtlas getShareAtlas() {
		// Loads the atlas only while the field is null; later calls return the cached instance.
		ShareUtils.atlas = (null == ShareUtils.atlas ? Loader.loader.getTextureAtlas("imgs/share/share.pack")
				: ShareUtils.atlas);
		return ShareUtils.atlas;
	}

	/**
	 * 获取图集文件的图片
	 */
	public static TextureRegion getTextureRegion(String name) {
		if (null == atlas) {
			getShareAtlas();
		}
		return ShareUtils.atlas.findRegion(name);
	}

	/**
	 * 获取texturedata的 pixmap
	 */
	private static Pixmap getPixmap(TextureRegion region) {
		TextureData textureData = region.getTexture().getTextureData();
		// The texture data must be prepared before consumePixmap can be called.
		if (!textureData.isPrepared()) {
			textureData.prepare();
		}
		return textureData.consumePixmap();
	}

	/**
	 * 向pixmap画图
	 */
	public static void drawPixmap(Pixmap pixmap, TextureRegion region, int x, int y) {
		Pixmap source = getPixmap(region);
		// Copies only the region's sub-rectangle of the atlas page into the target pixmap at (x,
		// y).
		pixmap.drawPixmap(source, x, y, region.getRegionX(), region.getRegionY(), region.getRegionWidth(),
				region.getRegionHeight());
		// disposePixmap reports whether the caller owns the consumed pixmap; only then is it
		// disposed here.
		if (region.getTexture().getTextureData().disposePixmap()) {
			source.dispose();
		}
	}

	public static void shareWx(int type) {
		MyGame.dialog.shareWx(type);
	}
}
