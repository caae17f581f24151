/*
 * Builds a popup panel that shows the player's holy water against a cap of 30 and offers three
 * ways to act on it: pay coins for the missing amount, open the holy water source, or open the
 * mall. The constructor first works out the missing amount and its price tier (ibtnId), because
 * texture loading and the continue button both depend on that tier. It then loads, places and adds
 * the images, wires the listeners, and puts the mask, the sliding top bar and the panel on the
 * stage. The continue button and the refresh methods share ibtnId, poorHolyWater and the static
 * counters Properties.myMoney and HolySource.myHolyWater. Subclasses supply onCancel, which close
 * calls before the panel and top bar animate out.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.gwlm.game.single.base.BaseGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * Abstract, so whoever opens the panel decides through onCancel what happens when it closes; the
 * back key is routed here through onClickBack.
 */
public abstract class AddHolyWater extends BaseGroup implements OnClickBackListener {
        private TextureAtlas atlas, gkMapAtlas, numbersAtlas;
        private TopButtonsMove move = new TopButtonsMove();
        private Image imgBg, imgCancel, imgHoly, imgHolyBg, imgBubblesHolyWater,
                       imgBubblesHolyWaterBottle, imgHolyWaterImage, imgHolyWaterBottle,
                       imgHolyWater, imgContinueGame, ibtnSave, ibtnBuy;
        private TextureRegion trNeedDiamond, trXieGang, trRedCircle,
                              trHolyWaterFullProgress, trHolyWaterCurrentProgress;
        private ClickListener btnListener;
        private int ibtnId, poorHolyWater;
        /**
         * Missing-amount thresholds for tiers 1 to 6; the tier is one more than the index of the
         * last threshold the missing amount reaches, so missing 12 passes 1, 6 and 11 and gives
         * tier 3.
         */
        private int[] needHolyWater = new int[]{ 1, 6, 11, 16, 21, 26};
        private Sprite[] numbers0;
        private Image translucent1 = Widgets.getImgMask();
        private Image tran;
        /**
         * Coin price per tier, indexed by ibtnId; tier 0 costs nothing and the switch in the
         * continue listener subtracts these same amounts.
         */
        final int[] moneyNum = new int[]{0,1000, 2000, 4000, 8000, 10000, 12000};
        /**
         * The order matters: getNeedDiamond must run before initTexture because the price region
         * is only loaded for tiers 1 and up, and initTexture must run before setPosition and
         * addToGroup because both read the images it creates.
         */
        public AddHolyWater(Stage stage, Image tran) {
                this.tran = tran;
                getNeedDiamond();
                initTexture();
                setPosition();
                addToGroup();
                addListener(tran);
                stage.addActor(this.tran);
                stage.addActor(move);
                // The top bar starts one bar-height above the bottom edge and slides down by that
                // height to y = 0 over 0.3 seconds.
                move.setPosition(0, move.getHeight());
                move.addAction(Actions.moveBy(0, -move.getHeight(), 0.3f));
                stage.addActor(this);
                addBubblesAction(imgBubblesHolyWater);
                addBubblesAction(imgBubblesHolyWaterBottle);
        }

