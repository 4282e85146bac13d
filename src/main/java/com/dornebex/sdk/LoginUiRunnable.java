/*
 * Each run builds a fresh SwitchView in accountDialog and sets its listeners before showing it. It
 * then schedules LoginHandler's message 1 for four seconds later.
 */
package com.dornebex.sdk;

import com.dornebex.util.SDKSettings;
import com.dornebex.window.SwitchView;

// 显示切换帐号栏，4秒后（消息1）进入游戏
final class LoginUiRunnable implements Runnable {
	private LoginActivity activity = null;

	LoginUiRunnable(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final void run() {
		activity.accountDialog = new SwitchView(activity, SDKSettings.isLandscape, activity.name);
		LoginActivity.setSwitchViewListeners(activity);
		activity.accountDialog.showView();
		activity.handler.sendEmptyMessageDelayed(1, 4000);
	}
}
