/*
 * Shows the game's help as a dialog whose five pages are stacked in a clipped group that the
 * player can drag up and down. Dragging moves the group by damped steps, and on release it
 * animates back to its rest position (ig_x, ig_y) set in initPos. The close button, key back and
 * onClickBack all hide the dialog and clear the RedsData stop flag so the paused game continues.
 * The constructor publishes the instance in introduceGroup and attaches the drag listener to the
 * whole dialog.
 */
package com.cylaza.gwlm.game.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MySwingGroup;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class IntroduceGroup extends MySwingGroup implements OnClickBackListener {
    public static IntroduceGroup introduceGroup;
    private TextureAtlas atlas;
    private Image imgBg;
    private Image imgCancel;
    private Image[] imgItem;
    private Group itemsGroup;
    private float ig_x;
    private float ig_y;

    public IntroduceGroup() {
        this(true);
    }

    /**
     * no_direction is handed to the superclass; the no-argument constructor passes true.
     */
    public IntroduceGroup(boolean no_direction) {
        super(no_direction);
        introduceGroup = this;

        setScrollListener();
    }

    private void setScrollListener() {
        addListener(new ClickListener() {
            float dynamicY;
            int exponent;//指数
            float baseNum = 0.95f;
            float back_duration = 0.1f;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger scrolls; a second touch is refused, and drag and release
                // ignore it too.
                if (pointer > 0) return false;
                dynamicY = y;
                // Restarting the exponent at 1 lets each new drag begin at full speed.
                exponent = 1;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (pointer > 0) return;
                // Each drag event moves the group by the finger's change times 1.2 times 0.95 to
                // the power of the events so far: 10 units gives 11.4 on the first event and about
                // 10.83 on the second, so long drags fade out.
                double num = (y - dynamicY) * 1.2f * Math.pow(baseNum, exponent++);
                itemsGroup.setY(itemsGroup.getY() + (float) num);
                dynamicY = y;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer > 0) return;
                System.out.println("itemsGroup的Y值：" + itemsGroup.getY());
                // Whenever the group's y is anything but exactly 0, it slides back to (ig_x, ig_y)
                // over back_duration (0.1).
                if (itemsGroup.getY() < 0) {
                    itemsGroup.addAction(Actions.moveTo(ig_x, ig_y, back_duration));
                } else if (itemsGroup.getY() > 0) {
                    itemsGroup.addAction(Actions.moveTo(ig_x, ig_y, back_duration));
                }
            }
        });
    }

    @Override
    public void onClickKeyBack() {
        super.onClickKeyBack();
        // close the dialog to continue game
        RedsData.setStop(false);
    }

    @Override
    public void setWidgetListeners() {
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                disappear();
                // close the dialog to continue game
                RedsData.setStop(false);
            }
        });
    }

    @Override
    public void initWidget() {
        atlas = Loader.loader.getLoad("imgs/screen/reden/dialog/dialog.pack");
        imgBg = new Image(atlas.findRegion("introduce/bg"));
        imgCancel = new Image(atlas.findRegion("btn_close"));
        imgItem = new Image[5];
        for (int i = 0; i < imgItem.length; i++) {
            imgItem[i] = new Image(atlas.findRegion("introduce/introduce" + i));
            // Item i sits at i times the first item's height, so the pages stack upward from y 0
            // and line up only if they all have the first one's height.
            if (i > 0) imgItem[i].setY(imgItem[0].getHeight() * i);
        }
        itemsGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The batch is flushed before clipping and again before ending it, so only this
                // group's drawing is cut to the rectangle at the rest position (ig_x, ig_y) with
                // the group's size, and the rest of the dialog is drawn unclipped.
                batch.end();
                clipBegin(ig_x, ig_y, getWidth(), getHeight());
                batch.begin();
                super.draw(batch, parentAlpha);
                batch.end();
                clipEnd();
                batch.begin();
            }
        };
        itemsGroup.setWidth(imgItem[0].getWidth());
        // Tall enough to hold all five pages at the first page's height.
        itemsGroup.setHeight(imgItem[0].getHeight() * imgItem.length);
        setSize(imgBg.getWidth(), imgBg.getHeight());
    }

    @Override
    public void initPos() {
        // Puts the close button in the background's top-right corner.
        imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(), imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight());
        // Centres the page group horizontally and rests it 60 units up; the drag listener returns
        // it to this point.
        ig_x = getWidth() / 2 - itemsGroup.getWidth() / 2;
        ig_y = 60;
        itemsGroup.setPosition(ig_x, ig_y);
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
        addActor(imgCancel);
        for (int i = 0; i < imgItem.length; i++) {
            // The pages go into the clipped group, not the dialog, so they scroll and clip
            // together.
            itemsGroup.addActor(imgItem[i]);
        }
        addActor(itemsGroup);
    }

    @Override
    public String getAtlasPath() {
        // Returns null because initWidget loads the dialog pack itself through Loader.
        return null;
    }

    @Override
    public boolean onClickBack() {
        // Hiding the dialog and clearing the stop flag together resume the game, as the close
        // button does.
        disappear();
        // close the dialog to continue game
        RedsData.setStop(false);
        return true;
    }
}
