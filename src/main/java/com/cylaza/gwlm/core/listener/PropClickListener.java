/*
 * Handles taps on the prop buttons in the game screen's bottom bar and carries out the six props
 * on the icon board. Almost all state is static, so every listener instance shares one current
 * selection, one highlight group and one set of per-prop counts. A tap first passes the input
 * filters. It then opens a gift bag when the prop has no uses left, or selects the prop and plays
 * its effect, or cancels the active prop through reset. A use spends temp_use_times before
 * Properties.props_use_times; the two-icon prop1, prop2, prop3 and prop4 do the spending.
 */
package com.cylaza.gwlm.core.listener;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.game.GameBottomView;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.game.icon.MyIcon;
import com.cylaza.gwlm.game.single.SinglePropShop;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;

import java.util.Random;

public class PropClickListener extends ClickListener {
	
	private static Group peClick;

	private Stage stage;
	private int propId;
	private float touchDownX, touchDownY;
	/**
	 * Per-prop uses that are spent before the stored counts; initTempUseTimes zeroes all six.
	 */
	public static int[] temp_use_times = new int[6]; // 临时道具使用次数
	
	public static boolean isRevokeActive; // 回溯是否能运用
	private static boolean isExit; // 是否主动退出
	/**
	 * -1 means no prop is selected; touchUp and reset move it between that and 0 to 5.
	 */
	public static int currentPropId = -1; // 当前正在使用的道具id
	public static boolean isProp;
	public static boolean isUsingProp;
	public static boolean isAfterUsingProp; // 是否正在使用
	public static Image imgProp5; // 无用道具操作效果
	private static Action delayAction;
	/**
	 * Set while a gift bag or the prop shop is open, so taps on other props are ignored.
	 */
	public static boolean disable; // 道具商店开启时不能点击其它道具
	
	public static void initTempUseTimes() {
		for (int i = 0; i < temp_use_times.length; i++) {
			temp_use_times[i] = 0;
		}
	}
	
	public PropClickListener() {
		
	}

	public PropClickListener(int propId, Stage stage) {
		this.propId = propId;
		this.stage = stage;
	}
	
	public PropClickListener(int propId, boolean isProp0) {
		this.propId = propId;
	}

	/**
	 * 判断该道具是否能使用
	 * 
	 * @return
	 */
	public boolean clickable() {
		// A prop is usable when either its temporary count or its stored count is nonzero.
		return temp_use_times[propId] != 0 || Properties.props_use_times[propId] != 0;
	}
	
	
	public static boolean drawEffect0; // 仓桶
	public static boolean drawEffect1; // 交换
	public static boolean drawEffect2; // 回溯		
	public static boolean drawEffect3; // 洗牌
	public static boolean drawEffect4; // 铸币金铲
	public static boolean drawEffect5; // 重置
	
	public static void initRevoke() {
		// 状态恢复
		isRevokeActive = false;
		isExit = false;
	}
	
