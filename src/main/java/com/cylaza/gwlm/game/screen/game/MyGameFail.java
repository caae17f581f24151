/*
 * Builds the panel shown when a level is failed, drawn over a game that it stops. The constructor
 * plays a sound and sets the global stop and touch flags. It also marks the pause panel open, then
 * loads the atlas, lays out and adds the images, and wires three buttons. Last it adds two
 * animated element images, which take turns through the shared switches array. Cancel and the back
 * key both close the panel and switch screen. Retry spends holy water or a bottle and then saves
 * both counts. Resurrection asks for a payment, and on success unfreezes play and restores the
 * level's timer or counter.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.Random;

/**
 * Subclasses supply onCancel, which runs after the panel removes itself, both when it is closed
 * and after a resurrection succeeds.
 */
public abstract class MyGameFail extends Group implements OnClickBackListener {
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgFail;
	private Group failGroup;
	private Image imgAgain;

	private Image imgResurrection;

	/**
	 * Mask placed on the stage only behind the mall that retry opens, and removed again by that
	 * mall's onCancel.
	 */
	private Image translucent1 = Widgets.getImgMask();;

	/**
	 * One flag per element image, true while that element's animation plays; both images and
	 * resetSwitches read and write it.
	 */
	private boolean[] switches = new boolean[2];
	private Image[] imgEles;
	private Array<Sprite>[] eleSprite;
	/**
	 * Local positions of element 0 and element 1 inside this group.
	 */
	private int[][] XY = { { 55, 66 }, { 142, 78 } };
	private Random random = new Random();
	private Image imgCancel;

	/**
	 * initTexture must run first, because setPosition and addToGroup use the images it creates;
	 * addEle runs last, so the elements draw above every other child.
	 */
	public MyGameFail() {
		MyMusic.getMusic().playSound(21);
		Def.isGameTouch = true;
		Def.isGameStop = true;
		MyGamePause.isOpen = true;
		initTexture();
		setPosition();
		addToGroup();
		addListener();
		addEle();
	}

