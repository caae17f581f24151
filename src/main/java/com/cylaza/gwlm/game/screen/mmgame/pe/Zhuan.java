/*
 * Plays frame-by-frame elimination animations over grid cells. init loads the atlas into the
 * static myList, one sprite sequence per kind constant, and stores the instance in myZhuan. addEFF
 * queues an effect for a cell, and each stage draw advances and draws open effects and removes
 * finished ones. init must run before addEFF, which needs both palyList and myList.
 */
package com.cylaza.gwlm.game.screen.mmgame.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;

import java.util.ArrayList;

/**
 * @d 消除效果
 */
public class Zhuan extends Actor {
    /**
     * The kind constants below double as indexes into this array, so a new kind needs a constant
     * below the array size and its own slot filled in init.
     */
    public static Array<Sprite>[] myList;//数组
    public static final int ZhuanIce = 0;
    public static final int ZhuanVine = 1;
    public static final int ZhuanSnowBlue = 2;
    public static final int ZhuanSnowPurple = 3;
    public static final int ZhuanSnow = 4;
    public static final int ZhuanWood = 5;
    public static final int ZhuanCottonThree = 6;
    public static final int ZhuanCottonTwo_diamond = 7;
    public static final int ZhuanCottonTwo_envelope = 8;
    public static final int ZhuanCottonOne = 9;
    public static final int ZhuanCloverBlue = 10;
    public static final int ZhuanCloverYellow = 11;
    public static final int ZhuanCloverGreen = 12;
    public static final int ZhuanCloverRed = 13;
    public static final int ZhuanCloverPurple = 14;
    public static final int boss1 = 15;

    public static final int boss_transform = 16;

    public static Zhuan myZhuan;

    ArrayList<effect> palyList;       //显示列表


    /**
     * The first argument is stored as the grid row and the second as the column.
     */
    public void addEFF(int x, int y, int addZhuan) {
        palyList.add(new effect(x, y, addZhuan));
    }

    /**
     * offset shifts the effect by one cell: 0 up, 1 down, 2 left, 3 right. Any other value,
     * including the -1 used by the shorter overload, leaves it on its own cell.
     */
    public void addEFF(int x, int y, int addZhuan, int offset) {
        palyList.add(new effect(x, y, addZhuan, offset));
    }

    public void init(Stage stage) {


        myZhuan = this;

        TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate.pack");

        // Seventeen slots, one for each constant from ZhuanIce (0) to boss_transform (16); each
        // slot is filled below.
        myList = new Array[17];

        myList[ZhuanIce] = atlas.createSprites("ice");
        myList[ZhuanVine] = atlas.createSprites("vine");
        myList[ZhuanSnowBlue] = atlas.createSprites("snowBlue");
        myList[ZhuanSnowPurple] = atlas.createSprites("snowPurple");
        myList[ZhuanSnow] = atlas.createSprites("snow");
        myList[ZhuanWood] = atlas.createSprites("lv");
        myList[ZhuanCottonThree] = atlas.createSprites("cotton3");
        myList[ZhuanCottonTwo_diamond] = atlas.createSprites("cotton2");
        myList[ZhuanCottonOne] = atlas.createSprites("cotton1");
        myList[ZhuanCottonTwo_envelope] = atlas.createSprites("cotton4");
        myList[ZhuanCloverBlue] = atlas.createSprites("clover_blue");
        myList[ZhuanCloverYellow] = atlas.createSprites("clover_yellow");
        myList[ZhuanCloverGreen] = atlas.createSprites("clover_green");
        myList[ZhuanCloverRed] = atlas.createSprites("clover_red");
        myList[ZhuanCloverPurple] = atlas.createSprites("clover_purple");
        myList[boss1] = atlas.createSprites("boss/vanish/boss1/kill");

        myList[boss_transform] = atlas.createSprites("boss/transform/transform");


        palyList = new ArrayList<effect>();

        stage.addActor(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < palyList.size(); i++) {
            if (palyList.get(i).isOpen) {
                palyList.get(i).draw(batch, parentAlpha);
            } else {
                palyList.remove(i);
            }
        }
    }

    class effect {

        private int row;
        private int col;
        private int index;
        private int id;
        private int direction;
        boolean isOpen;
        Array<Sprite> thisList;

        public effect(int row, int col, int addZhuan) {
            this(row, col, addZhuan, -1);
        }

        public effect(int row, int col, int addZhuan, int offset) {
            this.id = addZhuan;
            isOpen = true;
            // Copies the kind's frame list so that each effect walks its own index. The Sprite
            // objects inside are shared by all effects of that kind, which is why draw sets the
            // position right before drawing. The sequence must hold at least one frame, since draw
            // reads index 0 before checking the size.
            thisList = new Array<>(myList[addZhuan]);
            this.row = row;
            this.col = col;
            this.direction = offset;
        }

        public void draw(Batch batch, float parentAlpha) {
            if (!isOpen) {
                return;
            }
            // Cells are 60 pixels wide, and the frame is centred 30 pixels right of the cell
            // centre col*60+30. For example, column 2 with a 40-wide frame gives x = 120 + 60 - 20
            // = 160.
            float x = col * 60 + 30 + 30 - thisList.get(index).getWidth() / 2;
            // Rows count downward from the top: row r is centred at SCREEN_H - OFFSET_Y - 30 -
            // 60r. For example, row 0 is 30 pixels below the OFFSET_Y margin.
            float y = Def.SCREEN_H - MMMap.OFFSET_Y - 60 - row * 60 + 30 - thisList.get(index).getHeight() / 2;
            switch (direction) {
                case 0:
                    y += 60;
                    break;
                case 1:
                    y -= 60;
                    break;
                case 2:
                    x -= 60;
                    break;
                case 3:
                    x += 60;
                    break;
            }
            thisList.get(index).setPosition(x, y);
            thisList.get(index).draw(batch, parentAlpha);
            // Frames advance on every second Def.Times value, or every fourth for the envelope
            // cotton kind, so that kind plays at half the rate. The effect closes once the index
            // passes the last frame, after that frame has already been drawn.
            if (Def.Times % (id == ZhuanCottonTwo_envelope ? 4 : 2) == 0) {
                index++;
                if (index >= thisList.size) {
                    isOpen = false;
                    return;
                }
            }
        }
    }
}
