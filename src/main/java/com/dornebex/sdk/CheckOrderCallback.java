/*
 * Handles the check_order answer for orders kept in the given database. On ret 0 it reads succList
 * and failList and passes them to DBUtils; otherwise it only logs.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.dornebex.util.DBUtils;
import com.dornebex.util.SHLog;
import com.dornebex.util.ShHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

// check_order.php的回调：上报已确认的订单，删除已有结果的订单（同VerifyDelayUtils）
final class CheckOrderCallback extends ShHttpResponse {
	private LoginActivity activity = null;
	/**
	 * Owned from construction: every path of onSuccess and onError closes it, so the caller must
	 * hand it over open and must not close it.
	 */
	private SQLiteDatabase db;

	CheckOrderCallback(LoginActivity loginActivity, Activity activity, String message, SQLiteDatabase db) {
		super(activity, message);
		this.activity = loginActivity;
		this.db = db;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		SHLog.i("result of checkOrder : " + msg);
		if (ret == 0) {
			try {
				JSONObject obj = new JSONObject(msg);
				String succList = obj.getString("succList");
				String failList = obj.getString("failList");

				//上传成功信息到af
				DBUtils.uploadPurchasedSuccess(succList, db, activity);
				//删除成功失败的订单
				DBUtils.deleteDBList(succList, failList, db);
			} catch (JSONException e) {
				// If succList or failList is missing, both DBUtils calls are skipped, so this
				// answer deletes no row.
				SHLog.e("checkOrder fail. the code is  " + ret + ", the msg is " + e.getMessage());
			}
		} else {
			SHLog.e("checkOrder fail. the code is  " + ret + ", the msg is " + msg);
		}
		db.close();
	}

	@Override
	public final void onError(int code, String msg) {
		SHLog.e("checkOrder fail. the code is  " + code + ", the msg is " + msg);
		db.close();
	}
}
