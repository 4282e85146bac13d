/*
 * Connects a strategy's auto-login to LoginActivity. Success fills loginType, loginResult and name
 * before postToUiThread, which reads them later. Failure and error only log and load the login
 * page, so the player picks a way to log in by hand.
 */
package com.dornebex.sdk;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.callback.AutoLoginListener;
import com.dornebex.util.SHLog;

// 自动登录的结果：成功则缓存结果并显示切换帐号栏，失败则显示登录页
final class LoginAutoLoginListener implements AutoLoginListener {
	private LoginActivity activity = null;

	LoginAutoLoginListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onLoginSuccess(int code, LoginResult loginResult) {
		// LoginStrategy.answered always passes 0 here.
		activity.loginType = code;
		activity.loginResult = loginResult;
		activity.name = loginResult.getUname();
		LoginActivity.postToUiThread(activity);
	}

	@Override
	public void onLoginFailed(int code, String msg) {
		SHLog.e("auto login failed. code : " + code + ", msg : " + msg);
		activity.webView.loadUrl("file:///android_asset/html/login.html");
	}

	@Override
	public void onLoginError(String msg) {
		SHLog.e("auto login error : " + msg);
		activity.webView.loadUrl("file:///android_asset/html/login.html");
	}
}
