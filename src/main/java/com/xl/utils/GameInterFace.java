/*
 * Holds the string names used for the SDK's init, login, logout, pay, pay-cancel, exit and
 * SKU-details callbacks, plus the key under which SDK error text is passed.
 */
package com.xl.utils;

public class GameInterFace
{
	// starsdk 初始化回调
	public static String STARSDK_INIT_CALLBACK = "StarSDKInitCallBack";
	public static String STARSDK_LOGIN_CALLBACK = "StarSDKLoginCallBack";
	public static String STARSDK_LOGOUT_CALLBACK = "StarSDKLogoutCallBack";
	public static String STARSDK_PAY_CALLBACK = "StarSDKPayCallBack";
	public static String STARSDK_PAYCANCEL_CALLBACK = "StarSDKPayCancelCallBack";
	public static String STARSDK_DOEXIT_CALLBACK = "StarSDKDoExitCallBack";  // 退出游戏回调
	public static String STARSDK_SKUDETAILS_CALLBACK = "StarSDKSkuDetailsCallBack";

	
	// sdk 错误信息
	public static String ERR_MSG = "err_msg";
}
