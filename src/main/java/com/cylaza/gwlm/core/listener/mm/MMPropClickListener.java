/*
 * Handles taps on the prop buttons of the match game and applies the chosen prop to the board's
 * icons. A touch counts as a tap only when it moves no more than 5 units. If the prop has no uses
 * left, a gift bag opens, and then possibly the prop shop. Otherwise the prop becomes the single
 * current prop: a selection effect is placed over its button, and props 2, 3 and 5 act at once.
 * All state is static and shared by every listener, and reset() clears it. The static propN
 * methods spend a use (temporary count first) and change the icons.
 */
package com.cylaza.gwlm.core.listener.mm;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.mmgame.MMGameView;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIcon;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIconM;
import com.cylaza.gwlm.game.single.SinglePropShop;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;

import java.util.Random;

public class MMPropClickListener extends ClickListener {

	public static boolean isProp;

	public static boolean isAfterUsingProp;
	public static boolean isRevokeActive;
	private static boolean isExit;
	/**
	 * -1 means there is nothing to restore; reset() writes any other value back into
	 * MMMap.condition[0] when prop 5 was the current prop.
	 */
	private static int stepCount = -1;
	public static Image imgProp5;
	public static int currentPropId = -1;
	/**
	 * Extra uses for each prop id, spent before Properties.props_use_times; being indexed by
	 * propId, ids must stay within 0..5.
	 */
	public static int[] temp_use_times = new int[6];

	public static boolean isUsingProp;
	public static boolean disable;
	private static Group peClick;// 使用某道具时，选中的效果
	private static Action delayAction;
	private int propId;

	private float touchDownX;// 触屏坐标
	private float touchDownY;// 触屏坐标

	private Stage stage;

	public static void initTempUseTimes() {
		for (int i = 0; i < temp_use_times.length; i++) {
			temp_use_times[i] = 0;
		}
	}

	/**
	 * 当道具可以点击的时候
	 * 
	 * @return
	 */
	public boolean clickable() {
		// Same test as the shop check in touchUp, inverted: a prop is usable when either counter
		// is nonzero.
		return temp_use_times[this.propId] != 0 || Properties.props_use_times[this.propId] != 0;
	}

	public MMPropClickListener() {
	}

	public MMPropClickListener(int propId, Stage stage) {
		this.propId = propId;
		this.stage = stage;
	}
	
	/**
	 * The flag is not stored; only the id is kept.
	 */
	public MMPropClickListener(int propid, boolean isLongListener){
		this.propId = propid;
	}

	public static void initRevoke() {
		isRevokeActive = false;
		isExit = false;
	}

	/**
	 * Ends the current prop: removes its effects, restores per-prop state and clears the shared
	 * flags. The delay action is removed from the button found by currentPropId, so this must run
	 * before the id is set back to -1 at the end.
	 */
	public static void reset() {
		disable = false;
		if (peClick != null) {
			peClick.remove();
		}
		if (delayAction != null) {
			MMGameView.mView.props[currentPropId].removeAction(delayAction);
		}

		if (currentPropId == 1) {
			MMIconM.iconM.icon0 = null;
			MMIconM.iconM.icon1 = null;
		} else if (currentPropId == 5) {
			if (stepCount != -1) {
				MMMap.condition[0] = stepCount;
			}
		}
		// isExit is set only when the user taps the active prop again to cancel it: then revoke
		// stays available and the flag is used up. Any other end of the prop spends the revoke and
		// greys its button.
		if (isRevokeActive) {
			if (!isExit) {
				isRevokeActive = false;
				if (MMGameView.mView != null) {
					MMGameView.mView.props[2].setDrawable(MMGameView.mView.getDrawableRevokeGray());
				}
			} else {
				isExit = false;
			}
		}
		stopEffect();
		isUsingProp = false;
		currentPropId = -1;
	}

