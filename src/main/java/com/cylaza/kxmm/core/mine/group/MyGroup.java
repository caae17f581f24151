/*
 * Base for scene2d groups that build themselves in a fixed order inside the constructor. It
 * optionally loads a texture atlas, then creates widgets, positions them, attaches listeners and
 * adds them to this group. Subclass overrides run before the subclass's own field initializers.
 */
package com.cylaza.kxmm.core.mine.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.kxmm.core.util.loader.MyLoader;

public abstract class MyGroup extends Group {

    /**
     * Stays null when getAtlasPath returns null.
     */
    public TextureAtlas atlas;

    public abstract String getAtlasPath();

    public abstract void initWidget();

    public abstract void initPos();

    public abstract void setWidgetListeners();

    public abstract void addToCurrGroup();

    /**
     * getAtlasPath is called twice, so it should return the same value each time.
     */
    public MyGroup() {
        if (getAtlasPath() != null) {
            atlas = MyLoader.getInstance().getTextureAtlas(getAtlasPath());
        }
        initWidget();
        initPos();
        setWidgetListeners();
        addToCurrGroup();
    }
}
