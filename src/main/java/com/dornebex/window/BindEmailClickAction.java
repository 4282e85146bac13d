/*
 * Switches the login activity's WebView to the bundled bind-email page after removing pending
 * handler message 1, then closes the account dialog.
 */
package com.dornebex.window;

import com.dornebex.sdk.LoginActivity;

public class BindEmailClickAction {

	public final LoginActivity activity;

	public BindEmailClickAction(final LoginActivity activity) {
		this.activity = activity;
	}

	public void click() {
		activity.handler.removeMessages(1);
		activity.webView.loadUrl("file:///android_asset/html/bind-email.html");
		activity.accountDialog.dismiss();
	}

}
