/*
 * Static facade for callers without an instance: each method fetches StarSDK.getInstance() and
 * forwards the call, so StarSDK.currentActivity must be set before the first use, and StarSDK's
 * init and UI-thread rules apply unchanged.
 */
package com.xl.lrbattle;

import com.xl.data.StarSDKLoginType;

public class StarSDKUtil {
	public static void init(String jsondata) {
		StarSDK.getInstance().init(jsondata);
	}

	public static void getSkuDetails(String skuids) {
		StarSDK.getInstance().getSkuDetails(skuids);
	}

	/**
	 * Same as StarSDK.login(): passes LoginType_None explicitly.
	 */
	public static void login() {
		StarSDK.getInstance().login(StarSDKLoginType.LoginType_None);
	}
	
	public static void login(String type) {
		StarSDK.getInstance().login(type);
	}
	
	public static void logout() {
		StarSDK.getInstance().logout();
	}
	
	public static void pay(String jsondata) {
		StarSDK.getInstance().pay(jsondata);
	}
	
	public static void showFloatView() {
		StarSDK.getInstance().showFloatView();
	}
	
	public static void hideFloatView() {
		StarSDK.getInstance().hideFloatView();
	}
	
	public static void submitExtendData(String jsondata) {
		StarSDK.getInstance().submitExtendData(jsondata);
	}
	
	public static void showExitDialog() {
		StarSDK.getInstance().showExitDialog();
	}
}
