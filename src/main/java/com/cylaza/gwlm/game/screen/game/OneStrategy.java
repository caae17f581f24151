/*
 * Shows one help image, chosen by index, inside a fixed clipped window. Indexes under 9 are
 * stacked 103 pixels apart from y 657 (index 2 gives 451). Higher indexes use a 181-pixel step
 * from y 1272.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.utils.Loader;

public class OneStrategy extends Group {
    private Image imgMyStrategy;
    private TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");

    public OneStrategy(int index) {
        imgMyStrategy = new Image(atlas.findRegion("strategy" + index));
        if (index < 9) {
            imgMyStrategy.setPosition(56, 670 + 2 - (103 * (index)) - 15);
        } else {
            imgMyStrategy.setPosition(77, 1270 + 2 - (181 * (index)));
        }
        addActor(imgMyStrategy);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is ended before clipping so sprites drawn earlier are flushed outside the
        // clip, and begun again after clipEnd for later actors.
        batch.end();
        // Clip height is nine image heights plus 40, measured from y 40 and x 20.
        clipBegin(20, 40, 371, imgMyStrategy.getHeight() * 9 + 40);
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.end();
        clipEnd();
        batch.begin();
    }
}
