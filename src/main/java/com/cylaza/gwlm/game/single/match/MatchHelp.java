/*
 * Builds a scrollable help panel: a background that sets the panel size, plus eight icon-and-text
 * rows held in an inner group that is clipped to a fixed window. Drag events on the outer group
 * move the inner group up or down, with damping. On release the inner group snaps back into the
 * range 0 to scroll_distance. The constructor runs in a set order: it creates the widgets and
 * computes scroll_distance, then places the rows, attaches the listener and adds the actors.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MatchHelp extends Group {

    private Image imgBg;
    private Image[] imgExplain;
    private Image[] txtExplain;
    /**
     * Largest upward offset allowed for the rows. It is summed over rows 3 to 7 (five rows), each
     * adding its icon height plus 32.
     */
    int scroll_distance;
    private TextureAtlas atlas;
    /**
     * Holds every row. Its Y is the scroll offset, where 0 leaves row 0 at its laid-out place.
     */
    private Group itemsGroup;

    public MatchHelp(TextureAtlas atlas) {
        this.atlas = atlas;
        initWidgets();
        initPos();
        setScrollListener();
        addToGroup();
    }

    private void setScrollListener() {
        addListener(new ClickListener() {
            // Last touch Y in this group's coordinates, used to turn each drag event into a delta.
            float dynamicY;
            int exponent;//指数
            float baseNum = 0.95f;//底数
            float back_duration = .1f;//回位时间

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer scrolls. Returning false for other pointers means they
                // receive no drag or up events here.
                if(pointer > 0) return false;
                dynamicY = y;
                exponent = 1;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if(pointer > 0) return;
                // Each drag event in one gesture is damped more than the last. For a 10-unit move,
                // the first event shifts 10*1.2*0.95 = 11.4 and the second 10*1.2*0.9025 ≈ 10.83.
                double distance = (y - dynamicY)*1.2f * Math.pow(baseNum, exponent++);//拖动距离随拖动次数衰减
                itemsGroup.setY(itemsGroup.getY() + (float) distance);
                dynamicY = y;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(pointer > 0) return;
                System.out.println("itemsGroup的Y值："+itemsGroup.getY());
                // The snap runs over back_duration only when the offset is out of range. An offset
                // between 0 and scroll_distance stays where it was released.
                if(itemsGroup.getY() < 0) {
                    itemsGroup.addAction(Actions.moveTo(0, 0, back_duration));
                }else if(itemsGroup.getY() > scroll_distance) {
                    itemsGroup.addAction(Actions.moveTo(0, scroll_distance, back_duration));
                }
            }
        });
    }

    private void initWidgets() {
        imgBg = new Image(atlas.findRegion("help/bg"));
        setSize(imgBg.getWidth(), imgBg.getHeight());
        imgExplain = new Image[8];
        txtExplain = new Image[8];
        for (int i = 0; i < imgExplain.length; i++) {
            imgExplain[i] = new Image(atlas.findRegion("help/icon_bag"));
            txtExplain[i] = new Image(atlas.findRegion("help/help" + i));
            if(i > 2) { scroll_distance += imgExplain[i].getHeight() + 32f; }//光算Y值，第三张不要加进来，所以也不用加间距。
        }
        itemsGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.end();
                // Clips to a window that starts 10 units up, spans the panel width and is twice
                // (second text height + 35) tall. The batch is ended around clipBegin and clipEnd
                // so that queued sprites flush under the right clip state.
                clipBegin(0 , 10, MatchHelp.this.getWidth(), (txtExplain[1].getHeight() + 35f) * 2);
                batch.begin();

                super.draw(batch, parentAlpha);

                batch.end();// 裁剪结束
                clipEnd();
                batch.begin();
            }
        };
    }

    private void initPos() {
        for (int i = 0; i < txtExplain.length; i++) {
            // Rows step down 77 units from y=98, so row 0 sits at 98 and row 7 at -441, below the
            // window until scrolled.
            imgExplain[i].setPosition(28, 98 - (i * 77));
            // Centres the text vertically on its icon: half the icon height minus half the text
            // height.
            txtExplain[i].setPosition(103, imgExplain[i].getY() + (imgExplain[i].getHeight()/2f - txtExplain[i].getHeight()/2f));
        }
    }
    private void addToGroup() {
        addActor(imgBg);
        for (int i = 0; i < txtExplain.length; i++) {
            itemsGroup.addActor(imgExplain[i]);
            itemsGroup.addActor(txtExplain[i]);
        }
        addActor(itemsGroup);
    }

}
