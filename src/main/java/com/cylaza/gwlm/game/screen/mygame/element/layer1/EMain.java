/*
 * A bubble character element that loops its atlas animation once, holds the last frame for a
 * random 5 to 15 seconds, then replays from the first frame. draw both advances the animation
 * clock by the frame delta and renders, so the timing moves only while draw is being called.
 * Falling is held as a direction plus a drop rate that callers reset to the base value or raise
 * step by step; drop and displayPerishAnim have empty bodies and getScore returns 0.
 */
package com.cylaza.gwlm.game.screen.mygame.element.layer1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.game.screen.mygame.MyGameScreen;
import com.cylaza.gwlm.game.screen.mygame.element.Element;
import com.cylaza.gwlm.game.screen.mygame.element.feature.Dropable;
import com.cylaza.gwlm.game.screen.mygame.element.feature.Innocence;
import com.cylaza.gwlm.game.screen.mygame.element.feature.Perishable;
import com.cylaza.gwlm.game.screen.mygame.element.feature.Touchable;

//游戏的主体元素，也称作 泡泡角色
public class EMain extends Element implements Dropable, Touchable, Perishable, Innocence {


    private static final float frame_duration = 0.15f;//每帧持续时间
    boolean halt;
    float state_time;
    float halt_duration; //动画停顿已持续的时间
    private float delay; //动画停顿的时长，5-15秒随机
    private Animation anim_ele;
    private float drop_rate = DROP_RATE; //下落速度
    private DropDirection drop_dir; //下落方向

    public EMain() {
    }

    public EMain(int i) {
        super(i);
        // Math.random() lies in [0,1), so the pause length falls in [5,15) seconds.
        delay =(float) (Math.random() * 10 + 5);

        // Frames are the atlas regions named "cqy/g" followed by the constructor argument, for
        // example "cqy/g3" for 3.
        Array frames = MyGameScreen.mgs.eleAtlas.createSprites("cqy/g"+i);
        anim_ele = new Animation<TextureRegion>(frame_duration, frames);
        anim_ele.setPlayMode(Animation.PlayMode.LOOP);
    }

    @Override
    public void drop() {
        //状态：下落
    }

    @Override
    public int getScore() {
        return 0;
    }

    @Override
    public void displayPerishAnim() {
        //状态：消退
    }

    @Override
    public void act() {
    }

    @Override
    public void draw(Batch batch) {
        if (!halt) {
            state_time += Gdx.graphics.getDeltaTime();
        } else {
            halt_duration += Gdx.graphics.getDeltaTime();
            // Once the pause has lasted delay seconds, state_time goes back to 0 so the loop
            // restarts on its first frame.
            if (halt_duration >= delay) {
                halt_duration = 0;
                halt = false;
                state_time = 0;
            }
        }

        TextureRegion t1 = (TextureRegion) anim_ele.getKeyFrame(state_time);
        // Subtracting half the region size centres the frame on (x, y).
        batch.draw(t1, x - t1.getRegionWidth() / 2, y - t1.getRegionHeight() / 2);

        // Halting starts once the clock enters the last frame's span: with 4 frames of 0.15 s the
        // duration is 0.6 s, so the halt begins after 0.45 s and the frozen clock keeps the final
        // frame on screen during the pause.
        if (!halt && state_time > anim_ele.getAnimationDuration() - anim_ele.getFrameDuration()) {
            halt = true;
        }
    }

    public DropDirection getDropDir() {
        return drop_dir;
    }

    public void setDropDir(DropDirection drop_dir) {
        this.drop_dir = drop_dir;
    }

    public float getDropRate() {
        return drop_rate;
    }

    //将下落速度重置为原始速度
    public void resetDropRate() {
        drop_rate = DROP_RATE;
    }

    //进一步加快下落速度
    public void increaseDropRate() {
        // Each call adds 0.8, so from the base 8 three calls give 10.4 until resetDropRate
        // restores 8.
        drop_rate += 0.8f;
    }
}
