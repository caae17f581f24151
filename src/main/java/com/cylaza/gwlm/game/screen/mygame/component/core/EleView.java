/*
 * Keeps three grids of board elements, one per layer, built from LayoutConfig layouts when the
 * view is constructed. act and draw visit layers 0, 1 and 2 in that order, so a higher layer's
 * elements are drawn over the lower ones. Touch input is dropped while any element in layers 1 or
 * 2 is not settled. Accepted touches are stored as tx and ty in design coordinates with y measured
 * upward.
 */
package com.cylaza.gwlm.game.screen.mygame.component.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.cylaza.gwlm.core.config.LayoutConfig;
import com.cylaza.gwlm.core.mine.MyActor;
import com.cylaza.gwlm.game.screen.mygame.element.Element;
import com.cylaza.kxmm.core.config.GlobalConfig;

public class EleView extends MyActor{

    private static final int layer0 = 0;
    private static final int layer1 = 1;
    private static final int layer2 = 2;

    /**
     * Indexed [row][col], with row 0 at the top of the board; a null cell means nothing is at that
     * position.
     */
    private Element[][] ele_layer0;
    private Element[][] ele_layer1;
    private Element[][] ele_layer2;

    public EleView(){
        ///init Elements
        initElements();
    }

    /**
     * Builds each grid from its layout; a layer whose layout is null keeps a null grid, and act,
     * draw and the settled check skip it.
     */
    private void initElements(){
        initEleLayer0(LayoutConfig.layer0);
        initEleLayer1(LayoutConfig.layer1);
        initEleLayer2(LayoutConfig.layer2);
    }

    /**
     * The grid is sized from LayoutConfig's maximum rows and columns, while the loops follow the
     * layout's own size, so a layout must not be larger than those maximums. The loops read the
     * width from row 0 and therefore expect a rectangular layout.
     */
    public void initEleLayer0(int[][] layout){
        if(layout == null)
            return;
        ele_layer0 = new Element[LayoutConfig.getMaxRow()][LayoutConfig.getMaxCol()];
        int eid;

        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[0].length; j++) {
                eid = layout[i][j];
            }
        }
    }

    public void initEleLayer1(int[][] layout){
        if(layout == null)
            return;

        ele_layer1 = new Element[LayoutConfig.getMaxRow()][LayoutConfig.getMaxCol()];
        int eid;

        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[0].length; j++) {
                eid = layout[i][j];
                // An id of 0 marks an empty cell. For example, id 3 at row 2, column 4 becomes
                // Element.getEle(1, 3), is placed at the centre of that cell and is stored in
                // ele_layer1[2][4].
                if(eid != 0){
                    Element e = Element.getEle(1,eid);
                    e.updatePos(i,j);
                    ele_layer1[i][j] = e;
                }
            }
        }
    }

    public void initEleLayer2(int[][] layout){
        if(layout == null)
            return;
        ele_layer2 = new Element[LayoutConfig.getMaxRow()][LayoutConfig.getMaxCol()];
        int eid;

        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[0].length; j++) {
                eid = layout[i][j];
            }
        }
    }

    @Override
    public void act(float delta) {
        if(ele_layer0 != null)
            for (int i = 0; i < ele_layer0.length; i++) {
                for (int j = 0; j < ele_layer0[i].length; j++) {
                    if(ele_layer0[i][j] == null)
                        continue;
                    ele_layer0[i][j].act();
                }
            }
        if(ele_layer1 != null)
            for (int i = 0; i < ele_layer1.length; i++) {
                for (int j = 0; j < ele_layer1[i].length; j++) {
                    if(ele_layer1[i][j] == null)
                        continue;
                    ele_layer1[i][j].act();
                }
            }
        if(ele_layer2 != null)
            for (int i = 0; i < ele_layer2.length; i++) {
                for (int j = 0; j < ele_layer2[i].length; j++) {
                    if(ele_layer2[i][j] == null)
                        continue;
                    ele_layer2[i][j].act();
                }
            }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(ele_layer0 != null)
            for (int i = 0; i < ele_layer0.length; i++) {
                for (int j = 0; j < ele_layer0[i].length; j++) {
                    if(ele_layer0[i][j] == null)
                        continue;
                    ele_layer0[i][j].draw(batch);
                }
            }

        if(ele_layer1 != null)
            for (int i = 0; i < ele_layer1.length; i++) {
                for (int j = 0; j < ele_layer1[i].length; j++) {
                    if(ele_layer1[i][j] == null)
                        continue;
                    ele_layer1[i][j].draw(batch);
                }
            }

        if(ele_layer2 != null)
            for (int i = 0; i < ele_layer2.length; i++) {
                for (int j = 0; j < ele_layer2[i].length; j++) {
                    if(ele_layer2[i][j] == null)
                        continue;
                    ele_layer2[i][j].draw(batch);
                }
            }
    }

    /**
     * Layer 0 is left out on purpose, so its states never block input. An empty or null grid
     * counts as settled.
     */
    private boolean isAllElesSettled(){
        if(ele_layer1 != null)
            for (int i = 0; i < ele_layer1.length; i++) {
                for (int j = 0; j < ele_layer1[i].length; j++) {
                    if(ele_layer1[i][j] == null)
                        continue;
                    if(ele_layer1[i][j].getState() != Element.STATE_SETTLED)
                        return false;
                }
            }

        if(ele_layer2 != null)
            for (int i = 0; i < ele_layer2.length; i++) {
                for (int j = 0; j < ele_layer2[i].length; j++) {
                    if(ele_layer2[i][j] == null)
                        continue;
                    if(ele_layer2[i][j].getState() != Element.STATE_SETTLED)
                        return false;
                }
            }

        return true;
    }

    /**
     * Set by an accepted touchDown. touchDragged clears it, so only the first drag event after a
     * press gets through, and touchUp needs a press that has not yet been dragged.
     */
    private boolean isTouchDownRight = false;
    private float tx,ty;

    public float getTx() {
        return tx;
    }

    public float getTy() {
        return ty;
    }

    private boolean isBanTouch(){
        return !isAllElesSettled();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(pointer > 0)
            return false;
        if(isBanTouch())
            return false;
        isTouchDownRight = true;
        updateTouchPos(screenX,screenY);
        return false;
    }

    /**
     * Division happens before subtraction, so the y value is scaled first and then flipped.
     * Example: a ratio of 2 on both axes, a screen height of 800, and a touch at (300, 100) give
     * tx = 150 and ty = 800 - 50 = 750.
     */
    private void updateTouchPos(int screenX, int screenY){
        tx = screenX / GlobalConfig.getRatioX();
        ty = GlobalConfig.getScHeight() - screenY / GlobalConfig.getRatioY();
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(pointer > 0)
            return false;
        if(isBanTouch())
            return false;
        if(!isTouchDownRight)
            return false;
        updateTouchPos(screenX,screenY);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(pointer > 0)
            return false;
        if(isBanTouch())
            return false;
        if(!isTouchDownRight)
            return false;
        isTouchDownRight =  false;
        updateTouchPos(screenX,screenY);
        return false;
    }
}
