/*
 * Builds the rest screen's top bar: a background showing the player's total stars, plus energy and
 * diamond frames that draw the current holy-water and money counts. It also keeps holy water
 * refilling at one unit per five minutes up to 30. The constructor first credits any refills owed
 * for time elapsed since the stored "restore_time". A countdown image then ticks once a second and
 * adds further units while the screen is open. Tapping the energy or diamond frames lays a shared
 * full-height mask over the stage and opens the refill panel or the mall, whose cancel removes the
 * mask.
 */
package com.cylaza.gwlm.game.screen.rest.newrest.buttons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.single.AddHolyWaterGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TopButtons extends MyGroup {
	
	/**
	 * Static handle to the most recently constructed instance, set in the constructor.
	 */
	public static TopButtons tb;
	
	
	public Image imgBg,imgEnergy,imgMoney,imgBgEnergy,imgBgMoney,imgEnergyMax;
	public int myStar;
	
	public String strCountDown = "05:00";
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	/**
	 * Seconds left until the next unit of holy water, in the range 1 to 300.
	 */
	private int restore_seconds;
	private Image imgBackpackMask,imgCountDown;
	/**
	 * Creates the mask lazily and reuses it for both popups, stretched to the full screen height.
	 */
	private Image getImgMask(){
		if (imgBackpackMask==null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}
	
	public TopButtons() {
		tb=this;
		// The countdown shows only minutes and seconds, the same in every time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dealCountDown();
		//计算我的星星数
		for (int i = 0; i < Properties.everyGkStar.length; i++) {
			myStar+=Properties.everyGkStar[i];
		}
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

	@Override
	public void setWidgetListeners() {
		imgBgEnergy.addListener(energy(imgBgEnergy));
		imgEnergy.addListener(energy(imgEnergy));
		imgMoney.addListener(money(imgMoney));
		imgBgMoney.addListener(money(imgBgMoney));
	}
	
	/**
	 * Holds the most recently created money listener; each call replaces it.
	 */
	MyClickListener money;
	private MyClickListener money(Image image){
		return money = new MyClickListener(image,false) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(new Mall() {
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
			}
		};
	}
	
	MyClickListener energy;
	private MyClickListener energy(Image image){
		return energy = new MyClickListener(image,false) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				//隐藏rest上方的几个控件
				MyAction.addRestWidgetsOutAction();
				//添加蒙版
				imgBackpackMask = getImgMask();
				
				AddHolyWaterGroup group = new AddHolyWaterGroup() {
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				
				// The mask is added before the panel so it sits underneath it and covers the rest
				// of the screen.
				getStage().addActor(imgBackpackMask);
				group.addAction();
				getStage().addActor(AddHolyWaterGroup.add.move);
				getStage().addActor(group);
				
				
				if (!Guidance.guideRest) return;
			}
		};
	}

	MyClickListener star;
	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("top_btns/bg"))	{
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Drawn at fixed screen coordinates, not relative to imgBg's position.
				drawStar(myStar,243,805+Def.OFFY, batch);
			};
		};
		
		imgEnergy = new Image(atlas.findRegion("top_btns/energy"))	{
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawEnergy(HolySource.myHolyWater, imgEnergy.getX()+imgEnergy.getWidth()/2, imgEnergy.getY()+imgEnergy.getHeight()/2, batch);
			};
		};
		imgMoney = new Image(atlas.findRegion("top_btns/diamond"));
		imgBgEnergy = new Image(atlas.findRegion("top_btns/frame_bg"));
		imgBgMoney = new Image(atlas.findRegion("top_btns/frame_bg"))	{
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawDiamond(Properties.myMoney, imgBgMoney.getX()+imgBgMoney.getWidth()/2, imgBgMoney.getY()+imgBgMoney.getHeight()/2, batch);
			};
		};
		imgEnergyMax = new Image(atlas.findRegion("top_btns/energy_max"));
		
		// The countdown image exists only below the cap of 30, so initPos and addToCurrGroup test
		// the same condition before touching it.
		if (HolySource.myHolyWater<30) {
			RunnableAction action = Actions.run(new Runnable() {
				public void run() {
					// Holy water can reach 30 by other means, so each tick first checks the cap
					// and drops the countdown once it is reached.
					if (HolySource.myHolyWater>=30) {
						if (imgCountDown!=null && imgCountDown.hasParent()) {
							imgCountDown.remove();
						}
						return;
					}
					
					restore_seconds--;
					// The UTC formatter turns the seconds into mm:ss, so 200 seconds shows as
					// "03:20".
					strCountDown = sdf.format(new Date(restore_seconds*1000));
					
					if (restore_seconds==0) {
						// Stamping the time of this refill lets dealCountDown measure the next
						// interval from here.
						MyPreferences.putLong("restore_time", new Date().getTime());
						HolySource.myHolyWater+=1;
						HolySource.saveMyHolyWater();
						
						if (HolySource.myHolyWater<30) {
							restore_seconds = 5*60;
							strCountDown = sdf.format(new Date(restore_seconds*1000));
						}else{
							if (imgCountDown!=null && imgCountDown.hasParent()) {
								imgCountDown.remove();
							}
						}
					}
				}
			});
			imgCountDown = new Image(){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCountDown(strCountDown, getX(), getY(), batch);
				}
			};
			// Wrapping the action in forever(delay(1, ...)) makes it run once per second of stage
			// time while the image is on stage.
			imgCountDown .addAction(Actions.forever(Actions.delay(1, action)));
		}
		
	}

	@Override
	public void initPos() {
		// The group spans the screen width, and the background is centered horizontally against
		// the top edge.
		setSize(Def.SCREEN_W, imgBg.getHeight());
		imgBg.setPosition(Def.SCREEN_W/2-imgBg.getWidth()/2, Def.SCREEN_H-imgBg.getHeight());
		
		imgBgMoney.setPosition(320, 800+Def.OFFY);
		imgBgEnergy.setPosition(19, 800+Def.OFFY);
		imgEnergy.setPosition(imgBgEnergy.getX()-5, imgBgEnergy.getY()-2);
		imgMoney.setPosition(imgBgMoney.getX()-5, imgBgMoney.getY()-2);
		
		if (HolySource.myHolyWater<30) {
			imgCountDown.setPosition(imgBgEnergy.getX()+imgBgEnergy.getWidth()/2, imgBgEnergy.getY()+imgBgEnergy.getHeight()/2);
		}
		
		imgEnergyMax.setPosition(imgBgEnergy.getX()+(imgBgEnergy.getWidth()/2-imgEnergyMax.getWidth()/2), imgBgEnergy.getY()+(imgBgEnergy.getHeight()/2-imgEnergyMax.getHeight()/2));
		
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgBgEnergy);
		addActor(imgBgMoney);
		addActor(imgMoney);
		addActor(imgEnergy);
		
		if (HolySource.myHolyWater<30) {
			addActor(imgCountDown);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Group.addActor detaches the actor first, so adding it again each frame keeps the max
		// badge as the last, topmost child.
		if (HolySource.myHolyWater==30) {
			TopButtons.this.addActor(imgEnergyMax);
		}
	}

	
	/**
	 * 处理倒计时，同时处理圣水的恢复
	 */
	public void dealCountDown(){
		
		if (HolySource.myHolyWater<30) {
			long currTime = new Date().getTime();
			// If no refill has been stamped yet, the current time is the default, so dValue is 0
			// and the full five minutes remain.
			long preference_time = MyPreferences.getLong("restore_time", currTime);
			long dValue = currTime - preference_time;
			//圣水的恢复
			int add_holy_water = (int) (dValue/(60*5*1000));	//表示这么久需要恢复这么多圣水
			HolySource.myHolyWater += add_holy_water;
			if (add_holy_water>0) {
				// The stamp advances by whole intervals only, which keeps the remainder counting.
				// In the example it moves forward by 600000 ms and 100000 ms carry over.
				MyPreferences.putLong("restore_time", preference_time + add_holy_water*(60*5*1000L));
				HolySource.saveMyHolyWater();
			}
			if(HolySource.myHolyWater>=30){
				HolySource.myHolyWater=30;
				HolySource.saveMyHolyWater();
			}else{
				// The remainder sets the time left: 100000 ms remaining gives 300 - 100 = 200
				// seconds.
				restore_seconds = 60*5-(int)(dValue%(60*5*1000)/1000);
				// A zero result falls back to a full five-minute interval.
				restore_seconds = restore_seconds!=0?restore_seconds : 5*60;
				strCountDown = sdf.format(new Date(restore_seconds*1000));
			}
		}
	}
	
	/**
	 * 绘制倒计时
	 */
	public void drawCountDown(String strCountDown, float x, float y, Batch batch) {
		// The text is centered on (x, y). The countdown image passes its own position, which
		// initPos set to the center of the energy frame.
		MyNumber.draw(strCountDown, x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.brown_16_normal,MyNumber.character_16_brown, batch);
	}
	
	/**
	 * 绘制钻石个数
	 */
	public void drawDiamond(int diamond, float x,float y,Batch batch){
		MyNumber.draw(""+diamond, x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.brown_16_normal, null, batch);
	}
	
	/**
	 * 绘制星星
	 */
	public void drawStar(int star, float x,float y,Batch batch){
		MyNumber.draw(""+star, x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.yellow_12_normal, null, batch);
	}
	/**
	 * 绘制能量
	 */
	public void drawEnergy(int energy, float x,float y,Batch batch){
		MyNumber.draw(""+energy, x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.white_13_normal, null, batch);
	}
}
