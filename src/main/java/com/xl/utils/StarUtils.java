/*
 * Reads the app's manifest meta-data through StarSDK.currentActivity, shows a network-failure
 * dialog, and offers file and asset helpers. Each named getter looks up one meta-data key via
 * getObjectFromApplicationMetaData, which goes from Activity to application Context to the
 * PackageManager's ApplicationInfo, and returns null when a lookup fails. StarSDK.currentActivity
 * must be set before any getter or the alert is used.
 */
package com.xl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.xl.lrbattle.StarSDK;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarUtils
{

	/**
	 * Like the other getters below, expects the key to exist: a missing key makes the lookup
	 * return null, and toString then throws.
	 */
	public static String getACId()
	{
		return getObjectFromApplicationMetaData(
				StarSDK.currentActivity, "Star_ACId").toString();
	}

	public static String getSandbox()
	{
		return getObjectFromApplicationMetaData(
				StarSDK.currentActivity, "Star_Sandbox").toString();
	}

	public static String getPlatformType()
	{
		return getObjectFromApplicationMetaData(
				StarSDK.currentActivity, "Star_PlatformType").toString();
	}

	/**
	 * Boolean.parseBoolean yields true only for the text "true" in any case, so a manifest value
	 * of true gives "true" and anything else gives false.
	 */
	public static boolean isShowSDKLogin()
	{
		return Boolean.parseBoolean(getObjectFromApplicationMetaData(
				StarSDK.currentActivity, "Star_IsShowSDKLogin").toString());
	}

	public static String getMD5()
	{
		return getObjectFromApplicationMetaData(
				StarSDK.currentActivity, "Star_MD5").toString();
	}

	public static String getMeta(String keyStr)
	{
		return getObjectFromApplicationMetaData(
				StarSDK.currentActivity, keyStr).toString();
	}

	public static boolean getLandscape(Context context)
	{
		if(context != null)
		{
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				return true;
		}
		return false;
	}

	public static void showNetWordAlert()
	{
		// Dialogs must be built on the UI thread, so the work is posted there.
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{

				new AlertDialog.Builder(StarSDK.currentActivity).setTitle("Tip")
						.setMessage("Please check whether the network is stable.")
						.setPositiveButton("Sure", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Tapping the button closes the current activity.
								StarSDK.currentActivity.finish();
							}
						}).show();

			}

		});
	}

	/**
	 * Any exception, including one from a null activity, is swallowed and null is returned.
	 */
	public static Object getObjectFromApplicationMetaData(Activity activity, String infoName)
	{
		Object obj = null;
		try
		{
			Context context = activity.getApplicationContext();
			obj = getObjectFromApplicationMetaData(context, infoName);
		}
		catch(Exception e)
		{
		}
		return obj;

	}

	public static Object getObjectFromApplicationMetaData(Context context, String infoName)
	{
		Object obj = null;
		try
		{
			ApplicationInfo appInfo = getApplicationInfo(context);
			// If the package lookup failed, appInfo is null and this throws; with no meta-data
			// bundle, metaData is null and this throws too; both cases are caught below, giving
			// null.
			obj = appInfo.metaData.get(infoName);
		}
		catch(Exception e)
		{
		}
		return obj;
	}

	public static ActivityInfo getActivityInfo(Activity activity)
	{
		ActivityInfo actInfo = null;
		try
		{
			actInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return actInfo;
	}

	public static ApplicationInfo getApplicationInfo(Context context)
	{
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Throws NumberFormatException for text such as "12a" or an empty string.
	 */
	public static int string2Int(String str)
	{
		return Integer.parseInt(str);
	}

	public static String int2String(int _i)
	{
		return String.valueOf(_i);
	}

	/**
	 * Does nothing when is is null; otherwise it copies in 1 KB chunks, writing only the count
	 * read on each pass, and closes the caller's stream.
	 */
	public static void CopyFile(InputStream is, String outputPath)
	{
		try
		{
			if(is != null)
			{
				byte temp[] = new byte[1024];
				int length = -1;

				FileOutputStream f = new FileOutputStream(outputPath);
				while((length = is.read(temp)) != -1)
				{
					f.write(temp, 0, length);
				}

				is.close();
				f.close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same chunked copy as above, but reading from a file path; a missing input file raises
	 * FileNotFoundException, which is printed.
	 */
	public static void CopyFile(String inputPath, String outputPath)
	{
		try
		{
			FileInputStream is = new FileInputStream(inputPath);
			if(is != null)
			{
				byte temp[] = new byte[1024];
				int length = -1;

				FileOutputStream f = new FileOutputStream(outputPath);
				while((length = is.read(temp)) != -1)
				{
					f.write(temp, 0, length);
				}
				is.close();
				f.close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lists only the direct entries of folder, so filename must be a bare name, e.g. folder "data"
	 * with "a.json", not a nested path.
	 */
	public static boolean isAssetsFileExists(Context cxt, String folder, String filename)
	{
		// 首先获得Asset管理器
		AssetManager assetManager = cxt.getAssets();

		boolean result = false;
		try
		{
			String fileNames[] = assetManager.list(folder);
			for(int i = 0; i < fileNames.length; i++)
			{
				// The name is trimmed before the exact, case-sensitive comparison.
				if(fileNames[i].equals(filename.trim()))
				{
					System.out.println(filename + "存在");
					return true;
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			System.out.println(filename + "不存在");
			// A listing failure counts as not found.
			return result;
		}

		System.out.println(filename + "不存在");
		return result;
	}

}
