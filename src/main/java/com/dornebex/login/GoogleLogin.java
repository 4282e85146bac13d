/*
 * Signs in with Google, or on auto-login reuses the last signed-in account, then posts the account
 * id and id token to third_login.php with method "google". The sign-in screen's result comes back
 * through handleActivityResult under RC_SIGN_IN. A task that is not successful ends in failed with
 * code -1.
 */
package com.dornebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornebex.constant.Constant;
import com.dornebex.sdk.callback.AutoLoginListener;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

/**
 * Google sign-in, then login to the SDK server with the Google account id and its token. An
 * automatic login reuses the account signed in last time.
 */
public class GoogleLogin extends LoginStrategy {

	/**
	 * Request code that handleActivityResult matches; results with other codes are left to the
	 * other handlers.
	 */
	private static final int RC_SIGN_IN = 9001;
	private boolean isAutoLogin;
	private GoogleSignInClient client;

	public GoogleLogin(AutoLoginListener listener, boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
		if (isAutoLogin) {
			autoLoginListener = listener;
		}
	}

	@Override
	public void login(HashMap<String, Object> params, Context context, LoginCallback callback) {
		activity = (Activity) params.get("loginDialog");
		loginCallback = callback;
		// requestIdToken with the page's webAppClientIdValue makes the account carry the id token
		// that serverLogin posts.
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken((String) params.get("webAppClientIdValue")).requestEmail().build();
		client = GoogleSignIn.getClient(activity, options);
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		// Only an auto-login with a remembered account skips the sign-in screen; the client is
		// built on both paths, so logOut can sign out.
		if (isAutoLogin && account != null) {
			serverLogin(account);
		} else {
			activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			if (task.isSuccessful()) {
				serverLogin(task.getResult());
			} else {
				failed(-1, "Google sign-in cancelled");
			}
		}
	}

	@Override
	public void logOut() {
		// Null until login has run, so signing out before any login does nothing.
		if (client != null) {
			client.signOut();
		}
	}

	private void serverLogin(GoogleSignInAccount account) {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("type", "google");
		postData.put("third_id", account.getId());
		postData.put("token", account.getIdToken());
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		postData.put("device_id", SDKSettings.imei);
		postData.put("sign", Utils.getMD5(account.getId() + account.getIdToken() + SDKSettings.gameId));
		// Nothing extra is kept: the next auto-login depends on Google's own record of the last
		// account, not on SharedPrefs.
		postLogin(Constant.BaseUrl + "api/third_login.php", postData, "google", new HashMap<String, String>());
	}
}
