package com.dornebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornebex.prefs.SharedPrefs;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.AutoLoginListener;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.SHToast;
import com.dornebex.util.ShAutoLoginResponse;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.UploadUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One way of logging in. Each way ends in a request to the SDK server whose answer
 * {"ret":0,"msg":"{uid,uname,token,timestamp}"} is handled here the same way for all of them.
 */
public abstract class LoginStrategy {
	/** Set for an automatic login: the result goes to it instead of the LoginCallback. */
	AutoLoginListener autoLoginListener;
	/**
	 * Each login() sets this before postLogin or failed runs. It shows the toasts, owns the
	 * SharedPrefs, and is finished after a manual success.
	 */
	Activity activity;
	LoginCallback loginCallback;

	public abstract void login(HashMap<String, Object> params, Context context, LoginCallback callback);

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void onStop() {
	}

	public void logOut() {
	}

	/**
	 * Posts a login to the SDK server; on success the login method and what auto-login needs
	 * ("uname" and the entries in saved) are kept in SharedPrefs.
	 */
	void postLogin(String url, HashMap<String, String> postData, final String method,
			final HashMap<String, String> saved) {
		SHLog.i("login url : " + url);
		// An automatic login posts with no progress text and reports errors only to its listener.
		// A manual login shows a loading text and a toast.
		if (autoLoginListener != null) {
			AsyncHttp.doPostAsync(2, url, postData, new ShAutoLoginResponse(activity, "") {
				@Override
				public void onSuccess(int ret, String msg) {
					answered(ret, msg, method, saved);
				}

				@Override
				public void onError(int code, String msg) {
					autoLoginListener.onLoginError(msg);
				}
			});
		} else {
			AsyncHttp.doPostAsync(2, url, postData, new ShHttpResponse(activity,
					activity.getString(ResourceUtil.getStringId(activity, "shsdk_login_ing"))) {
				@Override
				public void onSuccess(int ret, String msg) {
					answered(ret, msg, method, saved);
				}

				@Override
				public void onError(int code, String msg) {
					SHToast.dshow(activity, msg);
					loginCallback.onLoginError(msg);
				}
			});
		}
	}

	/** A sign-in that ended before the SDK server was asked (cancelled or refused). */
	void failed(int code, String msg) {
		SHLog.e("login failed. code : " + code + ", msg : " + msg);
		if (autoLoginListener != null) {
			autoLoginListener.onLoginFailed(code, msg);
		} else {
			loginCallback.onLoginFailed(code, msg);
		}
	}

	private void answered(int ret, String msg, String method, HashMap<String, String> saved) {
		// Any ret other than 0 is shown as a toast and passed to failed with that ret as the code.
		if (ret != 0) {
			SHToast.dshow(activity, msg);
			failed(ret, msg);
			return;
		}
		LoginResult result;
		try {
			// msg is itself a JSON object. If a field is missing, the result is failed(-1, msg)
			// and nothing is stored.
			JSONObject json = new JSONObject(msg);
			result = new LoginResult(json.getString("uid"), json.getString("uname"),
					json.getString("token"), json.getString("timestamp"));
			// notice_url is optional; when it is missing, optString gives an empty string.
			SDKSettings.gameNoticeUrl = json.optString("notice_url");
		} catch (JSONException e) {
			failed(-1, msg);
			return;
		}
		// Values are stored only after the answer parsed, so a failed login keeps the previous
		// loginMethod and credentials.
		SharedPrefs.putString(activity, "loginMethod", method);
		SharedPrefs.putString(activity, "uname", result.getUname());
		for (String key : saved.keySet()) {
			SharedPrefs.putString(activity, key, saved.get(key));
		}
		SDKSettings.uname = result.getUname();
		SDKSettings.uid = result.getUid();
		SDKSettings.tokenid = result.getToken();
		SDKSettings.timestamp = result.getTimeStamp();
		UploadUtils.uploadSDKLoginSuccess(activity, "uid", result.getUid(), "af_sdk_login");
		if (autoLoginListener != null) {
			autoLoginListener.onLoginSuccess(0, result);
		} else {
			loginCallback.onLoginSuccess(0, result);
			// A manual login closes its activity and starts the float ball; an automatic login
			// leaves both to its listener.
			activity.finish();
			SDKEntry.createFloatViewService();
		}
	}
}
