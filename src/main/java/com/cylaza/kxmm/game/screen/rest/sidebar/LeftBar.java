/*
 * Left sidebar column that stacks three entries from bottom to top: the mm entry, the wheel entry
 * and the holy-water entry. The mm entry plays animated frames inside a bubble, with a label and
 * an effect group. The wheel entry has a bubble, a frame with a counter and a nudging tip, and the
 * holy-water entry has a bubble and a progress bar with a count. initWidget builds the widgets,
 * starts the actions and sets the group width to the bubble width. initPos then centres every
 * widget on that width and works out the total height.
 */
package com.cylaza.kxmm.game.screen.rest.sidebar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cylaza.kxmm.core.MyVoice;
import com.cylaza.kxmm.core.mine.group.MyGroup;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.util.MyAction;
import com.cylaza.kxmm.core.util.MyNumber;
import com.cylaza.kxmm.core.util.WidgetFactory;

public class LeftBar extends MyGroup {

  /**
   * Animation clock for the mm frames. It lives outside the anonymous Image and is advanced only
   * by that Image's draw.
   */
  private float st_mm;

  private Image icon_wheel, tip_wheel, bubble_wheel, // 转盘
      frame_wheel, icon_holy_water, holy_progress_bg, // 圣水
      bubble_holy, bubble_mm, text_mm;

  private Group pe_mm;

  private TextureRegion tr_holy_progress;
  
  private Sprite bubble;

  private final String path = "left/";

  /**
   * Times are in seconds: 0.08 per mm frame and a 1.5 pause between plays. spacing is the gap
   * between entries, text_ratio is how far up the mm label's height the bubble starts, and
   * offset_bubble is how far each bubble overlaps the frame below it.
   */
  private final float frame_duration = 0.08f, delay_blink = 1.5f, spacing = 40, text_ratio = 0.4f,
      offset_bubble = 3;

  @Override
  public void setWidgetListeners() {
    bubble_holy.addListener(new MyClickListener(bubble_holy) {
      @Override
      public void onTouchUp() {
        // Only this handler and the text_mm handler play a sound.
        MyVoice.playSound(1);
      }
    });
    bubble_wheel.addListener(new MyClickListener(bubble_wheel) {
      @Override
      public void onTouchUp() {

      }
    });
    tip_wheel.addListener(new MyClickListener(tip_wheel) {
      @Override
      public void onTouchUp() {

      }
    });
    bubble_mm.addListener(new MyClickListener(bubble_mm) {
      @Override
      public void onTouchUp() {

      }
    });
    text_mm.addListener(new MyClickListener(text_mm) {
      @Override
      public void onTouchUp() {
        MyVoice.playSound(1);
      }
    });
  }