	/**
	 * Returns the shared state to idle. It removes the highlight and the pending action on the
	 * current button, and for prop 5 restores MyMap.condition[0] from stepCount when a count was
	 * kept.
	 */
	public static void reset() {
		disable = false;
		if (peClick != null)
			peClick.remove();

		if (delayAction != null)
			GameBottomView.gbv.props[currentPropId].removeAction(delayAction);
		
		// 重置
		if (currentPropId == 5) {
			if (stepCount != -1) {
				MyMap.condition[0] = stepCount;
			}
		}
		
		// 回溯
		if (isRevokeActive) {
			// A cancel made by tapping the same prop sets isExit; that keeps revoke active and
			// only clears the flag. Any other reset turns revoke off and grays its button.
			if (!isExit) {
				isRevokeActive = false;

				if (GameBottomView.gbv != null)
					GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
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
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		// Remembered so that touchUp can tell a tap from a drag.
		touchDownX = x;
		touchDownY = y;
		return super.touchDown(event, x, y, pointer, button);
	}
	
	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
	}
	
	
	/**
	 * 获取点击动画
	 * 
	 * @return
	 */
	private static Group getPeClick() {
		if (peClick == null) {
			// Built once and reused; reset only takes it off the stage.
			peClick = Tools.createEffectGroup("imgs/others/prop/pe/pe_select", new String[]{"imgs/others/prop/pe/pe_select0.jpg", "imgs/others/prop/pe/pe_select1.jpg"});
		}
		return peClick;
	}
	
	/**
	 * -1 marks that no step count was saved, and reset then leaves MyMap.condition[0] alone.
	 */
	private static int stepCount = -1;
	
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		super.touchUp(event, x, y, pointer, button);

		// 1.障碍
		if (Def.isGameStop || Guidance.isGuiding || disable)
			return;
		if (IconM.iconM.isBanTouch())
			return;
		// A move of more than 5 in x or y cancels the tap: a touch down at (10, 10) with touch up
		// at (16, 10) does nothing.
		if (Math.abs(x - touchDownX) > 5 || Math.abs(y - touchDownY) > 5)
			return;
		
		// 查询使用次数
		boolean hasUseTimes = true;
		// hasUseTimes ends false only when both the temporary and the stored count are zero.
		if (temp_use_times[propId] == 0) {
			hasUseTimes = Properties.props_use_times[propId] == 0 ? false : hasUseTimes;
			
		}
		if (!hasUseTimes) {
			isProp = true;
			
			Image img_mask = Widgets.getImgMask();
			// On cancel the bag removes its mask and clears both disable flags. When isOpenProp is
			// set, it opens the shop for this prop and disables taps again.
			GiftBagOfAll gbProp = new GiftBagOfAll(false, img_mask, 0, "68"){
				@Override
				public void onCancel() {
					img_mask.remove();
					disable = MMPropClickListener.disable = false;
					if (isOpenProp) {
						stage.addActor(new SinglePropShop(propId));
						disable = true;
						isProp = false;
					}
				}
			};
			stage.addActor(img_mask);
			gbProp.addAction();
			stage.addActor(gbProp);
			// Blocks other prop taps while the bag is open.
			disable = true;
			return;
		}
		// With nothing selected, a tap selects this prop; otherwise the tap can only cancel the
		// selected one.
		if (currentPropId == -1) {
			// 未启用前不能点击回溯
			if (propId == 2 && !isRevokeActive) {
				// Revoke cannot be selected until isRevokeActive is true; initRevoke and reset
				// only ever clear it.
				return;
			}
			if (propId == 3)
				isAfterUsingProp = true;
			isUsingProp = true;
			
			// The highlight is centered on the chosen button.
			currentPropId = propId;

			peClick = getPeClick();
			peClick.setX(GameBottomView.gbv.props[propId].getX()
					+ GameBottomView.gbv.props[propId].getWidth() / 2);
			peClick.setY(GameBottomView.gbv.props[propId].getY()
					+ GameBottomView.gbv.props[propId].getHeight() / 2); 
			stage.addActor(peClick);
		} else { 
			// A tap on another prop while one is selected is ignored. Shuffle cannot be cancelled,
			// because it applies as soon as it is selected.
			if (currentPropId != propId)
				return;
			// 洗牌不能被点击
			if (propId == 3)
				return;
			// Marks this reset as a user cancel, so an active revoke stays available.
			isExit = true;
			reset();
		}
		
		// After a cancel, reset has already cleared isUsingProp, so no effect runs. Props 0, 1 and
		// 4 do nothing here beyond being selected.
		if (isUsingProp) {
			switch (propId) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				MyMusic.getMusic().playSound(58);
				IconM.iconM.drawProp2Effect();
				drawEffect2 = true;
				break;
			case 3:
				MyMusic.getMusic().playSound(59);
				// Passing false spends one use; prop3(true) shuffles without spending.
				prop3(false);
				IconM.iconM.drawProp3Effect();
				drawEffect3 = true;
				break;
			case 4:
				break;
			case 5:
				MyMusic.getMusic().playSound(61);
				IconM.iconM.drawProp5Effect();
				drawEffect5 = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 炸弹
	 * @param myIcon
	 */
	public static void prop0(MyIcon myIcon) {
		IconM.iconM.drawProp0Effect(myIcon);
		drawEffect0 = true;
	}
	
	/**
	 * 交换
	 */
	public static void prop1(){
		IconM.iconM.drawProp1Effect();
		drawEffect1 = true;
	}

	/**
	 * 交换
	 * @param myIcon1
	 * @param myIcon2
	 */
	public static void prop1(MyIcon myIcon1, MyIcon myIcon2) {

		// 道具使用-1
		if (temp_use_times[1] > 0) {
			// Temporary uses go first. A stored use is spent only when no temporary use remains,
			// and nothing is spent when both counts are zero.
			temp_use_times[1] -= 1;
		} else if (Properties.props_use_times[1] > 0) {
			Properties.props_use_times[1] -= 1;
		}

		myIcon1.isForcedMovement = true;
		myIcon2.isForcedMovement = true;
		int row1 = myIcon1.Row;
		int col1 = myIcon1.Col;
		int row2 = myIcon2.Row;
		int col2 = myIcon2.Col;
		
		// 判断位置
		if (row1 == row2) {
			// On one row, the icon with the larger column moves in direction 4 and the other in 2.
			// Otherwise the icon with the larger row moves in 1 and the other in 3, so the two
			// always move in opposite directions.
			if (col1 > col2) {
				myIcon1.setMove(4);
				myIcon2.setMove(2);
			} else {
				myIcon1.setMove(2);
				myIcon2.setMove(4);
			}
		} else {
			if (row1 > row2) {
				myIcon1.setMove(1);
				myIcon2.setMove(3);
			} else {
				myIcon1.setMove(3);
				myIcon2.setMove(1);
			}
		}
		
		// Clears the selection right after the swap has started.
		PropClickListener.reset();
	}
	/**
	 * 回溯
	 */
	public static void prop2() {
		// 道具使用-1
		if (temp_use_times[2] > 0) {
			temp_use_times[2] -= 1;
		} else if (Properties.props_use_times[2] > 0) {
			Properties.props_use_times[2] -= 1;
		}
		
		IconM.iconM.prop2();
		PropClickListener.reset();
	}
	
	/**
	 * 洗牌
	 * @param randomUseProp:是否随机使用道具
	 */
	public static void prop3(boolean randomUseProp) {

		// 道具使用-1
		if (!randomUseProp) {
			if (temp_use_times[3] > 0) {
				temp_use_times[3] -= 1;
			} else if (Properties.props_use_times[3] > 0) {
				Properties.props_use_times[3] -= 1;
			}
		}

		MyIcon myIcon1, myIcon2;
		int row, col, rand;
		Random r = new Random();
		
		// Each eligible icon tries to swap with a partner two rows, two columns, or both away.
		// Icons are skipped when they sit at row 0 or less, have vines, have already moved, have
		// an iconID of 50 or more, or stand on an empty cell.
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			myIcon1 = IconM.iconM.iconList.get(i);
			// 判断是否让其发生位移
			if (myIcon1.Row <= 0 || myIcon1.vineNum != 0 || myIcon1.isMoved
					|| myIcon1.iconID >= 50 || !checkPosition(myIcon1.Row, myIcon1.Col))
				continue;

			// rand 0 to 7 picks the starting case, 1 to 8.
			rand = r.nextInt(8);
			int count1 = 0;
			boolean finished = false; // 标记是否已选择好可移动的方向
			do {
				switch (rand + 1) {
				case 1:
					count1++;
					row = myIcon1.Row - 2;
					col = myIcon1.Col;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						// The two icons get opposite directions: 1 with 3, 2 with 4, 5 with 8 and
						// 6 with 7. isMoved keeps either icon from being picked again in this
						// pass.
						myIcon1.shuffle(1);
						myIcon2.shuffle(3);
						finished = true;
					}
					break;
				case 2:
					count1++;
					row = myIcon1.Row;
					col = myIcon1.Col + 2;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(2);
						myIcon2.shuffle(4);
						finished = true;
					}
					break;
				case 3:
					count1++;
					row = myIcon1.Row + 2;
					col = myIcon1.Col;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(3);
						myIcon2.shuffle(1);
						finished = true;
					}
					break;
				case 4:
					count1++;
					row = myIcon1.Row;
					col = myIcon1.Col - 2;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(4);
						myIcon2.shuffle(2);
						finished = true;

					}
					break;
				case 5: 
					count1++;
					row = myIcon1.Row - 2;
					col = myIcon1.Col - 2;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(5);
						myIcon2.shuffle(8);
						finished = true;
					}
					break;
				case 6:
					count1++;
					row = myIcon1.Row - 2;
					col = myIcon1.Col + 2;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(6);
						myIcon2.shuffle(7);
						finished = true;
					}
					break;
				case 7:
					count1++;
					row = myIcon1.Row + 2;
					col = myIcon1.Col - 2;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(7);
						myIcon2.shuffle(6);
						finished = true;
					}
					break;
				case 8:
					count1++;
					row = myIcon1.Row + 2;
					col = myIcon1.Col + 2;
					myIcon2 = IconM.iconM.getIcon(row, col);
					if (checkPosition(row, col)
							&& myIcon2 != null && myIcon2.vineNum == 0 && !myIcon2.isMoved
							&& myIcon2.iconID < 50) {
						myIcon1.isMoved = true;
						myIcon2.isMoved = true;

						myIcon1.shuffle(8);
						myIcon2.shuffle(5);
						finished = true;
					}
					break;
				}
				// Steps to the next direction and wraps 7 back to 0, so a start of rand 6 tries
				// cases 7, 8, 1, 2 and so on. After eight tries with no partner, the loop ends and
				// the icon stays where it is.
				rand = ++rand % 8;
				
				// 结束不循环
				if (!finished)
					finished = count1 == 8;
			} while (!finished);
		}
	}

	/**
	 * 判断地图位置是否存在picture
	 * @param row
	 * @param col
	 */
	private static boolean checkPosition(int row, int col) {
		boolean exist = true;
		// Row 0 counts as off the map, like any row past the layout; a cell holding -1 counts as
		// empty.
		if (row <= 0 || row >= MyMap.layout.length) {
			exist = false;
		} else {
			if (col < 0 || col >= MyMap.layout[0].length) {
				exist = false;
			} else {
				exist = (int) MyMap.layout[row][col] != -1;
			}
		}
		return exist;
	}

	public static void prop4(MyIcon myIcon1) {
		// 道具使用-1
		if (temp_use_times[4] > 0) {
			temp_use_times[4] -= 1;
		} else if (Properties.props_use_times[4] > 0) {
			Properties.props_use_times[4] -= 1;
		}

		MyIcon myIcon2;
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			myIcon2 =  IconM.iconM.iconList.get(i);
			// Replaces the icon at myIcon1's cell with a new MyIcon whose iconID is 300 higher, so
			// 5 becomes 305. Only the first match is replaced.
			if (myIcon2.Row == myIcon1.Row && myIcon2.Col == myIcon1.Col) {
				IconM.iconM.iconList.set(i, new MyIcon(myIcon1.Row, myIcon1.Col, myIcon1.iconID + 300, 1));
				break;
			}
		}
	}

}
