/*
 * Draws short frame animations at board cells, plus the warp-gate overlay, from a group shared
 * through the static myEff. init loads the nine sprite sequences into myList, adds the group to
 * the stage and builds masks for warp gates. addEFF queues an effect, and draw plays it until its
 * frame count runs out. Each draw paints the warp gates and masks first, then the queued effects.
 * Cell positions use 60-pixel cells starting 30 pixels from the left, counted down from the top
 * through MyMap.OFFSET_Y.
 */
package com.cylaza.gwlm.game.screen.game.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.game.GameScreen;

import java.util.ArrayList;
import java.util.List;

public class MyEff extends Group {

    /**
     * Type values 0 to 8 index both myList and maxIndexs.
     */
    public static final int fa_normal = 0;
    public static final int fa_bomb = 3;
    public static final int fa_candy = 6;


    public static final int EFF_DJ0 = 1;
    public static final int EFF_DJ1 = 2;
    public static final int EFF_QZ = 4;
    public static final int EFF_TS = 5;
    public static final int EFF_LD = 7;
    public static final int EFF_HY = 8;

    public static MyEff myEff;

    ArrayList<effect> palyList;
    /**
     * Static, so every effect copies its frames from the sequences loaded by the latest init.
     */
    public static Array<Sprite> myList[];

    private TextureAtlas atlas;

    // 从 warp_gate.pack 中获取的帧动画
    private Array<Sprite> faWg;
    private int fa_wg_index;
    private Sprite spWg;
    private List<Sprite> gridMasks;
    private TextureAtlas atlasWg;

    /**
     * Frame count per type. An effect of type t shows frames 0 to maxIndexs[t]-1; type 3, for
     * example, shows 8 frames.
     */
    private int[] maxIndexs = {5, 7, 6, 8, 4, 5, 6, 6, 6};

    public void addEFF(int row, int col, int type) {

        // Row 0 is skipped, so no effect shows on the top row.
        if (row == 0) {
            return;
        }

        palyList.add(new effect(row, col, type));
    }

    public void init(Stage mStage, InputMultiplexer inputMultiplexer) {
        myEff = this;

        if (atlas == null)
            atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate1.pack");

        myList = new Array[9];

        //格子的消除
        myList[0] = atlas.createSprites("xc");//小星星
        //特殊块消除
        myList[1] = atlas.createSprites("zs");//针状
        myList[2] = atlas.createSprites("bz");//包装
        myList[3] = atlas.createSprites("sd");//水滴
        myList[4] = atlas.createSprites("qz");//巧珍
        myList[5] = atlas.createSprites("teshu");//特殊
        //其他
        myList[6] = atlas.createSprites("ty");
        myList[7] = atlas.createSprites("ld");//落地
        myList[8] = atlas.createSprites("hy");//火焰

        mStage.addActor(this);
        // The list is replaced, so effects queued before a repeat init are dropped.
        palyList = new ArrayList<effect>();

        initGridMasks();
    }

    private void initGridMasks() {
        // For each cell whose warp-gate type is 1, a 60x60 patch of the map background at that
        // cell is kept as a sprite at the same place. Drawing it later covers whatever was drawn
        // over that cell.
        for (int row = 0; row < MyMap.warp_gate_array.length; row++) {
            for (int col = 0; col < MyMap.warp_gate_array[row].length; col++) {
                int wgValue = MyMap.warp_gate_array[row][col];

                if (wgValue != 0) {
                    int wgType = MyMap.getWgTypeByWgValue(wgValue);

                    if (wgType == 1) {
                        // wgType 为 1，截取背景中对应的格子作为遮罩
                        float x = 30 + col * 60;
                        // y is the cell's bottom edge with y pointing up. The texture region is
                        // cut at SCREEN_H - y - 60 because region coordinates count from the top;
                        // for row 0 that is OFFSET_Y + 60.
                        float y = Def.SCREEN_H - 60 - MyMap.OFFSET_Y - (row + 1) * 60;

                        Sprite sprite = new Sprite(new TextureRegion(GameScreen.gs.myMap.trBg, (int) x, (int) (Def.SCREEN_H - y - 60), 60, 60));
                        sprite.setPosition(x, y);

                        if (gridMasks == null) {
                            gridMasks = new ArrayList<Sprite>();
                        }

                        // The gate animation is loaded only when a type-1 cell exists, so faWg
                        // stays null on maps without one.
                        if (atlasWg == null) {
                            atlasWg = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/warp_gate.pack");
                            faWg = atlasWg.createSprites("transfer");
                        }

                        gridMasks.add(sprite);
                    }
                }
            }
        }
    }