  @Override
  public void initWidget() {
    icon_holy_water = new Image(atlas.findRegion(path + "icon_holy_water"));
    icon_wheel = new Image(atlas.findRegion(path + "icon_wheel"));
    bubble = new Sprite(atlas.findRegion(path + "img_bubble"));
    bubble_holy = new Image(bubble);
    tr_holy_progress = atlas.findRegion(path + "progress");
    // Draws the bar background, then the progress region centred on it, then the text "3/30"
    // centred over both with -2 spacing.
    holy_progress_bg = new Image(atlas.findRegion(path + "progress_bg")) {
      Array<Sprite> sp_numbers = MyNumber.white_11_italic;
      Sprite symbol = MyNumber.slash_12_white;

      public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float x = getX() + getWidth() / 2 - tr_holy_progress.getRegionWidth() / 2.0f;
        float y = getY() + getHeight() / 2 - tr_holy_progress.getRegionHeight() / 2.0f;
        batch.draw(tr_holy_progress, x, y);
        MyNumber.drawSymbolNumFromCenter("3/" + 30, getX() + getWidth() / 2, getY() + getHeight()
            / 2, -2, sp_numbers, symbol, batch);
      };
    };
    bubble_wheel = new Image(bubble);
    // Reuses the progress_bg region as a frame and draws the number 35 centred on it.
    frame_wheel = new Image(atlas.findRegion(path + "progress_bg")) {
      public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        MyNumber.drawIntegerFromCenter(35, getX() + getWidth() / 2, getY() + getHeight() / 2,
            MyNumber.white_15_black_stroke, batch);
      };
    };
    tip_wheel = new Image(atlas.findRegion(path + "tip_wheel"));
    initMM();
    // initPos centres every widget on this width, so it must be set before initPos runs.
    setWidth(bubble.getWidth());
    setActions();
  }

  /** 添加动作 */
  private void setActions() {
    // Nudges the tip 5 right with a swing over 0.5 s, then 5 back over 0.2 s. The net move per
    // cycle is zero, so the forever loop never drifts.
    SequenceAction sequenceAction = Actions.sequence(
        Actions.moveBy(5, 0, 0.5f, Interpolation.swingOut), Actions.moveBy(-5, 0, 0.2f));
    tip_wheel.addAction(Actions.forever(sequenceAction));

    // Both bubbles share the bubble sprite's size. A centred origin makes the scale pulse grow
    // about the middle instead of the bottom-left corner.
    bubble_holy.setOrigin(bubble.getWidth() / 2, bubble.getHeight() / 2);
    bubble_wheel.setOrigin(bubble.getWidth() / 2, bubble.getHeight() / 2);
    bubble_holy.addAction(MyAction.getScaleAction(0.05f, 1));
    bubble_wheel.addAction(MyAction.getScaleAction(0.05f, 1));
  }

  /** 初始化美人入口 */
  private void initMM() {
    // The offsets come from the first frame, so the region prefix must match at least one region,
    // or get(0) fails.
    Array<Sprite> s_spr = atlas.createSprites(path + "mm/icon");
    final float ox = bubble.getWidth() / 2 - s_spr.get(0).getWidth() / 2, oy = bubble.getHeight()
        / 2 - s_spr.get(0).getHeight() / 2;
    final Animation anim_mm = new Animation<>(frame_duration, s_spr);
    anim_mm.setPlayMode(Animation.PlayMode.LOOP);
    bubble_mm = new Image(bubble) {

      boolean halt;

      float halt_duration;

      @Override
      public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!halt)
          st_mm += Gdx.graphics.getDeltaTime();
        else {
          halt_duration += Gdx.graphics.getDeltaTime();
          if (halt_duration >= delay_blink) {
            halt_duration = 0;
            halt = false;
          }
        }
        batch.draw((TextureRegion) anim_mm.getKeyFrame(st_mm), getX() + ox, getY() + oy);
        if (!halt && st_mm > anim_mm.getAnimationDuration() * 2) {
          st_mm = 0;
          halt = true;
        }
      }
    };
    text_mm = new Image(atlas.findRegion(path + "mm/text_mm"));
    pe_mm = WidgetFactory.createEffectGroup("image/screen/rest/pe/pe_mm_entry_icon",
        new String[] {"image/screen/rest/pe/pe_mm_entry_icon0.jpg",
            "image/screen/rest/pe/pe_mm_entry_icon1.png"});
  }

  @Override
  public void initPos() {
    // Every widget is centred on half the group width, which initWidget set to the bubble width.
    float x = getWidth() / 2;
    text_mm.setX(x - text_mm.getWidth() / 2);
    pe_mm.setX(x + 0);
    frame_wheel.setX(x - frame_wheel.getWidth() / 2);
    icon_wheel.setX(x - icon_wheel.getWidth() / 2);
    holy_progress_bg.setX(x - holy_progress_bg.getWidth() / 2);
    icon_holy_water.setX(x - icon_holy_water.getWidth() / 2);
    // Puts the tip just right of the bubble, outside the group's width.
    tip_wheel.setX(bubble.getWidth());

    float bubble_height = bubble.getHeight();
    // Lifts the mm bubble by 40 percent of the label height, so the label at y 0 overlaps its
    // bottom.
    bubble_mm.setY(text_mm.getHeight() * text_ratio);
    pe_mm.setY(bubble_mm.getY() + bubble_height / 2);
    frame_wheel.setY(bubble_mm.getY() + bubble_height + spacing);
    bubble_wheel.setY(frame_wheel.getY() + frame_wheel.getHeight() - offset_bubble);
    icon_wheel.setY(bubble_wheel.getY() + (bubble_height / 2 - icon_wheel.getHeight() / 2));
    tip_wheel.setY(bubble_wheel.getY() + bubble_height / 2);
    holy_progress_bg.setY(bubble_wheel.getY() + bubble_height + spacing);
    bubble_holy.setY(holy_progress_bg.getY() + holy_progress_bg.getHeight() - offset_bubble);
    icon_holy_water.setY(bubble_holy.getY() + (bubble_height / 2 - icon_holy_water.getHeight() / 2));
    // Matches the top of the stack. Example: bubble 100, frame 30, label 50 gives 300 + 60 + 80 +
    // 20 - 6 = 454, which is bubble_holy's y of 354 plus 100.
    setHeight(bubble_height * 3 + frame_wheel.getHeight() * 2 + spacing * 2 + text_mm.getHeight()
        * text_ratio - offset_bubble * 2);
  }

  @Override
  public void addToCurrGroup() {
    // Add order sets the draw order: each icon draws under its bubble, frames over bubbles, and
    // the mm label last, on top.
    addActor(icon_holy_water);
    addActor(bubble_holy);
    addActor(holy_progress_bg);
    addActor(icon_wheel);
    addActor(bubble_wheel);
    addActor(frame_wheel);
    addActor(tip_wheel);
    addActor(bubble_mm);
    addActor(pe_mm);
    addActor(text_mm);
  }

  @Override
  public String getAtlasPath() {
    return "image/screen/rest/sidebar.pack";
  }

}
