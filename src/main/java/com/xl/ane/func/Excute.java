/*
 * AIR function that reads a command name and a JSON string from its first two arguments, forwards
 * the command to the StarSDK singleton and always returns null; any result reaches the host later
 * through StarSDK's Send...Message callbacks.
 */
package com.xl.ane.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.xl.lrbattle.StarSDK;

public class Excute implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String type = "";
		String jsondata = "";
		// A missing or non-string argument is swallowed and leaves that value as ""; an empty type
		// matches no branch below, so the call only logs.
		try {
			type = args[0].getAsString();
			jsondata = args[1].getAsString();
		} catch (Exception e) {

		}
		Log.e("SDK", "GetData----type----call:"+type);
		Log.e("SDK", "GetData----jsondata----call:"+jsondata);
		if (type.equals("init")) {
			StarSDK.getInstance().init(jsondata);
		}else if (type.equals("login")) {
			StarSDK.getInstance().login(jsondata);
		} else if (type.equals("logout")) {
			StarSDK.getInstance().logout();
		} else if (type.equals("pay")) {
			StarSDK.getInstance().pay(jsondata);
		} else if (type.equals("showFloatView")) {
			StarSDK.getInstance().showFloatView();
		} else if (type.equals("hideFloatView")) {
			StarSDK.getInstance().hideFloatView();
		} else if (type.equals("submitExtendData")) {
			StarSDK.getInstance().submitExtendData(jsondata);
		}else if (type.equals("log")) {
			Log.e("SDK", jsondata);
		}
		return null;
	}
}
