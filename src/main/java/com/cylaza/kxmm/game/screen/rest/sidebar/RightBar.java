/*
 * Right sidebar column that stacks the sign, holy-source and libao entries from top to bottom,
 * each an icon over its label, with a nudging tip left of the sign icon. A tap on an icon or its
 * label, or on the sign tip, goes to openSign, openHolySource or openLibao. The icons pulse about
 * their centres, and initPos builds the stack from the bottom and works out the group height.
 */
package com.cylaza.kxmm.game.screen.rest.sidebar;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.util.MyAction;

public class RightBar extends MyGroup {

  private Image icon_sign, icon_holy_source, icon_libao, text_sign, text_holy_source, text_libao,
      tip_sign;

  private final String path = "right/";

  /**
   * spacing is the gap between entries, and text_ratio is the fraction of a label's height the
   * icon above it starts at.
   */
  private final float spacing = 40, text_ratio = 0.3f;

  @Override
  public void setWidgetListeners() {
    icon_sign.addListener(new MyClickListener(icon_sign) {
      @Override
      public void onTouchUp() {
        openSign();
      }
    });
    text_sign.addListener(new MyClickListener(text_sign) {
      @Override
      public void onTouchUp() {
        openSign();
      }
    });
    tip_sign.addListener(new MyClickListener(tip_sign) {
      @Override
      public void onTouchUp() {
        openSign();
      }
    });
    icon_holy_source.addListener(new MyClickListener(icon_holy_source) {
      @Override
      public void onTouchUp() {
        openHolySource();
      }
    });
    text_holy_source.addListener(new MyClickListener(text_holy_source) {
      @Override
      public void onTouchUp() {
        openHolySource();
      }
    });
    icon_libao.addListener(new MyClickListener(icon_libao) {
      @Override
      public void onTouchUp() {
        openLibao();
      }
    });
    text_libao.addListener(new MyClickListener(text_libao) {
      @Override
      public void onTouchUp() {
        openLibao();
      }
    });
  }

  @Override
  public void initWidget() {
    icon_sign = new Image(atlas.findRegion(path + "icon_sign"));
    icon_holy_source = new Image(atlas.findRegion(path + "icon_holy_source"));
    icon_libao = new Image(atlas.findRegion(path + "icon_libao"));

    text_sign = new Image(atlas.findRegion(path + "text_sign"));
    text_holy_source = new Image(atlas.findRegion(path + "text_holy_source"));
    text_libao = new Image(atlas.findRegion(path + "text_libao"));

    tip_sign = new Image(atlas.findRegion(path + "tip_sign"));
    // The column is as wide as the sign icon, so initPos must run after this to centre each
    // widget.
    setWidth(icon_sign.getWidth());
    setActions();
  }

  @Override
  public void initPos() {
    float x = getWidth() / 2;
    icon_sign.setX(x - icon_sign.getWidth() / 2);
    icon_holy_source.setX(x - icon_holy_source.getWidth() / 2);
    icon_libao.setX(x - icon_libao.getWidth() / 2);
    text_sign.setX(x - text_sign.getWidth() / 2);
    text_holy_source.setX(x - text_holy_source.getWidth() / 2);
    text_libao.setX(x - text_libao.getWidth() / 2);
    // The negative x puts the tip wholly left of the column, outside the group's bounds.
    tip_sign.setX(-tip_sign.getWidth());
    // Builds the stack from the bottom: the libao icon sits 30 percent up its label, the next
    // label sits spacing above that icon, and so on up to the tip at the sign icon's mid-height.
    icon_libao.setY(text_libao.getHeight() * text_ratio);
    text_holy_source.setY(icon_libao.getY() + icon_libao.getHeight() + spacing);
    icon_holy_source.setY(text_holy_source.getY() + text_holy_source.getHeight() * text_ratio);
    text_sign.setY(icon_holy_source.getY() + icon_holy_source.getHeight() + spacing);
    icon_sign.setY(text_sign.getY() + text_sign.getHeight() * text_ratio);
    tip_sign.setY(icon_sign.getY() + icon_sign.getHeight() / 2);
    // The last term adds only the part of the tip above the sign icon. Example: icons 80, labels
    // 30, tip 60 gives 240 + 27 + 80 + 20 = 367, which is the tip's top.
    setHeight(icon_sign.getHeight() + icon_holy_source.getHeight() + icon_libao.getHeight()
        + (text_sign.getHeight() + text_holy_source.getHeight() + text_libao.getHeight())
        * text_ratio + spacing * 2 + Math.max(tip_sign.getHeight() - icon_sign.getHeight() / 2, 0));
  }

  /** 添加动作 */
  private void setActions() {
    // Mirrors the left bar's nudge, first moving left, away from the column. The net move per
    // cycle is zero.
    SequenceAction sequenceAction = Actions.sequence(
        Actions.moveBy(-5, 0, 0.5f, Interpolation.swingOut), Actions.moveBy(5, 0, 0.2f));
    tip_sign.addAction(Actions.forever(sequenceAction));

    // Centred origins make each icon's scale pulse grow from its middle.
    icon_sign.setOrigin(icon_sign.getWidth() / 2, icon_sign.getHeight() / 2);
    icon_holy_source.setOrigin(icon_holy_source.getWidth() / 2, icon_holy_source.getHeight() / 2);
    icon_libao.setOrigin(icon_libao.getWidth() / 2, icon_libao.getHeight() / 2);
    icon_sign.addAction(MyAction.getScaleAction(0.1f, 1));
    icon_holy_source.addAction(MyAction.getScaleAction(0.1f, 1));
    icon_libao.addAction(MyAction.getScaleAction(0.1f, 1));
  }

  @Override
  public void addToCurrGroup() {
    // Each label is added after its icon so it draws on top, and the tip is added last.
    addActor(icon_sign);
    addActor(text_sign);
    addActor(icon_holy_source);
    addActor(text_holy_source);
    addActor(icon_libao);
    addActor(text_libao);
    addActor(tip_sign);
  }

  /** 打开签到面板 */
  private void openSign() {

  }

  /** 打开圣水面板 */
  private void openHolySource() {

  }

  /** 打开礼包面板 */
  private void openLibao() {

  }

  @Override
  public String getAtlasPath() {
    return "image/screen/rest/sidebar.pack";
  }

}
