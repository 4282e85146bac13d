package com.dornebex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the developer: shown only while the SDK runs in debug mode.
 */
public class SHToast {
	public static void dshow(Context context, String msg) {
		if (SHLog.isDebug && context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
