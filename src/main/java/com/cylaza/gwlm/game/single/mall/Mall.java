/*
 * Shop screen with three tabs (diamond, treasury, gift) over one ItemsGroup list that can be
 * dragged vertically, plus a money display, a backpack overlay and an exit button. The constructor
 * builds the actors, places them, attaches listeners, adds them in draw order and starts the
 * appear animation. A tab switch updates the tab images, rebuilds the list and scrolls it back to
 * the top. scrollSwitch is shared state that turns the drag listener off while the backpack is
 * open. Subclasses supply onCancel, which runs when the screen exits.
 */
package com.cylaza.gwlm.game.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.MyBackPack;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Mall extends BaseGroup implements OnClickBackListener {
	public static Group mallGroup;
	private TextureAtlas atlasMall;
	public Image imgBg;
	public Image imgDiamondFrame;
	private TextureAtlas numbersAtlas;
	private Image imgTopMask;
	private Image imgBottomMask;
	private List<MyClickListener> listeners = new ArrayList<MyClickListener>();
	/**
	 * Set by the drag listener once movement since touch-down adds up to at least 5 units, so a
	 * tap can be told from a drag.
	 */
	public boolean isDragging;
	private ItemsGroup itemsGroup;
	public Group animBuy;
	/**
	 * While true, the drag listener ignores touches. Opening the backpack sets it; closing the
	 * backpack, or exit removing animBuy, clears it.
	 */
	public boolean scrollSwitch;
	/**
	 * A drag only scrolls the list if its touch-down falls inside this area.
	 */
	private Rectangle itemsRect;
	private Image imgBackpackMask;
	public MyBackPack myBackpack;
	private Sprite[] numbers;

	/**
	 * Set by each constructor to the newest instance; the cancel, back and backpack handlers reach
	 * the screen through it.
	 */
	public static Mall mall;
	private Drawable drawable_diamond_selected;
	private Drawable drawable_diamond_usual;
	private Drawable drawable_treasury_selected;
	private Drawable drawable_treasury_usual;
	private Drawable drawable_gift_selected;
	private Drawable drawable_gift_usual;

	public Image ibtnCancel;
	public Image ibtnBackpack;
	private Image imgDiamond;
	private Image imgTreasury;
	private Image imgGift;

	/**
	 * The tab on show. Every switch returns early when the tab is already selected, so a repeated
	 * tap does not rebuild the list.
	 */
	private CurrentPanel cp;

	public Mall() {
		this(CurrentPanel.DIAMOND);
	}

	public Mall(CurrentPanel cp) {
		mall = this;
		this.cp = cp;
		init(cp);
		setPosition();
		addClickListener();
		addToGroup();
		addShowUpAction();
	}

	public void addShowUpAction() {
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void init(CurrentPanel cp) {
		itemsRect = new Rectangle(35, Def.OFFY/2.0f+115, 410, Def.OFFY + 575);
		atlasMall = Loader.loader.getLoad("imgs/others/mall/mall.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		imgBg = new Image(atlasMall.findRegion("bg"));
		imgBg.setScale(Def.SCREEN_W / imgBg.getWidth(),
				Def.SCREEN_H / imgBg.getHeight());
		imgBg.setOrigin(imgBg.getImageWidth() / 2, imgBg.getImageHeight() / 2);
		// Draws Properties.myMoney with the digit sprites after the frame image. The numbers array
		// is only filled later in init, which is enough because it is first read at draw time.
		imgDiamondFrame = new Image(atlasMall.findRegion("diamond_frame")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
						numbers, Properties.myMoney,
						imgDiamondFrame.getX() + 90,
						imgDiamondFrame.getY() + 20);
			}
		};
		imgDiamondFrame.setOrigin(imgDiamondFrame.getWidth() / 2,
				imgDiamondFrame.getHeight() / 2);
		ibtnCancel = new Image(atlasMall.findRegion("btn_exit"));
		ibtnCancel
				.setOrigin(ibtnCancel.getWidth() / 2, ibtnCancel.getHeight() / 2);
		ibtnBackpack = new Image(atlasMall.findRegion("backpack"));
		ibtnBackpack.setOrigin(ibtnBackpack.getWidth() / 2,
				ibtnBackpack.getHeight() / 2);
		initTopButtonDrawable();
		// Needs initTopButtonDrawable to have run, so the starting tab shows its selected image.
		imgDiamond = new Image(cp == CurrentPanel.DIAMOND ? drawable_diamond_selected
				: drawable_diamond_usual);
		imgTreasury = new Image(cp == CurrentPanel.TREASURY ? drawable_treasury_selected
				: drawable_treasury_usual);
		imgGift = new Image(cp == CurrentPanel.GIFT ? drawable_gift_selected
				: drawable_gift_usual);
		itemsGroup = new ItemsGroup(cp);
		numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(numbersAtlas.findRegion("" + i));
		}
		// Strips across the top (158) and bottom (125) of the screen. Because addToGroup adds them
		// after itemsGroup, they are drawn over it.
		imgTopMask = Widgets.getBlankMask(Def.SCREEN_W, 158);
		imgBottomMask = Widgets.getBlankMask(Def.SCREEN_W, 125);
	}

	private void setPosition() {
		imgBg.setPosition(0, 0);
		imgDiamondFrame.setPosition(74, 36);
		ibtnCancel.setPosition(Def.SCREEN_W - ibtnCancel.getWidth() - 10,
				Def.SCREEN_H - ibtnCancel.getHeight() - 10);
		ibtnBackpack.setPosition(350, 40);
		imgDiamond.setPosition(50, Def.OFFY + 691);
		// The tabs start at x=50 with 13 px between them. With a 120 px tab width they sit at 50,
		// 183 and 316.
		imgTreasury.setPosition(imgDiamond.getWidth() + 63, Def.OFFY + 691);
		imgGift.setPosition(50 + (imgDiamond.getWidth() + 13) * 2, Def.OFFY
				+ 691);
		imgTopMask.setY(Def.SCREEN_H - imgTopMask.getHeight());
	}

	/**
	 * Switches to the diamond tab unless it is already shown; in that case nothing happens for
	 * either flag value.
	 */
	private void showDiamondList(boolean isClickDiamond) {
		if (cp == CurrentPanel.DIAMOND) {
			if (!isClickDiamond)
				return;
		}else{
			goToDiamondPanel();
		}
	}

	/**
	 * The tab images are resized after the drawable swap, and the list is rebuilt and set back to
	 * y=0, its top.
	 */
	public void goToDiamondPanel() {
		if (cp == CurrentPanel.DIAMOND)
			return;
		cp = CurrentPanel.DIAMOND;
		imgDiamond.setDrawable(drawable_diamond_selected);
		imgTreasury.setDrawable(drawable_treasury_usual);
		imgGift.setDrawable(drawable_gift_usual);
		setTopButtonSize();
		itemsGroup.initItems(cp);
		itemsGroup.setPosition(0, 0);
	}

	

	@Override
	public void exit() {
		if (animBuy == null || !animBuy.hasParent()) {
			MyMusic.getMusic().playSound(3);
			onCancel();
		
			imgDiamondFrame.remove();
			ibtnBackpack.remove();
			MyAction.addDisappearScaleAction(this);
			MyAction.addRestWidgetsInAction();
		}else{
			animBuy.remove();
			scrollSwitch=false;
		}
	}

	private void addClickListener() {
		addScrollListener();
		MyClickListener callback = new MyClickListener(ibtnCancel, false) {
			@Override
			public void onTouchUp() {
				mall.exit();
			}
		};
		ibtnCancel.addListener(callback);
		// 钻石购买
		MyClickListener callback2 = new MyClickListener(imgDiamond, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Touches from a second finger are refused, so only the first pointer can select
				// the tab.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(ibtnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				// 点击操作
				MyMusic.getMusic().playSound(15);
				// 动作完成触发钻石画面
				MyAction.addUpAction(ibtnCancel);
				showDiamondList(false);
			}
		};
		imgDiamond.addListener(callback2);
		listeners.add(callback2);
		// 宝藏
		MyClickListener callback3 = new MyClickListener(imgTreasury, false) {
			@Override
			public void onTouchUp() {
				// 点击操作
				MyMusic.getMusic().playSound(15);

				// Does the same steps as goToDiamondPanel, for the treasury tab.
				if (cp == CurrentPanel.TREASURY)
					return;
				cp = CurrentPanel.TREASURY;
				imgTreasury.setDrawable(drawable_treasury_selected);
				imgDiamond.setDrawable(drawable_diamond_usual);
				imgGift.setDrawable(drawable_gift_usual);
				setTopButtonSize();
				itemsGroup.initItems(cp);
				itemsGroup.setPosition(0, 0);
			}
		};
		imgTreasury.addListener(callback3);
		listeners.add(callback3);
		// 礼包
		MyClickListener callback4 = new MyClickListener(imgGift, false) {
			@Override
			public void onTouchUp() {

				// 点击操作
				MyMusic.getMusic().playSound(15);
				goToLibao();
			}

			
		};
		imgGift.addListener(callback4);
		listeners.add(callback4);
		listeners.add(callback4);
		// 背包按钮
		MyClickListener callback5 = new MyClickListener(ibtnBackpack, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);// 音效
				// 动作完成触发背包画面
				MyAction.addRestWidgetsOutAction();
				mall.scrollSwitch = true;
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				myBackpack = new MyBackPack(){
					@Override
					public void onClose() {
						mall.scrollSwitch = false;
						imgBackpackMask.remove();
						
					}
				};
				getStage().addActor(myBackpack);
			}
		};
		ibtnBackpack.addListener(callback5);
		listeners.add(callback5);
	}

	public void goToLibao() {
		if (cp == CurrentPanel.GIFT)
			return;
		cp = CurrentPanel.GIFT;
		imgGift.setDrawable(drawable_gift_selected);
		imgDiamond.setDrawable(drawable_diamond_usual);
		imgTreasury.setDrawable(drawable_treasury_usual);
		setTopButtonSize();
		itemsGroup.initItems(cp);
		itemsGroup.setPosition(0, 0);
	}

	
	/**
	 * Creates the mask on first use and makes it screen height; later calls return the same Image.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	private void addScrollListener() {
		// touchDownRight records whether the touch began in itemsRect. dynamicY is the last y
		// seen, distance_valve the movement added up so far, and exponent the damping step used
		// past a limit; all are reset on each touch-down.
		ClickListener listener = new ClickListener(){
			boolean touchDownRight;
			float dynamicY, distance_valve;
			float baseNum = 0.95f;
			int exponent;
			float back_duration = 0.1f;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0 || scrollSwitch)
					return false;
				// 区别滑动还是触摸
				touchDownRight = itemsRect.contains(x, y);
				dynamicY = y;
				exponent = 1;
				distance_valve = 0;
				isDragging = false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0 || scrollSwitch)
					return;
				if (!touchDownRight)
					return;
				// Finger movement is scaled by 1.2 before it moves the list.
				float distance = Math.abs(y - dynamicY) * 1.2f;
				distance_valve += Math.abs(distance);
				if (distance_valve >= 5) {
					isDragging = true;
				} else {
					isDragging = false;
				}

				// Moving the finger up raises the list, and moving it down lowers it.
				if (y > dynamicY) {
					// 超过滚动距离，逐渐缩小
					if (itemsGroup.getY() >= itemsGroup.scroll_distance) {
						// Past a limit, each drag step is multiplied by 0.95^exponent, and
						// exponent then grows by one. A 10-unit step becomes 9.5, then 9.025, then
						// about 8.57. exponent is reset only on touch-down, so the resistance
						// keeps building for the whole drag.
						distance *= Math.pow(baseNum, exponent++);
					}
					itemsGroup.setY(
							itemsGroup.getY() + distance);
				} else {
					// 低于0，逐渐缩小
					if (itemsGroup.getY() <= 0) {
						distance *= Math.pow(baseNum, exponent++);
					}
					itemsGroup.setY(
							itemsGroup.getY() - distance);
				}
				dynamicY = y;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0 || scrollSwitch)
					return;
				// On release, a list pulled beyond 0 or scroll_distance moves back to that limit
				// within 0.1 s.
				if (itemsGroup.getY() < 0) {
					itemsGroup.addAction(Actions.moveTo(0,0, back_duration));
				} else if (itemsGroup.getY() > itemsGroup.scroll_distance) {
					itemsGroup.addAction(Actions.moveTo(0, itemsGroup.scroll_distance, back_duration));
				}
			}
		};
		addListener(listener);
	}
	
	/**
	 * An Image keeps its old size when its drawable changes, so each tab is sized again to its
	 * drawable's own size.
	 */
	private void setTopButtonSize() {
		imgDiamond.setSize(imgDiamond.getDrawable().getMinWidth(), imgDiamond
				.getDrawable().getMinHeight());
		imgTreasury.setSize(imgTreasury.getDrawable().getMinWidth(), imgTreasury
				.getDrawable().getMinHeight());
		imgGift.setSize(imgGift.getDrawable().getMinWidth(), imgGift
				.getDrawable().getMinHeight());
	}

	/**
	 * Order of adding is the draw order, so later actors appear on top: the masks above the list,
	 * and the buttons above the masks.
	 */
	private void addToGroup() {
		addActor(imgBg);
		addActor(itemsGroup);
		addActor(imgTopMask);
		addActor(imgBottomMask);
		addActor(imgDiamondFrame);
		addActor(ibtnCancel);
		addActor(ibtnBackpack);
		addActor(imgDiamond);
		addActor(imgTreasury);
		addActor(imgGift);
	}

	private void initTopButtonDrawable() {
		drawable_diamond_selected = Tools
				.ForDrawable(atlasMall.findRegion("diamond_selected"));
		drawable_diamond_usual = Tools.ForDrawable(atlasMall
				.findRegion("diamond_usual"));
		drawable_treasury_selected = Tools.ForDrawable(atlasMall
				.findRegion("treasury_selected"));
		drawable_treasury_usual = Tools.ForDrawable(atlasMall
				.findRegion("treasury_usual"));
		drawable_gift_selected = Tools.ForDrawable(atlasMall
				.findRegion("gift_selected"));
		drawable_gift_usual = Tools.ForDrawable(atlasMall
				.findRegion("gift_usual"));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean onClickBack() {
		mall.exit();
		return true;
	}

	public enum CurrentPanel {
		DIAMOND, TREASURY, GIFT
	}

	/**
	 * Called by exit before the money frame and backpack button are removed and the close
	 * animation starts.
	 */
	public abstract void onCancel();
}
