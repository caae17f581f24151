/*
 * An editing panel for a MyCard's gender, constellation and age. Each value sits in a read-only
 * text field with a triangle button that opens a drop-down ItemsGroup. A triangle rotated to 180
 * marks its list as open. Tapping a triangle closes the open list and opens its own, or only
 * closes it when it is already the open one. Picking an entry writes text into the field and
 * closes the list. Save copies the fields back into the card. Cancel, Save and back all run
 * setGoneAction. initWidgets must run before initPosition, because the panel origin x,y is derived
 * from the background size.
 */
package com.cylaza.gwlm.game.single.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class EditMyInfo extends Group implements OnClickBackListener{

	private static final int GENDER_INDEX=0,CONSTELLATION_INDEX=1,AGE_INDEX=2;
	private TextField tfGender,tfConstellation,tfAge;

	private Image imgBg,imgCancel,imgSave;
	/**
	 * Each triangle's rotation doubles as the open state of its list: 0 means closed, 180 means
	 * open.
	 */
	private Image[] imgTriangles=new Image[3];

	/**
	 * Built lazily the first time a list opens and kept afterwards, so later opens re-add the same
	 * group and keep its scroll position.
	 */
	private ItemsGroup[] itemsGroup=new ItemsGroup[3];

	private TextureRegion trDivide;

	/**
	 * Screen position of the centered panel, computed in initWidgets. initPosition subtracts it
	 * from screen-space layout coordinates to get child-local ones.
	 */
	private float x,y;

	private MyCard mc;

	public EditMyInfo(MyCard mc) {
		this.mc=mc;
		initWidgets();
		initPosition();
		addClickListener();
		addToGroup();
	}

	public void setShowUpAction() {
		EditMyInfo.this.setSize(imgBg.getWidth(),imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	public void setGoneAction() {
		// scaleBy(-0.9) from a scale of 1 leaves 0.1 after 0.2 s. Only then is the panel removed
		// and the card shown again and scaled back to 1 with swing-out.
		EditMyInfo.this.addAction(Actions.sequence(Actions.scaleBy(-0.9f, -0.9f,0.2f),Actions.run(new Runnable(){
			@Override
			public void run() {
				EditMyInfo.this.remove();
				EditMyInfo.this.mc.setVisible(true);
				EditMyInfo.this.mc.addAction(Actions.scaleTo(1, 1,0.3f,Interpolation.swingOut));
			}

		})));
	}

	private void addClickListener(){
		imgCancel.addListener(new MyClickListener(imgCancel,false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0){
					return false;
				}
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgCancel);
				EditMyInfo.this.setGoneAction();
			}
		});

		imgSave.addListener(new MyClickListener(imgSave,false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0){
					return false;
				}

				MyAction.addDownAction(imgSave);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgSave);
				EditMyInfo.this.mc.gender=tfGender.getText();
				EditMyInfo.this.mc.constellation=tfConstellation.getText();
				// Assumes the age text is digits followed by exactly one suffix character, as
				// refreshTextFieldData and the age list write it. For example, "23岁" becomes 23.
				EditMyInfo.this.mc.age=Integer.parseInt(tfAge.getText().substring(0,tfAge.getText().length()-1));
				EditMyInfo.this.mc.refreshTextFieldData();
				EditMyInfo.this.setGoneAction();
			}
		});

		for(int i=0;i<imgTriangles.length;i++){
			final int index=i;
			imgTriangles[i].addListener(new MyClickListener(imgTriangles[index],false){
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					// Gives -1 when no list is open. In that case removeItemsGroupByIndex(-1) does
					// nothing and only this list opens.
					int upwardIndex=getUpwardTriangle();
					if(upwardIndex==index){
						EditMyInfo.this.removeItemsGroupByIndex(index);
					}else{
						EditMyInfo.this.removeItemsGroupByIndex(upwardIndex);
						EditMyInfo.this.addItemsGroupByIndex(index);
					}
				}
			});
		}

	}
	private int getUpwardTriangle(){
		int index;
		for(index=0;index<imgTriangles.length;index++){
			if(imgTriangles[index].getRotation()!=0f){
				break;
			}
		}
		// The loop reaches 3 only when no triangle is rotated, and that case is turned into -1.
		return index<3?index:-1;
	}

	private void removeItemsGroupByIndex(int index){
		// Skips -1 and lists never built. The group stays in the array, so the next open reuses
		// it.
		if(index>=0&&itemsGroup[index]!=null){
			itemsGroup[index].remove();
			imgTriangles[index].setRotation(0);
		}
	}

	private void addItemsGroupByIndex(int index){
		if(itemsGroup[index]==null){

			// Constellation and age lists are 102 high, which ItemsGroup splits into three visible
			// rows of 34.
			float w=0,h=0;
			switch(index){
			case GENDER_INDEX:
				w=84;
				h=68;
				break;
			case CONSTELLATION_INDEX:
				w=192;
				h=102;
				break;
			case AGE_INDEX:
				w=84;
				h=102;
				break;
			}

			itemsGroup[index]=new ItemsGroup(w,h,index);
			// The right edge sits at 70% of the triangle's width, and the top sits 3 above the
			// triangle's bottom, so the list hangs below its button.
			itemsGroup[index].setX(imgTriangles[index].getX()-itemsGroup[index].getWidth()+imgTriangles[index].getWidth()*0.7f);
			itemsGroup[index].setY(imgTriangles[index].getY()-itemsGroup[index].getHeight()+3);
		}
		addActor(itemsGroup[index]);
		// addActor puts the list on top of every sibling, so these branches lift the named widgets
		// back above it.
		switch(index){
		case AGE_INDEX:
			imgTriangles[0].setZIndex(itemsGroup[index].getZIndex()+1);
			imgTriangles[1].setZIndex(itemsGroup[index].getZIndex()+1);
			break;
		case CONSTELLATION_INDEX:
			imgSave.setZIndex(itemsGroup[index].getZIndex()+1);
			imgCancel.setZIndex(itemsGroup[index].getZIndex()+1);
			imgTriangles[0].setZIndex(itemsGroup[index].getZIndex()+1);
			break;
		}
		imgTriangles[index].setRotation(180);
	}

	private void addToGroup(){
		addActor(imgBg);
		addActor(imgCancel);
		addActor(imgSave);
		addActor(tfGender);
		addActor(tfConstellation);
		addActor(tfAge);

		int length=imgTriangles.length;
		for(int i=0;i<length;i++){
			addActor(imgTriangles[i]);
		}
	}

	private void initPosition(){
		// Uses x from initWidgets. The vertical value is the same centering formula as y.
		setPosition(x, Def.SCREEN_H/2-imgBg.getHeight()/2);

		imgCancel.setPosition(90,60);
		imgSave.setPosition(243,60);

		for(int i=0;i<imgTriangles.length;i++){
			// Triangles step down by 65, at 490, 425 and 360 in screen space, lining up with the
			// three text fields.
			imgTriangles[i].setPosition(340-x,490-y-i*65);
		}

		tfGender.setPosition(209-x, 497-y);
		tfConstellation.setPosition(209-x, 438-y);
		tfAge.setPosition(209-x, 376-y);
	}

	private void initWidgets(){
		imgBg=new Image(mc.atlas.findRegion("edit_info/edit_info_bg"));
		x=Def.SCREEN_W/2-imgBg.getWidth()/2;
		y=Def.SCREEN_H/2-imgBg.getHeight()/2;

		imgCancel=new Image(mc.atlas.findRegion("edit_info/btn_cancel"));
		imgSave=new Image(mc.atlas.findRegion("edit_info/btn_save"));

		trDivide=mc.atlas.findRegion("textview_bg");

		for(int i=0;i<imgTriangles.length;i++){
			// Origin is set at the center so the 180-degree rotation flips the arrow in place.
			imgTriangles[i]=new Image(mc.atlas.findRegion("edit_info/triangle_down"));
			imgTriangles[i].setOrigin(imgTriangles[i].getWidth()*0.5f,imgTriangles[i].getHeight()*0.5f);
		}

		initTextField();
	}

	private void initTextField(){
		BitmapFont bitmapFont=Loader.loader.getBitmapFont("font/edit_info.fnt");
		TextField.TextFieldStyle style=new TextField.TextFieldStyle();
		style.font=bitmapFont;
		style.fontColor=bitmapFont.getColor();
		tfGender=new TextField("",style);
		tfConstellation=new TextField("",style);
		tfAge=new TextField("",style);
		// Disabled fields take no typing. Their text changes only through list picks and
		// refreshTextFieldData.
		tfGender.setDisabled(true);
		tfConstellation.setDisabled(true);
		tfAge.setDisabled(true);
	}

	public void refreshTextFieldData(){
		tfGender.setText(this.mc.gender);
		tfConstellation.setText(this.mc.constellation);
		// The suffix appended here is the single character that Save strips off before parsing.
		tfAge.setText(this.mc.age+"岁");
	}

	public class ItemsGroup extends Group{

		private float width,height;

		/**
		 * Cropped from the region's corner to the list's w by h size. The age rows also reuse it
		 * as their own background.
		 */
		private TextureRegion trWhiteBg;
		private Group[] itemsGroupList;

		private int itemType;

		public ItemsGroup(float w,float h) {
			this(w,h,0);
		}

		public ItemsGroup(float w,float h,int itemType) {
			this.width=w;
			this.height=h;
			this.itemType=itemType;

			trWhiteBg =new TextureRegion(EditMyInfo.this.mc.atlas.findRegion("edit_info/white_bg"),0,0,(int)w,(int)h);

			setSize(w, h);

			Image image=new Image(trWhiteBg);
			image.setColor(new Color(1,1,1,1));
			addActor(image);

			setItemsGroupList();
		}

		/**
		 * Gender gets one fixed group with a divider across its middle. The other types get three
		 * stacked copies of the same list plus drag scrolling.
		 */
		private void setItemsGroupList(){
			if(itemType==GENDER_INDEX){
				itemsGroupList=new Group[1];
				itemsGroupList[0]=new Group(){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						batch.draw(trDivide, 0, height/2-trDivide.getRegionHeight()/2,width,trDivide.getRegionHeight());
					}
				};
				addActor(itemsGroupList[0]);
			}else{
				itemsGroupList=new Group[3];
				for(int i=0;i<itemsGroupList.length;i++){
					itemsGroupList[i]=new Group();
					addActor(itemsGroupList[i]);
				}
				setScrollListener();
			}
			addItems();
		}

		private void addItems(){
			switch(itemType){
			case GENDER_INDEX:
				addGenderItems();
				break;
			case CONSTELLATION_INDEX:
				addConstellationItems();
				break;
			case AGE_INDEX:
				addAgeItems();
				break;
			}
		}

		private void addConstellationItems(){
			String[] constellationStr={"水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座"};
			final Image[][] imgCons=new Image[itemsGroupList.length][constellationStr.length];

			// With height 102 each row is 34, and one copy of the list is 12 × 34 = 408 high.
			final float itemHeight=(float)height/3;
			for(int i=0;i<itemsGroupList.length;i++){
				final int group=i;
				// Copies are stacked one full list-length apart. For a height of 102 they sit at y
				// 102, -306 and -714.
				itemsGroupList[i].setY(height-itemHeight*constellationStr.length*i);
				itemsGroupList[i].setSize(width, itemHeight*constellationStr.length);
				itemsGroupList[i].addListener(new MyClickListener(itemsGroupList[i],false){
					@Override
					public void onTouchUp() {
						MyMusic.getMusic().playSound(15);
						// Tapping a copy re-places the other two directly below and above it. This
						// lets the list continue in both directions wherever dragging left it. For
						// example, copy 0 at 102 puts copy 1 at -306 and copy 2 at 510.
						itemsGroupList[(group+1)%itemsGroupList.length].setY(itemsGroupList[group].getY()-itemHeight*constellationStr.length);
						itemsGroupList[(group+2)%itemsGroupList.length].setY(itemsGroupList[group].getY()+itemHeight*constellationStr.length);
					}
				});

				for(int j=0;j<constellationStr.length;j++){
					final int item=j;
					final String temp=constellationStr[j];
					imgCons[i][j]=new Image(EditMyInfo.this.mc.atlas.findRegion("edit_info/constellations/c"+j)){
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							// Draws a divider across the list's width at this row's bottom edge.
							batch.draw(trDivide,0, imgCons[group][item].getY()-trDivide.getRegionHeight()/2,width,trDivide.getRegionHeight());
						}
					};
					imgCons[i][j].addListener(new MyClickListener(imgCons[i][j],false){
						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(15);
							// This is the row's center in ItemsGroup coordinates. A pick counts
							// only when that center lies inside the 0..height window, so taps on
							// rows clipped out of view are ignored. For example, copy y -306 plus
							// row 0 at 374 plus 17 gives 85, which is accepted.
							float y=imgCons[group][item].getParent().getY()+imgCons[group][item].getY()+itemHeight/2;
							if(y>0&&y<height){
								EditMyInfo.this.tfConstellation.setText(temp);
								EditMyInfo.this.removeItemsGroupByIndex(CONSTELLATION_INDEX);
							}
						}
					});
					// Row j sits at (11 - j) × itemHeight, so the first sign is at the top of the
					// copy.
					imgCons[i][j].setY((constellationStr.length-1-j)*itemHeight);
					itemsGroupList[i].addActor(imgCons[i][j]);
				}
			}
		}

		private void addAgeItems(){
			int age=16;
			int ageIndex=0;
			// 58 entries: 15 for 16-30, 8 for 8-15 and 35 for 31-65.
			final int[] ages=new int[58];
			final Image[][] imgAges=new Image[itemsGroupList.length][ages.length];
			final float itemHeight=(float)height/3;

			// Digit sprites for 0-9, used to draw each row's number.
			Sprite[] sprites=new Sprite[10];
			for(int i=0;i<sprites.length;i++){
				sprites[i]=new Sprite(EditMyInfo.this.mc.atlas.findRegion("edit_info/numbers/"+i));
			}

			for(int i=0;i<itemsGroupList.length;i++){
				final int group=i;
				itemsGroupList[i].setY(height-itemHeight*ages.length*i);
				itemsGroupList[i].addListener(new MyClickListener(itemsGroupList[i],false){
					@Override
					public void onTouchUp() {
						MyMusic.getMusic().playSound(15);
						itemsGroupList[(group+1)%itemsGroupList.length].setY(itemsGroupList[group].getY()-itemHeight*ages.length);
						itemsGroupList[(group+2)%itemsGroupList.length].setY(itemsGroupList[group].getY()+itemHeight*ages.length);
					}
				});

				// ages are listed as 16-30, then 8-15, then 31-65
				while(ageIndex<ages.length){
					final Sprite[] numbers=sprites;
					final int item=ageIndex;
					ages[ageIndex++]=age++;
					// A blank white row. The number is painted on it at draw time from ages[item].
					imgAges[i][ageIndex-1]=new Image(trWhiteBg){
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, ages[item], imgAges[group][item].getWidth()/2, imgAges[group][item].getY()+10);
							batch.draw(trDivide,0, imgAges[group][item].getY()-trDivide.getRegionHeight()/2,width,trDivide.getRegionHeight());
						}
					};
					imgAges[i][ageIndex-1].addListener(new MyClickListener(imgAges[i][ageIndex-1],false){
						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(15);
							float y=imgAges[group][item].getParent().getY()+imgAges[group][item].getY()+itemHeight/2;
							if(y>0&&y<height){
								EditMyInfo.this.tfAge.setText(ages[item]+"岁");
								EditMyInfo.this.removeItemsGroupByIndex(AGE_INDEX);
							}
						}
					});
					imgAges[i][ageIndex-1].setHeight(itemHeight);
					// ageIndex has already been incremented, so row k lands at (57 - k) ×
					// itemHeight, with the first entry at the top.
					imgAges[i][ageIndex-1].setY((ages.length-1-ageIndex+1)*itemHeight);
					itemsGroupList[i].addActor(imgAges[i][ageIndex-1]);
					// The jumps happen after the row is built, so the next row starts the new
					// range. After index 14 (age 30) comes 8, and after index 22 (age 15) comes
					// 31.
					if(ageIndex==15){
						age=8;
					}
					if(ageIndex==23){
						age=31;
					}
				}
				// Reset so that every copy holds the same 58-entry sequence.
				ageIndex=0;
				age=16;
			}
		}

		private void addGenderItems(){

			Image imgMale=new Image(EditMyInfo.this.mc.atlas.findRegion("edit_info/text_male"));
			Image imgFemale=new Image(EditMyInfo.this.mc.atlas.findRegion("edit_info/text_female"));

			// Female sits one image-height above male, which stays at y 0.
			imgFemale.setY(imgFemale.getHeight());

			imgMale.addListener(new MyClickListener(imgMale,false){
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					EditMyInfo.this.tfGender.setText("男");
					EditMyInfo.this.removeItemsGroupByIndex(GENDER_INDEX);
				}
			});
			imgFemale.addListener(new MyClickListener(imgFemale,false){
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					EditMyInfo.this.tfGender.setText("女");
					EditMyInfo.this.removeItemsGroupByIndex(GENDER_INDEX);
				}
			});

			itemsGroupList[0].addActor(imgFemale);
			itemsGroupList[0].addActor(imgMale);
		}

		private void setScrollListener(){
			addListener(new ClickListener(){
				boolean isTouchDownRight;
				float dynamicY;
				Rectangle rect=new Rectangle(0,0,width,height);
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if(pointer>0){
						return false;
					}

					// rect covers the group's own bounds, so a drag scrolls only when the press
					// began inside the list.
					isTouchDownRight=rect.contains(x,y);
					dynamicY=y;
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					super.touchDragged(event, x, y, pointer);
					if(pointer>0||!isTouchDownRight){
						return ;
					}

					// All copies move together by 1.5 times the finger movement. A 10-unit drag
					// moves them 15, up or down matching the finger.
					float dis=Math.abs(y-dynamicY)*1.5f;
					if(y>dynamicY){
						for(int i=0;i<itemsGroupList.length;i++){
							itemsGroupList[i].setY(itemsGroupList[i].getY()+dis);
						}
					}else{
						for(int i=0;i<itemsGroupList.length;i++){
							itemsGroupList[i].setY(itemsGroupList[i].getY()-dis);
						}
					}

					// The reference point is updated each event, so every step measures only the
					// movement since the previous one.
					dynamicY=y;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if(pointer>0||!isTouchDownRight){
						return ;
					}
					isTouchDownRight=false;
				}

			});
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch is flushed before the scissor is set and again before it is removed.
			// Otherwise draws from outside the box would be clipped, or rows would leak out.
			// Drawing is limited to the list's w by h box, hiding the parts of the copies that lie
			// outside it.
			batch.end();
			clipBegin(getX(), getY(), width, height);
			batch.begin();
			super.draw(batch, parentAlpha);
			batch.end();
			clipEnd();
			batch.begin();
		}
	}

	@Override
	public boolean onClickBack() {
		// The back key leaves without saving, like Cancel.
		EditMyInfo.this.setGoneAction();
		return true;
	}

}
