/*
 * Handles the email-binding answer. On ret 0 it marks the current user as bound under the key
 * uname + "bindEmail" and enters the game. Any other ret, or a failed request, shows an OK dialog
 * and leaves the page open.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.prefs.SharedPrefs;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHDialog;
import com.dornebex.util.ShHttpResponse;

// mail_bind.php的回调：绑定成功后记下并以自动登录的结果进入游戏
final class BindEmailCallback extends ShHttpResponse {
	private LoginActivity activity = null;

	BindEmailCallback(LoginActivity loginActivity, Activity activity, String message) {
		super(activity, message);
		this.activity = loginActivity;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret != 0) {
			onError(ret, msg);
			return;
		}
		SharedPrefs.putString(activity, SDKSettings.uname + "bindEmail", "1");
		activity.callbackSuccessAfterSwitchView();
	}

	@Override
	public final void onError(int code, String msg) {
		SHDialog.showOkDialog(activity, "Tips", msg, "Confirm");
	}
}
