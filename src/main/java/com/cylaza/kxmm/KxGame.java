/*
 * Boots the game and owns the single Stage shared by every screen. create reads the config,
 * derives the pixel-to-virtual ratios, builds the main stage, fades in a start image and then
 * hands over to the loading screen. Input reaches the stage through one shared InputMultiplexer;
 * switchScreen empties both the stage and the multiplexer, re-registers the stage and installs the
 * requested screen. The back key is passed to the top-most actor that implements
 * OnClickBackListener.
 */
package com.cylaza.kxmm;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cylaza.kxmm.core.MyVoice;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;
import com.cylaza.kxmm.core.util.WidgetFactory;
import com.cylaza.kxmm.game.DialogIntereface;
import com.cylaza.kxmm.game.screen.load.ScrLoading;
import com.cylaza.kxmm.game.screen.rest.ScrRest;
import com.cylaza.kxmm.game.screen.start.ScrStart;

public class KxGame extends Game{

    public static final int SCR_START = 0;
    public static final int SCR_REST = 1;
    public static final int SCR_GAME = 2;

    /**
     * Set by the constructor so the static switchScreen can call setScreen on the running
     * instance.
     */
    private static KxGame kx_game;
    public static DialogIntereface dialog;

    private static Stage main_stage;

    private static InputMultiplexer my_input_multiplexer;

    /**
     * Builds the multiplexer on first use, then appends ip and reinstalls the multiplexer as the
     * input processor on every call. Processors registered earlier receive events first.
     */
    public static void registerInputListener(InputProcessor ip) {
        if (my_input_multiplexer == null) {
            my_input_multiplexer = new InputMultiplexer();
        }
        my_input_multiplexer.addProcessor(ip);
        Gdx.input.setInputProcessor(my_input_multiplexer);
    }

    /**
     * Removes every actor from the stage and every processor from the multiplexer, so callers must
     * register the stage again before it can receive input.
     */
    private static void clear() {
        main_stage.clear();
        if (my_input_multiplexer != null) {
            my_input_multiplexer.clear();
        }
    }

    @Override
    public void create () {

        // The config must be read first, because the ratios and the viewport size both come from
        // sc_width and sc_height.
        GlobalConfig.readConfig();
        setDimensionRatio();
        createMainStage();

        displayStartPage();

        registerInputListener(main_stage);
        // Keeps the platform from handling BACK itself, so the stage's keyUp sees it.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Ratio of real pixels to virtual units; for example a 960-pixel-wide window over the default
     * width of 480 gives 2.0.
     */
    private void setDimensionRatio() {
        GlobalConfig.setRationX(Gdx.graphics.getWidth() / GlobalConfig.getScWidth());
        GlobalConfig.setRationY(Gdx.graphics.getHeight() / GlobalConfig.getScHeight());
    }

    private void createMainStage() {
        float sc_width = GlobalConfig.getScWidth();
        float sc_height = GlobalConfig.getScHeight();
        // StretchViewport maps the sc_width × sc_height virtual area onto the whole window,
        // ignoring aspect ratio.
        main_stage = new Stage(new StretchViewport(sc_width, sc_height)) {
            @Override
            public boolean keyUp(int keyCode) {
                if (keyCode == Input.Keys.BACK) {
                    Array<Actor> actor_array = getActors();
                    // Walks from the last-added actor, which is drawn on top, down to the first.
                    // The first listener that returns true consumes the key.
                    for (int i = actor_array.size - 1; i >= 0; --i) {
                        Actor actor = actor_array.get(i);
                        if (actor instanceof OnClickBackListener) {
                            if (((OnClickBackListener) actor).onClickBack()) {
                                return true;
                            }
                        }
                    }
                }
                // No listener claimed BACK, or another key was released, so the event passes to
                // the next processor.
                return false;
            }
        };
    }

    private Image start_page;

    private final float fade_in_duration = 0.5f;
    private final float delay_duration = 1.0f;

    private void displayStartPage() {
        start_page = new Image(WidgetFactory.getTexture("image/start_page.jpg"));
        // Starts fully transparent so the fade-in has something to reveal.
        start_page.setColor(1, 1, 1, 0);
        // Timeline: 0.5 s fade-in, then a 1.0 s wait, so the loading screen is set about 1.5 s
        // after create.
        SequenceAction action = Actions.sequence(Actions.fadeIn(fade_in_duration),
                Actions.delay(delay_duration,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                setScreen(new ScrLoading(main_stage));
                            }
                        }))
        );
        start_page.addAction(action);
        main_stage.addActor(start_page);
    }

    public static void switchScreen(int screen_index) {
        // Clears the stage before the new screen is built, so actors left over from the previous
        // screen do not survive the switch.
        clear();
        registerInputListener(main_stage);
        MyVoice.stopMusic();
        switch (screen_index) {
            case SCR_START:
                kx_game.setScreen(new ScrStart(main_stage));
                break;
            case SCR_REST:
                kx_game.setScreen(new ScrRest(main_stage));
                break;
            case SCR_GAME:
                break;
        }
    }

    /**
     * Does nothing while no dialog implementation has been assigned.
     */
    public static void exitGame () {
        if (dialog != null) {
            dialog.exit();
        }
    }

    @Override
    public void render () {
        super.render();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(1, 1, 1, 0);
        // The shared stage is updated and drawn each frame after the current screen's own render.
        main_stage.act(Gdx.graphics.getDeltaTime());
        main_stage.draw();
    }

    public KxGame() {
        kx_game = this;
    }
}
