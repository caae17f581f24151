/*
 * One firework: a rocket that rises with an animated sprite, then bursts into 60 particles that
 * fly outward and fade. In State 0 the rocket climbs by a shrinking step; when the step reaches
 * zero, add spawns the particles and State becomes 1. In State 1, draw moves and paints the
 * particles and drops closed ones, and act marks the firework closed once none remain, which lets
 * FireM discard it. Timing follows the global Def.Times counter, not delta.
 */
package com.cylaza.gwlm.game.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.FUNC;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;

import java.util.ArrayList;

public class FireWorks {

    boolean isOpen = true;

    int maxH;//最大高度
    /**
     * Three particle templates, son0 to son2. Each particle copies one, so its alpha and rotation
     * change on its own sprite.
     */
    Sprite[] mysSprite;
    Array<Sprite> Mother;
    int motherIndex;
    float moveY;
    float mX;
    float mY;
    ArrayList<fires> myList;

    int State;

    public FireWorks() {

        // 图片
        TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
        mysSprite = new Sprite[3];
        for (int i = 0; i < mysSprite.length; i++)
            mysSprite[i] = new Sprite(new TextureRegion(atlas.findRegion("son" + i)));

        Mother = atlas.createSprites("m");
        motherIndex = 0;

        moveY = Tools.getRandom(10) + 25;
        // A multiple of 40, so rockets start on a 40-pixel grid across the screen.
        mX = (Tools.getRandom(10) + 1) * 40;
        mY = 0;
        State = 0;
        myList = new ArrayList<fires>();
    }

    public void draw(Batch batch, float parentAlpha) {

        switch (State) {
            case 0:
                Mother.get(motherIndex).setPosition(mX, mY);
                Mother.get(motherIndex).draw(batch, parentAlpha);

                // The frame advances every fifth tick and wraps after index 6, so only the first
                // seven m sprites are shown.
                if (Def.Times % 5 == 0) {
                    motherIndex++;
                    if (motherIndex >= 7)
                        motherIndex = 0;
                }
                break;
            case 1:
                for (int i = 0; i < myList.size(); i++) {
                    if (myList.get(i).isOpen) {
                        myList.get(i).draw(batch, parentAlpha);
                    } else
                        myList.remove(i);
                }
                break;
        }
    }

    public void act(float delta) {

        switch (State) {
            case 0://上升
                // Every third tick the step shrinks by 1 before it is added, so the rocket slows
                // down. For a starting step of 30 it rises 29+28+...+1 = 435 pixels over 30 steps.
                if (Def.Times % 3 == 0) {
                    moveY -= 1;
                    if (moveY <= 0) {
                        moveY = 0;
                        add();
                        State++;
                    }
                    mY += moveY;
                }

                break;
            case 1://扩散
                if(myList.isEmpty()){
                    isOpen=false;
                }
                break;
        }
    }

    private void add() {
        int rid = Tools.getRandom(3);

        for (int i = 0; i < 60; i++) {
            // Angles run from 0 to 354 in steps of 6. All 60 particles share one random template
            // rid and start 100 pixels above the rocket.
            myList.add(new fires(mX, mY + 100, i * 6, rid));
        }
    }


    class fires {

        boolean isOpen = true;

        float x, y, angle, aplh;
        Sprite sprite;
        float speed;

        public fires(float x, float y, int angle, int id) {
            this.x = x;
            this.y = y;
            this.angle = angle;
            aplh = 1f;
            sprite = new Sprite(mysSprite[id]);
            speed = Tools.getRandom(3) + 1;
        }

        public void draw(Batch batch, float parentAlpha) {
            if (!isOpen)
                return;

            // Position is updated inside draw, so particles move once per draw call.
            float moveX = FUNC.getX(angle, speed);
            float moveY = FUNC.getY(angle, speed);

            x += moveX;
            y += moveY;

            // Alpha drops by 0.1 every fifth tick, so a particle lasts about ten such steps,
            // roughly 50 ticks.
            if (Def.Times % 5 == 0) {
                aplh -= 0.1f;
                if (aplh <= 0) {
                    aplh = 0;
                    isOpen = false;
                }
                sprite.setColor(1, 1, 1, aplh);
            }

            sprite.setPosition(x, y);

            // 烟花粒子旋转
            sprite.rotate(5);
            sprite.draw(batch, parentAlpha);
        }
    }
}
