/*
 * Builds the signed login form for an SDK server account and passes it to LoginStrategy.postLogin
 * with method "tf". A normal login posts uname and the MD5 of pwd to login.php. A quick-register
 * login posts the guest's old credentials, and switches to quick_regist_login.php with the new
 * name and hashed new password when the new name differs. The plain password that ends up in use
 * is kept for auto-login.
 */
package com.dornebex.login;

import android.app.Activity;
import android.content.Context;

import com.dornebex.constant.Constant;
import com.dornebex.sdk.callback.AutoLoginListener;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

/**
 * Login with an account of the SDK server: from "login" with uname/pwd, or from "quickRegist",
 * which keeps the guest account (oldUname/oldPwd) or renames it to newUname/newPwd.
 */
public class AccountLogin extends LoginStrategy {

	/**
	 * Both URLs are built when the object is made, so they take Constant.BaseUrl as it is then;
	 * create the strategy after initSdk has chosen the root.
	 */
	private String loginUrl = Constant.BaseUrl + "api/login.php";
	private String renameUrl = Constant.BaseUrl + "api/quick_regist_login.php";

	public AccountLogin() {
	}

	public AccountLogin(AutoLoginListener listener) {
		autoLoginListener = listener;
	}

	@Override
	public void login(HashMap<String, Object> params, Context context, LoginCallback callback) {
		activity = (Activity) context;
		loginCallback = callback;
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		postData.put("device_id", SDKSettings.imei);
		postData.put("login_type", (String) params.get("loginType"));
		String url = loginUrl;
		String uname = (String) params.get("uname");
		String pwd = (String) params.get("pwd");
		if ("quickRegist".equals(params.get("from"))) {
			uname = (String) params.get("oldUname");
			pwd = (String) params.get("oldPwd");
			String newUname = (String) params.get("newUname");
			String newPwd = (String) params.get("newPwd");
			// An empty or unchanged new name keeps the guest account as it is.
			if (newUname != null && !newUname.equals("") && !newUname.equals(uname)) {
				url = renameUrl;
				postData.put("new_uname", newUname);
				postData.put("new_pwd", Utils.getMD5(newPwd));
				// From here on, the new name and password are the account in use, so postLogin
				// keeps the new plain password.
				uname = newUname;
				pwd = newPwd;
			}
			postData.put("uname", (String) params.get("oldUname"));
			postData.put("pwd", Utils.getMD5((String) params.get("oldPwd")));
		} else {
			postData.put("uname", uname);
			postData.put("pwd", Utils.getMD5(pwd));
		}
		// The sign covers the posted uname and hashed pwd, which in a quick-register login are
		// always the old guest ones: md5(oldUname + md5(oldPwd) + gameId).
		postData.put("sign", Utils.getMD5(postData.get("uname") + postData.get("pwd") + SDKSettings.gameId));
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("pwd", pwd);
		postLogin(url, postData, "tf", saved);
	}
}
