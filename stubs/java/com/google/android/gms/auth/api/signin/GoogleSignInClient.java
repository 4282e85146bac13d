/*
 * Stand-in for Google's sign-in client (com.google.android.gms.auth.api.signin.GoogleSignInClient):
 * the intent that opens the account chooser, and signing out of the remembered account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
	private final Context context;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Context context, GoogleSignInOptions options) {
		this.context = context;
		this.options = options;
	}

	/** Opens the account chooser; the user's choice comes back as the activity result. */
	public Intent getSignInIntent() {
		Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
		intent.putExtra("serverClientId", options.serverClientId);
		intent.putExtra("requestEmail", options.email);
		return intent;
	}

	/**
	 * Play services returns a Task<Void> here; this stub returns nothing.
	 */
	public void signOut() {
		GoogleSignIn.prefs(context).edit().clear().commit();
	}
}
