/*
 * Builds one level stop on the rest map as a Group: a button image placed from XY and styled by
 * the level's state in Properties.myGk, plus star and number overlays drawn each frame. Stops in
 * state 0 also get a pulsing particle effect and a bobbing marker. Both are hidden, and the button
 * falls back to the locked look, while RestGroup.isStartLastestGq and RestGroup.isOpenTarget are
 * both true. Tapping a stop with state 0 or above opens a GameBeforeGkTarget for its gid, and a
 * negative state only plays a sound. Each constructor call may overwrite the static firstStop,
 * lastStop and currStop, so they end up pointing at the last instance built with a matching gid.
 */
package com.cylaza.gwlm.game.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class OneGK extends  Group{
	/**
	 * Stop positions indexed by gid, local to the stop's map section. Rows 60 to 119 repeat rows 0
	 * to 59. For example, gid 23 sits at (70,280).
	 */
	public static int XY[][] ={{136,145},{228,206},{330,260},{268,334},{146,363},{95,440},{190,545},{276,610},{328,693},{343,784}, //[0-9]
		{270,20},{170,66},{100,128},{163,227},{250,307},{306,398},{253,493},{166,573},{90,667},{95,786},//[10-19]
		{280,50},{220,150},{138,213},{70,280},{200,333},{120,415},{210,487},{283,587},{210,690},{240,780},//[20-29]
		{200,0},{300,90},{290,240},{310,360},{300,510},{160,540},{90,640},{130,720},{250,725},{360,780},//[30-39]
		{360,20},{240,80},{110,120},{150,250},{170,380},{80,480},{220,520},{325,600},{220,690},{100,770},//[40-49]
		{130,10},{210,90},{310,160},{315,280},{190,330},{70,420},{180,460},{290,510},{250,600},{160,660},//[50-59]
		{136,145},{228,206},{330,260},{268,334},{146,363},{95,440},{190,545},{276,610},{328,693},{343,784},//[60-69]
		{270,20},{170,66},{100,128},{163,227},{250,307},{306,398},{253,493},{166,573},{90,667},{95,786},//[70-79]
		{280,50},{220,150},{138,213},{70,280},{200,333},{120,415},{210,487},{283,587},{210,690},{240,780},//[80-89]
		{200,0},{300,90},{290,240},{310,360},{300,510},{160,540},{90,640},{130,720},{250,725},{360,780},//[90-99]
		{360,20},{240,80},{110,120},{150,250},{170,380},{80,480},{220,520},{325,600},{220,690},{100,770},//[100-109]
		{130,10},{210,90},{310,160},{315,280},{190,330},{70,420},{180,460},{290,510},{250,600},{160,660}//[110-119]
	};
	private Sprite numbers [];
	public int gid;
	public MyClickListener clickListener;
	public Image imgStart;
	public Group peGroup;
	public Image imgMedal;
	TextureRegion trStar; //星星的纹理
	public TextureRegion trCurrStop; //当前进度的纹理;
	TextureAtlas mapGkAtlas;
	public static OneGK currStop; //当前进度站点
	public static OneGK firstStop; // 第一个站点
	public static OneGK lastStop; //最后一个站点
	int tongID =0;//要引导的图表
	public OneGK(int group,final int id) {
		// Group 2, id 3 gives gid 23. The gid must stay below 120 or XY lookups fail.
		gid =group*10+id;
		if (gid==0) firstStop=this;
		if (gid==Properties.gid ) lastStop=this;
		if (gid==Properties.getCurrentGQ() ) currStop=this;
		mapGkAtlas =Loader.loader.getLoad("imgs/screen/rest/rest.pack");
		
		// State 1 uses "level3", state 0 uses "level2" and keeps that region in trCurrStop, and
		// any other value uses "level1".
		if (Properties.myGk[gid] ==1) {
			imgStart = new Image(mapGkAtlas.findRegion("level3"));
		}else if (Properties.myGk[gid] ==0) {
			trCurrStop = new TextureRegion(mapGkAtlas.findRegion("level2"));
			imgStart = new Image(trCurrStop);
			// While the target view for the latest level is open, the current stop shows the
			// "level1" look instead.
			if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
				imgStart = new Image(mapGkAtlas.findRegion("level1"));
			}
		}else {
			imgStart = new Image(mapGkAtlas.findRegion("level1"));
		}
		imgStart.setPosition(XY[gid][0], XY[gid][1]);
		tongID =0;
		// Only non-negative states get the full listener; other stops just play sound 45 on
		// release.
		if (Properties.myGk[gid] >=0) {
			clickListener = new MyClickListener(imgStart, false) {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					MyAction.addDownAction(imgStart);
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(44);	
					MyAction.addUpAction(imgStart);
					Guidance.test();
					// Each tap replaces Rest.rest.target with a fresh target for this gid.
					Rest.rest.target =new GameBeforeGkTarget();
					Rest.rest.target.init(MyGame.myStage,gid,false);
					// Tapping the first stop ends the rest-screen guide once Guidance.guideRest is
					// false.
					if (gid ==0) {
						if (!Guidance.guideRest) {
							Rest.rest.restGroup.finishRestGuide();
						}
					}
					
				}
			};
			imgStart.addListener(clickListener);
		}else {
			imgStart.addListener(new MyClickListener(imgStart, false) {
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(45);	
				}
			});
		}
		if (Properties.myGk[gid] ==0) {
			// The effect is centred on the button and added before imgStart, so it draws behind
			// the button.
			peGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_btn_red", new String []{
					"imgs/screen/rest/pe/pe_btn_red1.png",
					"imgs/screen/rest/pe/pe_btn_red0.png"
			});
			peGroup.setPosition(imgStart.getX()+imgStart.getWidth()/2, imgStart.getY()+imgStart.getHeight()/2);
			addActor(peGroup);
			if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
				peGroup.setVisible(false);
			}
		}
		addActor(imgStart);
		if (Properties.myGk[gid] ==0) {
			imgMedal = new Image(mapGkAtlas.findRegion("map_my"));
			imgMedal.setPosition(imgStart.getX(), imgStart.getY()+imgStart.getHeight()+5);
			// Each cycle moves up 5 then down 5 over 0.5 s apiece, and forever keeps the marker
			// bobbing without end.
			RepeatAction a =Actions.repeat(2, Actions.sequence(
					Actions.moveBy(0, 5,0.5f),
					Actions.moveBy(0, -5,0.5f)
					));
			imgMedal.addAction(Actions.forever(a));
			addActor(imgMedal);
			if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
				imgMedal.setVisible(false);
			}
		}
		// A star region is chosen only for counts 1 to 3; otherwise trStar stays unset.
		if (Properties.everyGkStar[gid] == 1) {
			trStar = new TextureRegion(mapGkAtlas.findRegion("Star1"));
		}else if (Properties.everyGkStar[gid] == 2) {
			trStar = new TextureRegion(mapGkAtlas.findRegion("Star2"));
		}else if (Properties.everyGkStar[gid] == 3) {
			trStar = new TextureRegion(mapGkAtlas.findRegion("Star3"));
		}
		// Digit sprites map_number0 to map_number9, indexed by digit value for the number label.
		numbers =new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] =new Sprite(mapGkAtlas.findRegion("map_number"+i));
		}
	
	}
	/**
	 * Draws the children first, then the star strip centred over the button and sunk 5 px into its
	 * top edge for cleared stops. For every stop except state -1 it then draws the 1-based level
	 * number centred on the button, so gid 23 shows 24. The number is skipped on the current stop
	 * while its target view is open.
	 */
	public void draw(Batch b, float d) {
		super.draw(b, d);
	
		
		if (Properties.myGk[gid] >=1) {
			if(Properties.everyGkStar[gid] > 0) b.draw(trStar,XY[gid][0]+(imgStart.getWidth()/2-(trStar.getRegionWidth()/2)),XY[gid][1]+imgStart.getHeight()-5);
		}
		if (Properties.myGk[gid] ==-1) return;
		if (gid ==Properties.getCurrentGQ() && RestGroup.isStartLastestGq &&  RestGroup.isOpenTarget) return;
		Tools.DrawNumbForMiddleNoBit2(b, d, numbers, gid+1, XY[gid][0]+ imgStart.getWidth()/2,XY[gid][1]+  imgStart.getHeight()/2-3);
	}
}
