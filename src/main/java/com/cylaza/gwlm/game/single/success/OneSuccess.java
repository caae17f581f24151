/*
 * Draws one achievement cell for row i and column j, with id i*3+j from 0 to 11. The constructor
 * scans tiers from 2 down to 0. Every tier whose Properties.myGoal entry is -1 replaces the cell
 * image with a gray or bright version, by whether that tier's count has reached its goal, so the
 * lowest such tier is the one kept. Tapping the kept image, except for id 5, opens a pop-up on the
 * panel with that tier's goal, count and remainder, and the pop-up removes itself after 2 seconds.
 */
package com.cylaza.gwlm.game.single.success;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.game.GameTopView;

public class OneSuccess extends Group {
	
	private Image imgOneCj,targetBg;
	private TextureAtlas atlas;
	private Sprite[] numbers0,numbers1;
	private TextureRegion trLittleW,trBigW,trSlash;
	private int cjId;


	public OneSuccess(int i, int j) {
		cjId=i*3+j;
		atlas = Loader.loader
				.getLoad("imgs/others/my_success.pack");
		trLittleW = atlas.findRegion("score_w");
		trBigW = atlas.findRegion("score_w");
		trSlash = atlas.findRegion("slash");
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		//初始化分数背景图数字集
		for (int k = 0; k < numbers0.length; k++) {
			// Index k holds the sprite for digit k; numbers0 draws inside the cell, numbers1 in
			// the pop-up.
			numbers0[k] = new Sprite(atlas.findRegion("score" + k));
			//初始化分数背景图数字集
			numbers1[k] = new Sprite(atlas.findRegion("target" + k));
		}
		targetBg = new Image(atlas.findRegion("target_bg"));
		
		for (int k = 2; k >= 0; k--) {
			// Read once at construction and shown in units of 10000, e.g. a score of 35000 shows
			// as 3. The later test of GameTopView.score only decides whether 0 is shown instead.
			int score=GameTopView.score/10000;
			if(Properties.myGoal[k]==-1){
				// The id-5 target in the same units: 2, 5 or 10 for tiers 0, 1 and 2.
				int nums=MySuccess.goal[k][5]/10000;//最大分数钱万位
				if(MySuccess.CJ[k][cjId]<MySuccess.goal[k][cjId]){//没有完成成就
					imgOneCj = new Image(atlas.findRegion("grayColor"+cjId)){
						public void draw(Batch batch, float parentAlpha){
							
							super.draw(batch, parentAlpha);
							// Id 5 draws score, unit mark, slash, target and unit mark in one line
							// at fixed offsets from the image.
							if(cjId==5){
								if(GameTopView.score>0){
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers0, score, this.getX() + 18, this.getY() + 10);
								}else{
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers0, 0, this.getX() + 18, this.getY() + 10);
								}
								batch.draw(trLittleW, this.getX() + 23, this.getY() + 10);
								batch.draw(trSlash, this.getX() + 43, this.getY() + 10);
								Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers0, nums, this.getX() + 58, this.getY() + 10);
								batch.draw(trBigW, this.getX() + 63, this.getY() + 10);
							}
						
						}
					};
				}else{
					imgOneCj = new Image(atlas.findRegion("brightColo"+cjId)){
						public void draw(Batch batch, float parentAlpha){
							
							super.draw(batch, parentAlpha);
							if(cjId==5){
								if(GameTopView.score>0){
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers0, score, this.getX() + 18, this.getY() + 10);
								}else{
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers0, 0, this.getX() + 18, this.getY() + 10);
								}
								batch.draw(trLittleW, this.getX() + 23, this.getY() + 10);
								batch.draw(trSlash, this.getX() + 43, this.getY() + 10);
								Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers0, nums, this.getX() + 58, this.getY() + 10);
								batch.draw(trBigW, this.getX() + 63, this.getY() + 10);
							}
						
						}
					};
				}
				// k is copied to a final local so the listener reads the tier of this pass.
				final int k1=k;
				if(cjId!=5){//满分不加显示
					imgOneCj.addListener(new ClickListener(){
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							addTargetBg(MySuccess.goal[k1][cjId],MySuccess.CJ[k1][cjId],MySuccess.goal[k1][cjId]-MySuccess.CJ[k1][cjId]);
							super.touchUp(event, x, y, pointer, button);
						}
					});
				}
			}
		}
		
		
		// No tier entry was -1, so the cell shows the bright image with no tap listener.
		if(imgOneCj==null){//所有成就已完成
			imgOneCj = new Image(atlas.findRegion("brightColo"+cjId));
		}
		// Columns sit at x 28, 148 and 268; the row's own offset from MySuccessGroup sets the
		// height on screen.
		setX(28+120*j);
		setY(Def.SCREEN_H / 2 - imgOneCj.getHeight() / 2);
		
		addActor(imgOneCj);
	}
	
	
	private void addTargetBg(final int target,final int needEliNum,final int remain){
		targetBg = new Image(atlas.findRegion("target_bg")){
			public void draw(Batch batch, float parentAlpha){
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers1, target, this.getX() + 78, this.getY() + 62);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers1, needEliNum, this.getX() + 78, this.getY() + 42);
				// A count past its goal gives a negative remainder, e.g. goal 50 and count 60 give
				// -10, which is shown as 0.
				if(remain<=0){
					Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers1, 0, this.getX() + 78, this.getY() + 22);
				}else{
					Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,numbers1, remain, this.getX() + 78, this.getY() + 22);
				}
			}
		};
		
		RunnableAction action = Actions.run(new Runnable() {
			@Override
			public void run() {
				targetBg.remove();
			}
		});
		targetBg.addAction(Actions.sequence(
				Actions.delay(2),action));
		
		// The cell must sit in a row inside the scrolling list. Summing the three offsets turns
		// its position into panel coordinates at tap time, so the pop-up does not follow later
		// drags.
		Group itemGroup= (Group) getParent().getParent();
		Group partItemGroup = (Group) getParent();
		
		targetBg.setX(itemGroup.getX()+partItemGroup.getX()+getX()+15);
		targetBg.setY(itemGroup.getY()+partItemGroup.getY()+getY()+imgOneCj.getHeight()-13);
		
		// Only one pop-up shows at a time. The previous one is removed before this one is stored
		// and added to the panel, outside the clipped list.
		if(MySuccess.ms.targetBg!=null){
			if(MySuccess.ms.targetBg.hasParent()){
				MySuccess.ms.targetBg.remove();
			}
		}
		MySuccess.ms.targetBg=targetBg;
		
		MySuccess.ms.addActor(targetBg);
		
	}
}
