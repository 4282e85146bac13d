/*
 * Turns an async HTTP reply into onSuccess or onError for subclasses. A non-200 status goes to
 * onError with the transport message. A 200 reply must be JSON with an integer ret and a string
 * msg, which go to onSuccess. A body that is not JSON or lacks either field goes to onError with
 * the raw body and message. No progress dialog is shown.
 */
package com.dornebex.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShAutoLoginResponse implements AsyncHttp.OnAsyncResponse {
    public abstract void onSuccess(int ret, String msg);

    public abstract void onError(int code, String msg);

    public ShAutoLoginResponse(final Activity activity, String message) {
    }

    @Override
    public void respond(String json, int code, String msg) {
        SHLog.i("code=" + code + ";json=" + json + ";message=" + msg);
        if (code != 200) {
            onError(code, msg);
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
