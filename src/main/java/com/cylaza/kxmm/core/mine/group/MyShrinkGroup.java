/*
 * Popup group that grows from scale 0 to full size when shown and shrinks back before removing
 * itself. The pivot comes from setCurrOrigin. Both the back key and a tap on the mask trigger the
 * shrink.
 */
package com.cylaza.kxmm.core.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class MyShrinkGroup extends MySingleGroup {

    public abstract void setCurrOrigin();

    private final float shrink_duration = 0.3f;

    public MyShrinkGroup(boolean has_bg) {
        super(has_bg);
    }

    public MyShrinkGroup() {
    }

    /**
     * Runs during construction, right after the widgets are built. setCurrOrigin must set the
     * pivot before scaling starts.
     */
    @Override
    public void setAppearAction() {
        setCurrOrigin();
        setScale(0);
        // swingOut overshoots past scale 1 slightly before settling, over 0.3 s.
        addAction(Actions.scaleTo(1, 1, shrink_duration, Interpolation.swingOut));
    }

    /**
     * The group detaches from its parent only after the 0.3 s shrink has finished.
     */
    @Override
    public void setDisappearAction() {
        addAction(Actions.sequence(
                Actions.scaleTo(0, 0, shrink_duration, Interpolation.swingIn)
                , Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })
        ));
    }

    protected void disappear() {
        setDisappearAction();
    }

    @Override
    public void onClickKeyBack() {
        disappear();
    }
}
