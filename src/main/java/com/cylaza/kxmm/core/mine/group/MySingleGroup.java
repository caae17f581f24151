/*
 * Base for modal popups that animate in when constructed and close on the back key or on a tap of
 * an optional full-screen mask behind them. The construction order is the MyGroup build steps
 * first, then setAppearAction, then the mask. Subclasses decide the animations and what closing
 * means.
 */
package com.cylaza.kxmm.core.mine.group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;
import com.cylaza.kxmm.core.util.WidgetFactory;

public abstract class MySingleGroup extends MyGroup implements OnClickBackListener {

    /**
     * Null when the group was built with has_bg false.
     */
    protected Image mask_bg;

    public abstract void setAppearAction();

    public abstract void setDisappearAction();

    public abstract void onClickKeyBack();

    /**
     * 默认具有蒙屏背景
     */
    public MySingleGroup() {
        this(true);
    }

    /**
     * 是否共有蒙屏背景
     * @param has_bg
     */
    public MySingleGroup(boolean has_bg) {
        super();
        // Runs after the MyGroup steps, so the widgets and the size they give the group already
        // exist when the entry animation is set up.
        setAppearAction();
        if (has_bg) {
            setMaskBg();
        }
    }

    private void setMaskBg() {
        mask_bg = WidgetFactory.getMaskBg();
        addActor(mask_bg);
        // Index 0 puts the mask behind every widget added earlier.
        mask_bg.setZIndex(0);
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Offsets the mask by the group's negative position every frame, so its corner
                // stays at the parent's origin while the group moves. For example, with the group
                // at (100, 200) the mask sits at (-100, -200).
                mask_bg.setX(-getX());
                mask_bg.setY(-getY());
            }
        });
        mask_bg.addAction(Actions.forever(action));

        mask_bg.addListener(new MyClickListener(mask_bg, false) {
            @Override
            public void onTouchUp() {
                // A tap on the dimmed area closes the popup just as BACK does.
                MySingleGroup.this.onClickKeyBack();
            }
        });
    }

    //---------- interface::OnClickBackListener ----------

    /**
     * 响应手机BACK键方法
     */
    @Override
    public boolean onClickBack() {
        onClickKeyBack();
        // Always returns true, so the stage's BACK search stops at the top-most popup.
        return true;
    }
}
