/*
 * Shows a level's goal as a popup Group at the start of play, then passes control to a tutorial or
 * to the player. init sets Def.isGameStop and Def.isGameTouch and loads the target atlas.
 * judgeTarget then reads the MapData.conditions row for Properties.gid to decide which goal
 * pictures to build: the first of slots 1, 2, 3 and 5 that is not -1 wins, and otherwise slots 6
 * to 10 give element goals. Once the group is on the stage, timed scene2d actions wobble the goal
 * pictures, fly copies of them away, and start thisRemove at 4.3 seconds. When that closing
 * animation ends, the group removes itself, clears MMGameView.isClick, and guide picks a tutorial
 * and clears both Def flags.
 */
package com.cylaza.gwlm.game.screen.mmgame;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;

public class LevelTarget extends Group {

    public Image imgBackground;

    /**
     * Single-goal pictures built by judgeTarget. They stay null for element goals, and target_bg
     * also stays null for the score goal. move_target_image is a hidden copy of target_image that
     * only shows and flies off once the wobble ends.
     */
    public Image target_image,target_text,target_bg,move_target_image;

    /**
     * One slot for each condition column 6 to 10. Only columns that are not -1 get images, so the
     * other entries stay null.
     */
    public Image[] img_target;
    public Image[] img_bg;
    public Image[] move_img_target;

    public TextureAtlas atlas;
    /**
     * Set from the "score" region in initTexture.
     */
    public TextureRegion trScore;

    int count=0;

    /**
     * Both Def flags are set here and cleared only at the end of guide, so they stay set for the
     * whole life of the popup.
     */
    public void init(Stage s, InputMultiplexer mulpiplex){
        Def.isGameStop =true;
        Def.isGameTouch =true;

        atlas= Loader.loader.getLoad("imgs/screen/game/single/game_target.pack");
        initTexture();
        // The background is added first so every goal picture added later draws on top of it.
        addActor(imgBackground);

        // For element goals judgeTarget adds its element images itself, so they land between the
        // background and the text added below.
        judgeTarget();

        // Slots 1 to 3 all being -1 means there is no wood, ice or mushroom goal. It is then
        // either a score goal (slot 5 set) or an element goal, where only the text is still left
        // to add.
        if(MapData.conditions[Properties.gid][1]==-1&&
           MapData.conditions[Properties.gid][2]==-1&&
           MapData.conditions[Properties.gid][3]==-1
                ){

            if(MapData.conditions[Properties.gid][5]!=-1){
                addActor(target_text);
                addActor(target_image);
                addActor(move_target_image);
                // The copy starts hidden at the same spot as target_image and appears only when
                // the final step of addTarget_woodAction runs.
                move_target_image.setVisible(false);
            }else{
                addActor(target_text);
            }

        }else{
            // Wood, ice or mushroom goal: frame, text, picture, then the copy. Adding the copy
            // last makes it draw above the picture.
            addActor(target_bg);
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            move_target_image.setVisible(false);
        }

        // The group joins the stage before the actions below are queued, and actions on it and its
        // children advance as the stage acts.
        s.addActor(this);

        addThisTarget_image();
        addThisWindowActions();
        addThisTarget_text();


    }


    /**
     * For element goals target_image is never built, so nothing is queued here.
     */
    private void addThisTarget_image(){   //单个目标添加动作

        if(target_image!=null){

            addTarget_woodAction(target_image);

        }


    }

    private void addThisTarget_text(){   //单个目标文字添加动作

        // Centering the origin makes the later scale steps stretch and squash the text around its
        // middle.
        target_text.setOrigin( target_text.getWidth()/2,  target_text.getHeight()/2);
        if( target_text!=null){  //文字标签
            addTarget_textAction(target_text );
        }



    }


    /**
     * The 4.3 seconds matches the end of the single-goal flight: 3 s delay, 0.8 s of wobble and
     * 0.5 s of movement. After that, thisRemove starts the close and MMGameView.ibtnBlank is
     * detached from its parent.
     */
    private void addThisWindowActions(){


        addAction(  Actions.sequence(Actions.delay(4.3f,     Actions.run(new Runnable() {
            @Override
            public void run() {
                thisRemove();
                MMGameView.ibtnBlank .remove();
            }
        }))  ));



    }



    /**
     * After 2 seconds the scale changes by (+0.1, -0.1) and then by (-0.1, +0.3), one second each.
     * From a scale of 1 it goes to (1.1, 0.9) and ends at (1.0, 1.2).
     */
    private void addTarget_textAction(Image image){

        ScaleByAction s1= Actions.scaleBy(0.1f, -0.1f, 1.0f);
        ScaleByAction s2= Actions.scaleBy(-0.1f, 0.3f, 1.0f);

        image.addAction(Actions.sequence(Actions.delay(2),s1,s2 ));

    }



