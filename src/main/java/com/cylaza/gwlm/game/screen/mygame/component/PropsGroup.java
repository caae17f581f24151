/*
 * Placeholder group that loads no atlas, creates no widgets and adds no children.
 */
package com.cylaza.gwlm.game.screen.mygame.component;

import com.cylaza.gwlm.core.mine.group.MyGroup;

public class PropsGroup extends MyGroup{


    @Override
    public void initWidget() {

    }

    @Override
    public void addToCurrGroup() {

    }

    @Override
    public String getAtlasPath() {
        return null;
    }

    @Override
    public void setWidgetListeners() {

    }

    @Override
    public void initPos() {

    }
}
