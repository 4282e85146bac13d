package com.dornebex.util;

/**
 * What the SDK knows of the device, the game and the logged-in user; SDKEntry.initSdk fills the
 * device and game part, a login the user part.
 */
public class SDKSettings {
	public static String gameId = "";
	public static String channelId = "";
	public static String imei = "";
	public static String imsi = "";
	public static String iccid = "";
	public static String version = "";
	public static String google_advertising_id = "";
	public static String customer_id = "";
	public static String appsflyer_dev_key = "";
	public static boolean isLandscape;
	public static boolean isDebug;
	public static boolean isFirstRun;
	public static String gameNoticeUrl = "";

	public static String uid = "";
	public static String uname = "";
	public static String tokenid = "";
	public static String timestamp = "";
}
