/*
 * Static helpers for scene2d dialog motion, image buttons, particle effects, drawing numbers from
 * digit images, random numbers and time lookups. The dialog helpers only build move actions, which
 * callers attach to actors. Particle helpers either wrap a lazily built effect in a Group or share
 * one effect, loaded by loadEffect, among actors made by addEffect, so loadEffect must run before
 * addEffect. The number drawers expect region to hold digit images indexed 0 to 9. Both network
 * time methods block the calling thread on an HTTP connection and return null on any exception.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.game.screen.rest.ParticleEffectActor;
import com.cylaza.gwlm.game.single.match.MonthMatch;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Tools {

	public static Action getDialogShowUpAction(float destX, float destY) {
		return getDialogShowUpAction(destX, destY, 0.3f);
	}

	public static Action getDialogShowUpAction(float x, float y, float time) {
		// swingOut overshoots the target slightly before settling, so the dialog bounces as it
		// arrives.
		return Actions.moveTo(x, y, time, Interpolation.swingOut);
	}

	public static String getNetworkTime() {

		try {

			URL url = new URL("http://www.baidu.com");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// The time comes from the server's Date response header; URLConnection.getDate returns
			// 0 when that header is absent.
			long ld = uc.getDate(); // 读取网站日期时间
			Date date = new Date(ld); // 转换为标准时间对象
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatted in the device's default time zone.
			return formater.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public static Long getNetworkMilliseconds() {

		try {

			URL url = new URL("http://www.baidu.com");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// Milliseconds since the epoch from the Date header, or 0 if the header is absent.
			return uc.getDate();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public static Action getDialogMoveUpAction(float destY) {
		return getDialogMoveUpAction(destY, Def.SCREEN_H, 0.3f);
	}

	public static Action getDialogMoveUpAction(float x, float y, float time) {
		// swingIn pulls back slightly before moving, the reverse of the show-up motion.
		return Actions.moveTo(x, y, time, Interpolation.swingIn);
	}

	public static Action getDialogVanishAction(float destY, final Actor actor) {
		RunnableAction runnableAction = Actions.run(new Runnable() {

			@Override
			public void run() {
				actor.remove();
			}
		});

		// The sequence makes the actor's removal wait until the move has finished.
		return Actions.sequence(getDialogMoveUpAction(destY), runnableAction);
	}

	public static void prt(String str) {
		System.out.println(str);
	}

	public static void showToast(String s) {
		MyGame.dialog.getToast(s, 1000);
	}

	public static ImageButton createImageButton(TextureRegion... textures) {
		// Up to four regions map to up, down, checked and disabled in that order. The first region
		// is copied into all four slots before later ones overwrite theirs. With two regions, for
		// example, up is t0, down is t1, and checked and disabled reuse t0. Regions past four are
		// ignored, and null or no regions leave every state empty.
		TextureRegionDrawable[] drawable = new TextureRegionDrawable[4];
		if (null != textures)
			for (int i = 0, length = Math.min(textures.length, drawable.length); i < length; i++) {
				drawable[i] = new TextureRegionDrawable(textures[i]);
				if (i == 0) {
					drawable[1] = drawable[0];
					drawable[2] = drawable[0];
					drawable[3] = drawable[0];
				}
			}

		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = drawable[0];
		buttonStyle.down = drawable[1];
		buttonStyle.checked = drawable[2];
		buttonStyle.disabled = drawable[3];

		ImageButton.ImageButtonStyle ibs = new ImageButton.ImageButtonStyle(buttonStyle);
		return new ImageButton(ibs);
	}

	public static Group createEffectFalseGroup(String string, String... strings) {
		return createEffectGroup(false, string, strings);
	}

	public static Group createEffectGroup(String config, String... pic) {
		return createEffectGroup(true, config, pic);
	}

	/**
	 * The effect is built on the first draw rather than here, so creating the group loads nothing;
	 * bo sets whether every emitter loops.
	 */
	public static Group createEffectGroup(boolean bo, final String config, final String... pic) {
		Group group = new Group();

		Actor actor = new Actor() {
			private float delta;
			private ParticleEffect effect = null;

			@Override
			public void act(float delta) {
				// Only stores the frame time; the effect is advanced in draw.
				this.delta = delta;
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (effect == null)
					createParticle();
				effect.draw(batch, delta);
				// Reset so that a second draw without an act in between does not advance the
				// effect twice.
				delta = 0;
			}

			private void createParticle() {
				if (null != pic) {
					for (int i = 0; i < pic.length; i++) {
						// Each listed image is requested from the Loader before the effect is
						// built; the returned textures are not kept here.
						Loader.loader.getTexture(pic[i]);
					}
				}

				// Wraps the Loader's effect in a new ParticleEffect so that each group has its own
				// emitters.
				effect = new ParticleEffect(Loader.loader.getParticleEffect(config, null, null));

				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setContinuous(bo);// 是否循环播放
				}
				effect.start();
			}
		};

		group.addActor(actor);
		return group;
	}

	/**
	 * The single effect used by addEffect; each loadEffect call replaces it.
	 */
	static ParticleEffect effect;

	public static void loadEffect(boolean bo, final String config, final String pic) {
		effect = new ParticleEffect();
		// Loads the effect file from internal storage and takes its images from the pic directory.
		effect.load(Gdx.files.internal(config), Gdx.files.internal(pic));
		for (ParticleEmitter emitter : effect.getEmitters()) {
			emitter.setContinuous(bo);// 是否循环播放
		}
	}

	public static Actor addEffect(float x, float y) {
		// Every actor made here receives the same effect object that loadEffect last set.
		ParticleEffectActor pea = new ParticleEffectActor(effect);
		pea.setPosition(x, y);
		pea.start();
		return pea;
	}

	public static NinePatchDrawable ForDrawable(TextureRegion rp) {
		NinePatchDrawable d = new NinePatchDrawable();
		// A NinePatch built from a bare region has no split borders, so the whole region
		// stretches.
		d.setPatch(new NinePatch(rp));
		return d;
	}

	public static Texture getTexture(String path) {
		return Loader.loader.getTexture(path);
	}

	public static Image setForIamge(TextureRegion rp) {
		return new Image(rp);
	}

	public static void DrawNumbLength(Batch batch, float shadowOffset, TextureRegion[] region, int num, float x, float y,
			int leng) {
		// Left-pads num with zeros to leng digits, then centers the digits on x. For example, num
		// 7, leng 3 and glyph width 20 give 007 with offX 30, placing the digits at x-30, x-10 and
		// x+10. num must be non-negative, because each character is used as an index into region.
		String str = String.valueOf(num);
		int lengh = str.length();
		if (lengh < leng) {
			for (int i = 0, pad = leng - lengh; i < pad; i++) {
				str = "0" + str;
			}
		}

		int WW = region[0].getRegionWidth();
		int offX = str.length() * WW / 2;
		for (int i = 0; i < str.length(); i++) {
			batch.draw(region[str.charAt(i) - '0'], i * WW + x - offX, y);
		}
	}

	public static void DrawNumbForMiddleNoBit(Batch batch, float shadowOffset, TextureRegion[] region, int num, float x,
			float y) {
		String str = String.valueOf(num);
		int WW = region[0].getRegionWidth();
		// Integer division: three digits of width 25 give offX 37, so the row starts 37 pixels
		// left of x.
		int offX = str.length() * WW / 2;
		for (int i = 0; i < str.length(); i++) {
			batch.draw(region[str.charAt(i) - '0'], i * WW + x - offX, y);
		}
	}

	public static void DrawNumbForMiddleNoBit2(Batch batch, float shadowOffset, TextureRegion[] region, int num, float x,
			float y) {
		String str = String.valueOf(num);
		int WW = region[0].getRegionWidth();
		int offX = str.length() * WW / 2;
		for (int i = 0; i < str.length(); i++) {
			// Glyphs sit 3 pixels closer than their width so they overlap slightly, while offX is
			// still computed from the full width.
			batch.draw(region[str.charAt(i) - '0'], (WW - 3) * i + x - offX, y);
		}
	}

	public static void drawNumForMiddle(Batch batch, float shadowOffset, TextureRegion[] region, TextureRegion tw,
			int num, float x, float y) {
		// The sign is dropped, so a negative number draws as its absolute value.
		String str = String.valueOf(Math.abs(num));
		int WW = region[0].getRegionWidth();
		// Shifts the digits left by an extra half glyph on top of centering them.
		int offX = region[0].getRegionWidth() * str.length() / 2 + WW / 2;
		if (tw != null)
			batch.draw(tw, str.length() + x + WW, y);
		for (int i = 0; i < str.length(); i++) {
			batch.draw(region[str.charAt(i) - '0'], i * WW + x - offX, y);
		}
	}

	public static void drawNumForMiddleBit(Batch batch, float shadowOffset, TextureRegion[] region, TextureRegion symbol,
			int num, float x, float y) {
		String str = String.valueOf(Math.abs(num));
		// Glyphs are drawn at half scale, so the step between digits is half the region width.
		int WW = region[0].getRegionWidth() / 2;
		int offX = (int) (str.length() * WW / 2 + (symbol == null ? 0 : symbol.getRegionWidth()) / 4);
		if (symbol != null) {
			// The symbol is drawn at half scale, with a vertical offset based on the digit height
			// minus half the symbol height.
			batch.draw(symbol, x - offX + 15, y + region[0].getRegionHeight() / 2 - symbol.getRegionHeight() / 2 - 3, 0,
					0, symbol.getRegionWidth(), symbol.getRegionHeight(), 0.5f, 0.5f, 0);
		}
		for (int i = 0; i < str.length(); i++) {
			batch.draw(region[str.charAt(i) - '0'], i * WW + x - offX + (symbol == null ? 0 : symbol.getRegionWidth()) + 5, y, 0, 0,
					region[str.charAt(i) - '0'].getRegionWidth(), region[str.charAt(i) - '0'].getRegionHeight(), 0.5f,
					0.5f, 0);
		}

	}

	private static Random random;

	/**
	 * 获取随机数
	 */
	public static int getRandom(int range) {
		// A new Random is made on every call. The result lies from 0 to range minus 1, and range
		// must be positive or nextInt throws IllegalArgumentException.
		random = new Random();
		return random.nextInt(range);
	}

	// 是否联网
	public static boolean isNetworkConnected() {

		return true;
	}

	public static void setCurrLastDay() {
		Calendar cal = Calendar.getInstance();
		// Stores the number of days in the current month, for example 29 for February of a leap
		// year or 31 for January.
		MonthMatch.day_of_month = cal.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取当前月份的天数
	}

}
