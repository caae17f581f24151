/*
 * Shows floating score numbers that rise, then fade out, and applies each added value to the game
 * score. init loads the digit sprites, stores the instance in the static sr handle and adds it to
 * a stage. add queues a move entry and updates MMGameView.score, and each stage draw advances and
 * draws open entries and removes closed ones. init has to run before add or draw, since it creates
 * moveList.
 */
package com.cylaza.gwlm.game.screen.mmgame.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.mmgame.MMGameView;

import java.util.ArrayList;

/**
 * 浮动文字显示
 */
public class ScoreRecorder extends Actor {
    /**
     * Sprites come from atlas regions named "0" to "10"; index 10 is passed to the digit drawer as
     * its separate extra sprite.
     */
    private Sprite[] numbers = new Sprite[11];
    private TextureAtlas atlas;
    public final static int plus = 0;                            //显示加减分
    public static ScoreRecorder sr;
    public ArrayList<move> moveList;

    public void init(Stage stage, InputMultiplexer ip) {
        atlas = Loader.loader.getLoad("imgs/others/score_numbers.pack");
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(atlas.findRegion("" + i));
        }

        sr = this;

        // Repeated init calls reuse the same list and drop entries left over from an earlier
        // round.
        if (moveList == null) {
            moveList = new ArrayList<move>();
        } else {
            moveList.clear();
        }

        stage.addActor(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < moveList.size(); i++) {
            if (moveList.get(i).isOpen) {
                moveList.get(i).draw(batch, parentAlpha);
            } else {
                moveList.remove(i);
            }
        }
    }

    public void add(int num, int state, float x, float y) {
        // Only a negative value plays sound 12, but the score changes for every value and every
        // state.
        if (num < 0) {
            MyMusic.getMusic().playSound(12);
        }
        moveList.add(new move(num, state, x, y));
        MMGameView.score += num;
    }

    class move {
        int ThisNumb;//数量
        int State;//类型
        float OFFY;//移动
        int aplh;//透明度
        float x;
        float y;
        boolean isOpen = true;

        public move(int ThisNumb, int State, float x, float y) {
            this.ThisNumb = ThisNumb;
            this.State = State;
            this.OFFY = 10;
            this.aplh = 15;
            this.x = x;
            this.y = y;
        }

        public void draw(Batch batch, float parentAlpha) {
            if (!isOpen) {
                return;
            }
            // OFFY starts at 10 and drops by 0.3 per draw, so the number moves up fast and then
            // slows; after about 34 draws it reaches 0 and stays there.
            OFFY -= 0.3F;
            if (OFFY <= 0) {
                OFFY = 0;
                if (Def.Times % 3 == 0) {
                    // aplh is an int, so this compound assignment truncates back to int and
                    // removes one each time. Starting from 15, the entry closes after 15 draws on
                    // which Def.Times is a multiple of 3.
                    aplh -= 0.1F;
                    if (aplh <= 0) {
                        isOpen = false;
                    }
                }
            }
            y += OFFY;
            // Only the plus state draws a number; entries with any other state still count down
            // and close without being seen.
            if (State == plus) {
                Tools.drawNumForMiddleBit(batch, parentAlpha, numbers, numbers[10], ThisNumb, x, y);
            }
        }
    }
}
