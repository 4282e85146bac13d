/*
 * Handles the quick_register answer. On ret 0 it reports the new guest uid as a registration, then
 * reloads the login page with the guest name and password in the query. A non-zero ret or a
 * missing field shows an OK dialog.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.net.Uri;

import com.dornebex.util.SHDialog;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.UploadUtils;

import org.json.JSONException;
import org.json.JSONObject;

// quick_register.php的回调：登录页显示新的游客帐号，由玩家保留或改名（quickRegistLogin）
final class QuickRegisterCallback extends ShHttpResponse {
	private LoginActivity activity = null;

	QuickRegisterCallback(LoginActivity loginActivity, Activity activity, String message) {
		super(activity, message);
		this.activity = loginActivity;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret != 0) {
			onError(ret, msg);
			return;
		}
		try {
			JSONObject json = new JSONObject(msg);
			UploadUtils.uploadRegister(activity, "uid", json.getString("uid"), "af_complete_registration", "quick");
			// Uri.encode keeps the values from breaking the query; for example, the name "a b"
			// becomes "a%20b".
			activity.webView.loadUrl("file:///android_asset/html/login.html?type=quickRegist&account="
					+ Uri.encode(json.getString("uname")) + "&pwd=" + Uri.encode(json.getString("pwd")));
		} catch (JSONException e) {
			onError(ret, msg);
		}
	}

	@Override
	public final void onError(int code, String msg) {
		SHDialog.showOkDialog(activity, "Tips", msg, "Confirm");
	}
}
