/*
 * Shows nine reward bubbles as a circular carousel inside a clipped background, paged one bubble
 * at a time with two arrow buttons or by dragging. All bubbles live in rewardsGroup, one
 * background width apart. Paging moves that whole group by one width, and pageId tracks which
 * reward is centred. Before each move, the neighbour on the target side is moved next to the
 * current bubble, so the strip wraps from the last reward to the first and back. Each Reward draws
 * its amounts from the shared reward and targetOfEnvelope tables and shows a tip for two seconds
 * when tapped.
 */
package com.cylaza.gwlm.game.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.DrawNum;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;

public class RewardGallery extends Group {

    /**
     * Matches the length of reward and targetOfEnvelope, which every Reward indexes by its rid
     * from 0 to 8.
     */
    private final static int reward_quantity = 9;
    /**
     * Each constructor sets this, so it refers to the most recently built gallery.
     */
    public static RewardGallery rewardGallery;
    private Reward[] rewards_array;        //存放奖励的数组
    public Image imgBg, btnArrowLeft, btnArrowRight;

    private Group rewardsGroup;
    /**
     * Index of the reward now centred, kept in 0..8 by updatePageId; it starts at 0 because reward
     * 0 is laid out at the screen centre.
     */
    private int pageId;
    private TextureAtlas atlas;
    /**
     * Digit sprites; numbers0 uses the envelope digit regions and numbers1 the plain ones. Every
     * Reward constructor replaces both arrays, so all rewards draw with the last set created.
     */
    private Sprite[] numbers0;
    private Sprite[] numbers1;
    private final static float arrow_offset_distance = 36f;
    /**
     * Amount shown in each reward's tip, indexed by rid; -1 means the tip shows the region
     * rewardTips plus rid instead of a diamond icon and a number.
     */
    public int[] reward = {5000, 10000, 30000, 50000, 50000, -1, 100000, 200000, -1};
    public static final int[] targetOfEnvelope = {30, 65, 85, 105, 500, 800, 1200, 2000, 3000};

    public RewardGallery(TextureAtlas atlas) {
        rewardGallery = this;
        this.atlas = atlas;
        // initWidgets must come first: it needs atlas and builds imgBg, whose size initPos, the
        // listeners and the scroll handler all read.
        initWidgets();
        initPos();
        setListeners();
        addToGroup();
        setScrollListener();
    }

