/*
 * Draws the overlay of a level on the icon board: six prop buttons with count badges, the in-game
 * tutorial steps, a countdown clock with a lagging display value, three score thresholds and a
 * ready countdown before a timed level. init(stage, input1) must run first. It adds this actor to
 * the stage, builds the props, registers this as an input processor and sets the static mView and
 * input1. Tutorial steps are chained through stage actors: each one shades the board, adds a
 * dialog and a tap target, and the tap calls finishGuide. finishGuide either records the guide in
 * Guidance or raises guide_count and runs guideEliminate again. State is shared through static
 * fields of Guidance, MMMap, MMPropClickListener, Def and this class.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.GuideHand;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIcon;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIconM;
import com.cylaza.gwlm.game.screen.start.Mymune;
import com.cylaza.gwlm.game.single.PropIntroduce;
import com.cylaza.gwlm.game.single.match.MMGamePause;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏主场景
 */
public class MMGameView extends Actor implements OnClickBackListener, InputProcessor {
	/**
	 * Display value of the clock; actTime keeps it no higher than nowTime and lets it climb 30 per
	 * call when it is below.
	 */
	public int drawTime;
	/**
	 * Set by initScorePhrase to the third threshold plus 300; getmove divides by it.
	 */
	private static int topScore;
	public final static float Y = 29;
	public static final float R = 285;
	private int maxTime = 0;
	/**
	 * Starts at maxTime, which is still 0 here; initTime sets the real start value.
	 */
	public int nowTime = maxTime;
	public static float EXTRA_Y = 256;
	/**
	 * Set true in init for levels listed in guideGkNum and cleared again in finishGuide.
	 */
	public static boolean isClick;
	/**
	 * Rebuilt by initGuideIcons on each tutorial step; emptied first so icons from an earlier step
	 * don't carry over.
	 */
	public List<MMIcon> blinkIcons;
	private Image translucent;
	private Texture t_translucent;
	/**
	 * Set true in init and false when the clock reaches zero in actTime.
	 */
	public static boolean isIbtnDK2Clickable;
	public static InputMultiplexer input1;
	public static MMGameView mView;
	public static final int maxH = 300;
	public static int score;
	public static Sprite starProgress, starBjProgress;
	private static String prop_path_format = "prop%d";
	Sprite redScreen;
	
	private TextureRegion trRedBeyond99, trRedBg;
	private TextureRegion trPurpleBeyond99, trPurpleBg, trMore;
	private TextureRegion trPurpleText;
	/**
	 * Built lazily by the two getters below, so atlasProp has to be loaded before either is
	 * called.
	 */
	public Drawable drawableRevokeLight, drawableRevokeGray;
	
	private Image imgTopBgOfBlankProgress;
	
	private ImageButton ibtnMenu, ibtnHelp;
	public Image imgGuideMask, imgGuideDialog, imgBlankMask, imgDragon, imgHand;
	private Image imgGuideTip;
	public static Image ibtnBlank;
	/**
	 * The four strips that shadeAround places around the board; they are created together, so
	 * removeShade tests only the left one.
	 */
	private Image img_guide_mask_left, img_guide_mask_right, img_guide_mask_top, img_guide_mask_bottom;
	private TextureRegion tr_guide_mask_lar, tr_guide_mask_top, tr_guide_mask_bottom, tr_icon_mask;
	
	private Sprite[] numbers0, numbers1;

	public GuideHand guideHand;
	public Sprite spriteGuideBadgeArrow, spriteGuideDialog;

	/**
	 * All three arrays get length 3 in init.
	 */
	private Array<Sprite>[] sprStar;
	private Image[] imgStar;
	private boolean[] isDisplayStar;

	private Image[] imgEles;
	private Image imgTopGameBj;
	private Image imgBottomGameBj;
	public Image[] props;
	public static Stage stage1;
	private Image imgBackpackMask;

	/**
	 * Gates the clock in actTime; prepare sets it after the countdown, or at once when the level
	 * has no time limit.
	 */
	public static boolean ready = false;
	
	/**
	 * prepare only acts when readyState is 0 to 3, so the initial -1 shows nothing; count holds
	 * the number of draws spent at full scale in the current stage.
	 */
	public static int readyState = -1, count;
	
	public static float Sc;
	
	Sprite ready1, ready2, ready3, readyGo;

	public MMGameView() {
	}
	
	/**
	 * Must be called after initProps has loaded atlasProp, otherwise findRegion is called on null.
	 */
	public Drawable getDrawableRevokeLight() {
		if (drawableRevokeLight == null) drawableRevokeLight = Tools.ForDrawable(atlasProp.findRegion("prop2"));
		return drawableRevokeLight;
	}
	
	/**
	 * Slot 2 of props starts with this drawable; it has the same precondition as the light
	 * variant.
	 */
	public Drawable getDrawableRevokeGray() {
		if (drawableRevokeGray == null) drawableRevokeGray = Tools.ForDrawable(atlasProp.findRegion("prop"));
		return drawableRevokeGray;
	}
	
	/**
	 * One mask is created and then reused by every openMune call, with its height stretched to the
	 * full screen.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		} return imgBackpackMask;
	}

	/**
	 * The mask is added before the pause panel so the panel draws on top of it; onCancel removes
	 * only the mask.
	 */
	public void openMune() {
		imgBackpackMask = getImgMask();
		MMGamePause pause = new MMGamePause() {
			@Override
			public void onCancel() {
				imgBackpackMask.remove();
			}
		};
		pause.addIntoAction();
		MyGame.myStage.addActor(imgBackpackMask);
		MyGame.myStage.addActor(pause);
	}
	
