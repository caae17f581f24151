/*
 * Base for stand-alone popups: after MyGroup's constructor builds the widgets, it queues the
 * appear animation and optionally adds a mask behind them. Tapping the mask, or Back reaching this
 * group through the screen's stage, calls onClickKeyBack(), and subclasses choose the disappear
 * animation. Only keyUp answers input here; every other InputProcessor method returns false.
 */
package com.cylaza.gwlm.core.mine.group;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.util.WidgetFactory;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 此group通常是单独显示的，背景有半透明的mask区域。
 * 有点击区域外区域事件处理和返回键事件处理
 */
public abstract class MySingleGroup extends MyGroup implements InputProcessor {
    protected Image mask_bg;

    /**
     * 默认显示mask
     * setAppearAction中会进行addAction操作，initWidget的过程中不能进行setAppearAction()
     */
    public MySingleGroup() {
        this(true);
    }

    /**
     * group是否拥有mask区域和外部点击事件
     */
    public MySingleGroup(boolean hasMask) {
        // Runs after MyGroup's constructor, so widget sizes set in initWidget are already
        // available to the animation.
        setAppearAction();
        if (hasMask)
            setMaskBg();
    }

    /**
     * 【7】
     * set mask区域和外部点击事件
     */
    private void setMaskBg() {
        mask_bg = WidgetFactory.getMaskBg();
        addActor(mask_bg);
        // The mask is added after every widget, so setZIndex(0) is what moves it behind them.
        mask_bg.setZIndex(0);//此actor置于group中所有actor的下方
        //调整mask_bg的位置，使其不跟着弹窗父容器窗移动
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Runs every frame, offsetting the mask by the group's own position so it stays at
                // the parent's origin while the popup moves; a group at y = 440 puts the mask at y
                // = -440.
                mask_bg.setX(-getX());
                mask_bg.setY(-getY());
            }
        });
        mask_bg.addAction(Actions.forever(action));
        //给黑色遮罩区域添加监听
        mask_bg.addListener(new MyClickListener(mask_bg, false) {

            @Override
            public void onTouchUp() {
                onClickKeyBack();
            }
        });
    }

    /**
     * 【3】 设置group的显示动画，过渡动画
     */
    public abstract void setAppearAction();

    /**
     * 【6】 设置group的隐藏动画，过渡动画
     */
    public abstract void setDisappearAction();

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    /**
     * 【5】 按返回键 的处理函数
     */
    public abstract void onClickKeyBack();

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Keys.BACK) {
            onClickKeyBack();
            // Returning true stops the screen's Back loop, so the screen's own onClickKeyBack is
            // skipped.
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
