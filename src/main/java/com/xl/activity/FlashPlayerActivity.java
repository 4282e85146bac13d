/*
 * Runs the inherited shell setup, then records itself as the SDK's current activity.
 */
package com.xl.activity;

import android.os.Bundle;

import com.xl.lrbattle.StarSDK;

public class FlashPlayerActivity extends FlashShellActivity {

    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		StarSDK.currentActivity = this;
	}

}
