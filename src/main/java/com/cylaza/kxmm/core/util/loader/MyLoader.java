/*
 * Sets up one shared libGDX AssetManager, queues the startup atlases and start-screen background,
 * and serves typed assets by path. initAssetManager must run before the other accessors, because
 * they all use the manager it creates. When image encryption is on in the global config, Texture,
 * TextureAtlas and ParticleEffect loads go through this package's decoding loaders instead of the
 * library defaults. getLoadProgress is polled to drive the queued loading. Each get method loads a
 * missing asset at once with finishLoading, then returns the manager's cached instance.
 */
package com.cylaza.kxmm.core.util.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.cylaza.gwlm.core.util.LogUtils;
import com.cylaza.kxmm.core.config.GlobalConfig;

/**
 * @描述: 自定义自己的加载器， 这里主要是加载各种资源的地方
 */

public class MyLoader {
    /**
     * Created on the first getInstance call and kept from then on, so every caller shares the
     * asset_manager below.
     */
    private static MyLoader my_loader = null;
    /**
     * Stays null until initAssetManager runs; every method except getInstance and getAssetManager
     * dereferences it.
     */
    private AssetManager asset_manager;
    private MyLoader() { }

    public static MyLoader getInstance() {
        if ( my_loader == null) {
            my_loader = new MyLoader();
        }

        return my_loader;
    }

    public  AssetManager getAssetManager() {
        return asset_manager;
    }

    public void initAssetManager() {
        // A second call returns here, so the loaders, the listener and the startup queue are set
        // up only once.
        if ( asset_manager != null ) {
            return;
        }

        asset_manager = new AssetManager();
        // 图片加密时使用自定义的解密加载器
        if ( GlobalConfig.isEncImg() ) {
            // These are registered before anything is queued below, so the startup atlases and
            // background also decode through them.
            asset_manager.setLoader(Texture.class, new TexureLoader(new InternalFileHandleResolver()));
            asset_manager.setLoader(TextureAtlas.class, new TexureAtlasLoader(new InternalFileHandleResolver()));
            asset_manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
        }

        // With a listener set, the manager reports a failed asset here instead of throwing from
        // update or finishLoading, so a bad file is only logged.
        asset_manager.setErrorListener(new AssetErrorListener() {
            @Override
            public void error(AssetDescriptor assetDescriptor, Throwable throwable) {
                LogUtils.e("Loader", "error fileName=" + assetDescriptor.fileName);
                throwable.printStackTrace();
            }
        });

        // These calls only queue the work; nothing is read until update or finishLoading runs.
        loadAllTextureAtlas();
        loadAllTexture();

    }

    /**
     * 使用资源管理器加载资源，并返回加载的进度，如果加载完成，返回1 ， 否则返回 0.0-1.0 的加载进度
     * @return 加载进度
     */
    public  float getLoadProgress() {
        // Each update call processes part of the queue and returns true once it is empty. For
        // example, with 10 of 25 assets done it returns false and the progress is 0.4.
        if ( asset_manager.update() ) {
            return 1.0f;
        } else {
            return asset_manager.getProgress();
        }
    }

    /**
     * The relative paths resolve through the manager's default internal-file resolver.
     */
    private void loadAllTextureAtlas() {
        loadTextureAtlas("image/screen/start/settings.pack");
        loadTextureAtlas("image/public/number.pack");
        loadTextureAtlas("imgs/screen/rest/single/rest_target.pack");//单机玩法大乱斗领取奖励图片
        loadTextureAtlas("imgs/others/holy/shengshuiquan.pack");
        loadTextureAtlas("imgs/others/holy/countdown.pack");
        loadTextureAtlas("imgs/others/holy/digits.pack");
        loadTextureAtlas("imgs/others/holy/frame_anim/collector_show_up.txt");
        loadTextureAtlas("imgs/others/sign.pack");
        loadTextureAtlas("imgs/others/mall/mall.pack");
        loadTextureAtlas("imgs/others/backpack.pack");
        loadTextureAtlas("imgs/others/zhuanpan.pack");
        loadTextureAtlas("imgs/others/zhuanpan_num.pack");
        loadTextureAtlas("imgs/screen/rest/single/reward.pack");
        //新手指导界面弹出的小人
        loadTextureAtlas("imgs/others/guidance/guidance.pack");
        loadTextureAtlas("imgs/screen/rest/single/add_holy_water.pack");
        loadTextureAtlas("imgs/screen/rest/lock.pack");
        loadTextureAtlas("imgs/others/bunches.pack");
        loadTextureAtlas("imgs/others/mall/rising_stuff.pack");
        loadTextureAtlas("imgs/others/numbers.pack");
        loadTextureAtlas("imgs/others/zhuanpan_num.pack");
        loadTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
        loadTextureAtlas("imgs/others/diandian.pack");
        loadTextureAtlas("imgs/month_match/month_match.pack");
        loadTextureAtlas("imgs/month_match/myVictory.pack");
        loadTextureAtlas("imgs/others/libao/giftBag.pack");
    }

