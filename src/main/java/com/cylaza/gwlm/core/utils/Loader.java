/*
 * Keeps one shared libGDX AssetManager behind a singleton and doubles as a scene2d actor that
 * draws a loading screen. initLoader must run first; it builds the manager and stores the instance
 * in the static loader field. Callers either queue assets with loadTexture, loadParticle or
 * loadmore, or fetch them through the get methods, which load on a miss and block until done. Load
 * adds the actor to a stage and, for a non-null file name, sets up the background, bar and a
 * random tip. draw then advances a frame counter, and getLoadFinish checks that counter and the
 * manager's update to decide when loading is over; removeLoad then takes the screen down.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.util.LogUtils;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.util.loader.ParticleEffectLoader;
import com.cylaza.kxmm.core.util.loader.TexureAtlasLoader;
import com.cylaza.kxmm.core.util.loader.TexureLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 
 * 功能----加载 
 */
public class Loader extends Actor{

	/**
	 * Frame counter for the loading bar, from 0 to 100: Load resets it, each draw call adds one,
	 * and getLoadFinish needs it at 100, so a loading screen lasts at least 100 drawn frames even
	 * when assets are ready sooner.
	 */
	static float num = 0;
	/**
	 * Last result of getLoadFinish; Load and loadmore reset it, and removeLoad forces it true.
	 */
	private static boolean isFinish;
	public  static Loader loader;

	public AssetManager asset_manager;
	/**
	 * Set by removeLoad once the screen is gone; while it is true, getLoadFinish returns false
	 * until Load or loadmore clears it.
	 */
	private static boolean isOpen = false;
	private Image loadingProgressBg;
	private Image loadingProgress;
	private Image loadingProgress1;
	/**
	 * Particle group built in Load that rides on the bar's leading edge; getLoadFinish takes it
	 * off the stage once loading ends.
	 */
	private static Group loadGroup;
	private Image imgBg;
    public Random random;
    /**
     * Random index into strTips picked by Load; pString holds that tip and draw prints it below
     * the bar.
     */
    public int pId;
    public String pString;
    public String[] strTips = new String[] { 
    		"小贴士：游戏前记得一定要兑换道具！",
    		"小贴士：使用道具闯关会很轻松的！",
    		"小贴士：只要凑足三个相同小怪物就可以消除了！",
    		"小贴士：完成关卡目标就可以过关了！",
    		"小贴士：四个相同的连消就可以生成一个特效元素哟！",
    		"小贴士：五个相同的连消生成的特效元素很厉害哟！",
    		"小贴士：为了达到高级成就，木块你也要多多消除！",
    		"小贴士：冰块也有双层的！",
    		"小贴士：雪块儿上面的雪花也要消除才可以哟！",
    		"小贴士：移动的boss，也是可以被消除的！",
    		"小贴士：可恶的石头消除不了！",
    		"小贴士：花藤会困住小怪物！",
    		"小贴士：特效元素交换威力可是很厉害的！",
    		"小贴士：没有圣水了，去圣泉收集更多圣水吧！",
    		"小贴士：圣水泉升级了，惊喜更多哟！",
    		"小贴士：每天记得要来签到领奖！",
    		"小贴士：快去大转盘试试你的运气吧！",
    		"小贴士：游戏中也是可以兑换道具的！",
    		"小贴士：由下往上消除更容易通关哟！",
    		"小贴士：使用步数越少通关，奖励越丰厚哟！",
    		"小贴士：正在努力加载，请耐心等待！",
    		"小贴士：连续消除得分更高哟！",
    };
	/**
	 * Atlas queued by the last Load call; when null, draw shows nothing and only counts frames.
	 */
	private String fileName = null;
	private List<String> assetList = new ArrayList<String>();


	/**
	 * Private so the instance comes only from initLoader; the static loader field is set before
	 * the manager is created.
	 */
	private Loader() {
		super();

		loader = this;
		createAssetManager();
	}

	public void loadMenuParticle() {

		loadTexture("imgs/screen/start/pe/pe_logo0.png");
		loadTexture("imgs/screen/start/pe/pe_logo1.png");
		loadTexture("imgs/screen/load/pe/pe_loading0.jpg");
		loadParticle("imgs/screen/start/pe/pe_logo");
		loadParticle("imgs/screen/load/pe/pe_loading");

	}

