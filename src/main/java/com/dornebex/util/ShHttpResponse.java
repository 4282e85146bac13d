/*
 * Turns an async HTTP reply into onSuccess or onError, with an optional progress dialog while the
 * request runs. The two-argument constructor shows the dialog unless message is empty or the
 * activity is finishing, and respond dismisses it before dispatching. Non-200 replies report a
 * fixed connection message. A 200 body must be JSON with an integer ret and a string msg;
 * otherwise onError gets the raw body.
 */
package com.dornebex.util;

import android.app.Activity;

import com.dornebex.prefs.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShHttpResponse implements AsyncHttp.OnAsyncResponse {
	public abstract void onSuccess(int ret, String msg);

	public abstract void onError(int code, String msg);
	
	public ShHttpResponse(Activity activity,String message) {
		//如果message=""，则认为站用户不感知的状态
		if (!(message.equals("") || activity.isFinishing())) {
			ProgressDialogHelper.show(activity, message);
		}
	}

	public ShHttpResponse() {
	}

	@Override
	public void respond(String json, int code, String msg) {
		SHLog.i("code=" + code + ";json=" + json + ";message=" + msg);
		ProgressDialogHelper.dismiss();
		if (code != 200) {
			onError(code, "Check your connection and try again.");
		} else {
			try {
				JSONObject jObject = new JSONObject(json);
				int ret = jObject.getInt("ret");
				String str = jObject.getString("msg");
				onSuccess(ret, str);
			} catch (JSONException e) {
				onError(code, "json=" + json + ";message=" + msg);
				e.printStackTrace();
			}
		}
	}

}
