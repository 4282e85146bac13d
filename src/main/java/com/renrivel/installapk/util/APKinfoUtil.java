/*
 * Wraps PackageManager lookups for installed packages and for an APK file stored as
 * googleWallet/<package>.apk under external storage. init must run before getPackageName,
 * getVersionName or getVersionCode, because those read the PackageManager and path it stores.
 * exist and delete build the same path on their own and need no init. A lazily created singleton
 * shares one instance.
 */
package com.renrivel.installapk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dornebex.util.SHLog;

import java.io.File;

public class APKinfoUtil {

	public static APKinfoUtil apKinfoUtil;

	/**
	 * Set by init only when the file exists; otherwise it keeps its previous value, which is null
	 * on first use.
	 */
	private String apkPath;

	public PackageManager pm;

	public Context context;

	private APKinfoUtil() {

	}

	public static APKinfoUtil getIntance() {
		if (apKinfoUtil == null) {
			apKinfoUtil = new APKinfoUtil();
		}
		return apKinfoUtil;
	}

	// 调用接口，完成初始化
	public void init(Context context, String packageName) {

		this.context = context;
		this.pm = context.getPackageManager();
		File file = new File(Environment.getExternalStorageDirectory(),
				"/googleWallet/" + packageName+".apk");
		if (!file.exists()) {
			SHLog.i("SD没有改路径");
		} else {
			apkPath = file.getAbsolutePath();
		}
	}

	// 获得包名
	public String getPackageName() {
		PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			return pi.packageName;
		}
		return null;
	}

	// 获得版本名称
	public String getVersionName() {
		PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			return pi.versionName;
		}
		return null;
	}

	// 获得版本号
	public long getVersionCode() {
		PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			return pi.versionCode;
		}
		// 1 is returned whenever the archive cannot be read.
		return 1;
	}

	// 判断软件有没安装
	public boolean isPkgInstalled(Context context, String packageName) {
		// A null or empty name and a NameNotFoundException both count as not installed.
		boolean bInstalled = false;
		if (packageName == null || "".equals(packageName))
			return bInstalled;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(packageName, 0);
			if (applicationInfo != null) {
				bInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		return bInstalled;

	}

	// 获取版本号
	public int getAPPVersionCodeFromAPP(Context ctx, String PackageName) {

		// Stays 0 when the package is not found, so a version comparison treats a missing app as
		// version 0.
		int currentVersionCode = 0;
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo packageInfo;

		try {
			packageInfo = packageManager.getPackageInfo(PackageName, 0);
			String appVersionName = packageInfo.versionName; // 版本名

			currentVersionCode = packageInfo.versionCode; // 版本号

			System.out.println(currentVersionCode + " " + appVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return currentVersionCode;
	}
	
	// 判断SD卡上的apk文件是否存在
		public boolean exist(String  packageName) {
			boolean isExist=false;
			File file = new File(Environment.getExternalStorageDirectory(),
					"/googleWallet/" + packageName+".apk");
			if (!file.exists()) {
				SHLog.i("SD没有改路径");
				isExist=false;
			} else {
				isExist=true;
			}
			return isExist;

		}

		//删除
		public void delete(String  packageName) {
		    File file = new File(Environment.getExternalStorageDirectory(),
					"/googleWallet/" + packageName+".apk");
			if (!file.exists()) {
				SHLog.i("SD没有改路径");
			} else {
				file.delete();
			}
		}
		
		
	
	
}