	/**
	 * The translucent image goes in before the panel; on cancel it is removed and both game flags
	 * are cleared so play and touch resume.
	 */
	private void openHelp() {
		PropIntroduce pi = new PropIntroduce(translucent) {
			@Override
			public void onCancel() {
				translucent.remove();
				Def.isGameStop = false;
				Def.isGameTouch=false;
			}
		};
		getStage().addActor(translucent);
		pi.addAction();
		getStage().addActor(pi);
	}
	
	/**
	 * Converts the level's condition at column 5 into ticks; e.g. a value of 2 gives maxTime 120,
	 * and nowTime and drawTime start equal to it.
	 */
	public void initTime(int gkIndex) {
		maxTime = MapData.conditions[gkIndex][5] * 60;
		nowTime = maxTime;
		drawTime = nowTime;
	}
	
	/**
	 * Elapsed ticks: with maxTime 120 and nowTime 90 this returns 30.
	 */
	public int getMyTime() {
		return maxTime - nowTime;
	}

	// 游戏中第一步引导
	public void guideGame1() {
		// The dialog is added after the mask so it draws above it; tapping the mask removes only
		// the mask, and guideSteps then swaps the dialog.
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask0();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				imgGuideMask.remove();
				guideSteps();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(0);
		imgGuideDialog.setPosition(20, Def.SCREEN_H - 220);

		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	// 游戏中第二步引导
	private void guideSteps() {
		// Replaces dialog 0 with dialog 1, placed 20 px from the right edge; the tap clears the
		// mask's listeners before leaving for the board step.
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				imgGuideMask.clearListeners();
				imgGuideMask.remove();
				imgGuideDialog.remove();
				guideEliminate();
			}
		});
		imgGuideDialog.remove();
		imgGuideDialog = Guidance.getGameDialog(1);
		imgGuideDialog.setPosition(Def.SCREEN_W - imgGuideDialog.getWidth() - 20, Def.SCREEN_H - 220);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}
	
	/**
	 * Adds hand, dragon and dialog only when they are non-null. The first steps of gids 3, 5 and 6
	 * have no hand, so a blank mask takes the tap and ends the step through finishGuide.
	 */
	private void addToStage() {
		if (guideHand != null) getStage().addActor(guideHand);
		if (imgDragon != null) getStage().addActor(imgDragon);
		if (imgGuideDialog != null) getStage().addActor(imgGuideDialog);
		if (Properties.gid == 3 && guide_count == 0 ||
				Properties.gid == 5 && guide_count == 0 ||
				Properties.gid == 6 && guide_count == 0) {
			imgBlankMask = Widgets.getBlankMask();
			imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
				@Override
				public void onTouchUp() {
					imgBlankMask.remove();
					finishGuide();
				}
			});
			getStage().addActor(imgBlankMask);
		} 
	}
	
	/**
	 * Acts only while both dialog and dragon are on the stage. The tip is built once, moved to 15,
	 * 5 from the dialog's corner each time, and added only when it has no parent, so repeated
	 * calls keep its place in the draw order.
	 */
	public void addGuideTip() {
		if (imgGuideDialog != null && imgGuideDialog.hasParent() && 
				imgDragon != null && imgDragon.hasParent()) {
			if (imgGuideTip == null) {
				imgGuideTip = Guidance.getGuideTip();
			} 
			imgGuideTip.setPosition(imgGuideDialog.getX() + 15, imgGuideDialog.getY() + 5);
			if (!imgGuideTip.hasParent()) getStage().addActor(imgGuideTip);
		}
	}

	/**
	 * Dismissing this step sets guideGame12, which prepare requires before the ready countdown can
	 * run.
	 */
	public void guideTime() {
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				Guidance.isGuiding = false;
				Guidance.guideGame12 = true;
				imgGuideDialog.remove();
				imgGuideMask.remove();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(15);
		imgGuideDialog.setPosition(Def.SCREEN_W - imgGuideDialog.getWidth() - 20, Def.SCREEN_H - 220);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}
	
	/**
	 * Same pattern as the other board guides: shade, dialog, then a blank mask whose tap ends the
	 * step; no icons are marked here.
	 */
	public void guideRock() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(14);
		imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() * 2);
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}
	
	public void guideSnow() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(16);
		imgGuideDialog.setPosition(70, 35 + imgGuideDialog.getHeight() * 2);
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			@Override
			public void onTouchUp() {
				// Set before finishGuide runs so the flag is already true during whatever
				// finishGuide starts.
				afterGuideSnow = true;
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}
	
	/**
	 * Set true only when the snow guide is dismissed.
	 */
	boolean afterGuideSnow;
	
	/**
	 * Reached from finishGuide on the second step of gid 13; icons standing on any vine cell
	 * (value above 0) are marked to show up.
	 */
	private void guideVines() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(19);
		imgGuideDialog.setPosition(70, 10 + imgGuideDialog.getHeight() * 2);
		
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if (MMMap.vine_array[icon.Row][icon.Col] > 0) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}
	
	/**
	 * Marks the icons whose floor cell holds 3.
	 */
	public void guideDoubleIce() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(13);
		imgGuideDialog.setX(50);
		imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() * 2 - 60);
		
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if (MMMap.floor_array[icon.Row][icon.Col] == 3) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}
	
	/**
	 * Layer 2 gets dialog 17 low on the screen; any other layer gets dialog 18 near the top. Icons
	 * whose icef_array cell equals iceLayer are marked.
	 */
	public void guide23Snow(int iceLayer) {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		if (iceLayer == 2) {
			imgGuideDialog = Guidance.getGameDialog(17);
			imgGuideDialog.setY(imgGuideDialog.getHeight() * 3);
		} else {
			imgGuideDialog = Guidance.getGameDialog(18);
			imgGuideDialog.setX(80);
			imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() * 3 + 50);
		}
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if (MMMap.icef_array[icon.Row][icon.Col] == iceLayer) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}
	
	/**
	 * Order matters: setPositions reads guideStartIcon from initGuideIcons and the actors from
	 * createGuideStuff, and shadeAround adds the masks before addToStage so hand and dialog draw
	 * above them.
	 */
	public void guideEliminate() {
		initGuideIcons();
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		createGuideStuff();
		setPositions();
		addToStage();
	}
	
	/**
	 * Index of the step within the current gid's tutorial; finishGuide raises it and the switches
	 * below branch on it.
	 */
	private int guide_count;
	/**
	 * Anchor for hand and dialog positions in setPositions; gid 6 step 0 does not set it and its
	 * position branches don't read it.
	 */
	private MMIcon guideStartIcon;
	
	private void initGuideIcons() {
		// Icon flags are reset first, so only the icons marked below are flagged for this step.
		MMIconM.iconM.initEveryIconsBeforeGuide();
		if (blinkIcons == null) blinkIcons = new ArrayList<MMIcon>();
		blinkIcons.clear();
		MMIcon icon, icon1, icon2, icon3, icon4;
		switch (Properties.gid) {
		case 0:
			guideStartIcon = MMIconM.iconM.getIcon(3, 4);
			guideStartIcon.guideToMove = true;
			icon = MMIconM.iconM.getIcon(4, 4);
			icon2 = MMIconM.iconM.getIcon(5, 4);
			icon3 = MMIconM.iconM.getIcon(6, 4);
			icon.guideToMove = true;
			icon2.guideToShowUp = true;
			icon3.guideToShowUp = true;
			blinkIcons.add(guideStartIcon);
			blinkIcons.add(icon2);
			blinkIcons.add(icon3);
			break;
		case 1: 
			if (guide_count == 0) {
				guideStartIcon = MMIconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 1);
				icon.guideToMove = true;
				icon1 = MMIconM.iconM.getIcon(2, 1);
				icon2 = MMIconM.iconM.getIcon(4, 1);
				icon3 = MMIconM.iconM.getIcon(5, 1);
				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon1);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
			} else {
				guideStartIcon = MMIconM.iconM.getIcon(5, 1);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(5, 2);
				icon.guideToMove = true;
				MMIconM.iconM.getIcon(5, 3).guideToShowUp = true;
				MMIconM.iconM.getIcon(5, 4).guideToShowUp = true;
				// The four getIcon calls above use row 5, and this loop blinks every icon whose
				// Row is 5, i.e. the whole row.
				for (MMIcon ii : MMIconM.iconM.iconList) {
					if (ii.Row == 5) blinkIcons.add(ii);
				}
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideStartIcon = MMIconM.iconM.getIcon(3, 3);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 4);
				icon.guideToMove = true;
				icon1 = MMIconM.iconM.getIcon(3, 5);
				icon2 = MMIconM.iconM.getIcon(3, 6);
				icon3 = MMIconM.iconM.getIcon(2, 4);
				icon4 = MMIconM.iconM.getIcon(4, 4);
				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon1);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
			} else {
				guideStartIcon = MMIconM.iconM.getIcon(4, 4);
				guideStartIcon.guideToMove = true;
				
				icon = MMIconM.iconM.getIcon(6, 4);
				icon2 = MMIconM.iconM.getIcon(7, 4);
				icon3 = MMIconM.iconM.getIcon(5, 4);
				icon.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToMove = true;
				// 闪烁 icon3 周围的方块
				for (MMIcon i : MMIconM.iconM.iconList) {
					if ((Math.abs(i.Row - icon3.Row) <= 1 && Math.abs(i.Col - icon3.Col) <= 1) ||
							Math.abs(i.Row - icon3.Row) == 2 && i.Col == icon3.Col ||
							Math.abs(i.Col - icon3.Col) == 2 && i.Row == icon3.Row) {
						blinkIcons.add(i);
					}
				}
			} break;
		case 3:
			switch (guide_count) {
			case 0:
				guideStartIcon = MMIconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				break;
			case 1:
				guideStartIcon = MMIconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 2);
				icon.guideToMove = true;
				icon1 = MMIconM.iconM.getIcon(3, 0);
				icon2 = MMIconM.iconM.getIcon(3, 1);
				icon3 = MMIconM.iconM.getIcon(3, 3);
				icon4 = MMIconM.iconM.getIcon(3, 4);
				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon1);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
				break;
			case 2:
				guideStartIcon = MMIconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 3);
				icon.guideToMove = true;
				MMIconM.iconM.getIcon(3, 1).guideToShowUp = true;
				MMIconM.iconM.getIcon(2, 2).guideToShowUp = true;
				MMIconM.iconM.getIcon(4, 2).guideToShowUp = true;
				// Blinks every icon with the same iconID as the icon at 3, 3.
				for (MMIcon ii : MMIconM.iconM.iconList) {
					if (ii.iconID == icon.iconID) blinkIcons.add(ii);
				}
				break;
			} break;
		case 4:
			guideStartIcon = MMIconM.iconM.getIcon(2, 3);
			guideStartIcon.guideToMove = true;
			icon = MMIconM.iconM.getIcon(2, 4);
			icon.guideToMove = true;
			break;
		case 5:
			guideStartIcon = MMIconM.iconM.getIcon(1, 4);
			guideStartIcon.guideToShowUp = true;
			break;
		case 6:
			if (guide_count == 0) {
				// No start icon here; all icons on floor cells of value 2 are marked instead.
				for (MMIcon ii : MMIconM.iconM.iconList) {
					if (MMMap.floor_array[ii.Row][ii.Col] == 2) {
						ii.guideToShowUp = true;
					}
				}
			} else {
				guideStartIcon = MMIconM.iconM.getIcon(2, 4);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 4);
				icon.guideToMove = true;
				for (MMIcon ii : MMIconM.iconM.iconList) {
					if (ii.iconID == guideStartIcon.iconID) blinkIcons.add(ii);
				}
				blinkIcons.add(icon);
				blinkIcons.add(guideStartIcon);
			}
			break;
		case 7:
			guideStartIcon = MMIconM.iconM.getIcon(2, 1);
			guideStartIcon.guideToMove = true;
			icon = MMIconM.iconM.getIcon(2, 2);
			icon.guideToMove = true;
			for (MMIcon ii : MMIconM.iconM.iconList) {
				if (ii.iconID == guideStartIcon.iconID) blinkIcons.add(ii);
			}
			blinkIcons.add(icon);
			blinkIcons.add(guideStartIcon);
			break;
		}
	}
	
	/**
	 * Picks hand direction and dialog index per gid and step. Steps without a hand leave guideHand
	 * null, and the dragon is dropped for exactly the three first steps that addToStage covers
	 * with a blank mask.
	 */
	private void createGuideStuff() {
		switch (Properties.gid) {
		case 0:
			guideHand = new GuideHand(GuideHand.Direction.DOWN);
			imgGuideDialog = Guidance.getGameDialog(2);
			break;
		case 1:
			if (guide_count == 0) {
				guideHand = new GuideHand(GuideHand.Direction.LEFT);
				imgGuideDialog = Guidance.getGameDialog(3);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(4);
			}
			break;
		case 2: 
			if (guide_count == 0) {
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(5);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(6);
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(9);
				break;
			case 1:
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(7);
				break;
			case 2:
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(8);
				break;
			} break;
		case 6: 
			if (guide_count == 0) {
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(12);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(10);
			}
			break;
		case 7: 
			guideHand = new GuideHand(GuideHand.Direction.RIGHT);
			imgGuideDialog = Guidance.getGameDialog(10);
			break;
		case 4:
			guideHand = new GuideHand(GuideHand.Direction.RIGHT);
			imgGuideDialog = Guidance.getGameDialog(10);
			break;
		case 5:
			guideHand = null;
			imgGuideDialog = Guidance.getGameDialog(11);
			break;
		}
		if (Properties.gid == 3 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 5 && guide_count == 0) {
			imgDragon = null;
		} else {
			imgDragon = Guidance.getImgDragon();
		}
	}
	
	/**
	 * Positions hand and dragon from guideStartIcon's x and y. The branches only touch imgDragon
	 * or guideHand where createGuideStuff made them non-null.
	 */
	private void setPositions() {
		switch (Properties.gid) {
		case 0:
			guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
			imgDragon.setPosition(90, 450);
			break;
		case 1: 
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60, 150);
			} else {
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60, 30);
			}
			break;
		case 2: 
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(40, guideStartIcon.y - imgDragon.getHeight() / 2 + 20);
			} else {
				guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(70, guideStartIcon.y - imgDragon.getHeight() / 2);
			}
			break;
		case 3: 
			switch (guide_count) {
			case 0:
				break;
			case 1:
				guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(guideStartIcon.x + 120 - 20, guideStartIcon.y);
				break;
			case 2:
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x, 70);
				break;
			} break;
		case 4:
			guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		case 6: 
			if (guide_count == 0) {
			} else {
				guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(100, 420);
			}
			break;
		case 7: 
			guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		case 5:
			break;
		}
		// The three dragon-less steps place the dialog against the screen or the start icon.
		// Otherwise it sits 40 px left of and 150 px above the dragon, e.g. a dragon at 90, 450
		// puts it at 50, 600.
		if (Properties.gid == 3 && guide_count == 0) {
			imgGuideDialog.setPosition(guideStartIcon.x - imgGuideDialog.getWidth() / 3, guideStartIcon.y + 84);
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgGuideDialog.setX(Def.SCREEN_W / 2 - imgGuideDialog.getWidth() / 2 - 60);
			imgGuideDialog.setY(Def.SCREEN_H - imgGuideDialog.getHeight() - 120);
		} else if (Properties.gid == 5 && guide_count == 0) {
			imgGuideDialog.setX(Def.SCREEN_W - imgGuideDialog.getWidth() - 60);
			imgGuideDialog.setY(guideStartIcon.y + 60);
		} else {
			imgGuideDialog.setPosition(imgDragon.getX() - 40, imgDragon.getY() + 150);
		}
	}
	
	/**
	 * Multi-step guides raise guide_count and start the next step. Some wait 1.2 s on an action
	 * attached to the stage, so the board can settle. The final step clears isGuiding and records
	 * the guide as done.
	 */
	public void finishGuide() {
		// All overlays come off before the switch, so a follow-up step starts from an unshaded
		// stage.
		Guidance.isGuidingIcons = false;
		isClick = false;
		removeShade();
		removeOthers();
		switch (Properties.gid) {
		case 0: 
			Guidance.isGuiding = false;
			Guidance.guideGame1 = true;
			break;
		case 1: 
			if (guide_count == 0) {
				guide_count++;
				getStage().addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame2 = true;
			}
			break;
		case 2: 
			if (guide_count == 0) {
				guide_count++;
				getStage().addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame3 = true;
			}
			break;
		case 3:
			// Step 0 of gid 3, like step 0 of gid 6, was dismissed by a tap on the blank mask, so
			// the next step starts at once without the delay.
			switch (guide_count) {
			case 0:
				guide_count++;
				guideEliminate();
				break;
			case 1:
				guide_count++;
				getStage().addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
				break;
			case 2:
				Guidance.isGuiding = false;
				Guidance.guideGame4 = true;
				break;
			} break;
		// Gids 4 and 7 share the ending; the flag is picked inside: gid 4 sets guideGame5 and gid
		// 7 sets guideGame8.
		case 7:
		case 4:
			Guidance.isGuiding = false;
			if (Properties.gid == 4) {
				Guidance.guideGame5 = true;
			} else {
				Guidance.guideGame8 = true;
			}
			break;
		case 5:
			Guidance.isGuiding = false;
			Guidance.guideGame6 = true;
			break;
		case 6: 
			if (guide_count == 0) {
				guide_count++;
				guideEliminate();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame7 = true;
			}
			break;
		// Each completion flag is numbered gid plus one, except gid 13, which sets guideGame13
		// like gid 12.
		case 8:
			Guidance.isGuiding = false;
			Guidance.guideGame9 = true;
			break;
		case 12:
			Guidance.isGuiding = false;
			Guidance.guideGame13 = true;
			break;
		case 13:
			if (guide_count == 0) {
				guide_count++;
				guideVines();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame13 = true;
			}
			break;
		case 15: 
			Guidance.isGuiding = false;
			Guidance.guideGame16 = true;
			break;
		case 16: 
			Guidance.isGuiding = false;
			Guidance.guideGame17 = true;
			break;
		}
		
	}

	/**
	 * Null checks are needed because createGuideStuff leaves guideHand or imgDragon null for some
	 * steps.
	 */
	public void removeOthers() {
		if (guideHand != null) guideHand.remove();
		if (imgDragon != null) imgDragon.remove();
		if (imgGuideDialog != null) imgGuideDialog.remove();
		if (imgGuideTip != null) imgGuideTip.remove();
	}

	/**
	 * 移除阴影部分
	 */
	public void removeShade() {
		if (img_guide_mask_left != null) {
			img_guide_mask_left.remove();
			img_guide_mask_right.remove();
			img_guide_mask_top.remove();
			img_guide_mask_bottom.remove();
		}
	}
	
	public LevelTarget level;
	/**
	 * Set in init: the time limit times 60 when condition[5] is not -1, else condition[0].
	 */
	public static int theyOrTime;
	
	/**
	 * Builds the strips once from t_translucent, so init must have loaded it. The sides are 30
	 * wide and full height; top and bottom span the width between them. The bottom height grows by
	 * 60 for each unit MMMap.num rises. Sizes are fixed at the first call.
	 */
	private void shadeAround() {
		if (tr_guide_mask_lar == null) {
			tr_guide_mask_lar = new TextureRegion(t_translucent, 30, Def.SCREEN_H);
			tr_guide_mask_top = new TextureRegion(t_translucent, Def.SCREEN_W - 60, MMMap.OFFSET_Y + 60);
			tr_guide_mask_bottom = new TextureRegion(t_translucent, tr_guide_mask_top.getRegionWidth(), 
					Def.SCREEN_H - (9 - MMMap.num) * 60 - tr_guide_mask_top.getRegionHeight());
			img_guide_mask_left = new Image(tr_guide_mask_lar);
			img_guide_mask_right = new Image(tr_guide_mask_lar);
			img_guide_mask_top = new Image(tr_guide_mask_top);
			img_guide_mask_bottom = new Image(tr_guide_mask_bottom);
			
			img_guide_mask_right.setPosition(Def.SCREEN_W - tr_guide_mask_lar.getRegionWidth(), 0);
			img_guide_mask_top.setPosition(tr_guide_mask_lar.getRegionWidth(), Def.SCREEN_H - tr_guide_mask_top.getRegionHeight());
			img_guide_mask_bottom.setPosition(tr_guide_mask_lar.getRegionWidth(), 0);
		}
		getStage().addActor(img_guide_mask_left);
		getStage().addActor(img_guide_mask_right);
		getStage().addActor(img_guide_mask_top);
		getStage().addActor(img_guide_mask_bottom);
		// Lifts scoreRecorder one above the bottom strip so it stays visible over the shade.
		MMGameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom.getZIndex() + 1);
	}
	
	/**
	 * One-based level numbers compared with gid + 1 in init; e.g. gid 9 gives 10, which is not
	 * listed, so isClick stays unchanged.
	 */
	private int[] guideGkNum = {1,2,3,4,5,6,7,8,9,12,13,14,16,17};
	private int[] score_phrase = new int[3];
	private Image img_target;
	public TextureAtlas atlasProp;
	
	/**
	 * One listener per prop slot, built in initProps.
	 */
	MMPropClickListener[] pcls = new MMPropClickListener[6];
	
	public void init(Stage stage, InputMultiplexer input1) {
		// The revoke state is reset before the props that draw from it are built.
		MMPropClickListener.initRevoke();
		if (MMMap.condition[5] != -1) {
			theyOrTime=MMMap.condition[5] * 60;
		}else{
			theyOrTime=MMMap.condition[0];		
		}
		
		t_translucent = Tools.getTexture("imgs/translucent.png");

		MMIconM.isOpenTip = false;
		Mymune.assetManager = new AssetManager();
		for (int i = 0; i < guideGkNum.length; i++) {
			// Any match sets isClick; a gid not in the list leaves the static value as it was.
			if (Properties.gid+ 1 == guideGkNum[i]) {
				isClick=true;
			}
		}
		
		this.score=0;

		isIbtnDK2Clickable = true;
		this.input1 = input1;
		mView = this;
		sprStar = new Array[3];
		imgStar = new Image[3];
		isDisplayStar = new boolean[3];
		// Must precede initProps and displayReel, which call getStage() and would get null before
		// this actor is added.
		stage.addActor(this);
		initProps(stage);
		// Registers this actor so the InputProcessor methods below receive events through the
		// multiplexer.
		input1.addProcessor(this);
		alhp = 1;
		alpha_t = 1;
		alhp_time = 1;
		alphState = 0;
		alpha_t_state = 0;
		alph_time_state = 0;
		
		initScorePhrase();
		displayReel();
	}

	/**
	 * Reel starts at scale 0, pivoting on 0, 94. It waits 0.7 s, swings to full size in 0.3 s,
	 * holds 0.8 s, fades for 0.3 s and removes itself, 2.1 s in all.
	 */
	private void displayReel() {
		Reel reel = new Reel();
		reel.setScale(0);
		reel.setOrigin(0, 94);
		ScaleToAction toBig = Actions.scaleTo(1, 1, 0.30f, Interpolation.swingOut);
		AlphaAction alpha = Actions.fadeOut(0.3f);
		RunnableAction runnableAction = Actions.run(new Runnable() {
			@Override
			public void run() {
				reel.remove();
			}
		});
		reel.addAction(Actions.sequence(Actions.delay(0.7f), toBig, Actions.delay(0.8f), alpha, runnableAction));
		getStage().addActor(reel);
	}

	
	/**
	 * Adds condition[i] times condition_scores[i] onto the array, skipping indices 0 and 5 and any
	 * -1 entry; a second call would add again. E.g. a sum of 1000 gives thresholds 1000, 2000,
	 * 4000 and topScore 4300.
	 */
	private void initScorePhrase() {
		for (int i = 0; i < MMMap.condition.length; i++) {
			if (MMMap.condition[i] != -1) {
				if (i != 0 && i != 5) {
					score_phrase[0] += MMMap.condition[i] * MMMap.condition_scores[i];
				}
			}
		}
		score_phrase[1] = score_phrase[0] * 2;
		score_phrase[2] = score_phrase[1] * 2;
		topScore = score_phrase[2] + 300;
	}

	/**
	 * Builds six slots. Slot 2 starts gray and draws a badge only while revoke is active. Slot 5
	 * is a gray image with no listener when condition[0] is -1. The rest use region "prop" plus
	 * the index.
	 */
	private void initProps(Stage stage1) {
		atlasProp = Loader.loader.getLoad("imgs/others/prop/prop.pack");
		initTextureRegions();

		props = new Image[6];
		for (int i = 0; i < props.length; i++) {
			pcls[i] = new MMPropClickListener(i, getStage());
			if (i == 2) {
				final int i1 = i;
				props[i] = new Image(getDrawableRevokeGray()) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						if (!MMPropClickListener.isRevokeActive) {
							return;
						}
						// Badge order: a temporary count shows purple with the purple label, else
						// an owned count shows red, else the more icon. In this slot the number is
						// drawn below 99, and 99 itself gets the beyond-99 badge.
						if (MMPropClickListener.temp_use_times[i1] > 0) {
							if (MMPropClickListener.temp_use_times[i1] < 99) {
								batch.draw(trPurpleBg, getX() + 42, getY() + 62);
								drawPropNumber(MMPropClickListener.temp_use_times[i1], getX() + 53, getY() + 72, batch);
							} else {
								batch.draw(trPurpleBeyond99, getX() + 42, getY() + 62);
							}
							batch.draw(trPurpleText, getX() + getWidth() / 2 - trPurpleText.getRegionWidth() / 2, getY());
						} else if (Properties.props_use_times[i1] > 0) {
							if (Properties.props_use_times[i1] < 99) {
								batch.draw(trRedBg, getX() + 42, getY() + 62);
								drawPropNumber(Properties.props_use_times[i1], getX() + 53, getY() + 72, batch);
							} else {
								batch.draw(trRedBeyond99, getX() + 42, getY() + 62);
							}
						} else {
							batch.draw(trMore, getX() + 42, getY() + 62);
						}
					}
				};
				props[i].addListener(pcls[i]);
			} else if (i == 5 && MMMap.condition[0] == -1) {
				props[i] = new Image(atlasProp.findRegion("prop5_gray"));
			} else {
				final int i1 = i;
				props[i] = new Image(atlasProp.findRegion("prop" + i)) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						// Here counts up to and including 99 are drawn as numbers; only 100 and
						// more use the beyond-99 badge.
						if (MMPropClickListener.temp_use_times[i1] > 0) {
							if (MMPropClickListener.temp_use_times[i1] <= 99) {
								batch.draw(trPurpleBg, getX() + 42, getY() + 62);
								drawPropNumber(MMPropClickListener.temp_use_times[i1], getX() + 53, getY() + 72, batch);
							} else {
								batch.draw(trPurpleBeyond99, getX() + 42, getY() + 62);
							}
							batch.draw(trPurpleText, getX() + getWidth() / 2 - trPurpleText.getRegionWidth() / 2, getY());
						} else if (Properties.props_use_times[i1] > 0) {
							if (Properties.props_use_times[i1] <= 99) {
								batch.draw(trRedBg, getX() + 42, getY() + 62);
								drawPropNumber(Properties.props_use_times[i1], getX() + 53, getY() + 72, batch);
							} else {
								batch.draw(trRedBeyond99, getX() + 42, getY() + 62);
							}
						} else {
							batch.draw(trMore, getX() + 42, getY() + 62);
						}
					}
				};
				props[i].addListener(pcls[i]);
			} props[i].setOrigin(props[i].getWidth() / 2, 0);
			SequenceAction sequenceAction = Actions.sequence(Actions.scaleTo(1.04f, 0.96f, 1.3f, Interpolation.linear),
					Actions.scaleTo(0.96f, 1.04f, 1.3f, Interpolation.linear));
			props[i].addAction(Actions.forever(sequenceAction));
		}
		for (int i = 0; i < props.length; i++) {
			// Slots are 79 px apart from x 5: 5, 84, 163, 242, 321, 400, all at y 23.
			props[i].setPosition(i * 3 + i * 76 + 5, 23);
			stage1.addActor(props[i]);
		}
	}
	
	/**
	 * Integer division maps score onto 0 to 300 of topScore before widening to float; e.g. score
	 * 2150 of 4300 gives 150.
	 */
	public static float getmove(){
		int move=(score*300)/topScore;
		return move;
	}
	/**
	 * Badge regions used by the prop draw overrides; initProps loads the atlas first.
	 */
	private void initTextureRegions() {
		trRedBg = atlasProp.findRegion("red_bg");
		trPurpleBg = atlasProp.findRegion("purple_bg");
		trRedBeyond99 = atlasProp.findRegion("red_beyond99");
		trPurpleBeyond99 = atlasProp.findRegion("purple_beyond99");
		trMore = atlasProp.findRegion("more");
		trPurpleText = atlasProp.findRegion("purple_text");
	}

	/**
	 * 绘制道具数字
	 * 
	 * @param val
	 * @param x
	 * @param y
	 * @param batch
	 */
	public void drawPropNumber(int val, float x, float y, Batch batch) {
		// The value becomes a string and is drawn centred on x, y; the other arguments go to
		// MyNumber unchanged.
		MyNumber.draw(val + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.white_11_width7, null, batch);
	}

	/**
	 * 通过当道具的x坐标获取y坐标
	 */
	private float getYByX(float x) {
		// a is the horizontal distance from x to the screen's centre minus half the width of prop
		// 3. The result lies on a circle of radius 285 shifted down by EXTRA_Y. At a of 0 it is
		// 285 minus 256, i.e. 29. If a exceeds 285 the root is NaN.
		float a = Math.abs(Def.SCREEN_W / 2 - props[3].getWidth() / 2 - x);
		return (float) Math.sqrt(285 * 285 - (a * a)) - EXTRA_Y;
	}

	/**
	 * 通过y坐标为0获取x坐标
	 */
	private float getXBy0Y() {
		// Half-width at which the same arc meets y 0: the square root of 285 squared minus 256
		// squared, about 125.26.
		return (float) Math.sqrt(285 * 285 - (EXTRA_Y * EXTRA_Y));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Each frame pushes the current steps, score and collected count to the screen's displays.
		MMGameScreen.gs.updateStep(MMMap.myMap.getSteps());
		MMGameScreen.gs.updateScore(score);
		MMGameScreen.gs.updateTarget(MMGameScreen.gs.myMap.getCollectedReds());
	}

	private float getIconYByRow(int row) {
		// Row 0 is at the top; each row is 60 lower, e.g. row 2 is SCREEN_H minus 60 minus
		// OFFSET_Y minus 120.
		return Def.SCREEN_H - 60 - MMMap.OFFSET_Y - row * 60;
	}
	
	private void actTime() {
		// One tick per call, and the clock runs only once ready is set. drawTime then catches up
		// by 30 per call when below nowTime and snaps to it otherwise. With the clock paused and
		// nowTime raised from 100 to 160, drawTime goes 130 then 160.
		if (ready) {
			nowTime--;
			drawTime--;
		} if (drawTime<nowTime) {
			drawTime += 30;
		}else{
			drawTime = nowTime;
		}
		// At zero both values are pinned and tips and the second button are disabled. A score at
		// or above condition[4] shows the success panel; anything lower shows the fail panel.
		if (nowTime == 0) {
			nowTime = 0;
			drawTime=0;
			MMIconM.isOpenTip = false;
			isIbtnDK2Clickable= false;

			if (score >=MMMap.condition[4]) {
				SuccessOfConfirm sc = new SuccessOfConfirm(translucent);
				getStage().addActor(translucent);
				getStage().addActor(sc);
			}else{
				MyGameFail mygep = new MyGameFail(translucent) {
					@Override
					public void onCancel() {
						translucent.remove();
					}

				};
				getStage().addActor(translucent);
				getStage().addActor(mygep);
			}

		}
	}
	public void setTime(int time) {
		// Adds time percent of maxTime with integer truncation, capped at maxTime; e.g. maxTime
		// 120 and time 25 add 30.
		nowTime += maxTime * time / 100;
		if (nowTime >= maxTime) {
			nowTime = maxTime;
		}
	}

	public void setTheyCount(int theyCount) {
		// Overwrites the level's first condition in the shared MMMap array.
		MMMap.condition[0]=theyCount;
		
	}
	
	float baseNum=0.9f;


	@Override
	public void act(float delta) {
		if (!Def.isGameStop && !MMPropClickListener.isUsingProp && !Guidance.isGuiding && !MMPropClickListener.disable) {
			return;
		}
	}

	/**
	 * Reset to 1 and 0 in init each time a level starts.
	 */
	float alhp, alpha_t, alhp_time;
	int alphState, alpha_t_state, alph_time_state, exponent;


	/**
	 * 准备中
	 * 
	 * @param batch
	 * @param parentAlpha
	 */
	private void prepare(Batch batch, float parentAlpha) {
		// Runs only for a timed level and only after the time guide set guideGame12. Stages 0 to 3
		// show ready3, ready2, ready1 and readyGo centred. Each grows by 0.08 per draw, 13 draws
		// to reach full size, clamps at 1, then holds 30 more draws before the next stage. The
		// last stage sets ready instead of advancing.
		if (MMMap.condition[5] != -1 ) {
			if (Guidance.guideGame12 && !ready) {
				switch (readyState) {
					case 0:
						ready3.setScale(Sc, Sc);
						ready3.setPosition(Def.SCREEN_W / 2 - ready3.getWidth() / 2, Def.SCREEN_H / 2 - ready3.getHeight() / 2);
						ready3.draw(batch, parentAlpha);
						Sc += .08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 1;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 1:
						ready2.setScale(Sc, Sc);
						ready2.setPosition(Def.SCREEN_W / 2 - ready2.getWidth() / 2, Def.SCREEN_H / 2 - ready2.getHeight() / 2);
						ready2.draw(batch, parentAlpha);
						Sc += .08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 2;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 2:
						ready1.setScale(Sc, Sc);
						ready1.setPosition(Def.SCREEN_W / 2 - ready1.getWidth() / 2, Def.SCREEN_H / 2 - ready1.getHeight() / 2);
						ready1.draw(batch, parentAlpha);
						Sc += .08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 3;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 3:
						readyGo.setScale(Sc, Sc);
						readyGo.setPosition(Def.SCREEN_W / 2 - readyGo.getWidth() / 2, Def.SCREEN_H / 2 - readyGo.getHeight() / 2);
						readyGo.draw(batch, parentAlpha);
						Sc += .08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								Sc = 1;
								ready = true;
							}
						}
						break;
				}
			}
		} else {
			// Untimed levels skip the countdown and start the clock logic at once.
			ready = true;
		}
	}

