/*
 * Shows the achievement panel and keeps achievement progress in static arrays shared across the
 * game. setCJ adds progress to all three tiers at once and marks a tier in Properties.myGoal when
 * all twelve of its targets are met. Building a panel loads the atlas, picks the earned and
 * upcoming medal images from Properties.myGoal, and fills a clipped, draggable list with four rows
 * of three OneSuccess cells. The panel starts just above the screen; addAction or setShowUpAction
 * brings it in, and close either slides it away or hands back to the MyCard panel.
 */
package com.cylaza.gwlm.game.single.success;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.single.settings.MyCard;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class MySuccess extends Group {
	/**
	 * Set by each constructor to the newest panel; OneSuccess uses it to hold and show its pop-up.
	 */
	public static MySuccess ms;
	private float OFFy;
	/**
	 * 每个成就的计数  
	 */
	public static int[][] CJ={
		{0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0}
	};
	/**
	 * 每个成就的目标数据
	 */
	public static int[][] goal={
		{50,50,50,50,50,20000,3,20,20,10000,20,30},
		{300,300,300,300,300,50000,15,120,120,150000,200,50},
		{500,500,500,500,500,100000,25,450,450,250000,450,80}
	};
	
	private TextureAtlas atlas;
	
	public Image targetBg;
	private Image imgMedal,imgWillMedal;
	public Image imgCancel;
	public Image imgBg;
	public Group itemGroup;//有移动效果
	
	private MyCard mc;
	
	 public static void setCJ(int cjId,int data){
		// Ids 0-4 and 6-9 add data, id 5 overwrites with data, and ids 10 and 11 add 1 and ignore
		// data. Any other id changes nothing but still rechecks. Each change goes to all three
		// rows, so the tiers share one count measured against their own goals.
		switch (cjId) {
		case 0:for(int i=0;i<CJ.length;i++){CJ[i][0]+=data;}	break;
		case 1:for(int i=0;i<CJ.length;i++){CJ[i][1]+=data;}	break;
		case 2:for(int i=0;i<CJ.length;i++){CJ[i][2]+=data;}	break;
		case 3:for(int i=0;i<CJ.length;i++){CJ[i][3]+=data;}	break;
		case 4:for(int i=0;i<CJ.length;i++){CJ[i][4]+=data;}	break;
		case 5:for(int i=0;i<CJ.length;i++){CJ[i][5]=data;}		break;
		case 6:for(int i=0;i<CJ.length;i++){CJ[i][6]+=data;}	break;
		case 7:for(int i=0;i<CJ.length;i++){CJ[i][7]+=data;}	break;
		case 8:for(int i=0;i<CJ.length;i++){CJ[i][8]+=data;}	break;
		case 9:for(int i=0;i<CJ.length;i++){CJ[i][9]+=data;}	break;
		case 10:for(int i=0;i<CJ.length;i++){CJ[i][10]++;}	    break;
		case 11:for(int i=0;i<CJ.length;i++){CJ[i][11]++;}	    break;
		default:break;
		}
		int[] cjJudge={0,0,0};//判断是否完成了某档的所有成就
		for(int i=0;i<goal.length;i++){
			for(int j=0;j<goal[i].length;j++){
				if(CJ[i][j]>=goal[i][j]){cjJudge[i]++;}
			}
			// A tier counts as done only when all 12 of its entries reach their goals; e.g.
			// setCJ(5, 25000) meets goal[0][5] (20000) but not goal[1][5] (50000). The check
			// reruns on every call, so a finished tier is written as 0 again each time.
			if(cjJudge[i]==goal[i].length){
				//写入Properties，第i个的值变为0
				Properties.myGoal[i]=0;
			}
		}
	}

	public MySuccess(Image translucent,boolean isExit) {
		ms=this;
		init(translucent,isExit);
	}

	public MySuccess(MyCard mc,boolean isExit) {
		ms=this;
		this.mc = mc;
		init(null,isExit);

	}

	public void init(final Image translucent,final boolean isExit) {
		System.out.println("wodechengjiu "+CJ[0][0]);
		// initTexture must run first, since setPosition and addToGroup use the images it creates.
		initTexture();
		setPosition();
		addToGroup();
		addListener(translucent,isExit);
		for (int i = 0; i < 4; i++) {
			itemGroup.addActor(new MySuccessGroup(i));
		}
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				OFFy=y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
			
				// The loop repeats once per child of this panel, and each pass re-reads
				// itemGroup's Y, so the delta is applied that many times; e.g. with 5 children a 4
				// px drag moves the list 20 px. The bound is tested before each move, so the list
				// is held at 125 going down and at 213 going up.
				for (int i = 0; i < MySuccess.this.getChildren().size; i++) {
					float specialY =y-OFFy;
					float specialY2 =itemGroup.getY()+specialY;
					if(y<OFFy){
						if(itemGroup.getY()<=125){itemGroup.setY(125);}else{itemGroup.setY(specialY2);}
					}else{
						if(itemGroup.getY()>=213){itemGroup.setY(213);}else{itemGroup.setY(specialY2);}
					}
				}
				OFFy=y;
				
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				System.out.println("itemGroup-y:"+itemGroup.getY());
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		
	}

	public void addAction() {
		// Starting from y = SCREEN_H, this lands the panel at SCREEN_H/2 - h/2, vertically
		// centred.
		addAction(Actions.moveBy(0, -Def.SCREEN_H/2 - imgBg.getHeight()/2, 0.3f,Interpolation.swingOut));
	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/others/my_success.pack");
		
		imgBg = new Image(atlas.findRegion("bg"));
		imgCancel = new Image(atlas.findRegion("close_btn"));
		
		itemGroup=new Group(){
			public void draw(Batch batch, float parentAlpha){
				// Ending the batch flushes sprites already queued so they are not clipped. Ending
				// it again before clipEnd makes the children draw while the clip rectangle is
				// active.
				batch.end();
				clipBegin(28, 136, 380, 290);
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
		
		// Checks run from the highest tier down, and a tier counts as earned when its myGoal entry
		// is not -1. With nothing earned, imgMedal stays null and only the next-medal image is
		// made.
		if(Properties.myGoal[2]!=-1){//金  亮的情况
			
			imgMedal=new Image(atlas.findRegion("goldMedal"));
			
		}else if(Properties.myGoal[1]!=-1){//银  未获得金奖牌  但已经获得银奖牌
			
			//同时要加金奖牌将要获得
			imgWillMedal=new  Image(atlas.findRegion("willGoldMedal"));
			imgMedal=new Image(atlas.findRegion("silderMedal"));
		}else if(Properties.myGoal[0]!=-1){//铜  未获得金奖牌和银奖牌   但已经获得铜奖牌
			//同时要加银奖牌将要获得
			imgWillMedal=new Image(atlas.findRegion("willSilderMedal"));
			imgMedal=new Image(atlas.findRegion("bronzeMedal"));
		}else{//未获得任何奖牌，且未完成任一档成就，未获得铜奖牌
			//同时要加铜奖牌将要获得
			imgWillMedal=new Image(atlas.findRegion("willBronzeMedal"));
		}
	}

	private void setPosition() {
		setPosition(Def.SCREEN_W / 2 - imgBg.getWidth() / 2, Def.SCREEN_H);
		imgCancel.setPosition(280, 40);
		itemGroup.setPosition(28, 125);
		
		if(Properties.myGoal[2]!=-1||Properties.myGoal[1]!=-1||Properties.myGoal[0]!=-1){
			imgMedal.setPosition(50, 436);
		}
		if(Properties.myGoal[0]==-1||Properties.myGoal[1]==-1||Properties.myGoal[2]==-1){
			imgWillMedal.setPosition(40, 40);
		}
		
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(itemGroup);
		addActor(imgCancel);
		
		if(Properties.myGoal[2]!=-1||Properties.myGoal[1]!=-1||Properties.myGoal[0]!=-1){
			addActor(imgMedal);
		}
		if(Properties.myGoal[0]==-1||Properties.myGoal[1]==-1||Properties.myGoal[2]==-1){
			addActor(imgWillMedal);
		}
		
	}

	private void addListener(final Image translucent,final boolean isExit) {
		imgCancel.addListener(new MyClickListener(imgCancel) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				close(translucent,isExit);
			}
		});
	}

	public void close(final Image translucent,boolean isExit) {
		
		// With isExit the panel hands back to the MyCard panel; otherwise it slides off the top
		// and then removes both itself and the translucent overlay.
		if(isExit){
			setGoneAction();
		}else{
			addAction(Actions.sequence(Actions.moveBy(0, Def.SCREEN_H, 0.3f,Interpolation.swingIn), Actions.run(new Runnable() {
				@Override
				public void run() {
					translucent.remove();
					MySuccess.this.remove();
				}
			})));
		}
	}
	public void setGoneAction() {
		addAction(Actions.sequence(Tools.getDialogMoveUpAction(getX()),Actions.run(new Runnable() {

			@Override
			public void run() {
				// The card is shown 50 px higher when its check mark is visible.
				int h = mc.imgCheckMark.isVisible()? 50:0;
				mc.addAction(Tools.getDialogShowUpAction(18, 191+h));
			}

		})));
	}
	public void setShowUpAction() {
		addAction(
				Tools.getDialogShowUpAction(getX(),Def.SCREEN_H/2 - imgBg.getHeight()/2));
	}


}
