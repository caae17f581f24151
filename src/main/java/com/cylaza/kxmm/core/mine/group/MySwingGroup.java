/*
 * Popup that drops in from the top edge to the vertical centre and flies back up before removing
 * itself. Both movements run at 2100 units per second, so their duration depends on the group's
 * height. The back key and a tap on the mask both trigger the exit.
 */
package com.cylaza.kxmm.core.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylaza.kxmm.core.config.GlobalConfig;

public abstract class MySwingGroup extends MySingleGroup {

    private static final float swing_in_rate = 2100f; // 移动速度
    private static final float swing_out_rate = 2100f; // 移动速度
    /**
     * Set in setAppearAction, which runs inside the superclass constructor. The field has no
     * initializer, so that value is kept and the exit uses the same travel distance.
     */
    private float distance;

    public MySwingGroup() {
        super();
    }

    public MySwingGroup(boolean has_bg) {
        super(has_bg);
    }

    @Override
    public void setAppearAction() {
        // The group's width and height must be final by this point, because it is centred using
        // them.
        setX(GlobalConfig.getScWidth() / 2f - getWidth() / 2f);

        float sc_height = GlobalConfig.getScHeight();
        setY(sc_height);
        // Example with the default height 850 and a 300-tall group: new_y = 275, distance = 575,
        // and the drop lasts about 0.27 s.
        float new_y = sc_height / 2f - getHeight() / 2f;

        distance = sc_height - new_y;
        float in_duration = distance / swing_out_rate;

        addAction(Actions.moveBy(0, -distance, in_duration, Interpolation.swingOut));
    }

    @Override
    public void setDisappearAction() {
        // Moving up by the same distance returns the group to just above the top edge, where it
        // started.
        float out_duration = distance / swing_in_rate;
        addAction(Actions.sequence(
                Actions.moveBy(0, distance, out_duration, Interpolation.swingIn)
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
