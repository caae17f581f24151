/*
 * Confirms leaving the reden game; the constructor pauses the reden music, so creating it also
 * serves as the in-game pause. "No" restarts the reden music, hides the dialog and clears the
 * RedsData stop flag so play resumes. "Yes" stops the reden music, continues the other music, and
 * removes the shared LayerTop.lt and RedenGroup.redenGroup layers before clearing the global pause
 * in Def. Every way of closing the dialog without leaving clears the stop flag.
 */
package com.cylaza.gwlm.game.screen.reden.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.mine.group.MySwingGroup;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.game.screen.reden.LayerTop;
import com.cylaza.gwlm.game.screen.reden.RedenGroup;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

public class Exit extends MySwingGroup implements OnClickBackListener {
    private Image img_bg;
    private Image btn_no;
    private Image btn_yes;
    private final String path = "exit/";

    @Override
    public void setWidgetListeners() {
        //取消
        btn_no.addListener(new MyClickListener(btn_no) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playRedenMusic();
                disappear();
                // close the dialog to continue game
                RedsData.setStop(false);
            }
        });

        //确定
        btn_yes.addListener(new MyClickListener(btn_yes) {
            @Override
            public void onTouchUp() {
                //做游戏需要清除资源的操作
                MyMusic.getMusic().stopRedenMusic();
                // The reden track is stopped before the other music continues, so the two never
                // play together.
                MyMusic.getMusic().continueMusic();
                disappear();
                LayerTop.lt.remove();
                RedenGroup.redenGroup.remove();
                // Clears the global pause in Def; the RedsData stop flag is not touched on this
                // path.
                Def.setGamePause(false);

            }
        });
    }

    @Override
    public void onClickKeyBack() {
        // Key back keeps the superclass behaviour and then lets the paused game run again.
        super.onClickKeyBack();
        RedsData.setStop(false);
    }

    @Override
    public void initWidget() {
        img_bg = new Image(atlas.findRegion(path + "bg"));
        btn_no = new Image(atlas.findRegion(path + "btn_no"));
        btn_yes = new Image(atlas.findRegion(path + "btn_yes"));
        // The group takes the background's size, so initPos's fixed offsets (31, 40) and (178, 40)
        // place both buttons inside it.
        setSize(img_bg.getWidth(), img_bg.getHeight());
    }

    @Override
    public void initPos() {
        btn_no.setPosition(31, 40);
        btn_yes.setPosition(178, 40);
    }


    @Override
    public void addToCurrGroup() {
        addActor(img_bg);
        addActor(btn_no);
        addActor(btn_yes);
    }

    @Override
    public String getAtlasPath() {
        // The pack whose regions initWidget reads through the inherited atlas field under the
        // exit/ prefix.
        return "imgs/screen/reden/dialog/dialog.pack";
    }

    public Exit() {
        MyMusic.getMusic().pauseRedenMusic();
    }

    @Override
    public boolean onClickBack() {
        disappear();
        RedsData.setStop(false);
        return true;
    }

}