	/**
	 * Queues the game, rest, start and shared atlases in one batch without waiting; each loadmore
	 * call also clears isOpen and isFinish, so getLoadFinish starts checking again.
	 */
	public void loadAllTextureAtlas() {

		loadmore("imgs/screen/game/frame_anim/boss.pack");
		loadmore("imgs/screen/game/frame_anim/fa_eliminate.pack");
		loadmore("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		loadmore("imgs/screen/game/frame_anim/fa_gutou.pack");
		loadmore("imgs/screen/game/frame_anim/warp_gate.pack");
		loadmore("imgs/screen/game/frame_anim/fa_star_bling.pack");
		loadmore("imgs/screen/game/frame_anim/fa_star_speard.pack");
		loadmore("imgs/screen/game/pe/icon/tl/icon.pack");
		loadmore("imgs/screen/game/single/game_pause.pack");
		loadmore("imgs/screen/game/single/game_target.pack");
		loadmore("imgs/screen/game/single/help.pack");
		loadmore("imgs/screen/game/single/myFail.pack");
		loadmore("imgs/screen/game/single/myWin.pack");
		loadmore("imgs/screen/game/single/resurrection_view.pack");
		loadmore("imgs/screen/game/gameview.pack");
		loadmore("imgs/screen/game/happy_time.pack");
		loadmore("imgs/screen/game/praise.pack");
		loadmore("imgs/screen/game/single/myWin.pack");
		loadmore("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		loadmore("imgs/screen/rest/frame_anim/fa_fish.pack");
		loadmore("imgs/screen/rest/frame_anim/fa_ripple_normal.pack");
		loadmore("imgs/screen/rest/single/holy_water.pack");
		loadmore("imgs/screen/rest/single/rest_target.pack");
		loadmore("imgs/screen/rest/rest_new.pack");
		loadmore("imgs/screen/load/load_help.pack");
		loadmore("imgs/screen/start/start_new.pack");
		loadmore("imgs/others/bunches.pack");
		loadmore("imgs/others/mall/rising_stuff.pack");
	}
	private void loadBitmapFont(String path) {
		BitmapFontLoader.BitmapFontParameter bitmapParam = new BitmapFontLoader.BitmapFontParameter();
		bitmapParam.flip = false;
		bitmapParam.minFilter = Texture.TextureFilter.Linear;
		bitmapParam.magFilter = Texture.TextureFilter.Linear;
		asset_manager.load(path, BitmapFont.class, bitmapParam);
	}


	/**
	 * 功能---- 创建AssetManager管理加载资源
	 */
	public void createAssetManager() {
		asset_manager = new AssetManager();
		// When GlobalConfig.isEncImg is true, textures, atlases and particle effects go through
		// the project's own loaders instead of libGDX's defaults; other asset types keep the
		// default loader.
		if (GlobalConfig.isEncImg()) {

			asset_manager.setLoader(Texture.class, new TexureLoader(new InternalFileHandleResolver()));

			asset_manager.setLoader(TextureAtlas.class, new TexureAtlasLoader(new InternalFileHandleResolver()));

			asset_manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));

		}
		// With a listener set, a failed asset is reported here, logged with its file name and
		// stack trace, instead of being thrown from update or finishLoading.
		asset_manager.setErrorListener(new AssetErrorListener() {
			
			@Override
			public void error(AssetDescriptor asset, Throwable throwable) {
				LogUtils.e("Loader", "error fileName="+asset.fileName);
				throwable.printStackTrace();
			}
		});

	}

	/**
	 * 功能----初始化loader
	 */
	public static void initLoader() {
		// Keeps a single instance: later calls return at once and leave the existing manager and
		// its assets in place.
		if (loader != null)return;
		loader = new Loader();
	}

	/**
	 * 功能----获取加载进度
	 * 
	 * @return
	 */
	public float getLoadProgress() {
		// update advances loading one step and returns true once everything queued is loaded,
		// giving 1; otherwise getProgress gives the loaded fraction between 0 and 1.
		return asset_manager.update() ? 1f : asset_manager.getProgress();
	}

