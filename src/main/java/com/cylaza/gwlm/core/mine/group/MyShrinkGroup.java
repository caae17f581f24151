/*
 * Popup that grows from its origin to full size when it appears and shrinks back before removing
 * itself; both Back and disappear() trigger the shrink. The appear animation is queued from the
 * MySingleGroup constructor, so setCurrOrigin() runs before this subclass's own constructor body
 * and field initializers.
 */
package com.cylaza.gwlm.core.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 框体是由中心点向四周展开或者向中心点收缩
 */
public abstract class MyShrinkGroup extends MySingleGroup {
    /**
     * 【6】
     * 框体展开与收缩的时长
     */
    private final float shrink_duration = 0.3f;

    public MyShrinkGroup() {
    }

    /**
     * @param hasMask group是否拥有mask区域
     */
    public MyShrinkGroup(boolean hasMask) {
        super(hasMask);
    }

    /**
     * 【4】 获取框体中心，对其setOrigin
     */
    @Override
    public void setAppearAction() {
        setCurrOrigin();
        setScale(0f);
        addAction(Actions.scaleTo(1f, 1f, shrink_duration, Interpolation.swingOut));
    }

    /**
     * 【5】 框体从展开到收缩
     */
    @Override
    public void setDisappearAction() {
        // remove() runs only after the 0.3 s shrink ends, so the group stays in its parent while
        // it animates.
        addAction(Actions.sequence(Actions.scaleTo(0f, 0f, shrink_duration,
                Interpolation.swingIn), Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        })));
    }

    /**
     * 【8】 按返回键的处理
     */
    @Override
    public void onClickKeyBack() {
        disappear();
    }

    /**
     * 关闭自己
     */
    protected void disappear() {
        setDisappearAction();
    }

    public abstract void setCurrOrigin();
}
