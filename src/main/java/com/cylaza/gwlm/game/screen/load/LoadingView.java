/*
 * Draws the start-up loading view: background, a logo with a scale-in and particle effect, three
 * floating images, a progress bar with an effect riding its leading edge, and a percentage number.
 * setProgressValue receives a fraction from 0 to 1 from outside and stores both the fraction and a
 * whole percent. The anonymous progress and imgSpeed images read those values on every draw.
 * initPos must place progress_bg before setProgressInitX reads its position.
 */
package com.cylaza.gwlm.game.screen.load;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.config.GlobalConfig;

public class LoadingView extends MyGroup{
	private Image imgBg;
	private Image imgTitle;
	private Image imgOne;
	private Image imgTwo;
	private Image imgThree;
	private Image imgSpeed;
	private Image progress_bg;
	// 真正的进度条，其实就是一个TextureRegion
	private TextureRegion tr_progress;
	// 进度条上的小方块的图
	private TextureRegion tr_progress_block;
	private Image progress_block;
	// 进度条的进度初始X
	private float progress_init_x;
	// 进度值
	private float progress_value;
	private int value;
	
	private Image progress;
	private Group logoGroup,progressGroup;
	public void setProgressValue(float progressValue){
		progress_value = progressValue;
		// Whole percent rounded down, so 0.537 gives 53.
		value = (int) Math.floor(progress_value*100);
	}
	
	@Override
	public void  initWidget() {

		imgBg = new Image(Tools.getTexture("imgs/screen/start/bg.jpg"));
		
		imgTitle = new Image(atlas.findRegion("logo"));
		imgTitle.setScale(0f);
		// Origin at the centre so the scale-from-zero action grows the logo from its middle.
		imgTitle.setOrigin(imgTitle.getWidth()/2, imgTitle.getHeight()/2);
		imgTitle.addAction(MyAction.addScaleFromZeroToAction());
		

		imgOne = new Image(atlas.findRegion("mengchong01"));
		imgTwo = new Image(atlas.findRegion("mengchong02"));
		imgThree = new Image(atlas.findRegion("mengchong03"));
		imgSpeed = new Image(atlas.findRegion("loading/loading")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Paints the current percent on top of the loading image at fixed coordinates
				// every frame.
				drawSpeed(value, 295 , 70 ,batch);
			}
		};
		
		
		logoGroup = Tools.createEffectGroup("imgs/screen/start/pe/pe_logo", new String[]{"imgs/screen/start/pe/pe_logo0.png","imgs/screen/start/pe/pe_logo1.png"} );
		progressGroup = Tools.createEffectGroup("imgs/screen/load/pe/pe_loading", new String[]{"imgs/screen/load/pe/pe_loading0.jpg"} );
		
			progress_bg = new Image(atlas.findRegion("loading/progress_bg"));
			// 创建真正的进度条
			tr_progress = new TextureRegion(atlas.findRegion("loading/progress"));
			// 进度条宽度加长30px
			tr_progress.setRegionWidth(tr_progress.getRegionWidth() + 30);
			// 创建进度条上的小方块
			tr_progress_block = new TextureRegion(tr_progress, 0, 0, 15, tr_progress.getRegionHeight());
			progress_block = new Image(tr_progress_block);
			
			progress = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					
					batch.end();
					// Scissor box starts 13 px in from this actor's left and 1 px up, sized to
					// progress_bg; the batch is ended first so earlier draws are not clipped.
					clipBegin(getX()+13, getY()+1, progress_bg.getWidth(), progress_bg.getHeight());
					batch.begin();
						batch.draw(tr_progress, getProgressX()+15, getProgressY());
						// Moves the effect group to follow the bar's right end, vertically
						// centred; progressGroup is added after progress, so it draws at this new
						// position in the same frame.
						progressGroup.setPosition(getProgressX()+tr_progress.getRegionWidth()-15, getProgressY()+tr_progress.getRegionHeight()/2); 
					batch.end();
					clipEnd();
					batch.begin();
				}
			};
	}
	// 设置进度X初始值
	private void setProgressInitX(){
		float p_bg_x = progress_bg.getX();
		float disX = progress_bg.getWidth()/2 - tr_progress.getRegionWidth()/2.0f;
		// Parks the bar one full width left of its centred spot, so a value of 0 leaves it outside
		// the clip box.
		progress_init_x = p_bg_x + disX - tr_progress.getRegionWidth();
	}
	// 获取调整后的进度X
	private float getProgressX(){
		// At 0.5 with a 300 px bar the bar moves 150 px; at 1 it reaches the centred spot.
		float disX = progress_value * tr_progress.getRegionWidth();
		return progress_init_x + disX;
	}
	// 获取进度Y
	private float getProgressY(){
		float p_bg_y = progress_bg.getY();
		float disY = progress_bg.getHeight()/2 - tr_progress.getRegionHeight()/2;
		return p_bg_y + disY;
	}

	@Override
	public void initPos() {
		imgBg.setPosition((Def.SCREEN_W - imgBg.getWidth())/2, (Def.SCREEN_H - imgBg.getHeight())/2);
		
		progress_bg.setX(GlobalConfig.getScWidth()/2-progress_bg.getWidth()/2);
		progress_bg.setY(32);
		progress.setPosition(progress_bg.getX(), progress_bg.getY());
		progress_block.setPosition(progress_bg.getX()-2, progress_bg.getY());
		
		// Must follow the progress_bg placement above, since it reads progress_bg's X.
		setProgressInitX();

		imgTitle.setPosition(39, 512);
		imgOne.setPosition(246,176);
		imgTwo.setPosition(70,183);
		imgThree.setPosition(189,87);
		
		logoGroup.setPosition(240,650);
		imgSpeed.setPosition(175,60);
	}

	@Override
	public void addToCurrGroup() {
		// Add order is draw order: background first, the percent image last on top.
		addActor(imgBg);
		addActor(logoGroup);
		addActor(imgTitle);
		addActor(imgOne);
		addActor(imgTwo);
		addActor(imgThree);
		// Each floating image gets its own argument value, so the three move differently.
		imgOne.addAction(MyAction.floatAction(0.5f));
		imgTwo.addAction(MyAction.floatAction(0.7f));
		imgThree.addAction(MyAction.floatAction(0.85f));
		addActor(progress_bg);
		addActor(progress);
		addActor(progress_block);
		addActor(progressGroup);
		addActor(imgSpeed);
	}
	@Override
	public void setWidgetListeners() {
	}
	
	public void drawSpeed( int value,float x ,float y, Batch batch ){
		MyNumber.draw(""+value, x, y, MyNumber.Origin.center, -1, 3, false, MyNumber.brown_20_width20, null , batch); 
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/start_new.pack";
	}
}
