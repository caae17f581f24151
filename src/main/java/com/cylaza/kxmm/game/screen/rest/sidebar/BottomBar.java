/*
 * Bottom toolbar from the sidebar atlas: the top bar's background region turned 180 degrees, with
 * shop, backpack and libao icons on it. The icons sit at 30 percent of the background height, shop
 * 40 units from the left, backpack centred, libao 40 units from the right.
 */
package com.cylaza.kxmm.game.screen.rest.sidebar;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class BottomBar extends MyGroup {

  private Image icon_backpack, icon_libao, icon_shop, img_bg;

  private final String path = "bottom/";

  @Override
  public void setWidgetListeners() {
    icon_shop.addListener(new MyClickListener(icon_shop, false) {
      @Override
      public void onTouchUp() {

      }
    });
    icon_backpack.addListener(new MyClickListener(icon_backpack, false) {
      @Override
      public void onTouchUp() {

      }
    });
    icon_libao.addListener(new MyClickListener(icon_libao, false) {
      @Override
      public void onTouchUp() {

      }
    });
  }

  @Override
  public void initWidget() {
    img_bg = new Image(atlas.findRegion("top_bg"));
    // Rotating about the centre keeps the flipped image inside its own bounds, so icon x values
    // taken from its width still line up with it.
    img_bg.setOrigin(img_bg.getWidth() / 2, img_bg.getHeight() / 2);
    img_bg.setRotation(180);
    icon_shop = new Image(atlas.findRegion(path + "icon_shop"));
    icon_backpack = new Image(atlas.findRegion(path + "icon_backpack"));
    icon_libao = new Image(atlas.findRegion(path + "icon_libao"));
  }

  @Override
  public void initPos() {
    icon_shop.setX(40);
    // Centres the backpack icon. Example: a 600-wide background and an 80-wide icon give x 260.
    icon_backpack.setX(img_bg.getWidth() / 2 - icon_backpack.getWidth() / 2);
    icon_libao.setX(img_bg.getWidth() - icon_libao.getWidth() - 40);
    float factor = 0.3f;
    icon_shop.setY(img_bg.getHeight() * factor);
    icon_backpack.setY(img_bg.getHeight() * factor);
    icon_libao.setY(img_bg.getHeight() * factor);
  }

  @Override
  public void addToCurrGroup() {
    addActor(img_bg);
    addActor(icon_shop);
    addActor(icon_backpack);
    addActor(icon_libao);
  }

  @Override
  public String getAtlasPath() {
    return "image/screen/rest/sidebar.pack";
  }

}