	public void Load(String fileName, Stage stage) {
		// Resets the flags and the frame counter so getLoadFinish waits again for both the loading
		// and the 100 frames.
		isOpen = false;
		isFinish = false;
		num = 0;
		this.fileName = fileName;

		loadGroup = Tools.createEffectGroup("imgs/others/loading/pe/pe_loading", new String[]{"imgs/others/loading/pe/pe_loading0.png" , "imgs/others/loading/pe/pe_loading1.png"});
		stage.addActor(this);
		if (fileName != null) {
			stage.addActor(loadGroup);
			assetList.add(fileName);
			// Only queued here; the load itself happens in update or in the finishLoading that
			// getLoad runs next.
			asset_manager.load(fileName, TextureAtlas.class);

			// getLoad loads the loading-screen atlas synchronously, and its finishLoading blocks
			// until every queued asset is loaded, including the atlas queued just above.
			TextureAtlas load = getLoad("imgs/others/loading/loading.pack");
			imgBg = new Image(load.findRegion("loading_bg"));

			loadingProgressBg = new Image(load.findRegion("progress_bg"));
			TextureRegion bg = new TextureRegion(load.findRegion("progress_bg1"));
			TextureRegion progress = new TextureRegion(load.findRegion("progress"));
			loadingProgress = new Image(progress);
			loadingProgressBg.setPosition(Def.SCREEN_W / 2 - loadingProgressBg.getWidth() / 2, Def.SCREEN_H / 2 - loadingProgressBg.getHeight() / 2);
			loadingProgress1 = new Image(bg);

			loadingProgress1.setSize(loadingProgressBg.getWidth(), loadingProgressBg.getHeight());
			loadingProgress1.setPosition(loadingProgressBg.getX(), loadingProgressBg.getY());
			random = new Random();
			pId = random.nextInt(strTips.length);
			pString = strTips[pId];
		}
	}

    public void loadTexture(String path){
        asset_manager.load(path, Texture.class);
    }
    
    public void loadParticle(String path){
        asset_manager.load(path, ParticleEffect.class);
    }
	/** 功能----加载其它 */
	public void loadmore(String path) {
		isOpen = false;
		isFinish = false;
		asset_manager.load(path, TextureAtlas.class);
	}

	private void drawLoadingProgress(Batch batch, float parentAlpha) {
		// The batch is ended before clipBegin and again before clipEnd so that pending sprites
		// flush outside the scissor and only the bar is clipped.
		batch.end();
		// The clip window starts 7 pixels inside the background and is 3 pixels wider than it, so
		// the bar shows only inside that strip.
		clipBegin(loadingProgressBg.getX() + 7, loadingProgressBg.getY(), loadingProgressBg.getWidth() + 3, loadingProgressBg.getHeight());
		batch.begin();
		// The bar starts one bar-width left of the background, plus 6, and slides right by
		// getProgress; with a 300-pixel bar and the background at x 100, num 0 puts it at -194,
		// fully outside the clip, and num 100 puts it at 106.
		loadingProgress.setPosition(loadingProgressBg.getX() - loadingProgress.getWidth() + 6 + getProgress(), loadingProgressBg.getY() + 3);
		loadGroup.setPosition(loadingProgressBg.getX()+getProgress(), loadingProgressBg.getY()+10);
		
		loadingProgress.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();

	}

	private float getProgress() {
		// Maps the frame counter to pixels at width/100 per frame, so a 300-pixel bar moves 3
		// pixels per drawn frame and sits 150 pixels along at num 50.
		return loadingProgress.getWidth() / 100 * num;
	}

	/**
	 * Overridden empty, so actions added to this actor never run; progress comes from draw
	 * instead.
	 */
	@Override
	public void act(float delta) {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (fileName != null) {
			imgBg.draw(batch, parentAlpha);
			loadingProgressBg.draw(batch, parentAlpha);
			drawLoadingProgress(batch, parentAlpha);
			loadingProgress1.draw(batch, parentAlpha);
			// The tip is drawn in a 400-wide box starting 190 left of screen centre, 15 below the
			// bar's bottom edge.
			MyText.drawTextforMiddle3(batch, parentAlpha, pString,Def.SCREEN_W / 2-190,  Def.SCREEN_H / 2 - loadingProgressBg.getHeight() / 2-15, 400.f, Color.WHITE,1f);

		}
		// Counts every draw, even with no file name, and stops at 100.
		num++;
		if (num >= 100) {
			num = 100;
		}
	}

