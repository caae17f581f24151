/*
 * Shows a paged overview of level stars: five pages of twelve tiles each, with each tile drawing
 * its level number and up to three lit stars taken from Properties.everyGkStar. The pages sit side
 * by side inside one group that is clipped to a one-page window and slid horizontally by a drag
 * listener that snaps to the neighbouring page or springs back. Closing shrinks this panel,
 * removes it and restores the MyCard it was opened from to full scale.
 */
package com.cylaza.gwlm.game.single.settings;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class MyStars extends Group implements OnClickBackListener{
	private MyCard mc;
	private TextureAtlas atlas;
	/** 每页的集合之间的空格 */
	private static final float page_space = 50f; 
	/** 
	 * 每页的宽度(与 group_items_rect_x 是相关联的) 
	 * @see #group_items_rect_x
	 */
	private static float page_width;	
	/** 
	 * 最外面的组的起始坐标点 x (与 page_width 是相关联的) 
	 * @see #page_width
	 */
	private static final float group_items_rect_x = 70f;		
	/**
	 * Vertical offset of the page window within the panel; the clip area and the group's position
	 * both use it.
	 */
	private static float group_items_y = 105f;
	/** 子项的父类 */
	private Group itemsGroup;		
	private Image imgBg, imgClose;
	/** 子项的父类的范围区域 */
	private Rectangle	itemsRect;
	/** 连续的五页 */
	private ItemsGroup[] igs = new ItemsGroup[5];
	/** 整个框最底部的y轴坐标 */
	private static float pos_y;	
	/**
	 * The card is kept only so it can be shown again when this panel closes.
	 */
	public MyStars(MyCard mc) {
		this.mc = mc;
		
		init();
	}
	
	
	private void init() {
		atlas = Loader.loader.getLoad("imgs/others/settings/my_star/my_star.pack");
		imgBg = new Image(atlas.findRegion("my_star_bg"));
		imgClose = new Image(atlas.findRegion("btn_close"));
		
		// Centers the close button horizontally near the panel's bottom, at 0.7 of its own height
		// above the bottom edge.
		imgClose.setX(imgBg.getWidth()/2-imgClose.getWidth()/2);
		imgClose.setY(imgClose.getHeight()*.7f);
		
		setX(Def.SCREEN_W/2-imgBg.getWidth()/2);
		setY(Def.SCREEN_H/2-imgBg.getHeight()/2);
		addActor(imgBg);
		addActor(imgClose);
		
		pos_y = Def.SCREEN_H/2-imgBg.getHeight()/2;
		
		/* 创建用于存放所有页的组 */
		itemsGroup = new Group(){
			/**
			 * 裁剪内容
			 *  group_items_rect_x 为 x 坐标
			 *  group_items_y      为 y 坐标
			 *  igs[0].getWidth() 为裁剪区域的宽度
			 *  igs[0].getHeight() 为裁剪区域的高度
			 */
			public void draw(Batch batch, float parentAlpha) {
				// Ending the batch flushes sprites drawn earlier so they escape the clip.
				// clipBegin runs before super.draw applies this group's transform, so the
				// rectangle is in the panel's coordinates and stays fixed at the group's starting
				// spot while the group slides beneath it.
				batch.end();
				clipBegin(group_items_rect_x, group_items_y, igs[0].getWidth(), igs[0].getHeight());
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
		/* 将每一页的数据添加到 itemsGroup 中 */
		for (int i = 0; i < igs.length; i++) {
			igs[i] = new ItemsGroup(i);
			// Pages are laid out left to right with a 50 px gap; page i starts at (pageWidth + 50)
			// * i.
			igs[i].setPosition((igs[i].getWidth()+page_space)*i, 0);
			itemsGroup.addActor(igs[i]);
		}
		
		// All pages have the same size, so page 0's width serves as the width of every page.
		page_width = igs[0].getWidth();
		itemsGroup.setPosition(group_items_rect_x, group_items_y);
		// Touch window for dragging; it uses the starting position and so matches the fixed clip
		// area, not the moving group.
		itemsRect = new Rectangle(itemsGroup.getX(), itemsGroup.getY(), page_width, igs[0].getHeight());
		addActor(itemsGroup);
		
		imgClose.addListener(new MyClickListener(imgClose, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(imgClose);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgClose);
				setGoneAction();
			}
		});
		
		addScrollListener();
		setShowUpAction();
	}
	

	/** 添加滚动监听器 */
	private void addScrollListener() {
		addListener(new ClickListener(){

			// Whether the drag began inside the page window, the last seen x, and the drag so far
			// since touch down.
			boolean touchDownRight;
			float dynamicX, total_move_distance;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) return false;
				// Drags that start outside the window move nothing; total_move_distance stays 0,
				// so the snap on release moves by 0.
				touchDownRight = itemsRect.contains(x, y);
				dynamicX = x;
				total_move_distance = 0;
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0) return ;
				if (!touchDownRight) return ;
				
				float deltaX = x-dynamicX;
				
				// 已拖动满一页时，不再继续往同一方向拖动
				if (Math.abs(total_move_distance) >= MyStars.this.page_width) {
					if ((total_move_distance > 0 && deltaX > 0) || 
						(total_move_distance < 0 && deltaX < 0)) {
						deltaX = 0;
					} else {
						total_move_distance += deltaX;
					}
				} else {
					total_move_distance += deltaX;
				}
				
				itemsGroup.setX(itemsGroup.getX()+deltaX);
				
				// Stores this x so the next drag event yields only the new increment.
				dynamicX = x;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0) return ;
				// The group is past the first page (x above 70) or past the last page (x below 70
				// - 4 * (pageWidth + 50)), so the whole drag is undone.
				if ((itemsGroup.getX() > group_items_rect_x) || (itemsGroup.getX() < group_items_rect_x-(page_width+page_space)*(igs.length-1))) {
					itemsGroup.addAction(Actions.moveBy(-total_move_distance, 0, 0.2f, Interpolation.linear));
				} else {
					// 拖动超过阈值则翻到相邻页，否则回弹
					if (Math.abs(total_move_distance) > 40f) {
						// Completes the step to the next page. With a page width of 400 and a drag
						// of -100, the move is -350, so the total shift is -450, exactly one page
						// plus its gap.
						float move_x = page_width+page_space-Math.abs(total_move_distance);
						if (!(total_move_distance > 0)) {
							move_x = -move_x;
						}
						itemsGroup.addAction(Actions.moveBy(move_x, 0, 0.2f, Interpolation.linear));
					} else {
						itemsGroup.addAction(Actions.moveBy(-total_move_distance, 0, 0.2f, Interpolation.linear));
					}
					
					
				}
			}
		});
	}
	
	
	/** 当前控件显示出来的动画 */
	public void setShowUpAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(MyStars.this);
	}
	
	/** 当前控件消失的动画 */
	public void setGoneAction() {
		// Shrinks by 0.9 in scale over 0.2 s, then removes the panel and brings the card back with
		// a swing-out scale to 1.
		addAction(Actions.sequence(Actions.scaleBy(-0.9f, -0.9f, 0.2f),
				Actions.run(new Runnable() {
					public void run() {
						MyStars.this.remove();
						mc.setVisible(true);
						mc.addAction(Actions.scaleTo(1.f, 1.f, 0.3f, Interpolation.swingOut));
					}
				})));
	}
	
	@Override
	public boolean onClickBack() {
		setGoneAction();
		return true;
	}

	
	/**
	 * 每一页：12 个关卡项，每项显示关卡号和获得的星星
	 */
	public class ItemsGroup extends Group{
		/**
		 * Zero-based page index; it offsets each tile's level id by page * 12.
		 */
		private int page;
		private Image[] imgItems = new Image[12];
		private float space_x = 10f, space_y = 14f;
		private TextureRegion trGrayStar, trLightStar;
		
		public ItemsGroup(int page) {
			this.page = page;
			
			initStars();
			initImgItems();
		}

		/** 初始化数据 */
		private void initImgItems() {
			Sprite[] numbers = new Sprite[10];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = new Sprite(atlas.findRegion("numbers/" + i));
			}
			for (int i = 0, j; i < imgItems.length; i++) {
				// Level id for this tile; for example page 2, tile 5 gives id 29, which is shown
				// as level 30.
				final int passId = page*12+i;
				j = i;
				
				imgItems[i] = new Image(atlas.findRegion("item_bg")){
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						// Draws the level number with the digit sprites, anchored at the tile's
						// center and lowered by 8 px.
						Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, 
								passId+1, getX()+getWidth()/2, getY()+getHeight()/2-8);
						
						// Three gray star slots are drawn first, and the light stars are then
						// painted over the first N slots at the same offsets, where N is this
						// level's star count.
						for (int i = 0; i < 3; i++) {
							batch.draw(trGrayStar, getX()+10+i*(trGrayStar.getRegionWidth()+3), getY()+15);
						}
						
						for (int i = 0; i < Properties.everyGkStar[passId]; i++) {
							batch.draw(trLightStar, getX()+10+i*(trLightStar.getRegionWidth()+3), getY()+15);
						}
					}
				};
				
				addActor(imgItems[j]);
			}
			
			// Scene2d y grows upward, so row 0 goes at the top: it sits at 2 * (tileHeight + 14)
			// and each following row is one step lower.
			float temp_y = (imgItems[0].getHeight()+space_y)*2;
			
			setWidth(imgItems[0].getWidth()*4+space_x*3);
			setHeight(imgItems[0].getHeight()*3+space_y*2);
			for (int i = 0, j = 0; i < 3; i++) {
				for (int k = 0; k < 4; k++, j++) {
					// Tiles fill a 4 by 3 grid row by row, with j = row * 4 + column, and the
					// columns are spaced tileWidth + 10 apart.
					imgItems[j].setPosition((imgItems[0].getWidth()+space_x)*k, temp_y-(imgItems[0].getHeight()+space_y)*i);
				}
			}
		}

		/** 初始化星星数据 */
		private void initStars() {
			trLightStar = atlas.findRegion("star_light");
			trGrayStar = atlas.findRegion("star_gray");
		}
	}
}
