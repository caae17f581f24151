/*
 * Dialog click handler that reports any button press to the enclosing object's listener as
 * onExitCancel.
 */
package com.cylaza.pay;

import android.content.DialogInterface;

class MyPay$2$1 implements DialogInterface.OnClickListener {
	final /* synthetic */ MyPay$2 this$0;
	
	MyPay$2$1(MyPay$2 this$0) {
		this.this$0 = this$0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this$0.val$listener.onExitCancel();
	}
}
