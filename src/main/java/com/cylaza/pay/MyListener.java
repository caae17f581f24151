package com.cylaza.pay;

/**
 * Callbacks through which payment outcomes and exit-dialog answers reach the caller.
 */
public interface MyListener {
	public void onPaySuccess();
	public void onPayCanceled();
	public void onPayFailure(final String status, final String response);
	public void onExitConfirm();
	public void onExitCancel();
}
