/*
 * Exposes methods to the login page's JavaScript. Each call that starts work is handed to
 * LoginActivity's UI thread, with the page's strings passed on unchanged except in bindEmail.
 * getSavedToken answers the page directly, and showSwitchView calls postToUiThread from the
 * calling thread.
 */
package com.dornebex.sdk;

import android.webkit.JavascriptInterface;

import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

// 登录页面通过window.sdk调用的方法；页面的调用不在主线程，故转到主线程执行
final class LoginJsInterface {
	private LoginActivity activity = null;

	LoginJsInterface(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@JavascriptInterface
	public void accountLogin(final String uname, final String pwd) {
		// Only the name is logged, never the password.
		SHLog.d("sdk.accountLogin : " + uname);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginActivity.accountLogin(activity, uname, pwd, 0, false);
			}
		});
	}

	@JavascriptInterface
	public void quickRegister() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginActivity.quickRegister(activity);
			}
		});
	}

	// 快速注册后保留游客帐号（newUname为空）或改为newUname/newPwd
	@JavascriptInterface
	public void quickRegistLogin(final String oldUname, final String oldPwd, final String newUname, final String newPwd) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike accountLogin, which passes 0, this passes 1 as the last argument.
				LoginActivity.quickRegistLogin(activity, oldUname, oldPwd, newUname, newPwd, 1);
			}
		});
	}

	@JavascriptInterface
	public void googleLogin() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginActivity.googleLogin(activity, false);
			}
		});
	}

	@JavascriptInterface
	public void facebookLogin() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginActivity.facebookLogin(activity, false);
			}
		});
	}

	// 忘记密码：把重置邮件发到帐号的邮箱
	@JavascriptInterface
	public void sendEmailCode(final String uname, final String umail) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.sendEmailCode(uname, umail);
			}
		});
	}

	@JavascriptInterface
	public void bindEmail(final String umail) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first argument is md5 of the logged-in uname followed by the mail, read from
				// SDKSettings when the UI thread runs this.
				activity.bindEmail(Utils.getMD5(SDKSettings.uname + umail), umail);
			}
		});
	}

	// FB粉丝页
	@JavascriptInterface
	public void initFloatBall() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginActivity.initFloatBall(activity);
			}
		});
	}

	@JavascriptInterface
	public String getSavedToken() {
		// Returns synchronously, so the page gets the value as the call's result; it runs on the
		// bridge's thread, not the UI thread.
		return LoginActivity.getSavedToken(activity);
	}

	// 绑定邮箱页返回：重新显示切换帐号栏
	@JavascriptInterface
	public void showSwitchView() {
		// Not wrapped in runOnUiThread; postToUiThread is called straight from the bridge's
		// thread.
		LoginActivity.postToUiThread(activity);
	}
}
