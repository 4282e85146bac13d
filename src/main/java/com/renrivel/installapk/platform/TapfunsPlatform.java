/*
 * Decides how a purchase is paid: it either returns the purchase to the caller's native purchase
 * path or sends it to a separate wallet app, downloading and installing that app first when it is
 * missing or older than the server's version. tapfunsInitGoogleBill has to run first. It queries a
 * server, has JsonUtil parse the reply into a shared GoogleBean, and sets bResult and isGameFlag
 * from the reply's switches. tapfunsGooogleBill then reads bResult and the same GoogleBean, asks
 * downloadApk whether to install or launch the wallet, and reports progress through the callback
 * it stores.
 */
package com.renrivel.installapk.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renrivel.installapk.CallBack.GooglePurchPlugCallBack;
import com.renrivel.installapk.util.APKinfoUtil;
import com.renrivel.installapk.util.JsonUtil;
import com.dornebex.util.SHLog;
import com.tapfuns.utils.task.RequestCallBack;
import com.tapfuns.utils.task.RequestFileCallBack;
import com.tapfuns.utils.task.TapfunsCommandExecute;
import com.tapfuns.utils.tool.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TapfunsPlatform {

	/**
	 * Becomes true once a wallet download has delivered its file; while it is false, a new
	 * download first reports downloading() to the callback, and nothing here sets it back to
	 * false.
	 */
	public boolean isdownload = false;

	/**
	 * 是否走钱包应用支付，默认为false；开关关闭或用户名在服务端名单中时为true
	 */
	public boolean bResult = false;

	/**
	 * 默认为false；游戏开关关闭或服务端游戏版本号与本应用版本号相同时为true
	 */
	public boolean isGameFlag = false;

	/**
	 * 游戏的ID
	 **/
	private String gameid;

	/**
	 * 渠道ID*
	 */
	private String channelId;

	/**
	 * Holds the single instance that getIntance creates on first use.
	 */
	public static TapfunsPlatform platform;
	public static int isStartWallet = 0;

	private TapfunsPlatform() {

	}

	public GooglePurchPlugCallBack getGooglePurchPlugCallBack() {
		return googlePurchPlugCallBack;
	}

	public void setGooglePurchPlugCallBack(
			GooglePurchPlugCallBack googlePurchPlugCallBack) {
		this.googlePurchPlugCallBack = googlePurchPlugCallBack;
	}

	private GooglePurchPlugCallBack googlePurchPlugCallBack;

	public static TapfunsPlatform getIntance() {
		if (platform == null) {
			platform = new TapfunsPlatform();
		}
		return platform;
	}

	/**
	 * Stores the callback, then chooses a route from bResult. When bResult is false, for example
	 * before tapfunsInitGoogleBill has succeeded, only nativePurch is called. Otherwise the wallet
	 * is either fetched and handed to the installer, or launched with the order details.
	 */
	public void tapfunsGooogleBill(final Context context, final GooglePurchPlugCallBack purchPlugCallBack,boolean idYaTai,double price, String productId,
			String orderNo, String sdkOrderNo) {
		googlePurchPlugCallBack = purchPlugCallBack;
		// 未开启则走本地支付
		if (!bResult) {
			purchPlugCallBack.nativePurch();
		} else { // 开启，走钱包应用支付
			// 判断钱包是否需要下载安装
			if (downloadApk(context, JsonUtil.getIntance().getGoogleBean()
					.getWallet_package_name())) {
				if (!isdownload) {
					purchPlugCallBack.downloading();
					SHLog.i("\u951f\u65a4\u62f7\u620f\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				}
				// Removes any earlier stored file named after this app's package, which is the
				// same name passed to executeDownload below.
				APKinfoUtil.getIntance().delete(context.getPackageName());
				TapfunsCommandExecute.getInstance().executeDownload(context,
						JsonUtil.getIntance().getGoogleBean().getDownloadurl(),
						context.getPackageName(),
						new RequestFileCallBack() {

							@Override
							public void getRequestResult(File file) {
								SHLog.i("SD\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u94b1\u951f\u65a4\u62f7apk.............."
										+ JsonUtil.getIntance().getGoogleBean()
												.getDownloadurl());
								// The purchase is not resumed once the installer opens; a later
								// call finds the wallet installed and takes the launch branch
								// instead.
								isdownload = true;
								purchPlugCallBack.installing();
								SHLog.i("\u951f\u65a4\u62f7\u88c5\u94b1\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7..............");
								// Opens the downloaded file as a file URI with the APK MIME type,
								// so the system package installer handles it.
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.fromFile(file),
										"application/vnd.android.package-archive");
								context.startActivity(intent);
							}
						});
			} else { // 有本地apk,启动activity
				// The order reaches the wallet only through these extras, so the keys and value
				// types must stay as they are.
				Bundle bundle = new Bundle();
				bundle.putDouble("price", price);
				bundle.putString("productId", productId);
				bundle.putString("orderNo", orderNo);
				bundle.putString("sdkOrderNo", sdkOrderNo);
				bundle.putBoolean("idYaTai", idYaTai);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				String wallet_package_name = JsonUtil.getIntance()
						.getGoogleBean().getWallet_package_name();
				// Targets a fixed activity class inside the wallet package named by the server; if
				// that package has no such activity, startActivity throws
				// ActivityNotFoundException.
				ComponentName comp = new ComponentName(wallet_package_name,
						"com.renrivel.funs.googlebilling");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				context.startActivity(mIntent);
				SHLog.i("price:" + price + "\nproductId:" + productId
						+ "\norderNo:" + orderNo + "\nsdkOrderNo:"
						+ sdkOrderNo + "\nidYaTai:" + idYaTai + "\n");

			}

		}

	}

	// 请求URL，获取相关参数
	public void tapfunsInitGoogleBill(final Context context, final String usename, boolean isdebug,boolean isYatai,boolean isTfuns,String channel_id, String game_id) {
		// Chooses one of three endpoints: isYatai wins over isTfuns, and the last one is the
		// default.
		String url;
		if (isYatai) {
			url = "http://admin.paysdk.example/api/google_wallet.php?";
		} else if (isTfuns) {
			url = "http://sdk.paysdk-t.example/api/google_wallet.php?";
		} else {
			url = "http://sdk.paysdk.example/api/google_wallet.php?";
		}

		// Switches SHLog debug output for the whole process, not only for this request.
		SHLog.isDebug = isdebug;
		this.channelId = channel_id;
		this.gameid = game_id;
		String package_name = context.getPackageName();

		// The sign is the MD5 of a fixed prefix followed by the game id and this app's package
		// name; for game id 12 and package a.b, the prefix plus "12a.b" is hashed.
		String code = "SIGN_SALT" + gameid + package_name;

		String sign = Utils.getMD5(code);

		StringBuffer sb = new StringBuffer();
		sb.append(url);
		sb.append("game_code=" + gameid);
		sb.append("&package_name=" + package_name);
		sb.append("&sign=" + sign);

		SHLog.e("google_wallet.php request:" + sb.toString());

		// The request runs asynchronously, so bResult and isGameFlag keep their earlier values
		// until the reply arrives, and a purchase started before then uses those values.
		TapfunsCommandExecute.getInstance().executeGet(context, sb.toString(),
				new RequestCallBack() {

					@Override
					public void getRequestResult(String command) {
						JsonUtil.getIntance().getJsonBean(command);
						// If ret is not 0, or parsing failed and JsonUtil set code to -1, both
						// flags keep their previous values.
						if (JsonUtil.code == 0) {
							// With the switch on, only users listed in uname get the wallet; for
							// "ann|bob", user "bob" sets bResult true and user "carl" leaves it
							// false. With the switch off, every user gets the wallet.
							if (JsonUtil.getIntance().getGoogleBean()
									.isTapfunSwitch() == 1) {
								SHLog.i("\u94b1\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u622a\u4f19\u62f7\u6ca1\u951f\u53eb\u5321\u62f7\u951f\u65a4\u62f7"
										+ JsonUtil.getIntance().getGoogleBean()
												.getName());
								String[] paraStr = JsonUtil.getIntance()
										.getGoogleBean().getName().split("\\|");

								bResult = false;
								for (String temp : paraStr) {
									if (temp.equals(usename)) { // 传入的用户名在服务端名单中时，bResult为true
										bResult = true;
										break;
									}

								}

							} else {
								bResult = true;
							}

							// With game_switch on, isGameFlag is true only when the server's
							// game_version_code equals this app's versionCode; server 7 with
							// installed 7 gives true, and installed 8 gives false.
							if (JsonUtil.getIntance().getGoogleBean()
									.getGame_switch() == 1) {
								SHLog.i("\u5c0f\u951f\u65a4\u62f7\u620f\u951f\u65a4\u62f7\u951f\u622a\u4f19\u62f7\u6ca1\u951f\u53eb\u5321\u62f7\u951f\u65a4\u62f7"
										+ JsonUtil.getIntance().getGoogleBean()
												.getName());
								String[] paraStr = JsonUtil.getIntance()
										.getGoogleBean().getName().split("\\|");

								int gameVersionCode = JsonUtil.getIntance()
										.getGoogleBean().getGameVersionCode();
								int tapfunversionCode = APKinfoUtil
										.getIntance().getAPPVersionCodeFromAPP(
												context,
												context.getPackageName());
								isGameFlag = false;

								// 服务端游戏版本号与本应用versionCode相等时为true
								if (gameVersionCode == tapfunversionCode) { 
									isGameFlag = true;
								}
							} else {
								isGameFlag = true;
							}

						}

					}
				});
	}

	/**
	 * Returns true when the wallet must be downloaded, which covers a package that is not
	 * installed (including a null or empty name) and an installed versionCode below the server's.
	 * For example, installed 3 against server 5 returns true, while installed 5 or 6 returns false
	 * and is launched directly.
	 */
	public boolean downloadApk(Context context, String currentPackageName) {
		SHLog.i("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u5e2e\u62f7\u88c5..........currentPackageName:"
				+ currentPackageName);
		if (APKinfoUtil.getIntance().isPkgInstalled(context,
				currentPackageName)) { // 先判断钱包有没有安装，没有则需要下载
			SHLog.i("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u5e2e\u62f7\u88c5..........currentPackageName:"
					+ currentPackageName);

			long APPVersionCodeFromAPP = APKinfoUtil.getIntance()
					.getAPPVersionCodeFromAPP(context, currentPackageName);  //本地应用
			long VersionCode = JsonUtil.getIntance().getGoogleBean()
					.getVersionCode(); // 服务器上钱包版本号
			SHLog.i("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u5e2e\u62f7\u88c5..........currentPackageName:"
					+ APPVersionCodeFromAPP + "  " + VersionCode);
			if (APPVersionCodeFromAPP < VersionCode) {            
				SHLog.i("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u5e2e\u62f7\u88c5,\u951f\u65a4\u62f7\u951f\u82a5\u672c\u951f\u9175\uff4f\u62f7\u951f\u65a4\u62f7\u8981\u951f\u65a4\u62f7\u88c5..........");
				return true;
			} else {
				return false;
			}

		} else {
			return true;
		}
	}

	public boolean getGameFlag() {
		return isGameFlag;
	}


	/**
	 * Returns true only when targetStr equals a whole '|'-separated entry of longStr; for "a|bc",
	 * "bc" matches and "b" does not. Null or blank input on either side returns false.
	 */
	private boolean isContains(String longStr, String targetStr) {
		if (longStr != null && !"".equals(longStr.trim()) && targetStr != null
				&& !"".equals(targetStr.trim())) {
			String[] longStrArray = longStr.split("\\|");
			if (longStrArray != null && longStrArray.length > 0) {

				// 将字符串的数据组数转成集合形式
				List<String> longStrList = Arrays.asList(longStrArray);
				if (longStrList != null && longStrList.contains(targetStr)) {
					return true;
				}
			}
		}
		return false;
	}

}
