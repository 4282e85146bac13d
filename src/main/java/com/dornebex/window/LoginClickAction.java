/*
 * The name and session token are passed through Uri.encode, so characters such as & or = in them
 * cannot break the query string of the reloaded page.
 */
package com.dornebex.window;

import android.net.Uri;

import com.dornebex.prefs.SharedPrefs;
import com.dornebex.sdk.LoginActivity;

/**
 * Reloads the login page and logs out of the current login method.
 */
public class LoginClickAction {

	public final LoginActivity activity;

	public LoginClickAction(final LoginActivity activity) {
		this.activity = activity;
	}

	public void click() {
		activity.handler.removeMessages(1);
		String url = "file:///android_asset/html/login.html?type=login"
				+ "&account=" + Uri.encode(activity.name) + "&pwd=" + Uri.encode(activity.sessionToken);
		activity.webView.loadUrl(url);
		activity.accountDialog.dismiss();
		// Any method other than tf runs loginLogic.logOut, and fb also empties the stored fb_token
		// and uid; loginMethod is then emptied for every method.
		if (!SharedPrefs	//根据登录方式做出相应的登出操作
				.getString(activity.context, "loginMethod").equals("tf")) {
			activity.loginLogic.logOut();
			if (SharedPrefs.getString(activity.context, "loginMethod").equals(
					"fb")) {
				SharedPrefs.putString(activity, "fb_token",  "");
				SharedPrefs.putString(activity, "uid",  "");
			}
		}
		SharedPrefs.putString(activity.context, "loginMethod", "");
	}
}