    private void setScrollListener() {
        this.addListener(new ClickListener() {
            // tdX is the finger x at touch down, dynamicX the last x already applied to the group,
            // rewardsGroupOriginX the group's x at touch down.
            float dynamicX, tdX, rewardsGroupOriginX,move_distance,offsetX;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer drives the scroll; returning false for others keeps their
                // drag and up events from this listener.
                if (pointer > 0) return false;
                // Both neighbours are placed beside the current reward up front, because the drag
                // direction is not known yet.
                checkLeftReward();
                checkRightReward();
                dynamicX = x;
                tdX = x;
                rewardsGroupOriginX = rewardsGroup.getX();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (pointer > 0 ) return;
                // Once the finger is a full background width from where it went down, the group is
                // pinned exactly one page away and dynamicX is rebased to match. With width 400, a
                // 450 drag to the right sets x to origin + 400 and dynamicX to tdX + 400. This
                // keeps one gesture from going past the single neighbour that touchDown prepared.
                if(Math.abs(x-tdX)>=imgBg.getWidth()){
                    if(x-tdX>0){
                        rewardsGroup.setX(rewardsGroupOriginX + imgBg.getWidth());
                    }else{
                        rewardsGroup.setX(rewardsGroupOriginX - imgBg.getWidth());
                    }
                    dynamicX = tdX + (rewardsGroup.getX() - rewardsGroupOriginX);
                    return;
                }
                // Below that limit the group follows the finger by the change since the last
                // event.
                move_distance = x - dynamicX;
                rewardsGroup.setX( rewardsGroup.getX() + move_distance);
                dynamicX = x;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer > 0) return;
                offsetX=x-tdX;
                // A swipe longer than a quarter width turns the page; shorter ones spring back.
                // With width 400, offsetX 150 animates a further 250 right and steps pageId back;
                // offsetX 80 animates 80 left to the start.
                if(Math.abs(offsetX)>imgBg.getWidth()/4){
                    if(offsetX>0){  //右减小
                        // At a full width or more, the drag clamp has already placed the group, so
                        // only pageId changes.
                        if(offsetX<imgBg.getWidth()){
                            rewardsGroup.addAction(Actions.moveBy(imgBg.getWidth()-offsetX,0,0.3f));
                        }
                        updatePageId(0);
                    }else{  //左增大
                        if(-offsetX<imgBg.getWidth()){
                            rewardsGroup.addAction(Actions.moveBy(-imgBg.getWidth()-offsetX,0,0.3f));
                        }
                        updatePageId(1);
                    }
                }else{
                    if(offsetX!=0){
                        rewardsGroup.addAction(Actions.moveBy(-offsetX,0,0.3f));
                    }
                }
            }
        });
    }

    /**
     * side 0 gives the previous index and any other value the next, both wrapping: pageId 0 gives
     * 8 as previous, and pageId 8 gives 0 as next.
     */
    private Reward getNearRewardBySide(int side) {
        if (side == 0) {
            int index = pageId == 0 ? rewards_array.length - 1 : pageId - 1;
            return rewards_array[index];
        } else {
            int index = (pageId + 1) % rewards_array.length;
            return rewards_array[index];
        }
    }


    /**
     * direction 0 steps back and any other value steps forward, wrapping within 0..8; forward from
     * 8 gives (8 + 1) % 9 = 0.
     */
    private void updatePageId(int direction) {
        if (direction == 0) {
            if (pageId == 0) {
                pageId = rewards_array.length - 1;
            } else {
                pageId--;
            }
        } else {
            pageId = ++pageId % rewards_array.length;
        }
    }

    /**
     * If the previous reward lies right of the current one, as reward 8 does while reward 0 is
     * centred, it is moved one width left of it so paging left shows it next.
     */
    private void checkLeftReward() {
        Reward reward = rewards_array[pageId];
        Reward nearRewardBySide = getNearRewardBySide(0);
        if (nearRewardBySide.getX() > reward.getX()) {
            nearRewardBySide.setX(reward.getX() - imgBg.getWidth());
        }
    }

    /**
     * Mirror of checkLeftReward: a next reward lying to the left is moved one width right of the
     * current one.
     */
    private void checkRightReward() {
        Reward reward = rewards_array[pageId];
        Reward nearRewardBySide = getNearRewardBySide(1);
        if (nearRewardBySide.getX() < reward.getX()) {
            nearRewardBySide.setX(reward.getX() + imgBg.getWidth());
        }
    }

    private void setListeners() {
        btnArrowLeft.addListener(new MyClickListener(btnArrowLeft, false) {
            @Override
            public void onTouchUp() {
                checkLeftReward();
                // The neighbour is placed first; moving the group one width right then brings the
                // previous reward to the centre.
                rewardsGroup.addAction(Actions.moveBy(imgBg.getWidth(), 0, 0.3f));
                updatePageId(0);
            }
        });

        btnArrowRight.addListener(new MyClickListener(btnArrowRight, false) {
            @Override
            public void onTouchUp() {
                checkRightReward();
                rewardsGroup.addAction(Actions.moveBy(-imgBg.getWidth(), 0, 0.3f));
                updatePageId(1);
            }
        });
    }

    private void initWidgets() {
        imgBg = new Image(atlas.findRegion("reward/reward_bg"));
        // Both arrows share one left-pointing sprite; the right one is flipped by a negative x
        // scale about its horizontal centre.
        Sprite sprite = new Sprite(atlas.findRegion("reward/arrow_left"));
        btnArrowLeft = new Image(sprite);
        btnArrowRight = new Image(sprite);
        btnArrowRight.setOriginX(btnArrowRight.getWidth() / 2f);
        btnArrowRight.setScaleX(-1f);
        // Draws the rewards only within the background's horizontal span, so bubbles waiting to
        // the sides stay hidden. The batch is ended around clipBegin and clipEnd so queued sprites
        // are flushed before the clip changes.
        rewardsGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.end();
                clipBegin(imgBg.getX(), 0, imgBg.getWidth(), imgBg.getHeight());
                batch.begin();
                super.draw(batch, parentAlpha);
                batch.end();
                clipEnd();
                batch.begin();
            }
        };
        // Runs after imgBg exists because the layout reads its width and height.
        fillRewardsGroup();
    }

    /**
     * Every reward is centred vertically on the background. Reward 0 is centred on the screen and
     * each next one sits one background width further right, so reward 8 starts eight widths away.
     */
    private void fillRewardsGroup() {
        rewards_array = new Reward[reward_quantity];
        for (int i = 0; i < rewards_array.length; i++) {
            rewards_array[i] = new Reward(i);
            rewards_array[i].setY(imgBg.getHeight() / 2f - rewards_array[i].getHeight() / 2f);
            rewardsGroup.addActor(rewards_array[i]);
        }
        rewards_array[0].setX(Def.SCREEN_W / 2 - rewards_array[0].getWidth() / 2f);
        for (int i = 1; i < rewards_array.length; i++) {
            rewards_array[i].setX(rewards_array[i - 1].getX() + imgBg.getWidth());
        }
    }

    private void initPos() {
        // Background centred on the screen; each arrow sits arrow_offset_distance in from its
        // screen edge, centred on the background's height.
        imgBg.setX(Def.SCREEN_W / 2 - imgBg.getWidth() / 2f);
        btnArrowLeft.setX(arrow_offset_distance);
        btnArrowLeft.setY(imgBg.getHeight() / 2f - btnArrowLeft.getHeight() / 2f);
        btnArrowRight.setX(Def.SCREEN_W - btnArrowRight.getWidth() - arrow_offset_distance);
        btnArrowRight.setY(btnArrowLeft.getY());
    }

    private void addToGroup() {
        // Adding order sets stacking: background at the back, rewards over it, arrows on top.
        addActor(imgBg);
        addActor(rewardsGroup);
        addActor(btnArrowLeft);
        addActor(btnArrowRight);
    }

    /**
     * One bubble in the carousel; rid selects its image, its day or month label and its entries in
     * reward and targetOfEnvelope.
     */
    public class Reward extends Group {
        private Image imgReward, imgBubble, imgRewardTxt, imgRewardTipsContent, imgRewardTipsBg, imgTargetOfEnvelope, imgEnvelopeNum;
        private TextureRegion trTenThousand;
        private boolean isFront;

        public boolean isFront() {
            return isFront;
        }

        public void setFront(boolean front) {
            isFront = front;
        }

        public int rid;

        public Reward(int rid) {
            this.rid = rid;
            initWidgets();
            initPos();
            setListeners();
            addToGroup();
            // Ten sprites each, one per digit 0 to 9; they are built after the child images, which
            // only read them when drawn.
            numbers0 = new Sprite[10];
            numbers1 = new Sprite[10];
            for (int i = 0; i < numbers0.length; i++) {
                numbers0[i] = new Sprite(atlas.findRegion("reward/number/envelope" + i));
                numbers1[i] = new Sprite(atlas.findRegion("reward/number/" + i));
            }
        }

        private void initWidgets() {
            trTenThousand = new TextureRegion(atlas.findRegion("reward/tenThousand"));
            imgBubble = new Image(atlas.findRegion("reward/img_bubble"));
            imgReward = new Image(atlas.findRegion("reward/reward" + rid));
            // Rewards 0 to 3 get the day label and the rest the month label.
            imgRewardTxt = new Image(atlas.findRegion(rid <= 3 ? "reward/rewardOfDay" : "reward/rewardOfMonth"));
            imgTargetOfEnvelope = new Image(atlas.findRegion("reward/cumulative")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    float x = -36f;
                    Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers0, targetOfEnvelope[rid], 120f, x);
                }
            };
            imgEnvelopeNum = new Image(atlas.findRegion("reward/cumulativeNum"));
            imgRewardTipsBg = new Image(atlas.findRegion("reward/bg_center")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (reward[rid] != -1) {
                        if (reward[rid] >= 10000) {
                            DrawNum.drawIntegerNumberFromMiddle(reward[rid] / 10000, imgRewardTipsBg.getX() + 120f, imgRewardTipsBg.getY() + 18f, numbers1, batch);
                            batch.draw(trTenThousand, imgRewardTipsBg.getX() + 120f + DrawNum.getIntegerNumberWidth(reward[rid] / 10000, 0, numbers1) / 2f, imgRewardTipsBg.getY() + 18f);

                        } else {
                            Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, reward[rid], imgRewardTipsBg.getX() + 154f, imgRewardTipsBg.getY() + 18f);
                        }
                    }
                }
            };
            // Numeric rewards show a diamond icon beside the number; others show their own tip
            // image.
            imgRewardTipsContent = new Image(atlas.findRegion(reward[rid] != -1 ? "reward/icon_diamond" : "reward/rewardTips" + rid));
        }

        private void initPos() {
            // The bubble's size becomes the reward's size, which the gallery uses for vertical
            // centring.
            this.setSize(imgBubble.getWidth(), imgBubble.getHeight());
            imgReward.setX(imgBubble.getWidth() / 2f - imgReward.getWidth() / 2f);
            imgReward.setY(imgBubble.getHeight() / 2f - imgReward.getHeight() / 2f);
            imgRewardTxt.setPosition(imgBubble.getWidth() / 2f - imgRewardTxt.getWidth() / 2f, this.getHeight() + 18f);
            imgTargetOfEnvelope.setPosition(imgRewardTxt.getX() - 15f, -40f);
            imgEnvelopeNum.setPosition(150f, -40f);
            // The tip background is centred under the bubble and overlaps it by 8.
            imgRewardTipsBg.setPosition(imgBubble.getWidth() / 2f - imgRewardTipsBg.getWidth() / 2f, imgBubble.getY() - imgRewardTipsBg.getHeight() + 8f);
            if (reward[rid] != -1) {
                imgRewardTipsContent.setPosition(imgRewardTipsBg.getX() + 20f, imgRewardTipsBg.getY() + 8f);
            } else {
                imgRewardTipsContent.setPosition(imgRewardTipsBg.getX() + imgRewardTipsBg.getWidth() / 2f - imgRewardTipsContent.getWidth() / 2f, imgRewardTipsBg.getY() + imgRewardTipsBg.getHeight() / 2f - imgRewardTipsContent.getHeight() / 2f);
            }
        }

        private void setListeners() {
            imgReward.addListener(new MyClickListener(imgReward, false) {
                @Override
                public void onTouchUp() {
                    // Tips are added only on a tap. Each tap queues its own removal, so a tip
                    // shown again by a later tap can still vanish when an earlier tap's two
                    // seconds run out.
                    addTipsToGroup();
                    addRemoveAction();
                }
            });
        }

        private void addToGroup() {
            addActor(imgBubble);
            addActor(imgReward);
            addActor(imgRewardTxt);
            addActor(imgTargetOfEnvelope);
            addActor(imgEnvelopeNum);
        }

        private void addTipsToGroup() {
            addActor(imgRewardTipsBg);
            addActor(imgRewardTipsContent);
        }

        /**
         * Removes both tip images two seconds later through a delayed action on this reward.
         */
        private void addRemoveAction() {
            RunnableAction action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    imgRewardTipsBg.remove();
                    imgRewardTipsContent.remove();
                }
            });
            this.addAction(Actions.sequence(Actions.delay(2f), action));
        }
    }

}
