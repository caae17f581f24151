/*
 * Builds a top bar group with star, key and diamond icons and a button beside each, skinned for
 * one of two screens chosen by type. The constructor records itself in the static tb, then loads
 * regions, positions, adds children and attaches listeners. initTexture must come first, since the
 * other steps use the images it creates. The diamond button opens a Mall over a shared mask, while
 * the star button, only for type 2, shows a GameBeforeGkTarget through Rest.rest.target. The key
 * button only animates on press.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.LogUtils;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.screen.rest.Rest;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class TopBox extends Group{
	public Image imgMoney;
	public Image imgStar;
	public Image imgKey;
	public Image ibtnStar;
	public Image ibtnKey;
	public Image ibtnMoney;
	private Image imgBg;
	private TextureRegion trUp;
	private TextureAtlas atlas, gkMapAtlas;
	private Sprite[] numbers;
	private TextureAtlas numbersAtlas;

	/**
	 * Holds the most recently constructed TopBox; each constructor call overwrites it.
	 */
	public static TopBox tb;

	/**
	 * One mask per TopBox, created with the instance and reused by every Mall opened from the
	 * diamond button.
	 */
	private Image translucent1 = Widgets.getImgMask();

	/**
	 * Detaches the diamond icon and its button; addDiamondFrame re-adds them after the other
	 * children, so they then draw on top.
	 */
	public void removeDiamondFrame() {
		imgMoney.remove();
		ibtnMoney.remove();
	}

	public void addDiamondFrame() {
		addActor(imgMoney);
		addActor(ibtnMoney);
	}

	/** @param type 1.大转盘界面  2.地图界面 */
	public TopBox(int type){
		tb = this;
		initTexture(type);
		setPosition();
		addToGroup();
		addListener(type);
	}
	public void initTexture(int type){
		gkMapAtlas=Loader.loader.getLoad("imgs/screen/rest/rest.pack");
		atlas=Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas=Loader.loader.getLoad("imgs/others/numbers.pack");
		// Only types 1 and 2 assign trUp and the three buttons. Any other type leaves them null,
		// and the setOrigin calls below throw a NullPointerException.
		if (type==1) {
			trUp=new TextureRegion(gkMapAtlas.findRegion("dazhuanpan_bg"));
			// All three buttons share the same region; only their positions differ.
			ibtnStar=new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
			ibtnKey=new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
			ibtnMoney=new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
		}else if (type==2) {
			trUp=new TextureRegion(gkMapAtlas.findRegion("ditu_bg"));
			ibtnStar=new Image(gkMapAtlas.findRegion("ditu_more"));
			ibtnKey=new Image(gkMapAtlas.findRegion("ditu_more"));
			ibtnMoney=new Image(gkMapAtlas.findRegion("ditu_more"));
		}
		imgBg=new Image(trUp);
		imgBg.setPosition(0, Def.OFFY+785);
		imgStar=new Image(gkMapAtlas.findRegion("star")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		ibtnStar.setOrigin(ibtnStar.getWidth()/2, ibtnStar.getHeight()/2);
		ibtnKey.setOrigin(ibtnKey.getWidth()/2, ibtnKey.getHeight()/2);
		imgMoney=new Image(gkMapAtlas.findRegion("diamond")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		ibtnMoney.setOrigin(ibtnMoney.getWidth()/2, ibtnMoney.getHeight()/2);
		imgKey=new Image(atlas.findRegion("jinyaoshi")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		// Sprites for digits 0 to 9, each loaded from the region named by its digit.
		numbers=new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i]=new Sprite(numbersAtlas.findRegion(i+""));
		}
	}
	private void setPosition(){
		LogUtils.e("Def.OFFY="+Def.OFFY);
		// Pins the background to the top edge of the screen, replacing the position set in
		// initTexture; the icons use Def.OFFY offsets instead.
		imgBg.setPosition(0, Def.SCREEN_H-imgBg.getHeight());
		imgStar.setPosition(310, Def.OFFY+795);
		ibtnStar.setPosition(400, Def.OFFY+805);
		ibtnKey.setPosition(262, Def.OFFY+802);
		imgMoney.setPosition(24, Def.OFFY+796);
		ibtnMoney.setPosition(128, Def.OFFY+805);
		imgKey.setPosition(170, Def.OFFY+796);
	}
	private void addToGroup(){
		// The background is added first so every icon and button draws above it.
		addActor(imgBg);
		addActor(imgKey);
		addActor(imgMoney);
		addActor(imgStar);
		addActor(ibtnKey);
		addActor(ibtnMoney);
		addActor(ibtnStar);
	}
	private void addListener(int type){
		ibtnMoney.addListener(new MyClickListener(ibtnMoney,false){
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(ibtnMoney);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp(){
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnMoney);
				// The same translucent1 instance is added for each Mall and removed by that Mall's
				// onCancel.
				getStage().addActor(translucent1);
				Mall mall = new Mall(){
					public void onCancel() {
						translucent1.remove();
					}
				};
				getStage().addActor(mall);
			}
		});
		ibtnKey.addListener(new MyClickListener(ibtnKey,false){
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(ibtnKey);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp(){
			}
		});
		ibtnStar.addListener(new MyClickListener(ibtnStar,false){
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(ibtnStar);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp(){
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnStar);
				// On type 1 the star button only plays the sound and the press animation.
				if (type==2) {
					
					if (Rest.rest.target==null) {
						Rest.rest.target=new GameBeforeGkTarget();
						Rest.rest.target.init(MyGame.myStage, Properties.getCurrentGQ(),false);
					} else {
						// If the current target panel is still attached, the press does nothing,
						// so a second press doesn't stack another panel. A missing or detached
						// panel is replaced by a fresh instance, initialised on MyGame.myStage
						// with Properties.getCurrentGQ().
						if (Rest.rest.target.hasParent()) {
							return;
						}else {
							Rest.rest.target=new GameBeforeGkTarget();
							Rest.rest.target.init(MyGame.myStage, Properties.getCurrentGQ(),false);
						}
					}
				}
			}
		});
	
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
