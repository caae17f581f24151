/*
 * Shows floating score changes and adds them to the running total. init loads eleven digit
 * sprites, publishes the instance through the static sr, resets moveList and adds it to the stage.
 * add changes GameTopView.score at once, plays a sound for negative amounts and queues a move,
 * which draw raises and retires. Only moves whose State equals plus are painted.
 */
package com.cylaza.gwlm.game.screen.game.pe;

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
import com.cylaza.gwlm.game.screen.game.GameTopView;

import java.util.ArrayList;

public class ScoreRecorder extends Actor {

    public static ScoreRecorder sr;
    public static final int plus = 0;

    /**
     * Sprites 0 to 9 come from regions named by their index. numbers[10] is passed separately to
     * Tools.drawNumForMiddleBit.
     */
    private Sprite[] numbers = new Sprite[11];

    public ArrayList<move> moveList;

    private TextureAtlas atlas;

    public void init(Stage mStage, InputMultiplexer inputMultiplexer) {


        atlas = Loader.loader.getLoad("imgs/others/score_numbers.pack");
        for (int i = 0; i < numbers.length; i++)
            numbers[i] = new Sprite(atlas.findRegion("" + i));

        sr = this;
        if (moveList == null)
            moveList = new ArrayList<move>();
        else
            moveList.clear();

        mStage.addActor(this);
    }

    public void draw(Batch batch, float parentAlpha) {
        // Removing at index i shifts the next move into slot i, and that move is handled on a
        // later draw.
        for (int i = 0; i < moveList.size(); i++) {
            if (moveList.get(i).isOpen) {
                moveList.get(i).draw(batch, parentAlpha);
            } else
                moveList.remove(i);
        }
    }

    public void add(int ThisNumb, int State, float x, float y) {
        if(ThisNumb<0){
            MyMusic.getMusic().playSound(12);
        }

        moveList.add(new move(ThisNumb, State, x, y));
        // The score changes at once, whatever happens to the display, and a move is queued even
        // when its State keeps it from being drawn.
        GameTopView.score += ThisNumb;
    }

    /**
     * 数字加减显示类
     */
    class move {

        boolean isOpen = true;

        /**
         * 当前数量
         */
        int ThisNumb;

        /**
         * 显示类型
         */
        int State;

        /**
         * y轴偏移量
         */
        float OFFY;

        /**
         * 透明度
         */
        int aplh;

        private float x, y;

        public move(int number, int state, float x, float y) {

            ThisNumb = number;
            State = state;
            OFFY = 10f;
            aplh = 15;
            this.x = x;
            this.y = y;
        }

        public void draw(Batch batch, float parentAlpha) {
            if (!isOpen)
                return;

            // OFFY starts at 10 and drops 0.3 per draw, so the number rises a shrinking amount
            // each draw for 34 draws, about 160 pixels in all.
            OFFY -= 0.3f;
            if (OFFY <= 0) {
                OFFY = 0;

                if (Def.Times % 3 == 0) {
                    // aplh is an int, so the compound assignment truncates 15 - 0.1 to 14. Each
                    // step therefore removes 1, and the move closes after 15 steps taken every
                    // third tick.
                    aplh -= 0.1f;
                    if (aplh <= 0)
                        isOpen = false;
                }
            }

            y += OFFY;
            if (State == plus)
                Tools.drawNumForMiddleBit(batch, parentAlpha, numbers, numbers[10], ThisNumb, x, y);
        }

    }

}