    /**
     * After 3 seconds the picture turns +30, -65 and +35 degrees about its centre over 0.8
     * seconds, ending at its starting angle. The run step then reveals move_target_image and moves
     * it by (-200, 390) over 0.5 seconds. judgeTarget always builds the copy together with
     * target_image, so the copy is there when this step runs.
     */
    private void addTarget_woodAction(Image image){

        image.setOrigin( image.getWidth()/2,  image.getHeight()/2);
        RotateByAction rotateAction1 = Actions.rotateBy(30, 0.3f);
        RotateByAction rotateAction2 = Actions.rotateBy(-65, 0.3f);
        RotateByAction rotateAction3 = Actions.rotateBy(35, 0.2f);

        RunnableAction runnableAction=Actions.run(new Runnable() {
            @Override
            public void run() {
                move_target_image.setVisible(true);
                move_target_image.addAction(Actions.moveBy(-200,390,0.5f));
            }
        });

        image.addAction(Actions.sequence(Actions.delay(3),rotateAction1,
                rotateAction2, rotateAction3,runnableAction ));

    }

    /**
     * i is the position among the shown elements. The copy appears at 4 seconds and moves by (i*5
     * - 150, 380) over 0.4 seconds. Slot 0 moves by (-150, 380) and slot 2 by (-140, 380), so the
     * copies spread out slightly.
     */
    private void move_add_target_elementActions(final Image image, int i){


        RunnableAction runnableAction=Actions.run(new Runnable() {
            @Override
            public void run() {
                image.setVisible(true);
            }
        });
        MoveByAction moveByAction=Actions.moveBy(i*5-150,380,0.4f);
        image.addAction(Actions.sequence(Actions.delay(4),runnableAction, moveByAction ));

    }

    /**
     * Same 3-second delay and +30, -65, +35 degree wobble as addTarget_woodAction, with no flight
     * step afterwards.
     */
    private void addTarget_elementActions(Image image, int i){

        image.setOrigin( image.getWidth()/2,  image.getHeight()/2);
        RotateByAction rotateAction1 = Actions.rotateBy(30, 0.3f);
        RotateByAction rotateAction2 = Actions.rotateBy(-65, 0.3f);
        RotateByAction rotateAction3 = Actions.rotateBy(35, 0.2f);

        image.addAction(Actions.sequence(Actions.delay(3),rotateAction1,
                rotateAction2, rotateAction3 ));

    }

    /**
     * Builds an action without attaching it: the actor drops by 525 units with a swingOut curve
     * over 0.3 seconds while fading in over 1 second.
     */
    public  Action addAction(){





        return Actions.parallel(Actions.moveBy(0, -525,
                0.3f, Interpolation.swingOut), Actions.fadeIn(1.0f));
    }



    /**
     * The background is centred horizontally, with its bottom edge at SCREEN_H.
     */
    private void initTexture(){

        trScore=new TextureRegion(atlas.findRegion("score"));
        imgBackground=new Image(atlas.findRegion("bg"));
        imgBackground.setPosition(Def.SCREEN_W /2-imgBackground.getWidth()/2,  Def.SCREEN_H );

    }

