/*
 * Builds particle effects synchronously for the asset manager. If the parameter names an atlas,
 * getDependencies declares that atlas so the manager loads it first, and emitter images come from
 * its regions. Otherwise the emitter settings are read from the effect file, and each image is
 * fetched by bare file name from an images directory through Loader.loader.getTexture. Emitters
 * that use the same file name share one Sprite.
 */
package com.cylaza.kxmm.core.util.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Loader;

import java.io.File;
import java.util.HashMap;

public class ParticleEffectLoader extends SynchronousAssetLoader<ParticleEffect, com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter> {
    public ParticleEffectLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffect load(AssetManager assetManager, String fileName, FileHandle file, com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter parameter) {
        ParticleEffect effect = new ParticleEffect();
        // getDependencies has already made the manager load this atlas, so the get call finds it
        // loaded.
        if (parameter != null && parameter.atlasFile != null) {
            effect.load(file, (TextureAtlas)assetManager.get(parameter.atlasFile, TextureAtlas.class), parameter.atlasPrefix);
        } else {
            // Only the emitter settings and image paths are read here; sprites are attached below.
            effect.loadEmitters(file);
            // An explicit imagesDir wins over the effect file's parent. For example,
            // "particle/fire.p" with no imagesDir looks for its images under "particle/".
            FileHandle imagesDir = null;
            if (parameter != null && parameter.imagesDir != null)
                imagesDir = parameter.imagesDir;
            else
                imagesDir = file.parent();
            Array<ParticleEmitter> originalEmitters = effect.getEmitters();

            // sprites are shared between emitters that use the same image
            HashMap<String, Sprite> loadedSprites = new HashMap<String, Sprite>(originalEmitters.size);
            for (int i = 0; i < originalEmitters.size; ++i) {
                ParticleEmitter emitter = originalEmitters.get(i);
                Array<String> imagePaths = emitter.getImagePaths();
                // Emitters without image paths get no sprites set in this loop.
                if (imagePaths != null) {

                    Array<Sprite> sprites = new Array<Sprite>();
                    for (String imagePath : imagePaths) {
                        // Backslashes become slashes so File can split the path, and only the last
                        // name is kept. For example, "fx\spark.png" becomes "spark.png", which is
                        // then looked up in imagesDir.
                        File img = new File(imagePath.replace('\\', '/'));
                        String imageName = img.getName();

                        // The cache is keyed by bare name, so same-named images from different
                        // folders share one sprite.
                        Sprite sprite = loadedSprites.get(imageName);
                        if (sprite != null) {
                            sprites.add(sprite);
                        } else {
                            FileHandle spriteHandle = imagesDir.child(imageName);
                            sprite = new Sprite(Loader.loader.getTexture(spriteHandle.path()));

                            loadedSprites.put(imageName, sprite);
                            sprites.add(sprite);
                        }
                    }
                    emitter.setSprites(sprites);
                }
            }
        }
        return effect;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter parameter) {
        // Without an atlas there is nothing to load first, and null tells the manager so.
        if (parameter != null && parameter.atlasFile != null) {
            Array<AssetDescriptor> deps = new Array();
            deps.add(new AssetDescriptor(parameter.atlasFile, TextureAtlas.class));
            return deps;
        } else
            return null;
    }
}
