/*
 * Draws the board's background tile in every cell whose frame_layout value is above 0, using one
 * reused sprite. Cell size and offsets come from LayoutConfig each frame, and frame rows are
 * flipped so that row 0 appears at the top.
 */
package com.cylaza.gwlm.game.screen.mygame.component.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.gwlm.core.config.LayoutConfig;
import com.cylaza.gwlm.game.screen.mygame.MyGameScreen;

public class GridFrame extends Actor{

    private static final String tag = "GridFrame";
    private Sprite grid_bg;

    /**
     * Needs MyGameScreen.mgs and its eleAtlas to exist before construction. The log lines print
     * the cell size and the bottom and left offsets.
     */
    public GridFrame(){
        Gdx.app.log(tag,"-----------------");
        Gdx.app.log(tag,""+LayoutConfig.getGs());
        Gdx.app.log(tag,""+LayoutConfig.getOffsetFromBottom());
        Gdx.app.log(tag,""+LayoutConfig.getOffsetFromLeft());
        Gdx.app.log(tag,"-----------------");
        grid_bg = new Sprite(MyGameScreen.mgs.eleAtlas.findRegion("grid_bg"));
        // The tile is sized to one cell, so each tile exactly covers its cell.
        grid_bg.setSize(LayoutConfig.getGs(),LayoutConfig.getGs());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        float offset_left = LayoutConfig.getOffsetFromLeft();
        float offset_bottom = LayoutConfig.getOffsetFromBottom();
        float gs = LayoutConfig.getGs();
        int maxRow = LayoutConfig.frame_layout.length;

        for (int i = 0; i < maxRow; i++) {
            for (int j = 0; j < LayoutConfig.frame_layout[0].length; j++) {
                if(LayoutConfig.frame_layout[i][j] > 0){
                    grid_bg.setX(j * gs + offset_left);
                    // This sets the tile's bottom-left corner, unlike Element.updatePos, which
                    // stores centres. With 9 rows and a cell size of 80, row 0 is placed at y =
                    // 640 + offset_bottom.
                    grid_bg.setY((maxRow - i - 1) * gs + offset_bottom);
                    grid_bg.draw(batch);
                }
            }
        }
    }
}
