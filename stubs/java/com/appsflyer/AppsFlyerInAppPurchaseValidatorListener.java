/*
 * Stand-in for AppsFlyer's SDK (com.appsflyer): the listener told whether an in-app purchase was
 * validated. Only the members the code calls.
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
	void onValidateInApp();

	void onValidateInAppFailure(String error);
}
