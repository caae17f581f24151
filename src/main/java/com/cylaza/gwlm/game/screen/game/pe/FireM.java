/*
 * Runs a fireworks show as one shared actor. init blocks touch through Def.isGameTouch, pauses the
 * music, resets the state and adds the actor to the stage. act advances every rocket and, on
 * frames where Def.Times is a multiple of 15, launches a new FireWorks while Count stays below 15;
 * draw paints open rockets and drops finished ones.
 */
package com.cylaza.gwlm.game.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Def;

import java.util.ArrayList;

public class FireM extends Actor {
    ArrayList<FireWorks> fireList;
    /**
     * Rises by 0.05 per draw and is held at 1, which it reaches after 20 draws.
     */
    private float sc;
    public static FireM fireM;

    private int Count;

    /**
     * Lazily created single instance. init must run before act or draw, because both read
     * fireList.
     */
    public static FireM getFireM() {
        if (fireM == null)
            fireM = new FireM();
        return fireM;
    }


    public void init(Stage mStage) {
        Def.isGameTouch = true;
        sc = 0;
        if (fireList == null)
            fireList = new ArrayList<FireWorks>();
        else
            fireList.clear();
        mStage.addActor(this);
        Count = 0;
        MyMusic.getMusic().pauseMusic();
    }

    public void draw(Batch batch, float parentAlpha) {
        sc += 0.05f;
        if (sc >= 1) {
            sc = 1;
        }

        for (int i = 0; i < fireList.size(); i++) {
            if (fireList.get(i).isOpen) {
                fireList.get(i).draw(batch, parentAlpha);
            } else {
                fireList.remove(i);
            }
        }
    }


    public void act(float delta) {
        for (int i = 0; i < fireList.size(); i++) {
            fireList.get(i).act(delta);
        }

        if (Def.Times % 15 == 0) {
            Count++;
            // Count is incremented before the check, so launches happen for Count 1 to 14:
            // fourteen rockets in total.
            if (Count >= 15) {
                if(fireList.isEmpty()){
                }
                return;
            }
            fireList.add(new FireWorks());
        }
    }
}
