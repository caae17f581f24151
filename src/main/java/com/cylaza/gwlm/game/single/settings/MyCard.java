/*
 * Builds the player's profile card as a scene2d group: it loads alias, age, gender and
 * constellation from preferences, shows them in text fields over an atlas background, and adds
 * buttons for sound, exchange, editing and closing. The constructor runs a fixed chain that loads
 * data, creates widgets, positions them, wires listeners, adds them to the group and then plays
 * the appear animation. Only the alias field is editable in place; the other values are changed
 * through the edit page, which writes them back through refreshTextFieldData. Closing shrinks the
 * card, removes it and hands control to the subclass's onCancel.
 */
package com.cylaza.gwlm.game.single.settings;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.App;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.others.ShieldWord;
import com.cylaza.gwlm.core.util.MyAction;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.core.utils.Widgets;
import com.cylaza.kxmm.core.mine.listener.MyClickListener;
import com.cylaza.kxmm.core.mine.listener.OnClickBackListener;

/**
 * 类描述：我的卡片
 */
public abstract class MyCard extends Group implements OnClickBackListener {
	/**
	 * Preference keys: values are read with defaults in initData, the alias is saved on confirm,
	 * and the other three are saved in refreshTextFieldData.
	 */
	private final static String MC_ALIAS = "mc_alias";
	public final static String MC_AGE = "mc_age";
	public final static String MC_GENDER = "mc_gender"; 			//性别
	public final static String MC_CONSTELLATION = "mc_constellation";// 星座

	private final static int ALIAS_LENGTH_LIMIT = 15;// 昵称长度限制

	private final static int BRONZE = 0; 		//青铜
	private final static int SILVER = 1; 		// 白银
	private final static int GOLDEN = 2; 		// 黄金

	protected TextureAtlas atlas;

	/**
	 * One style shared by all four text fields; its cursor, font and color are filled in by
	 * createTextField.
	 */
	TextField.TextFieldStyle style = new TextField.TextFieldStyle();

	private Image imgBg;
	private Image imgCancel;

	public Image btnSound, btnExchange;// 声音开关和兑换
	public Image imgEdit, imgCheckMark;
	public Image imgTvLine;// 可编辑文本框的后面的线
	private TextField tfAlias, tfAge, tfGender, tfConstellation;// 昵称、年龄、性别、星座

	protected String alias, gender, constellation;
	protected int age, star_quantity, medal;
	/**
	 * Set in initData to the most recently built card; the cancel and back handlers exit through
	 * this reference, not through the instance that owns the listener.
	 */
	public static MyCard myCard;
	private EditMyInfo emi;

	/**
	 * 构造函数，创建时即创建界面内容
	 */
	public MyCard() {
		// Order matters: the text fields are built from the loaded values, and positioning and the
		// appear animation read the background size, so initData and initWidgets must run first.
		initData();
		initWidgets();
		initPosition();
		addClickListener();
		addToGroup();
		setShowUpAction();
	}

	public void setShowUpAction() {
		// Sizing the group to the background gives the scale animation a real extent to pivot on.
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private Image imgBackpackMask;

	private Image getImgMask() {
		// Created on first use, stretched to screen height and then reused on every exchange
		// opening.
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(Def.SCREEN_H);
		}
		return imgBackpackMask;
	}

	/** 数据的初始化 */
	private void initData() {
		myCard = this;
		medal = BRONZE;
		// 设置用户数据
		medal = SILVER;
		medal = GOLDEN;
		// Defaults apply when no value has been stored yet, for example age 18 on first launch.
		alias = MyPreferences.getStr(MC_ALIAS, "123");
		age = MyPreferences.getInt(MC_AGE, 18);
		gender = MyPreferences.getStr(MC_GENDER, "男");
		constellation = MyPreferences.getStr(MC_CONSTELLATION, "狮子座");
		star_quantity = Properties.getAllStars();
	}

