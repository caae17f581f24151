/*
 * Builds an abstract failure dialog whose background, four button images and two particle-effect
 * groups come from one texture atlas; it positions them in panel-local coordinates and wires a
 * press/release listener to each button. The constructor plays a sound and publishes the instance
 * through the static `fail`. Retry spends holy water or a bottle and reloads the level, or opens
 * the Mall when neither is left. The lucky and prop buttons open gift-bag pools, and exit clears
 * static screen flags and switches screens. `initWidget` must run before `initPos` and
 * `addAction`, because both read `imgBg`'s size.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.MyMissionGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public abstract class GameFail extends MyGroup {

	/**
	 * Holds the most recently constructed dialog; each new instance overwrites it.
	 */
	public static GameFail fail;
	
	public Image imgBg;
	public Image btnAgain,btnExit,btnProp,btnLucky;
	public Group diamondGroup,rmbGroup;
	
	private Image imgBackpackMask;	//背包遮罩;
	
	/**
	 * Creates the mask once, stretched to screen height, and reuses it for Mall and both gift
	 * pools; libGDX `addActor` reparents an actor already staged, so repeated taps do not stack
	 * copies.
	 */
	private Image getImgMask(){
		if(null == imgBackpackMask){
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	public GameFail(){
		MyMusic.getMusic().playSound(21);
		fail = this;
	}

	/**
	 * Sizing the group to the background lets the scale-from-middle action pivot on the panel's
	 * real centre.
	 */
	public void addAction() {
		this.setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(GameFail.this);
	}

	@Override
	public void setWidgetListeners() {
		btnExit.addListener(new MyClickListener(btnExit,false) {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer is handled; returning false for other fingers means this
				// listener never gets their touch-up.
				if(pointer>0)return false;
				MyAction.addDownAction(btnExit);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnExit);
				MyMusic.getMusic().playSound(15);
				MyGamePause.isOpen = false;
				RestMap.isOpenTarget = false;
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(10);
			}
		});
		btnAgain.addListener(new MyClickListener(btnAgain, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnAgain);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnAgain);
				MyMusic.getMusic().playSound(15);
				MyGamePause.isOpen = false;
				// Five holy water are tried first, then one bottle; for example, with 3 water and
				// 2 bottles, water stays 3, bottles drop to 1 and the level restarts, and only the
				// water path records `setMission(5, 5)`.
				if(HolySource.myHolyWater >= 5){
					HolySource.myHolyWater -= 5;
					MyMissionGroup.setMission(5, 5);
					OpenGame(Properties.gid);
				}else if(Properties.myHolyWaterBottle > 0){
					Properties.myHolyWaterBottle -= 1;
					OpenGame(Properties.gid);
				}else{
					// With neither resource, the mask is staged under a Mall whose cancel removes
					// the mask again.
					imgBackpackMask = getImgMask();
					getStage().addActor(imgBackpackMask);
					getStage().addActor(new Mall(){
						@Override
						public void onCancel() {
							imgBackpackMask.remove();
						}
					});
				}
				// Both counts are written and committed after every retry tap, including the Mall
				// branch where neither changed.
				MyPreferences.putInt("\u5723\u6c34\u74f6", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
			
		});
		
		btnLucky.addListener(new MyClickListener(btnLucky, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnLucky);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnLucky);
				MyMusic.getMusic().playSound(15);
				
				imgBackpackMask = getImgMask();
				
				// The lucky and prop pools differ only in the third and fourth constructor
				// arguments; cancelling removes the shared mask.
				GiftBagOfAll pool = new GiftBagOfAll(false, imgBackpackMask, 1, "74"){

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
					
				};
				pool.addAction();
				// The mask is added before the pool so the pool is drawn above it.
				getStage().addActor(imgBackpackMask);
				getStage().addActor(pool);
			}
			
		});
		
		btnProp.addListener(new MyClickListener(btnProp, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnProp);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnProp);
				MyMusic.getMusic().playSound(15);
				
				imgBackpackMask = getImgMask();
				
				GiftBagOfAll pool = new GiftBagOfAll(false, imgBackpackMask, 0, "73"){

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
					
				};
				pool.addAction();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(pool);
			}
			
		});
	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bg"));
		btnAgain = new Image(atlas.findRegion("again"));
		btnExit = new Image(atlas.findRegion("exit"));
		btnProp = new Image(atlas.findRegion("prop"));
		btnLucky = new Image(atlas.findRegion("lucky"));
		
		diamondGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_resurrection_libao", new String[]{"imgs/screen/game/pe/pe_resurrection_libao0.jpg"});
		rmbGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_resurrection_libao", new String[]{"imgs/screen/game/pe/pe_resurrection_libao0.jpg"});
		
		
	}
	
	@Override
	public void initPos() {
		// Centres the panel on screen; the button coordinates below are offsets inside this group.
		this.setPosition(Def.SCREEN_W/2-imgBg.getWidth()/2, Def.SCREEN_H/2-imgBg.getHeight()/2);
		btnAgain.setPosition(172, 20);
		btnExit.setPosition(54, 20);
		btnLucky.setPosition(121, 146);
		btnProp.setPosition(250, 146);
		// Each effect group is centred on its button, `diamondGroup` on Lucky and `rmbGroup` on
		// Prop, although both load the same effect files.
		diamondGroup.setPosition(btnLucky.getX()+btnLucky.getWidth()/2, btnLucky.getY()+btnLucky.getHeight()/2);
		rmbGroup.setPosition(btnProp.getX()+btnProp.getWidth()/2, btnProp.getY()+btnProp.getHeight()/2);
	}

	@Override
	public void addToCurrGroup() {
		// Insertion order is draw order: background first, then buttons, then effects drawn over
		// the buttons.
		this.addActor(imgBg);
		this.addActor(btnAgain);
		this.addActor(btnExit);
		this.addActor(btnProp);
		this.addActor(btnLucky);
		this.addActor(diamondGroup);
		this.addActor(rmbGroup);
	}
	
	public abstract void onCancel();
	
	/**
	 * Restarts by storing the level id and switching to screen 2; retry passes the current `gid`,
	 * so the same level reloads.
	 */
	private void OpenGame(int gid){
		Properties.gid = gid;
		MyGame.mg.switchScreen(2);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/game/single/myFail.pack";
	}

}
