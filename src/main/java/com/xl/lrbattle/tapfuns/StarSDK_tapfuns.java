/*
 * Connects the base StarSDK handlers to the SDKEntry SDK and reports each outcome back as a "0"
 * (success) or "-1" (failure) code. Init reads two application metadata values and starts the SDK.
 * A successful login stores the user id and name in fields that the pay request and the enter-game
 * report read later, so login has to come first. Pay and purchase reports turn a decimal price
 * into a whole number of hundredths. Extend-data submissions become SDK uploads chosen by their
 * "type" string.
 */
package com.xl.lrbattle.tapfuns;

import com.dornebex.activity.ExitGameCallback;
import com.dornebex.constant.UploadType;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.Base64;
import com.xl.utils.StarUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK_tapfuns extends StarSDK {
	private SDKEntry sdk;
	private String google_key;
	/**
	 * Set only when the login callback succeeds with code 0; before that both stay null.
	 */
	private String openid,openname;
	/**
	 * Passed as the last argument of initSDK.
	 */
	private boolean Yatai;

	@Override
	protected void OnInitHandler() {
		// Sent as the "rsa" entry of every pay request.
		google_key = StarUtils.getObjectFromApplicationMetaData(currentActivity, "google_key").toString();
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text gives
		// false.
		Yatai=Boolean.parseBoolean(StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, "Yatai").toString());

		System.out.println("YataiYataiYataiYatai:"+Yatai);

		sdk = SDKEntry.getInstance(currentActivity);
		// Success reports "0", and both failure and error report "-1", so the caller cannot tell
		// those two apart.
		sdk.initSDK(currentActivity, StarUtils.getLandscape(currentActivity), new InitCallback() {

			@Override
			public void onInitSuccess(int code, String result) {
				getInstance().SendInitMessage("0");

			}

			@Override
			public void onInitFailed(int code, String result) {
				getInstance().SendInitMessage("-1");

			}

			@Override
			public void onInitError(String result) {
				getInstance().SendInitMessage("-1");

			}
		},false,Yatai); 
	}

	
	@Override
	protected void OnLoginHandler() {
		sdk.login(currentActivity, new LoginCallback() {

			@Override
			public void onLoginError(String result) {
				getInstance().SendLoginMessage("-1", null, null, "");
			}

			@Override
			public void onLoginFailed(int code, String result) {
				getInstance().SendLoginMessage("-1", null, null, "");
			}

			@Override
			public void onLoginSuccess(int code, LoginResult result) {
				// A success callback with any code other than 0 sends no login message at all.
				if (code == 0) {

					openid = result.getUid();
					openname = result.getUname();
					String tokenid = result.getToken();
					String timestamp = result.getTimeStamp();

					// Token and timestamp are packed as {"tokenid":…,"timestamp":…} and sent
					// Base64-encoded as the third argument of SendLoginMessage.
					JSONObject jo = new JSONObject();
					try {
						jo.put("tokenid", tokenid);
						jo.put("timestamp", timestamp);
					} catch (JSONException e) {
						e.printStackTrace();
					}

                    getInstance().SendLoginMessage("0", openid,Base64.encode( jo.toString().getBytes()), "");
					
					// The notice is shown only after the login result has been reported.
					sdk.showNotice(StarSDK_tapfuns.currentActivity);
				}
			}
		});
	}

	@Override
	protected void OnPayHandler() {
		String price = payJsonInfo.optString("price");
		// Converts a price in whole units to hundredths, e.g. "6.99" gives roughly 698.9999, which
		// Math.round turns into 699. An absent "price" gives "" from optString, and parseDouble
		// then throws NumberFormatException.
		double d_price = Double.parseDouble(price) * 100;
		price = String.valueOf((int) Math.round(d_price));
		System.out.println("OnPayHandler:" + price);

		// uid and uname come from the last successful login, and the role and server fields come
		// from the pay JSON.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", openid);
		map.put("uname", openname);
		map.put("role_id", payJsonInfo.optString("userId"));
		map.put("role_name", payJsonInfo.optString("userName"));
		map.put("role_level", payJsonInfo.optString("userLv"));
		map.put("server_id", payJsonInfo.optString("userServerId"));
		map.put("server_name", payJsonInfo.optString("userServerName"));
		map.put("game_no", payJsonInfo.optString("cporderid"));
		map.put("pay_money", price);
		map.put("order_desc", payJsonInfo.optString("productInfo"));
		map.put("order_name", payJsonInfo.optString("productName"));
		map.put("product_name", payJsonInfo.optString("productName"));
		map.put("rsa", google_key);
		map.put("productId", payJsonInfo.optString("fpid"));
		map.put("ext", "");
		map.put("ext1", "1");

		// Only the outcome is forwarded; the SDK's code and result text are dropped.
		sdk.pay(map, new PayCallback() {

			@Override
			public void onPaySuccess(int code, String result) {
				StarSDK_tapfuns.this.SendPayMessage("0", "");
			}

			@Override
			public void onPayFailed(int code, String result) {
				StarSDK_tapfuns.this.SendPayMessage("-1", "");
			}

			@Override
			public void onPayError(String result) {
				StarSDK_tapfuns.this.SendPayMessage("-1", "");
			}
		}, currentActivity);
	}

	@Override
	protected void OnLogoutHandler() {
		sdk.logOut(currentActivity, new LogoutCallback() {

			@Override
			public void onLogoutSuccess() {
				StarSDK_tapfuns.this.SendLogoutMessage("0");
			}

			@Override
			public void onLogoutFailed() {
				StarSDK_tapfuns.this.SendLogoutMessage("-1");
			}
		});
	}

	@Override
	protected void OnShowFloatViewHandler() {
		// When the SDK has no float ball manager, show and hide do nothing.
		if (SDKEntry.floatBallManager != null) SDKEntry.floatBallManager.show();
	}

	@Override
	protected void OnHideFloatViewHandler() {
		if (SDKEntry.floatBallManager != null) SDKEntry.floatBallManager.dismiss();
	}

	@Override
	protected void OnShowExitDialogHandler() {
		SDKEntry.getInstance(currentActivity).exitGame(currentActivity, new ExitGameCallback(currentActivity));
	}

	@Override
	protected void OnSubmitExtendDataHandler() {

		String type = extendJsonInfo.optString("type");

		int uploadType = -1;
		// Unrecognised types leave uploadType at -1 and skip the upload below.
		if (type.equals("Type_CreateRole")) {
			uploadType = UploadType.CREATEROLE;
		} else if (type.equals("Type_EnterGame")) {
			uploadType = UploadType.ENTERGAME;
			// Uses the login name; parseInt throws NumberFormatException if userServerId is empty
			// or not numeric.
			sdk.role_login_feedback(openname,Integer.parseInt( extendJsonInfo.optString("userServerId")),true);

		} else if (type.equals("Type_Tutorial")) {
			uploadType = UploadType.TUTORIAL;
		} else if (type.equals("Type_LvUp")) {
			String userLv = extendJsonInfo.optString("userLv");
			// only the level 13 milestone is reported
			if (userLv.equals("13")) {
				uploadType = UploadType.LEVELUP;
			}            
		} else if (type.equals("Type_Purchase")) {
            
			// optInt gives 0 for an absent key, so a missing flag counts as a live server.
			// Purchases go through uploadPurchased, and uploadType stays -1, so no uploadUserInfo
			// follows.
			int isTestServer = extendJsonInfo.optInt("isTestServer");
			if (isTestServer == 0) {
				String price = extendJsonInfo.optString("purchase_price");
				// Same conversion to hundredths as in OnPayHandler, e.g. "0.99" gives 99.
				double d_price = Double.parseDouble(price) * 100;
				price = String.valueOf((int) Math.round(d_price));

				sdk.uploadPurchased(price, extendJsonInfo.optString("userLv"));
                
			}
		}

		if (uploadType != -1) {

			// Every upload sends the same seven user fields from extendJsonInfo.
			sdk.uploadUserInfo(uploadType, currentActivity,extendJsonInfo.optString("userId"),extendJsonInfo.optString("userName"), extendJsonInfo.optString("userLv"), extendJsonInfo.optString("userServerId"), extendJsonInfo.optString("userServerName"), extendJsonInfo.optString("userSpar"), extendJsonInfo.optString("userVipLv"));
            
		}
	}

}
