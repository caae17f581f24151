/*
 * Builds a redeem-code panel from the redeem atlas: a background, an input frame with a centred
 * hint image, an 8-character text field, and cancel and okay buttons. initWidget creates the
 * widgets, initPos places them in panel coordinates and addToCurrGroup adds them in drawing order,
 * while setWidgetListeners wires the input. Typing toggles the hint. Okay hands the typed text to
 * MyGame.dialog.exchange, and cancel plays a shrink-away animation and then lets the subclass
 * decide the rest through onCancel.
 */
package com.cylaza.gwlm.game.single.settings;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.mine.group.MyGroup;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

/**
 * 兑换码
 */
public abstract class Redeem extends MyGroup {

    private Image bg, frame_recode, text_hint, btn_cancel, btn_okay;
    private TextField tf_recode;
    private TextureRegion tr_cursor;
    public static final String[] field_array = new String[]{"xmc", "qzjh", "cxyb", "sx", "mfys", "zjwb", "diamond"};

    public Redeem() {
        addAppearAction();
    }

    public void addAppearAction() {
        // bg must already exist here. This halves the full-size setting made in initWidget before
        // the scale-in animation starts on this group.
        setSize(bg.getWidth() / 2f, bg.getHeight() / 2f);
        MyAction.addAppearScaleForMiddleAction(this);
    }

    @Override
    public void setWidgetListeners() {
        btn_cancel.addListener(new MyClickListener(btn_cancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch from a second or later finger (pointer above 0) is refused, so only the
                // first finger presses and animates the button; the okay button has the same
                // guard.
                if (pointer > 0) return false;
                MyAction.addDownAction(btn_cancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btn_cancel);
                // The panel is not removed here; the disappear animation runs and onCancel decides
                // what else happens.
                MyAction.addDisappearScaleAction(Redeem.this);
                onCancel();
            }
        });
        tf_recode.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                String text = textField.getText();
                // The hint shows only while the field is empty or holds only spaces, e.g. "  "
                // trims to "" and brings the hint back, while any visible character hides it.
                text_hint.setVisible("".equals(text.trim()));
            }
        });
        btn_okay.addListener(new MyClickListener(btn_okay, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return false;
                MyAction.addDownAction(btn_okay);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(btn_okay);
                // The raw, untrimmed text is passed on, and the panel stays open.
                MyGame.dialog.exchange(tf_recode.getText());
            }
        });
    }

    public abstract void onCancel();

    @Override
    public void initWidget() {
        bg = new Image(atlas.findRegion("bg"));
        frame_recode = new Image(atlas.findRegion("frame_recode"));
        text_hint = new Image(atlas.findRegion("text_hint"));
        btn_cancel = new Image(atlas.findRegion("btn_cancel"));
        btn_okay = new Image(atlas.findRegion("btn_okay"));
        // This must run after frame_recode is created, because the field takes its width from the
        // frame.
        initTextField();
        setSize(bg.getWidth(), bg.getHeight());
    }

    private void initTextField() {
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        tr_cursor = atlas.findRegion("cursor");
        style.cursor = new TextureRegionDrawable(tr_cursor);
        style.font = Loader.loader.getBitmapFont("font/duihuanma.fnt");
        style.fontColor = style.font.getColor();
        tf_recode = new TextField("", style);
        // The field is as high as the cursor image, so initPos can centre it vertically on the
        // frame.
        tf_recode.setSize(frame_recode.getWidth(), tr_cursor.getRegionHeight());
        tf_recode.setMaxLength(8);
        tf_recode.setAlignment(Align.center);
    }

    @Override
    public void initPos() {
        // Centres the panel on screen; every child position below is relative to this group.
        setPosition(Def.SCREEN_W / 2 - bg.getWidth() / 2f, Def.SCREEN_H / 2 - bg.getHeight() / 2f);
        frame_recode.setPosition(121, 158);
        // The hint is centred in the frame, and the field spans the frame's width, so Align.center
        // puts typed text in the same middle.
        text_hint.setX(frame_recode.getX() + frame_recode.getWidth() / 2 - text_hint.getWidth() / 2);
        text_hint.setY(frame_recode.getY() + frame_recode.getHeight() / 2 - text_hint.getHeight() / 2);
        tf_recode.setX(frame_recode.getX());
        tf_recode.setY(frame_recode.getY() + frame_recode.getHeight() / 2 - tf_recode.getHeight() / 2);
        btn_cancel.setPosition(393, 327);
        btn_okay.setPosition(165, 88);
    }

    @Override
    public void addToCurrGroup() {
        // Add order is drawing order: the field is drawn over the hint, and the buttons last, on
        // top.
        addActor(bg);
        addActor(frame_recode);
        addActor(text_hint);
        addActor(tf_recode);
        addActor(btn_cancel);
        addActor(btn_okay);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/others/settings/redeem/redeem.pack";
    }
}
