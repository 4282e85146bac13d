package com.dornebex.util;

import android.util.Log;

/**
 * The SDK's logger: debug and info lines only while isDebug is on, warnings and errors always.
 */
public class SHLog {
	private static final String TAG = "SHSDK";
	public static boolean isDebug = false;

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