        private void createBtnListener() {
                // A new listener is built for each new continue image, because MyClickListener is
                // given the image it belongs to.
                btnListener = new MyClickListener(imgContinueGame) {
                        @Override
                        public void onTouchUp() {
                               MyMusic.getMusic().playSound(15);
                                MyAction.addRestWidgetsOutAction();
                                // Tier 0 has a price of 0, so a full tank always passes this check
                                // and takes case 0.
                                if( Properties.myMoney>=moneyNum[ibtnId]){
                                    switch(ibtnId){
                                        case 0:
                                                // Tier 0 means nothing is missing, so instead of
                                                // charging, the button opens the pre-level target
                                                // screen for the current level.
                                                new GameBeforeGkTarget().init(MyGame.myStage, Properties.getCurrentGQ(), false);
                                                break;
                                        case 1:
                                                Properties.myMoney-=1000;
                                                break;
                                        case 2:
                                                Properties.myMoney-=2000;
                                                break;
                                        case 3:
                                                Properties.myMoney-=4000;
                                                break;
                                        case 4:
                                                Properties.myMoney-=8000;
                                                break;
                                        case 5:
                                                Properties.myMoney-=10000;
                                                break;
                                        case 6:
                                                Properties.myMoney-=12000;
                                                break;

                                    }
                                    // Worked case: with 18 holy water, 12 is missing, which is
                                    // tier 3; it costs 4000 coins and adds 12, reaching 30.
                                    HolySource.myHolyWater+=poorHolyWater;
                                    // poorHolyWater is computed only once, in the constructor, so
                                    // the sum can pass 30 if the counter rose in the meantime; the
                                    // cap is enforced here.
                                    if (HolySource.myHolyWater >= 30) {
                                            HolySource.myHolyWater = 30;
                                    }

                                    // Both counters are written to preferences and Finish is
                                    // called, so coins and holy water are stored together after a
                                    // purchase.
                                    MyPreferences.putInt("金钱", Properties.myMoney);
                                    MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
                                    MyPreferences.Finish();

                                    // Dropping back to tier 0 makes the rebuilt button show the
                                    // plain region without a price, and the next tap takes the
                                    // case 0 path.
                                    ibtnId = 0;
                                    refreshHoly();
                                    refreshContinueBtn();
                                }else{
                                    // Not enough coins: a mask is put over the stage and the mall
                                    // opens on top of it; the mall's onCancel removes that same
                                    // mask.
                                    final Image translucent=Widgets.getImgMask();
                                    AddHolyWater.this.getStage().addActor(translucent);
                                    Mall mall = new Mall() {
                                   @Override
                                   public void onCancel() {
                                       translucent.remove();
                                   }
                                };
                                    AddHolyWater.this.getStage().addActor(mall);

                                }
                        }
                };
        }

       public void addAction() {
                // The group is sized to the background so the centre-based appear animation uses
                // the panel's real size.
                setSize(imgBg.getWidth(), imgBg.getHeight());
                MyAction.addAppearScaleForMiddleAction(this);
        }

        // Picks the price tier from how much holy water is missing up to the maximum of 30
        private void getNeedDiamond() {
                // A full tank of 30 gives 0 here.
                poorHolyWater = 30 - HolySource.myHolyWater;

               // With nothing missing, no threshold is reached, so the tier stays 0.
               if(poorHolyWater==0){
                    ibtnId = 0;
               }
                // The loop does not break and the thresholds rise, so the last match wins; missing
                // 30 reaches all six thresholds and gives tier 6.
                for (int i = 0; i < needHolyWater.length; i++) {
                        if (poorHolyWater >= needHolyWater[i]) {
                                ibtnId = i + 1;
                        }
                }
        }

        private void initTexture() {
                atlas = Loader.loader.getLoad("imgs/screen/rest/single/add_holy_water.pack");
                gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
                numbersAtlas = Loader.loader.getLoad("imgs/others/holy/digits.pack");
                // The price region named "holyWater" plus the tier is only loaded for tiers 1 to
                // 6, so at tier 0 trNeedDiamond stays null; refreshContinueBtn only draws it when
                // the tier is not 0.
                if(ibtnId>=1){
                    trNeedDiamond = new TextureRegion(atlas.findRegion("holyWater"+ ibtnId));
                }
                trRedCircle = new TextureRegion(atlas.findRegion("jiaobiao"));

                imgBg = new Image(atlas.findRegion("bg"));
                imgCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
                imgHolyWater = new Image(atlas.findRegion("shengshui1"));
                imgHolyBg = new Image(atlas.findRegion("jindu2"));
                trXieGang = new TextureRegion(gkMapAtlas.findRegion("xiegang"));
                imgBubblesHolyWater = new Image(atlas.findRegion("paopao"));
                // The bottle's bubble also draws a badge and the bottle count at fixed points in
                // the panel's space (280,156 and 294,163), not at positions relative to the image,
                // and only when the count is above 0.
                imgBubblesHolyWaterBottle = new Image(atlas.findRegion("paopao")) {
                        @Override
                        public void draw(Batch batch, float parentAlpha) {
                                super.draw(batch, parentAlpha);
                                if (Properties.myHolyWaterBottle > 0) {
                                        batch.draw(trRedCircle, 280, 156);
                                        Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
                                                Properties.myHolyWaterBottle, 294, 163);
                                }
                        }

                };
                imgHolyWaterImage = new Image(atlas.findRegion("shengshuidi"));
                imgHolyWaterBottle = new Image(atlas.findRegion("shengshuiping"));
                // Below the cap the save button uses the "caise" region, and at the cap the
                // "huise" one; its listener likewise only acts below 30.
                if(HolySource.myHolyWater<30){
                    ibtnSave = new Image(atlas.findRegion("caise"));
                }else{
                    ibtnSave = new Image(atlas.findRegion("huise"));
                }

