/*
 * Handles the float_ball_init answer. On ret 0 it passes the JSON text to openWebViewFromJson. Any
 * other ret is toasted, for example "code=3;msg=busy", and a failed request toasts its message.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.util.SHToast;
import com.dornebex.util.ShHttpResponse;

// float_ball_init.php的回调：打开FB粉丝页
final class FloatBallInitCallback extends ShHttpResponse {
	private LoginActivity activity = null;

	FloatBallInitCallback(LoginActivity loginActivity, Activity activity, String message) {
		super(activity, message);
		this.activity = loginActivity;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret == 0) {
			activity.openWebViewFromJson(msg);
		} else {
			SHToast.dshow(activity, "code=" + ret + ";msg=" + msg);
		}
	}

	@Override
	public final void onError(int code, String msg) {
		SHToast.dshow(activity, msg);
	}
}
