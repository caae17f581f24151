/*
 * Builds the red-envelope record dialog: a background, a close button, a record-request button, a
 * total readout and a scrollable, clipped list with one ingot icon row per RedenItem. Rows come
 * from RedsData.ri_list. If no record exists yet, the frame stays hidden and a pulsing placeholder
 * is shown while a worker thread fills the list, then row creation is posted back to the render
 * thread. initIconIngots also sums the total drawn next to text_amount. Dragging on frame_bg
 * scrolls items_group between two bounds, damping overshoot and snapping back on release.
 */
package com.cylaza.gwlm.game.screen.reden.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MySwingGroup;
import com.cylaza.gwlm.core.protocol.reden.RedenRecordProtocol;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.util.MyUtil;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.gwlm.game.screen.reden.pojo.RedenItem;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReden extends MySwingGroup implements OnClickBackListener {
	/**
	 * Prefix for this dialog's own atlas regions; bg, btn_close and text_note are looked up
	 * without it.
	 */
	private final String path = "my_reden/";
	private final String zero_amount = "00.00";
	private final float item_offset_from_left = 14f;	
	
	private Image img_bg, btn_close, btn_get_cash, btn_wait, text_amount, text_title, text_note, frame_bg, text_no_record;

	// 最下层的母容器
	private Group items_group;
	// 红包记录数据存储容器
	private List<RedenItem> ri_list;
	// 每行红包的图标
	private Image[] icon_ingots;		

	/**
	 * Gap between rows, set once in initIconIngots so that four rows fill frame_bg with equal
	 * gaps.
	 */
	private float item_vertical_distance;
	/**
	 * Total of all row amounts; setAmount adds to it and never resets it.
	 */
	private float amount;
	
	public MyReden() {
		super();
	}

	public MyReden(boolean force_add) {
		super(force_add);
	}


	@Override
	public void setWidgetListeners() {
		btn_close.addListener(new MyClickListener(btn_close) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				disappear();
				RedsData.setStop(false);
			}
		});
		
		btn_get_cash.addListener(new MyClickListener(btn_get_cash) {
			@Override
			public void onTouchUp() {
			}
		});		
		
		btn_wait.addListener(new MyClickListener(btn_wait) {
			@Override
			public void onTouchUp() {
				// The request is built and loaded on a new thread, so RedenRecordProtocol.load
				// does not hold the render thread.
				new Thread(){
					@Override
					public void run() {
						Map<String, String> map_data = new HashMap<String, String>();
						map_data.put("act", "reden.record");
						map_data.put("uid", "0");
						String url = MyUtil.jsonEnclose(map_data).toString();
						
						RedenRecordProtocol reden_record = new RedenRecordProtocol();
						reden_record.load(url);
					}
				}.start();
			}
		});
		
		frame_bg.addListener(new ClickListener() {
			int exponent;
			float dynamic_y;			
			float up_distance_amount;		// 向上滑动时的距离
			final float base_number = 0.95f;
			{
				// Computed when the listener is created; it is 0 while no rows exist, so touchDown
				// computes it again.
				up_distance_amount = getUpDistanceAmount();
			}
			
			private float getUpDistanceAmount() {
				if(ri_list == null || icon_ingots == null) {
					return 0;
				}else{
					// Every row past the fourth adds one icon height plus one gap of travel; 10
					// rows, height 40, gap 18 give (10 - 4) * 58 = 348, and four or fewer rows
					// give 0, so the list cannot rise.
					float len = (ri_list.size() - 4) * (icon_ingots[0].getHeight() + item_vertical_distance);
					return len > 0 ? len : 0;
				}
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer scrolls; other pointers are refused here.
				if(pointer > 0) return false;
				
				if(up_distance_amount == 0) {	// 初始未初始化时值为0，这里重新获取一遍。
					up_distance_amount = getUpDistanceAmount();
				}				

				dynamic_y = y;
				exponent = 1;
					
				return super.touchDown(event, x, y, pointer, button);
			}			
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(pointer > 0) return;
				
				// Finger travel is scaled by 1.2. Once the list is past the bound it is moving
				// toward, each further move is multiplied by 0.95^exponent and exponent grows by
				// one, so the resistance builds: 0.95, then 0.9025, then about 0.857.
				float temp_dis = Math.abs(y - dynamic_y) * 1.2f;
				if(y > dynamic_y) {
					if(items_group.getY() >= frame_bg.getY() + up_distance_amount) {
						temp_dis *= Math.pow(base_number, exponent++);
					}				
					items_group.setY(items_group.getY() + temp_dis);
				}else{
					if(items_group.getY() <= frame_bg.getY()) {
						temp_dis *= Math.pow(base_number, exponent++);
					}					
					items_group.setY(items_group.getY() - temp_dis);
				}					
				dynamic_y = y;				
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if(pointer > 0) return;
				
				// A list released past either bound slides back to that bound in 0.12 seconds;
				// within bounds it stays put.
				if(items_group.getY() < frame_bg.getY()) {
					items_group.addAction(Actions.moveTo(frame_bg.getX(), frame_bg.getY(), 0.12f));
				}else if(items_group.getY() > frame_bg.getY() + up_distance_amount) {
					items_group.addAction(Actions.moveTo(frame_bg.getX(), frame_bg.getY() + up_distance_amount, 0.12f));
				}
			}
		});
	}
	
	private String getAmount() {
		// A positive total is shown by plain float-to-string conversion, so 12.5 gives 12.5; zero
		// or less gives 00.00.
		return amount > 0 ? "" + amount : zero_amount;
	}
	
	@Override
	public void initWidget() {
		img_bg = new Image(atlas.findRegion("bg"));
		btn_close = new Image(atlas.findRegion("btn_close"));
		
		btn_get_cash = new Image(atlas.findRegion(path + "btn_get_cash"));
		btn_wait = new Image(atlas.findRegion(path + "btn_wait"));
		
		text_amount = new Image(atlas.findRegion(path + "text_amount")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {			
				super.draw(batch, parentAlpha);
				
				// The total is redrawn every frame, 20 units right of the label and 4 units above
				// its bottom.
				drawAmount(getAmount(), this.getX() + this.getWidth() + 20, this.getY() + 4, batch);
			}
		};
		
		text_title = new Image(atlas.findRegion(path + "text_title"));
		text_note = new Image(atlas.findRegion("text_note"));		
		
		// setFrameBg and initItemsGroup must run before initIconIngots, which reads frame_bg's
		// height and adds rows to items_group.
		setFrameBg();
		
		initItemsGroup();
		if(RedsData.hasRecord()) {
			ri_list = RedsData.ri_list;
			initIconIngots();
		}		
		// text_no_record is created after setFrameBg starts its thread; the thread hands the rows
		// to the render thread, which removes it after this constructor has run.
		setTextNoRecord();
		
		setSize(img_bg.getWidth(), img_bg.getHeight());
	}
	
	private void setFrameBg() {
		frame_bg = new Image(atlas.findRegion(path + "frame_bg"));
		
		// fillRiList runs on a worker thread; if it leaves the list null or empty, the frame stays
		// hidden and the placeholder stays.
		if(!RedsData.hasRecord()) {
			frame_bg.setVisible(false);
			new Thread(){
				@Override
				public void run() {				
					RedsData.fillRiList(false);	
					ri_list = RedsData.ri_list;
					
					if(ri_list == null || ri_list.size() == 0) return;
					
					// Showing the frame, removing the placeholder and adding the row actors change
					// the scene graph, so they are posted to the render thread.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							frame_bg.setVisible(true);
							text_no_record.remove();
							
							initIconIngots();
						}
					});
				}
			}.start();
			
		}
	}
	
	private void setTextNoRecord() {
		text_no_record = new Image(atlas.findRegion(path + "text_no_record"));
		text_no_record.setSize(text_no_record.getWidth() * 0.7f, text_no_record.getHeight() * 0.7f);
		
		SequenceAction sequence = Actions.sequence(			
				Actions.fadeOut(2),
				Actions.fadeIn(2)
		);
		
		text_no_record.addAction(Actions.forever(sequence));
	}

	private void setAmount() {
		for(RedenItem ri : ri_list) {
			amount += ri.getMoney();
		}
	}
	
	private void initIconIngots() {
		icon_ingots = new Image[ri_list.size()];
		final float frame_height = frame_bg.getHeight();

		for(int i = 0; i < icon_ingots.length; i++) {
			final int item_index = i;
			icon_ingots[i] = new Image(atlas.findRegion(path + "icon_ingot")) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					
					drawRedenMoney(ri_list.get(item_index).getMoney(), this.getX() + this.getWidth() * 2.8f, this.getY() + this.getHeight() / 2f, batch);
					drawDate(ri_list.get(item_index).getDate(), this.getX() + this.getWidth() * 6.3f, this.getY() + this.getHeight() / 2f, batch);
				}
			};
			
			if(item_vertical_distance == 0) { 				// 只会初始化一次，后面的不再计算。
				// Four rows and five gaps fill the frame: a frame of 250 and an icon of 40 give
				// (250 - 160) / 5 = 18.
				item_vertical_distance = (frame_height - icon_ingots[i].getHeight() * 4) / 5f;
			}
			
			icon_ingots[i].setX(item_offset_from_left);
			// Row i sits (i + 1) pitches below the frame top. With the numbers above, row 0 is at
			// 250 - 58 = 192 and row 3 at 250 - 232 = 18. Later rows fall below the frame and stay
			// clipped until scrolled up.
			icon_ingots[i].setY(frame_height - (icon_ingots[i].getHeight() + item_vertical_distance) * (i + 1));

			items_group.addActor(icon_ingots[i]);
		}
		
		setAmount();
	}
	
	private void initItemsGroup() {
		items_group = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The batch is flushed before clipping so earlier actors are not cut. It is
				// flushed again before clipEnd so the rows are drawn while the clip holds. The
				// clip is frame_bg's rectangle with 2 units trimmed at the top and bottom.
				batch.end();
				
				clipBegin(frame_bg.getX(), frame_bg.getY() + 2, frame_bg.getWidth(), frame_bg.getHeight() - 4);
				batch.begin();
				
				super.draw(batch, parentAlpha);
				
				batch.end();		
				this.clipEnd();
				batch.begin();
			}
		};		
	}
	
	private void drawRedenMoney(float amount, float center_x, float y, Batch batch) {
		batch.draw(MyNumber.symbol_rmb, center_x, y - MyNumber.symbol_rmb.getHeight() / 2f);		
		MyNumber.drawFloat("" + amount, center_x + MyNumber.symbol_rmb.getWidth() + 3, y, MyNumber.Origin.center_left, 2, 3, MyNumber.white_20_bold, MyNumber.dot_4_white, batch);		
	}
	
	private void drawDate(String date, float center_x, float y, Batch batch) {
		MyNumber.draw(date, center_x, y, MyNumber.Origin.center_left, 0, 2, true, MyNumber.white_19_bold, MyNumber.hyphen_3_white, batch);
	}
	
	private void drawAmount(String amount_s, float center_x, float center_y, Batch batch) {
		MyNumber.drawFloat(amount_s, center_x, center_y, MyNumber.Origin.bottom_left, 2, 3, MyNumber.white_38_bold, MyNumber.dot_8_white, batch);
	}
	
	@Override
	public void initPos() {
		float bg_width = img_bg.getWidth();
		btn_close.setX(bg_width - btn_close.getWidth() * 1.7f);
		btn_close.setY(img_bg.getHeight() - btn_close.getHeight() * 1.5f);

		btn_get_cash.setX(bg_width / 2f - btn_get_cash.getWidth() / 2f);
		btn_get_cash.setY(btn_get_cash.getHeight() / 4f);
		
		btn_wait.setX(bg_width / 2f - btn_wait.getWidth() / 2f);
		btn_wait.setY(btn_wait.getHeight() / 4f);
		
		frame_bg.setX(bg_width / 2f - frame_bg.getWidth() / 2f);
		frame_bg.setY(125);
		
		items_group.setPosition(frame_bg.getX(), frame_bg.getY());
		
		text_amount.setPosition(91, 515);
		text_title.setX(bg_width / 2f - text_title.getWidth() / 2f);
		text_title.setY(360);
		
		text_note.setX(bg_width / 2f - text_note.getWidth() / 2f);
		text_note.setY(93);
		
		// text_no_record水平对正frame_bg的中心点
		text_no_record.setX(frame_bg.getX() + frame_bg.getWidth() / 2f - text_no_record.getWidth() / 2f);
		text_no_record.setY(frame_bg.getY() + frame_bg.getHeight() / 2f - text_no_record.getHeight() / 2f);
	}

	@Override
	public void addToCurrGroup() {
		addActor(img_bg);		
		// The order of adding sets the drawing order: rows above the frame, and buttons and texts
		// above both.
		addActor(frame_bg);		
		addActor(items_group);
		
		addActor(btn_close);
		addActor(btn_wait);
		addActor(text_amount);
		addActor(text_title);
		addActor(text_note);
		// The placeholder is added only if no record existed at this point.
		if(!RedsData.hasRecord()) addActor(text_no_record);		
	}

	@Override
	public boolean onClickBack() {
		disappear();
		RedsData.setStop(false);
		return true;
	}

	@Override
	public void onClickKeyBack() {
		// The key-back path also clears RedsData's stop flag, like the close button and
		// onClickBack.
		super.onClickKeyBack();
		RedsData.setStop(false);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/reden/dialog/dialog.pack";
	}
}
