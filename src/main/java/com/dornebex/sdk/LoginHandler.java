/*
 * Handler for the switch bar's delayed message: message 1, sent 4000 ms after the bar shows,
 * enters the game; other messages are ignored.
 */
package com.dornebex.sdk;

import android.os.Handler;
import android.os.Message;

// 切换帐号栏倒计时结束后（消息1）以缓存的结果进入游戏
final class LoginHandler extends Handler {
	private LoginActivity activity = null;

	LoginHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.callbackSuccessAfterSwitchView();
		}
	}
}
