/*
 * Skeleton for scene2d groups built entirely in the constructor: it loads the atlas if a path is
 * given, then calls initWidget, initPos, setWidgetListeners and addToCurrGroup in that fixed
 * order. Because these calls come from the superclass constructor, subclass field initializers
 * have not run yet when they execute.
 */
package com.cylaza.gwlm.core.mine.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.gwlm.core.utils.Loader;

/**
 * 只是在初始化的时候是MyGroup，后期可以是页面其他的actor
 */
public abstract class MyGroup extends Group {
    public TextureAtlas atlas;

    public MyGroup() {
        if (getAtlasPath() != null)
            atlas = Loader.loader.getTextureAtlas(getAtlasPath());//私有资源
        initWidget();//添加widget到group中
        initPos();//赋予widget位置
        setWidgetListeners();//给widget设置listener
        addToCurrGroup();//将new出来的group添加到界面中
    }

    /**
     * @return 图集路径
     */
    public abstract String getAtlasPath();

    /**
     * 像搭积木一样，将各个零件拼成一个group
     */
    public abstract void initWidget();

    /**
     * init各个零件的位置
     */
    public abstract void initPos();

    /**
     * 给零件设置监听，有的零件，比如table中的button，就不需要
     */
    public abstract void setWidgetListeners();

    /**
     * 将new出来的group添加到界面中
     */
    public abstract void addToCurrGroup();
}
