/*
 * Holds the login, payment and Google-pay-start callbacks that the host app registers, in public
 * static fields with plain getters and setters. LoginActivity reads the login callback and
 * PayActivity the payment one once in onCreate, so each must be set before its activity starts. A
 * later set replaces the earlier value.
 */
package com.dornebex.constant;

import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.sdk.callback.StartGooglePayCallback;

/**
 * @Title: CallbackUtil.java
 * @Description: 回调类，回调函数将数据传到开发者 App
 */
public class CallbackUtil {
	public static LoginCallback loginCallback;
	public static PayCallback callback;
	public static StartGooglePayCallback startGooglePayCallback;

	public static PayCallback getCallback() {
		return callback;
	}
	public static LoginCallback getLoginCallback() {
		return loginCallback;
	}
	public static StartGooglePayCallback getStartGooglePayCallback() {
		return startGooglePayCallback;
	}
	public static void setCallback(PayCallback callback) {
		CallbackUtil.callback = callback;
	}
	public static void setLoginCallback(LoginCallback loginCallback) {
		CallbackUtil.loginCallback = loginCallback;
	}
	public static void setStartGooglePayCallback(StartGooglePayCallback startGooglePayCallback) {
		CallbackUtil.startGooglePayCallback = startGooglePayCallback;
	}
}
