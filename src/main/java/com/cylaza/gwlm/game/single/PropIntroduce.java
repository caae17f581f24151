/*
 * Shows a prop help popup: a background, a close button and six description panels that scroll
 * vertically inside a fixed clip window. The constructor sets Def.isGameStop and Def.isGameTouch
 * and builds the children with the group's bottom at the screen height. The no-argument addAction
 * must then be called to slide it to the vertical centre. Dragging anywhere on the group shifts
 * every panel within limits. The close button, a tap on the image passed in, or the back key run
 * close, which slides the group back up, removes it, clears MyGameViewNew.isClick and calls
 * onCancel.
 */
package com.cylaza.gwlm.game.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.game.MyGameViewNew;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/** 道具说明弹窗 */
public abstract class PropIntroduce extends Group implements OnClickBackListener {

    private TextureAtlas atlas;

    private Image imgBg,imgCancel;
    private float OFFy;

    public PropIntroduce(Image image){

        Def.isGameStop = true;
        Def.isGameTouch= true;

        initTexture();
        setPosition();
        addToGroup();
        addListener(image);
        // Panels are added after imgBg and imgCancel, so children 0 and 1 are those two, and the
        // last child is panel 5, whose y the drag limits read.
        for (int i = 0; i < 6; i++) {
            addActor(new OneIntroduce(i));
        }

    }

    public void addAction(){
        // Moves down by half the screen plus half the background height. Starting from y =
        // SCREEN_H, this ends at SCREEN_H/2 - height/2, which centres the background vertically;
        // swingOut overshoots slightly before settling.
        addAction(Actions.moveBy(0,- Def.SCREEN_H /2-imgBg.getHeight()/2,0.3f, Interpolation.swingOut));
    }

    private void initTexture(){
        atlas = Loader.loader.getLoad("imgs/others/prop/prop_help.pack");

        imgBg = new Image(atlas.findRegion("propssaid_back"));
        imgCancel = new Image(atlas.findRegion("propssaid_close"));
    }

    private void setPosition(){
        setPosition(Def.SCREEN_W /2-imgBg.getWidth()/2, Def.SCREEN_H);
        imgCancel.setPosition(409,546);
    }

    private void addToGroup(){

        addActor(imgBg);
        addActor(imgCancel);
    }

    private void addListener(Image image){

        imgCancel.addListener(new MyClickListener(imgCancel, false) {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a press, so a second finger cannot trigger the
                // close.
                if(pointer > 0){
                    return false;
                }
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {

                MyMusic.getMusic().playSound(3);
                MyAction.addUpAction(imgCancel);
                close();
            }
        });

        // The image given to the constructor also closes the popup when a touch on it is released.
        image.addListener(new MyClickListener(image,false) {

            @Override
            public void onTouchUp() {
                close();
            }
        });

        this.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // OFFy holds the last touch y in the group's local space, so each drag step uses
                // only the movement since the previous event.
                OFFy = y;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Y is the step size. For example, going from OFFy 100 to y 90 gives -10, and each
                // panel moves down by 10.
                float Y = y - OFFy;
                for (int i = 0; i < getChildren().size; i++) {
                    if (getChildren().get(i)instanceof OneIntroduce) {
                        float toY = getChildren().get(i).getY() + Y;
                        // Moving down is allowed while the last panel's y is above 0, and moving
                        // up while it is below 480. The test runs before the move, so a step can
                        // end past the limit by up to its own size. Because the last panel is
                        // moved last in the loop, every panel sees the same test result and they
                        // stay aligned.
                        if (y < OFFy) {
                            if(!(getChildren().get(getChildren().size-1).getY() <= 0)){
                                getChildren().get(i).setY(toY);
                            }

                        }else {
                            if(!(getChildren().get(getChildren().size-1).getY() >= 480)){
                                getChildren().get(i).setY(toY);
                            }

                        }
                    }
                }
                OFFy = y;
                super.touchDragged(event, x, y, pointer);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("getChildren().get(0).getY():"+getChildren().get(0).getY());
                System.out.println("getChildren().get(5).getY():"+getChildren().get(5).getY());
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public class OneIntroduce extends Group{


        private TextureAtlas atlas;
        private Image imgOneIntroduce;

        public OneIntroduce(int i){

            atlas = Loader.loader.getLoad("imgs/others/prop/prop_help.pack");

            imgOneIntroduce = new Image(atlas.findRegion("propssaid"+i));
            // Panels stack downward from y 372 with a 19-pixel gap: panel i sits (height + 19) * i
            // below panel 0.
            imgOneIntroduce.setPosition(48, 372-(imgOneIntroduce.getHeight()+19)*i);

            addActor(imgOneIntroduce);
        }
        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Ending the batch before clipBegin draws the sprites already queued without the
            // scissor. Ending it again before clipEnd flushes this panel's sprites while the clip
            // is still active.
            batch.end();
            // The window sits at 43, 40, with a width of the image width + 10 and a height of 3 *
            // image height + 66. It is set in the popup's space rather than the panel's own, so it
            // stays put while panels are dragged through it.
            clipBegin(43, 40, imgOneIntroduce.getWidth() + 10, imgOneIntroduce.getHeight() * 3 + 76-10);
            batch.begin();
            super.draw(batch, parentAlpha);
            batch.end();
            clipEnd();
            batch.begin();
        }

    }

    public void close(){
        // Returns to the starting position with swingIn over 0.3 s. Removal, the isClick reset and
        // onCancel run only after the slide ends.
        addAction(Actions.sequence(Actions.moveTo(Def.SCREEN_W /2-imgBg.getWidth()/2, Def.SCREEN_H,0.3f, Interpolation.swingIn),Actions.run(new Runnable() {
            @Override
            public void run() {
                PropIntroduce.this.remove();
                MyGameViewNew.isClick=false;
                onCancel();
            }
        }),Actions.delay(0.5f)));
    }

    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        // Returns true once the close slide has been started.
        close();
        return true;
    }
}
