/*
 * A game screen that builds its view from layout 0. showMainView loads the layout config, then the
 * element atlas, then creates the background, the bars, the props group, the grid frame, the
 * element view and the perish view. It then positions the top bar and adds everything to the
 * stage. The constructor stores the instance in the static mgs handle, the element view is passed
 * to setInputProcessor, and the back key switches the game to screen 1.
 */
package com.cylaza.gwlm.game.screen.mygame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.config.LayoutConfig;
import com.cylaza.gwlm.core.mine.MyScreen;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.mygame.component.Background;
import com.cylaza.gwlm.game.screen.mygame.component.BottomBar;
import com.cylaza.gwlm.game.screen.mygame.component.PropsGroup;
import com.cylaza.gwlm.game.screen.mygame.component.TopBar;
import com.cylaza.gwlm.game.screen.mygame.component.core.EleView;
import com.cylaza.gwlm.game.screen.mygame.component.core.GridFrame;
import com.cylaza.gwlm.game.screen.mygame.component.core.PerishView;
import com.cylaza.kxmm.core.config.GlobalConfig;

import java.util.Arrays;

/**
 * @d 我的游戏
 */
public class MyGameScreen extends MyScreen {
    private static final String tag;

    static {
        tag = "MyGameScreen";
    }

    private MyGroup bg;
    private MyGroup topBar;
    private MyGroup bottomBar;
    private MyGroup propsGroup;
    private GridFrame gridFrame;
    private EleView eleView;
    private PerishView perishView;

    /**
     * Set in the constructor, so it refers to the most recently constructed screen.
     */
    public static MyGameScreen mgs;

    public MyGameScreen() {
        mgs = this;
    }

    public EleView getEv() {
        return eleView;
    }

    @Override
    public void showMainView() {
        // Has to come first: it loads layout 0, whose LayoutConfig.frame_layout rows are logged at
        // the end of this method.
        LayoutConfig.initLayoutByLid(0);

        // Runs before initComponent, so eleAtlas is already set while the components are being
        // constructed.
        initAtlas();
        initComponent();
        initPos();
        addToStage();

        for (int i = 0; i < LayoutConfig.frame_layout.length; i++) {
            Gdx.app.log(tag, Arrays.toString(LayoutConfig.frame_layout[i]));
        }
    }

    /**
     * Element atlas, public so it can be read from outside, for example through mgs.
     */
    public TextureAtlas eleAtlas;

    private void initAtlas() {
        eleAtlas = Loader.loader.getTextureAtlas("image/screen/game/element.pack");
    }

    private void initComponent() {
        bg = new Background();
        topBar = new TopBar();
        bottomBar = new BottomBar();
        propsGroup = new PropsGroup();

        gridFrame = new GridFrame();
        eleView = new EleView();
        // Input goes to the element view, which is created just before this call.
        setInputProcessor(eleView);
        perishView = new PerishView();
    }

    private void initPos() {
        // Pins the top bar to the top edge by placing its bottom at the screen height minus the
        // bar's own height.
        topBar.setY(GlobalConfig.getScHeight() - topBar.getHeight());
    }

    private void addToStage() {
        // Stage actors draw in the order they are added, so the background is drawn first and
        // perishView ends up on top of the grid and the elements.
        getStage().addActor(bg);
        getStage().addActor(topBar);
        getStage().addActor(bottomBar);
        getStage().addActor(propsGroup);
        getStage().addActor(gridFrame);
        getStage().addActor(eleView);
        getStage().addActor(perishView);
    }

    /**
     * Builds a looping blink animation at 0.2 seconds per frame, then adds an image that draws
     * parts of the current frame at fixed points on each draw.
     */
    private void addTestFa() {
        Array<Sprite> spa = Loader.loader.getTextureAtlas("imgs/month_match/cat.pack").createSprites("stay/blink/blink");
        Animation<TextureRegion> anim = new Animation<>(0.2F, spa);
        anim.setPlayMode(Animation.PlayMode.LOOP);
        Image o = new Image() {
            float stateTime;
            int index;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                stateTime += Gdx.graphics.getDeltaTime();
                TextureRegion ft = anim.getKeyFrame(stateTime);
                // offset is random in [0, frame height), so tr2 covers the region's rows from
                // offset to the end, and its height changes on every draw. tr1 always covers the
                // first half of the rows.
                int offset = (int) (Math.random() * ft.getRegionHeight());
                TextureRegion tr1 = new TextureRegion(ft, 0, 0, ft.getRegionWidth(), ft.getRegionHeight() / 2);
                TextureRegion tr2 = new TextureRegion(ft, 0, offset, ft.getRegionWidth(), ft.getRegionHeight() - offset);
                batch.draw(tr1, 50, 100);
                batch.draw(tr2, 200, 100);
                batch.draw(ft, 150, 350);
                Sprite s = spa.get(index);
                s.setX(Def.SCREEN_W / 2 - s.getWidth() / 2);
                s.setY(Def.SCREEN_H / 2 - s.getHeight() / 2);

                // The sprite index steps on every tenth Def.Times value and wraps around at the
                // frame count.
                if (Def.Times % 10 == 0) {
                    index = (index + 1) % spa.size;
                }
            }
        };
        getStage().addActor(o);
    }

    @Override
    public void onClickKeyBack() {
        MyGame.mg.switchScreen(1);
    }
}
