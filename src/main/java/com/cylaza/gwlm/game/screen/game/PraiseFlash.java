/*
 * Shows a praise image that drops from the top of the screen. The constructor adds it to the stage
 * and starts a one-second bounce 500 pixels down. It is drawn centered horizontally, 50 above its
 * y, and removes itself after 100 draws.
 */
package com.cylaza.gwlm.game.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;

public class PraiseFlash extends Actor {
    TextureRegion trPraise;
    TextureAtlas praiseAtlas;
    int count;

    /**
     * i picks the region named praise plus i from the praise atlas.
     */
    public PraiseFlash(Stage stage, int i) {
        stage.addActor(this);
        praiseAtlas = Loader.loader.getLoad("imgs/screen/game/praise.pack");
        trPraise = praiseAtlas.findRegion("praise" + i);
        setY(Def.SCREEN_H);
        addAction(Actions.moveBy(0, -500, 1, Interpolation.bounceOut));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(trPraise, Def.SCREEN_W / 2 - trPraise.getRegionWidth() / 2, getY() + 50);
        count++;
        // Lifetime counts drawn frames, not seconds, so it lasts about 100 frames whatever the
        // frame rate.
        if (count >= 100) {
            remove();
        }
        super.draw(batch, parentAlpha);
    }
}
