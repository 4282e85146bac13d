/*
 * Single entry point the game calls for setup, login, payment, reports and lifecycle, sharing
 * state through static fields and SDKSettings. initSDK hands off to PermissionActivity, and
 * initSdk fills SDKSettings and picks Constant.BaseUrl, so it must run before login and pay. login
 * wraps the caller's LoginCallback and starts LoginActivity. pay creates the order, leaves a
 * StartGooglePayCallback for the cashier and opens PayActivity; Google Play purchases go through
 * TapfunsPlatform into GooglePay. Google Play verifies that are not yet confirmed are kept in
 * memory and in a payrequest table, and each pay sends them again first.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dornebex.activity.PermissionActivity;
import com.dornebex.constant.CallbackUtil;
import com.dornebex.constant.Constant;
import com.dornebex.constant.UploadType;
import com.dornebex.googlepay.GooglePay;
import com.dornebex.googlepay.PayHandler;
import com.dornebex.login.LoginResult;
import com.dornebex.login.LoginStrategy;
import com.dornebex.prefs.SharedPrefs;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.sdk.callback.StartGooglePayCallback;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.PurchasedDB;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.UploadUtils;
import com.dornebex.util.Utils;
import com.dornebex.util.VerifyDelayUtils;
import com.dornebex.window.FloatBallManager;
import com.dornebex.window.NoticeDialogBuilder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renrivel.installapk.CallBack.GooglePurchPlugCallBack;
import com.renrivel.installapk.platform.TapfunsPlatform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry point of the platform SDK: the game calls it for init, login, pay, logout, role reports,
 * the exit dialog and its own lifecycle.
 */
public class SDKEntry {

	/**
	 * Created by the first getInstance; sdkActivity is set there and again by initSDK, login and
	 * pay, so it follows the activity last passed to those.
	 */
	private static SDKEntry instance;
	/** The game activity: it hosts the float ball and the SDK's dialogs. */
	private static Activity sdkActivity;
	/**
	 * Null while there is no ball; createFloatViewService replaces it, and logOut and sdkOnDestroy
	 * destroy it and set it to null.
	 */
	public static FloatBallManager floatBallManager;
	/** Verify requests of Google Play purchases that the server did not confirm, with their callbacks. */
	public static List<String> pendingPayRequests = new ArrayList<String>();
	/**
	 * Parallel to pendingPayRequests: index i holds the callback of request i, or null for a
	 * request reloaded from the table.
	 */
	public static List<PayCallback> pendingPayCallbacks = new ArrayList<PayCallback>();

	/**
	 * handleResult forwards activity results to it; logOut signs it out and clears it.
	 */
	public LoginStrategy loginLogic;
	/**
	 * The GooglePay of the latest Google Play purchase; a new purchase destroys the old one before
	 * replacing it.
	 */
	PayHandler payHandler;
	/** The SDK server's number of the last order created, which a reported purchase belongs to. */
	private String lastSdkOrderNo;

	private InitCallback initCallback;
	/**
	 * Only initSDK sets it, and initSdk copies it into SDKSettings, so calling initSdk alone
	 * leaves landscape false.
	 */
	private boolean isLandscape;
	/**
	 * Picks the regional server root in initSdk and is passed to the TapfunsPlatform billing
	 * calls.
	 */
	private boolean isYatai;
	/**
	 * True only between sdkOnPause hiding an existing ball and the next sdkOnResume;
	 * createFloatViewService also clears it.
	 */
	private static boolean floatBallPaused;

	private SDKEntry() {
	}

	/**
	 * The activity argument is kept only when the instance is first made; later calls ignore it.
	 */
	public static SDKEntry getInstance(Activity activity) {
		if (instance == null) {
			instance = new SDKEntry();
			sdkActivity = activity;
		}
		return instance;
	}

	public static Activity getSDKActivity() {
		return sdkActivity;
	}

	public InitCallback getCallback() {
		return initCallback;
	}

	/**
	 * Keeps the callback and asks for the phone-state permission in PermissionActivity, which then
	 * calls initSdk and answers the callback.
	 */
	public void initSDK(Activity activity, boolean landscape, InitCallback callback, boolean debug, boolean yatai) {
		sdkActivity = activity;
		initCallback = callback;
		isLandscape = landscape;
		isYatai = yatai;
		// Only yatai and debug go in the intent; landscape waits in the field for initSdk.
		Intent intent = new Intent(activity, PermissionActivity.class);
		intent.putExtra("isYatai", yatai);
		intent.putExtra("isDebug", debug);
		activity.startActivity(intent);
	}

