package com.dornebex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission helpers.
 */
public class PermissionUtil {

	/**
	 * Asks for the phone-state permission unless it is already granted; the answer arrives in the
	 * activity's onRequestPermissionsResult with the given request code.
	 *
	 * @return true when the permission is already granted
	 */
	public static boolean requestPermissions_PHONE(Activity activity, int requestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		activity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, requestCode);
		return false;
	}

	/** True when every result is a grant (and there is at least one). */
	public static boolean verifyPermissions(int[] grantResults) {
		if (grantResults.length < 1) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