	/**
	 * 功能----获取TextureAtlas
	 * 
	 * @param path
	 * @return
	 */
	public TextureAtlas getLoad(String path) {
		return getTextureAtlas(path);
	}
	
	/**
	 * On a miss the texture is loaded synchronously; linear filtering is set again on every call.
	 */
	public Texture getTexture(String path){
		if (!asset_manager.isLoaded(path, Texture.class)) {
			asset_manager.load(path, Texture.class);
			asset_manager.finishLoading();
		}
		Texture tex = asset_manager.get(path, Texture.class);
		if (tex != null) {
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		return tex;
	}

	/**
	 * 功能----获取TextureAtlas
	 * 
	 * @param path
	 * @return
	 */
	public TextureAtlas getTextureAtlas(String path) {
		if (!asset_manager.isLoaded(path, TextureAtlas.class)) {
			asset_manager.load(path, TextureAtlas.class);

			asset_manager.finishLoading();
		}

		TextureAtlas tex = asset_manager.get(path, TextureAtlas.class);
		if (tex != null) {
			// Every page texture of the atlas gets linear filtering, repeated on each call.
			for (Texture texture : tex.getTextures()) {
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		}

		return tex;
	}

	

	/**
	 * 功能----获取BitMapFont
	 * 
	 * @param path
	 * @return
	 */
	public BitmapFont getBitmapFont(String path) {
		// Uses the same linear, unflipped parameters as loadBitmapFont; they apply only on the
		// first load of a path.
		if (!asset_manager.isLoaded(path, BitmapFont.class)) {
			BitmapFontLoader.BitmapFontParameter bitmapP = new BitmapFontLoader.BitmapFontParameter();
			bitmapP.flip = false;
			bitmapP.minFilter = Texture.TextureFilter.Linear;
			bitmapP.magFilter = Texture.TextureFilter.Linear;
			asset_manager.load(path, BitmapFont.class, bitmapP);
			asset_manager.finishLoading();
		}

		return asset_manager.get(path, BitmapFont.class);
	}


	/**
	 * 功能----获取ParticleEffect
	 * 
	 * @param path
	 * @return
	 */
	public ParticleEffect getParticleEffect(String path,String atlasFile) {
		return getParticleEffect(path,atlasFile,null);
	}
	/**
	 * Loads a particle effect synchronously on a miss; the parameter is built only when an atlas
	 * file or images directory is given, so with both null the loader's defaults apply.
	 */
	public ParticleEffect getParticleEffect(String path,String atlasFile,FileHandle images) {
		if (!asset_manager.isLoaded(path, ParticleEffect.class)) {
				com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter particleP = null;
			if (atlasFile != null || images != null) {
				particleP= new com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter();
				particleP.atlasFile = atlasFile;
				 particleP.imagesDir = images;
			}
			asset_manager.load(path, ParticleEffect.class,particleP);
			asset_manager.finishLoading();
		}

		return asset_manager.get(path, ParticleEffect.class);
	}

	public boolean getLoadFinish() {

		// True only while the screen is open, every queued asset is loaded and at least 100 frames
		// were drawn; assets done after 40 frames still give false until num reaches 100.
		if (!isOpen) {

			if (asset_manager.update() && num >= 100) {

				if (loadGroup != null)
					loadGroup.remove();
				isFinish = true;
			} else {

				isFinish = false;
			}
		} else {
			isFinish = false;
		}

		return isFinish;

	}

	/**
	 * Takes this actor off its stage and marks the screen closed; getLoadFinish then stays false
	 * until Load or loadmore runs again.
	 */
	public void removeLoad() {
		
		remove();
		isFinish = true;
		isOpen = true;
		Def.isGameTouch = false;

	}

	public void unload(String name) {

	}

}
