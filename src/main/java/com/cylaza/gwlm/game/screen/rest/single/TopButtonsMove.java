/*
 * Builds the top bar that shows the star total, the holy water count with a refill countdown, and
 * the diamond count; diamond taps open the Mall. The constructor registers the instance in tb,
 * derives the countdown from the saved restore time and sums the stars. Callers then need
 * initWidget before initPos, addToCurrGroup and setWidgetListeners, because those read the images
 * it creates. Counts are drawn live in image draw overrides from HolySource.myHolyWater and
 * Properties.myMoney. While water is below 30, a once-per-second action on the countdown image
 * ticks restore_seconds toward the next refill.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TopButtonsMove extends MyGroup{

	public Image imgBg, imgMoney, imgBgMoney, imgEnergy, imgBgEnergy;

	public Image imgEnergyMax;//瓶子剩余30, 背景板显示max

	private Image imgCountDown;

	/** 倒计时字符串 */
	private String strCountDown = "05:00";

	/** 倒计时秒数 */
	private int restore_seconds;
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	/** 我的星星 */
	public int myStar;

	private Image imgBackpackMask;

	/**
	 * Creates the mask lazily and only once, stretched to screen height, so both diamond listeners
	 * share a single instance.
	 */
	private Image getImgMask() {
		if (null == imgBackpackMask) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	/**
	 * Last constructed instance, replaced by each constructor call.
	 */
	public static TopButtonsMove tb;

	public TopButtonsMove () {
		super();
		tb = this;
		// The countdown shows only minutes and seconds, the same in every time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dealCountDown();

		// The star total is summed once here and nothing in this class updates it afterwards, so
		// imgBg's draw shows this snapshot.
		for (int i = 0; i < Properties.everyGkStar.length; i++) {
			myStar += Properties.everyGkStar[i];
		}
	}

	public void setWidgetListeners() {
		// Each call to money replaces the money field, so afterwards it refers to the listener of
		// imgBgMoney; both listeners stay attached and work.
		imgMoney.addListener(money(imgMoney));
		imgBgMoney.addListener(money(imgBgMoney));
	}

	MyClickListener money, energy, star;

	private MyClickListener money (Image imgBg) {
		money = new MyClickListener(imgBg, false) {
			public void onTouchUp(){
				MyMusic.getMusic().playSound(15);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				// The mask sits under the Mall, and the Mall's onCancel removes it.
				getStage().addActor(new Mall(){
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
			}
		};
		return money;
	}

	public void initWidget() {
		// atlas is inherited from MyGroup, not declared in this class.
		imgBg = new Image(atlas.findRegion("top_btns/bg")) {
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawStar(myStar, 243, Def.OFFY + 805, batch);
			}
		};
		imgEnergy = new Image(atlas.findRegion("top_btns/energy")) {
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawEnergy(HolySource.myHolyWater, imgEnergy.getX() + imgEnergy.getWidth () / 2f, imgEnergy.getY() + imgEnergy.getHeight () / 2f, batch);
			}
		};
		imgMoney = new Image(atlas.findRegion("top_btns/diamond"));
		imgBgEnergy = new Image(atlas.findRegion("top_btns/frame_bg"));
		imgBgMoney = new Image(atlas.findRegion("top_btns/frame_bg")) {
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawDiamond(Properties.myMoney, imgBgMoney.getX() + imgBgMoney.getWidth() / 2f, imgBgMoney.getY() + imgBgMoney.getHeight() / 2f, batch);
			}
		};
		imgEnergyMax = new Image (atlas.findRegion("top_btns/energy_max"));

		// The countdown image and its ticker exist only when water is below 30 at this call;
		// initPos and addToCurrGroup repeat the same test before touching imgCountDown.
		if (HolySource.myHolyWater < 30) {
			RunnableAction action = Actions.run(new Runnable () {
				public void run () {
					// Once water reaches 30, each tick just removes the countdown image and
					// returns, while the forever action keeps running.
					if (HolySource.myHolyWater >= 30) {
						if (null != imgCountDown && imgCountDown.hasParent()) {
							imgCountDown.remove();
						}
						return;
					}
					restore_seconds--;
					strCountDown = sdf.format(new Date(restore_seconds * 1000));
					// At zero the water is saved through HolySource.saveMyHolyWater. If it is
					// still below 30, a new 300 s cycle starts; otherwise the countdown image is
					// removed.
					if (restore_seconds == 0) {
						HolySource.saveMyHolyWater();
						if (HolySource.myHolyWater < 30) {
							restore_seconds = 300;
							strCountDown = sdf.format(new Date(restore_seconds * 1000));
						} else {
							if (null != imgCountDown && imgCountDown.hasParent()) {
								imgCountDown.remove();
							}
						}
					}
				}
			});
			imgCountDown = new Image () {
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCountDown(strCountDown, getX(), getY(), batch);
				}
			};
			// delay(1f, action) runs the tick after each second and forever restarts it, so
			// restore_seconds drops by one per second of stage time.
			imgCountDown.addAction(Actions.forever(Actions.delay(1f, action)));
		}
	}

	public void initPos() {
		setSize(Def.SCREEN_W, imgBg.getHeight());
		imgBg.setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2f, Def.SCREEN_H - imgBg.getHeight());
		imgBgMoney.setPosition(320, Def.OFFY + 800);
		imgBgEnergy.setPosition(19, Def.OFFY + 800);
		imgEnergy.setPosition(imgBgEnergy.getX() - 5f, imgBgEnergy.getY() - 2f);
		imgMoney.setPosition(imgBgMoney.getX() - 5f, imgBgMoney.getY() - 2f);
		
		if (HolySource.myHolyWater < 30) {
			imgCountDown.setPosition(imgBgEnergy.getX() + imgBgEnergy.getWidth() / 2f, imgBgEnergy.getY() + imgBgEnergy.getHeight() / 2f);
		}
		// Centres the max badge inside the energy frame: on each axis the offset is half the frame
		// size minus half the badge size.
		imgEnergyMax.setPosition(imgBgEnergy.getX() + (imgBgEnergy.getWidth() / 2f - imgEnergyMax.getWidth() / 2f), imgBgEnergy.getY() + (imgBgEnergy.getHeight() / 2f - imgEnergyMax.getHeight() / 2f));
	}

	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgBgEnergy);
		addActor(imgBgMoney);
		addActor(imgMoney);
		addActor(imgEnergy);
		if (HolySource.myHolyWater < 30) {
			addActor(imgCountDown);
		}
	}
	public void act(float delta) {
		super.act(delta);

		// The max badge is added only when water is exactly 30.
		if (HolySource.myHolyWater == 30) {
			addActor(imgEnergyMax);
		}
	}

	public void dealCountDown () {
		if (HolySource.myHolyWater < 30) {
			// With no saved restore_time the default equals now, so time_pass is 0 and the
			// countdown starts at 300 s, shown as "05:00".
			long current_time = new Date().getTime();
			long time_pass = current_time - MyPreferences.getLong("restore_time", current_time);

			if (HolySource.myHolyWater >= 30) {
				HolySource.myHolyWater = 30;
				HolySource.saveMyHolyWater();
				return;
			}

			//still_need
			restore_seconds = 300 - (int) ((time_pass % (300 * 1000)) / 1000);
			restore_seconds = (restore_seconds == 0) ? 300 : restore_seconds;
			strCountDown = sdf.format(new Date(restore_seconds * 1000));
		}
	}

	/**
	 * Draws the string centred on x, y with the brown 16 font and the brown character set; the
	 * diamond, star and energy draws below differ only in font and numeric arguments.
	 */
	public void drawCountDown (String str, float x, float y, Batch batch) {
		MyNumber.draw(str, x, y, MyNumber.Origin.center, -1, 2, true,
			MyNumber.brown_16_normal, MyNumber.character_16_brown, batch);
	}

	public void drawDiamond (int diamond, float x, float y, Batch batch) {
		MyNumber.draw("" + diamond, x, y, MyNumber.Origin.center, -1, 3, true,
			MyNumber.brown_16_normal, null, batch);
	}

	public void drawStar (int num, float x, float y, Batch batch) {
		MyNumber.draw("" + num, x, y, MyNumber.Origin.center, -1, 3, true,
			MyNumber.yellow_12_normal, null, batch);
	}

	public void drawEnergy (int energy, float x, float y, Batch batch) {
		MyNumber.draw("" + energy, x, y, MyNumber.Origin.center, -1, 3, true,
			MyNumber.white_13_normal, null, batch);
	}

	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}
}
