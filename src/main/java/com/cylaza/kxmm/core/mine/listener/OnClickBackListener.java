/*
 * Callback for a back action that reports whether it handled it.
 */
package com.cylaza.kxmm.core.mine.listener;

public interface OnClickBackListener {
	/**
	 * 如果回调函数返回true则表示处理了返回事件,返回false表示没有处理返回事件
	 */
	public boolean onClickBack();
}
