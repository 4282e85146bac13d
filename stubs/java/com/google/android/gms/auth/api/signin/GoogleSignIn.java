/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn). The account
 * chooser answers like Android's account picker: RESULT_OK with the chosen account's name in
 * AccountManager.KEY_ACCOUNT_NAME, or no account when the user cancels. The chosen account gets a
 * stable id from its name and a fresh id token, and is remembered in the app's preferences until
 * signOut, as Play services remembers the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class GoogleSignIn {
	static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	/** The app whose sign-in is running; the answer of the chooser is remembered in it. */
	private static Context appContext;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		appContext = activity.getApplicationContext();
		return new GoogleSignInClient(appContext, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString("id", null);
		return id == null ? null : new GoogleSignInAccount(id, prefs.getString("idToken", null), prefs.getString("email", null));
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		// Play services needs no earlier getClient call; this stub fails here if getClient was not
		// called in this process.
		if (name == null || appContext == null) {
			return new Task<GoogleSignInAccount>(null);
		}
		GoogleSignInAccount account = new GoogleSignInAccount(
				String.valueOf(UUID.nameUUIDFromBytes(name.getBytes()).getMostSignificantBits() & Long.MAX_VALUE),
				UUID.randomUUID().toString(), name);
		prefs(appContext).edit().putString("id", account.getId()).putString("idToken", account.getIdToken())
				.putString("email", name).commit();
		return new Task<GoogleSignInAccount>(account);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}
}
