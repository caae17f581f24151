/*
 * Builds the panel shown before a level starts: the level number, the goal read from
 * MapData.conditions, three pre-game boosters and a start button. init loads the atlas, builds the
 * images in initTexture, lets selectProp and judgeTarget add the booster buttons and goal icons,
 * then puts the top bar, mask and panel on the stage with entrance animations. Buying a booster
 * takes Properties.myMoney and raises PropClickListener.temp_use_times slots 3 to 5, and undoing
 * it or leaving through exit reverses both. Start plays an animation, then spends five holy water
 * or one bottle and switches screen; with neither it opens the Mall. Def.isGameStop and
 * Def.isGameTouch are set to true while the panel is open and set back to false in exit.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.Rest;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.single.MyMissionGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.gwlm.game.single.match.MatchData;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.Date;

/**
 * 操作游戏前目标功能
 *
 *
 */
public class GameBeforeGkTarget extends Group implements OnClickBackListener {
	public TextureAtlas atlas;
	public Image imgBackground;//操作游戏前目标界面背景
	public Image[] ibtn_selectedProp;//可点击购买的提前道具按钮
	public Image[] ibtn_notSelectedProp;//已购买后显示的提前道具按钮,点击可取消
	public Image ibtnStartGame, imgCancel, imgHoly, imgTran;
	/**
	 * Price of each booster slot 0 to 2. Slot i is counted in PropClickListener.temp_use_times[i +
	 * 3].
	 */
	public int[] money = { 1000, 1500, 2500 };//提前道具消耗的金钱
	/**
	 * One flag per booster slot, set to true once that slot's bubble animation has played through,
	 * which stops it drawing.
	 */
	private boolean isBubble[];
	private Array<Sprite> sp_bubble[];
	private Image[] imgBubble;
	/**
	 * Current bubble frame. It is reset to 0 in init and whenever an animation wraps.
	 */
	int index;//获取泡泡动画不同序列的下标
	private Image translucent1 = new Image(Tools.getTexture("imgs/translucent.png"));
	private String stepNotSelectedImgPath[] = { "prop1", "prop2", "prop3" },
			stepSelectedImgPath[] = { "prop11", "prop22", "prop33" };
	public TopButtonsMove move = new TopButtonsMove();
	int guankaId;
	private String timeNotSelectedImgPath[] = { "prop1", "prop2", "prop4" },
			timeSelectedImgPath[] = { "prop11", "prop22", "prop44" };
	/**
	 * Static digit sprites rebuilt on every init: numbers0 from regions gk0 to gk9 for the level
	 * number, numbers1 from text0 to text9 for goal counts.
	 */
	public static Sprite[] numbers0, numbers1;//关卡数字和目标数字的图片
	public TextureRegion target_image, target_text;//显示目标的图片和文字
	public Image[] img_target;//所有消除情况图片的集合
	/**
	 * Set to true when the player holds at least five holy water at build time. It picks the
	 * start-button and flying-icon regions.
	 */
	boolean isHolyOrBottle;

