package com.cylaza.kxmm.core.util.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/**
 * The Texture loader installed when GlobalConfig's enc_img is on. The images are plain, so it
 * loads them exactly as libGDX's own TextureLoader does.
 */
public class TexureLoader extends TextureLoader {

    /**
     * The resolver goes straight to libGDX's TextureLoader; nothing is overridden.
     */
    public TexureLoader(FileHandleResolver resolver) {
        super(resolver);
    }
}
