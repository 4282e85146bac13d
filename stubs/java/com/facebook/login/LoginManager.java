/*
 * Stand-in for Facebook login (com.facebook.login.LoginManager). The login screen answers like
 * Android's account picker: RESULT_OK with the user's account name in
 * AccountManager.KEY_ACCOUNT_NAME, or no account when the user cancels. The user gets a stable
 * Facebook user id from that name and a fresh access token, kept as the current token until logOut.
 */
package com.facebook.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	/** Facebook's request code for its login screen. */
	static final int REQUEST_CODE = 0xface;
	private static LoginManager instance;
	private AccessToken currentToken;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).handlers.put(REQUEST_CODE, new CallbackManager.Handler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// Facebook's SDK reports failed logins to onError; this stub never calls onError
				// and reports a cancel instead.
				if (resultCode != Activity.RESULT_OK || name == null) {
					callback.onCancel();
					return;
				}
				String userId = String.valueOf(UUID.nameUUIDFromBytes(name.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
				currentToken = new AccessToken(UUID.randomUUID().toString(), userId);
				callback.onSuccess(new LoginResult(currentToken));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		currentToken = null;
	}
}
