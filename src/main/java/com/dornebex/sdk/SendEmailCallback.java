package com.dornebex.sdk;

import android.app.Activity;
import android.net.Uri;

import com.dornebex.util.SHDialog;
import com.dornebex.util.ShHttpResponse;

// forget_pwd.php的回调：邮件已发出则回到填好帐号的登录页
final class SendEmailCallback extends ShHttpResponse {
	private LoginActivity activity = null;
	private String username;

	SendEmailCallback(LoginActivity loginActivity, Activity activity, String message, String username) {
		super(activity, message);
		this.activity = loginActivity;
		this.username = username;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		SHDialog.showOkDialog(activity, "Tips", msg, "Confirm");
		if (ret == 0) {
			activity.webView.loadUrl("file:///android_asset/html/login.html?type=login&account=" + Uri.encode(username));
		}
	}

	@Override
	public final void onError(int code, String msg) {
		SHDialog.showOkDialog(activity, "Tips", msg, "Confirm");
	}
}