    public void draw(Batch batch, float parentAlpha) {

        drawWarpGate(batch);

        for (int i = 0; i < palyList.size(); i++) {
            if (palyList.get(i).isOpen) {
                palyList.get(i).draw(batch, parentAlpha);
            } else
                palyList.remove(i);
        }
    }

    private void drawWarpGate(Batch batch) {
        // 获取帧动画中的传送门，每 10 帧切换一幅
        if (faWg != null) {
            // Switches frame every 10 ticks and wraps with the modulo.
            if (Def.Times % 10 == 0) {
                fa_wg_index++;
                fa_wg_index = fa_wg_index % faWg.size;
            }
            spWg = faWg.get(fa_wg_index);
        }

        // gridMasks and faWg are created in the same branch, so spWg has already been set whenever
        // it is used below.
        if (gridMasks != null) {
            for (int row = 0; row < MyMap.warp_gate_array.length; row++) {
                for (int col = 0; col < MyMap.warp_gate_array[row].length; col++) {
                    int wgValue = MyMap.warp_gate_array[row][col];

                    int wgType = MyMap.getWgTypeByWgValue(wgValue);

                    if (wgType == 2) {
                        // wgType 为 2，传送门动画直接绘制在这上面
                        float x = 30 + col * 60;
                        // Type-2 gates use (row - 1) where the masks use (row + 1), which places
                        // them two cells, 120 pixels, higher for the same row. They are also
                        // shifted 3 pixels left.
                        float y = Def.SCREEN_H - 60 - MyMap.OFFSET_Y - (row - 1) * 60;

                        spWg.setPosition(x - 3, y);
                        spWg.draw(batch);
                    }
                }
            }

            // 绘制格子遮罩
            for (Sprite sprite : gridMasks) {
                sprite.draw(batch);

                // 在遮罩上绘制传送门动画
                spWg.setX(sprite.getX() - 3);
                // Aligns the gate's top edge with the top of the mask's 60-pixel cell.
                spWg.setY(sprite.getY() + 60 - spWg.getHeight());
                spWg.draw(batch);
            }
        }

    }

    class effect {

        boolean isOpen = true;
        Array<Sprite> thisList;
        int Row, Col, index, maxIndex;

        public effect(int row, int col, int type) {
            // Copies the shared array, but the Sprite objects themselves are shared. draw
            // therefore sets a sprite's position right before drawing it.
            thisList = new Array<Sprite>(myList[type]);

            Row = row;
            Col = col;
            index = 0;
            maxIndex = maxIndexs[type];
        }

        public void draw(Batch batch, float parentAlpha) {
            if (!isOpen) {
                return;
            }

            // Centres the frame on the cell. Col*60 + 30 is the cell's left edge and the extra 30
            // is half a cell; for Col 2, a 40-pixel-wide frame sits at 180 - 20 = 160.
            thisList.get(index).setPosition(
                    Col * 60 + 30 + 30 - thisList.get(index).getWidth() / 2,
                    Def.SCREEN_H - MyMap.OFFSET_Y - 60 - Row * 60 + 30 - thisList.get(index).getHeight() / 2);

            thisList.get(index).draw(batch, parentAlpha);

            // The frame advances every fifth tick. With maxIndex 5 the effect lasts about 25
            // ticks.
            if (Def.Times % 5 == 0) {
                index++;
                if (index >= maxIndex) {
                    isOpen = false;
                }
            }
        }
    }
}
