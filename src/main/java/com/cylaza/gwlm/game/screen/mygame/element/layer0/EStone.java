/*
 * A plain stone element that can be neither destroyed nor moved by falling; its drawing and
 * per-frame update do nothing.
 */
package com.cylaza.gwlm.game.screen.mygame.element.layer0;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.cylaza.gwlm.game.screen.mygame.element.Element;
import com.cylaza.gwlm.game.screen.mygame.element.feature.Fixed;
import com.cylaza.gwlm.game.screen.mygame.element.feature.Immortal;

//普通的石块
public class EStone extends Element implements Immortal, Fixed {
    @Override
    public void draw(Batch batch) {
    }

    @Override
    public void act() {
    }
}
