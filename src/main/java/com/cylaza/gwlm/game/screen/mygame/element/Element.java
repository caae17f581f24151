/*
 * Base type for board elements. It holds a position, a state, an alive flag and an id, and
 * subclasses supply act and draw. getEle turns a layer and a layout id into an element, and
 * updatePos converts a grid cell into the cell's centre in screen units.
 */
package com.cylaza.gwlm.game.screen.mygame.element;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.cylaza.gwlm.core.config.LayoutConfig;
import com.cylaza.gwlm.game.screen.mygame.element.layer1.EMain;

public abstract class Element {

    public static final int STATE_SETTLED = 0;

    /**
     * Indexed [layer][id - 1] by getEle for layers other than 1.
     */
    public static final String[][] ele_cname_array = {
            {"com.cylaza.gwlm.game.screen.mygame.element.layer0.EStone"},
            {"com.cylaza.gwlm.gwlm.screen.mygame.element.layer1."},
            {}
    };

    protected float x,y;
    protected int state = STATE_SETTLED;
    protected boolean alive = true;
    protected int id;

    public Element(){}

    public Element(int id){
        this.id = id;
    }

    public boolean isAlive() {
        return alive;
    }

    public static void main(String[] args){
        try {
            Object b = Class.forName("com.cylaza.gwlm.game.screen.mygame.element.layer0.EStone").newInstance();
            System.out.println(b.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout ids start at 1, so the id is lowered by one before use. Layer 1 always builds EMain
     * with the lowered id. Other layers look up a class name and create it through its no-argument
     * constructor; any failure is printed and null is returned. Example: layer 0, id 1 gives index
     * 0, which is the first name in row 0.
     */
    public static Element getEle(int layer,int id){
        id--;
        if(layer == 1){
            return new EMain(id);
        }else{
            try {
                return (Element)Class.forName(ele_cname_array[layer][id]).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public abstract void act();
    public abstract void draw(Batch batch);

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    /**
     * Row 0 is the top row. With a cell size of 80, a left offset of 40, a bottom offset of 100
     * and 9 rows, cell (0, 2) gives x = 40 + 160 + 40 = 240 and y = 100 + 640 + 40 = 780.
     */
    public void updatePos(int row,int col){
        float gs = LayoutConfig.getGs();
        float half_gs = gs / 2;
        this.x = LayoutConfig.getOffsetFromLeft() + col * gs + half_gs;
        this.y = LayoutConfig.getOffsetFromBottom() + gs*(LayoutConfig.getMaxRow()-1-row) + half_gs;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void addX(float x){
        this.x += x;
    }

    public void minusX(float x){
        this.x -= x;
    }

    public void addY(float y){
        this.y += y;
    }

    public void minusY(float y){
        this.y -= y;
    }

}
