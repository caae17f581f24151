/*
 * Popup that drops from the top edge of the screen to the vertical centre when it appears, and
 * flies back up by the same distance before removing itself. Both moves run at 2100 units per
 * second.
 */
package com.cylaza.gwlm.core.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylaza.kxmm.core.config.GlobalConfig;

/**
 * 框体是由上向中间下落或由中间向上飞的
 */
public abstract class MySwingGroup extends MySingleGroup {
    /**
     * 【2】
     * 框体向下飞入的速度
     */
    private static final float swing_in_rate = 2100f;
    /**
     * 【2】
     * 框体向上飞走的速度
     */
    private static final float swing_out_rate = 2100f;
    /**
     * Set by setAppearAction() during the superclass constructor; it has no initializer, which
     * would otherwise reset it after super() returns.
     */
    private float distance;

    public MySwingGroup() {
        super();
    }

    public MySwingGroup(boolean mask) {
        super(mask);
    }

    /**
     * 【1】
     * 设置框体出现动作
     */
    @Override
    public void setAppearAction() {
        setX(GlobalConfig.getScWidth() / 2f - getWidth() / 2f);
        float startPos = GlobalConfig.getScHeight();
        setY(startPos);
        // Distance from the top edge to the centred y; screen height 1280 and group height 400
        // give 1280 - 440 = 840, so the drop lasts 840 / 2100 = 0.4 s.
        distance = startPos - (startPos / 2f - getHeight() / 2f);
        float duration = distance / swing_in_rate;
        addAction(Actions.moveBy(0f, -distance, duration, Interpolation.swingOut));
    }

    /**
     * 【3】
     * 框体从中心飞出屏幕
     */
    @Override
    public void setDisappearAction() {
        float duration = distance / swing_out_rate;
        addAction(Actions.sequence(Actions.moveBy(0, distance, duration,
                        Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })));
    }

    /**
     * 【4】
     * 按返回键的处理
     */
    @Override
    public void onClickKeyBack() {
        disappear();
    }

    /**
     * 关闭自己，比如点击关闭按钮
     */
    protected void disappear() {
        setDisappearAction();
    }
}
