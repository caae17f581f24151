/*
 * Loads texture atlases whose page images are stored encoded. getDependencies must run first for a
 * file. It parses the atlas description into the data field and declares one Texture dependency
 * per page with that page's format, mipmap and filter settings. loadSync then decodes each page
 * image itself into a Pixmap and builds the atlas from the parsed data. The field carries state
 * between the two calls, and loadAsync does nothing.
 */
package com.cylaza.kxmm.core.util.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class TexureAtlasLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {

    /**
     * Written by getDependencies and read by load; it holds only the most recently parsed atlas.
     */
    TextureAtlas.TextureAtlasData data;

    public TexureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {

    }

    @Override
    public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        return load(manager, fileName, file, parameter);
    }
    public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            // Each page gets a new Texture built from the decoded bytes of its image file.
            page.texture = new Texture(decliper(page.textureFile));
        }
        return new TextureAtlas(data);
    }

    // page images are XOR-encoded with a key derived from the file length
    private Pixmap decliper(FileHandle file) {
        Gdx2DPixmap cache;
        try {
            byte[] arr = file.readBytes();
            // For example, a 1000-byte file gives a key of 1000 % 256 = 232. Each byte is XORed
            // with it, and the cast to byte keeps the low eight bits. Applying the same XOR again
            // restores the original bytes.
            short key = (short) (arr.length % 256);
            for(int i=0;i<arr.length;i++){
                byte da = (byte)(arr[i]^key);
                arr[i] = da;
            }
            // The final 0 asks Gdx2DPixmap to keep the image's own pixel format.
            cache =  new Gdx2DPixmap(arr, 0, arr.length,0);
        } catch (Exception ex) {
            // Any read or decode failure is rethrown as a GdxRuntimeException that names the file.
            throw new GdxRuntimeException("Couldn't load file: " + file, ex);
        }
        Pixmap pixmap;
        pixmap = new Pixmap(cache);
        return pixmap;
    }



    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        // Page image paths in the atlas description resolve against the atlas file's own
        // directory.
        FileHandle handle = file.parent();
        // The flip setting comes from the parameter when one is given, and is false otherwise.
        if (parameter != null)
            data = new TextureAtlas.TextureAtlasData(file, handle, parameter.flip);
        else
            data = new TextureAtlas.TextureAtlasData(file, handle, false);

        Array<AssetDescriptor> dependencies = new Array();
        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.format = page.format;
            params.genMipMaps = page.useMipMaps;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
        }
        return dependencies;
    }
}