    /**
     * The first slot among 1, 2, 3 and 5 that is not -1 wins, even when later slots are also set.
     * Every picture is placed at SCREEN_H or higher, the same band as the background.
     */
    private void judgeTarget(){


        if (MapData.conditions[Properties.gid][1] != -1) {

            target_bg=new Image(atlas.findRegion("ele_bg"));
            target_bg.setPosition( 220,  Def.SCREEN_H+40-10 );

            target_text = new Image(atlas.findRegion("allOfWood"));
            target_text.setPosition(200, Def.SCREEN_H +120);

            target_image = new Image(atlas.findRegion("target_wood"));
            target_image.setPosition(230,  Def.SCREEN_H+40);

            move_target_image = new Image(atlas.findRegion("target_wood"));
            move_target_image.setPosition(230,  Def.SCREEN_H+40);


        } else if (MapData.conditions[Properties.gid][2] != -1) {

            target_bg=new Image(atlas.findRegion("ele_bg"));
            target_bg.setPosition( 220,  Def.SCREEN_H+40-10 );

            target_text = new Image(atlas.findRegion("allOfIce"));
            target_text.setPosition(200, Def.SCREEN_H +120);

            target_image = new Image(atlas.findRegion("target_ice"));
            target_image.setPosition(230,  Def.SCREEN_H+40);

            move_target_image = new Image(atlas.findRegion("target_ice"));
            move_target_image.setPosition(230,  Def.SCREEN_H+40);

        }else if (MapData.conditions[Properties.gid][3] != -1) {

            target_bg=new Image(atlas.findRegion("ele_bg"));
            target_bg.setPosition( 220,  Def.SCREEN_H+40-10 );

            target_text = new Image(atlas.findRegion("allOfMushroom"));
            target_text.setPosition(200, Def.SCREEN_H +120);

            target_image = new Image(atlas.findRegion("target_mushroom"));
            target_image.setPosition(230,  Def.SCREEN_H+40);

            move_target_image = new Image(atlas.findRegion("target_mushroom"));
            move_target_image.setPosition(230,  Def.SCREEN_H+40);

        }else if (MapData.conditions[Properties.gid][5] != -1) {


            target_text = new Image(atlas.findRegion("allOfScore"));
            target_text.setPosition(180, Def.SCREEN_H +120);

            target_image = new Image(atlas.findRegion("target_score"));
            target_image.setPosition(300,  Def.SCREEN_H+25);

            move_target_image = new Image(atlas.findRegion("target_score"));
            move_target_image.setPosition(300,  Def.SCREEN_H+25);



        }else {


            // Element goals read slots 6 to 10, matched to regions "ele0" to "ele4" by index.
            target_text= new Image(atlas.findRegion("allOfEll"));
            target_text.setPosition(165,  Def.SCREEN_H+120);

            img_target=new Image[5];
            img_bg=new Image[5];
            move_img_target=new Image[5];

            // j counts the -1 slots met so far, so i - j is the position among the shown elements.
            // With slots 6..10 = {-1, a, -1, b, c}: i=1 gives j=1 and x=170, i=3 gives j=2 and
            // x=250, and i=4 gives x=330. Each frame sits 10 units left of and 10 units below its
            // element.
            int j=0;
            for(int i=0;i<img_target.length;i++) {

                if (MapData.conditions[Properties.gid][6+i] == -1){
                    j++;
                }
                if (MapData.conditions[Properties.gid][6+i] != -1) {


                    img_target[i] = new Image(atlas.findRegion("ele"+i));
                    move_img_target[i] = new Image(atlas.findRegion("ele"+i));
                    img_bg[i] = new Image(atlas.findRegion("ele_bg") );


                    img_target[i].setPosition(170+(i-j)*80,  Def.SCREEN_H+35);

                    img_bg[i].setPosition( 160+(i-j)*80,  Def.SCREEN_H+35-10);
                    move_img_target[i].setPosition(170+(i-j)*80,  Def.SCREEN_H+35);


                    // These are added before init adds the text, so elements draw below it. The
                    // copy is added last and stays hidden until its action shows it.
                    addActor(img_bg[i]);
                    addActor(img_target[i]);
                    addActor(move_img_target[i]);
                    move_img_target[i].setVisible(false);

                    if(move_img_target[i]!=null){
                        move_add_target_elementActions(move_img_target[i], (i-j));
                    }

                    if(img_target[i]!=null){
                        addTarget_elementActions(img_target[i], (i-j));
                    }


                    }

            }


        }


    }

    /**
     * Moves the group by SCREEN_H/2 minus half the background height with a swingIn curve while
     * fading it out, both over 0.3 seconds. Only after both finish does the run step detach the
     * group and call guide.
     */
    public void thisRemove(  ){

        MoveByAction moveAction=Actions.moveBy(0, Def.SCREEN_H/2-imgBackground.getHeight()/2, 0.3f, Interpolation.swingIn);
        AlphaAction alphaOut=Actions.fadeOut(0.3f);
        RunnableAction runnableAction=Actions.run(new Runnable() {
            @Override
            public void run() {
                 remove();
                // isClick is cleared before guide runs, so it is already false when any tutorial
                // starts.
                MMGameView.isClick =false;

                guide();

            }
        });


        addAction(Actions.sequence(Actions.parallel(moveAction, alphaOut),runnableAction ));

    }




    /**
     * Flag guideGameN is checked for gid N-1, and a false flag starts the matching tutorial. Gids
     * 1 to 7 share guideEliminate, gids 15 and 16 call guide23Snow with 2 and 3, and gids without
     * a case start none.
     */
    private void guide() {

        switch (Properties.gid) {

            case 0:

                if (!Guidance.guideGame1){
                    MMGameView.mView.guideGame1();

                }

                break;

            case 1:

                if (!Guidance.guideGame2){
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 2:

                if (!Guidance.guideGame3){
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 3:

                if (!Guidance.guideGame4){
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 4:


                if (!Guidance.guideGame5){
                    MMGameView.mView.guideEliminate();
                }

                break;

            case 5:

                if (!Guidance.guideGame6){
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 6:


                if (!Guidance.guideGame7){
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 7:

                if (!Guidance.guideGame8){
                    MMGameView.mView.guideEliminate();
                }

                break;
            case 8:
                if (!Guidance.guideGame9){

                    MMGameView.mView.guideRock();
                }
                break;



            case 11:
                if (!Guidance.guideGame12){

                    MMGameView.mView.guideTime();
                }
                break;
            case 12:
                if (!Guidance.guideGame13){

                    MMGameView.mView.guideDoubleIce();
                }
                break;
            case 13:
                if (!Guidance.guideGame14){

                    MMGameView.mView.guideSnow();
                }
                break;
            case 15:
                if (!Guidance.guideGame16){

                    MMGameView.mView.guide23Snow(2);
                }

                break;
            case 16:
                if (!Guidance.guideGame17){

                    MMGameView.mView.guide23Snow(3);
                }
                break;



            default:

                break;

        }

        // These are cleared after any tutorial call returns, for every gid, which ends the hold
        // set in init.
        Def.isGameStop =false;
        Def.isGameTouch =false;


    }

}