	/**
	 * 界面的退出
	 */
	public void exit() {
		// Hides the on-screen keyboard first, in case the alias field still has it open. The card
		// then shrinks to zero over 0.3 s, and only after that is it removed and onCancel called.
		tfAlias.getOnscreenKeyboard().show(false);
		addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				onCancel();
			}
		})));
	}

	/** 各个特效控件监听的添加 */
	private void addClickListener() {
		// 取消的监听
		imgCancel.addListener(new MyClickListener(imgCancel, false) {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer presses the button; later touches are refused so that a
				// second finger gets no press animation.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgCancel);
				MyAction.addRestWidgetsInAction();
				myCard.exit();
			}
		});
		// 别名确定
		imgCheckMark.addListener(new MyClickListener(imgCheckMark, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// A rejected alias shows a toast and returns early, so focus, the check mark and
				// the raised card all stay as they are and the user can keep editing.
				if (ShieldWord.checkStrIfItContainsSw(tfAlias.getText(), ShieldWord.swMap)) {
					Tools.showToast("该昵称无法使用！");
					return;
				}
				tfAlias.getStage().setKeyboardFocus(null);
				tfAlias.getOnscreenKeyboard().show(false);
				MyPreferences.putStr(MC_ALIAS, tfAlias.getText());
				MyPreferences.Finish();
				imgCheckMark.setVisible(false);
				// Undoes the 50-pixel lift made when the alias field was tapped, so the card's
				// height goes back to where it was.
				setY(getY() - 50);
			}
		});
		// 设置昵称可监听
		tfAlias.addListener(new MyClickListener(tfAlias, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The visibility check makes the 50-pixel lift happen once per editing session,
				// even if the field is tapped repeatedly, so the confirm step can always subtract
				// exactly 50.
				if (!imgCheckMark.isVisible()) {
					imgCheckMark.setVisible(true);
					setY(getY() + 50);
				}
			}
		});
		// 编辑页面
		imgEdit.addListener(new MyClickListener(imgEdit, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The edit page is built once and reused, and it is refreshed on each opening.
				if (emi == null) {
					emi = new EditMyInfo(MyCard.this);
				}
				emi.refreshTextFieldData();

				// scaleBy subtracts 0.9 from the current scale, so a card at scale 1 ends at 0.1
				// before it is hidden and the edit page appears.
				ScaleByAction action = Actions.scaleBy(-0.9f, -0.9f, 0.2f);
				RunnableAction runAction = Actions.run(new Runnable() {
					@Override
					public void run() {
						setVisible(false);
						emi.setShowUpAction();
						// Guards against adding the reused edit page to the stage a second time.
						if (!emi.hasParent())
							getStage().addActor(emi);
					}
				});
				addAction(Actions.sequence(action, runAction));
			}
		});
		// 音效监听
		btnSound.addListener(new MyClickListener(btnSound, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The icon follows the new state: "jingzhi" when music is turned off and "dakai"
				// when it is turned on, the same choice initWidgets makes from the current state.
				if (MyMusic.getMusic().getIsOpen()) {
					MyMusic.getMusic().setPlayMusic(false);
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("jingzhi")));
				} else {
					MyMusic.getMusic().setPlayMusic(true);
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("dakai")));
				}
			}
		});
		// 兑换的监听
		btnExchange.addListener(new MyClickListener(btnExchange, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The mask is added to the stage before the redeem panel so that it sits
				// underneath it, and the panel's onCancel removes the mask again.
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(new Redeem() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
			}
		});
	}

	/** 各个控件添加到组中 */
	private void addToGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		addActor(imgTvLine);
		addActor(btnSound);
		addActor(btnExchange);
		addActor(tfAlias);
		addActor(tfAge);
		addActor(tfGender);
		addActor(tfConstellation);
		addActor(imgEdit);
		addActor(imgCheckMark);

		imgCheckMark.setVisible(false);
	}

	/**
	 * 设置各个控件的位置
	 */
	private void initPosition() {
		// Centers the card on screen; all the child positions below are relative to the card.
		setX(Def.SCREEN_W / 2 - imgBg.getWidth() / 2);
		setY(Def.SCREEN_H / 2 - imgBg.getHeight() / 2);
		imgCancel.setPosition(394, 392);
		// The two buttons are mirrored about the background's center: the sound button's right
		// edge is 20 px left of it and the exchange button starts 20 px right of it, leaving a 40
		// px gap.
		btnSound.setPosition(imgBg.getWidth() / 2 - btnSound.getWidth() - 20, 266);
		btnExchange.setPosition(imgBg.getWidth() / 2 + 20, 266);
		imgTvLine.setPosition(150, 134);
		imgEdit.setPosition(imgBg.getWidth() - imgEdit.getWidth() * 4 + 15, 87);
		imgCheckMark.setPosition(imgBg.getWidth() - imgCheckMark.getWidth() * 4 + 15, 125);
		tfAlias.setPosition(155, 124);
		tfAge.setPosition(155, 94);
		tfGender.setPosition(200, 94);
		tfConstellation.setPosition(230, 94);
	}

	/**
	 * 资源文件的加载及初始化
	 */
	private void initWidgets() {

		atlas = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
		Sprite[] sp = new Sprite[10];
		Sprite[] other_sp = new Sprite[10];
		for (int i = 0; i < sp.length; ++i) {
			sp[i] = new Sprite(atlas.findRegion("star_nums/" + i));
			other_sp[i] = new Sprite(atlas.findRegion("pass_nums/" + i));
		}
		imgBg = new Image(atlas.findRegion("my_card_bg"));
		imgCancel = new Image(atlas.findRegion("close"));
		btnSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "dakai" : "jingzhi"));
		btnExchange = new Image(atlas.findRegion("dui"));
		imgCheckMark = new Image(atlas.findRegion("ok"));
		imgEdit = new Image(atlas.findRegion("edit"));
		// 线条
		imgTvLine = new Image(atlas.findRegion("textview_bg"));
		createTextField();
	}

	/**
	 * 创建 TextField 控件对象
	 */
	private void createTextField() {
		style.cursor = new TextureRegionDrawable(atlas.findRegion("cursor"));
		style.font = App.bitmapFont;
		style.fontColor = App.bitmapFont.getColor();

		// Each field starts with the value loaded by initData; age is shown with the "岁" suffix,
		// for example "18岁".
		tfAlias = new TextField(alias, style);
		tfAge = new TextField(age + "岁", style);
		tfGender = new TextField(gender, style);
		tfConstellation = new TextField(constellation, style);
		tfAlias.setSize(130, 50);
		tfAlias.setMaxLength(ALIAS_LENGTH_LIMIT);

		// Disabled fields take no typing, so age, gender and constellation change only through the
		// edit page.
		tfAge.setDisabled(true);
		tfGender.setDisabled(true);
		tfConstellation.setDisabled(true);
	}

	/**
	 * 当各个 TextField 控件的属性变化后，需要调用该方法进行重新绘制和重新存储属性值。
	 */
	public void refreshTextFieldData() {
		// Callers set the protected gender, constellation and age fields first. This method then
		// shows them and persists them, finishing the preferences the same way the alias confirm
		// does.
		tfGender.setText(gender);
		tfConstellation.setText(constellation);
		tfAge.setText(age + "岁");

		MyPreferences.putStr(MC_GENDER, gender);
		MyPreferences.putStr(MC_CONSTELLATION, constellation);
		MyPreferences.putInt(MC_AGE, age);
		MyPreferences.Finish();
	}

	/** MyCard 消失后需要做的事 */
	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		// The back key runs the same exit as the close button and reports the event as handled.
		myCard.exit();
		MyAction.addRestWidgetsInAction();
		return true;
	}

}