	/**
	 * Makes one image per element, with frames taken from the atlas regions "ele0" and "ele1".
	 * Each image's draw override renders the sprite frames itself.
	 */
	private void addEle() {
		resetSwitches();
		eleSprite = new Array[2];
		imgEles = new Image[eleSprite.length];
		for (int i = 0; i < imgEles.length; i++) {
			eleSprite[i] = atlas.createSprites("ele" + i);
			final int eleIndex = i;
			imgEles[i] = new Image() {
				int index = 0;

				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// While this element's switch is on, the current frame is drawn and index
					// moves on by one on draws where Def.Times is a multiple of 15. Playback stops
					// as soon as index reaches the last frame: with 4 frames, frames 0–2 are drawn
					// while the switch is on. With a single frame, the switch turns off on the
					// first draw.
					if (switches[eleIndex]) {
						Sprite sprite = eleSprite[eleIndex].get(index);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);
						if (Def.Times % 15 == 0) {
							index = (++index) % eleSprite[eleIndex].size;
						}
						if (index == eleSprite[eleIndex].size - 1) {
							switches[eleIndex] = false;
							// Rerolls the switches, which may start this element again or the
							// other one.
							resetSwitches();
						}
					} else {
						// While idle the element shows frame 0 and index stays 0, so the next run
						// starts from the first frame.
						index = 0;
						Sprite sprite = eleSprite[eleIndex].get(index = 0);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);
					}

				}
			};
			imgEles[i].setPosition(XY[i][0], XY[i][1]);
			addActor(imgEles[i]);
		}
	}

	private boolean isAllTurnOff() {
		for (boolean t : switches) {
			if (t) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each switch that is off gets a 50% chance to turn on, and switches already on stay on. If
	 * both end up off, one is picked at random and forced on, so after the call at least one
	 * element is playing. Example: {false,false} with both rolls failing becomes {true,false} or
	 * {false,true}.
	 */
	private void resetSwitches() {
		for (int i = 0; i < switches.length; i++) {
			if (!switches[i]) {
				switches[i] = random.nextInt(2) == 0;
			}
		}
		if (isAllTurnOff()) {
			switches[random.nextInt(2)] = true;
		}
	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_fail.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgAgain = new Image(atlas.findRegion("again_btn1"));
		imgResurrection = new Image(atlas.findRegion("resurrection_btn"));
		imgFail = new Image(atlas.findRegion("text"));
		imgCancel = new Image(atlas.findRegion("failure_no"));
		failGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_failures",
				new String[] { "imgs/screen/game/pe/pe_failures0.jpg", "imgs/screen/game/pe/pe_failures1.jpg", "imgs/screen/game/pe/pe_failures2.png", });
	}

	private void setPosition() {
		// x centres the background on the screen width; y is a fixed 306. The children's positions
		// below are offsets from this point.
		this.setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, 306);
		imgFail.setPosition(47, 328);
		imgAgain.setPosition(-43, -75);
		
		imgResurrection.setPosition(146, -75);
		
		failGroup.setPosition(140, 269);
		imgCancel.setPosition(185+13, -118+185);
	}

	/**
	 * Later actors draw over earlier ones, so the background covers the title and effect group
	 * where they overlap, and the buttons sit on top of it.
	 */
	private void addToGroup() {
		addActor(imgFail);
		addActor(failGroup);
		addActor(imgBg);
		addActor(imgAgain);
		addActor(imgResurrection);
		addActor(imgCancel);
	}

	private void addListener() {
		/**
		 * Leave the level and go back to the level map
		 */
		imgCancel.addListener(new MyClickListener(imgCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				// close() removes the panel and calls onCancel before the flags are cleared and
				// the screen switches.
				close();
				MyGamePause.isOpen = false;
				RestMap.isOpenTarget=false;
				RestView.isOpenLibao=false;
				MyGame.mg.switchScreen(10);
				// Drops the retry button's listeners so it cannot fire once the panel is leaving.
				imgAgain.clearListeners();
			}
		});
		
		
		imgAgain.addListener(new MyClickListener(imgAgain, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;
				MyAction.addDownAction(imgAgain);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgAgain);
				MyGamePause.isOpen = false;
				/**
				 * Restarting costs 5 holy water or one holy water bottle; otherwise the mall opens
				 */
				if (HolySource.myHolyWater >= 5) {
					HolySource.myHolyWater = HolySource.myHolyWater - 5;
					OpenGame(Properties.gid);
				} 
				else if(Properties.myHolyWaterBottle>0){
					Properties.myHolyWaterBottle--;
					OpenGame(Properties.gid);
				}else{
					// The mask is added before the mall, so it lies under the mall and over the
					// rest of the stage.
					getStage().addActor(translucent1);
					getStage().addActor(new Mall(){
						@Override
						public void onCancel() {
							translucent1.remove();
						}
					});
				}
				// Both counts are saved in every branch, even when the mall opened and nothing was
				// spent.
				MyPreferences.putInt("\u5723\u6c34\u74f6", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
		});
		
		imgResurrection.addListener(new MyClickListener(imgResurrection, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// ignore secondary pointers
				if (pointer > 0)
					return false;
				MyAction.addDownAction(imgResurrection);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgResurrection);
				MyGamePause.isOpen = false;

				// The result comes back asynchronously through one of the three callback methods
				// below.
				MyGame.dialog.requestPay("51", new DialogIntereface.Callback() {
					@Override
					public void success() {
						Tools.showToast("\u8d2d\u4e70\u6210\u529f");
						Def.isGameStop = false;
						Def.isGameTouch = false;
						IconM.isOpenTip = false;

						// condition[5] decides whether the level's limit is a time or a count; the
						// same saved value, theyOrTime, restores whichever one applies.
						if(MyMap.condition[5]!=-1)
							GameTopView.gtv.setTime(MyGameViewNew.theyOrTime);
						else
							GameTopView.gtv.setTheyCount(MyGameViewNew.theyOrTime);

						// Turns the revoke prop off and swaps props[2] to its grey image.
						PropClickListener.isRevokeActive = false;
						GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
						
						// Same steps as close(): the panel leaves the stage and the subclass's
						// onCancel runs.
						remove();
						onCancel();
						
					}

					@Override
					public void failure(int code, String message) {
						Tools.showToast("\u8d2d\u4e70\u5931\u8d25");
					}

					@Override
					public void cancel() {
						Tools.showToast("\u7528\u6237\u53d6\u6d88");
					}
				});
				
				
				
				
			}
		});
		

	}

	public void close() {
		remove();
		onCancel();
	}

	public abstract void onCancel();

	/**
	 * Sets the level id and switches to screen 2; retry passes in the current gid.
	 */
	private void OpenGame(int gid) {
		Properties.gid = gid;
		MyGame.mg.switchScreen(2);
	}

	@Override
	public boolean onClickBack() {
		close();
		MyGamePause.isOpen = false;
		RestMap.isOpenTarget=false;
		RestView.isOpenLibao=false;
		MyGame.mg.switchScreen(10);
		imgAgain.clearListeners();
		return true;
	}

}