	/**
	 * Returns true when every setting is read and false after any exception, which is logged. For
	 * example, an app without meta-data has a null bundle, so meta.get throws and the result is
	 * false.
	 */
	public boolean initSdk(Activity activity, InitCallback callback, boolean debug, boolean yatai) {
		try {
			initCallback = callback;
			isYatai = yatai;
			SHLog.isDebug = debug;
			SDKSettings.isDebug = debug;
			SDKSettings.isLandscape = isLandscape;
			Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// String.valueOf turns an absent key into the text "null" rather than an error.
			SDKSettings.gameId = String.valueOf(meta.get("game_code"));
			SDKSettings.channelId = String.valueOf(meta.get("channel_code"));
			SDKSettings.appsflyer_dev_key = String.valueOf(meta.get("appsflyer_dev_key"));
			SDKSettings.imei = text(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// A separate try, so refused SIM reads leave both fields empty while the rest of setup
			// goes on.
			try {
				SDKSettings.imsi = text(tm.getSubscriberId());
				SDKSettings.iccid = text(tm.getSimSerialNumber());
			} catch (SecurityException e) {
				// Android 10 and later keep these from ordinary apps.
				SDKSettings.imsi = "";
				SDKSettings.iccid = "";
			}
			SDKSettings.version = Build.VERSION.RELEASE;
			SDKSettings.customer_id = SDKSettings.imei;
			SDKSettings.google_advertising_id = text(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId());
			// Read before hasRun is stored as true, so only a run before that first store can see
			// isFirstRun as true.
			SDKSettings.isFirstRun = !SharedPrefs.getBoolean(activity, "hasRun");
			SharedPrefs.putBoolean(activity, "hasRun", true);
			// Set only here; AccountLogin's URL fields and every request built afterwards read the
			// root from Constant.
			Constant.BaseUrl = yatai ? "http://sdk.asia-gamesdk.example/" : "http://sdk.gamesdk.example/";
			UploadUtils.init(activity);
			SHLog.i("initSdk game_code=" + SDKSettings.gameId + ", channel_code=" + SDKSettings.channelId + ", BaseUrl=" + Constant.BaseUrl);
			return true;
		} catch (Exception e) {
			SHLog.e("initSdk failed: " + e);
			return false;
		}
	}

	/**
	 * Turns null into empty text, so none of these settings is left null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Opens the login page; a successful login also reads the wallet config for the user.
	 */
	public void login(Activity activity, final LoginCallback callback) {
		sdkActivity = activity;
		// The wrapper starts the wallet's Google billing for the user only on code 0, which
		// LoginStrategy gives for every login the server accepts, and then tells the game;
		// failures pass straight through.
		CallbackUtil.setLoginCallback(new LoginCallback() {

			@Override
			public void onLoginSuccess(int code, LoginResult result) {
				if (code == 0) {
					TapfunsPlatform.getIntance().tapfunsInitGoogleBill(sdkActivity, result.getUname(), SDKSettings.isDebug,
							isYatai, false, SDKSettings.channelId, SDKSettings.gameId);
				}
				callback.onLoginSuccess(code, result);
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				callback.onLoginFailed(code, msg);
			}

			@Override
			public void onLoginError(String msg) {
				callback.onLoginError(msg);
			}
		});
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * Style and layout are looked up by resource name, so both must exist in the app's resources.
	 */
	public void showNotice(Activity activity) {
		new NoticeDialogBuilder(activity).style(ResourceUtil.getStyleId(activity, "sh_notice_dialog_style"))
				.view(ResourceUtil.getLayoutId(activity, "sh_notice_dialog")).build().show();
	}

	/**
	 * Creates the order on the SDK server and opens the cashier for it; Google Play verifies that
	 * failed before are sent again first.
	 */
	public void pay(final HashMap<String, Object> map, final PayCallback callback, final Activity activity) {
		sdkActivity = activity;
		// Earlier unconfirmed verifies are sent again before this order is created.
		sendPendingPayRequests(activity);
		final String gameNo = (String) map.get("game_no");
		final String payMoney = (String) map.get("pay_money");
		HashMap<String, String> postData = new HashMap<String, String>();
		// Every String value except "rsa" is posted. For example, {uid:"7", game_no:"g1",
		// pay_money:"0.99", rsa:…} posts uid, game_no and pay_money; "rsa" is only handed to
		// GooglePay later.
		for (String key : map.keySet()) {
			if (!key.equals("rsa") && map.get(key) instanceof String) {
				postData.put(key, (String) map.get(key));
			}
		}
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		// The sign covers uid, game id, game order and amount; for example, uid "7", game id "12",
		// "g1" and "0.99" give md5("712g10.99").
		postData.put("sign", Utils.getMD5(map.get("uid") + SDKSettings.gameId + gameNo + payMoney));
		AsyncHttp.doPostAsync(2, Constant.BaseUrl + "api/create_order.php", postData, new ShHttpResponse(activity, "") {

			@Override
			public void onSuccess(int ret, final String sdkOrderNo) {
				if (ret != 0) {
					callback.onPayFailed(ret, sdkOrderNo);
					return;
				}
				// Kept so that uploadPurchased can check this order again later.
				lastSdkOrderNo = sdkOrderNo;
				CallbackUtil.setCallback(callback);
				// PayJsInterface.googlePay runs this when the cashier picks Google Play; only the
				// latest order's callback is kept.
				CallbackUtil.setStartGooglePayCallback(new StartGooglePayCallback() {

					@Override
					public void startGooglePay() {
						// nativePurch packs the order for GooglePay and starts the purchase;
						// downloading and installing only log the order number.
						TapfunsPlatform.getIntance().tapfunsGooogleBill(activity, new GooglePurchPlugCallBack() {

							@Override
							public void nativePurch() {
								HashMap<String, Object> payMap = new HashMap<String, Object>();
								payMap.put("callback", callback);
								payMap.put("context", activity);
								payMap.put("rsa", map.get("rsa"));
								payMap.put("productId", map.get("productId"));
								payMap.put("orderNo", gameNo);
								payMap.put("price", payMoney);
								payMap.put("sdkOrderNo", sdkOrderNo);
								// Destroys the previous purchase's handler before replacing it, so
								// only one GooglePay is kept.
								if (payHandler != null) {
									payHandler.onDestroy();
								}
								payHandler = new GooglePay();
								payHandler.pay(payMap, activity);
							}

							@Override
							public void downloading() {
								SHLog.i("wallet app downloading for order " + sdkOrderNo);
							}

							@Override
							public void installing() {
								SHLog.i("wallet app installing for order " + sdkOrderNo);
							}
						}, isYatai, Double.parseDouble(payMoney), (String) map.get("productId"), gameNo, sdkOrderNo);
					}
				});
				// Opens the cashier page for the new SDK order number.
				Intent intent = new Intent(activity, PayActivity.class);
				intent.putExtra("order_num", sdkOrderNo);
				activity.startActivity(intent);
			}

			@Override
			public void onError(int code, String msg) {
				callback.onPayError(msg);
			}
		});
	}

	/**
	 * Sends the kept Google Play verifies again, each with its callback; after a restart only the
	 * requests kept by excuteSql are left, and they go without one.
	 */
	private static void sendPendingPayRequests(final Activity activity) {
		// An empty memory queue is refilled from the table, and its rows come back with null
		// callbacks.
		if (pendingPayRequests.isEmpty()) {
			SQLiteDatabase db = payRequestDB(activity);
			Cursor cursor = db.rawQuery("select data from payrequest", null);
			while (cursor.moveToNext()) {
				pendingPayRequests.add(cursor.getString(0));
				pendingPayCallbacks.add(null);
			}
			cursor.close();
			db.close();
		}
		// Copies are sent and the shared lists emptied first, so onError can queue a request that
		// still fails without touching the lists being walked.
		List<String> requests = new ArrayList<String>(pendingPayRequests);
		List<PayCallback> callbacks = new ArrayList<PayCallback>(pendingPayCallbacks);
		pendingPayRequests.clear();
		pendingPayCallbacks.clear();
		for (int i = 0; i < requests.size(); i++) {
			final String data = requests.get(i);
			final PayCallback callback = callbacks.get(i);
			HashMap<String, String> params = new HashMap<String, String>();
			try {
				// The whole text is decoded before splitting, and each pair splits at its first
				// '='; for example, "a=1&b=x%3Dy" gives a→"1" and b→"x=y".
				for (String pair : URLDecoder.decode(data, "UTF-8").split("&")) {
					params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this does not fire.
				throw new IllegalStateException(e);
			}
			AsyncHttp.doPostAsync(2, Constant.BaseUrl + "api/pay.php", params, new ShHttpResponse() {

				@Override
				public void onSuccess(int ret, String msg) {
					// Any answer that reaches onSuccess removes the row and passes the server's
					// ret and msg to the callback, when there is one.
					excuteDeleteItem(activity, data);
					if (callback != null) {
						callback.onPaySuccess(ret, msg);
					}
				}

				@Override
				public void onError(int code, String msg) {
					// Queued again in memory only; its row stays in the table for a run after a
					// restart.
					pendingPayRequests.add(data);
					pendingPayCallbacks.add(callback);
				}
			});
		}
	}

	/** Keeps a Google Play verify request until the server has it (excuteDeleteItem), across restarts. */
	public static void excuteSql(Activity activity, String data) {
		// The data is bound as a parameter, so it is stored as is. The same text can be stored
		// twice, and excuteDeleteItem then removes every such row.
		SQLiteDatabase db = payRequestDB(activity);
		db.execSQL("insert into payrequest (data) values (?)", new Object[] { data });
		db.close();
	}

	public static void excuteDeleteItem(Activity activity, String data) {
		SQLiteDatabase db = payRequestDB(activity);
		db.execSQL("delete from payrequest where data=?", new Object[] { data });
		db.close();
	}

	/** PurchasedDB's database with the table of kept verify requests. */
	private static SQLiteDatabase payRequestDB(Activity activity) {
		// Each open creates the table if needed, so callers need no setup; the caller closes the
		// returned database.
		SQLiteDatabase db = new PurchasedDB(activity).getWritableDatabase();
		db.execSQL("create table if not exists payrequest (id integer primary key autoincrement, data text)");
		return db;
	}

	/**
	 * A live purchase of the last order: saved now, confirmed with the server five minutes later and
	 * then reported as revenue. With no order made in this run there is nothing to re-check.
	 */
	public void uploadPurchased(String price, String level) {
		if (lastSdkOrderNo == null) {
			SHLog.w("uploadPurchased: no order made in this run, nothing to re-check");
			return;
		}
		// Uses sdkActivity, the activity last passed to init, login or pay.
		new VerifyDelayUtils(sdkActivity, lastSdkOrderNo, price, level).verifyDelay();
	}

	public void logOut(Activity activity, LogoutCallback callback) {
		// An empty method makes InitLoginCallback show the login page next time instead of logging
		// in again.
		SharedPrefs.putString(activity, "loginMethod", "");
		if (loginLogic != null) {
			loginLogic.logOut();
			loginLogic = null;
		}
		SDKSettings.uid = "";
		SDKSettings.uname = "";
		SDKSettings.tokenid = "";
		SDKSettings.timestamp = "";
		if (floatBallManager != null) {
			floatBallManager.destroy();
			floatBallManager = null;
		}
		callback.onLogoutSuccess();
	}

	/**
	 * Tells the SDK server that the user entered (or left) a game server.
	 */
	public void role_login_feedback(String uname, int serverId, boolean isLogin) {
		// Milliseconds as text. The sign is md5 of uname, game id, server id and timestamp; for
		// example, "u", "12", 3 and "1000" give md5("u1231000").
		String timestamp = System.currentTimeMillis() + "";
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("uname", uname);
		postData.put("game_code", SDKSettings.gameId);
		postData.put("server_id", serverId + "");
		postData.put("is_login", isLogin ? "1" : "0");
		postData.put("timestamp", timestamp);
		postData.put("sign", Utils.getMD5(uname + SDKSettings.gameId + serverId + timestamp));
		AsyncHttp.doPostAsync(2, Constant.BaseUrl + "api/role_login_feedback.php", postData, new ReportResponse("role_login_feedback"));
	}

	/**
	 * Sends the role record with its UploadType code to the SDK server and the matching analytics
	 * event.
	 */
	public void uploadUserInfo(int type, Activity activity, String roleId, String roleName, String level,
			String serverId, String serverName, String spar, String vip) {
		String timestamp = System.currentTimeMillis() + "";
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("type", type + "");
		postData.put("uid", SDKSettings.uid);
		postData.put("uname", SDKSettings.uname);
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		postData.put("role_id", roleId);
		postData.put("role_name", roleName);
		postData.put("role_level", level);
		postData.put("server_id", serverId);
		postData.put("server_name", serverName);
		postData.put("spar", spar);
		postData.put("vip", vip);
		postData.put("timestamp", timestamp);
		// Signed like role_login_feedback but with role id and type in between; for example, "u",
		// "12", "r9", 2 and "1000" give md5("u12r921000").
		postData.put("sign", Utils.getMD5(SDKSettings.uname + SDKSettings.gameId + roleId + type + timestamp));
		AsyncHttp.doPostAsync(2, Constant.BaseUrl + "api/upload_role.php", postData, new ReportResponse("upload_role " + type));

		// Only these four types add an analytics event; any other type goes to the server alone.
		if (type == UploadType.CREATEROLE) {
			UploadUtils.uploadRole(activity, "role_id", roleId);
		} else if (type == UploadType.ENTERGAME) {
			UploadUtils.uploadGameLoginSuccess(activity);
		} else if (type == UploadType.LEVELUP) {
			UploadUtils.uploadLevel(activity, level);
		} else if (type == UploadType.TUTORIAL) {
			UploadUtils.uploadTutorial(activity);
		}
	}

	/** Logs the server's answer to a report; the player sees nothing. */
	private static final class ReportResponse extends ShHttpResponse {
		private final String name;

		ReportResponse(String name) {
			this.name = name;
		}

		@Override
		public void onSuccess(int ret, String msg) {
			SHLog.i(name + " ret=" + ret + ", msg=" + msg);
		}

		@Override
		public void onError(int code, String msg) {
			SHLog.e(name + " failed, code=" + code + ", msg=" + msg);
		}
	}

	public void sdkOnStart(Activity activity) {
	}

	public void sdkOnStop(Activity activity) {
	}

	public void sdkOnPause(Activity activity) {
		// Only an existing ball is hidden and flagged, so the next resume knows there is a ball to
		// bring back.
		if (floatBallManager != null) {
			floatBallManager.dismiss();
			floatBallPaused = true;
		}
	}

	public void sdkOnResume(Activity activity) {
		// Only a ball hidden by the pause is shown again: a new one shows itself once its config
		// arrives.
		if (floatBallManager != null && floatBallPaused) {
			floatBallManager.show();
		}
		// Cleared on every resume, so a later resume without a pause shows nothing.
		floatBallPaused = false;
	}

	public void sdkOnDestroy(Activity activity) {
		if (payHandler != null) {
			payHandler.onDestroy();
		}
		if (floatBallManager != null) {
			floatBallManager.destroy();
			floatBallManager = null;
		}
	}

	public void sdkOnWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both handlers; each must ignore request codes it did not ask for,
		// as GoogleLogin does with RC_SIGN_IN.
		if (loginLogic != null) {
			loginLogic.handleActivityResult(requestCode, resultCode, data);
		}
		if (payHandler != null) {
			payHandler.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the exit dialog; only its confirm button answers the callback.
	 */
	public void exitGame(Activity activity, final ExitCallback callback) {
		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "shsdk_exit_dialog"));
		dialog.setContentView(ResourceUtil.getLayoutId(activity, "shsdk_exit_view"));
		// Not cancelable, so back and outside taps leave it open; confirm answers onExit(true),
		// and cancel only closes the dialog without telling anyone.
		dialog.setCancelable(false);
		dialog.findViewById(ResourceUtil.getId(activity, "btn_exit_confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onExit(true);
			}
		});
		dialog.findViewById(ResourceUtil.getId(activity, "btn_exit_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Makes the float ball for the game activity; it asks for its menu and shows itself. */
	public static void createFloatViewService() {
		// An earlier ball is destroyed first so only one exists. It is built on sdkActivity, the
		// game activity, because LoginStrategy calls this right after finishing the login
		// activity.
		if (floatBallManager != null) {
			floatBallManager.destroy();
		}
		floatBallPaused = false;
		floatBallManager = new FloatBallManager(sdkActivity);
	}
}
