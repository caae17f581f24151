/*
 * Draws the start background and two frame-animated elements on a stage, and picks at random which
 * elements play their animation. init adds this actor to the stage before the element images, so
 * the background it draws stays beneath them. A shared switches array marks the elements that are
 * animating; each element clears its own flag when its run ends and rerolls the flags, which
 * always leaves at least one on.
 */
package com.cylaza.gwlm.game.screen.start;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;

import java.util.Random;

public class MyMuneBJ extends Actor {
    private TextureAtlas atlas;
    private Image imgBackground;
    private Image[] imgEles;
    /**
     * One flag per element, indexed like imgEles and eleSprite.
     */
    private boolean[] switches = new boolean[2];
    private Array<Sprite>[] eleSprite;
    /**
     * Stage positions of the elements, in the same order as the "ele" regions.
     */
    private int[][] XY = {
            {386 , 0},
            {218 , 102}
    };

    private Random random = new Random();

    public void init(Stage stage, InputMultiplexer im) {
        atlas = Loader.loader.getLoad("imgs/screen/start/start.pack");

        imgBackground = new Image(Tools.getTexture("imgs/screen/start/back0.jpg"));
        stage.addActor(this);

        resetSwitches();

        eleSprite = new Array[2];
        imgEles = new Image[2];
        for (int i = 0; i < imgEles.length; i++) {
            eleSprite[i]= atlas.createSprites("ele" + i);

            final int k = i;
            imgEles[i] = new Image() {
            	int index = 0;
            	
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					
					// While on, the frame advances when Def.Times is a multiple of 15; with 4
					// frames index steps 0, 1, 2, 3, and on reaching 3 the flag clears, so the
					// next draw takes the else branch and shows frame 0.
					if (switches[k]) {
						Sprite sprite = eleSprite[k].get(index);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);

						if (Def.Times % 15 == 0) index = ++index % eleSprite[k].size;
						if (index == eleSprite[k].size - 1) {
							switches[k] = false;
							// Rerolls only the flags that are off, each with a 1 in 2 chance, so
							// this element can start again at once.
							resetSwitches();
						}
					}else{
						index = 0;
						
						Sprite sprite = eleSprite[k].get(index);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);
					}
				}
			};
			
			imgEles[i].setPosition(XY[i][0], XY[i][1]);
            stage.addActor(imgEles[i]);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Background first, so the actor's own drawing lands on top.
        imgBackground.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    private boolean isAllTurnOff() {
        for (boolean s : switches) if (s) return false;
        return true;
    }

    private void resetSwitches() {
        // Flags that are already on are left on.
        for (int i = 0; i < switches.length; i++)
			if (!switches[i]) switches[i] = random.nextInt(2) == 0;

        // keep at least one element animating
        if (isAllTurnOff()) switches[random.nextInt(2)] = true;
    }
}
