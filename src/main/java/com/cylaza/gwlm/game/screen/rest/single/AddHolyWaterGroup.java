/*
 * An abstract popup panel showing the player's holy water, with three buttons: close, play, and a
 * bottle button that either spends a bottle or opens the mall. initWidget must run before initPos,
 * addToCurrGroup and setWidgetListeners, because those read the images it creates. The holy water
 * level and bottle count live in static fields of HolySource and Properties, which the click
 * handlers change and the custom draw methods read every frame. The concrete subclass supplies
 * onCancel, which runs when the panel closes.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.TopButtons;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public abstract class AddHolyWaterGroup extends MyGroup implements OnClickBackListener {

	public Image imgBg;
	
	private Image imgBackpackMask;
	/**
	 * Each new instance overwrites this, so it always points at the most recently built panel.
	 */
	public static AddHolyWaterGroup add;
	public Image imgLight;// 背景光
	public Image imgBigEngry;// 满的爱心
	public Image btnCancel;// 取消
	public Image imgSmallEngry;// 小爱心，提示
	public Image imgEngryBottle;// 加水瓶，可以用于购买
	public Image imgRedPointBg;// 提示红圈瓶数
	public Image btnSmallEngry;// 小爱心
	public Image btnSmallBottle;// 小加水
	/**
	 * Slides down into place when shown and back up by its own height before it is removed from
	 * its parent.
	 */
	public TopButtonsMove move;
	public Image imgAddHoly;
	public Image imgCountDown;
	

	public AddHolyWaterGroup() {
		add = this;
	}

	/**
	 * Built once and then reused, so repeated visits to the mall add the same mask actor rather
	 * than stacking new ones.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/single/holy_water.pack";
	}

	@Override
	public void setWidgetListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				// Only the first pointer starts a press, so a second finger cannot trigger the
				// button.
				if (pointer > 0)return false;
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				AddHolyWaterGroup.this.exit();
			}
		});

		btnSmallEngry.addListener(new MyClickListener(btnSmallEngry, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				if (pointer > 0)return false;
				MyAction.addDownAction(btnSmallEngry);
				return super.touchDown(event, x, y, pointer, button);
			}

			// Repeats exit's slide-out and scale-out steps without calling exit itself, then opens
			// GameBeforeGkTarget for the current Properties.gid.
			public void onTouchUp() {
				MyAction.addUpAction(btnSmallEngry);
				MyAction.addRestWidgetsInAction();
				MyAction.addRestWidgetsOutAction();
				onCancel();
				RunnableAction action = Actions.run(new Runnable() {
					
					@Override
					public void run() {
						move.remove();
					}
				});
				move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(), 0.3f), action));
				MyAction.addDisappearScaleAction(AddHolyWaterGroup.this);
				new GameBeforeGkTarget().init(MyGame.myStage,Properties.gid,false);
			}
		});

		btnSmallBottle.addListener(new MyClickListener(btnSmallBottle, false) {
			public boolean touchDown(
					InputEvent event,
					float x, float y,
					int pointer,
					int button) {
				if (pointer > 0)return false;
				MyAction.addDownAction(btnSmallBottle);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyAction.addUpAction(btnSmallBottle);
				// A bottle is spent only if one is owned and the level is below the cap of 30.
				// Each bottle adds 5 and is clamped at 30: 27 becomes 30, 25 becomes 30, and 10
				// becomes 15.
				if (Properties.myHolyWaterBottle>0&&HolySource.myHolyWater<30) {
					if (HolySource.myHolyWater>25) {
						HolySource.myHolyWater=30;
					}else {
						HolySource.myHolyWater+=5;
					}
					Properties.myHolyWaterBottle--;
					HolySource.saveMyHolyWater();
					AddHolyWaterGroup.this.exit();
				}else {
					MyAction.addRestWidgetsOutAction();
					AddHolyWaterGroup.this.exit();
					imgBackpackMask = getImgMask();
					Mall mall = new Mall(Mall.CurrentPanel.GIFT) {
						public void onCancel() {
							imgBackpackMask.remove();
						}
					};
					MyGame.myStage.addActor(imgBackpackMask);
					MyGame.myStage.addActor(mall);
				}
			}
		});
	}

	public abstract void onCancel();

	/**
	 * Starts the slide-out of move and the scale-out of this panel, detaches the panel, and then
	 * notifies the subclass through onCancel.
	 */
	public  void exit() {
		RunnableAction action = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				move.remove();
			}
		});
		move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(), 0.3f), action));
		MyAction.addRestWidgetsInAction();
		MyAction.addDisappearScaleAction(this);
		remove();
		onCancel();
	}

	@Override
	public void initWidget() {
		imgRedPointBg =new Image(atlas.findRegion("circle"));
		imgBg = new Image(atlas.findRegion("bg"));
		imgLight = new Image(atlas.findRegion("light"));
		imgLight.setOrigin(
				imgLight.getWidth() / 2, imgLight.getHeight() / 2);
		imgBigEngry = new Image(atlas.findRegion("heart"));
		btnCancel = new Image(atlas.findRegion("close"));
		imgSmallEngry = new Image(atlas.findRegion("peach"));
		// The red circle and the bottle count are drawn over the bottle only while the count is
		// positive, and they are re-read on every frame.
		imgEngryBottle = new Image(atlas.findRegion("bottle")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (Properties.myHolyWaterBottle>0) {
					imgRedPointBg.draw(batch, parentAlpha);
					drawHolyBottleNum(""+Properties.myHolyWaterBottle, 338, 109, batch);
				}
				
			}
		};
		btnSmallEngry = new Image(atlas.findRegion("play"));
		// The use or buy texture is chosen once, when the panel is built. The click handler checks
		// the same condition again on each tap.
		if (Properties.myHolyWaterBottle>0&&HolySource.myHolyWater<30) {
			btnSmallBottle = new Image(atlas.findRegion("use"));
		}else {
			btnSmallBottle = new Image(atlas.findRegion("buy"));
		}
		move = new TopButtonsMove();
		
		trCountDown = new TextureRegion(atlas.findRegion("jishi"));
		imgAddHoly = new Image(atlas.findRegion("add"));
		// Has no drawable of its own. While the level is below 30 it draws the timer region and
		// the countdown text kept by TopButtons.tb.
		imgCountDown = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (HolySource.myHolyWater<30) {
					batch.draw(trCountDown, getX(),getY());
					drawCountDown(TopButtons.tb.strCountDown, 225, 194, batch);
				}
				
			}
		};
	}

	/**
	 * The size must match the background before the appear action runs, so that the scale works on
	 * the panel's real bounds.
	 */
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	@Override
	public void initPos() {
		// Centres the panel: with a screen width of 480 and a background width of 400, x is 40.
		setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2,
				Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
		imgBigEngry.setPosition(153, 227);
		imgLight.setPosition(72, 159);
		btnCancel.setPosition(396, 389);
		imgSmallEngry.setPosition(94, 92);
		imgEngryBottle.setPosition(255, 92);
		btnSmallEngry.setPosition(88, 39);
		btnSmallBottle.setPosition(249, 39);
		move.setPosition(0, move.getHeight());
		move.addAction(Actions.moveBy(0, -move.getHeight(), 0.3f));
		imgRedPointBg.setPosition(327, 99);
		imgAddHoly.setPosition(170, 347);
		imgCountDown.setPosition(158, 212);
		
	}

	@Override
	public void addToCurrGroup() {
		// The order of adding sets the draw order. The background goes first and the buttons go
		// last, so they are drawn on top.
		addActor(imgBg);
		addActor(imgLight);
		addActor(imgAddHoly);
		addActor(imgCountDown);
		addActor(imgBigEngry);
		addActor(btnCancel);
		addActor(imgSmallEngry);
		addActor(imgEngryBottle);
		addActor(btnSmallEngry);
		addActor(btnSmallBottle);

		// initWidget set the light's origin to its centre, so this rotation spins it in place.
		imgLight.addAction(
				MyAction.addRotateAction(8));
	}

	@Override
	public boolean onClickBack() {
		exit();
		return true;
	}
	
	 public TextureRegion trCountDown;
		/**
		 * The countdown uses red digits plus a colon glyph, while the bottle count uses small
		 * white digits with no extra glyph.
		 */
		public void drawCountDown(String value, float x, float y,Batch batch) {
			MyNumber.draw(value, x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.red_20_width19,MyNumber.character_18_maohao,batch);
		}
		
		public void drawHolyBottleNum(String value, float x, float y,Batch batch) {
			MyNumber.draw(value, x, y, MyNumber.Origin.center, -1, 2, false, MyNumber.white_10_width3,null,batch);
		}
}
