package com.dornebex.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain message dialogs.
 */
public class SHDialog {
	/** A message with a single button that closes it. */
	public static void showOkDialog(Activity activity, String title, String msg, String okText) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(okText, null).show();
	}
}
