/*
 * Sends one light spot per selected icon from a fixed start point to that icon, then applies the
 * icon's effect. Spots start transparent at (144, 740) and are staggered by timeSpan. Spot i waits
 * i*0.2 s, fades in, moves to its icon, then grows and fades out; partway through that burst a
 * runnable decrements MyMap.condition[0] and calls IconM.turnToSE on the icon. The last spot's
 * sequence also removes this group and calls IconM.eliminateSE.
 */
package com.cylaza.gwlm.game.screen.game.icon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.utils.Tools;

import java.util.List;

public class LastSteps extends Group {

    private List<MyIcon> selectedIcons;

    /**
     * Stagger between spots. With three icons the delays are 0, 0.2 and 0.4 s.
     */
    float timeSpan = 0.2f;

    private Image[] lightSpots;


    public LastSteps(List<MyIcon> selectedIcons) {
        this.selectedIcons = selectedIcons;
        // With an empty list no spot is created, and no action removes this group or calls
        // eliminateSE.
        lightSpots = new Image[selectedIcons.size()];

        createSpots();
        setActions();
    }

    private void setActions() {

        for (int i = 0; i < selectedIcons.size(); i++) {
            // Only the last spot carries the cleanup. Every sequence has the same length after its
            // delay, and this spot has the largest delay, so it finishes last.
            if (i == selectedIcons.size() - 1) {

                RunnableAction runnable = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        LastSteps.this.remove();
                        IconM.iconM.eliminateSE();
                    }
                });


                lightSpots[i].addAction(
                        Actions.sequence(getLightSpotSequenceAction( selectedIcons.get(i), i * timeSpan), runnable)
                );
            } else {
                lightSpots[i].addAction(getLightSpotSequenceAction( selectedIcons.get(i), i * timeSpan ));
            }
        }
    }

    private Action getLightSpotSequenceAction(final MyIcon icon, float delayTime) {
        AlphaAction fadeIn = Actions.fadeIn(.3f, Interpolation.linear);
        // Adding 30 and subtracting half the spot's size puts the spot's centre 30 pixels right of
        // and above the icon's x,y. The size of lightSpots[0] serves for all spots because they
        // share one texture.
        MoveToAction move = Actions.moveTo(icon.x+30 - lightSpots[0].getWidth()/2, icon.y+30 - lightSpots[0].getHeight()/2, .5f, Interpolation.sine);
        ParallelAction parallel = Actions.parallel(
                Actions.scaleTo(2f, 2f, .3f, Interpolation.linear),
                Actions.fadeOut(.3f, Interpolation.linear),
                Actions.delay(.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        MyMap.condition[0]--;
                        IconM.iconM.turnToSE(icon);
                    }
                }))
        );

        // Total length is delay + 0.3 + 0.5 + 0.3 s. The third spot, for example, ends at 0.4 +
        // 1.1 = 1.5 s.
        return Actions.sequence(Actions.delay(delayTime), fadeIn, move, parallel);
    }

    private void createSpots() {
        for (int i = 0; i < lightSpots.length; i++) {
            lightSpots[i] = new Image(Tools.getTexture("imgs/screen/game/light_spot.png"));
            lightSpots[i].setOrigin(lightSpots[i].getWidth() / 2, lightSpots[i].getHeight() / 2);
            // Alpha 0 keeps the spot invisible during its delay, until fadeIn runs.
            lightSpots[i].setColor(new Color(1, 1, 1, 0));
            lightSpots[i].setPosition(144, 740);
            addActor(lightSpots[i]);
        }
    }

}