    private void loadAllTexture() {
        //游戏启动界面的背景图片
        loadTexture("image/screen/start/start_bg.jpg");

    }

    /**
     * Adds the path to the manager's queue without blocking; the asset can be fetched only after
     * loading completes.
     */
    private void loadTextureAtlas(String fileName) {
        asset_manager.load(fileName, TextureAtlas.class);
    }

    private void loadTexture(String fileName) {
        asset_manager.load(fileName, Texture.class);
    }

    /**
     * On a miss this queues the texture and blocks in finishLoading, which also completes every
     * other asset still queued. If it is called during startup loading, it waits for the whole
     * queue. Linear filtering is applied again on every call, hits included.
     */
    public Texture getTexture(String fileName) {
        if ( !asset_manager.isLoaded(fileName, Texture.class) ) {
            loadTexture(fileName);
            asset_manager.finishLoading();
        }

        Texture texture =  asset_manager.get(fileName, Texture.class);
        if ( texture != null) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return texture;
    }

    public TextureAtlas getTextureAtlas(String fileName) {
        if ( !asset_manager.isLoaded(fileName, TextureAtlas.class) ) {
            loadTextureAtlas(fileName);
            asset_manager.finishLoading();
        }

        TextureAtlas texture_atlas = asset_manager.get(fileName, TextureAtlas.class);

        if ( texture_atlas != null ) {
            // An atlas can span several page textures, so each page gets linear filtering.
            for ( Texture texture : texture_atlas.getTextures() ) {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }

        return texture_atlas;
    }

    public BitmapFont getBitmapFont(String fileName) {
        if ( !asset_manager.isLoaded(fileName, BitmapFont.class) ) {
            // These settings apply only to the first load of a path; later calls return the cached
            // font as it was loaded.
            BitmapFontLoader.BitmapFontParameter p = new BitmapFontLoader.BitmapFontParameter();
            p.flip = false;
            p.minFilter = Texture.TextureFilter.Linear;
            p.magFilter = Texture.TextureFilter.Linear;
            asset_manager.load(fileName, BitmapFont.class, p);
            asset_manager.finishLoading();
        }

        return asset_manager.get(fileName, BitmapFont.class);
    }

    public ParticleEffect getParticleEffect(String fileName, String atlasFileName) {
        return getParticleEffect(fileName, atlasFileName, null);
    }

    /**
     * Both overloads end here. A parameter is built only when an atlas or an images directory is
     * given; otherwise null is passed and the effect's images are looked up beside the effect
     * file. An effect that is already loaded is returned as is, so the first call for a path
     * decides how its images were found.
     */
    public ParticleEffect getParticleEffect(String fileName, String atlasFileName, FileHandle imagesDir) {
        if ( !asset_manager.isLoaded(fileName, ParticleEffect.class) ) {
            // The name is fully qualified because this package has its own class called
            // ParticleEffectLoader.
            com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter p = null;
            if ( atlasFileName != null || imagesDir != null ) {
                p = new com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter();
                p.atlasFile = atlasFileName;
                p.imagesDir = imagesDir;
            }
            asset_manager.load(fileName, ParticleEffect.class, p);
            asset_manager.finishLoading();
        }

        return asset_manager.get(fileName, ParticleEffect.class);
    }
}
