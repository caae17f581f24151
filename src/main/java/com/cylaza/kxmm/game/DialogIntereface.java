/*
 * Declares the calls the game makes on its host platform: toasts, vibration, payment checks, event
 * counts, exit, menus, delayed messages, channel gifts and a music-enabled query.
 */
package com.cylaza.kxmm.game;

public interface DialogIntereface {

  public void getToast(String Msg, int length);

  // 振动
  public void vibrator(long[] pattern, int repeat);

  public void checkPay();

  public void getEventCount(final String event);

  // 退出
  public void exit();

  public void exchange();

  // 关于
  public void about();

  // 更多游戏
  public void moreGame();

  // 玩法介绍
  public void help();

  public void sendMessage(final int delay, final int what);

  public void showChannelGift();
  
  public boolean isMusicEnable();
}