	/**
	 * 
	 * 操作游戏前目标的初始化方法
	 * 
	 * 
	 * @param stage
	 *            舞台
	 * @param guankaId
	 *            当前关卡id
	 */
	public void init(Stage stage, int guankaId, boolean isShowCancel) {
		// guankaId must be stored first, because initTexture, selectProp and judgeTarget all index
		// MapData.conditions with it.
		this.guankaId = guankaId;
		index = 0;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		// The atlas has to be loaded before initTexture, which takes every region from it.
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		initTexture();//资源加载
		addActor(imgBackground);
		addActor(imgCancel);
		addActor(ibtnStartGame);
		ibtnStartGame.addAction(MyAction.standbyAction());
		selectProp();//提前道具按钮
		judgeTarget();//显示所有的消除情况
		addActor(imgHoly);
		// The digit sprites are only read inside draw callbacks, so filling them after the images
		// exist is enough, as long as it happens before the panel reaches the stage.
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion("gk" + i));
			numbers1[i] = new Sprite(atlas.findRegion("text" + i));
		}
		stage.addActor(imgTran);
		stage.addActor(move);
		// The top bar starts one bar-height above its resting place and slides down by that height
		// over 0.3 seconds.
		move.setPosition(0, move.getHeight());
		move.addAction(Actions.moveBy(0, -move.getHeight(), 0.3f));
		stage.addActor(this);
		// The group takes the background's size so the scale-in from MyAction has a real extent to
		// scale around.
		setSize(imgBackground.getWidth(), imgBackground.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);

	}

	/**
	 * 资源加载方法
	 * 
	 * 
	 */
	private void initTexture() {
		// Each slot gets its own frame list from the "bubble" regions, so the three bubbles keep
		// separate frame sprites.
		sp_bubble = new Array[3];
		isBubble = new boolean[3];
		imgBubble = new Image[3];
		for (int i = 0; i < 3; i++) {
			sp_bubble[i] = atlas.createSprites("bubble");
		}
		// The background also draws the level number and the goal. If none of the goal columns 1
		// to 3 is set, it draws the goal only when column 5 is set (image at y 505). Otherwise it
		// always draws it (image at y 519). Levels that only count element types draw nothing
		// here, and their icons draw the goal instead.
		imgBackground = new Image(atlas.findRegion("bg")) {
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Levels are shown counting from one, so guankaId 0 displays 1.
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, guankaId + 1, Def.SCREEN_W / 2,
						imgBackground.getHeight() - 45 + 140 + Def.OFFY / 2f);
				if (MapData.conditions[guankaId][1] == -1 && MapData.conditions[guankaId][2] == -1
						&& MapData.conditions[guankaId][3] == -1) {
					if (MapData.conditions[guankaId][5] != -1) {
						batch.draw(target_text, 130, 536 + Def.OFFY / 2f);
						batch.draw(target_image, 303, 505 + Def.OFFY / 2f);
					}
				} else {
					batch.draw(target_text, 130, 536 + Def.OFFY / 2f);
					batch.draw(target_image, 303, 519 + Def.OFFY / 2f);
				}
			}
		};
		imgBackground.setPosition(Def.SCREEN_W / 2 - imgBackground.getWidth() / 2,
				Def.SCREEN_H / 2 - imgBackground.getHeight() / 2);
		imgCancel = new Image(atlas.findRegion("btn_close"));
		imgCancel.setPosition(imgBackground.getX() + imgBackground.getWidth() - imgCancel.getWidth(),
				imgBackground.getY() + imgBackground.getHeight() - imgCancel.getHeight() - 10);
		imgCancel.addListener(new MyClickListener(imgCancel, false) {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer is accepted, so a second finger cannot press the button.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				// The rest-screen widgets are brought back before the panel animates away.
				MyAction.addRestWidgetsInAction();
				GameBeforeGkTarget.this.exit();
			}
		});
		imgTran = new Image(Tools.getTexture("imgs/translucent.png"));
		imgTran.setPosition((Def.SCREEN_W - imgTran.getWidth()) / 2, (Def.SCREEN_H - imgTran.getHeight()) / 2);
		if (HolySource.myHolyWater >= 5)
			isHolyOrBottle = true;
		ibtnStartGame = new Image(atlas.findRegion(isHolyOrBottle ? "gameBegin" : "gameBeginOfHolyHotter"));
		ibtnStartGame.setOrigin(ibtnStartGame.getWidth() / 2, ibtnStartGame.getHeight() / 2);
		imgHoly = new Image(atlas.findRegion(isHolyOrBottle ? "holy" : "holyBottle"));
		imgHoly.setPosition(42, 557);
		imgHoly.setVisible(false);
		ibtnStartGame.setPosition(Def.SCREEN_W / 2 - ibtnStartGame.getWidth() / 2, Def.OFFY / 2f + 180);
		// Start decides again when tapped instead of relying on isHolyOrBottle, because the holy
		// water count may have changed while the panel was open.
		ibtnStartGame.addListener(new MyClickListener(ibtnStartGame, false) {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return false;
				MyAction.addDownAction(ibtnStartGame);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void onTouchUp() {
				MyAction.addUpAction(ibtnStartGame);
				PropClickListener.reset();
				MyMusic.getMusic().playSound(0);
				MyPreferences.putLong("restore_time", new Date().getTime());
				MyPreferences.Finish();
				if ((HolySource.myHolyWater >= 5 || Properties.myHolyWaterBottle > 0)) {
					// Removing the listeners stops further taps from starting a second deduction
					// while the animation runs.
					ibtnStartGame.clearListeners();
					addHolyAction(imgHoly);
				} else {
					// Without enough holy water or a bottle, the gift panel of the Mall opens over
					// translucent1. Its onCancel removes only that mask.
					MyAction.addRestWidgetsOutAction();
					getStage().addActor(translucent1);
					getStage().addActor(new Mall(Mall.CurrentPanel.GIFT) {
						public void onCancel() {
							translucent1.remove();
						}
					});
				}
			}
		});
	}

	/**
	 *
	 * 添加瓶子动作,动作结束后扣除圣水或圣水瓶并开始游戏
	 * 
	 * @param holy
	 *            圣水或圣水瓶图片
	 */
	private void addHolyAction(final Image holy) {
		MoveToAction action;
		// The icon stays hidden until the sequence starts, so it appears just as it begins to
		// move.
		final RunnableAction ra = Actions.run(new Runnable() {
			public void run() {
				holy.setVisible(true);
			}
		});
		// Holy water takes priority over bottles, matching the deduction done at the end of the
		// animation.
		if (HolySource.myHolyWater >= 5) {
			action = Actions.moveTo(248, Def.OFFY / 2f + 209, 0.5f);
		} else {
			action = Actions.moveTo(245, Def.OFFY / 2f + 205, 0.5f);
		}
		RunnableAction ra1 = Actions.run(new Runnable() {
			public void run() {
				// Five holy water are spent if available, which also updates mission 5 and
				// MatchData and adds 2 through addMtd when the limit was just reached. Otherwise
				// one bottle is spent.
				if (HolySource.myHolyWater >= 5) {
					HolySource.myHolyWater -= 5;
					MyMissionGroup.setMission(5, 5);
					MatchData.increasePnt();
					if (MatchData.isPntJustReachLimit())
						MatchData.addMtd(2);
					startGameByGid(guankaId);
				} else if (Properties.myHolyWaterBottle > 0) {
					Properties.myHolyWaterBottle--;
					startGameByGid(guankaId);
				}
				// Both counters are written and committed after either branch, so the stored
				// values match memory.
				MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
		});
		// Order: show the icon, move it for 0.5 seconds, wait 0.5 seconds, then deduct and start,
		// which is about one second in all.
		holy.addAction(Actions.sequence(ra, action, Actions.delay(0.5f), ra1));
	}

	/**
	 *
	 * 判断目标
	 * 
	 * 
	 */
	private void judgeTarget() {
		// The first matching condition column picks the goal: 1, then 2, then 3 equal to 3 or 5,
		// then 5. Only when all of these fail are the element columns 6 to 10 used.
		if (MapData.conditions[guankaId][1] != -1) {
			target_text = new TextureRegion(atlas.findRegion("allOfWood"));
			target_image = new TextureRegion(atlas.findRegion("target_wood"));
		} else if (MapData.conditions[guankaId][2] != -1) {
			target_text = new TextureRegion(atlas.findRegion("allOfIce"));
			target_image = new TextureRegion(atlas.findRegion("target_ice"));
		} else if (MapData.conditions[guankaId][3] == 3) {
			target_text = new TextureRegion(atlas.findRegion("mushroomOfThree"));
			target_image = new TextureRegion(atlas.findRegion("target_mushroom"));

		} else if (MapData.conditions[guankaId][3] == 5) {
			target_text = new TextureRegion(atlas.findRegion("mushroomOfFive"));
			target_image = new TextureRegion(atlas.findRegion("target_mushroom"));
		} else if (MapData.conditions[guankaId][5] != -1) {
			target_text = new TextureRegion(atlas.findRegion("allOfScore"));
			target_image = new TextureRegion(atlas.findRegion("target_score"));
		} else {
			// num2 marks which of the five element columns are set, so count can size img_target
			// before the icons are created in column order.
			int[] num2 = { 0, 0, 0, 0, 0 };//表示类型是否存在,0表示此类型消除个数为-1;1表示此类型消除个数不为-1
			int count = 0;//表示不为-1的类型的总个数
			for (int i = 0; i < 5; i++) {
				if (MapData.conditions[guankaId][i + 6] != -1) {
					count++;
					num2[i] = 1;
				}
			}
			img_target = new Image[count];
			int temp = 0;
			for (int i = 0; i < 5; i++) {
				if (num2[i] == 1) {
					// Each icon draws, for every set column, the required count at the right edge
					// of the icon with the same ordinal, so the numbers line up with their icons.
					img_target[temp] = new Image(atlas.findRegion("ele" + i)) {
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							int[] num1 = { 0, 0, 0, 0, 0 };//各类型的消除个数,消除个数为-1的类型保持为0
							int counts = 0;//表示消除不为-1的总个数
							for (int i = 0; i < 5; i++) {
								if (MapData.conditions[guankaId][i + 6] != -1) {
									counts++;
									num1[i] = MapData.conditions[guankaId][i + 6];
								}
							}
							int temp1 = 0;
							for (int i = 0; i < 5; i++) {
								// Zero is used here to mean a column is not set, so a set column
								// whose value is 0 gets no number, and temp1 is not advanced for
								// it.
								if (num1[i] != 0) {
									switch (counts) {
									case 3:
										Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, num1[i],
												img_target[temp1].getX() + img_target[temp1].getWidth(),
												Def.OFFY / 2f + 524);
										break;
									case 2:
										Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, num1[i],
												img_target[temp1].getX() + img_target[temp1].getWidth(),
												Def.OFFY / 2f + 524);
										break;
									case 1:
										Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, num1[i],
												img_target[temp1].getX() + img_target[temp1].getWidth(),
												Def.OFFY / 2f + 524);
										break;
									}
									temp1++;
								}
							}
						}
					};
					addActor(img_target[temp]);
					temp++;
				}
			}
			// Icons are spaced by width plus 40, and the start x depends on count. For count 2 and
			// width w, the icons sit at x 149 and 189 + w. For count 3 they sit at 119, 159 + w
			// and 199 + 2w.
			for (int i = 0; i < img_target.length; i++) {
				switch (count) {
				case 3:
					img_target[i].setPosition(i * (40 + img_target[i].getWidth()) + 119, Def.OFFY / 2f + 524);
					break;
				case 2:
					img_target[i].setPosition(i * (40 + img_target[i].getWidth()) + 149, Def.OFFY / 2f + 524);
					break;
				case 1:
					img_target[i].setPosition(i * (40 + img_target[i].getWidth()) + 199, Def.OFFY / 2f + 524);
					break;
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * 提前道具按钮
	 * 
	 * 
	 */
	private void selectProp() {
		// ibtn_selectedProp is the visible buy button. ibtn_notSelectedProp stays hidden at the
		// same position until a purchase, and tapping it undoes the purchase.
		ibtn_notSelectedProp = new Image[3];
		ibtn_selectedProp = new Image[3];
		for (int i = 0; i < ibtn_selectedProp.length; i++) {
			// Levels with column 5 set use prop4/prop44 for the third booster instead of
			// prop3/prop33.
			if (MapData.conditions[guankaId][5] != -1) {
				ibtn_notSelectedProp[i] = new Image(Tools.ForDrawable(atlas.findRegion(timeSelectedImgPath[i])));
				ibtn_selectedProp[i] = new Image(Tools.ForDrawable(atlas.findRegion(timeNotSelectedImgPath[i])));
			} else {
				ibtn_notSelectedProp[i] = new Image(Tools.ForDrawable(atlas.findRegion(stepSelectedImgPath[i])));
				ibtn_selectedProp[i] = new Image(Tools.ForDrawable(atlas.findRegion(stepNotSelectedImgPath[i])));
			}
			ibtn_notSelectedProp[i].setPosition(70 + 120 * i, Def.OFFY / 2f + 300);
			ibtn_notSelectedProp[i].setVisible(false);
			addActor(ibtn_notSelectedProp[i]);
			ibtn_selectedProp[i].setOrigin(ibtn_selectedProp[i].getWidth() / 2, ibtn_selectedProp[i].getHeight() / 2);
			ibtn_selectedProp[i].setPosition(70 + 120 * i, Def.OFFY / 2f + 300);
			final int item = i;
			ibtn_selectedProp[i].addListener(new MyClickListener(ibtn_selectedProp[i], false) {
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					// The bubble is created before the money check, so it plays whether or not the
					// purchase succeeds.
					imgBubble[item] = new Image() {
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							if (!isBubble[item]) {
								sp_bubble[item].get(index).setPosition(getX(), getY());
								sp_bubble[item].get(index).draw(batch, parentAlpha);
								// The frame advances only on ticks where Def.Times is divisible by
								// 5, so an animation of n frames lasts about 5n ticks. After the
								// last frame, index wraps to 0 and the slot stops drawing.
								if (Def.Times % 5 == 0) {
									index++;
									if (index >= sp_bubble[item].size) {
										index = 0;
										isBubble[item] = true;
									}
								}
							}
						}
					};
					imgBubble[item].setPosition(70 + 120 * item, Def.OFFY / 2f + 350);
					addActor(imgBubble[item]);
					isBubble[item] = false;
					// The purchase needs at least the full price. Buying swaps which of the two
					// buttons is visible, and a shortfall opens the Mall over a mask instead.
					if (Properties.myMoney >= money[item]) {
						Properties.myMoney -= money[item];
						PropClickListener.temp_use_times[item + 3]++;
						ibtn_selectedProp[item].setVisible(false);
						ibtn_notSelectedProp[item].setVisible(true);
					} else {
						final Image translucent = Widgets.getImgMask();
						MyAction.addRestWidgetsOutAction();
						getStage().addActor(translucent);
						getStage().addActor(new Mall() {
							public void onCancel() {
								translucent.remove();
							}
						});
					}
				}
			});
			// Undoing a purchase removes the bubble if one was made, refunds the price, writes
			// money under "金钱", and decrements the same temp_use_times slot.
			ibtn_notSelectedProp[i].addListener(new MyClickListener(ibtn_notSelectedProp[i], false) {
				public void onTouchUp() {
					MyMusic.getMusic().playSound(3);
					if (imgBubble[item] != null)
						imgBubble[item].remove();
					Properties.myMoney += money[item];
					MyPreferences.putInt("金钱", Properties.myMoney);
					MyPreferences.Finish();
					PropClickListener.temp_use_times[item + 3]--;
					ibtn_selectedProp[item].setVisible(true);
					ibtn_notSelectedProp[item].setVisible(false);
				}
			});
			addActor(ibtn_selectedProp[i]);
		}
	}

	/**
	 *
	 * 开始游戏
	 * 
	 * 
	 */
	private void startGameByGid(int gid) {
		// The flag is true only when the chosen level is the player's current one.
		RestMap.isStartLastestGq = Properties.getCurrentGQ() == gid;
		Properties.gid = gid;
		// The rest screen's resources are unloaded right after switching to screen 2.
		MyGame.mg.switchScreen(2);
		Rest.unLoad();
	}

	/**
	 *
	 * 淡出方法
	 * 
	 * 
	 */
	public void exit() {
		MyMusic.getMusic().playSound(3);
		Def.isGameStop = false;
		Def.isGameTouch = false;
		// Leaving through cancel undoes the boosters still bought in this panel: their diamonds
		// come back and their uses are taken away.
		for (int i = 0; i < money.length; i++) {
			// A visible undo button marks a booster bought in this panel, so it is the only sign
			// checked for each refund.
			if (ibtn_notSelectedProp[i].isVisible()) {
				Properties.myMoney += money[i];
				PropClickListener.temp_use_times[i + 3]--;
			}
		}
		imgTran.remove();
		RunnableAction ra = Actions.run(new Runnable() {
			public void run() {
				move.remove();
			}
		});
		// The top bar slides back up by its height, then removes itself when the move ends.
		move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(), 0.3f), ra));
		MyAction.addDisappearScaleAction(this);
	}

	@Override
	public boolean onClickBack() {
		// exit does not restore the rest widgets, so the back path does that here. Returning true
		// reports the back press as handled.
		exit();
		MyAction.addRestWidgetsInAction();
		return true;
	}
}
