/*
 * Builds an AndPermission request with a UnityRationale on the UI thread and reports the outcome
 * to a listener. The granted or denied permission names arrive joined into one semicolon-separated
 * string.
 */
package com.xl.permission.api;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xl.permission.AndPermission;
import com.xl.permission.Action;
import com.xl.permission.Rationale;
import com.xl.permission.Request;
import com.xl.permission.def.UnityRationale;
import com.xl.permission.listener.StarPermissionListener;

import java.util.List;

public class StarReqestPermission {

	public static void request(final Activity activity, final String[] permissions, final StarPermissionListener listener) {
		// The request is built and started on the UI thread, so this method returns before any
		// result arrives.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Rationale mRationale=new UnityRationale();
				Request req=AndPermission.with(activity)
						.permission(permissions)
						.rationale(mRationale);

				req.onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						System.out.println("StarReqestPermission====onGranted");
						// For example, CAMERA and RECORD_AUDIO become
						// "android.permission.CAMERA;android.permission.RECORD_AUDIO".
						String res = TextUtils.join(";", permissions);
						// With a null listener the result is printed and then dropped.
						if (listener != null) {
							listener.onGranted(res);
						}
					}
				});

				req.onDenied(new Action() {
					@Override
					public void onAction(@NonNull List<String> permissions) {
						System.out.println("StarReqestPermission====onDenied");
						String res = TextUtils.join(";", permissions);
						if(listener!=null){
							listener.onDenied(res);
						}

					}
				});

				// Both callbacks are registered before start, so neither outcome can be missed.
				req.start();
			}
		});
	}
}