                ibtnBuy = new Image(atlas.findRegion("buy"));

                // Digit sprites are indexed 0 to 9 by region name and used to draw the badge count
                // and the bar's number readout.
                numbers0 = new Sprite[10];
                for (int i = 0; i < numbers0.length; i++) {
                        numbers0[i] = new Sprite(numbersAtlas.findRegion( "" + i));
                }
        }

        private void setPosition() {
                // Centres the group on screen; every child position below is relative to the
                // group.
                setPosition(Def.SCREEN_W/2 - imgBg.getWidth()/2, Def.SCREEN_H/2 - imgBg.getHeight()/2);
                // imgBg sits at 0,0 inside the group, so this puts the close button in the
                // background's top-right corner.
                imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(),
                                imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight());
                imgHolyWater.setPosition(40, 286);
                imgHolyBg.setPosition(43, 269);
                imgBubblesHolyWater.setPosition(53, 70);
                imgBubblesHolyWaterBottle.setPosition(192, 70);
                imgHolyWaterImage.setPosition(86, 99);
                imgHolyWaterBottle.setPosition(225, 103);
                ibtnSave.setPosition(68, 48);
                ibtnBuy.setPosition(212, 48);
        }

        private void addToGroup() {
                addActor(imgBg);
                addActor(imgCancel);
                addActor(imgHolyWater);
                addActor(imgHolyBg);
                addActor(imgBubblesHolyWater);
                addActor(imgBubblesHolyWaterBottle);
                addActor(imgHolyWaterImage);
                addActor(imgHolyWaterBottle);
                addActor(ibtnSave);
                addActor(ibtnBuy);

                // Called after the fixed images are added, so the bar and the continue button are
                // layered above them.
                refreshHoly();
                refreshContinueBtn();
        }

        @Override
        public void act(float delta) {
                super.act(delta);
                switch (ibtnId) {
                        case 0:

                                break;
                        case 1:
                                break;
                        case 2:
                                break;
                        case 3:
                                break;
                        case 4:
                                break;
                        case 5:
                                break;
                        case 6:
                                break;
                }
        }



    private void addListener(final Image image) {
                // Each listener below returns false for any pointer above 0, so only the first
                // finger can press a button.
                imgCancel.addListener(new MyClickListener(imgCancel, false) {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if(pointer > 0)
                                        return false;
                                MyAction.addDownAction(imgCancel);
                                return super.touchDown(event, x, y, pointer, button);
                        }

                        @Override
                        public void onTouchUp() {
                                MyMusic.getMusic().playSound(3);
                                MyAction.addUpAction(imgCancel);
                                // Plays the rest widgets' return animation before the panel
                                // closes.
                                MyAction.addRestWidgetsInAction();
                                close();
                        }
                });

                ibtnBuy.addListener(new MyClickListener(ibtnBuy, false) {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if(pointer > 0)
                                        return false;
                                MyAction.addDownAction(ibtnBuy);
                                return super.touchDown(event, x, y, pointer, button);
                        }

                        @Override
                        public void onTouchUp() {
                                MyMusic.getMusic().playSound(15);
                                MyAction.addUpAction(ibtnBuy);
                                MyAction.addRestWidgetsOutAction();

                                // Reuses the single translucent1 field as the mask; the mall's
                                // onCancel removes it again.
                                getStage().addActor(translucent1);
                                Mall mall = new    Mall(Mall.CurrentPanel.GIFT) {
                                               @Override
                                               public void onCancel() {
                                                              translucent1.remove();
                                               }
                                };
                                getStage().addActor(mall);
                        }
                });
            ibtnSave.addListener(new MyClickListener(ibtnSave, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer > 0)
                            return false;
                    MyAction.addDownAction(ibtnSave);
                    return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                    MyMusic.getMusic().playSound(15);
                    MyAction.addUpAction(ibtnSave);
                    // Opens the holy water source only below the cap, which matches the greyed
                    // save button at 30.
                    if(HolySource.myHolyWater<30){
                        getStage().addActor(new HolySource());
                    }
            }
    });
        }

        private void refreshHoly() {
                // Each call builds and adds a new bar image from the current counter.
                imgHoly = getHolyWaterLength(HolySource.myHolyWater);
                imgHoly.setPosition(46, 271);
                addActor(imgHoly);
        }

        private void refreshContinueBtn() {
                if (imgContinueGame != null) {
                        imgContinueGame.remove();
                }
                // Tier 0 shows the plain "jixuyouxi" button; any other tier shows "weiman" with
                // the price region drawn over it.
                if (ibtnId == 0) {
                        imgContinueGame = new Image(atlas.findRegion("jixuyouxi"));
                } else {
                        imgContinueGame = new Image(atlas.findRegion("weiman")) {
                                @Override
                                public void draw(Batch batch, float parentAlpha) {
                                        super.draw(batch, parentAlpha);
                                        // The price is drawn at the fixed panel point 179,288.
                                        batch.draw(trNeedDiamond, 179, 288);
                                }
                        };
                }
                imgContinueGame.setPosition(131, 257);
                // The listener is rebuilt and attached to the new image, because the previous one
                // was bound to the image that was just removed.
                createBtnListener();
                imgContinueGame.addListener(btnListener);
                addActor(imgContinueGame);

                // The origin is centred so any scaling or rotation in the standby action pivots
                // around the button's middle.
                imgContinueGame.setOrigin(imgContinueGame.getWidth() / 2f, imgContinueGame.getHeight() / 2f);
                imgContinueGame.addAction(MyAction.standbyAction());
        }

        @Override
        public void exit() {
                close();
        }

        public abstract void onCancel();
        public void close() {
                // onCancel runs first, then the top bar slides up by its own height over 0.3
                // seconds and removes itself, while the panel plays its disappear scale.
                onCancel();
                RunnableAction action = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                                move.remove();
                        }
                });
                move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(), 0.3f), action));
                MyAction.addDisappearScaleAction(this);
        }

        private Image getHolyWaterLength(int holyWater) {
                if (trHolyWaterFullProgress == null) {
                        trHolyWaterFullProgress = new TextureRegion(atlas.findRegion("jindu1"));
                }
                // Fill fraction of the cap; 15 holy water gives 0.5, so a bar region 200 px wide
                // is cropped to 100 px.
                float percent = holyWater / 30f;
                int w = (int)(trHolyWaterFullProgress.getRegionWidth() * percent);
                int h = trHolyWaterFullProgress.getRegionHeight();
                // The crop starts at the region's left edge, so the bar fills from left to right.
                trHolyWaterCurrentProgress = new TextureRegion(
                                trHolyWaterFullProgress, 0, 0, w, h);
                return new Image(trHolyWaterCurrentProgress) {
                        @Override
                        public void draw(Batch batch, float parentAlpha) {
                                super.draw(batch, parentAlpha);
                                // Draws the readout as the current value, a slash at x 81, then
                                // the cap of 30.
                                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
                                                HolySource.myHolyWater, 71, 273);
                                batch.draw(trXieGang, 81, 273);
                                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
                                                30, 97, 273);
                        }

                };
        }

        private void addBubblesAction(Image about_fade) {
                about_fade.setOrigin(about_fade.getWidth() / 2f, about_fade.getHeight() / 2f);
                // Each cycle widens and flattens by 0.05 over one second, then reverses by the
                // same amount, so the scale never drifts over the endless loop.
                about_fade.addAction(Actions.forever(Actions.repeat(2,
                                Actions.sequence(Actions.scaleBy(0.05f, -0.05f, 1f),
                                                Actions.scaleBy(-0.05f, 0.05f, 1f)))));
        }

        @Override
        public boolean onClickBack() {
                // Closes the panel, plays the rest widgets' return animation, and returns true so
                // the back key goes no further.
                close();
                MyAction.addRestWidgetsInAction();
                return true;
        }
}
