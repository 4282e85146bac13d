package com.dornebex.sdk;

import android.webkit.JavascriptInterface;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.util.SHLog;

/**
 * The cashier page's window.sdk: its result goes to the PayCallback and closes the page; choosing
 * Google Play hands the order to the StartGooglePayCallback and closes the page.
 */
final class PayJsInterface {

	private PayActivity activity;

	PayJsInterface(PayActivity activity) {
		this.activity = activity;
	}

	/** code 0 is a paid order; any other code is a failed or cancelled one. */
	@JavascriptInterface
	public void payResult(final int code, final String msg) {
		SHLog.i("cashier result : " + code + ", " + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// msg reaches the game unchanged in both cases.
				if (code == 0) {
					activity.callback.onPaySuccess(code, msg);
				} else {
					activity.callback.onPayFailed(code, msg);
				}
				// The cashier closes after every result, whether the payment succeeded or not.
				activity.finish();
			}
		});
	}

	@JavascriptInterface
	public void googlePay() {
		SHLog.i("cashier chose Google Play");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// SDKEntry.pay sets this callback before it opens the cashier.
				CallbackUtil.getStartGooglePayCallback().startGooglePay();
				activity.finish();
			}
		});
	}
}
