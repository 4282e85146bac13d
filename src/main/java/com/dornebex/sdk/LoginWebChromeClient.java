/*
 * Replaces the WebView's alert with a non-cancelable dialog whose only button confirms the
 * JsResult. The page's script, which waits on the alert, resumes only then.
 */
package com.dornebex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// 登录页的alert以对话框显示
final class LoginWebChromeClient extends WebChromeClient {
	private LoginActivity activity = null;

	LoginWebChromeClient(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(activity).setTitle("Tips").setMessage(message).setCancelable(false)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		// Returning true tells the WebView the alert is handled here, so no default dialog is
		// shown.
		return true;
	}
}
