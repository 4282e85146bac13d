/*
 * Application that ends the process at startup when the app is debuggable or a debugger is
 * attached.
 */
package com.xl.activity;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

public class StarApplication extends Application{
    @Override
    public void onCreate() {
    	if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0 ) {
			System.out.println("app isDebuggable");
			System.exit(0);
			return;
		}
    	if(Debug.isDebuggerConnected()) {
			System.out.println("app isDebuggerConnected");
			System.exit(0);
			return;
		}
         // Reached only when both checks pass.
         super.onCreate();
    }
}