	private static void stopEffect() {
		drawEffect0 = false;
		drawEffect1 = false;
		drawEffect2 = false;
		drawEffect3 = false;
		drawEffect4 = false;
		drawEffect5 = false;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// 用于判断用户是否是在点击道具
		touchDownX = x;
		touchDownY = y;
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {

		super.touchDragged(event, x, y, pointer);
	}

	/**
	 * Created once and reused; reset() only detaches it from the stage.
	 */
	private static Group getPeClick() {
		if (peClick == null) {
			peClick = Tools.createEffectGroup("imgs/others/prop/pe/pe_select",
					new String[] { "imgs/others/prop/pe/pe_select0.jpg", "imgs/others/prop/pe/pe_select1.jpg" });
		}
		return peClick;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		// Taps are ignored while the game is paused, during guidance, while a shop or gift bag is
		// open, or while the board blocks touch.
		if (Def.isGameStop || Guidance.isGuiding || disable) {
			return;
		}
		if (MMIconM.iconM.isBanTouch()) {
			return;
		}
		// Example: down at (10,10), up at (16,10) gives a dx of 6, more than 5, so the touch is
		// treated as a drag and ignored.
		if ((Math.abs(x - touchDownX) > 5 || Math.abs(y - touchDownY) > 5)) {
			// 如果用户不是在点击，就不管
			return;
		}
		// disable blocks every prop tap until onCancel clears it, and it is set again if onCancel
		// goes on to open the prop shop.
		if (temp_use_times[this.propId] == 0 && Properties.props_use_times[this.propId] == 0) {
			// 如果剩余次数为0，则打开商店
			isProp = true;
			final Image translucent = Widgets.getImgMask();
			GiftBagOfAll giftBagOfAll = new GiftBagOfAll(false, translucent, 0, "68") {
				@Override
				public void onCancel() {
					translucent.remove();
					PropClickListener.disable = false;
					disable = false;
					if (GiftBagOfAll.isOpenProp) {
						stage.addActor(new SinglePropShop(MMPropClickListener.this.propId));
						disable = true;
						isProp = false;
					}
				}
			};
			stage.addActor(translucent);
			giftBagOfAll.addAction();
			stage.addActor(giftBagOfAll);
			disable = true;
			return;
		}

		// Three cases: with no active prop, this one is selected; tapping the active prop cancels
		// it; tapping a different prop while one is active does nothing.
		if (currentPropId == -1) {
			if (this.propId == 2 && !isRevokeActive) {
				// 如果可以撤销图标是灰色的则放过
				return;
			} else if (this.propId == 3) {
				isAfterUsingProp = true;
			}
			isUsingProp = true;
			currentPropId = this.propId;
			peClick = getPeClick();
			peClick.setX(MMGameView.mView.props[this.propId].getX() + MMGameView.mView.props[this.propId].getWidth() / 2);
			peClick.setY(MMGameView.mView.props[this.propId].getY() + MMGameView.mView.props[this.propId].getHeight() / 2);
			stage.addActor(peClick);
		} else {
			// Prop 3 cannot be cancelled, since its shuffle has already run. For other props,
			// isExit makes reset() keep revoke available.
			if (currentPropId == this.propId) {
				if (this.propId == 3) {
					// 如果是刷新，则不允许再次使用
					return;
				}
				isExit = true;
				reset();
			} else {
				return;
			}
		}
		// After a cancel, reset() has cleared isUsingProp, so no effect starts. Props 0, 1 and 4
		// only select here and act later once icons are chosen.
		if (isUsingProp) {
			switch (propId) {
			case 0:
				// 0用户选择需要换的图标，所以不能在这播放音效
				break;
			case 1:
				// 1用户选择需要换的图标，所以不能在这播放音效
				break;
			case 2:
				MyMusic.getMusic().playSound(58);
				MMIconM.iconM.drawProp2Effect();
				drawEffect2 = true;
				break;
			case 3:
				MyMusic.getMusic().playSound(59);
				// Spends a use and shuffles the board right away, unlike the props that wait for
				// an icon.
				prop3(false);

				MMIconM.iconM.drawProp3Effect();
				drawEffect3 = true;
				break;
			case 5:

				MyMusic.getMusic().playSound(61);
				MMIconM.iconM.drawProp5Effect();
				drawEffect5 = true;
				break;
			default:
				break;
			}
		}

	}

	public static boolean drawEffect0;
	public static boolean drawEffect1;
	public static boolean drawEffect2;
	public static boolean drawEffect3;
	public static boolean drawEffect4;
	public static boolean drawEffect5;

	// 0用户选择需要换的图标，所以不能在这播放音效
	public static void prop0(MMIcon icon) {
		// 0替身
		MMIconM.iconM.drawProp0Effect(icon);
		drawEffect0 = true;
	}

	// 1用户选择需要换的图标，所以不能在这播放音效
	public static void prop1() {
		// 1染色
		MMIconM.iconM.drawProp1Effect();
		drawEffect1 = true;
	}

	/**
	 * Swaps two neighbouring icons; neighbours lie two grid units apart, as in prop3. Move codes
	 * follow prop3: 1 up, 2 right, 3 down, 4 left. Example: icon1 at (4,6) and icon2 at (4,4)
	 * share a row, and col1 > col2, so icon1 moves 4 (left) and icon2 moves 2 (right).
	 */
	public static void prop1(MMIcon icon1, MMIcon icon2) {
		if (temp_use_times[1] > 0) {
			temp_use_times[1]--;
		} else if (Properties.props_use_times[1] > 0) {
			Properties.props_use_times[1]--;
		}

		// 1染色
		icon1.isForcedMovement = true;
		icon2.isForcedMovement = true;
		int row1 = icon1.Row;
		int col1 = icon1.Col;
		int row2 = icon2.Row;
		int col2 = icon2.Col;
		if (row1 == row2) {
			if (col1 > col2) {
				icon1.setMove(4);
				icon2.setMove(2);
			}
			// 其实col1不可能等于col2，所以走else
			else {
				icon1.setMove(2);
				icon2.setMove(4);
			}
		} else if (row1 > row2) {
			icon1.setMove(1);
			icon2.setMove(3);

		} else {
			icon1.setMove(3);
			icon2.setMove(1);
		}
		// The swap is already started, so prop state is cleared.
		reset();
	}

	public static void prop2() {
		if (temp_use_times[2] > 0) {
			temp_use_times[2]--;
		} else if (Properties.props_use_times[2] > 0) {
			Properties.props_use_times[2]--;
		}

		// 2撤销
		MMIconM.iconM.prop2();
		reset();
	}

	/**
	 * With isForcedCall true, the board is shuffled without spending a use.
	 */
	public static void prop3(boolean isForcedCall) {
		if (!isForcedCall) {
			if (temp_use_times[3] > 0) {
				temp_use_times[3]--;
			} else if (Properties.props_use_times[3] > 0) {
				Properties.props_use_times[3]--;
			}
		}
		// 3刷新
		// 要做一个随机换位置,一次换两个，所有的图标都要换一次
		Random r = new Random();
		MMIcon icon;
		for (int i = 0; i < MMIconM.iconM.iconList.size(); i++) {
			icon = MMIconM.iconM.iconList.get(i);
			// Skips icons on row 0 or above, icons with vines, icons already swapped in this pass,
			// ids of 50 or more, and cells the layout rejects.
			if (icon.Row <= 0 || icon.vineNum != 0 || icon.isMoved || icon.iconID >= 50 || !checkPosition(icon.Row, icon.Col)) {
				// 不能动图标的图标不能动
				// 已经动过图标的图标不能动
				continue;
			}
			// dir is 0..7 and j = dir + 1 picks a case from 1 to 8. Cases are tried in cyclic
			// order from this random start until one swap succeeds.
			int dir = r.nextInt(8);
			boolean success = false;
			int temp = 0;
			do {
				int j = dir + 1;
				MMIcon _temp = null;
				switch (j) {
				case 1:
					// 上
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row - 2, icon.Col);
					// 当这个位置上的图标存在，且不会被影响走动
					if (checkPosition(icon.Row - 2, icon.Col) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						// Both icons are marked so that neither is chosen again in this pass.
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(1);
						_temp.shuffle(3);
						success = true;
					}
					break;
				case 2:
					// 右
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row, icon.Col + 2);
					if (checkPosition(icon.Row, icon.Col + 2) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(2);
						_temp.shuffle(4);
						success = true;
					}
					break;
				case 3:
					// 下
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row + 2, icon.Col);
					if (checkPosition(icon.Row + 2, icon.Col) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(3);
						_temp.shuffle(1);
						success = true;
					}
					break;
				case 4:
					// 左
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row, icon.Col - 2);
					if (checkPosition(icon.Row, icon.Col - 2) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(4);
						_temp.shuffle(2);
						success = true;
					}
					break;

				case 5:  // 左上角
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row - 2, icon.Col - 2);
					if (checkPosition(icon.Row - 2, icon.Col - 2) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(5);
						_temp.shuffle(8);
						success = true;
					}
					break;
				case 6:  // 右上角
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row - 2, icon.Col + 2);
					if (checkPosition(icon.Row - 2, icon.Col + 2) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(6);
						_temp.shuffle(7);
						success = true;
					}
					break;
				case 7:  // 左下角
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row + 2, icon.Col - 2);
					if (checkPosition(icon.Row + 2, icon.Col - 2) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(7);
						_temp.shuffle(6);
						success = true;
					}
					break;
				case 8:  // 右下角
					temp++;
					_temp = MMIconM.iconM.getIcon(icon.Row + 2, icon.Col + 2);
					if (checkPosition(icon.Row + 2, icon.Col + 2) && _temp != null && _temp.vineNum == 0 && !_temp.isMoved && _temp.iconID < 50) {
						icon.isMoved = true;
						_temp.isMoved = true;
						// 交换位置，并展示动画
						icon.shuffle(8);
						_temp.shuffle(5);
						success = true;
					}
					break;
				}

				// Wraps to the next direction: from case 8, j becomes 9 and (9 - 1) % 8 = 0, which
				// runs case 1 next.
				j++;
				dir = (j - 1) % 8;
				// 1-8图标方向，试满8次仍未成功则放弃
				if (temp == 8) {
					success = true;
				}
			} while (!success);
		}
	}

	/**
	 * Rejects row 0 and any negative row, positions outside MMMap.layout, and cells whose layout
	 * value is -1.
	 */
	private static boolean checkPosition(int row, int col) {
		if (row <= 0 || row >= MMMap.layout.length || col < 0 || col >= MMMap.layout[0].length) {
			return false;
		} else {
			return (int) MMMap.layout[row][col] != -1;
		}
	}

	/**
	 * Replaces the first icon in iconList at the given position with a new MMIcon whose id is
	 * raised by 300. Unlike prop1 and prop2, it does not call reset().
	 */
	public static void prop4(MMIcon icon) {
		if (temp_use_times[4] > 0) {
			temp_use_times[4]--;
		} else if (Properties.props_use_times[4] > 0) {
			Properties.props_use_times[4]--;
		}

		// 4盖印
		for (int i = 0; i < MMIconM.iconM.iconList.size(); i++) {
			MMIcon icon1 = MMIconM.iconM.iconList.get(i);
			if (icon1.Row == icon.Row && icon1.Col == icon.Col) {
				MMIconM.iconM.iconList.set(i, new MMIcon(icon.Row, icon.Col, icon.iconID + 300, 1));
				break;
			}
		}
	}

}
