/*
 * Handles the login_ini answer. A non-zero ret or a failed request is reported to the
 * LoginCallback and closes the login activity. On ret 0 the kept method, uname and pwd are loaded
 * into the activity before the branch.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.prefs.SharedPrefs;
import com.dornebex.util.SHToast;
import com.dornebex.util.ShHttpResponse;

// login_ini.php的回调：以保存的登录方式自动登录，没有则显示登录页
final class InitLoginCallback extends ShHttpResponse {
	private LoginActivity activity = null;

	InitLoginCallback(LoginActivity loginActivity, Activity activity, String message) {
		super(activity, message);
		this.activity = loginActivity;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret != 0) {
			SHToast.dshow(activity, msg);
			activity.loginCallback.onLoginFailed(ret, msg);
			activity.finish();
			return;
		}
		String method = SharedPrefs.getString(activity, "loginMethod");
		activity.name = SharedPrefs.getString(activity, "uname");
		activity.sessionToken = SharedPrefs.getString(activity, "pwd");
		// For "tf" the kept plain password is the credential; the Google and Facebook strategies
		// read their own kept data.
		if (method.equals("tf")) {
			LoginActivity.accountLogin(activity, activity.name, activity.sessionToken, 0, true);
		} else if (method.equals("google")) {
			LoginActivity.googleLogin(activity, true);
		} else if (method.equals("fb")) {
			LoginActivity.facebookLogin(activity, true);
		} else {
			// Any other method, such as the empty one that logOut stores, shows the login page.
			activity.webView.loadUrl("file:///android_asset/html/login.html");
		}
	}

	@Override
	public final void onError(int code, String msg) {
		SHToast.dshow(activity, msg);
		activity.loginCallback.onLoginError(msg);
		activity.finish();
	}
}
