/*
 * Runs a Facebook login, or skips it on auto-login when a token is kept, then posts the user id
 * and token to third_login.php through LoginStrategy.postLogin with method "fb". The Facebook
 * result arrives through the CallbackManager, so the host must pass its activity results to
 * handleActivityResult. Cancel and error both end in failed with code -1.
 */
package com.dornebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornebex.constant.Constant;
import com.dornebex.prefs.SharedPrefs;
import com.dornebex.sdk.callback.AutoLoginListener;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Facebook login, then login to the SDK server with the Facebook user id and access token, both
 * kept ("uid", "fb_token") so an automatic login can send them again.
 */
public class FacebookLogin extends LoginStrategy {

	private boolean isAutoLogin;
	private CallbackManager callbackManager;

	/**
	 * Only an auto-login keeps the listener, so postLogin and failed answer the listener then and
	 * the LoginCallback otherwise.
	 */
	public FacebookLogin(AutoLoginListener listener, boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
		if (isAutoLogin) {
			autoLoginListener = listener;
		}
	}

	@Override
	public void login(HashMap<String, Object> params, Context context, LoginCallback callback) {
		// The activity comes from the "loginDialog" entry of params, not from context; it hosts
		// the Facebook screen and reads the kept token.
		activity = (Activity) params.get("loginDialog");
		loginCallback = callback;
		String token = SharedPrefs.getString(activity, "fb_token");
		// A manual login always goes through Facebook, even when a token is kept; an auto-login
		// without a kept token falls back to Facebook too.
		if (isAutoLogin && !token.equals("")) {
			serverLogin(SharedPrefs.getString(activity, "uid"), token);
			return;
		}
		// The callback is registered before logInWithReadPermissions starts, so the result that
		// handleActivityResult hands on can reach it.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<com.facebook.login.LoginResult>() {
					@Override
					public void onSuccess(com.facebook.login.LoginResult result) {
						AccessToken accessToken = result.getAccessToken();
						serverLogin(accessToken.getUserId(), accessToken.getToken());
					}

					@Override
					public void onCancel() {
						failed(-1, "Facebook login cancelled");
					}

					@Override
					public void onError(FacebookException error) {
						failed(-1, error.getMessage());
					}
				});
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Null when the last login used the kept token and never opened Facebook.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void logOut() {
		LoginManager.getInstance().logOut();
	}

	private void serverLogin(String userId, String token) {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("type", "fb");
		postData.put("third_id", userId);
		postData.put("token", token);
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		postData.put("device_id", SDKSettings.imei);
		// The sign is md5 of user id, token and game id joined; uid and fb_token are kept on
		// success so the next auto-login can send them again.
		postData.put("sign", Utils.getMD5(userId + token + SDKSettings.gameId));
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("uid", userId);
		saved.put("fb_token", token);
		postLogin(Constant.BaseUrl + "api/third_login.php", postData, "fb", saved);
	}
}
