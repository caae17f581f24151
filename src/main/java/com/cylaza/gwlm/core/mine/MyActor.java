/*
 * Gives a scene2d Actor the InputProcessor interface, so one object can sit on a stage and also be
 * handed raw key, touch, mouse and scroll events. Each handler returns false, which tells libGDX
 * the event was not consumed, so an input multiplexer keeps passing it to the next processor; an
 * override returns true to stop that.
 */
package com.cylaza.gwlm.core.mine;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that also takes input directly as an InputProcessor; every event is left unhandled
 * unless a subclass overrides it.
 */
public class MyActor extends Actor implements InputProcessor {

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
