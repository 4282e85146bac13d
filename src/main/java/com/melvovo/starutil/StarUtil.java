/*
 * Reads values from the app's manifest meta-data for Unity callers. getMeta starts from the
 * current Unity activity and hands its application context to the Context overload. That overload
 * gets the meta-data bundle through getApplicationInfo and returns the value stored under the key.
 */
package com.melvovo.starutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class StarUtil {
	
	/**
	 * The key must exist. A missing key gives null, and calling toString on it throws a
	 * NullPointerException to the caller.
	 */
	public static String getMeta(String key) {
		return getObjectFromApplicationMetaData(UnityPlayer.currentActivity, key).toString();
	}
	
	public static Object getObjectFromApplicationMetaData(Activity activity,String infoName)
    {
        Object object=null; //value of the metaData
        try {
            Context context = activity.getApplicationContext();            
            object= getObjectFromApplicationMetaData(context, infoName);
        } catch (Exception e) {
        }
        return object;
    }   
	/**
	 * A null ApplicationInfo, or an app with no meta-data bundle, makes the lookup throw. The
	 * exception is caught and the method returns null.
	 */
	public static Object getObjectFromApplicationMetaData(Context context,String infoName)
    {
        Object object =null; //metaData
        try{            
            ApplicationInfo appInfo = getApplicationInfo(context);
            object=appInfo.metaData.get(infoName);
        }
        catch(Exception e) {
        }
        return object;
    }
	/**
	 * If the package manager doesn't know this package name, the stack trace is printed and null
	 * is returned.
	 */
	public static ApplicationInfo getApplicationInfo(Context context)
    {
        ApplicationInfo appInfo = null;        
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }	
}
