/*
 * Hands each activity lifecycle event to the SDKEntry singleton. Start, stop, destroy, focus and
 * activity-result calls reach the SDK before super, while pause and resume call super first. On
 * destroy it also uploads an exit-game event built from the shared extend data. Back presses open
 * the SDK exit dialog instead of the default behaviour.
 */
package com.xl.lrbattle.tapfuns;

import android.content.Intent;
import android.os.Bundle;

import com.dornebex.constant.UploadType;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.xl.lrbattle.StarSDK;

import org.json.JSONObject;

public class UnityPlayerActivity extends com.xl.activity.UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		SDKEntry.getInstance(this).sdkOnStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		SDKEntry.getInstance(this).sdkOnStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// This is the same StarSDK field that OnSubmitExtendDataHandler reads; when it is null, no
		// exit-game report is sent.
		JSONObject extendJsonInfo = StarSDK.getInstance().extendJsonInfo;
		if (extendJsonInfo != null) {
			SDKEntry.getInstance(this)
					.uploadUserInfo(
							UploadType.EXITGAME,
							this,
							extendJsonInfo.optString("userId"),
							extendJsonInfo.optString("userName"),
							extendJsonInfo.optString("userLv"),
							extendJsonInfo.optString("userServerId"),
							extendJsonInfo.optString("userServerName"),
							extendJsonInfo.optString("userSpar"),
							extendJsonInfo.optString("userVipLv"));
		}
		// The exit report is sent before the SDK is told the activity is being destroyed.
		SDKEntry.getInstance(this).sdkOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKEntry.getInstance(this).sdkOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKEntry.getInstance(this).sdkOnResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		SDKEntry.getInstance(this).sdkOnWindowFocusChanged(this, hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDKEntry.getInstance(this).handleResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called; the exit callback finishes the activity and ends
		// the process whatever value result has.
		SDKEntry.getInstance(this).exitGame(this, new ExitCallback() {

			@Override
			public void onExit(boolean result) {
				UnityPlayerActivity.this.finish();
				System.exit(0);

			}
		});

	}

}