private void DrawCD(Batch batch, float parentAlpha) {
	// The batch is flushed before and after the clip so only the progress sprites drawn in between
	// are clipped to the 338 by 20 strip at 24, 815.
	batch.end();
	clipBegin(24, 815, 338, 20);
	batch.begin();

				// Once the sprite sits left of x 20 its position follows the score; otherwise it
				// is pinned at 20.
				if (starBjProgress.getX() < 20) {
					setPosition();
				} else {
					starBjProgress.setPosition(20, 815);
				}
				starBjProgress.draw(batch, parentAlpha);
				imgTopBgOfBlankProgress.draw(batch, parentAlpha);

	batch.end();
	clipEnd();
	batch.begin();

	}

	public static void setPosition() {
		// x runs from -330 at no progress to -30 when getmove reaches 300.
		starBjProgress.setPosition(-30 - (300 - getmove()), 815);
	}
	
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Each path returns false, so InputMultiplexer passes the touch on to later processors.
		if (Def.isGameTouch || Def.isGameStop || MMPropClickListener.isUsingProp || (pointer > 0) || Guidance.isGuiding) {
			return false;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (Def.isGameTouch || Def.isGameStop || MMPropClickListener.isUsingProp || (pointer > 0) || Guidance.isGuiding) {
			return false;
		}
		return false;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (Def.isGameTouch || Def.isGameStop || MMPropClickListener.isUsingProp || (pointer > 0) || Guidance.isGuiding) {
			return false;
		}
		if (MMIconM.iconM.lastStepsFlag) return false;
		return false;
	}
	
	@Override
	public boolean onClickBack() {
		// Returns true in every branch, so the back key is always consumed. The menu opens only
		// when no game, guide or last-steps flag blocks it.
		if (Def.isGameTouch || Def.isGameStop || Guidance.isGuiding || Guidance.isGuidingIcons) return true;
		if (MMIconM.iconM.lastStepsFlag) return true;
		openMune();
		return true;
	}

	private float getIconXByCol(int col) {
		// Column 0 gives 30 and each column adds 60, e.g. column 3 gives 210.
		return col * 60 + 30;
	}

	@Override
	public boolean keyUp(int keycode) {
		// False lets key-up events reach later processors.
		return false;
	}

	boolean touchDownRight;

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Returning true stops the multiplexer at this processor for every key-down event.
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
}
