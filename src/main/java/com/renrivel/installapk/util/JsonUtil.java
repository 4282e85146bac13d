/*
 * Parses the wallet server's JSON reply into a GoogleBean and keeps it, along with the reply code,
 * in static fields that TapfunsPlatform reads after each request. The outer object's ret becomes
 * code. Only when code is 0 is msg parsed as a second JSON object and a new bean stored.
 */
package com.renrivel.installapk.util;

import android.text.TextUtils;
import android.util.Log;

import com.dornebex.util.SHLog;
import com.renrivel.installapk.entity.GoogleBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static JsonUtil jsonUtil;

	public static GoogleBean googleBean;
	
	/**
	 * Holds -1 until a reply is parsed and again after a malformed one; any other value comes
	 * straight from ret.
	 */
	public static int code=-1; //服务端返回码

	public GoogleBean getGoogleBean() {
		return googleBean;
	}

	public void setGoogleBean(GoogleBean googleBean) {
		this.googleBean = googleBean;
	}

	private JsonUtil() {

	}

	public static JsonUtil getIntance() {
		if (jsonUtil == null) {
			jsonUtil = new JsonUtil();
		}

		return jsonUtil;
	}

	// 返回数据解析
	public void getJsonBean(String command) {

		JSONObject job;
		JSONObject jobs;
		try {
			// An empty reply changes nothing, so code and the bean stay as they were.
			if (!TextUtils.isEmpty(command)) {

				job = new JSONObject(command);

				GoogleBean bean = new GoogleBean();
				// ret is read as a string and parsed, so a missing or non-numeric ret throws
				// NumberFormatException, which sets code to -1.
				code=Integer.parseInt(job.optString("ret"));
				if (code==0) {
					String msg = job.optString("msg");
					jobs = new JSONObject(msg);
					SHLog.d("getJsonBean:" + jobs.toString());
					bean.setDownloadurl(jobs.optString("apk_url", ""));
					bean.setName(jobs.optString("uname", ""));
					bean.setPackageName(jobs.optString("package_name", ""));
					// A missing or non-numeric switch or game_switch throws before setGoogleBean
					// runs, so code ends at -1 and the previous bean stays.
					bean.setTapfunSwitch(Integer.parseInt(jobs.optString(
							"switch")));
					Log.i("paysdk","wallet_package_name:"+jobs.optString("wallet_package_name"));
					bean.setWallet_package_name(jobs.optString("wallet_package_name"));
				    bean.setGame_switch(Integer.parseInt(jobs.optString("game_switch")));
				    bean.setGameVersionCode(jobs.optInt("game_version_code",0));
				    bean.setGame_url(jobs.optString("game_url"));
					setGoogleBean(bean);

				} 

			}
		

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			code = -1;
		}

	}
	
	
	

}
